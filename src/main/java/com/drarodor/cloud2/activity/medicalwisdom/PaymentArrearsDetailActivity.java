/*
 * Shows the itemized charges of one arrears bill in an expandable list whose group headers float
 * while scrolling. onCreate reads the bill id from the launching intent, builds the list with a
 * header row for the total, then posts one query. The reply listener refills two parallel lists:
 * one group per fee type, and one child list per group. It then refreshes the adapter and expands
 * the first group when that group has items. A progress dialog covers the request, and cancelling
 * the dialog cancels the network task.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.PaymentArrearsBillBean;
import com.drarodor.cloud2.activity.bean.PaymentArrearsBillTypeBean;
import com.drarodor.cloud2.adapter.PaymentArrearsDetailExpandListAdapter;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 欠费费用明细
 */
public class PaymentArrearsDetailActivity extends BaseActivity {

	private FloatingGroupExpandableListView fgelv_payment;
	/**
	 * Both views live in the list header inflated in initView, so they scroll with the list;
	 * tv_bill_total_cost shows the bill's total amount to pay.
	 */
	private TextView tv_bill_total_cost, tv_bill_total_cost_tip;
	
	private PaymentArrearsDetailExpandListAdapter adapter;
	private WrapperExpandableListAdapter wrapperAdapter;

	/**
	 * Parallel to arrearsBillList: entry i of arrearsBillList holds the children of group i here.
	 * Both lists are handed to the adapter in initView, so they are cleared and refilled in place
	 * rather than replaced.
	 */
	private List<PaymentArrearsBillTypeBean> arrearsBillTypeList = new ArrayList<PaymentArrearsBillTypeBean>();
	private List<List<PaymentArrearsBillBean>> arrearsBillList = new ArrayList<List<PaymentArrearsBillBean>>();
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	
	/**
	 * Request code passed to startAsyncTask and handed back to onDataRecv, which uses it to tell
	 * this reply apart.
	 */
	private static final int PAYMENT_ARREARS_DETAIL = 1;
	/**
	 * Taken from the "paymentArrearsBillId" extra; if the extra is absent it stays null and is
	 * sent as is.
	 */
	private String billId;
		/**
		 * 数据监听器
		 */
		private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
			@Override
			public void onDataRecv(String jsonStr, int iCode) {
				JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);

				if (iCode == PAYMENT_ARREARS_DETAIL) {// 查询结果
					if (jsonObj != null) {
						if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
							JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
								// Both lists are cleared before the data check, so a success reply
								// without data leaves the list empty rather than showing stale
								// rows.
								arrearsBillTypeList.clear();
								arrearsBillList.clear();
								String totalCost = JsonUtil.getStr(data, "totalAmountToPay");
								tv_bill_total_cost.setText(totalCost);
								if (data != null) {
									JSONArray array = JsonUtil.convertJsonArry(data, "billTypeList");
									if (array != null && array.length() > 0) {
										for (int i = 0; i < array.length(); i++) {
											// Elements that do not convert to an object are
											// skipped before any group is added, so the two lists
											// stay the same length.
											JSONObject typeObject = JsonUtil.convertJsonObj(array, i);
											if (typeObject != null) {
												PaymentArrearsBillTypeBean fatherBean = new PaymentArrearsBillTypeBean();
												fatherBean.setTypeCode(JsonUtil.getStr(typeObject, "typeCode"));
												fatherBean.setTypeName(JsonUtil.getStr(typeObject, "typeName"));
												fatherBean.setTotalAmountToPay(JsonUtil.getStr(typeObject, "totalAmountToPay"));
												arrearsBillTypeList.add(fatherBean);
												JSONArray childArray = JsonUtil.convertJsonArry(typeObject, "billList");
												// A type with a missing or empty billList is still
												// added as a group, with an empty child list.
												if (childArray != null && childArray.length() > 0) {
													List<PaymentArrearsBillBean> childBeanList = new ArrayList<PaymentArrearsBillBean>();
													for (int j = 0; j < childArray.length(); j++) {
														JSONObject billObject = JsonUtil.convertJsonObj(childArray, j);
														if(billObject != null){
															PaymentArrearsBillBean childBean = new PaymentArrearsBillBean();
															childBean.setBillItemAmount(JsonUtil.getStr(billObject, "billItemAmount"));
															childBean.setBillItemCost(JsonUtil.getStr(billObject, "billItemCost"));
															childBean.setBillItemName(JsonUtil.getStr(billObject, "billItemName"));
															childBean.setBillItemUnit(JsonUtil.getStr(billObject, "billItemUnit"));
															childBean.setBillItemUnitPrice(JsonUtil.getStr(billObject, "billItemUnitPrice"));
															childBean.setSeriesNo(JsonUtil.getStr(billObject, "seriesNo"));
															childBeanList.add(childBean);
														}
													}
													arrearsBillList.add(childBeanList);
												} else {
													arrearsBillList.add(new ArrayList<PaymentArrearsBillBean>());
												}
											}
										}
									}
								}
								// The adapter reads the shared lists directly, so this
								// notification is all that is needed to redraw them.
								adapter.notifyDataSetChanged();
								// Opens the first group only when it has at least one bill; for
								// example, if the first type's billList is empty, every group
								// stays collapsed.
								if(arrearsBillTypeList != null && arrearsBillList != null
										&& arrearsBillTypeList.size() > 0 && arrearsBillList.size() > 0
										&& arrearsBillList.get(0) != null && arrearsBillList.get(0).size()>0
										&& wrapperAdapter.getGroupCount() > 0){
									fgelv_payment.expandGroup(0);
								}
						} else {
							// Code "501" sends the user through getCaptcha; any other non-"0" code
							// shows messageOut, and nothing is shown when it is null or empty.
							if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
								getCaptcha();
							} else {
								String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
								if(messageOut!=null&&!messageOut.equals("")){
									alertMyDialog(messageOut);
								}
							}
						}
					}
				}		
				// Runs for every reply, including unparseable ones and other request codes, so the
				// dialog never stays open after a response.
				processObj.dismissDialog();// 取消进度提示框
			}
		};
		/**
		 * 进度条监听器
		 */
		private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
			@Override
			public void onCancelled() {
				// Aborts the in-flight query when the user cancels the progress dialog.
				sockMngObj2.cancelAsyncTask();
				processObj.dismissDialog();
			}
		};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_arrears_detail);
		billId = getIntent().getStringExtra("paymentArrearsBillId");
		setTitle("费用明细");
		initView();
		// Must run after initView, because the reply listener writes to tv_bill_total_cost and the
		// adapter that initView creates.
		queryPaymentArrearsDetail();
	}

	private void initView() {
		fgelv_payment = (FloatingGroupExpandableListView) findViewById(R.id.fgelv_payment);
		LayoutInflater inflater = getLayoutInflater();
		// Inflated with attachToRoot false, because addHeaderView attaches it to the list.
		View listHeader = inflater.inflate(R.layout.ll_daily_expense_list_header,  fgelv_payment, false);
		tv_bill_total_cost_tip = (TextView) listHeader.findViewById(R.id.tv_bill_total_cost_tip);
		tv_bill_total_cost = (TextView) listHeader.findViewById(R.id.tv_bill_total_cost);
		// Added before setAdapter, the order that ListView requires on older Android versions.
		fgelv_payment.addHeaderView(listHeader);
		tv_bill_total_cost_tip.setText("费用金额");
		adapter = new PaymentArrearsDetailExpandListAdapter(this, arrearsBillTypeList, arrearsBillList);
		// The floating-group list is given the wrapper around the adapter, so group counts are
		// read through wrapperAdapter.
		wrapperAdapter = new WrapperExpandableListAdapter(adapter);
		fgelv_payment.setAdapter(wrapperAdapter);
	}
	
	/**
	 * Fills the two lists with fixed sample groups and a fixed total, then refreshes and expands
	 * the same way the reply listener does.
	 */
	private void initData(){
		// 假数据
		arrearsBillTypeList.clear();
		arrearsBillList.clear();
		tv_bill_total_cost.setText("71.02");
		PaymentArrearsBillTypeBean typeBean = new PaymentArrearsBillTypeBean();
		typeBean.setTypeName("注射费");
		typeBean.setTotalAmountToPay("47.25");
		List<PaymentArrearsBillBean> billList = new ArrayList<PaymentArrearsBillBean>();
		PaymentArrearsBillBean billBean = new PaymentArrearsBillBean();
		billBean.setBillItemAmount("5");
		billBean.setBillItemName("XXXXX");
		billBean.setBillItemCost("11.35");
		billBean.setBillItemUnit("支");
		billBean.setBillItemUnitPrice("2.270");
		billList.add(billBean);
		billBean = new PaymentArrearsBillBean();
		billBean.setBillItemAmount("1");
		billBean.setBillItemName("XXXXX1");
		billBean.setBillItemCost("8.00");
		billBean.setBillItemUnit("支");
		billBean.setBillItemUnitPrice("8.000");
		billList.add(billBean);
		billBean = new PaymentArrearsBillBean();
		billBean.setBillItemAmount("1");
		billBean.setBillItemName("XXXXX2");
		billBean.setBillItemCost("20.00");
		billBean.setBillItemUnit("支");
		billBean.setBillItemUnitPrice("20.000");
		billList.add(billBean);
		billBean = new PaymentArrearsBillBean();
		billBean.setBillItemAmount("1");
		billBean.setBillItemName("XXXXX3");
		billBean.setBillItemCost("5.00");
		billBean.setBillItemUnit("支");
		billBean.setBillItemUnitPrice("5.000");
		billList.add(billBean);
		billBean = new PaymentArrearsBillBean();
		billBean.setBillItemAmount("1");
		billBean.setBillItemName("XXXXX4");
		billBean.setBillItemCost("3.00");
		billBean.setBillItemUnit("支");
		billBean.setBillItemUnitPrice("3.000");
		billList.add(billBean);
		
		typeBean = new PaymentArrearsBillTypeBean();
		typeBean.setTypeName("西药费");
		typeBean.setTotalAmountToPay("18.75");
		arrearsBillList.add(billList);
		arrearsBillTypeList.add(typeBean);
		billList = new ArrayList<PaymentArrearsBillBean>();
		billBean = new PaymentArrearsBillBean();
		billBean.setBillItemAmount("1");
		billBean.setBillItemName("XXXXX");
		billBean.setBillItemCost("11.75");
		billBean.setBillItemUnit("合");
		billBean.setBillItemUnitPrice("11.750");
		billList.add(billBean);
		billBean = new PaymentArrearsBillBean();
		billBean.setBillItemAmount("1");
		billBean.setBillItemName("XXXXXXXXXX");
		billBean.setBillItemCost("7.00");
		billBean.setBillItemUnit("合");
		billBean.setBillItemUnitPrice("7.000");
		billList.add(billBean);
		arrearsBillList.add(billList);
		arrearsBillTypeList.add(typeBean);
		// Same expansion rule as in the reply listener: the first group opens only if it has
		// children.
		adapter.notifyDataSetChanged();
		if(arrearsBillTypeList != null && arrearsBillList != null
				&& arrearsBillTypeList.size() > 0 && arrearsBillList.size() > 0
				&& arrearsBillList.get(0) != null && arrearsBillList.get(0).size()>0
				&& wrapperAdapter.getGroupCount() > 0){
			fgelv_payment.expandGroup(0);
		}
	}
	
	/***
	 * 查询欠费费用明细
	 */
	private void queryPaymentArrearsDetail() {
		// Without a network connection, only a toast is shown; no dialog opens, and the list stays
		// empty.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		try {
			JSONObject paramJSON = new JSONObject();
			// Session values are read from SaveDataGlobal and default to empty strings when unset.
			paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
			paramJSON.put("idCard", SaveDataGlobal.getString("idcard", ""));
			paramJSON.put("billId", billId);

			// The dialog opens before the request starts, so its cancel listener can abort the
			// task; transaction "120103" is posted with the stored token, and the reply comes back
			// tagged PAYMENT_ARREARS_DETAIL.
			processObj.showDialog(this, "获取数据中...", cLsner); // 显示进度提示框
			// 请求网络:
			sockMngObj2.startAsyncTask("120103", paramJSON.toString(),
					SaveDataGlobal.getString("token", ""), oLsner2, PAYMENT_ARREARS_DETAIL);
		} catch (JSONException e) {
		}
	}
	
}
