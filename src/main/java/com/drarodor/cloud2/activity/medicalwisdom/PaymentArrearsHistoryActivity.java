/*
 * Lists the user's past arrears bills page by page, and opens the detail screen for a tapped bill.
 * onCreate first requests the user's info to find the default card. That reply, successful or not,
 * starts the history query, and the query sends the card if one was found. Each history reply
 * appends one page, clearing the list on page 1, and uses totalPages to tell the list whether more
 * pages remain. onLoad from the list moves currentPage forward and queries again; currentPage and
 * pages are shared by the listener, the query and onLoad.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.PaymentArrearsBean;
import com.drarodor.cloud2.adapter.PaymentArrearsHistoryListAdapter;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.PaginationListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 历史欠费纪录
 */
public class PaymentArrearsHistoryActivity extends BaseActivity implements PaginationListView.OnLoadListener{

	private PaginationListView lv_payment_history;
	private TextView tv_nodata;
	
	private PaymentArrearsHistoryListAdapter adapter;
	/**
	 * cardNum and cardType are set from a card whose defaultFlag is "1". If several cards match,
	 * the last one in cardList wins, and if none match both stay null.
	 */
	private String cardNum;
	private String cardType;
	
	private List<PaymentArrearsBean> paymentHistoryList = new ArrayList<PaymentArrearsBean>();
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	
	// 分页功能，当前页码
	private int currentPage = 1;
	// 总页数
	private int pages;
	
	/**
	 * Request codes handed back to onDataRecv; they separate history pages from the user-info
	 * reply.
	 */
	private static final int PAYMENT_ARREARS_HISTORY = 1;
	private static final int GET_USER_INFO = 2;
	
	// 数据监听器
	private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			// Closed first for every reply, so the history query started after the user info keeps
			// its own dialog.
			processObj.dismissDialog();// 取消进度提示框
			JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
			if (iCode == PAYMENT_ARREARS_HISTORY) {// 查询结果
				if (jsonObj != null) {
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						// Only page 1 clears the list, so later pages append to the rows already
						// shown.
						if(currentPage == 1){
							paymentHistoryList.clear();
						}
						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
						if (data != null) {
							JSONObject pager = JsonUtil.getJsonObj(data, "pager");
							if (pager != null) {
								// Example: with totalPages 3, pages 1 and 2 keep load-more
								// enabled, and page 3 marks the list as fully shown.
								pages = JsonUtil.getInt(pager, "totalPages");
								if (currentPage < pages) {
									lv_payment_history.setIsShowAll(false);
								} else {
									lv_payment_history.setIsShowAll(true);
								}
							}
							JSONArray jsonArray = JsonUtil.convertJsonArry(data, "tbpOverdueBillList");
							if (jsonArray != null && jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject subObject = JsonUtil.convertJsonObj(jsonArray, i);
									if (subObject != null) {
										PaymentArrearsBean childBean = new PaymentArrearsBean();
										childBean.setAmountToPay((float) JsonUtil.getDouble(subObject, "amountToPay"));
										childBean.setBillCost((float) JsonUtil.getDouble(subObject, "billCost"));
										childBean.setBillDateTime(JsonUtil.getStr(subObject, "billDateTime"));
										childBean.setBillId(JsonUtil.getStr(subObject, "billId"));
										childBean.setBillOrgCode(JsonUtil.getStr(subObject, "billOrgCode"));
										childBean.setBillOrgName(JsonUtil.getStr(subObject, "billOrgName"));
										childBean.setLateFee((float) JsonUtil.getDouble(subObject, "lateFee"));
										paymentHistoryList.add(childBean);
									}
								}
								adapter.notifyDataSetChanged();
							} else {
								// The empty view is set only when a reply brings no rows; initView
								// starts with none, so "no data" is not shown during the first
								// load.
								lv_payment_history.setEmptyView(tv_nodata);
							}
						} else {
							lv_payment_history.setEmptyView(tv_nodata);
						}
					} else {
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
			} else if (iCode == GET_USER_INFO) {
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					if (data !=null) {
						JSONArray cardArray = JsonUtil.convertJsonArry(data, "cardList");
						if (cardArray != null && cardArray.length() > 0) {
							for (int i = 0; i < cardArray.length(); i++) {
								JSONObject obj;
								try {
									obj = cardArray.getJSONObject(i);
									String defaultFlag = JsonUtil.getStr(obj, "defaultFlag");
									// No break here, so a later default card overwrites an earlier
									// one.
									if(defaultFlag!=null&&defaultFlag.equals("1")){
										cardNum = JsonUtil.getStr(obj, "cardNumber");
										cardType = JsonUtil.getStr(obj, "cardType");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}	
							}
						}
					}
				} else {
					if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
						getCaptcha();
					}else{
						String message = JsonUtil.getStr(jsonObj, "messageOut");
						if (StringUtil.isNotEmpty(message)) {
							alertMyDialog(message);
						} else {
							alertMyDialog("网络不稳定，请稍后重试！");
						}
					}
				}
				// Runs whatever the user-info reply said, so the history still loads, without card
				// fields, when the info request fails.
				queryPaymentArrearsHistory();
			}
		}
	};
	// 进度条监听器
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_arrears_history);
		setTitle("历史缴费纪录");
		initView();
		getUserInfo();
	}

	private void initView() {
		lv_payment_history = (PaginationListView) findViewById(R.id.lv_payment_history);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		adapter = new PaymentArrearsHistoryListAdapter(this, paymentHistoryList);
		lv_payment_history.setAdapter(adapter);
		lv_payment_history.setEmptyView(null);
		// 设置监听接口,用于加载更多数据
		lv_payment_history.setOnLoadListener(this);
		// More pages are disabled until a pager reply reports that currentPage is below
		// totalPages.
		lv_payment_history.setIsShowAll(true);
		lv_payment_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PaymentArrearsBean paymentArrearsBean = paymentHistoryList.get(position);
				Intent intent = new Intent(PaymentArrearsHistoryActivity.this,PaymentArrearsDetailActivity.class);
				// The key must match the extra that PaymentArrearsDetailActivity reads in
				// onCreate.
				intent.putExtra("paymentArrearsBillId", paymentArrearsBean.getBillId());
				startActivity(intent);
			}
		});
	}
	
	/***
	 * 获取默认就诊人信息
	 */
	private void getUserInfo() {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
			// Unlike the other session values, sysCode defaults to null when unset.
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
			processObj.showDialog(this, "查询中...", cLsner); // 显示进度提示框
			// 请求网络:
			sockMngObj2.startAsyncTask("100203", paramJSON.toString(),
					SaveDataGlobal.getString("token", ""), oLsner2, GET_USER_INFO);
		} catch (JSONException e) {
		}
	}
	
	/***
	 * 查询欠费历史纪录
	 */
	private void queryPaymentArrearsHistory() {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			// Undoes the increment made by onLoad and ends the list's loading state; on page 1 no
			// load-more is in progress, so nothing needs undoing.
			if (currentPage != 1) {
				currentPage--;
				lv_payment_history.loadComplete();
			}
			return;
		}
		try {
			JSONObject paramJSON = new JSONObject();
			paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
			paramJSON.put("idCard", SaveDataGlobal.getString("idcard", ""));
			// Card type and number are both sent as empty strings unless a default card number was
			// found.
			paramJSON.put("cardType", TextUtils.isEmpty(cardNum)?"":cardType);
			paramJSON.put("cardNumber", TextUtils.isEmpty(cardNum)?"":cardNum);
			paramJSON.put("currentPage", currentPage);// 当前页码
			paramJSON.put("pageSize", 15);// 分页大小

			// Each page requests 15 rows through transaction "120104"; the reply is handled under
			// PAYMENT_ARREARS_HISTORY.
			processObj.showDialog(this, "获取数据中...", cLsner); // 显示进度提示框
			// 请求网络:
			sockMngObj2.startAsyncTask("120104", paramJSON.toString(),
					SaveDataGlobal.getString("token", ""), oLsner2, PAYMENT_ARREARS_HISTORY);
		} catch (JSONException e) {
		}
	}

	@Override
	public void onLoad() {
		// Called by the list when the user scrolls for more. Once the last known page is reached,
		// it only ends the loading state, so no further request is made.
		if (currentPage < pages) {
			currentPage++;
			queryPaymentArrearsHistory();
		}else {
			lv_payment_history.loadComplete();
		}
	}
}
