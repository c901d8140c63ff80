/*
 * Shows the signed-in user's health screen, which has two tabs: a record summary (height, weight,
 * blood type, allergy, past and chronic history, recent drugs, exam and lab counts) and a visit
 * timeline. onCreate builds the views through initView and initBottom. Each onResume then reads
 * stored flags, the login state, the userAuthFlag value and HospitalConfig checks to decide what
 * is visible and which request to start. loadData and loadData2 post through sockMngObj, and both
 * replies come back to the single listener oLsner, which tells them apart by the request code.
 * oLsner refills the field lists that the adapters hold, sorts them and switches between data and
 * no-data layouts. The back key asks for confirmation, then clears cached session values and ends
 * the process.
 */
package com.drarodor.cloud2.activity.multiregion;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.AllergicHistoryListInfo;
import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.activity.bean.NotificationDetailBean;
import com.drarodor.cloud2.activity.bean.PastHistoryListInfo;
import com.drarodor.cloud2.activity.bean.RecentDrugListInfo;
import com.drarodor.cloud2.activity.bean.SlowHistoryListInfo;
import com.drarodor.cloud2.activity.bean.TimeLineQueryInfo;
import com.drarodor.cloud2.activity.medicalwisdom.AllergicHistoryActivity;
import com.drarodor.cloud2.activity.medicalwisdom.EditBaseHealthSurveyActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HomepageActivityGrid;
import com.drarodor.cloud2.activity.medicalwisdom.InspectAndCheckActivity;
import com.drarodor.cloud2.activity.medicalwisdom.PastHistoryActivity;
import com.drarodor.cloud2.activity.medicalwisdom.RecentlyDrugHistoryActivity;
import com.drarodor.cloud2.activity.medicalwisdom.SingleHosAutoHomeActivity;
import com.drarodor.cloud2.activity.medicalwisdom.SlowHistoryActivity;
import com.drarodor.cloud2.activity.personalcenter.HomeActivity;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.activity.personalcenter.MyServiceActivity;
import com.drarodor.cloud2.activity.personalcenter.UserVerifyActivity;
import com.drarodor.cloud2.adapter.MyRecentlyDrugAdapter;
import com.drarodor.cloud2.adapter.TimeLineAdapter;
import com.drarodor.cloud2.common.AppManager;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.CollectionUtil;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.IdentityCard;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.LvHeightUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.SetImageGrobal;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的健康
 */
public class HealthManagerActivity extends BaseActivity implements OnClickListener {

	/**
	 * Request codes passed to startAsyncTask and handed back as iCode to oLsner, which is how the
	 * one listener routes both replies; the two values must stay distinct.
	 */
	private static final int LOADDATA = 1;
	private static final int LOADDATA2 = 2;

	private ImageView user_image;
	private TextView user_age;
	private TextView user_name;
	private TextView user_sex;
	private TextView user_idcard;
	private TextView my_check;
	private TextView my_inspect;
	private TextView txt1;
	private TextView no_data;
	private LinearLayout have_data;
	private ScrollView lay_scroll;
	private LinearLayout health_layout;
	private LinearLayout timeline_layout;
	/**
	 * Value of the IF_OPEN_HEALTH setting, read in onResume; only "0" lets the health content
	 * show. It is still null when initView runs from onCreate, so the first layout state is always
	 * set by the else branch there.
	 */
	private String isOpen;

	/* 要现实的数据================== */
	private TextView mBasicHeightTextView;
	private TextView mBasicWeightTextView;
	private TextView mBasicBloodTextView;
	private TextView mBasicRHTextView;

	/* 要现实的过敏史数据================== */
	private TextView mAllergicRepidTextView;
	/* 要显示的即往史 ================== */
	private TextView mPastRepidTextView;
	/* 要显示的慢性病史 ================== */
	private TextView tv_slow_repid;

	/* 过敏史整体布局 没有数据时显示 ================== */
	private LinearLayout mAllergicHistoryNoDataLinearLayout;
	/* 即往史整体布局 没有数据时显示 ================== */
	private LinearLayout mPastHistoryNoDataLinearLayout;
	/* 即往史整体布局 有数据时显示 ================== */
	private LinearLayout mPastHistoryItemLinearLayout;
	/* 即往史整体布局 ================== */
	private LinearLayout mPastHistoryTitleLinearLayout;
	/* 过敏史整体布局 有数据时显示 ================== */
	private LinearLayout mAllergicHistoryItemLinearLayout;
	/* 过敏史整体布局 ================== */
	private LinearLayout mAllergicHistoryTitleLinearLayout;
	/* 慢性病史整体布局 ================== */
	private LinearLayout mSlowHistoryTitleLinearLayout;
	/* 慢病史整体布局 有数据时显示 ================== */
	private LinearLayout ll_slow_history_item;
	/* 慢病没有数据显示 ================== */
	private LinearLayout mSlowHistoryNoDataLinearLayout;
	/* 检查检验查看 ================== */
	private LinearLayout ll_check_exam;
	/* 检验报告 ================== */
	private LinearLayout mCheckReportLinearLayout;
	/**
	 * Tab bar holding my_inspect and my_check; onResume hides it for isJkgy or isHmyl, which
	 * leaves the user on whichever layout onResume chose.
	 */
	private LinearLayout ll_tab;

	/* 检查调阅数量 ================== */
	private TextView mExamineCountTextView;
	/* 检验调阅数量 ================== */
	private TextView mCheckCountTextView;
	/* 最近用药没有数据显示 ================== */
	private LinearLayout mRecentlyDrugNoDataLinearLayout;

	/* 检查报告 ================== */
	private LinearLayout mExamineReportLinearLayout;


	private ListView mRecentDrugListView;

	/** 基本信息 ******/
	private String mHeight;//身高
	private String mWeight;//体重
	private String mBloodType;//血型
	private String mBloodTypeRH;//RH血型
	/**
	 * Counts shown in brackets beside the exam and lab entries, and only under the HospitalConfig
	 * condition checked in oLsner.
	 */
	private String mExamNum;//检查资料笔数
	private String mLabNum;//检验资料笔数


	/**
	 * Unread badge updated by showData on every onResume.
	 */
	private TextView all_count;

	/**
	 * Value of the "whereFrom" extra; "single" or "area" chooses the home screen in initBottom,
	 * and when it is empty HospitalConfig.isAreaHos() decides instead.
	 */
	private String turnFrom;


	/**
	 * loadData shows this progress dialog, and oLsner closes it after either reply; cLsner closes
	 * it and cancels the pending task if the user cancels.
	 */
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();

	/**
	 * These lists are created once and never replaced. mRecentDrugList is handed to its adapter in
	 * onCreate, so replies clear and refill it in place, and the adapter keeps seeing the same
	 * list.
	 */
	private ArrayList<AllergicHistoryListInfo> mAllergicHistoryList = CollectionUtil.newArrayList();
	private ArrayList<SlowHistoryListInfo> mSlowHistoryList = CollectionUtil.newArrayList();

	private ArrayList<PastHistoryListInfo> mPastHistoryList = CollectionUtil.newArrayList();
	private ArrayList<RecentDrugListInfo> mRecentDrugList = CollectionUtil.newArrayList();
	private MyRecentlyDrugAdapter mRecentlyDrugAdapter;
	/**
	 * One entry per visit date, each wrapping that date's visits through setTimeLineList. It is
	 * created in initView and shared with mTimeLineAdapter, so it is likewise only cleared and
	 * refilled.
	 */
	private ArrayList<TimeLineQueryInfo> mMedicalDetailsQueryList;
	private ListView mTimelinelistView;
	private ImageView mTimelineImage;
	private TimeLineAdapter mTimeLineAdapter;
	private TextView mTimelineNoDataTextView;


    /**
     * Single reply handler for both requests. A "code" of "0" means success; any other code hides
     * the scroll content, shows no_data and opens a dialog with "messageOut" or a default text.
     * The progress dialog is dismissed at the end on every path.
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {

		@Override
		public void onDataRecv(final String jsonStr, int iCode) {
			JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
			if(iCode == LOADDATA){
				// The lists are cleared before parsing because loadData runs on each onResume and
				// each tab tap; without the clear, every reload would append duplicates.
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					if(mAllergicHistoryList != null && mAllergicHistoryList.size()>0){
						mAllergicHistoryList.clear();
					}
					if(mSlowHistoryList != null && mSlowHistoryList.size()>0){
						mSlowHistoryList.clear();
					}
					if(mPastHistoryList != null && mPastHistoryList.size()>0){
						mPastHistoryList.clear();
					}
					if(mRecentDrugList != null && mRecentDrugList.size()>0){
						mRecentDrugList.clear();
					}
					// When "data" is absent, the else branch further down marks every section
					// empty and sets each basic value to "无".
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					if(data != null){
						mHeight = JsonUtil.getStr(data,"height");
						mWeight = JsonUtil.getStr(data,"weight");
						mBloodType = JsonUtil.getStr(data,"bloodType");
						mBloodTypeRH = JsonUtil.getStr(data,"bloodTypeRH");
						mExamNum = JsonUtil.getStr(data,"examNum");
						mLabNum = JsonUtil.getStr(data,"labNum");
						JSONArray allergirList = JsonUtil.convertJsonArry(data, "allergicHistoryList");
						JSONArray slowHistoryList = JsonUtil.convertJsonArry(data, "slowHistoryList");
						JSONArray pastHistoryList = JsonUtil.convertJsonArry(data, "pastHistoryList");
						JSONArray recentDrugList = JsonUtil.convertJsonArry(data, "recentDrug");
                        // 用于去除重复的慢病史名称
						ArrayList<String> list = CollectionUtil.newArrayList();
						// One try block covers all four arrays, so an exception partway through
						// stops parsing the arrays that follow. Entries added before the exception
						// stay in the lists and are still displayed below.
						try {
							if(allergirList !=null && allergirList.length()>0){
								int len = allergirList.length();
								for(int i = 0 ;i < len ; i ++){
									JSONObject obj= allergirList.getJSONObject(i);
									AllergicHistoryListInfo allergic = new AllergicHistoryListInfo();
									allergic.setId( JsonUtil.getStr(obj, "id"));
									allergic.setAnaphylactogenName(JsonUtil.getStr(obj, "anaphylactogenName"));
									allergic.setAnaphylactogenCode(JsonUtil.getStr(obj, "anaphylactogenCode"));
									mAllergicHistoryList.add(allergic);
								}
							}

							if(slowHistoryList !=null && slowHistoryList.length()>0){
								int len = slowHistoryList.length();
								for(int i = 0 ;i < len ; i ++){
									JSONObject obj= slowHistoryList.getJSONObject(i);
									SlowHistoryListInfo slow = new SlowHistoryListInfo();
									slow.setId(JsonUtil.getStr(obj, "id"));
									slow.setSlowHistoryCode(JsonUtil.getStr(obj, "slowHistoryCode"));
									String slowHistoryName = JsonUtil.getStr(obj, "slowHistoryName");
									slow.setSlowHistoryName(slowHistoryName);

                                    // Only the first entry for each trimmed name is kept, while
                                    // the stored name stays untrimmed. For example, names "A" then
                                    // " A " keep only the entry named "A".
                                    if(!list.contains(slowHistoryName.trim())){
                                        list.add(slowHistoryName.trim());
                                        mSlowHistoryList.add(slow);
                                    }
								}
							}
							if(pastHistoryList !=null && pastHistoryList.length()>0){
								int len = pastHistoryList.length();
								for(int i = 0 ;i < len ; i ++){
									JSONObject obj= pastHistoryList.getJSONObject(i);
									PastHistoryListInfo past = new PastHistoryListInfo();
									past.setId(JsonUtil.getStr(obj, "id"));
									past.setPastHistoryCode(JsonUtil.getStr(obj, "pastHistoryCode"));
									past.setPastHistoryName(JsonUtil.getStr(obj, "pastHistoryName"));
									mPastHistoryList.add(past);
								}
							}
							if(recentDrugList !=null && recentDrugList.length()>0){
								int len = recentDrugList.length();
								for(int i = 0 ;i < len ; i ++){
									JSONObject obj= recentDrugList.getJSONObject(i);
									RecentDrugListInfo drug = new RecentDrugListInfo();
									drug.setId(JsonUtil.getStr(obj, "id"));
									drug.setDrugName(JsonUtil.getStr(obj, "drugName"));
									mRecentDrugList.add(drug);
								}
							}

						} catch (Exception e) {
							// Parse failures are only printed; display continues with whatever was
							// parsed.
							e.printStackTrace();
						}
						//控制最近用药显示
						if(mRecentDrugList.size()>0){
							setViewGoneBySynchronization(mRecentlyDrugNoDataLinearLayout);
						}else{
							setViewVisiableBySynchronization(mRecentlyDrugNoDataLinearLayout);
						}

						//即往史
						if(mPastHistoryList.size()>0){
                            // Each history list is sorted by id, largest first, before its summary
                            // is built, so the summary names the three largest ids. For example,
                            // ids 5, 12, 7 sort to 12, 7, 5.
                            sortPastList(mPastHistoryList);
							mPastHistoryNoDataLinearLayout.setVisibility(View.GONE);
							mPastHistoryItemLinearLayout.setVisibility(View.VISIBLE);
							mPastRepidTextView.setText(getLastestThreePast(mPastHistoryList));
						}else{
							mPastHistoryNoDataLinearLayout.setVisibility(View.VISIBLE);
							mPastHistoryItemLinearLayout.setVisibility(View.GONE);
						}
						//过敏史
						if(mAllergicHistoryList.size()>0){
                            sortAllergicList(mAllergicHistoryList);
							mAllergicHistoryNoDataLinearLayout.setVisibility(View.GONE);
							mAllergicHistoryItemLinearLayout.setVisibility(View.VISIBLE);
							mAllergicRepidTextView.setText(String.format("过敏源:%s", getLastestThreeAllergic(mAllergicHistoryList)));
						}else{
							mAllergicHistoryNoDataLinearLayout.setVisibility(View.VISIBLE);
							mAllergicHistoryItemLinearLayout.setVisibility(View.GONE);
						}
						//慢病史
						if(mSlowHistoryList.size()>0){
                            sortSlowList(mSlowHistoryList);
							mSlowHistoryNoDataLinearLayout.setVisibility(View.GONE);
							ll_slow_history_item.setVisibility(View.VISIBLE);
							tv_slow_repid.setText(getLastestThreeSlow(mSlowHistoryList));
						}else{
							mSlowHistoryNoDataLinearLayout.setVisibility(View.VISIBLE);
							ll_slow_history_item.setVisibility(View.GONE);
						}
						//身高
						if(StringUtil.isEmpty(mHeight)){
							mBasicHeightTextView.setText("无");
						}else{
							mBasicHeightTextView.setText(String.format("%scm", mHeight));
						}
						//体重
						if(StringUtil.isEmpty(mWeight)){
							mBasicWeightTextView.setText("无");
						}else {
							mBasicWeightTextView.setText(String.format("%skg",mWeight));
						}
						//血型
						if(StringUtil.isEmpty(mBloodType)){
							mBasicBloodTextView.setText("无");
						}else{
							mBasicBloodTextView.setText(String.format("%s", mBloodType));
						}
						//RH血型
						if (StringUtil.isEmpty(mBloodTypeRH)) {
							mBasicRHTextView.setText("无");
						} else {
							mBasicRHTextView.setText(mBloodTypeRH);
						}
						//检查笔数
						if(StringUtil.isNotEmpty(mExamNum)){
							// The count is written only when isHmyl is false or isTjxk is true;
							// otherwise the text view keeps whatever it already showed.
							if (!HospitalConfig.isHmyl() || HospitalConfig.isTjxk()) {
								mExamineCountTextView.setText("（" + mExamNum + "）");
							}
						}
						//检验笔数
						if(StringUtil.isNotEmpty(mLabNum)){
							if (!HospitalConfig.isHmyl() || HospitalConfig.isTjxk()) {
								mCheckCountTextView.setText("（" + mLabNum + "）");
							}
						}
					}else{
						// Runs when the reply succeeds but has no "data" object. The lists were
						// already cleared above, so the adapter notify that follows shows an empty
						// drug list.
						mPastHistoryItemLinearLayout.setVisibility(View.GONE);
						mAllergicHistoryItemLinearLayout.setVisibility(View.GONE);
						mPastHistoryNoDataLinearLayout.setVisibility(View.VISIBLE);
						mAllergicHistoryNoDataLinearLayout.setVisibility(View.VISIBLE);
						mRecentlyDrugNoDataLinearLayout.setVisibility(View.VISIBLE);
						mSlowHistoryNoDataLinearLayout.setVisibility(View.VISIBLE);
						mBasicHeightTextView.setText("无");
						mBasicWeightTextView.setText("无");
						mBasicBloodTextView.setText("无");
						mBasicRHTextView.setText("无");
					}
					// Runs after both the data and the no-data branch, so the drug list reflects
					// the cleared or refilled mRecentDrugList. The list view's height is then
					// recomputed from its rows.
					mRecentlyDrugAdapter.notifyDataSetChanged();
					LvHeightUtil.setListViewHeightBasedOnChildren(mRecentDrugListView);

					setViewVisiableBySynchronization(lay_scroll);
					setViewVisiableBySynchronization(have_data);  //有数据的显示
					setViewGoneBySynchronization(no_data); //没数据的不显示
				} else {
					setViewGoneBySynchronization(lay_scroll);
					setViewGoneBySynchronization(have_data);
					setViewVisiableBySynchronization(no_data);
					String message = JsonUtil.getStr(jsonObj, "messageOut");
					if (StringUtil.isEmpty(message)) {
						message = "正在建档中,建档进度请查询建档进度接口";
					}
					alertMyDialog(message);
				}

			}else if(iCode == LOADDATA2){
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					// Cleared so that repeated taps on the timeline tab do not stack duplicate
					// dates.
					if(mMedicalDetailsQueryList != null && mMedicalDetailsQueryList.size()>0){
						mMedicalDetailsQueryList.clear();
					}
					ArrayList<TimeLineQueryInfo> list = CollectionUtil.newArrayList();
					JSONArray data = JsonUtil.convertJsonArry(jsonObj, "data");
					if(data != null && data.length() > 0){
						int len = data.length();
						try {
							for(int i = 0 ;i < len ; i ++){
								JSONObject obj= data.getJSONObject(i);
								TimeLineQueryInfo info = new TimeLineQueryInfo();
								info.setDeptName(JsonUtil.getStr(obj, "deptName"));
								info.setDiagnosisCode(JsonUtil.getStr(obj, "diagnosisCode"));
								info.setDiagnosisName(JsonUtil.getStr(obj, "diagnosisName"));
								info.setDoctorName(JsonUtil.getStr(obj, "doctorName"));
								info.setEncountDate(JsonUtil.getStr(obj, "encountDate"));
								info.setEncountTypeCode(JsonUtil.getStr(obj, "encountTypeCode"));
								info.setEncountTypeName(JsonUtil.getStr(obj, "encountTypeName"));
								info.setHealthEvnId(JsonUtil.getStr(obj, "healthEvnId"));
								info.setVisitOrgCode(JsonUtil.getStr(obj, "visitOrgCode"));
								info.setVisitOrgName(JsonUtil.getStr(obj, "visitOrgName"));
								list.add(info);
							}

							// 按就诊日期分组
							if(list!=null&&list.size()>0){
								Map<String, ArrayList<TimeLineQueryInfo>> map = new HashMap<String, ArrayList<TimeLineQueryInfo>>();
								for(TimeLineQueryInfo info:list){
									if(map.containsKey(info.getEncountDate())){
										map.get(info.getEncountDate()).add(info);
									}else{
										ArrayList<TimeLineQueryInfo> itemInfoList = CollectionUtil.newArrayList();
										itemInfoList.add(info);
										String encountDate = info.getEncountDate();
										map.put(encountDate, itemInfoList);
									}
								}
								Iterator<Map.Entry<String, ArrayList<TimeLineQueryInfo>>> iter = map.entrySet().iterator();
								while (iter.hasNext()) {
									Map.Entry<String, ArrayList<TimeLineQueryInfo>> entry = iter.next();
									String key = entry.getKey();
									ArrayList<TimeLineQueryInfo> val = entry.getValue();
									TimeLineQueryInfo info = new TimeLineQueryInfo();
									info.setEncountDate(key);
									info.setTimeLineList(val);
									mMedicalDetailsQueryList.add(info);
								}
								sortList(mMedicalDetailsQueryList);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The adapter is notified and the list height recomputed only when the
						// reply held at least one visit; an empty array takes the else branch,
						// which just swaps the image for the no-data text.
						mTimeLineAdapter.notifyDataSetChanged();
						mTimelineImage.setVisibility(View.VISIBLE);
						mTimelineNoDataTextView.setVisibility(View.GONE);
						LvHeightUtil.setListViewHeightBasedOnChildren(mTimelinelistView);
					}else{
						mTimelineImage.setVisibility(View.GONE);
						mTimelineNoDataTextView.setVisibility(View.VISIBLE);
					}
				}else {
					setViewGoneBySynchronization(lay_scroll);
					setViewGoneBySynchronization(have_data);
					setViewVisiableBySynchronization(no_data);
					String message = JsonUtil.getStr(jsonObj, "messageOut");
					if (StringUtil.isEmpty(message)) {
						message = "正在建档中,建档进度请查询建档进度接口";
					}
					alertMyDialog(message);
				}
			}
			// Reached for both codes and all outcomes. loadData2 never shows the dialog, so for
			// its replies this call has no dialog of its own to close.
			processObj.dismissDialog();
		}

	};

	/**
	 * 加载进度条
	 */
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		public void onCancelled() {
			sockMngObj.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};
	/**
	 * 取消按钮
	 */
	private final OnClickListener cancel = new OnClickListener() {
		public void onClick(View v) {

		}
	};

	/**
	 * 退出键监听
	 */
	private final OnClickListener dialogButtonClickListener = new OnClickListener() {

		public void onClick(View v) {
			RamDataGrobal.clearJsonObj();
			SaveDataGlobal.clearParamCache();
			SaveDataGlobal.putBoolean("isFirst", false);

			SaveDataGlobal.putString("exitTime",
					String.valueOf(System.currentTimeMillis()));
			SaveDataGlobal.putString("token",null);

			finish();
			AppManager.getAppManager().finishAllActivity();
			System.exit(0);
		}

	};


	/**
	 * 实名认证键监听
	 */
	private final OnClickListener dialogButtonClickUserVerifyListener = new OnClickListener() {

		// Opens UserVerifyActivity from the verification prompt shown in onResume.
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(HealthManagerActivity.this, UserVerifyActivity.class);
			startActivity(intent);
		}

	};

	/**
	 * 登陆键监听
	 */
	private final OnClickListener dialogButtonLoginListener = new OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent(HealthManagerActivity.this,
					LoginActivity.class);
			SaveDataGlobal.putString("0000", "1022");
			startActivity(intent);
		}

	};

	/**
	 * Order matters here. iv_backtitle must be assigned before initView attaches its click
	 * listener, and mRecentlyDrugAdapter must exist before initView sets it on the drug list view.
	 * turnFrom is read before initBottom's listeners can use it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_layout);
		setTitle("我的健康");
		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		if (HospitalConfig.isSy())
		{
			setViewVisiableBySynchronization(iv_backtitle);
		}
		else
		{
			setViewGoneBySynchronization(iv_backtitle);
		}
		mRecentlyDrugAdapter = new MyRecentlyDrugAdapter(this,mRecentDrugList);
		turnFrom = getIntent().getStringExtra("whereFrom");
		initView();
		initBottom();
	}

	/**
	 * Runs each time the screen returns, so it refreshes the badge and decides again what to load.
	 * When the setting is "0", a user who is not logged in gets a login prompt (isJkgy) or a
	 * placeholder profile. A logged-in user under isHmyl or isTjxk loads the record directly.
	 * Everyone else must have the verified auth flag: isJkgy then shows only the timeline, other
	 * configurations show the profile and record, and unverified users see no_data and a
	 * verification prompt.
	 */
	protected void onResume() {
		super.onResume();
		showData();
		String hosId = SaveDataGlobal.getString("hosId", "0");
		// The setting is read for the current hosId, which falls back to "0" when none is stored.
		isOpen = SaveDataGlobal.getString("IF_OPEN_HEALTH", hosId, "1");
		if(StringUtil.isNotEmpty(isOpen) && isOpen.equals("0"))
		{
			if (HospitalConfig.isJkgy() || HospitalConfig.isHmyl()) {
				setViewGoneBySynchronization(ll_tab);
			}
			if (!isLogin()) {
				if (HospitalConfig.isJkgy()) {
					ShowDlgAction.showInfoDialogOfCustom(
							this,
							SaveDataGlobal.getString("app_name", "提示"),
							"请先登录", "登录",
							"取消", dialogButtonLoginListener,
							cancel);
				} else {
					user_name.setText("未登录");
					setViewGoneBySynchronization(user_age);
					setViewGoneBySynchronization(user_sex);
					txt1.setText("登陆账号无");
					setViewGoneBySynchronization(user_idcard);
					setViewGoneBySynchronization(lay_scroll);
					setViewVisiableBySynchronization(have_data);
				}
			} else {
				if (HospitalConfig.isHmyl() || HospitalConfig.isTjxk()) {
					String card = SaveDataGlobal
							.getString("idcard", "");
					String truename = SaveDataGlobal.getString("name", "");
					// The profile is filled only for a card longer than 17 characters. getSex
					// returning "2" shows 女, and any other value shows 男. The masked card keeps
					// characters 0–7, adds six asterisks and keeps everything from index 14, so an
					// 18-character card shows 8 + 6 + 4 = 18 characters.
					if (StringUtil.isNotEmpty(card) && card.length() > 17) {
						if (IdentityCard.getSex(card).equals("2")) {
							user_sex.setText("女");
						} else {
							user_sex.setText("男");
						}
						user_age.setText("" + IdentityCard.getAgeByIdCard(card));
						user_idcard.setText(card.substring(0, 8) + "******"
								+ card.substring(14, card.length()));
					}
					if (StringUtil.isNotEmpty(truename)) {
						user_name.setText(truename);
					}
					setViewVisiableBySynchronization(user_age);
					setViewVisiableBySynchronization(user_sex);
					txt1.setText("身份证号码：");
					setViewVisiableBySynchronization(user_idcard);
					SetImageGrobal.setImage(user_image, SaveDataGlobal.getString("picture", ""), RamDataGrobal.getDownloadDir(), R.drawable.placeholderimag);
					loadData();
				} else {
					// 实名认证
					String isVerified = SaveDataGlobal.getString("userAuthFlag", "");
					if (StringUtil.isNotEmpty(isVerified) && isVerified
							.equals(Constant.USER_AUTH_FLAG.VERIFIED.getValue())) {
						if (HospitalConfig.isJkgy()) {
							// Under isJkgy a verified user sees only the timeline layout, so
							// loadData2 is the only request started here.
							setViewVisiableBySynchronization(timeline_layout);
							setViewGoneBySynchronization(health_layout);
							setViewVisiableBySynchronization(have_data);  //有数据的显示
							setViewGoneBySynchronization(no_data); //没数据的不显示
							loadData2();
						} else {
							String card = SaveDataGlobal
									.getString("idcard", "");
							String truename = SaveDataGlobal.getString("name", "");
							if (StringUtil.isNotEmpty(card) && card.length() > 17) {
								if (IdentityCard.getSex(card).equals("2")) {
									user_sex.setText("女");
								} else {
									user_sex.setText("男");
								}
								user_age.setText("" + IdentityCard.getAgeByIdCard(card));
								user_idcard.setText(card.substring(0, 8) + "******"
										+ card.substring(14, card.length()));
							}
							if (StringUtil.isNotEmpty(truename)) {
								user_name.setText(truename);
							}
							setViewVisiableBySynchronization(user_age);
							setViewVisiableBySynchronization(user_sex);
							txt1.setText("身份证号码：");
							setViewVisiableBySynchronization(user_idcard);
							SetImageGrobal.setImage(user_image, SaveDataGlobal.getString("picture", ""), RamDataGrobal.getDownloadDir(), R.drawable.placeholderimag);
							loadData();
						}
					} else {
						// Unverified users see no_data with a dialog whose second button opens
						// UserVerifyActivity.
						setViewGoneBySynchronization(have_data);  //有数据的不显示
						setViewVisiableBySynchronization(no_data); //没数据的显示
						ShowDlgAction.showInfoDialogOfCustom(this,
								SaveDataGlobal.getString("app_name", "提示"),
								"为了您的个人健康档案数据安全，请先进行实名信息认证！",
								"取消", "实名认证",
								cancel,
								dialogButtonClickUserVerifyListener);
					}
				}
			}
		}else{
			// Any IF_OPEN_HEALTH value other than "0" leaves the screen with no_data only and
			// starts no request.
			setViewGoneBySynchronization(have_data);  //有数据的不显示
			setViewVisiableBySynchronization(no_data); //没数据的显示

		}
	}

	/**
	 * 更新首页未读提醒数目
	 */
	private void showData() {
		// Counts items of list whose getRead is "0" plus items of medicinalRemindList whose
		// getIsRead is 0. A total of zero hides the badge; for example, two unread messages and
		// one unread reminder show "3".
		int sum = 0;
		if(list != null && list.size() > 0){
			for(GeiTuiMessage mess : list){
				if(mess.getRead().equals("0"))
					sum += 1;
			}
		}
		if(medicinalRemindList != null && medicinalRemindList.size() > 0){
			for(NotificationDetailBean notice : medicinalRemindList){
				if(notice.getIsRead() == 0)
					sum += 1;
			}
		}
		if(sum == 0) {
			setViewGoneBySynchronization(all_count);
		} else {
			setViewVisiableBySynchronization(all_count);
			all_count.setText(""+sum);
		}
	}

	/**
	 * Runs once from onCreate. It looks up every view, attaches click listeners and creates the
	 * timeline list and adapter. It does not load data; onResume and the tab taps do that.
	 */
	private void initView() {
		ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
		my_inspect = (TextView) findViewById(R.id.my_inspect);
		my_check = (TextView) findViewById(R.id.my_check);
		timeline_layout = (LinearLayout) findViewById(R.id.timeline_layout);
		health_layout = (LinearLayout) findViewById(R.id.health_layout);
		lay_scroll = (ScrollView) findViewById(R.id.lay_scroll);
		ll_check_exam = (LinearLayout) findViewById(R.id.ll_check_exam);
		no_data = (TextView) findViewById(R.id.no_data);
		have_data = (LinearLayout) findViewById(R.id.have_data);
		all_count = (TextView) findViewById(R.id.all_count);
		// isOpen is still null when this runs, so this always takes the else branch and shows
		// no_data; onResume then applies the real setting.
		if(StringUtil.isNotEmpty(isOpen) && isOpen.equals("0"))
		{
			setViewGoneBySynchronization(no_data);  //没数据的不显示
			setViewVisiableBySynchronization(have_data);  //有数据的显示
		}else{
			setViewGoneBySynchronization(have_data);
			setViewVisiableBySynchronization(no_data);
		}

		// Both tabs require login and otherwise show the login prompt. The tapped tab gets white
		// text and the chosen background, and the other gets the default background. my_inspect
		// reloads the record with loadData, and my_check reloads the timeline with loadData2.
		my_inspect.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				if (!isLogin()) {
					ShowDlgAction.showInfoDialogOfCustom(HealthManagerActivity.this,
							SaveDataGlobal.getString("app_name", "提示"), "请先登录",
							"登录", "取消", dialogButtonLoginListener, cancel);
				} else {
					my_inspect.setTextColor(getResources().getColor(R.color.white));
					my_check.setTextColor(getResources().getColor(R.color.titlebar_bg));
					my_inspect.setBackgroundResource(R.drawable.tab_choosed);
					my_check.setBackgroundResource(R.drawable.tab_default);
					setViewVisiableBySynchronization(health_layout);
					setViewGoneBySynchronization(timeline_layout);
					loadData();

				}
			}
		});

		my_check.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				if (!isLogin()) {

					ShowDlgAction.showInfoDialogOfCustom(HealthManagerActivity.this,
							SaveDataGlobal.getString("app_name", "提示"), "请先登录",
							"登录", "取消", dialogButtonLoginListener, cancel);
				} else {
					my_check.setTextColor(getResources().getColor(R.color.white));
					my_inspect.setTextColor(getResources().getColor(R.color.titlebar_bg));
					my_check.setBackgroundResource(R.drawable.tab_choosed);
					my_inspect.setBackgroundResource(R.drawable.tab_default);
					setViewVisiableBySynchronization(timeline_layout);
					setViewGoneBySynchronization(health_layout);
					loadData2();//刷新数据

				}
			}
		});

		user_image = (ImageView) findViewById(R.id.user_image);
		user_name = (TextView) findViewById(R.id.user_name);
		user_sex = (TextView) findViewById(R.id.user_sex);
		user_age = (TextView) findViewById(R.id.user_age);
		user_idcard = (TextView) findViewById(R.id.user_idcard);
		txt1 = (TextView) findViewById(R.id.txt1);

		// Tapping the name opens login whether or not the user is already logged in.
		user_name.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HealthManagerActivity.this,
						LoginActivity.class);
				SaveDataGlobal.putString("0000", "1022");
				startActivity(intent);
			}
		});

		// 无数据布局===========================================================
		mPastHistoryNoDataLinearLayout = (LinearLayout) findViewById(R.id.ll_past_history_item_no_data);
		mAllergicHistoryNoDataLinearLayout = (LinearLayout) findViewById(R.id.ll_allergic_history_item_no_data);
		mRecentlyDrugNoDataLinearLayout = (LinearLayout) findViewById(R.id.ll_recentdrug_item_no_data);
		mSlowHistoryNoDataLinearLayout = (LinearLayout) findViewById(R.id.ll_slow_history_item_no_data);

		mPastHistoryItemLinearLayout = (LinearLayout) findViewById(R.id.ll_past_history_item);
		mPastHistoryTitleLinearLayout = (LinearLayout) findViewById(R.id.ll_past_history_title);
		mSlowHistoryTitleLinearLayout = (LinearLayout) findViewById(R.id.slow_LinearLayout);
		// 基本信息===========================================================
		mBasicHeightTextView = (TextView) findViewById(R.id.tv_basic_height);
		mBasicWeightTextView = (TextView) findViewById(R.id.tv_basic_weight);
		mBasicBloodTextView = (TextView) findViewById(R.id.tv_basic_blood);
		mBasicRHTextView = (TextView) findViewById(R.id.tv_basic_rh);
		// 最近用药===========================================================
		mRecentDrugListView = (ListView) findViewById(R.id.recentdrug_listview);
		// 过敏史===========================================================
		mAllergicRepidTextView = (TextView) findViewById(R.id.tv_allergic_repid);
		// 即往史===========================================================
		mPastRepidTextView = (TextView) findViewById(R.id.tv_past_repid);
		//慢病史
		tv_slow_repid = (TextView) findViewById(R.id.tv_slow_repid);
		// One listener is shared by the title row and the empty placeholder, so both open the same
		// full drug history.
		View.OnClickListener recentDrugClickListener = new View.OnClickListener(){
			public void onClick(View arg0) {
				Intent it = new Intent(HealthManagerActivity.this, RecentlyDrugHistoryActivity.class);
				startActivity(it);
			}
		};
		LinearLayout recentdrugLinearLayout = (LinearLayout) findViewById(R.id.recentdrug_LinearLayout);
		recentdrugLinearLayout.setOnClickListener(recentDrugClickListener);
		mRecentlyDrugNoDataLinearLayout.setOnClickListener(recentDrugClickListener);

		// An item tap passes the whole mRecentDrugList as a Serializable under "list", so its
		// elements must be Serializable when the intent is sent; the tapped position is not used.
		mRecentDrugListView.setOnItemClickListener(new ListView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent it = new Intent(HealthManagerActivity.this, RecentlyDrugHistoryActivity.class);
				Bundle drugBundle = new Bundle();
				drugBundle.putSerializable("list", mRecentDrugList);
				it.putExtras(drugBundle);
				startActivity(it);
			}
		});
		mRecentDrugListView.setAdapter(mRecentlyDrugAdapter);
		// 检验检查1===========================================================
		mCheckCountTextView = (TextView) findViewById(R.id.check_count);
		// 检验检查2===========================================================
		mExamineCountTextView = (TextView) findViewById(R.id.examine_count);
		// 过敏史===========================================================
		mAllergicHistoryItemLinearLayout = (LinearLayout) findViewById(R.id.ll_allergic_history_item);
		mAllergicHistoryTitleLinearLayout = (LinearLayout) findViewById(R.id.ll_allergic_history_title);
		ll_slow_history_item = (LinearLayout) findViewById(R.id.ll_slow_history_item);

		//慢病史
		View.OnClickListener slowHistoryClickListener = new View.OnClickListener(){
			public void onClick(View arg0) {
				Intent intent = new Intent(HealthManagerActivity.this, SlowHistoryActivity.class);
				startActivity(intent);
			}
		};
		ll_slow_history_item.setOnClickListener(slowHistoryClickListener);
		mSlowHistoryTitleLinearLayout.setOnClickListener(slowHistoryClickListener);
		mSlowHistoryNoDataLinearLayout.setOnClickListener(slowHistoryClickListener);

		View.OnClickListener allergicHistoryClickListener = new View.OnClickListener(){
			public void onClick(View arg0) {
				Intent it = new Intent(HealthManagerActivity.this, AllergicHistoryActivity.class);
				startActivity(it);
			}
		};
		mAllergicHistoryItemLinearLayout.setOnClickListener(allergicHistoryClickListener);
		mAllergicHistoryTitleLinearLayout.setOnClickListener(allergicHistoryClickListener);
		mAllergicHistoryNoDataLinearLayout.setOnClickListener(allergicHistoryClickListener);
		// 即往史===========================================================
		View.OnClickListener pastHistoryClickListener = new View.OnClickListener(){
			public void onClick(View arg0) {
				Intent it = new Intent(HealthManagerActivity.this, PastHistoryActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
			}
		};
		mPastHistoryItemLinearLayout.setOnClickListener(pastHistoryClickListener);
		mPastHistoryTitleLinearLayout.setOnClickListener(pastHistoryClickListener);
		mPastHistoryNoDataLinearLayout.setOnClickListener(pastHistoryClickListener);

		// 检验报告===========================================================
		mCheckReportLinearLayout = (LinearLayout) findViewById(R.id.check_report);
		// Under isHmyl or isTjxk, this opens InspectAndCheckActivity with the stored idcard and
		// name, empty filters and "firstload" set to "examine". Otherwise it opens
		// MyHealthInspectAndCheckActivity with "check". The examine_report handler below passes
		// the opposite values.
		mCheckReportLinearLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (HospitalConfig.isHmyl() || HospitalConfig.isTjxk()) {
					Intent intent = new Intent(HealthManagerActivity.this,
							InspectAndCheckActivity.class);
					intent.putExtra("str_cardNum", "");
					intent.putExtra("str_reportNum", "");
					intent.putExtra("str_idCard", SaveDataGlobal.getString("idcard", ""));
					intent.putExtra("str_timeStart", "");
					intent.putExtra("str_timeEnd", "");
					intent.putExtra("str_userName", SaveDataGlobal.getString("name", ""));
					intent.putExtra("firstload", "examine");
					startActivity(intent);
				} else {
					Intent intent = new Intent(HealthManagerActivity.this,
							MyHealthInspectAndCheckActivity.class);
					intent.putExtra("firstload", "check");
					startActivity(intent);
				}
			}
		});

		// 检查报告===========================================================
		mExamineReportLinearLayout = (LinearLayout) findViewById(R.id.examine_report);
		mExamineReportLinearLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (HospitalConfig.isHmyl() || HospitalConfig.isTjxk()) {
					Intent intent = new Intent(HealthManagerActivity.this,
							InspectAndCheckActivity.class);
					intent.putExtra("str_cardNum", "");
					intent.putExtra("str_reportNum", "");
					intent.putExtra("str_idCard", SaveDataGlobal.getString("idcard", ""));
					intent.putExtra("str_timeStart", "");
					intent.putExtra("str_timeEnd", "");
					intent.putExtra("str_userName", SaveDataGlobal.getString("name", ""));
					intent.putExtra("firstload", "check");
					startActivity(intent);
				} else {
					Intent it = new Intent(HealthManagerActivity.this, MyHealthInspectAndCheckActivity.class);
					it.putExtra("firstload", "examine");
					startActivity(it);
				}
			}
		});

		//基本信息===========================================================
		LinearLayout mBasicInfoLinearLayout = (LinearLayout) findViewById(R.id.ll_basic_health);
		// Passes the values from the last record reply, which are null if no reply with "data" has
		// arrived yet.
		mBasicInfoLinearLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent it = new Intent(HealthManagerActivity.this, EditBaseHealthSurveyActivity.class);
				it.putExtra("Height",mHeight);
				it.putExtra("Weight",mWeight);
				it.putExtra("BloodType",mBloodType);
				it.putExtra("BloodTypeRH",mBloodTypeRH);
				startActivity(it);
			}
		});
		// The footer is added before setAdapter; on older Android versions, addFooterView is not
		// allowed after an adapter is set.
		mMedicalDetailsQueryList = new ArrayList<TimeLineQueryInfo>();
		mTimelinelistView = (ListView) findViewById(R.id.timeline_listView);
		View footer = getLayoutInflater().inflate(R.layout.time_line_footer, null);
		mTimelinelistView.addFooterView(footer);
		mTimelineImage = (ImageView) findViewById(R.id.image_timeline);
		mTimelineNoDataTextView = (TextView) findViewById(R.id.tvTimelineNoData);
		mTimeLineAdapter = new TimeLineAdapter(this,mMedicalDetailsQueryList);
		mTimelinelistView.setAdapter(mTimeLineAdapter);
		// Goes to HomeActivity and finishes this screen; the button is only visible when
		// HospitalConfig.isSy() is true, as set in onCreate.
		iv_backtitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(HealthManagerActivity.this, HomeActivity.class);
                startActivity(i);
                finish();
            }
        });
	}

	/**
	 * Wires the bottom navigation and marks the my-health button as checked; the message, service
	 * and home entries each start their own activity.
	 */
	private void initBottom(){
		LinearLayout smartMedical = (LinearLayout) findViewById(R.id.linear0);
		RelativeLayout message = (RelativeLayout) findViewById(R.id.linear1);
		LinearLayout layout = (LinearLayout) findViewById(R.id.linear2);
		LinearLayout loginLl = (LinearLayout) findViewById(R.id.linear3);
		RadioButton myHealthRb = (RadioButton) findViewById(R.id.rbtn_home_my_health);
		myHealthRb.setChecked(true);
		smartMedical.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Because && binds tighter than ||, the test reads as turnFrom being "single", or
				// turnFrom being empty on a non-area hospital. For example, a null turnFrom with
				// isAreaHos() true skips this branch and takes the next one.
				if(StringUtil.isNotEmpty(turnFrom) && "single".equals(turnFrom)
						||StringUtil.isEmpty(turnFrom) && !HospitalConfig.isAreaHos()){
					//单法人
					if (HospitalConfig.isAutoHome()) {
						intent.setClass(HealthManagerActivity.this, SingleHosAutoHomeActivity.class);
					} else {
						intent.setClass(HealthManagerActivity.this, HomepageActivityGrid.class);
					}
				}else if(StringUtil.isNotEmpty(turnFrom) && "area".equals(turnFrom)
						||StringUtil.isEmpty(turnFrom) && HospitalConfig.isAreaHos()){
					//多法人
					if (HospitalConfig.isJYZD()) {
						intent.setClass(HealthManagerActivity.this, JyzdAreaHomeActivity.class);
					} else if (HospitalConfig.isAutoHome()) {
						intent.setClass(HealthManagerActivity.this, AreaHosAutoHomeActivity.class);
					} else if (HospitalConfig.isJh()) {
						intent.setClass(HealthManagerActivity.this, JhAreaHomepageActivity.class);
					} else {
						intent.setClass(HealthManagerActivity.this, AreaHomepageActivity.class);
					}
				}
				startActivity(intent);
				finish();
			}
		});
		loginLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(HealthManagerActivity.this, MyServiceActivity.class);
				startActivity(intent);
			}
		});
		message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(HealthManagerActivity.this, MyMessageActivity.class);
				startActivity(intent);

			}
		});

		// Under isSy the smart medical and public health entries are hidden, and the back title
		// button made visible in onCreate takes their place.
		LinearLayout publicHealth = (LinearLayout) findViewById(R.id.linear22);
		if(HospitalConfig.isSy()) {
			setViewGoneBySynchronization(smartMedical);
			setViewGoneBySynchronization(publicHealth);
		}
	}


	/**
	 * 加载个人健康档案数据
	 */
	private void loadData() {
		// Offline, this returns after a toast, before any dialog is shown, so there is nothing to
		// dismiss.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		// Parameters come from stored session values, with hosId always sent empty. The dialog is
		// shown after the task starts, and oLsner dismisses it when the reply arrives.
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
			paramJSON.put("idCard", SaveDataGlobal.getString("idcard", ""));
			paramJSON.put("appImei", SaveDataGlobal.getString("deviceId", ""));
			paramJSON.put("hosId", "");
			sockMngObj.startAsyncTask("101520", paramJSON
							.toString(),
					SaveDataGlobal.getString("token", ""), oLsner,LOADDATA);

			processObj.showDialog(this, "正在查询中....", cLsner);
		} catch (JSONException e) {
			LogUtil.v("获取数据失败" + e.getMessage());
		}
	}

	/**
	 * 加载就诊时间轴数据
	 */
	private void loadData2() {
		// Same offline check as loadData, but no progress dialog is shown for this request.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			// Both dates go out as yyyy-MM-dd strings: the end date is today, and the start date
			// is today shifted by getDateBetween with -10000.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			//获取当前日期
			Date todaydate = new Date();
			Date startDate = DateAction.getDateBetween(todaydate, -10000);
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
			paramJSON.put("startDate", df.format(startDate));
			paramJSON.put("endDate", df.format(todaydate));
			sockMngObj.startAsyncTask("101513", paramJSON
							.toString(),
					SaveDataGlobal.getString("token", ""), oLsner,LOADDATA2);
		} catch (JSONException e) {
			LogUtil.v("获取数据失败" + e.getMessage());
		}
	}

    //时间轴列表按照就诊日期排序
    private void sortList(ArrayList<TimeLineQueryInfo> list) {
        // Puts later visit dates first, comparing the millisecond values DateAction.getDateTime
        // gives for each date string. Equal dates compare as equal, and empty dates go last.
        Collections.sort(list, new java.util.Comparator<TimeLineQueryInfo>() {
            // Collections.sort is stable, so entries whose dates compare equal keep the HashMap
            // iteration order they arrived in.
            public int compare(TimeLineQueryInfo lhs, TimeLineQueryInfo rhs) {
                if (StringUtil.isEmpty(lhs.getEncountDate())) {
                    return StringUtil.isEmpty(rhs.getEncountDate()) ? 0 : 1;
                }
                if (StringUtil.isNotEmpty(rhs.getEncountDate())) {
                    long time = DateAction.getDateTime(lhs.getEncountDate());
                    long timeNext = DateAction.getDateTime(rhs.getEncountDate());
                    if (time < timeNext) {
                        return 1;
                    } else if (time > timeNext) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else {
                    return -1;
                }
            }
        });
    }

	/**
	 * Joins the first three names with " ;" between them; names A, B, C, D give "A ;B ;C", and an
	 * empty list gives "". Because the separator is skipped while result is still empty, a first
	 * name that is empty is replaced rather than joined: "" then "B" gives "B".
	 */
	private String getLastestThreeAllergic(ArrayList<AllergicHistoryListInfo> allergicHistoryList) {
		String result = "";
		for(int i = 0;i< allergicHistoryList.size()&&i<3;i++){
			if(StringUtil.isEmpty(result)){
				result = allergicHistoryList.get(i).anaphylactogenName;
			}else{
				result = result+" ;"+ allergicHistoryList.get(i).anaphylactogenName;
			}
		}
		Log.v("IRM-allergicHistory3",result);
		return result;
	}
	/**
	 * Same as the allergy version but joined with ";" and no space; names A, B, C, D give "A;B;C".
	 */
	private String getLastestThreePast(ArrayList<PastHistoryListInfo> pastHistoryList) {
		String result = "";
		for(int i = 0;i< pastHistoryList.size()&&i<3;i++){
			if(StringUtil.isEmpty(result)){
				result = pastHistoryList.get(i).getPastHistoryName();
			}else{
				result = result+";"+ pastHistoryList.get(i).getPastHistoryName();
			}
		}
		Log.v("IRM-allergicHistory3",result);
		return result;
	}

	/**
	 * Same joining rule with ";", applied after duplicate names were removed during parsing.
	 */
	private String getLastestThreeSlow(ArrayList<SlowHistoryListInfo> slowHistoryList) {
		String result = "";
		for(int i = 0;i< slowHistoryList.size()&&i<3;i++){
			if(StringUtil.isEmpty(result)){
				result = slowHistoryList.get(i).getSlowHistoryName();
			}else{
				result = result+";"+ slowHistoryList.get(i).getSlowHistoryName();
			}
		}
		Log.v("IRM-allergicHistory3",result);
		return result;
	}

    //过敏史按照ID排序，越大越靠前
    private void sortAllergicList(ArrayList<AllergicHistoryListInfo> list){
        // Runs before the summary is built, so getLastestThreeAllergic picks the three largest
        // ids.
        Collections.sort(list,new Comparator<AllergicHistoryListInfo>(){

            @Override
            public int compare(AllergicHistoryListInfo lhs,AllergicHistoryListInfo rhs){
                return compareIdDesc(lhs.getId(), rhs.getId());
            }
        });
    }

    //慢病史按照ID排序，越大越靠前
    private void sortSlowList(ArrayList<SlowHistoryListInfo> list){
        Collections.sort(list,new Comparator<SlowHistoryListInfo>(){

            @Override
            public int compare(SlowHistoryListInfo lhs,SlowHistoryListInfo rhs){
                return compareIdDesc(lhs.getId(), rhs.getId());
            }
        });
    }

    //既往史ID排序，越大越靠前
    private void sortPastList(ArrayList<PastHistoryListInfo>list){
        Collections.sort(list,new Comparator<PastHistoryListInfo>(){
            @Override
            public int compare(PastHistoryListInfo lhs,PastHistoryListInfo rhs){
                return compareIdDesc(lhs.getId(), rhs.getId());
            }
        });
    }

    // Larger ids first; empty or non-numeric ids go last.
    private static int compareIdDesc(String lhsId, String rhsId) {
        // Values are compared with < and == rather than by subtraction, so Long.MIN_VALUE cannot
        // overflow. For example, "12" versus "abc" returns -1 and puts "12" first; two unparsable
        // ids compare equal and keep their order.
        long id = parseIdOrMin(lhsId);
        long idNext = parseIdOrMin(rhsId);
        return id < idNext ? 1 : (id == idNext ? 0 : -1);
    }

    /**
     * Long.parseLong throws NumberFormatException for null, empty and non-numeric text, so all
     * three map to Long.MIN_VALUE and sort last.
     */
    private static long parseIdOrMin(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return Long.MIN_VALUE;
        }
    }
    /**
     * The first back press shows an exit confirmation and returns true, so the activity is not
     * finished here. Repeats of a held key and all other keys go to the default handling.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ShowDlgAction.showInfoDialogOfCustom(this, "提示 ",
					"你确定要退出应用吗?", "取消", "确定", cancel,
					dialogButtonClickListener);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Required by the implemented OnClickListener interface, but empty; every view on this screen
	 * uses its own listener.
	 */
	@Override
	public void onClick(View v) {

	}
}
