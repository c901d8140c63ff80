/*
 * Shows a grid of extra hospital service tiles and routes each tap to the matching native screen
 * or web page. onResume rebuilds the grid from the cached home-page JSON, using only the entries
 * from index 8 on. The adapter reports taps through the listener built in initView. That listener
 * picks a target from the tile's type, open flag and code, and sends users who are not logged in
 * through LoginActivity first. The medication reminder tile instead runs a server query, and
 * oLsner2 opens a reminder screen based on the reply. Both the back button and the back key return
 * to HomepageActivityGrid.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.HomePageBean;
import com.drarodor.cloud2.activity.json.HomePageGridHelper;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.adapter.MoreServiceAdapter;
import com.drarodor.cloud2.common.ActivityType;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.CollectionUtil;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.DESUtil;
import com.drarodor.cloud2.common.ImHelperV2;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.AlertDialog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 更多服务界面
 */
public class MoreServiceActivity extends BaseActivity{
	/**
	 * Request code passed to startAsyncTask and checked in oLsner2, so a reply is handled as
	 * reminder notes only when it comes back with this value.
	 */
	private static final int GET_MEDICINAL_REMIND_NOTES = 1;
	/**
	 * Key under which RamDataGrobal holds the home-page JSON whose "data" array feeds the grid.
	 */
	private static final String LISTHOMEPAGE = "listHomePage";
	private GridView gridView;
	/**
	 * Backing list for the grid; it is created once and only cleared and refilled, so it stays the
	 * same object that initView hands to the adapter.
	 */
	private List<HomePageBean> listData = CollectionUtil.newArrayList();

	/**
	 * Recreated on each onResume and used to turn each JSON entry into a HomePageBean.
	 */
	private HomePageGridHelper helper;
	private MoreServiceAdapter.OnMoreServiceCheckListener listener;

	/**
	 * Built in initView during onCreate; onResume calls notifyDataSetChanged on it, which relies
	 * on onCreate always running before onResume.
	 */
	private MoreServiceAdapter adapter;
	private Button back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_service);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing first stops entries from being added twice when the activity resumes again,
		// e.g. after returning from a service screen.
		listData.clear();
		helper = new HomePageGridHelper();
		JSONObject jsonobj = RamDataGrobal
				.getHospitalInfo(LISTHOMEPAGE);
		
		if (jsonobj != null) {
			JSONArray array = JsonUtil.convertJsonArry(
					jsonobj, "data");
			// Entries before index 8 are not shown here, and the array needs more than nine
			// entries before any are copied. With 12 entries, indices 8 to 11 become four tiles;
			// with 9 or fewer the grid stays empty.
			if (array != null && array.length() > 9) {
				int len = array.length();
				for (int i = 8; i < len; i++) {
					try {
						HomePageBean hb = helper.getHp(array
								.getJSONObject(i));
						listData.add(hb);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Refreshes the grid after the list is rebuilt; with no cached JSON the grid is shown
		// empty.
		adapter.notifyDataSetChanged();
	}
	
	private void initView(){
		gridView = (GridView)findViewById(R.id.mordservicegrid);
		back=(Button)findViewById(R.id.moreser_back);
		// Back starts HomepageActivityGrid as a new screen and then finishes this one, the same as
		// the back-key handling in onKeyDown.
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MoreServiceActivity.this, HomepageActivityGrid.class);
				startActivity(intent);
				finish();
			}
		});
	
		listener=new MoreServiceAdapter.OnMoreServiceCheckListener() {
			@Override
			public void onCheck(String code, String type, String url, String title, String isOpen) {
				if (StringUtil.isNotEmpty(type) && type.equals("1")) {
					if ("1".equals(isOpen)) {
						alertMyDialog("未开通");
					} else {
						// Most codes below also require isOpen "0". ANDROIDXT015, ANDROIDXT017 and
						// ANDROIDXT036 do not, so with another isOpen value (empty, for example)
						// only those three open anything and other codes do nothing.
						if (code.equals("ANDROIDXT003") && "0".equals(isOpen)) {
							// 院内导航
							Intent intent = new Intent();
							if (HospitalConfig.isXY3ey()) {
								intent.setClass(MoreServiceActivity.this, HospitalGuideActivity.class);
							} else {
								intent.setClass(MoreServiceActivity.this, HospitalGuideTyActivity.class);
							}
							startActivity(intent);
						} else if (code.equals("ANDROIDXT015")) {
							// 我的随访
							logError("内部方法");
							if (isLogin()) {
								Intent intent = new Intent(MoreServiceActivity.this, VisitCenterActivity.class);
								startActivity(intent);
							} else {
								// Each login prompt stores its own value under key "0000" before
								// opening LoginActivity; here it is "1013", and each tile uses a
								// different one.
								new AlertDialog(MoreServiceActivity.this).builder().setMsg("请登录！").setNegativeButton("确定", new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										SaveDataGlobal.putString("0000", "1013");
										Intent intent = new Intent(MoreServiceActivity.this, LoginActivity.class);
										startActivity(intent);
									}
								}).show();
							}
						} else if (code.equals("ANDROIDXT001") && "0".equals(isOpen)) {
							//门诊预约
							Intent i = new Intent(MoreServiceActivity.this, YuyueNoticeActivity.class);
							startActivity(i);
						} else if (code.equals("ANDROIDXT002") && "0".equals(isOpen)) {
							// 智能导诊
							Intent i = new Intent(MoreServiceActivity.this, IntelligenceTriageActivity.class);
							i.putExtra("index", "1");
							startActivity(i);
						} else if (code.equals("ANDROIDXT004") && "0".equals(isOpen)) {
							Intent intent = new Intent(MoreServiceActivity.this, HospitalInformationActivity.class);
							intent.putExtra("type", "20");
							intent.putExtra("title", title);
							startActivity(intent);
						} else if (code.equals("ANDROIDXT018") && "0".equals(isOpen)) {
							if (HospitalConfig.isZysy()) {
								Intent intent = new Intent(MoreServiceActivity.this, HospitalInformationActivity.class);
								intent.putExtra("title", title);
								startActivity(intent);
							} else {
								Intent i = new Intent(MoreServiceActivity.this, FreeDiagnosisActivity.class);
								i.putExtra("link_url", SaveDataGlobal.getString(
										"NEWS_CENTER_URL", SaveDataGlobal.getString("hosId", ""), ""));
								i.putExtra("link_title", title);
								startActivity(i);
							}
						} else if (code.equals("ANDROIDXT009") && "0".equals(isOpen)) {
							startActivity(new Intent(MoreServiceActivity.this, DoctorIntroduceActivity.class));
						} else if (code.equals("ANDROIDXT021") && "0".equals(isOpen)) {
							startActivity(new Intent(MoreServiceActivity.this, DoctorDepartmentActivity.class));
						} else if (code.equals("ANDROIDXT005") && "0".equals(isOpen)) {
							if (isLogin()) {
								String settlementType = SaveDataGlobal.getString("CLINIC_MODE",
										SaveDataGlobal.getString("hosId", ""), "");
								String isInputData = SaveDataGlobal.getString("IF_MEDI_SHOW",
										SaveDataGlobal.getString("hosId", ""), "");
								Intent intent;
								// Only an IF_MEDI_SHOW value equal to SHOW leads to the input
								// screen. Empty or any other value falls through to the clinic
								// mode choice below: mode TY picks the Ty register screen, XY the
								// Xy list, and anything else, empty included, the Ed list.
								if (!StringUtil.isNotEmpty(isInputData) || !isInputData.equals(Constant.IF_MEDI_SHOW.SHOW.getValue())) {
									//检查接口未返回是否需要录入时 走原有流程
									if (StringUtil.isNotEmpty(settlementType) && settlementType.equals(
											Constant.CLINIC_MODE.TY.getValue())) {
										intent = new Intent(MoreServiceActivity.this, ExamSettlementRegisterTyActivity.class);
									} else if (StringUtil.isNotEmpty(settlementType) && settlementType.equals(Constant.CLINIC_MODE.XY.getValue
											())) {
										intent = new Intent(MoreServiceActivity.this, ExamSettlementListXyActivity.class);
									} else {
										intent = new Intent(MoreServiceActivity.this, ExamSettlementListEdActivity.class);
									}
								} else {
									intent = new Intent(MoreServiceActivity.this, ExamSettlementInputActivity.class);
								}
								// Every settlement target receives the tile title as
								// activityTitle.
								intent.putExtra("activityTitle", title);
								startActivity(intent);
							} else {
								new AlertDialog(MoreServiceActivity.this).builder().setMsg("请登录！").setNegativeButton("确定", new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										SaveDataGlobal.putString("0000", "1014");
										Intent intent = new Intent(MoreServiceActivity.this, LoginActivity.class);
										// Unlike the other login prompts, this one also hands the
										// tile title to LoginActivity as activityNextTitle.
										intent.putExtra("activityNextTitle", title);
										startActivity(intent);
									}
								}).show();
							}
						} else if (code.equals("ANDROIDXT027") && "0".equals(isOpen)) {
							// 用药提醒注意事项
							if (isLogin()) {
								// Logged-in users skip the prompt and go straight to the server
								// query; which screen opens is decided only when the reply
								// arrives.
								queryMedicinalRemindNotes();
							} else {
								new AlertDialog(MoreServiceActivity.this).builder().setMsg("请登录！").setNegativeButton("确定",
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												SaveDataGlobal.putString("0000", "1017");
												Intent intent = new Intent(MoreServiceActivity.this, LoginActivity.class);
												// Request code MEDICINAL_REMIND is checked in
												// onActivityResult, so a successful login goes straight on
												// to the query instead of needing a second tap.
												startActivityForResult(intent, ActivityType.MEDICINAL_REMIND);
											}
										}).show();
							}
						} else if (code.equals("ANDROIDXT032") && "0".equals(isOpen)) {
							// 在线取药
							Intent intent = new Intent(MoreServiceActivity.this, MedicinalServiceActivity.class);
							intent.putExtra("activityTitle", title);
							startActivity(intent);
						} else if (code.equals("ANDROIDXT006") && "0".equals(isOpen)) {
							// 体检预约，弹出未开通提示
							alertMyDialog("未开通");
						} else if (code.equals("ANDROIDXT017")) {// 航空体检
							Intent i = new Intent(MoreServiceActivity.this, FreeDiagnosisActivity.class);
							i.putExtra("link_title", title);
							i.putExtra("link_url", SaveDataGlobal.getString(
									"CLINIC_TRAIN_URL", SaveDataGlobal.getString("hosId", ""), ""));
							startActivity(i);
						} else if (code.equals("ANDROIDXT007") && "0".equals(isOpen)) {
							// 住院信息
							Intent i = new Intent(MoreServiceActivity.this, HospitalizationInfoActivity.class);
							startActivity(i);
						} else if (code.equals("ANDROIDXT008") && "0".equals(isOpen)) {
							// 住院服务
							Intent i = new Intent(MoreServiceActivity.this, HospitalSericeActivity.class);
							startActivity(i);
						} else if (code.equals("ANDROIDXT028") && "0".equals(isOpen)) { 
							// 体检预览通知
							if (isLogin()) {
								Intent i = new Intent(MoreServiceActivity.this, PhysicalExaminationNoticeActivity.class);
								startActivity(i);

							} else {
								new AlertDialog(MoreServiceActivity.this).builder().setMsg("请登录！").setNegativeButton("确定",
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												SaveDataGlobal.putString("0000", "1019");
												Intent intent = new Intent(MoreServiceActivity.this, LoginActivity.class);
												startActivity(intent);
											}
										}).show();
							}
						} else if (code.equals("ANDROIDXT029") && "0".equals(isOpen)) { 
							// 体检订单列表
							if (isLogin()) {
								Intent i = new Intent(MoreServiceActivity.this, PhysicalOrderListActivity.class);
								i.putExtra("fromWhere", "moreService");
								startActivity(i);
							} else {
								new AlertDialog(MoreServiceActivity.this).builder().setMsg("请登录！").setNegativeButton("确定",
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												SaveDataGlobal.putString("0000", "1020");
												Intent intent = new Intent(MoreServiceActivity.this, LoginActivity.class);
												startActivity(intent);
											}
										}).show();
							}
						} else if(code.equals("ANDROIDXT026")&& "0".equals(isOpen)){  // 住院账单
							if (isLogin()){
                                String hosId = SaveDataGlobal.getString("hosId","");
                                // IF_HOS_SHOW, read for the current hosId, decides which bill
                                // screen opens.
                                String ifShowHos = SaveDataGlobal.getString("IF_HOS_SHOW", hosId,"");
                                Intent intent;
                                // Any non-empty value other than "0" opens the bill list with
                                // hosId, the stored name and idcard, an empty card number and the
                                // no-card type. Empty or "0" opens HospitalizationBillActivity,
                                // which gets no extras.
                                if (!TextUtils.isEmpty(ifShowHos) && !ifShowHos.equals("0")) {
                                    intent = new Intent(MoreServiceActivity.this, HospitalizationBillListActivity.class);
                                    intent.putExtra("hosId",hosId);
                                    intent.putExtra("userName",SaveDataGlobal.getString("name",""));
									intent.putExtra("idCard", SaveDataGlobal.getString("idcard",""));
                                    intent.putExtra("hospitalizationBillCardNum", "");
                                    intent.putExtra("hospitalizationBillCardType", Constant.CARD_TYPE.NO_CARD.getValue());
                                } else {
                                    intent = new Intent(MoreServiceActivity.this, HospitalizationBillActivity.class);
								}
                                startActivity(intent);
							} else {
								new AlertDialog(MoreServiceActivity.this).builder().setMsg("请登录！").setNegativeButton("确定",
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												SaveDataGlobal.putString("0000", "1015");
												Intent intent = new Intent(MoreServiceActivity.this, LoginActivity.class);
												startActivity(intent);
											}
										}).show();
							}
						} else if (code.equals("ANDROIDXT030") && "0".equals(isOpen)) {
							// 体检报告
							if (isLogin()) {
								Intent i = new Intent(MoreServiceActivity.this, PhysicalExamReportListActivity.class);
								startActivity(i);
							} else {
								new AlertDialog(MoreServiceActivity.this).builder().setMsg("请登录！").setNegativeButton("确定",
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												SaveDataGlobal.putString("0000", "1018");
												Intent intent = new Intent(MoreServiceActivity.this, LoginActivity.class);
												// Request code PHYSICAL_EXAM_REPORT makes a successful
												// login open the report list from onActivityResult.
												startActivityForResult(intent, ActivityType.PHYSICAL_EXAM_REPORT);
											}
										}).show();
							}
						} else if (code.equals("ANDROIDXT031") && "0".equals(isOpen)) {
							// 客服聊天
							if (isLogin()) {
								// Chat is started through the ImHelperV2 instance rather than by
								// an Intent built here.
								ImHelperV2.getImHelper().startImActivity(MoreServiceActivity.this);
							} else {
								new AlertDialog(MoreServiceActivity.this).builder().setMsg("请登录！").setNegativeButton("确定", new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										SaveDataGlobal.putString("0000", "1012");
										Intent intent = new Intent(MoreServiceActivity.this, LoginActivity.class);
										startActivity(intent);
									}
								}).show();
							}
						} else if (code.equals("ANDROIDXT033") && "0".equals(isOpen)) {//家庭医生
							Intent i = new Intent(MoreServiceActivity.this, FamilyDoctorActivity.class);
							startActivity(i);
						} else if (code.equals("ANDROIDXT036")) {//信用就医
							if (isLogin()) {//登录--跳转信用就医界面
								Intent intent = new Intent(MoreServiceActivity.this, MedicalCreditActivity.class);
								startActivity(intent);
							} else {
								new AlertDialog(MoreServiceActivity.this).builder().setMsg("请登录！").setNegativeButton("确定", new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										SaveDataGlobal.putString("0000", "1021");
										Intent intent = new Intent(MoreServiceActivity.this, LoginActivity.class);
										startActivity(intent);
									}
								}).show();
							}
						}
					}
				} else {
					// Web tiles open only when isOpen is exactly "0"; any other value, empty
					// included, shows the not-open notice.
					if("0".equals(isOpen)){
						Intent intent = new Intent();
						if(code.equals("ANDROIDXT018")){
							intent.setClass(MoreServiceActivity.this, FreeDiagnosisActivity.class);
							intent.putExtra("link_title", title);
							intent.putExtra("link_url", url);
							startActivity(intent);
						}else if(code.equals("ANDROIDXT002")){
							intent.setClass(MoreServiceActivity.this, IntelligenceTriageActivity.class);
							// The stored hosId is appended to url with no separator, so the
							// configured url must end at the point where the hospital id belongs.
							intent.putExtra("url", url + SaveDataGlobal.getString("hosId", ""));
							intent.putExtra("title", title);
							startActivity(intent);
						}else{
							// Every other web code opens CommenActivity, and only ANDROIDXT038
							// needs a login first.
							intent.setClass(MoreServiceActivity.this, CommenActivity.class);
							// 需要登录，链接附带token
							if(code.equals("ANDROIDXT038")){
								if (isLogin()) {
									intent.putExtra("title", title);
									// The token is joined with "&", so this url is expected to
									// already carry a query string.
									intent.putExtra("url", url + "&token=" + DESUtil.testAes());
									startActivity(intent);
								} else {
									new AlertDialog(MoreServiceActivity.this).builder().setMsg("请登录！").setNegativeButton("确定", new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											SaveDataGlobal.putString("0000", "1012");
											Intent intent = new Intent(MoreServiceActivity.this, LoginActivity.class);
											startActivity(intent);
										}
									}).show();
								}								
							}else{
								intent.putExtra("url", url);
								intent.putExtra("title", title);
								startActivity(intent);
							}
						}
					}else{
						alertMyDialog("未开通");
					}
				}
			}
		};
		
		// The adapter gets listData and the tap listener; the list is still empty here and is
		// filled in onResume.
		adapter = new MoreServiceAdapter(this,listData,listener);
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * @Description: 查询用药提醒注意事项
	 */
	private void queryMedicinalRemindNotes() {
		// With no network the request is not sent and only a notice appears, so no progress dialog
		// is left open.
		if (!NetworkUtil.checkNetworkAvailable(MoreServiceActivity.this)) {
			alertMyDialog(getString(R.string.no_network));
			return;
		}
		try {
			JSONObject paramJSON = new JSONObject();
			// hosId and psnId come from stored values and are sent as empty strings when none are
			// stored.
			paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
			paramJSON.put("typeFlag", "2");
			// The progress dialog goes up before the request is sent. It is closed either by
			// oLsner2 when the reply arrives or by cLsner when the user cancels.
			processObj.showDialog(MoreServiceActivity.this, "正在查询中...", cLsner);
			// The command string and stored token go with the JSON body;
			// GET_MEDICINAL_REMIND_NOTES returns as iCode in oLsner2.
			sockMngObj2.startAsyncTask("10040401", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2,
					GET_MEDICINAL_REMIND_NOTES);
		} catch (JSONException e) {
		}
	}
	
	/**
	 * Static, so every instance of this activity shares one task manager; cLsner cancels whatever
	 * task it is running.
	 */
	protected static AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	/**
	 * 服务端回调的监听事件
	 */
	private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {

		@Override
		public void onDataRecv(String rtnData, int iCode) {
			// rtnData is parsed before iCode is checked, but replies with any other iCode are
			// ignored and do not close the dialog.
			JSONObject jsonObj = JsonUtil.convertJsonObj(rtnData);
			//查询用药提醒注意事项
			if (iCode == GET_MEDICINAL_REMIND_NOTES) {
				if (jsonObj != null) {
					String code = JsonUtil.getStr(jsonObj, "code");
					// Only code "0" with a "data" object leads to a screen; any other reply just
					// closes the dialog.
					if ("0".equals(code)) {
						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
						if (data != null) {
							JsonUtil.getStr(data, "title");
							String content = JsonUtil.getStr(data, "content");
							String mimeType = JsonUtil.getStr(data, "mimeType");
							String ifSign = JsonUtil.getStr(data, "ifSign");
							//是否需要签名 1是需要 0是不需要
							if(StringUtil.isNotEmpty(ifSign)&&ifSign.equals("1")){
								if(StringUtil.isNotEmpty(mimeType)&&StringUtil.isNotEmpty(content)){
								Intent intent = new Intent(MoreServiceActivity.this, MedicinalRemindNotesActivity.class);
								intent.putExtra("medicinalRemindNotesMimeType", mimeType);
								intent.putExtra("medicinalRemindNotesContent", content);
								startActivity(intent);
								}
							}else{
								String mode;
								// Area hospitals read MEDICAL_REMINDER_TYPE as one global setting,
								// others read it per hosId, and both default to "0". No stored
								// value gives "0" and opens MedicinalRemindListActivity; any other
								// value, such as "1", opens MedicinalRemindListForUserActivity.
								if (HospitalConfig.isAreaHos()) {
									mode = SaveDataGlobal.getString("MEDICAL_REMINDER_TYPE", "0");
								} else {
									mode = SaveDataGlobal.getString("MEDICAL_REMINDER_TYPE", SaveDataGlobal.getString("hosId", ""), "0");
								}
								if ("0".equals(mode)) {
								Intent intent = new Intent(MoreServiceActivity.this, MedicinalRemindListActivity.class);
								startActivity(intent);
								}else{
								Intent intent = new Intent(MoreServiceActivity.this, MedicinalRemindListForUserActivity.class);
								startActivity(intent);
								}
							}
						}
					}
				}
				// Runs for every reply with this iCode, including null or failed ones, so the
				// dialog is closed once such a response arrives.
				processObj.dismissDialog();
			}
		}
	};
	/**
	 * Cancelling the progress dialog cancels the pending request and closes the dialog, so oLsner2
	 * is not left to handle it.
	 */
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};
	
	// 按钮事件响应
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns to the home grid and finishes this screen; other keys go straight
		// to the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent();
			intent.setClass(MoreServiceActivity.this, HomepageActivityGrid.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK counts, so a cancelled login leaves the user on this screen with no
		// follow-up.
		if (requestCode == ActivityType.MEDICINAL_REMIND && resultCode == Activity.RESULT_OK) {
			queryMedicinalRemindNotes();
		} else if(requestCode == ActivityType.PHYSICAL_EXAM_REPORT && resultCode == Activity.RESULT_OK) {
			Intent i = new Intent(MoreServiceActivity.this, PhysicalExamReportListActivity.class);
			startActivity(i);
		}
	}
}
