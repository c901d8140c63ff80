/*
 * Lists the user's earlier registration records fetched from the server and routes rating taps to
 * an evaluation screen. The query runs in onResume, in doMethod when the ShutanMapListen callback
 * fires, and after an evaluation screen returns result 201; each path first checks the network.
 * Replies go to oLsner2, which refills registerList in place, toggles the list against the no-data
 * text and notifies regAdapter. The listener registered in onCreate is unregistered in onDestroy.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.OrderRecordInfo;
import com.drarodor.cloud2.adapter.OrderRecordAdapter2;
import com.drarodor.cloud2.common.ActivityCallBrige;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.ShutanMapListen;
import com.drarodor.cloud2.common.StringAction;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 掌上医院,往年挂号
 *
 */
public class RegisteredInPreviousYearsActivity extends BaseActivity implements
		ActivityCallBrige.OnMethodCallback,OrderRecordAdapter2.RateClick {
	/**
	 * One dialog helper per instance; queryRegisterNumber shows it and both cLsner and oLsner2
	 * dismiss through it.
	 */
	private final ProcessDlgAction processObj = new ProcessDlgAction(); // 加载圈
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();

	private MyListView lv_all_list = null;
	private OrderRecordAdapter2 regAdapter = null;
	/**
	 * Final and bound to regAdapter, so it is only cleared and refilled, never replaced.
	 */
	private final ArrayList<OrderRecordInfo> registerList = new ArrayList<OrderRecordInfo>();
	private ShutanMapListen shutanMapListen;
	private TextView nodata;
	/**
	 * Tag compared in oLsner2 so replies with any other code are skipped.
	 */
	private static int registerCode = 2;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myregister_single_layout);
		setTitle("往年挂号");

		shutanMapListen = new ShutanMapListen();
		// Registers this activity as the OnMethodCallback target; paired with unregisterListen in
		// onDestroy.
		shutanMapListen.registerListen(this);
		lv_all_list = (MyListView) findViewById(R.id.lv_all_list);
		nodata = (TextView) findViewById(R.id.nodata);
		nodata.setText("未查询到您的往年挂号记录！");
		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		// Binds the shared registerList; the adapter renders whatever oLsner2 leaves in it.
		regAdapter = new OrderRecordAdapter2(this, this, registerList,this);
		lv_all_list.setAdapter(regAdapter);

		iv_backtitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}

		queryRegisterNumber();
	}

	private JSONObject queryRegisterNumber() {
		JSONObject resultJSON = null;
		JSONObject paramJson = new JSONObject();
		try {
			paramJson
					.put("sysCode", SaveDataGlobal.getString("sysCode", null));
			paramJson.put("psnId", SaveDataGlobal.getString("psnId", null));
			paramJson.put("appImei", SaveDataGlobal.getString("deviceId", null));
			paramJson.put("isRegisteredInPreviousYears", "0");
			processObj.showDialog(RegisteredInPreviousYearsActivity.this,
					"正在查询中...", cLsner);
			// Area-hospital builds send command "100901" with no hospital; otherwise "100902" is
			// sent with the stored hosId added. Both replies reach the same listener under the
			// same tag.
			if (HospitalConfig.isAreaHos()) {
				sockMngObj2.startAsyncTask("100901", paramJson.toString(),
						SaveDataGlobal.getString("token", null), oLsner2,
						registerCode);// 请求号
			} else {
				paramJson
						.put("hosId", SaveDataGlobal.getString("hosId", null));
				sockMngObj2.startAsyncTask("100902", paramJson.toString(),
						SaveDataGlobal.getString("token", null), oLsner2,
						registerCode);// 请求号
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultJSON;
	}

	AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
		public void onDataRecv(String paramJSON, int iCode) {
			JSONObject jsonObject = JsonUtil.convertJsonObj(paramJSON);
			if (iCode == registerCode) {
				processObj.dismissDialog();
				if ("0".equals(JsonUtil.getStr(jsonObject, "code"))) {
					// The list is cleared only on code "0"; on other codes the old rows stay in
					// memory while the list view is hidden.
					if (registerList != null && registerList.size() > 0) {
						registerList.clear();
					}
					JSONObject jsondata = JsonUtil.getJsonObj(jsonObject,
							"data");
					JSONArray json = JsonUtil.convertJsonArry(jsondata, "list");
					if (json != null && json.length() > 0) {
                       setViewVisiableBySynchronization(lv_all_list);
                       setViewGoneBySynchronization(nodata);
						for (int i = 0; i < json.length(); i++) {
							JSONObject jsonObj = JsonUtil.convertJsonObj(json,
									i);
							OrderRecordInfo order = new OrderRecordInfo();
							String docname = JsonUtil.getStr(jsonObj, "docName");
							String deptname = JsonUtil.getStr(jsonObj,"deptName");
							String hosname = JsonUtil.getStr(jsonObj, "hosName");
							String registerType = JsonUtil.getStr(jsonObj,"registerType");
							String dateTime = JsonUtil.getStr(jsonObj,"appointmentDate");
							String timeDetail = JsonUtil.getStr(jsonObj,"appointmentTime");
							String appointmentNumber = JsonUtil.getStr(jsonObj, "appointmentNumber");// 就诊序号
							String ampm = JsonUtil.getStr(jsonObj, "ampm");
							String orderStatus = JsonUtil.getStr(jsonObj,"orderStatus");
							String orderId = JsonUtil.getStr(jsonObj,"orderId");
							String hosOrderId = JsonUtil.getStr(jsonObj,"hosOrderId");
							String hosId = JsonUtil.getStr(jsonObj, "hosId");
							String ifEvaluate = JsonUtil.getStr(jsonObj,"ifEvaluate");
							String ifAlreadyEvaluate = JsonUtil.getStr(jsonObj,"ifAlreadyEvaluate");
							String autoRefund = JsonUtil.getStr(jsonObj, "autoRefund");
							String visitingArea = JsonUtil.getStr(jsonObj, "visitingArea");
							// appointmentDate must have at least eight characters; "12345678"
							// becomes "1234/56/78". Here the am/pm label is always appended, and
							// appointmentTime only goes to orderGenerateTime.
							dateTime=dateTime.subSequence(0, 4) + "/"+ dateTime.substring(4, 6) + "/"+ dateTime.subSequence(6, 8);
							ampm=StringAction.getAmPm(ampm);
							dateTime += "  " + ampm + "  ";
							order.setOrderId(orderId);
							order.setDepName(deptname);
							order.setDoName(docname);
							order.setHospName(hosname);
							order.setRegisterType(registerType);
							order.setOrderDate(dateTime);
							order.setOrderState(orderStatus);
							order.setAppointmentNumber(appointmentNumber);
							order.setOrderGenerateTime(timeDetail);
							order.setHospId(hosId);
							order.setIfEvaluate(ifEvaluate);
							order.setIfAlreadyEvaluate(ifAlreadyEvaluate);
							order.setHosOrderId(hosOrderId);
							order.setAutoRefund(autoRefund);
							order.setVisitingArea(visitingArea);
							registerList.add(order);

						}
					} else {
						 setViewVisiableBySynchronization(nodata);
						 setViewGoneBySynchronization(lv_all_list);
					}
					// Notified in both the filled and the empty case, so the adapter also drops
					// rows that were cleared above.
					regAdapter.notifyDataSetChanged();

				} else if (JsonUtil.getStr(jsonObject, "code").equals("501")) {// 请求号错误，重新获取请求号，自动请求
					getCaptcha();
				} else {
					// Any other code shows the no-data text and hides the list.
					setViewVisiableBySynchronization(nodata);
					setViewGoneBySynchronization(lv_all_list);
				}

			}
		}
	};
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		public void onCancelled() {
			sockMngObj2.cancelAsyncTask(); // 取消
			processObj.dismissDialog();

		}
	};

	

	
	/**
	 * The back key finishes directly and consumes the event; other keys go to the base class.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void doMethod() {// 监听
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		queryRegisterNumber();
	}

	
	@Override
	public void OnRateClick(HashMap<String, String> docInfoMap) {
		//根据地区医院判断进入哪个评价界面
		if (HospitalConfig.isJkgy()) {
			Intent intent = new Intent();
			intent.setClass(RegisteredInPreviousYearsActivity.this,
					ServiceEvaluationActivity.class);
			intent.putExtra("docInfoMap", docInfoMap);
			startActivityForResult(intent, 200);
		} else {
			Intent intent = new Intent();
			intent.setClass(RegisteredInPreviousYearsActivity.this,
					SatisfactionActivity.class);
			intent.putExtra("docInfoMap", docInfoMap);
			startActivityForResult(intent, 200);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 201 triggers a refresh; requestCode is not checked, and any other result
		// leaves the list as it is.
		if (resultCode == 201) {
			if (!NetworkUtil.checkNetworkAvailable(this)) {
				showToast(getString(R.string.no_network));
				return;
			}
			queryRegisterNumber();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the field after unregistering makes a later call skip the unregister.
		if (shutanMapListen != null) {
			shutanMapListen.unregisterListen(this);
			shutanMapListen = null;
		}
	}
}
