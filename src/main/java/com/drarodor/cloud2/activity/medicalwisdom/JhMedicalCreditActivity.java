/*
 * Shows the signed-in user's medical credit state, fetched from the server each time the screen
 * comes to the front. getMedicalCreditDetail sends request "120106" with the stored id card and
 * token and opens a cancellable progress dialog. The response listener closes the dialog and, on
 * success, shows exactly one of three panels: not opened, arrears owed, or the opened credit dial
 * with its stage labels. The buttons and the history icon only launch other screens, whose changes
 * the next onResume fetch picks up.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.CreditDialView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医疗信用额度
 */
public class JhMedicalCreditActivity extends BaseActivity {

	/**
	 * Passed with the request and checked in the listener, so only this request's reply fills the
	 * panels.
	 */
	private static final int GET_MEDICAL_CREDIT_DETAIL = 1;//获取医疗信用额度详情
	/**
	 * Substituted when the server's outpCreditLimit is 0, so a real zero balance still shows as
	 * 300 on the dial.
	 */
	private static final int DEFAULT_CREDIT_PROGRESS = 300;//默认信用额度
	/**
	 * Substituted when maxCreditLimit is missing or 0; for example a reply without that field
	 * gives a dial maximum of 1000.
	 */
	private static final int DEFAULT_MAX_CREDIT_LIMIT = 1000;//默认最大信用额度
	private static final String DEFAULT_UPDATE_TIME = "更新时间：未知";

	private CreditDialView cdv_medical_credit;
	private TextView tv_update_date;
	private TextView tv_unopen_medical_credit;
	private Button btn_medical_credit_introduction;
	private Button btn_medical_credit_open;
	private TextView tv_signMemo;
	private TextView tv_amountToPay;
	private Button btn_to_payment_arrears;
	private ImageView iv_history;

	/**
	 * The listener keeps these three panels exclusive: each outcome makes one visible and hides
	 * the other two.
	 */
	private RelativeLayout ll_arrears;
	private RelativeLayout ll_opened;
	private LinearLayout ll_unopen;


	/**
	 * Shown just before the request and dismissed on any reply or on cancel.
	 */
	private ProcessDlgAction processObj = new ProcessDlgAction();//附带进度条
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_medical_credit_jh);
		setTitle(getString(R.string.title_activity_medical_credit));

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Fetching here rather than in onCreate refreshes the panels after returning from the
		// agreement or arrears-payment screens.
		initData();
	}

	/**
	 * 初始控件
	 */
	private void initView(){
		cdv_medical_credit = (CreditDialView) this.findViewById(R.id.cdv_medical_credit);

		tv_update_date = (TextView) this.findViewById(R.id.tv_update_date);//更新时间
		tv_unopen_medical_credit = (TextView) this.findViewById(R.id.tv_unopen_medical_credit);//未开通信用

		btn_medical_credit_introduction = (Button)this.findViewById(R.id.btn_medical_credit_introduction);//信用介绍
		btn_medical_credit_introduction.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JhMedicalCreditActivity.this,MedicalCreditIntroductionActivity.class);
				startActivity(intent);
			}
		});

		btn_medical_credit_open = (Button)this.findViewById(R.id.btn_medical_credit_open);//立即开通
		btn_medical_credit_open.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JhMedicalCreditActivity.this,CreditSeekingAgreementActivity.class);
				startActivity(intent);
			}
		});

		tv_signMemo = (TextView)this.findViewById(R.id.tv_signMemo);//欠费科室使用
		tv_amountToPay = (TextView)this.findViewById(R.id.tv_amountToPay);//欠费金额
		btn_to_payment_arrears = (Button)this.findViewById(R.id.btn_to_payment_arrears);
		btn_to_payment_arrears.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JhMedicalCreditActivity.this,PaymentArrearsActivity.class);
				startActivity(intent);
			}
		});
		// Hidden in the not-opened case and given the history icon once credit is opened.
		iv_history = (ImageView) this.findViewById(R.id.iv_img);//缴费历史记录
		iv_history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JhMedicalCreditActivity.this,PaymentArrearsHistoryActivity.class);
				startActivity(intent);
			}
		});

		ll_arrears = (RelativeLayout)this.findViewById(R.id.ll_arrears);
		ll_opened = (RelativeLayout)this.findViewById(R.id.ll_opened);
		ll_unopen = (LinearLayout)this.findViewById(R.id.ll_unopen);
	}

	/**
	 * 初始数据
	 */
	private void initData() {
		getMedicalCreditDetail();
	}

	/**
	 * 获取医疗信用额度详情
	 */
	private void getMedicalCreditDetail(){
		// Offline, only a toast appears; no dialog opens and the panels keep their previous state.
		if (!NetworkUtil.checkNetworkAvailable(JhMedicalCreditActivity.this)) {
			JhMedicalCreditActivity.this.showToast(getString(R.string.no_network));
		} else {

			try {
				JSONObject paramJSON = new JSONObject();
				// Missing id card or token are sent as empty strings rather than failing here.
				paramJSON.put("idCard", SaveDataGlobal.getString("idcard",""));
				paramJSON.put("sendSms", 0);

				// If building the JSON throws, neither the dialog nor the request starts, and the
				// exception is dropped silently.
				processObj.showDialog(JhMedicalCreditActivity.this, "正在查询中...", cLsner);
				sockMngObj2.startAsyncTask("120106", paramJSON.toString(), SaveDataGlobal.getString("token",""), oLsner2, GET_MEDICAL_CREDIT_DETAIL);
			} catch (JSONException e) {}
		}
	}

	/**
	 * 返回消息响应
	 */
	private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String strData, int requestNumber) {
			JSONObject retObj = JsonUtil.convertJsonObj(strData);
			// Dismissed before any checks so the dialog also closes on an unparsable reply or an
			// error code.
			JhMedicalCreditActivity.this.processObj.dismissDialog();

			if (requestNumber == GET_MEDICAL_CREDIT_DETAIL) {//获取医疗信用额度详情

				// Five placeholder stage labels; signStageName entries overwrite them in order,
				// and unfilled slots keep "未知".
				String[] creditDegreeNames = {"未知", "未知", "未知", "未知", "未知"};
				if(retObj != null) {
					// Code "0" is success; if data or sign is then missing, no panel changes.
					if("0".equals(JsonUtil.getStr(retObj,"code"))) {//0-成功

						JSONObject JOData = JsonUtil.getJsonObj(retObj,"data");
						if(JOData != null) {
							JSONObject JOSign = JsonUtil.getJsonObj(JOData, "sign");
							if(JOSign != null) {

								String signedStatus = JsonUtil.getStr(JOSign, "signedStatus");//签名和信用状态：为0表示正常
								String amountToPay = JsonUtil.getStr(JOSign, "amountToPay");//本次应缴金额，若为空或小于零，则正常

								// Any status other than "0", including a missing one, is treated
								// as not opened.
								if(TextUtils.isEmpty(signedStatus) || !signedStatus.equals("0")){//未开通
									setViewVisiableBySynchronization(ll_unopen);

									setViewGoneBySynchronization(ll_arrears);
									setViewGoneBySynchronization(iv_history);
									setViewGoneBySynchronization(ll_opened);

								}else {
									// The history icon is shown for opened accounts, whether or
									// not they owe money.
									iv_history.setImageResource(R.drawable.ic_history);
									iv_history.setVisibility(View.VISIBLE);

									// Arrears means amountToPay is present and not negative: "0"
									// shows the arrears panel with "0 元", while "" or "-5" falls
									// through to the normal dial.
									if(!StringUtil.isEmpty(amountToPay) && !(Double.parseDouble(amountToPay) < 0)){//医疗信用次数耗尽,存在欠费 (字段值为空或小于零时，为正常,其他情况为有欠费)
										setViewGoneBySynchronization(ll_opened);
										setViewGoneBySynchronization(ll_unopen);

										setViewVisiableBySynchronization(ll_arrears);
										String signMemo = JsonUtil.getStr(JOSign, "signMemo");//欠费科室
										tv_signMemo.setText(signMemo);
										tv_amountToPay.setText(amountToPay +" 元");


									}else{
										int maxCreditLimit = JsonUtil.getInt(JOSign, "maxCreditLimit");//最大信用上限,默认1000元
										// Read as a double and truncated, so 350.8 becomes 350.
										int progress = (int)JsonUtil.getDouble(JOSign, "outpCreditLimit");//当前信用额度,默认300元
										String signActionDateTime = JsonUtil.getStr(JOSign, "signActionDateTime");
										if(TextUtils.isEmpty(signActionDateTime)){
											tv_update_date.setText(DEFAULT_UPDATE_TIME);
										}else {
											signActionDateTime = "更新于"+signActionDateTime;
											tv_update_date.setText(signActionDateTime);
										}


										JSONArray JSession = JsonUtil.convertJsonArry(JOData, "signStageName");
										if (JSession != null && JSession.length()>0){
											for (int i=0; i<JSession.length(); i++){
												// Embedded double quotes are stripped from each
												// stage name before it is used as a label.
												String creditDegreeName = JSession.optString(i).replace("\"","");
												creditDegreeNames[i] = creditDegreeName;
											}
										}
										cdv_medical_credit.initCreditDial(creditDegreeNames,-1,maxCreditLimit == 0?DEFAULT_MAX_CREDIT_LIMIT:maxCreditLimit,progress == 0?DEFAULT_CREDIT_PROGRESS:progress);

										setViewVisiableBySynchronization(ll_opened);

										setViewGoneBySynchronization(ll_unopen);
										setViewGoneBySynchronization(ll_arrears);

									}
								}
							}
						}
					} else {
						// Code "501" triggers BaseActivity.getCaptcha(); other failures show
						// messageOut only when it is non-empty, otherwise nothing is shown.
						if(JsonUtil.getStr(retObj, "code").equals("501")) {
							BaseActivity.getCaptcha();
						} else {
							String msg = JsonUtil.getStr(retObj, "messageOut");
							if(msg != null && !msg.equals("")) {
								alertMyDialog(msg);
							}
						}
					}
				}
			}
		}
	};

	/**
	 * 弹出进度框，等待用户取消
	 */
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			// Cancelling the dialog also cancels the pending request.
			JhMedicalCreditActivity.sockMngObj2.cancelAsyncTask();
			JhMedicalCreditActivity.this.processObj.dismissDialog();
		}
	};
}
