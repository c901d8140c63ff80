/*
 * Shows the hospital's registration notice and lets the user pick a registration type once they
 * tick an agree toggle. onCreate shows or hides up to five registration entries from a stored
 * hospital setting, then calls findHosDetail (function 100501), whose success handler in oLsner2
 * loads the notice HTML into the WebView and chains getHosWarmRemind (10040401). Each entry first
 * checks isAccept. When fromWhere is "3" it sends a doctor-list query through setParams, and
 * oLsner2 opens the doctor schedule screen only if the returned list has an entry. Otherwise it
 * stores the chosen "sign" in SaveDataGlobal and starts the screen built by nextActivity, which
 * reads that "sign" back. Request codes tie each call to its branch in oLsner2, and the agree
 * state lives in the tag of agree_lay, which onResume resets.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.utils.ActivityIntentUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YuyueNoticeActivity extends BaseActivity {
	/**
	 * Launch extra read in onCreate. Null or empty sends nextActivity to department selection, and
	 * "3" makes every entry run a doctor-list query instead of navigating directly.
	 */
	private String fromWhere = null;
	private Button current = null;
	private Button btn_elastic_clinic = null;
	private Button future = null;
	private Button real_time_registration = null;
	private Button make_an_appointment = null;
	private LinearLayout ll_day_registration;
	/**
	 * Checkbox image for the agreement; the actual state is kept as the tag of agree_lay, not on
	 * this view.
	 */
	private ImageView imageView = null;
	private TextView txt_tips = null;
	/**
	 * Request codes passed to startAsyncTask and returned as iCode to oLsner2, which picks its
	 * branch by them, so they must stay distinct from each other.
	 */
	private static final int GET_HOSDETAIL = 2;
	private static final int QUERY_DOCTOR_LIST = 3;
	private static final int QUERY_DOCTOR_LIST1 = 4;
	private static final int QUERY_DOCTOR_LIST2 = 5;
	private static final int GET_WARMREMIND = 6;
	static final String mimeType = "text/html";
	static final String encoding = "utf-8";
	private WebView wv = null;
	/**
	 * HTML notice text taken from the "orderProtocl" field of the 100501 response.
	 */
	private String orderProtrol = "";
	private LinearLayout agree_lay;

	/**
	 * Progress dialog shown before the hospital-detail and doctor-list requests and dismissed at
	 * the start of every oLsner2 callback; cLsner cancels the request if the user cancels it.
	 */
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
	/**
	 * Read once when the activity object is built; it is never reassigned, so every request from
	 * this instance sends the same hosId.
	 */
	private String hosId = SaveDataGlobal.getString("hosId", "");
	private TextView tv2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuyuenotice);

		if (HospitalConfig.isH301()) {
			setTitle("预约挂号");
		} else {
			setTitle("手机挂号");
		}
		initView();
		set301ButtonText();
		// The click listeners below read this field at click time, so assigning it after initView
		// but before any click is enough.
		fromWhere = getIntent().getStringExtra("fromWhere");// 获取标志

		// Flips the tag between "un_choose" and "choose" and swaps the image to match. getTag() is
		// dereferenced directly, so this relies on onResume having set the tag before the first
		// click.
		agree_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag().equals("un_choose")) {
					v.setTag("choose");
					imageView.setBackgroundResource(R.drawable.ic_agree);
				} else {
					v.setTag("un_choose");
					imageView.setBackgroundResource(R.drawable.ic_un_agree);

				}
			}
		});
		String paramValue = SaveDataGlobal.getString(
				"HOS_RESERVATION_TYPE", hosId, "");
		// When the setting is empty, every entry keeps the visibility from the layout.
		// Cached so that onResume can reapply the same visibility without reading the hospital
		// setting again.
		SaveDataGlobal.putString("signtype", paramValue);
		// Each digit is tested with contains, so for example "135" shows future,
		// real_time_registration and btn_elastic_clinic and hides ll_day_registration and
		// make_an_appointment.
		if (StringUtil.isNotEmpty(paramValue)) {
			if (paramValue.contains("1")) {
				setViewVisiableBySynchronization(future);
			} else {
				setViewGoneBySynchronization(future);
			}
			if (paramValue.contains("2")) {
				setViewVisiableBySynchronization(ll_day_registration);
			} else {
				setViewGoneBySynchronization(ll_day_registration);
			}
			if (paramValue.contains("3")) {
				setViewVisiableBySynchronization(real_time_registration);
			} else {
				setViewGoneBySynchronization(real_time_registration);
			}
			if (paramValue.contains("4")) {
				setViewVisiableBySynchronization(make_an_appointment);
			} else {
				setViewGoneBySynchronization(make_an_appointment);
			}
			if (paramValue.contains("5")) {
				setViewVisiableBySynchronization(btn_elastic_clinic);
			} else {
				setViewGoneBySynchronization(btn_elastic_clinic);
			}
		}
		// Starts the request chain; the warm reminder is requested only from the success handler
		// of this call.
		findHosDetail();
		// Day registration: in "3" mode it queries 100703 with sign "2" and QUERY_DOCTOR_LIST1;
		// otherwise it stores DAY_REGISTRATION as "sign" before nextActivity reads it.
		current.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatService.onEvent(YuyueNoticeActivity.this,
						"currentRegisterButClick", "当日挂号按钮点击次数", 1);
				if (isAccept()) {
					if ("3".equals(fromWhere)) {
						setParams("100703", QUERY_DOCTOR_LIST1, "2");
					} else {
						SaveDataGlobal.putString(
								"sign",
								Constant.REGISTER_SIGN_TYPE.DAY_REGISTRATION
										.getValue());
						startActivity(nextActivity(fromWhere));
					}
				}
			}
		});
		// Elastic clinic: setParams sets isFlexible to "0" only when the sign it receives equals
		// the ELASTIC_CLINIC value, so the "5" passed here must match that constant.
		btn_elastic_clinic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isAccept()) {
					if ("3".equals(fromWhere)) {
						setParams("100703", QUERY_DOCTOR_LIST, "5");
					} else {
						SaveDataGlobal.putString(
								"sign",
								Constant.REGISTER_SIGN_TYPE.ELASTIC_CLINIC
										.getValue());
						startActivity(nextActivity(fromWhere));
					}
				}
			}
		});

		// Appointment registration: "3" mode queries 100701 with QUERY_DOCTOR_LIST; otherwise it
		// stores APPOINMENT_REGISTRATION, which nextActivity maps to functionCode 100701.
		future.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				StatService.onEvent(YuyueNoticeActivity.this,
						"futureRegisterButClick", "预约挂号按钮点击次数", 1);
				if (isAccept()) {
					if ("3".equals(fromWhere)) {
						setParams("100701", QUERY_DOCTOR_LIST, "1");

					} else {
						SaveDataGlobal
								.putString(
										"sign",
										Constant.REGISTER_SIGN_TYPE.APPOINMENT_REGISTRATION
												.getValue());
						startActivity(nextActivity(fromWhere));
					}
				}
			}
		});
		// Real-time registration uses 100705 and QUERY_DOCTOR_LIST2, the only doctor-list branch
		// that also shows a server message on an unexpected code.
		real_time_registration.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				StatService.onEvent(YuyueNoticeActivity.this,
						"futureRegisterButClick", "预约挂号按钮点击次数", 1);
				if (isAccept()) {
					if ("3".equals(fromWhere)) {
						setParams("100705", QUERY_DOCTOR_LIST2, "3");

					} else {
						SaveDataGlobal
								.putString(
										"sign",
										Constant.REGISTER_SIGN_TYPE.REALTIME_REGISTRATION
												.getValue());
						startActivity(nextActivity(fromWhere));
					}
				}
			}
		});
		// The "appoint" entry queries 100716 in "3" mode, or stores APPOINMENT, which nextActivity
		// maps to 100716.
		make_an_appointment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				StatService.onEvent(YuyueNoticeActivity.this,
						"futureRegisterButClick", "预约挂号按钮点击次数", 1);
				if (isAccept()) {
					if ("3".equals(fromWhere)) {
						setParams("100716", QUERY_DOCTOR_LIST1, "4");
					} else {
						SaveDataGlobal.putString(
								"sign",
								Constant.REGISTER_SIGN_TYPE.APPOINMENT
										.getValue());
						startActivity(nextActivity(fromWhere));
					}
				}
			}
		});
		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		iv_backtitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		if (HospitalConfig.isTy()) {
			tv2.setText("用户须知");
		} else {
			tv2.setText("预约挂号须知");
		}

	}

	/**
	 * With no network it only shows a toast and returns before the dialog is shown, so no notice
	 * or warm reminder is loaded on this screen until it is created again.
	 */
	private void findHosDetail() {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("mapType", "1");
			paramJSON.put("hosId", hosId);
			processObj.showDialog(this, "正在查询中...", cLsner);
			sockMngObj2.startAsyncTask(
					"100501",
					paramJSON.toString(),
					SaveDataGlobal.getString("token", null), oLsner2,
					GET_HOSDETAIL);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
	}

	// 获取医院的温馨提示
	private void getHosWarmRemind() {
		// No progress dialog here: it runs from the hospital-detail callback after that callback
		// has already dismissed the dialog. typeFlag "8" selects the reminder content.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("mapType", "1");
			paramJSON.put("typeFlag", "8");
			paramJSON.put("hosId", hosId);
			sockMngObj2.startAsyncTask("10040401",
					paramJSON.toString(),
					SaveDataGlobal.getString("token", null), oLsner2,
					GET_WARMREMIND);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
	}

	// 异步接口返回监听器
	AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {

		// Dismisses the dialog first for every response, then tests iCode against each request
		// code in turn. A response that fails to parse into jsonObj matches no branch, so it only
		// dismisses the dialog.
		@Override
		public void onDataRecv(String paramJSON, int iCode) {
			JSONObject jsonObj = JsonUtil.convertJsonObj(paramJSON);
			processObj.dismissDialog();
			if (iCode == QUERY_DOCTOR_LIST && jsonObj != null) {
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					if (data != null) {
						JSONArray jsonArray = JsonUtil.convertJsonArry(data,
								"dataList");
						try {
							// Serves only as a non-empty check: on an empty dataList org.json
							// throws JSONException, which is caught below, so no screen opens.
							jsonArray.getJSONObject(0);
							Intent intent;
							if (HospitalConfig.isH301()) {
								intent = new Intent(YuyueNoticeActivity.this,
										DoctorSchemeAndMemoOf301.class);
							} else {
								intent = ActivityIntentUtils
										.getDoctorSchemeAndMemoIntent(YuyueNoticeActivity.this);
							}
							intent.putExtra("deptid",
									SaveDataGlobal.getString("deptid", null));
							intent.putExtra("docId",
									getIntent().getStringExtra("docId"));
							intent.putExtra("docName",
									getIntent().getStringExtra("docName"));
							// The "pltHosId" extra is filled from this activity's own "schId"
							// launch extra, and the other extras are copied from the launch intent
							// as well.
							intent.putExtra("pltHosId", getIntent()
									.getStringExtra("schId"));
							intent.putExtra("categor",
									getIntent().getStringExtra("categor"));
							intent.putExtra("flag", "1");
							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
					// Code "501" hands off to getCaptcha; other non-zero codes are ignored in this
					// branch.
					getCaptcha();
				}
			}

			if (iCode == GET_WARMREMIND && jsonObj != null) {
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					if (data != null) {
						String info = JsonUtil.getStr(data, "content");
						if (StringUtil.isNotEmpty(info)) {
							// Concatenating the Spanned from Html.fromHtml with a String calls
							// toString, so the tip keeps the text but drops the HTML styling.
							txt_tips.setText("温馨提示:" + Html.fromHtml(info));
							setViewVisiableBySynchronization(txt_tips);
						} else {
							setViewGoneBySynchronization(txt_tips);
						}
					}
				} else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
					getCaptcha();
				}
			}

			// Besides "0" and "501", any other code shows the server's messageOut, or a generic
			// retry text when that is empty.
			if (iCode == GET_HOSDETAIL && jsonObj != null) {
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					if (data != null) {
						orderProtrol = JsonUtil
								.getStr(data, "orderProtocl"); // 预约须知
						if (StringUtil.isNotEmpty(orderProtrol)) {
							// SINGLE_COLUMN layout is set before loading so wide HTML is reflowed
							// to the WebView width; a null base URL loads the HTML without a page
							// origin.
							WebSettings ws = wv.getSettings();
							ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
							if (StringUtil.isNotEmpty(orderProtrol)) {
								wv.loadDataWithBaseURL(null, orderProtrol,
										mimeType, encoding, null);
							}
						}

						// Runs whenever data is present, even if the notice text was empty, so the
						// reminder still loads.
						getHosWarmRemind();

					}
				} else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
					getCaptcha();
				} else {
					String message = JsonUtil.getStr(jsonObj, "messageOut");
					if (StringUtil.isNotEmpty(message)) {
						alertMyDialog(message);
					} else {
						alertMyDialog("网络不稳定，请稍后重试！");

					}
				}
			}

			// Same handling as QUERY_DOCTOR_LIST; codes other than "0" and "501" are ignored
			// without a message.
			if (iCode == QUERY_DOCTOR_LIST1 && jsonObj != null) {
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					if (data != null) {
						JSONArray jsonArray = JsonUtil.convertJsonArry(data,
								"dataList");
						try {
							jsonArray.getJSONObject(0);
							Intent intent;
							if (HospitalConfig.isH301()) {
								intent = new Intent(YuyueNoticeActivity.this,
										DoctorSchemeAndMemoOf301.class);
							} else {
								intent = ActivityIntentUtils
										.getDoctorSchemeAndMemoIntent(YuyueNoticeActivity.this);
							}
							intent.putExtra("deptid",
									SaveDataGlobal.getString("deptid", null));
							intent.putExtra("docId",
									getIntent().getStringExtra("docId"));
							intent.putExtra("docName",
									getIntent().getStringExtra("docName"));
							intent.putExtra("pltHosId", getIntent()
									.getStringExtra("schId"));
							intent.putExtra("categor",
									getIntent().getStringExtra("categor"));
							intent.putExtra("flag", "1");
							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
					getCaptcha();
				}
			}
			if (iCode == QUERY_DOCTOR_LIST2 && jsonObj != null) {
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					if (data != null) {
						JSONArray jsonArray = JsonUtil.convertJsonArry(data,
								"dataList");
						try {
							jsonArray.getJSONObject(0);
							Intent intent;
							if (HospitalConfig.isH301()) {
								intent = new Intent(YuyueNoticeActivity.this,
										DoctorSchemeAndMemoOf301.class);
							} else {
								intent = ActivityIntentUtils
										.getDoctorSchemeAndMemoIntent(YuyueNoticeActivity.this);
							}
							intent.putExtra("deptid",
									SaveDataGlobal.getString("deptid", null));
							intent.putExtra("docId",
									getIntent().getStringExtra("docId"));
							intent.putExtra("docName",
									getIntent().getStringExtra("docName"));
							intent.putExtra("pltHosId", getIntent()
									.getStringExtra("schId"));
							intent.putExtra("categor",
									getIntent().getStringExtra("categor"));
							intent.putExtra("flag", "1");
							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				} else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
					getCaptcha();
				} else {
					String message = JsonUtil.getStr(jsonObj, "messageOut");
					if (StringUtil.isNotEmpty(message)) {
						alertMyDialog(message);
					} else {
						alertMyDialog("网络不稳定，请稍后重试！");

					}
				}
			}
		}
	};

	public boolean isAccept() {
		// Only the exact tag "un_choose" blocks; "choose" or a null tag both count as accepted.
		if ("un_choose".equals(agree_lay.getTag())) {
			alertMyDialog(getString(R.string.info_yuyue_agree_tip));
			return false;
		} else {

			return true;
		}
	}

	/**
	 * Builds the doctor-list request from hosId, isFlexible, sysCode and the stored "deptid"
	 * (empty string if unset). code comes back as iCode so oLsner2 knows which branch handles the
	 * reply. A JSONException is swallowed, and the dialog is not shown in that case.
	 */
	public void setParams(String funcode, int code, String sign) {

		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {

			paramJSON.put("hosId", hosId);
			if (sign.equals(Constant.REGISTER_SIGN_TYPE.ELASTIC_CLINIC
					.getValue())) {
				paramJSON.put("isFlexible", "0");
			} else {
				paramJSON.put("isFlexible", "1");
			}
			paramJSON.put("sysCode",
					SaveDataGlobal.getString("sysCode", null));
			paramJSON.put("deptId", SaveDataGlobal.getString("deptid", ""));

			processObj.showDialog(this, "正在查询中...", cLsner);
			sockMngObj2.startAsyncTask(funcode, paramJSON.toString(),
					SaveDataGlobal.getString("token", ""), oLsner2,
					code);

		} catch (JSONException e) {

		}
	}

	// 进度框事件监听器
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			// Cancels the pending request and dismisses the dialog, so oLsner2 is not expected to
			// run for it.
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	/**
	 * Empty fromWhere clears "deptid" and "departName" and goes to department selection. Otherwise
	 * it targets the doctor schedule screen, adds doctor extras for "doctor", "specialDoc" and
	 * "1", and for "2", "area" or "12" switches to the future schedule screen with a functionCode
	 * derived from the stored "sign".
	 */
	private Intent nextActivity(String fromWhere) {
		Intent intent = new Intent();
		Class destinationClass;
		if (TextUtils.isEmpty(fromWhere)) {
			SaveDataGlobal.putString("deptid", null);
			SaveDataGlobal.putString("departName", null);
			if (HospitalConfig.isH301()) {
				destinationClass = SelectDeptBy301HosActivity.class;
			} else {
				destinationClass = SelectDeptBySingleHosActivity.class;
			}
		} else {
			if (HospitalConfig.isH301()) {
				destinationClass = DoctorSchemeAndMemoOf301.class;
			} else {
				destinationClass = ActivityIntentUtils
						.getDoctorSchemeAndMemoClass();
			}
			if ("doctor".equals(fromWhere)) {
				intent.putExtra("docId", getIntent().getStringExtra("docId"));// 医生id
				intent.putExtra("docName", getIntent()
						.getStringExtra("docName"));// 医生姓名
				intent.putExtra("fromWhere", "collectionPage");
			}
			if ("specialDoc".equals(fromWhere)) { // 专家医生
				intent.putExtra("docId", getIntent().getStringExtra("docId"));// 医生id
				intent.putExtra("docName", getIntent()
						.getStringExtra("docName"));// 医生姓名
				intent.putExtra("fromWhere", "collectionPage");
			}
			if ("1".equals(fromWhere)) { // 按照医生挂号
				intent.putExtra("docId", getIntent().getStringExtra("docId"));
				intent.putExtra("docName", getIntent().getStringExtra("docName"));
			}
			// fromWhere is non-null in this branch because TextUtils.isEmpty returned false, so
			// calling equals on it cannot throw here.
			if ("2".equals(fromWhere) || fromWhere.equals("area")
					|| fromWhere.equals("12")) {
				// The click handlers store "sign" right before calling nextActivity, so this reads
				// the type just chosen. For example, the elastic clinic entry yields functionCode
				// 100703, the same code as day registration.
				String sign = SaveDataGlobal.getString("sign", null);
				destinationClass = ActivityIntentUtils.getFutureScheduleClass();
				if (sign.equals(Constant.REGISTER_SIGN_TYPE.APPOINMENT_REGISTRATION
						.getValue())) { // 预约挂号
					intent.putExtra("functionCode", "100701");
				}
				if (sign.equals(Constant.REGISTER_SIGN_TYPE.DAY_REGISTRATION
						.getValue())) { // 当日挂号
					intent.putExtra("functionCode", "100703");
				}
				if (sign.equals(Constant.REGISTER_SIGN_TYPE.ELASTIC_CLINIC
						.getValue())) { // 弹性坐诊
					intent.putExtra("functionCode", "100703");
				}
				if (sign.equals(Constant.REGISTER_SIGN_TYPE.REALTIME_REGISTRATION
						.getValue())) { // 实时挂号
					intent.putExtra("functionCode", "100705");
				}
				if (sign.equals(Constant.REGISTER_SIGN_TYPE.APPOINMENT
						.getValue())) { // 预约
					intent.putExtra("functionCode", "100716");
				}
			}
		}
		// The destination class is chosen on every path above, so it is always assigned before
		// this call.
		intent.setClass(this, destinationClass);
		return intent;
	}

	/**
	 * 初始化
	 */
	private void initView() {

		current = (Button) findViewById(R.id.btn_now);
		future = (Button) findViewById(R.id.future);
		real_time_registration = (Button) findViewById(R.id.real_time_registration);
		make_an_appointment = (Button) findViewById(R.id.make_an_appointment);
		ll_day_registration = (LinearLayout) findViewById(R.id.ll_day_registration);
		btn_elastic_clinic = (Button) findViewById(R.id.btn_elastic_clinic);
		imageView = (ImageView) findViewById(R.id.iv_agree);
		agree_lay = (LinearLayout) findViewById(R.id.agree_lay);
		txt_tips = (TextView) findViewById(R.id.txt_tips);
		wv = (WebView) this.findViewById(R.id.notice_webview);
		// JavaScript is enabled for the notice HTML loaded later from the 100501 response.
		wv.getSettings().setJavaScriptEnabled(true);
		tv2 = (TextView) findViewById(R.id.tv2);
	}

	/**
	 * 301医院的按钮名称
	 */
	private void set301ButtonText() {
		// Renames two entries for the 301 hospital only; other hospitals keep the layout labels.
		if (HospitalConfig.isH301()) {
			future.setText("挂号");
			make_an_appointment.setText("预约(针对北京医保)");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the agreement each time the screen comes to the front, so a user returning from
		// the next screen must tick it again before any entry works.
		agree_lay.setTag("un_choose");
		imageView.setBackgroundResource(R.drawable.ic_un_agree);

		// Reapplies the visibility stored as "signtype" in onCreate. The digit order differs from
		// onCreate, but each check is independent, so the result is the same.
		String paramValue = SaveDataGlobal.getString("signtype", null);
		if (StringUtil.isNotEmpty(paramValue)) {
			if (paramValue.contains("2")) {
				setViewVisiableBySynchronization(ll_day_registration);
			} else {
				setViewGoneBySynchronization(ll_day_registration);
			}
			if (paramValue.contains("1")) {
				setViewVisiableBySynchronization(future);
			} else {
				setViewGoneBySynchronization(future);
			}
			if (paramValue.contains("3")) {
				setViewVisiableBySynchronization(real_time_registration);
			} else {
				setViewGoneBySynchronization(real_time_registration);
			}
			if (paramValue.contains("4")) {
				setViewVisiableBySynchronization(make_an_appointment);
			} else {
				setViewGoneBySynchronization(make_an_appointment);
			}
			if (paramValue.contains("5")) {
				setViewVisiableBySynchronization(btn_elastic_clinic);
			} else {
				setViewGoneBySynchronization(btn_elastic_clinic);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 1 for request 46 clears the stored "sign" and closes this screen too.
		// Any other result passes straight to the superclass.
		if (resultCode == 1 && requestCode == 46) {
			SaveDataGlobal.putString("sign", null);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press finishes the activity, and the event is still passed to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
