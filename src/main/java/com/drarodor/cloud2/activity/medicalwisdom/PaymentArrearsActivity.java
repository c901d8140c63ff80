/*
 * Lists the user's unpaid bills and lets them open, pay or look up past bills. onCreate starts the
 * card lookup (request "100203"). The reply keeps the card flagged as default in cardNum and
 * cardType, then always starts the bill query (request "120102"). Both replies arrive in oLsner2
 * and are told apart by their task code. The bill reply rebuilds arrearsList, the list the adapter
 * draws from, and switches between the list and the no-data view. After the payment page returns,
 * onActivityResult either closes this screen and opens the bill history, or runs the whole chain
 * again.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.PaymentArrearsBean;
import com.drarodor.cloud2.adapter.PaymentArrearsListAdapter;
import com.drarodor.cloud2.common.ActivityType;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentArrearsActivity extends BaseActivity {

	// 任务号
	private static final int PAYMENT_ARREARS_LIST = 1;
	/**
	 * Task codes returned as iCode in oLsner2 to tell the card lookup from the bill query.
	 */
	private static final int GET_USER_INFO = 2;
	private static final int PAY_REQUEST_CODE = 0x33;
	public static final int PAY_RESULT_CODE = 0x44;

	private final ProcessDlgAction processObj = new ProcessDlgAction();

	private ImageView iv_history; // 右上角历史查询账单按钮
	/**
	 * The adapter keeps this same list instance, so replies clear and refill it in place and then
	 * call notifyDataSetChanged; assigning a new list would leave the adapter showing the old one.
	 */
	private List<PaymentArrearsBean> arrearsList = new ArrayList<PaymentArrearsBean>();
	private PaymentArrearsListAdapter adapter;
	private TextView tv_nodata;
	private ListView lv_payment;
	/**
	 * cardNum and cardType stay null until a card-lookup reply contains a card with defaultFlag
	 * "1".
	 */
	private String cardNum;// 诊疗卡编号
	private String cardType;// 诊疗卡类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_arrears);
		setTitle("欠费缴费");
		initView();
		getUserInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		iv_history = (ImageView) findViewById(R.id.iv_img);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		lv_payment = (ListView) findViewById(R.id.lv_payment);
		iv_history.setImageResource(R.drawable.ic_history);
		iv_history.setVisibility(View.VISIBLE);
		iv_history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If tapped before a default card is found, the history screen receives null card
				// extras.
				Intent intent = new Intent(PaymentArrearsActivity.this, PaymentArrearsHistoryActivity.class);
				intent.putExtra("visitCardNum", cardNum);
				intent.putExtra("visitCardType", cardType);
				startActivity(intent);
			}
		});
		adapter = new PaymentArrearsListAdapter(this, arrearsList, new PaymentArrearsListAdapter.PaymentArrearsListListener() {
			@Override
			public void toPay(int position) {
				PaymentArrearsBean paymentArrearsBean = arrearsList.get(position);
				// PAYMENT_ARREARS_ORDER must match the check in onActivityResult, which reacts to the
				// payment page's result.
				ToPayWebActivity.newInstance(PaymentArrearsActivity.this,
						paymentArrearsBean.getBillId(), Constant.PAY_WEB_TYPE.PAYMENTARREARS.getValue(),
						SaveDataGlobal.getString("HRREN_PAYFOR_URL", "", ""),
						ActivityType.PAYMENT_ARREARS_ORDER);
			}
		});
		lv_payment.setAdapter(adapter);
		lv_payment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Only the bill id is passed; the detail screen works from that id alone.
				PaymentArrearsBean paymentArrearsBean = arrearsList.get(position);
				Intent intent = new Intent(PaymentArrearsActivity.this, PaymentArrearsDetailActivity.class);
				intent.putExtra("paymentArrearsBillId", paymentArrearsBean.getBillId());
				startActivity(intent);
			}
		});
	}

	/*
	 * 获取用户信息（100203），取默认诊疗卡
	 */
	private void getUserInfo() {
		// With no network the toast is shown and nothing else runs, so the bill query is skipped
		// too.
		if (NetworkUtil.checkNetworkAvailable(this) == false) {
			showToast(getString(R.string.no_network));
			return;
		}
		// 获取健康卡
		JSONObject paramJSON1 = new JSONObject();
		try {
			paramJSON1.put("psnId", SaveDataGlobal.getString("psnId", ""));
			// With no stored sysCode the default is null, and org.json's put with a null value
			// leaves the key out instead of sending "".
			paramJSON1.put("sysCode", SaveDataGlobal.getString("sysCode", null));
			// The dialog's cancel handler, cLsner, cancels the running task on sockMngObj2.
			processObj.showDialog(this, "查询中...", cLsner);
			sockMngObj2.startAsyncTask("100203", paramJSON1.toString(),
					SaveDataGlobal.getString("token", ""), oLsner2,
					GET_USER_INFO);
		} catch (JSONException e) {

		}
	}

	/**
	 * 欠费缴费列表（120102）
	 */
	private void queryPaymentArrearsList() {
		if (NetworkUtil.checkNetworkAvailable(this) == false) {
			showToast(getString(R.string.no_network));
			return;
		}
		try {
			JSONObject paramJSON = new JSONObject();
			paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
			paramJSON.put("idCard", SaveDataGlobal.getString("idcard", ""));
			paramJSON.put("patName", SaveDataGlobal.getString("name", ""));
			// Both card fields depend on cardNum: with no default card, for example cardNum null,
			// both cardType and cardNumber are sent as "".
			paramJSON.put("cardType", TextUtils.isEmpty(cardNum) ? "" : cardType);
			paramJSON.put("cardNumber", TextUtils.isEmpty(cardNum) ? "" : cardNum);
			processObj.showDialog(this, "获取数据中...", cLsner);
			sockMngObj2.startAsyncTask("120102", paramJSON.toString(),
					SaveDataGlobal.getString("token", ""), oLsner2,
					PAYMENT_ARREARS_LIST);
		} catch (JSONException e) {
		}
	}

	/**
	 * 异步任务回调函数
	 */
	private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			// Closed first for every reply, so the bill query started after the card lookup keeps
			// its own dialog.
			processObj.dismissDialog();
			JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
			if (iCode == PAYMENT_ARREARS_LIST) {
				// A reply that does not parse as JSON changes nothing; only the dialog is closed.
				if (jsonObj != null) {
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						// Clearing first means each successful reply replaces the list instead of
						// adding to it.
						arrearsList.clear();
						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
						if (data != null) {
							JSONArray array = JsonUtil.convertJsonArry(data, "tbpOverdueBillList");
							if (array != null && array.length() > 0) {
								for(int i=0; i < array.length(); i++) {
									// Array entries that are not JSON objects are skipped.
									JSONObject object = JsonUtil.convertJsonObj(array, i);
									if (object != null) {
										PaymentArrearsBean bean = new PaymentArrearsBean();
										// The amounts are read as doubles and narrowed to float
										// for the bean.
										bean.setAmountToPay((float) JsonUtil.getDouble(object, "amountToPay"));
										bean.setBillCost((float) JsonUtil.getDouble(object, "billCost"));
										bean.setBillDateTime(JsonUtil.getStr(object, "billDateTime"));
										bean.setBillId(JsonUtil.getStr(object, "billId"));
										bean.setBillOrgCode(JsonUtil.getStr(object, "billOrgCode"));
										bean.setBillOrgName(JsonUtil.getStr(object, "billOrgName"));
										bean.setLateFee((float) JsonUtil.getDouble(object, "lateFee"));
										arrearsList.add(bean);
									}
								}
							}
						}
						adapter.notifyDataSetChanged();
						// A success reply with no bills shows the no-data view instead of an empty
						// list.
						if (arrearsList != null && arrearsList.size() > 0) {
							tv_nodata.setVisibility(View.GONE);
							lv_payment.setVisibility(View.VISIBLE);
						} else {
							tv_nodata.setVisibility(View.VISIBLE);
							lv_payment.setVisibility(View.GONE);
						}
					} else {
						// On "501" only getCaptcha runs, and the list and no-data views keep their
						// current state.
						if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
							getCaptcha();
						} else {
							String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
							if (messageOut != null && !messageOut.equals("")) {
								alertMyDialog(messageOut);
							}
							// On other errors the bills from the last success stay in arrearsList
							// but are hidden behind the no-data view.
							lv_payment.setVisibility(View.GONE);
							tv_nodata.setVisibility(View.VISIBLE);
						}
					}
				}
			} else if (iCode == GET_USER_INFO) {
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					if (data != null) {
						JSONArray cardArray = JsonUtil.convertJsonArry(data, "cardList");
						if (cardArray != null && cardArray.length() > 0) {
							for (int i = 0; i < cardArray.length(); i++) {
								try {
									JSONObject obj = cardArray.getJSONObject(i);
									String defaultFlag = JsonUtil.getStr(obj, "defaultFlag");
									// If several cards carry defaultFlag "1", the last one wins;
									// if none does, cardNum and cardType keep their earlier
									// values.
									if (defaultFlag != null && defaultFlag.equals("1")) {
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
					} else {
						String message = JsonUtil.getStr(jsonObj, "messageOut");
						if (StringUtil.isNotEmpty(message)) {
							alertMyDialog(message);
						} else {
							alertMyDialog("网络不稳定，请稍后重试！");
						}
					}
				}
				// Runs after every card-lookup reply, success or error, so bills are always
				// requested, with or without a card. Its own progress dialog opens after this
				// reply's dialog was closed at the top.
				queryPaymentArrearsList();
			}
		}
	};

	/**
	 * Cancelling the progress dialog stops whichever request sockMngObj2 is running and closes the
	 * dialog.
	 */
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// PAYMENT_ARREARS_RESULT from the payment page closes this screen and opens the bill
		// history. Any other result reloads the card and then the bill list.
		if (requestCode == ActivityType.PAYMENT_ARREARS_ORDER) {
			if (resultCode == ActivityType.PAYMENT_ARREARS_RESULT) {
				// The history screen is opened here without the card extras that the history icon
				// passes.
				finish();
				Intent intent1 = new Intent(PaymentArrearsActivity.this, PaymentArrearsHistoryActivity.class);
				startActivity(intent1);
			} else {
				// Any other result, including a cancelled payment, reloads the card and then the
				// bill list.
				getUserInfo();
			}
		}
	}
}
