/*
 * Shows the checkup orders for the card id stored in SaveDataGlobal. Each resume with network
 * available runs queryData, which shows a cancellable progress dialog and posts request "102407".
 * oLsner2 later rebuilds orderList from the response's data.orderList array and refreshes the
 * adapter. The adapter holds this same list instance, so the list is cleared and refilled in place
 * rather than replaced. The title back button and the hardware back key both finish the screen
 * when the fromWhere extra is non-empty, and otherwise call goBack.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.PhysicalOrderBean;
import com.drarodor.cloud2.adapter.PhysicalOrderListAdapter;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体检订单列表
 * @ClassName: PhysicalOrderListActivity
 */
public class PhysicalOrderListActivity extends BaseActivity {
	/**
	 * Request code passed to startAsyncTask and compared in onDataRecv, so only the order query's
	 * response is handled there.
	 */
	private static int LOADDATA = 1;
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
	private MyListView lv_physical_order_list = null;
	private PhysicalOrderListAdapter orderAdapter = null;
	/**
	 * Final because the adapter keeps this reference; replacing the list would leave the adapter
	 * showing stale data.
	 */
	private final ArrayList<PhysicalOrderBean> orderList = new ArrayList<PhysicalOrderBean>();
	private TextView nodata;
	/**
	 * Non-empty when the caller passed a "fromWhere" extra; it decides between finish() and
	 * goBack() on back.
	 */
	private String fromWhere;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.physical_order_list_layout);

		setTitle("体检订单");
		fromWhere = getIntent().getStringExtra("fromWhere");
		lv_physical_order_list = (MyListView) findViewById(R.id.lv_physical_order_list);
		nodata = ((TextView) findViewById(R.id.nodata));
		nodata.setText("当前无订单");
		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		orderAdapter = new PhysicalOrderListAdapter(this, orderList);
		lv_physical_order_list.setAdapter(orderAdapter);
		iv_backtitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtil.isNotEmpty(fromWhere)) {
					finish();
				} else {
					goBack();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Without network only a toast appears and no request is sent, so the list keeps whatever
		// it showed before.
		if (NetworkUtil.checkNetworkAvailable(this) == false) {
			showToast(getString(R.string.no_network));
			return;
		}
		// Runs on every resume, so returning from another screen reloads the orders.
		queryData();

	}

	/**
	 * 请求后台数据
	 */
	private JSONObject queryData() {
		// The result arrives asynchronously through oLsner2, so the returned value is always null.
		JSONObject resultJSON = null;
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("sysCode", SaveDataGlobal.getString("sysCode", null));
			paramJson.put("hosId", SaveDataGlobal.getString("hosId", null));
			paramJson.put("cardId", SaveDataGlobal.getString("idcard", null));
			// The dialog is shown before the task starts; cancelling it runs cLsner, which cancels
			// the task.
			processObj.showDialog(PhysicalOrderListActivity.this, "正在查询中...",
					cLsner);
			// The stored token goes with the request, and LOADDATA tags the response for oLsner2.
			sockMngObj2.startAsyncTask("102407", paramJson.toString(),
					SaveDataGlobal.getString("token", null), oLsner2, LOADDATA);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return resultJSON;
	}

	AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String paramJSON, int iCode) {
			JSONObject jsonObject = JsonUtil.convertJsonObj(paramJSON);
			if (iCode == LOADDATA) {
				// The progress dialog is dismissed only here or in cLsner, so any response with
				// this code closes it.
				processObj.dismissDialog();
				if ("0".equals(JsonUtil.getStr(jsonObject, "code"))) {
					// Clearing before refilling stops repeated resumes from stacking duplicate
					// orders.
					if (orderList != null && orderList.size() > 0) {
						orderList.clear();
					}

					// Orders sit at data.orderList; a missing data object or array is handled by
					// the null check below.
					JSONArray array = JsonUtil.convertJsonArry(
							JsonUtil.getJsonObj(jsonObject, "data"),
							"orderList");
					// A non-empty array shows the list and hides the empty text, and an empty or
					// missing array does the reverse.
					if (array != null && array.length() > 0) {
						setViewVisiableBySynchronization(lv_physical_order_list);
						setViewGoneBySynchronization(nodata);
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = JsonUtil
									.convertJsonObj(array, i);
							PhysicalOrderBean orderBean = new PhysicalOrderBean();
							String platCheckupId = JsonUtil.getStr(obj,
									"platCheckupId");
							String packageCode = JsonUtil.getStr(obj,
									"packageCode");
							String packageName = JsonUtil.getStr(obj,
									"packageName");
							String allprice = JsonUtil.getStr(obj, "allprice");
							String orderTime = JsonUtil.getStr(obj, "orderTime");
							String ampm = JsonUtil.getStr(obj, "ampm");
							String resDate = JsonUtil.getStr(obj, "resDate");
							// The server key is "orderStatus" but it is stored as the bean's
							// orderState.
							String orderState = JsonUtil.getStr(obj,
									"orderStatus");
							// The raw ampm value is converted by StringAction.getAmPm before it is
							// stored.
							ampm = StringAction.getAmPm(ampm);
							orderBean.setPlatCheckupId(platCheckupId);
							orderBean.setPackageName(packageName);
							orderBean.setPackageCode(packageCode);
							orderBean.setAllprice(allprice);
							orderBean.setOrderTime(orderTime);
							orderBean.setAmpm(ampm);
							orderBean.setResDate(resDate);
							orderBean.setOrderState(orderState);
							orderList.add(orderBean);
						}

					} else {
						setViewVisiableBySynchronization(nodata);
						setViewGoneBySynchronization(lv_physical_order_list);
					}
					// Called after both branches, so a list cleared by an empty response also
					// disappears from the adapter.
					orderAdapter.notifyDataSetChanged();

				} else if (JsonUtil.getStr(jsonObject, "code").equals("501")) {
					// Code "501" leads to getCaptcha instead of showing the list.
					getCaptcha();
				} else {
					// For other codes only the empty text is shown; the list view and its previous
					// entries are left as they were.
					setViewVisiableBySynchronization(nodata);
				}
			}
		}

	};

	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			// The task is cancelled before the dialog closes, so a late response is not expected
			// to be delivered.
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (StringUtil.isNotEmpty(fromWhere)) {
				finish();
			} else {
				goBack();
			}
			// Returning true consumes the back key, so the default back handling in super does not
			// also run.
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

}
