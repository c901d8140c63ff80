/*
 * Lists the user's current medication reminders and keeps them in a local SQLite store. Each
 * onResume sends transaction "102301" with the saved hosId and psnId. The response handler turns
 * each entry into a MedicinalRemindBean and adds it to the store, then initData reloads from the
 * database. With no network, or when the response is missing or has an error code other than
 * "501", initData shows whatever is already stored. initData keeps only entries whose date range
 * covers the current time, sorts them, refreshes the adapter, switches the empty view and calls
 * startNofitication. Tapping a row opens the detail screen with that bean.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.MedicinalRemindBean;
import com.drarodor.cloud2.adapter.MedicinalRemindAdapter;
import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.MedicinalRemindListComparator;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.MedicinalRimindSqliteHelper;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用药提醒类 
 */
public class MedicinalRemindListActivity extends BaseActivity {
	/**
	 * The adapter holds this same list object, so it is refilled in place and never reassigned.
	 */
	private List<MedicinalRemindBean> medicinalRemindList = new ArrayList<MedicinalRemindBean>();
	private MedicinalRemindAdapter adapter;
	private ListView lvMain;
	private TextView tv_nodata;
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	/**
	 * Tag sent with the request and checked in oLsner2 to recognise its response.
	 */
	private final static int GET_MEDICIANL_REMIND = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medicinal_remind);
		setTitle("用药提醒");
		initView();
	}
	
	private void initView() {
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		
		lvMain = (ListView) findViewById(R.id.list_view);
		adapter = new MedicinalRemindAdapter(this, medicinalRemindList);
		lvMain.setAdapter(adapter);
		lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MedicinalRemindListActivity.this,
						MedicinalRemindInfoActivity.class);
				// The key matches the one MedicinalRemindInfoActivity reads with getSerializable.
				intent.putExtra("RemindingModel", medicinalRemindList
						.get(position));
				startActivity(intent);
			}
		});
	}
	
	private void initData() {
		// Clear and refill keep the adapter's reference; notifyDataSetChanged then redraws the
		// rows.
		medicinalRemindList.clear();
		medicinalRemindList.addAll(filterArrayByDate(MedicinalRimindSqliteHelper.getAllMedicinalReminding(
				MedicinalRemindListActivity.this,
				SaveDataGlobal.getString("psnId", ""))));
		
		adapter.notifyDataSetChanged();
		// An empty filtered list hides the list and shows the no-data text instead.
		if (medicinalRemindList == null || medicinalRemindList.size() <= 0) {
			lvMain.setVisibility(View.GONE);
			tv_nodata.setVisibility(View.VISIBLE);
		} else {
			lvMain.setVisibility(View.VISIBLE);
			tv_nodata.setVisibility(View.GONE);
		}
		((RCApplication) getApplication()).startNofitication();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Running in onResume means that coming back from the detail screen fetches again and
		// refreshes the rows.
		queryMedicinalRemind();
	}
	
	/**
	 * 剔除不符合起始时间、时长的数据
	 * @param arrayList
	 * @return
	 */
	private List<MedicinalRemindBean> filterArrayByDate(List<MedicinalRemindBean> arrayList) {
		List<MedicinalRemindBean> arrayDate = new ArrayList<MedicinalRemindBean>();
		for (MedicinalRemindBean bean : arrayList) {
			//将起始日期转成当天的00:00
			long startDay = DateAction.convertStringToLongGMT8(bean.getStartDate(), DateAction.yMdHyphenFormat);
			//将结束日期转成当天的00:00
			long endDay = DateAction.convertStringToLongGMT8(DateAction.getDateBetweenDate(bean.getStartDate(), 
					DateAction.yMdHyphenFormat, bean.getDurationDays()),DateAction.yMdHyphenFormat);
			long nowDay = new Date().getTime();
			// Both bounds are inclusive; entries outside the range are dropped, not deleted from
			// the database.
			if (startDay <= nowDay && nowDay <=endDay) {//现在的时间介于起始时间和结束时间之间的，加入到arrayDate
				arrayDate.add(bean);
			}
		}
		
		//排序
		Collections.sort(arrayDate, new MedicinalRemindListComparator());
		return arrayDate;
	}
	
	/**
	 * 发送102301交易获取用药提醒列表信息，然后将数据加入数据库，再调initData()从数据库取数据，设置适配器展示出来
	 * hosId
	 * psnId
	 * reminderDate 空
	 */
	private void queryMedicinalRemind() {
		// Without a network the method shows the local database and returns before the request.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(this.getString(R.string.no_network));
			initData();
			return;
		}
		try {
			JSONObject paramJSON = new JSONObject();
			paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
			paramJSON.put("reminderDate", "");
			
			// The progress dialog's cancel callback (cLsner) cancels the pending request.
			processObj.showDialog(this, "用药提醒列表获取中...", cLsner);
			sockMngObj2.startAsyncTask("102301", paramJSON
					.toString(), SaveDataGlobal.getString("token", ""),
					oLsner2, GET_MEDICIANL_REMIND);
		} catch (JSONException e) {
		}
	}
	
	/**
	 * 接收用药提醒列表数据然后将数据缓存进数据库
	 */
	private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String response, int tag) {
			// The JSON is parsed and the dialog dismissed before the tag check.
			JSONObject jsonObj = JsonUtil.convertJsonObj(response);
			processObj.dismissDialog();
			if (tag == GET_MEDICIANL_REMIND) {
				if (jsonObj != null) {
					// Code "0" stores the entries and reloads, "501" calls getCaptcha, and any
					// other code falls back to the stored data.
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						JSONObject jsonObjData = JsonUtil.getJsonObj(jsonObj, "data");
						if (jsonObjData != null) {
							JSONArray jsonArray = JsonUtil.convertJsonArry(jsonObjData,
									"drugReminderList");
							if (jsonArray != null) {
								if (jsonArray.length() > 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = JsonUtil.convertJsonObj(
												jsonArray, i);
										if (jsonObject != null) {
											MedicinalRemindBean remindBean = new MedicinalRemindBean();
											
											//OfficeName
											String OfficeName = JsonUtil.getStr(jsonObject, "deptName");
											remindBean.setOfficeName(OfficeName);
											
											//RemindId
											String remindId = JsonUtil.getStr(jsonObject, "drugReminderId");
											remindBean.setRemindId(remindId);
											
											// 药名
											String medicinalName = JsonUtil.getStr(jsonObject,
											"drugName");
											remindBean.setMedicinalName(medicinalName);
											
											//用法
											String usableStyle = JsonUtil.getStr(jsonObject,
													"usage");
											remindBean.setUsableStyle(usableStyle);
											
											//用量
											String usableNumber = JsonUtil.getStr(jsonObject,
													"dosage");
											remindBean.setUsableNumber(usableNumber);
											
											//用药次数
											String usableFrequency = JsonUtil.getStr(jsonObject,
													"frequency");
											// The frequency arrives as "a/b" and is stored as a
											// per-day float: "3/1" gives 3.0 and "1/2" gives 0.5,
											// which the detail screen shows as "2日1次". A value
											// that does not split into exactly two parts leaves
											// the frequency unset.
											if(StringUtil.isNotEmpty(usableFrequency)){
												String[] tempArr = usableFrequency.split("/");
												if(tempArr.length==2){
													float num = Float.parseFloat(tempArr[0])/Float.parseFloat(tempArr[1]);
													remindBean.setUsableFrequency(num);
												}
											}

											//服药日期
											String startDate = JsonUtil.getStr(jsonObject,
													"startDate");//返回是斜线类型的日期
											String endDate = JsonUtil.getStr(jsonObject,
													"endDate");//返回是斜线类型的日期
											// Days between end and start plus one gives an
											// inclusive count: equal start and end give 0 + 1 = 1,
											// which the detail screen treats as a single day.
											int durationDays = DateAction.DayBetween(endDate, startDate, DateAction.yMdSlashFormat);
											durationDays = durationDays+1;//转化时候后为差多少天，展现时候要加一天
											remindBean.setDurationDays(durationDays);//设置服药时长
											// The start date is stored in hyphen format because
											// the date filter and the detail screen parse that
											// format.
											startDate = DateAction.convertStringToString(startDate, DateAction.yMdSlashFormat, DateAction.yMdHyphenFormat);
											remindBean.setStartDate(startDate);
											
											//备注
											String memo = JsonUtil.getStr(jsonObject, "memo");
											remindBean.setRemark(memo);
											
											//医院名称
											String hosName = JsonUtil.getStr(jsonObject, "hosName");
											remindBean.setHospitalName(hosName);
											
											//提醒时间
											JSONArray remindJsonArry = JsonUtil.convertJsonArry(jsonObject,"drugTimeList");
											// isRemind is 1 only for at most 3 doses a day with a
											// non-empty time list. Entries 0, 1 and 2 fill slots
											// one to three, later entries are ignored, and an
											// empty drugTime leaves its slot null.
											if(remindBean.getUsableFrequency()<=3&&remindJsonArry!=null&&remindJsonArry.length()>0) {
												remindBean.setIsRemind(1);
												for(int j = 0 ; j < remindJsonArry.length(); j ++) {
													JSONObject remindJsonObject = JsonUtil.convertJsonObj(remindJsonArry,j);
													if(j == 0 && remindJsonObject!=null){
														String remindTimeOne = JsonUtil.getStr(remindJsonObject, "drugTime");
														if(StringUtil.isNotEmpty(remindTimeOne)){
															remindBean.setRemindTimeOne(remindTimeOne);
														}
													}
													if(j == 1 && remindJsonObject!=null){
														String remindTimeTwo = JsonUtil.getStr(remindJsonObject, "drugTime");
														if(StringUtil.isNotEmpty(remindTimeTwo)){
															remindBean.setRemindTimeTwo(remindTimeTwo);
														}
													}
													if(j == 2 && remindJsonObject!=null){
														String remindTimeThree = JsonUtil.getStr(remindJsonObject, "drugTime");
														if(StringUtil.isNotEmpty(remindTimeThree)){
															remindBean.setRemindTimeThree(remindTimeThree);
														}
													}
												}
											} else {
												//每天用量大于3次或者没有提醒时间，提醒标识置0
												remindBean.setIsRemind(0);
											}
											
											// Each parsed entry is added to the store under the
											// saved psnId before the final reload.
											MedicinalRimindSqliteHelper.addMedicinalRemind(MedicinalRemindListActivity.this, remindBean, SaveDataGlobal.getString("psnId", ""));
										}
									}
								}
							}
						}
						// Runs after a "0" response even when no entries were parsed, so the list
						// always reflects the database.
						MedicinalRemindListActivity.this.initData();
					}else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
						getCaptcha();
					} else {
						initData();
					}
				} else {
					initData();
				}
			}
		}
	};
	
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			// Cancels the running request so that no response handler fires after the user backs
			// out.
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};
	
}
