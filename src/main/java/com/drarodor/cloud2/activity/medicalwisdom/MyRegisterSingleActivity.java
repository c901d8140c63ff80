/*
 * Lists the signed-in user's registration records and refreshes them on several triggers.
 * onResume, doMethod and a 201 result from a child screen each check the network and call
 * queryRegisterNumber. That method shows a cancellable progress dialog and posts an asynchronous
 * request tagged with registerCode. The oLsner2 callback rebuilds registerList, the same list
 * instance handed to OrderRecordAdapter2, then notifies the adapter and switches between the list
 * and the empty-state text. Rating a record opens an evaluation screen for request code 200, and
 * the history icon opens RegisteredInPreviousYearsActivity.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* @description：挂号记录
*/
public class MyRegisterSingleActivity extends BaseActivity implements ActivityCallBrige.OnMethodCallback, OrderRecordAdapter2.RateClick {
	/**
	 * Request code sent with every query and compared with iCode in oLsner2, so only responses to
	 * this query update the list.
	 */
	private static int registerCode = 2;
	private ImageView img_backindex;
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	/**
	 * Held here so cLsner can cancel the task that queryRegisterNumber started.
	 */
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
	// 所有挂号
	private MyListView lv_all_list = null;
	// 无数据提示
	private TextView nodata;
	private ShutanMapListen shutanMapListen;

	/**
	 * Built over registerList in onCreate; registerList is cleared and refilled in place and never
	 * replaced, so notifyDataSetChanged is enough to refresh the view.
	 */
	private OrderRecordAdapter2 regAdapter = null;
	// 所有挂号记录信息
	private final ArrayList<OrderRecordInfo> registerList = new ArrayList<OrderRecordInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myregister_single_layout);
		setTitle("我的挂号");
		shutanMapListen = new ShutanMapListen();
		// Registered with this activity here and unregistered in onDestroy; the two calls must
		// stay paired.
		shutanMapListen.registerListen(this);
		lv_all_list = (MyListView) findViewById(R.id.lv_all_list);
		nodata = (TextView) findViewById(R.id.nodata);
		nodata.setText("未查询到您的挂号记录！");
		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		img_backindex=(ImageView)findViewById(R.id.img_backindex);
		regAdapter = new OrderRecordAdapter2(this,this, registerList, this);
		lv_all_list.setAdapter(regAdapter);
		iv_backtitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		img_backindex.setImageResource(R.drawable.ic_history);
		// The history icon, shown on the title bar, leads to records from previous years.
		setViewVisiableBySynchronization(img_backindex);
		img_backindex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyRegisterSingleActivity.this,
						RegisteredInPreviousYearsActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume runs on first display and on every return to the foreground, so the list is
		// re-queried each time the screen comes back.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		// 查询挂号清单
		queryRegisterNumber();
	}

	// 挂号记录查询回调
	AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {

		@Override
		public void onDataRecv(String paramJSON, int iCode) {
			JSONObject jsonObject = JsonUtil.convertJsonObj(paramJSON);
			// The progress dialog is dismissed before any branch, so it closes on success and on
			// failure alike.
			if (iCode == registerCode) {
				processObj.dismissDialog();
				if ("0".equals(JsonUtil.getStr(jsonObject, "code"))) {// 成功时返回code是0

					// 清空
					if (registerList != null && registerList.size() > 0) {
						registerList.clear();
					}
					// Old records were cleared just above, so a missing or empty data.list ends
					// with an empty adapter and the empty-state text.
					JSONArray dataArray = JsonUtil.convertJsonArry(
							JsonUtil.getJsonObj(jsonObject, "data"), "list");
					if (dataArray != null && dataArray.length() > 0) {
						// 初始化数据
						// 展示区域
						setViewVisiableBySynchronization(lv_all_list);
						setViewGoneBySynchronization(nodata);
						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject jsonObj = JsonUtil.convertJsonObj(
									dataArray, i);
							OrderRecordInfo order = new OrderRecordInfo();

							String docname = JsonUtil.getStr(jsonObj,
									"docName");
							String deptname = JsonUtil.getStr(jsonObj,
									"deptName");
							String hosname = JsonUtil
									.getStr(jsonObj, "hosName");
							
							String registerType=JsonUtil.getStr(jsonObj, "registerType");

							String dateTime = JsonUtil.getStr(jsonObj,
									"appointmentDate");

							String timeDetail = JsonUtil.getStr(jsonObj,
									"appointmentTime");
							
							String appointmentNumber = JsonUtil.getStr(jsonObj,
									"appointmentNumber");
							String ampm = JsonUtil.getStr(jsonObj,
									"ampm");		

							String orderStatus = JsonUtil.getStr(jsonObj,
									"orderStatus");
							
							String orderId=JsonUtil.getStr(jsonObj,"orderId");
							
							String hosOrderId=JsonUtil.getStr(jsonObj,"hosOrderId");
							
							String hosId=JsonUtil.getStr(jsonObj,"hosId");
							
							String ifEvaluate=JsonUtil.getStr(jsonObj,"ifEvaluate");

							String ifAlreadyEvaluate = JsonUtil.getStr(jsonObj,"ifAlreadyEvaluate");

							String autoRefund = JsonUtil.getStr(jsonObj,"autoRefund");
							String visitingArea = JsonUtil.getStr(jsonObj,"visitingArea");
							// ampm is converted through StringAction.getAmPm before it is appended
							// to the date string.
							ampm=StringAction.getAmPm(ampm);
							// appointmentDate must have at least eight characters, split 4/2/2:
							// for example "12345678" with a converted ampm X becomes "1234/56/78
							// X  ". An empty value is stored unformatted.
							if (StringUtil.isNotEmpty(dateTime)) {
								dateTime = dateTime.subSequence(0, 4) + "/"
										+ dateTime.substring(4, 6) + "/"
										+ dateTime.subSequence(6, 8)+"  " + ampm+"  ";
							}
							order.setOrderId(orderId);
							order.setDepName(deptname);
							order.setDoName(docname);
							order.setHospName(hosname);
							order.setRegisterType(registerType);
							order.setOrderDate(dateTime);
							order.setOrderState(orderStatus);
							order.setAppointmentNumber(appointmentNumber);
							// appointmentTime is stored through setOrderGenerateTime, not as part
							// of the order date.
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
					// Runs after both the filled and the empty branch, so cleared results also
					// reach the list view.
					regAdapter.notifyDataSetChanged();
				} else if (JsonUtil.getStr(jsonObject, "code").equals("501")) {
					// A 501 code makes the activity call getCaptcha instead of updating the list.
					getCaptcha();
				} else {
					// Other codes show the empty-state text but leave registerList and the list
					// view as they were.
					setViewVisiableBySynchronization(nodata);
				}
			}
		}
	};

	/**
	 * 查询挂号清单
	 */
	private JSONObject queryRegisterNumber() {
		// The method always returns null; the records arrive asynchronously in oLsner2.
		JSONObject resultJSON = null;
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("sysCode",SaveDataGlobal.getString("sysCode", null));
			paramJson.put("psnId", SaveDataGlobal.getString("psnId", null));
			paramJson.put("appImei", SaveDataGlobal.getString("deviceId", null));
			// The dialog is shown before the request and is closed either by oLsner2 or by cLsner
			// when the user cancels.
			processObj.showDialog(MyRegisterSingleActivity.this, "正在查询中...", cLsner);
			// An area hospital setup uses service 100901 without a hospital; otherwise service
			// 100902 is used and the stored hosId is added to the parameters.
			if(HospitalConfig.isAreaHos())
			{
				sockMngObj2.startAsyncTask(
						"100901", paramJson
								.toString(), SaveDataGlobal.getString("token", null), oLsner2,
						registerCode);
			}else{
				paramJson.put("hosId",SaveDataGlobal.getString("hosId", null));
				sockMngObj2.startAsyncTask(
						"100902", paramJson
								.toString(), SaveDataGlobal.getString("token", null), oLsner2,
						registerCode);
			}
		} catch (JSONException e) {
			// Failures while building the parameters are only printed.
			e.printStackTrace();
		}
		return resultJSON;
	}

	/**
	 * 对话框
	 */
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			// Cancelling the dialog also cancels the pending query task, so its response does not
			// arrive later.
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key goes through goBack, the same path as the title-bar button, and is
		// consumed by returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void doMethod() {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		// 查询挂号清单
		queryRegisterNumber();
	}

	/**
	 * 评价回调方法
	 * 
	 * @param docInfoMap
	 *            评价的挂号信息
	 */
	@Override
	public void OnRateClick(HashMap<String, String> docInfoMap) {
		// isJkgy chooses ServiceEvaluationActivity, otherwise SatisfactionActivity; both receive
		// docInfoMap and use request code 200.
		if (HospitalConfig.isJkgy()) {
			Intent intent = new Intent();
			intent.setClass(this, ServiceEvaluationActivity.class);
			intent.putExtra("docInfoMap", docInfoMap);
			startActivityForResult(intent, 200);
		} else {
			Intent intent = new Intent();
			intent.setClass(this, SatisfactionActivity.class);
			intent.putExtra("docInfoMap", docInfoMap);
			startActivityForResult(intent, 200);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 201 triggers a reload, and requestCode is not checked, so any child
		// screen that returns 201 refreshes the list.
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
		// Clearing the field after unregistering stops a second unregister on the same object.
		if (shutanMapListen != null) {
			shutanMapListen.unregisterListen(this);
			shutanMapListen = null;
		}
	}
}
