/*
 * Shows one settlement order and handles its payment. onCreate loads the order keys and
 * per-hospital settings from SaveDataGlobal, builds a list with a header and footer, then asks the
 * server for the order detail. A successful detail reply fills costItemList, the fee rows, the pay
 * state and the code image, and chains a disclaimer query. Every network reply comes back through
 * oLsner2, which branches on the counter constant sent with the request. The pay button leads to a
 * pre-settlement save, a quick-pay apply, partial pay or direct payment, depending on hospital
 * config, partPayFlag and savedUnPay.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.CostBean;
import com.drarodor.cloud2.activity.bean.VisitCardBean;
import com.drarodor.cloud2.adapter.SettlementDetailNewAdapter;
import com.drarodor.cloud2.common.ActivityType;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.QRCodeUtil;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.common.WidgetTools;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.quickpay.QuickPayUtil;
import com.drarodor.cloud2.utils.DTLog;
import com.drarodor.cloud2.utils.DensityUtil;
import com.drarodor.cloud2.view.ModeledToastDialog;
import com.drarodor.cloud2.view.NewAlertDialog;
import com.drarodor.cloud2.zxing.encoding.EncodingHandler;
import com.sdk.arouse.Arouse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's two callbacks: a tap on a row's code button (onClickBarCode) and a
 * change in the partial-pay selection (onMoneyChanged).
 */
public class ExamSettlementDetailNewActivity extends BaseActivity implements SettlementDetailNewAdapter.OnClickListItemListener, SettlementDetailNewAdapter.onPartPayChangeListener {

	private String hosId;
	private String hosNameOrigin;
	private String faultCode;
	/**
	 * Read from stored settlement data with default 0. It is sent as the order key in the detail,
	 * save, cancel and apply requests, and it starts the partial-pay id list.
	 */
	private int platOrderId;
	private String clinicPayType;
	private String appointmentNumber;
	private String resDate;
	private String transactNo;
	private String costTypeName;
	private String hosPatientId;
	private String userName;
	private String userIdCard;
	/**
	 * Added to the save request only when non-empty; the apply request sends it as cfhs.
	 */
	private String paySeq;
	/**
	 * Starts from the stored value, then each successful detail reply overwrites it; it decides
	 * the button states and whether the top code panel shows.
	 */
	private String payState;
	private String codeImageType;
	/**
	 * Code content from the detail reply; while it is empty, the small code icon ignores taps and
	 * the top code panel stays hidden.
	 */
	private String qrValue;
	/**
	 * "0" switches to partial-pay mode, where the total footer row shows and the pay button goes
	 * through checkPartPay; any other value, including the default "1", uses full payment.
	 */
	private String partPayFlag;
	/**
	 * Set true when a detail reply reports the paid state and never set back to false here; each
	 * new adapter receives its negation.
	 */
	private boolean isPay ;

	/**
	 * Decides whether the pay button goes straight to ToPay or saves first; only the pre-settled
	 * branch of the detail reply sets it true.
	 */
	private boolean savedUnPay = false;//已预结算状态标记

	private final ProcessDlgAction processObj = new ProcessDlgAction();

	/**
	 * Tags passed with each async request and compared in oLsner2 to pick the reply branch, so
	 * each value must stay distinct.
	 */
	private final static int SETTLEMENT_DETAIL = 1;//结算单详情查询
	private final static int DISCLAIMER = 2;//消费声明
	private final static int SAVE_PAY_ORDER = 3; //已预结算处理
	private final static int CANCEL_PAY_ORDER = 4; //撤销预结算处理
	private final static int APPLY_CF_ORDER = 5; //申请处方支付

	private ImageView iv_qrCode;
	private Button btn_pay_now;
	private Button btn_cancel_pay;
	private ListView lv_settlement_detail;
	/**
	 * These amounts come from the detail reply, and the save reply may overwrite the three fee
	 * parts when they are present; ToPay formats all four with PointTwoFormat.
	 */
	private double totalCost;
	private double personalPayFee;
	private double personalAccountPayFee;
	private double medicarePlanPayFee;
	private TextView tv_pat_name;
	private TextView tv_idcard;
	private TextView tv_age;
	private TextView tv_hospital_name;
	private TextView tv_card_num;
	/**
	 * ID card from the detail reply; it is sent as cardId on save and as id_card_no on apply, so
	 * both requests depend on a detail reply having arrived.
	 */
	private String orderIdCard;
	private String createTime;
	/**
	 * Raw array from the detail reply, sent back unchanged on save; an empty array is sent when it
	 * is missing.
	 */
	private JSONArray extend;
	private String orderId;
	/**
	 * The same list instance is handed to every adapter; each successful detail reply clears and
	 * refills it.
	 */
	private List<CostBean> costItemList = new ArrayList<>();
	private TextView tv_item_name;
	private TextView tv_item_cost;
	private TextView tv_subitem_name_tip;
	private TextView tv_subitem_unit_tip;
	private TextView tv_subitem_num_tip;
	private TextView tv_pay_state;
	private TextView tv_create_time;
	private TextView tv_transact_num;
	private TextView tv_invoice_num;
	private TextView tv_bill_num;
	private TextView tv_disclaimer;
	private TextView tv_address;
	private LinearLayout ll_address;
	private TextView tv_medicare_plan_pay_fee;
	private TextView tv_person_account_pay_fee;
	private TextView tv_personal_pay_fee;
	private LinearLayout ll_top_qr_code;
	private TextView tv_qr_code_display_tip;
	private TextView tv_qr_code_expand;
	private ImageView iv_qr_code_img;

	private LinearLayout ll_pat_name;
	private LinearLayout ll_idcard;
	private LinearLayout ll_age;
	private LinearLayout ll_hospital_name;
	private LinearLayout ll_card_num;
	private LinearLayout ll_medicare_plan_pay_fee;
	private LinearLayout ll_person_account_pay_fee;
	private LinearLayout ll_personal_pay_fee;
	private LinearLayout ll_transact_num;
	private LinearLayout ll_invoice_num;
	private LinearLayout ll_bill_num;
	private View view_arrow_space;
	private LinearLayout ll_list_item_head;

	// 卡基本信息
	private VisitCardBean visitCardBean = new VisitCardBean();

	/**
	 * Per-hospital setting. Any non-empty value other than NORMAL lets a medicare card on a
	 * non-self-pay trade go to HmylPayActivity in ToPay.
	 */
	private String medicalMode;
	/**
	 * An empty value is treated like SELF_PAY in the button routing and in ToPay.
	 */
	private String tradeType;

	/**
	 * changeDisplaySubItem replaces it after each successful detail reply.
	 */
	private SettlementDetailNewAdapter adapter;
	private TextView part_pay_money_text;
	private View part_pay_total_layout;
	/**
	 * Optional title from the launching intent, passed on to every page opened from here.
	 */
	private String title;

	/**
	 * Every field is read from SaveDataGlobal before initView, because initView picks icons and
	 * the partial-pay layout from codeImageType and partPayFlag. The detail query runs last and
	 * fills everything else.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_settlement_detail_new);


		title = getIntent().getStringExtra("activityTitle");
		// With no title extra, the layout's default title stays.
		if(StringUtil.isNotEmpty(title)){
            setTitle(title);
        }


		clinicPayType = SaveDataGlobal.getString("settlementClinicPayType", "");
		appointmentNumber = SaveDataGlobal.getString("settlementAppointmentNumber", "");
		resDate = SaveDataGlobal.getString("settlementResDate", "");
		transactNo = SaveDataGlobal.getString("settlementTransactNo", "");
		hosId = SaveDataGlobal.getString("hosId", "");
		hosNameOrigin = SaveDataGlobal.getString("hosName", "");
		hosPatientId = SaveDataGlobal.getString("settlementHosPatientId", "");
		platOrderId = SaveDataGlobal.getInt("settlementPlatOrderId", 0);
		payState = SaveDataGlobal.getString("settlementPayState", "");
		costTypeName = SaveDataGlobal.getString("settlementCostTypeName", "");
		paySeq = SaveDataGlobal.getString("settlementPaySeq", "");
		tradeType = SaveDataGlobal.getString("settlementTradeType", "");
		userName = SaveDataGlobal.getString("settlementName", "");
		// The settlement ID card falls back to the stored general idcard value, then to an empty
		// string.
		userIdCard = SaveDataGlobal.getString("settlementIdCard", SaveDataGlobal.getString("idcard", ""));
		// These three-argument reads are keyed by hosId, so hosId has to be loaded first.
		codeImageType = SaveDataGlobal.getString("ALL_CLINIC_BARCODE_TYPE", hosId, "");
		itemCodeImageType = SaveDataGlobal.getString("CLINIC_BARCODE_TYPE", hosId, "");
		firstCodeImageTip = SaveDataGlobal.getString("FIRST_CLINIC_BARCODE_TIP", hosId, "");

		medicalMode = SaveDataGlobal.getString("MEDICARE_MODE", hosId, "");
		// Keyed by the stored hosId rather than the field; defaults to "1", which means full
		// payment.
		partPayFlag = SaveDataGlobal.getString("IF_CLINIC_PART_PAY", SaveDataGlobal.getString("hosId", ""), "1");
		initView();
		querySettlementDetail();
	}

	/**
	 * Binds views in the main layout and in a list header and footer, and wires all click
	 * handlers. The handlers act on fields that the detail reply sets later, so taps before that
	 * reply see the stored defaults.
	 */
	private void initView() {
		iv_qrCode = findViewById(R.id.iv_img);
		// The QR glyph is used only when codeImageType equals the QR constant; an empty or other
		// value gets the barcode glyph. The icon starts hidden and changeDisplayQrCode keeps it
		// hidden.
		iv_qrCode.setImageResource((!TextUtils.isEmpty(codeImageType) && codeImageType.equals(Constant.CODE_IMG_TYPE.QR_CODE)) ? R.drawable.ic_ibtn_qcode : R.drawable.ic_bar_code_white);
		iv_qrCode.setVisibility(View.GONE);
		iv_qrCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the full-screen code page only once a detail reply has supplied a
				// non-empty qrValue.
				if (StringUtil.isNotEmpty(qrValue)) {
					Intent intent = new Intent(ExamSettlementDetailNewActivity.this, ExamSettlementCodeImageActivity.class);
					intent.putExtra("codeImageSource", qrValue);
					intent.putExtra("codeImageType", codeImageType);
					intent.putExtra("activityTitle", title);
					startActivity(intent);
				}
			}
		});

		btn_pay_now = findViewById(R.id.btn_pay_now);
		btn_pay_now.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Routing runs in a fixed order: partial-pay mode first, then the isEd medicare
				// case, then isHmyl or isTjxk, then the isZljy insurance trade, and last the
				// generic saved-or-unsaved choice. Each special case returns, so later branches
				// never also fire.
				if ("0".equals(partPayFlag)) {
					checkPartPay();
				} else {
					if (HospitalConfig.isEd() && Constant.CARD_TYPE.MEDICARE_CARD.getValue().equals(visitCardBean.getCardType())) {
						savePayOrder();
						return;
					}
					// For these configs the card number is cleared. An empty or SELF_PAY tradeType
					// becomes card type NO_CARD and anything else becomes MEDICARE_CARD, and then
					// the order is saved.
					if (HospitalConfig.isHmyl() || HospitalConfig.isTjxk()) {
						visitCardBean.setCardNum("");
						if (TextUtils.isEmpty(tradeType) || tradeType.equals(Constant.EXAM_SETTLEMENT_TRADE_TYPE.SELF_PAY)) {
							visitCardBean.setCardType(Constant.CARD_TYPE.NO_CARD.getValue());
						} else {
							visitCardBean.setCardType(Constant.CARD_TYPE.MEDICARE_CARD.getValue());
						}
						savePayOrder();
						return;
					}
					if (HospitalConfig.isZljy() && !TextUtils.isEmpty(tradeType) && tradeType.equals(Constant.EXAM_SETTLEMENT_TRADE_TYPE.ZJ_PRO_INSURANCE)) {
						applyCfOrder();
						return;
					}

					// An order that is already pre-settled skips the save request; otherwise the
					// save reply calls ToPay once it succeeds.
					if (savedUnPay) {
						ToPay();
					} else {
						savePayOrder();
					}
				}
			}
		});
		btn_cancel_pay = findViewById(R.id.btn_cancel_pay);
		btn_cancel_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cancelPayOrder();
			}
		});

		lv_settlement_detail = findViewById(R.id.lv_settlement_detail);
		LayoutInflater inflater = getLayoutInflater();
		// Inflated with the ListView as parent but not attached, so its layout params resolve;
		// addHeaderView attaches it below.
		final View header = inflater.inflate(R.layout.ll_settlement_detail_ty_list_header, lv_settlement_detail, false);
		ll_top_qr_code = header.findViewById(R.id.ll_top_qr_code);
		ll_medicare_plan_pay_fee = header.findViewById(R.id.ll_medicare_plan_pay_fee);
		ll_person_account_pay_fee = header.findViewById(R.id.ll_person_account_pay_fee);
		ll_personal_pay_fee = header.findViewById(R.id.ll_personal_pay_fee);
		tv_qr_code_display_tip = header.findViewById(R.id.tv_qr_code_display_tip);
		tv_qr_code_expand = header.findViewById(R.id.tv_qr_code_expand);
		iv_qr_code_img = header.findViewById(R.id.iv_qr_code_img);
		tv_medicare_plan_pay_fee = header.findViewById(R.id.tv_medicare_plan_pay_fee);
		tv_person_account_pay_fee = header.findViewById(R.id.tv_person_account_pay_fee);
		tv_personal_pay_fee = header.findViewById(R.id.tv_personal_pay_fee);
		ll_address = header.findViewById(R.id.ll_address);
		tv_address = header.findViewById(R.id.tv_address);
		tv_item_name = header.findViewById(R.id.tv_item_name);
		tv_item_cost = header.findViewById(R.id.tv_item_cost);
		tv_subitem_name_tip = header.findViewById(R.id.tv_subitem_name_tip);
		tv_subitem_unit_tip = header.findViewById(R.id.tv_subitem_unit_tip);
		tv_subitem_num_tip = header.findViewById(R.id.tv_subitem_num_tip);
		view_arrow_space = header.findViewById(R.id.view_arrow_space);
		ll_list_item_head = header.findViewById(R.id.ll_list_item_head);

		lv_settlement_detail.addHeaderView(header);
		final View footer = inflater.inflate(R.layout.ll_settlement_detail_list_footer, lv_settlement_detail, false);
		tv_pat_name = footer.findViewById(R.id.tv_pat_name);
		tv_idcard = footer.findViewById(R.id.tv_idcard);
		tv_age = footer.findViewById(R.id.tv_age);
		tv_hospital_name = footer.findViewById(R.id.tv_hospital_name);
		tv_card_num = footer.findViewById(R.id.tv_card_num);
		ll_pat_name = footer.findViewById(R.id.ll_pat_name);
		ll_idcard = footer.findViewById(R.id.ll_idcard);
		ll_age = footer.findViewById(R.id.ll_age);
		ll_hospital_name = footer.findViewById(R.id.ll_hospital_name);
		ll_card_num = footer.findViewById(R.id.ll_card_num);
		tv_pay_state = footer.findViewById(R.id.tv_pay_state);
		tv_create_time = footer.findViewById(R.id.tv_create_time);
		tv_transact_num = footer.findViewById(R.id.tv_transact_num);
		tv_invoice_num = footer.findViewById(R.id.tv_invoice_num);
		tv_bill_num = footer.findViewById(R.id.tv_bill_num);
		ll_transact_num = footer.findViewById(R.id.ll_transact_num);
		ll_invoice_num = footer.findViewById(R.id.ll_invoice_num);
		ll_bill_num = footer.findViewById(R.id.ll_bill_num);
		tv_disclaimer = footer.findViewById(R.id.tv_disclaimer);
		part_pay_total_layout = footer.findViewById(R.id.part_pay_total_layout);
		part_pay_money_text = footer.findViewById(R.id.part_pay_money_text);

		// In partial-pay mode the total row shows and the item-name heading moves 44dp right; a
		// paid reply later resets it to 0 and hides the row.
		if ("0".equals(partPayFlag)) {
			part_pay_total_layout.setVisibility(View.VISIBLE);
			setTypeTextMarginLeft(44);
		} else {
			part_pay_total_layout.setVisibility(View.GONE);
		}

		lv_settlement_detail.addFooterView(footer);

		// isPay is still false at this point, so the last argument is true; the second-level flag
		// is false until a detail reply finds nested lists.
		adapter = new SettlementDetailNewAdapter(this, costItemList, this, false, this, (!isPay));
		lv_settlement_detail.setAdapter(adapter);
		lv_settlement_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count header rows, so only real items pass. Example: 3 items and 1
				// header give valid positions 1 to 3, mapped to items 0 to 2; the footer at
				// position 4 is rejected.
				if (position > lv_settlement_detail.getHeaderViewsCount() - 1
						&& position < adapter.getCount() + lv_settlement_detail.getHeaderViewsCount()) {
					final CostBean costBean = (CostBean) adapter.getItem(position - lv_settlement_detail.getHeaderViewsCount());
					// Only rows that carry a nested costList, stored as JSON in listObject, open a
					// detail page; the isHmyl config uses ExamSettlementItemDetailNewActivity.
					if (!TextUtils.isEmpty(costBean.getListObject())) {
						Intent intent = new Intent();
						if(HospitalConfig.isHmyl()){
							intent.setClass(ExamSettlementDetailNewActivity.this, ExamSettlementItemDetailNewActivity.class);
						}else{
							intent.setClass(ExamSettlementDetailNewActivity.this, ExamSettlementItemDetailActivity.class);
						}
						intent.putExtra("activityTitle", title);
						intent.putExtra("examSettlementItemDetail", costBean.getListObject());
						startActivity(intent);
					}
				}
			}
		});

		// The mask overlay uses the same glyph rule and shows the stored first-time tip. It starts
		// hidden, and tapping it stores false under settlementDetailBarcodeMaskShow and hides it.
		rl_mask = findViewById(R.id.rl_mask);
		iv_img_mask = findViewById(R.id.iv_img_mask);
		tv_exam_settlement_mask = findViewById(R.id.tv_exam_settlement_mask);
		iv_img_mask.setImageResource((!TextUtils.isEmpty(codeImageType) && codeImageType.equals(Constant.CODE_IMG_TYPE.QR_CODE)) ? R.drawable.ic_ibtn_qcode : R.drawable.ic_bar_code_white);
		tv_exam_settlement_mask.setText(firstCodeImageTip);
		rl_mask.setVisibility(View.GONE);
		rl_mask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SaveDataGlobal.putBoolean("settlementDetailBarcodeMaskShow", false);
				rl_mask.setVisibility(View.GONE);
			}
		});

	}


	/**
	 * Handles a return from the quick-pay app. onNewIntent has replaced the intent, so a non-empty
	 * resultStatus list means a result arrived: the first status decides RESULT_OK or
	 * RESULT_CANCELED, and the page closes. Without that extra, nothing happens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ArrayList<String> resultStatusList = getIntent().getStringArrayListExtra("resultStatus");
		ArrayList<String> payTimeList = getIntent().getStringArrayListExtra("payTime");
		if (resultStatusList != null && !resultStatusList.isEmpty()) {
			String resultStatus = resultStatusList.get(0);
			String payTime = payTimeList.get(0);
			DTLog.i("quickPay", "======\n" +
					"resultStatus:" + resultStatus + "\n" +
					"payTime:" + payTime + "\n" +
					"=======");
			setResult(QuickPayUtil.isPay(this, resultStatus) ? RESULT_OK : RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * Per-hospital code-image settings read in onCreate, and the mask views bound in initView.
	 */
	private String itemCodeImageType;
	private String firstCodeImageTip;
	private TextView tv_exam_settlement_mask;
	private RelativeLayout rl_mask;
	private ImageView iv_img_mask;

	/**
	 * 获取结算单详情
	 */
	private void querySettlementDetail() {
		// Without a network only a toast shows and no dialog opens; otherwise the reply arrives in
		// oLsner2 under SETTLEMENT_DETAIL.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}

		try {

			JSONObject paramJSON = new JSONObject();
			paramJSON.put("platOrderId", platOrderId);
			paramJSON.put("hosId", hosId);
			paramJSON.put("clinicPayType", TextUtils.isEmpty(clinicPayType) ? Constant.CLINIC_PAY_TYPE.NOW.getValue() : clinicPayType);//是否预约以后缴费，默认是当场缴费
			// An empty stored pay state is sent as the NOT value.
			paramJSON.put("payState", TextUtils.isEmpty(payState) ? Constant.PAY_STATE.NOT.getValue() : payState);
			paramJSON.put("hosPatientId", hosPatientId);
			paramJSON.put("appointmentNumber", appointmentNumber);
			paramJSON.put("resDate", resDate);
			paramJSON.put("transactNo", transactNo);

			// The dialog opens before the task starts so that cLsner can cancel it; each reply
			// path in oLsner2 closes it.
			processObj.showDialog(this, "获取结算详情中...", cLsner);
			sockMngObj2.startAsyncTask("102102", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2, SETTLEMENT_DETAIL);

		} catch (JSONException e) {
		}
	}

	/**
	 * 获取消费声明
	 */
	private void queryDisclaimer() {
		// Called only from a successful detail reply, so the disclaimer loads after the items; its
		// reply fills tv_disclaimer with server HTML or a built-in tip.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}

		try {

			JSONObject paramJSON = new JSONObject();
			paramJSON.put("hosId", hosId);
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
			paramJSON.put("typeFlag", "0");   //获取消费声明

			processObj.showDialog(this, "正在查询中...", cLsner);
			sockMngObj2.startAsyncTask("10040401", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2, DISCLAIMER);

		} catch (JSONException e) {
		}
	}

	/**
	 * 已预结算处理
	 */
	private void savePayOrder() {
		// The upload uses values from the latest detail reply (orderIdCard, totalCost, extend)
		// together with the current card. A successful reply updates the fees and calls ToPay.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}

		try {

			JSONObject paramJSON = new JSONObject();
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
			paramJSON.put("hosId", hosId);
			paramJSON.put("cardId", orderIdCard);
			paramJSON.put("appointmentNumber", appointmentNumber);
			paramJSON.put("resDate", resDate);
			paramJSON.put("transactNo", transactNo);
			paramJSON.put("hosPatientId", hosPatientId);
			paramJSON.put("visitNo", SaveDataGlobal.getString("settlementVisitNo", ""));
			paramJSON.put("totalCost", totalCost);
			paramJSON.put("platOrderId", platOrderId);
			paramJSON.put("extend", extend != null ? extend : (new JSONArray()));
			if (StringUtil.isNotEmpty(paySeq)) {
				paramJSON.put("paySeq", paySeq);
			}
			// visitCardBean may have been set by the detail reply, by the button routing or by a
			// card chosen in onActivityResult.
			paramJSON.put("cardType", visitCardBean.getCardType());
			paramJSON.put("cardNumber", visitCardBean.getCardNum());

			processObj.showDialog(this, "上传收费信息中...", cLsner);
			sockMngObj2.startAsyncTask("102105", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2, SAVE_PAY_ORDER);

		} catch (JSONException e) {
		}
	}

	/**
	 * 撤销预结算处理
	 */
	private void cancelPayOrder() {
		// Needs only hosId and platOrderId. Success shows a three-second countdown and then closes
		// with RESULT_CANCELED.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}

		try {

			JSONObject paramJSON = new JSONObject();
			paramJSON.put("hosId", hosId);
			paramJSON.put("platOrderId", platOrderId);

			processObj.showDialog(this, "数据上传中...", cLsner);
			sockMngObj2.startAsyncTask("102108", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2, CANCEL_PAY_ORDER);

		} catch (JSONException e) {
		}
	}

	/**
	 * Builds the payment-apply request for the isZljy insurance route. getSign runs over the
	 * fields put so far, so sign_type and callback_url are left out of the sign, and any field
	 * that must be signed has to be put before that call.
	 */
	private void applyCfOrder() {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject args = new JSONObject();
		try {
			args.put("mrn", hosPatientId);
			args.put("id_card_no", orderIdCard);
			args.put("cfhs", paySeq);
			args.put("hospital_code", QuickPayUtil.getInstance().getHosCode());
			args.put("partner_trade_no", platOrderId);
			args.put("need_app_notify", 0);
			args.put("is_show_result", 0);
			args.put("sign", QuickPayUtil.getInstance().getSign(args));
			args.put("sign_type", 1);
			args.put("callback_url", "");

			processObj.showDialog(this, "查询中...", cLsner);
			// Uses the path-based overload instead of a numeric service code and passes no token;
			// the reply is tagged APPLY_CF_ORDER.
			sockMngObj2.startAsyncTask(1, "/pres/payApply.json", args.toString(), null, null, null, oLsner2, APPLY_CF_ORDER);
		} catch (JSONException e) {
		}
	}

	/**
	 * Rebuilds the adapter so it picks up the current isPay and the nested-list flag. The headings
	 * follow: nested lists show the arrow space and hide the unit and quantity headings, and the
	 * name heading shows class, apply-number-and-name, or name text.
	 */
	private void changeDisplaySubItem(boolean hasApplyNum, boolean isSecondItem) {
		adapter = new SettlementDetailNewAdapter(this, costItemList, this, isSecondItem, this, !isPay);
		lv_settlement_detail.setAdapter(adapter);

		view_arrow_space.setVisibility(isSecondItem ? View.VISIBLE : View.GONE);
		tv_subitem_unit_tip.setVisibility(isSecondItem ? View.GONE : View.VISIBLE);
		tv_subitem_num_tip.setVisibility(isSecondItem ? View.GONE : View.VISIBLE);
		tv_subitem_name_tip.setText(getString(isSecondItem ? R.string.info_exam_settlement_item_class :
				(hasApplyNum ? R.string.info_exam_settlement_apply_num_and_item_name :
						R.string.info_exam_settlement_item_name)));

		// The heading row hides when the list is empty, including after a reply with no data.
		if (costItemList != null && costItemList.size() > 0) {
			ll_list_item_head.setVisibility(View.VISIBLE);
		} else {
			ll_list_item_head.setVisibility(View.GONE);
		}
	}

	/**
	 * Converts dp to px and writes the margin into the heading's existing LinearLayout params, so
	 * the heading must sit inside a LinearLayout for the cast to work.
	 */
	private void setTypeTextMarginLeft(int marginLeft) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_subitem_name_tip.getLayoutParams();
		params.leftMargin = DensityUtil.dip2px(this, marginLeft);
	}


	/**
	 * The top panel shows only when the order is paid and qrValue is non-empty; otherwise the
	 * panel hides. The small icon is hidden in both branches.
	 */
	private void changeDisplayQrCode() {
		if (!TextUtils.isEmpty(payState) && payState.equals(Constant.PAY_STATE.YES.getValue())
				&& !TextUtils.isEmpty(qrValue)) {

			ll_top_qr_code.setVisibility(View.VISIBLE);
			iv_qrCode.setVisibility(View.GONE);

			String qrCodeTip = SaveDataGlobal.getString("CLINIC_QR_NOTICE", hosId, "");
			tv_qr_code_display_tip.setText(TextUtils.isEmpty(qrCodeTip) ?
					getString(R.string.info_exam_settlement_qr_code_display_tip) : qrCodeTip);

			if (!TextUtils.isEmpty(codeImageType) && codeImageType.equals(Constant.CODE_IMG_TYPE.QR_CODE)) {
				// Sizes follow the stored display width, default 480. A QR code is width/2, which
				// is 240 px square; a barcode is width*2/3 by width/5, which is 320 by 96 px at
				// 480.
				Bitmap qrCodeBitmap = QRCodeUtil.createQRCode(this, qrValue,
						SaveDataGlobal.getInt("displayWidth", 480) / 2, true);
				iv_qr_code_img.setImageBitmap(qrCodeBitmap);
				tv_qr_code_expand.setText("点击全屏查看二维码");
			} else {
				Bitmap barCodeBitmap = QRCodeUtil.creatBarcode(this, qrValue,
						SaveDataGlobal.getInt("displayWidth", 480) * 2 / 3,
						SaveDataGlobal.getInt("displayWidth", 480) / 5, true);
				iv_qr_code_img.setImageBitmap(barCodeBitmap);
				tv_qr_code_expand.setText("点击全屏查看条形码");
			}

			ll_top_qr_code.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The full-screen view uses the same sizes, scaled by 1.5 for QR codes and 2.0
					// for barcodes.
					if (!TextUtils.isEmpty(codeImageType) && codeImageType.equals(Constant.CODE_IMG_TYPE.QR_CODE)) {
						ExamSettlementCodeImageDisplayActivity.getInstance(ExamSettlementDetailNewActivity.this,
								qrValue, codeImageType,
								SaveDataGlobal.getInt("displayWidth", 480) / 2,
								SaveDataGlobal.getInt("displayWidth", 480) / 2,
								1.5f);
					} else {
						ExamSettlementCodeImageDisplayActivity.getInstance(ExamSettlementDetailNewActivity.this,
								qrValue, codeImageType,
								SaveDataGlobal.getInt("displayWidth", 480) * 2 / 3,
								SaveDataGlobal.getInt("displayWidth", 480) / 5,
								2.0f);
					}
				}
			});

		} else {
			ll_top_qr_code.setVisibility(View.GONE);
			iv_qrCode.setVisibility(View.GONE);
		}
	}

	/**
	 * 支付
	 */
	private void ToPay() {
		// Picks the pay page. A medicare card with a non-self-pay trade and a non-NORMAL mode, or
		// any medicare card under isEd, goes to HmylPayActivity with the fee split. Every other
		// case opens the web pay page. Both use request code 57.
		boolean isMedicalCardPay = false;
		boolean isEdMedicalCardPay = false;
		// An empty tradeType counts as self pay, so the first flag stays false.
		if (!TextUtils.isEmpty(tradeType) && !tradeType.equals(Constant.EXAM_SETTLEMENT_TRADE_TYPE.SELF_PAY)) {
			isMedicalCardPay = !TextUtils.isEmpty(visitCardBean.getCardType()) && visitCardBean.getCardType().equals(Constant.CARD_TYPE.MEDICARE_CARD.getValue()) &&
					!TextUtils.isEmpty(medicalMode) && !medicalMode.equals(Constant.MEDICARE_MODE.NORMAL);
		}
		if (!TextUtils.isEmpty(visitCardBean.getCardType()) && visitCardBean.getCardType().equals(Constant.CARD_TYPE.MEDICARE_CARD.getValue()) && HospitalConfig.isEd()) {
			isEdMedicalCardPay = true;
		}
		if (isMedicalCardPay || isEdMedicalCardPay) {
			Intent i = new Intent(this, HmylPayActivity.class);
			i.putExtra("orderId", platOrderId + "");
			i.putExtra("total_fee", StringUtil.PointTwoFormat(totalCost));
			i.putExtra("personalPayFee", StringUtil.PointTwoFormat(personalPayFee));
			i.putExtra("PERSONAL_ACCOUNT_PAY_FEE", StringUtil.PointTwoFormat(personalAccountPayFee));
			i.putExtra("medicarePlanPayFee", StringUtil.PointTwoFormat(medicarePlanPayFee));
			i.putExtra("registerType", "");
			i.putExtra("payWebType", Constant.PAY_WEB_TYPE.EXAM_SETTLEMENT.getValue());
			i.putExtra("hosId", hosId);
			startActivityForResult(i, 57);
		} else {
			ToPayWebActivity.newInstance(this, platOrderId + "", hosId,
					Constant.PAY_WEB_TYPE.EXAM_SETTLEMENT.getValue(),
					SaveDataGlobal.getString("HRREN_PAYFOR_URL", hosId, ""),
					57);
		}
	}

	/**
	 * 分项支付弹框
	 */
	private void checkPartPay() {
		// An empty list returns without a message. The id string starts with platOrderId, each
		// checked item adds its subId and a comma, and the last comma is cut. Example: order 88
		// with items a and c checked gives "88,a,c".
		if (costItemList == null || costItemList.size() == 0) {
			return;
		}
		boolean hasChecked = false;
		boolean isCheckedAll = true;
		String partOrderId = platOrderId + ",";
		for (int i = 0, size = costItemList.size(); i < size; i++) {
			CostBean costBean = costItemList.get(i);
			if (costBean.isCheckPartPay()) {
				hasChecked = true;
				partOrderId += costBean.getSubId() + ",";
			} else {
				isCheckedAll = false;
			}
		}
		if (!hasChecked) {
			Toast.makeText(this, "请选择付费项", Toast.LENGTH_SHORT).show();
			return;
		}
		partOrderId = partOrderId.substring(0, partOrderId.length() - 1);
		// A confirmation appears only for a partial selection under isJh; its "no" button does
		// nothing. Selecting every item pays without asking.
		if (!isCheckedAll && HospitalConfig.isJh()) {
			final String finalPartOrderId = partOrderId;
			ShowDlgAction.showInfoDialogOfCustom(this, "示例医疗服务", "选择分项支付将影响处方的完整性， 导致的医疗风险由本人承担， 是否确定选择分项支付？"
					, "否", "是", new View.OnClickListener() {
						@Override
						public void onClick(View view) {

						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							ToPartPay(finalPartOrderId);
						}
					});
		} else {
			ToPartPay(partOrderId);
		}

	}

	/**
	 * 分项支付
	 */
	private void ToPartPay(String partOrderId) {
		// Same web page and request code 57 as ToPay, but it passes the comma-joined id list where
		// ToPay passes the bare order id.
		ToPayWebActivity.newInstance(this, partOrderId + "", hosId,
				Constant.PAY_WEB_TYPE.EXAM_SETTLEMENT.getValue(),
				SaveDataGlobal.getString("HRREN_PAYFOR_URL", hosId, ""),
				57);
	}

	// 通用提示对话框
	private void alertCommonDialog(String title, String msg, String buttonDes) {
		// A null message shows nothing. The dialog cannot be cancelled, and its button only closes
		// it.
		if (msg != null) {
			new NewAlertDialog(this).builder()
					.setTitle(title).setMsg(msg).setPositiveButton(buttonDes, new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}
			}).setCancelable(false).show();
		}
	}

	// 提示对话框，确认后关闭页面
	private void alertBackDialog(String title, String msg, String buttonDes) {
		// Like alertCommonDialog, except the button closes the page with RESULT_CANCELED; the
		// failed pay state uses it.
		if (msg != null) {
			new NewAlertDialog(this).builder()
					.setTitle(title).setMsg(msg).setPositiveButton(buttonDes, new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					setResult(RESULT_CANCELED);
					finish();
				}
			}).setCancelable(false).show();
		}
	}

	/**
	 * Non-empty text fills the view and shows its row; empty text clears the view and hides the
	 * row. A null row is allowed for text views that have no row.
	 */
	private void setTextOrHide(String str, TextView tv, LinearLayout ll) {
		if (StringUtil.isNotEmpty(str)) {
			tv.setText(str);
			if (ll != null) {
				ll.setVisibility(View.VISIBLE);
			}
		} else {
			tv.setText("");
			if (ll != null) {
				ll.setVisibility(View.GONE);
			}
		}
	}

	//获取页面通信
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request 57, OK closes with OK, a cancel reloads the detail so the page shows the new
		// state, and 10 closes as cancelled; other result codes are ignored.
		if (requestCode == 57) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			} else if (resultCode == RESULT_CANCELED) {
				querySettlementDetail();
			} else if (resultCode == 10) {
				setResult(RESULT_CANCELED);
				finish();
			}
		} else if (requestCode == ActivityType.CHOOSECARD) {
			if (resultCode == RESULT_OK) {
				// The chosen card replaces visitCardBean, and the save request goes out with it
				// straight away.
				visitCardBean = data.getParcelableExtra("visitCardBean");
				savePayOrder();
			}
		} else if (requestCode == ActivityType.SETTLEMENT_REVOKE_ORDER) {
			if (resultCode == RESULT_OK) {
				// faultCode was stored by the SAVE_PAY_ORDER handler before IncompleteOrderActivity
				// opened with request SETTLEMENT_REVOKE_ORDER. For "10002" the page closes;
				// otherwise the detail is reloaded.
				if (!TextUtils.isEmpty(faultCode) && faultCode.equals(Constant.INSURANCE_REVOKE_DEFAULT_CODE.REVOKE_ORDER_SELLTEMENT)) {
					setResult(RESULT_CANCELED);
					finish();
				} else {
					querySettlementDetail();
				}
			}
		}
	}


	// 公共oLsner 回调函数
	private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {

		// The first four branches do nothing for a null parse; APPLY_CF_ORDER reads its code from
		// the parsed object directly.
		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		@Override
		public void onDataRecv(String result, int counter) {

			final JSONObject resultJson = JsonUtil.convertJsonObj(result);

			// On code "0" the detail reply clears and refills costItemList, overwrites payState,
			// the card data, fees, qrValue and extend, updates every row, rebuilds the adapter and
			// starts the disclaimer query.
			if (counter == SETTLEMENT_DETAIL) {
				if (resultJson != null) {
					if ("0".equals(JsonUtil.getStr(resultJson, "code"))) {
						String reminder;

						JSONObject data = JsonUtil.getJsonObj(resultJson, "data");
						boolean isSecondItem = false;
						boolean hasApplyNum = false;
						costItemList.clear();
						if (data != null) {
							reminder = JsonUtil.getStr(data, "reminder");
							totalCost = JsonUtil.getDouble(data, "totalCost");
							String patName = JsonUtil.getStr(data, "patName");
							orderIdCard = JsonUtil.getStr(data, "idCard");
							visitCardBean.setCardType(JsonUtil.getStr(data, "cardType"));
							visitCardBean.setCardTypeName(JsonUtil.getStr(data, "cardTypeName"));
							visitCardBean.setCardNum(JsonUtil.getStr(data, "cardNumber"));
							payState = JsonUtil.getStr(data, "payState");
							createTime = JsonUtil.getStr(data, "createTime");
							// hosId is replaced only by a non-empty value, so the per-hospital
							// lookups below follow the reply's hospital.
							if (StringUtil.isNotEmpty(JsonUtil.getStr(data, "hosId"))) {
								hosId = JsonUtil.getStr(data, "hosId");
							}
							String hosName = JsonUtil.getStr(data, "hosName");
							String age = JsonUtil.getStr(data, "age");
							String invoiceNum = JsonUtil.getStr(data, "invoiceNum");
							String transactNum = JsonUtil.getStr(data, "transactNo");
							String vsitNum = JsonUtil.getStr(data, "clinicNum");
							String billNum = JsonUtil.getStr(data, "billNumber");
							String qrCodeBase64 = JsonUtil.getStr(data, "qrCode");
							qrValue = JsonUtil.getStr(data, "qrValue");
							extend = JsonUtil.convertJsonArry(data, "extend");
							personalPayFee = JsonUtil.getDouble(data, "personalPayFee");
							personalAccountPayFee = JsonUtil.getDouble(data, "personalAccountPayFee");
							medicarePlanPayFee = JsonUtil.getDouble(data, "medicarePlanPayFee");

							// The isHmyl config always hides the reminder row.
							if(HospitalConfig.isHmyl()){
								reminder="";
							}
							if (TextUtils.isEmpty(reminder)) {
								ll_address.setVisibility(View.GONE);
							} else {
								ll_address.setVisibility(View.VISIBLE);
								tv_address.setText(reminder);
							}
							tv_item_name.setText(costTypeName);//项目名称
							tv_item_cost.setText(StringUtil.PointTwoFormat(totalCost));//项目收费
							part_pay_money_text.setText(StringUtil.PointTwoFormat(totalCost));//项目收费

							setTextOrHide(patName, tv_pat_name, ll_pat_name);//病人姓名
							tv_idcard.setText(orderIdCard);//居民身份证
							// Falls back to the stored hospital name when the reply has none.
							hosName = StringUtil.isEmpty(hosName) ? hosNameOrigin : hosName;

							String ageIsShow = SaveDataGlobal.getString("IF_SHOW_CLINIC_AGE", hosId, "");
							if (ageIsShow != null && ageIsShow.equals(Constant.IF_SHOW_CLINIC_AGE.SHOW.getValue())) {
								setTextOrHide(age, tv_age, ll_age);//年龄
							} else {
								ll_age.setVisibility(View.GONE);
							}
							setTextOrHide(hosName, tv_hospital_name, ll_hospital_name);//机构名称
							if (StringUtil.isEmpty(visitCardBean.getCardNum())) {
								ll_card_num.setVisibility(View.GONE);
							} else {
								ll_card_num.setVisibility(View.VISIBLE);
								if (StringUtil.isEmpty(visitCardBean.getCardTypeName())) {
									tv_card_num.setText(visitCardBean.getCardNum());
								} else {
									tv_card_num.setText(visitCardBean.getCardNum() + "(" + visitCardBean.getCardTypeName() + ")");
								}
							}
							setTextOrHide(invoiceNum, tv_invoice_num, ll_invoice_num);//发票编号
							// isZljy puts qrValue in the transaction row; the text is bold only
							// for isHmyl or isTjxk.
							if (HospitalConfig.isZljy()) {
								setTextOrHide(qrValue, tv_transact_num, ll_transact_num); //以qrValue作为缴费单号
							} else {
								setTextOrHide(transactNum, tv_transact_num, ll_transact_num); //缴费单号
							}
							tv_transact_num.setTypeface(Typeface.defaultFromStyle((!HospitalConfig.isHmyl()&&!HospitalConfig.isTjxk())?Typeface.NORMAL:Typeface.BOLD));
							setTextOrHide(billNum, tv_bill_num, ll_bill_num);//体检单号

							changeDisplayQrCode();

							// The three fee rows hide together only when all three amounts are
							// exactly zero; if any one is non-zero, all three rows show, zeros
							// included.
							if (medicarePlanPayFee == 0 && personalAccountPayFee == 0 && personalPayFee == 0) {
								ll_medicare_plan_pay_fee.setVisibility(View.GONE);
								ll_person_account_pay_fee.setVisibility(View.GONE);
								ll_personal_pay_fee.setVisibility(View.GONE);
							} else {
								tv_medicare_plan_pay_fee.setText(StringUtil.PointTwoFormat(medicarePlanPayFee));//统筹基金支出
								ll_medicare_plan_pay_fee.setVisibility(View.VISIBLE);
								tv_person_account_pay_fee.setText(StringUtil.PointTwoFormat(personalAccountPayFee));//个人账户支出
								ll_person_account_pay_fee.setVisibility(View.VISIBLE);
								ll_personal_pay_fee.setVisibility(View.VISIBLE);
								tv_personal_pay_fee.setText(StringUtil.PointTwoFormat(personalPayFee));//个人支出
							}

							// YES hides both buttons and sets isPay. NOT shows only the pay
							// button. SAVED_UN_PAY shows pay, shows cancel if the hospital enables
							// it, and sets savedUnPay. FAIL hides both buttons and offers to
							// leave. Any other state leaves the buttons as they were.
							if (StringUtil.isNotEmpty(payState) && payState.equals(Constant.PAY_STATE.YES.getValue())) {//已支付
								isPay = true;
								part_pay_total_layout.setVisibility(View.GONE);
								setTypeTextMarginLeft(0);
								tv_pay_state.setText(Constant.PAY_STATE.YES.getDesc());
								tv_pay_state.setTextColor(getResources().getColor(R.color.gray_settlement_tv_value));
								btn_pay_now.setVisibility(View.GONE);
								btn_cancel_pay.setVisibility(View.GONE);
								savedUnPay = false;
								if (!TextUtils.isEmpty(medicalMode)) {
									boolean isAllMedicalReim = medicalMode.equals(Constant.MEDICARE_MODE.NORMAL);

								}
							} else if (StringUtil.isNotEmpty(payState) && payState.equals(Constant.PAY_STATE.NOT.getValue())) {//初始化
								tv_pay_state.setText(Constant.PAY_STATE.NOT.getDesc());
								tv_pay_state.setTextColor(getResources().getColor(R.color.red_tv_pay_state));
								btn_pay_now.setVisibility(View.VISIBLE);
								btn_cancel_pay.setVisibility(View.GONE);
								savedUnPay = false;
							} else if (StringUtil.isNotEmpty(payState) && payState.equals(Constant.PAY_STATE.SAVED_UN_PAY.getValue())) {//已预结算
								// Pre-settled orders get the same unpaid label and colour as NOT.
								tv_pay_state.setText(Constant.PAY_STATE.NOT.getDesc());
								tv_pay_state.setTextColor(getResources().getColor(R.color.red_tv_pay_state));
								btn_pay_now.setVisibility(View.VISIBLE);
								String ifShow = SaveDataGlobal.getString("IF_SHOW_CLINIC_CANCEL", hosId, "");
								if (StringUtil.isNotEmpty(ifShow) && ifShow.equals(Constant.IF_SHOW_CLINIC_CANCEL.SHOW.getValue())) {
									btn_cancel_pay.setVisibility(View.VISIBLE);
								} else {
									btn_cancel_pay.setVisibility(View.GONE);
								}
								savedUnPay = true;
							} else if (StringUtil.isNotEmpty(payState) && payState.equals(Constant.PAY_STATE.FAIL.getValue())) {//支付失败
								tv_pay_state.setText(Constant.PAY_STATE.FAIL.getDesc());
								tv_pay_state.setTextColor(getResources().getColor(R.color.gray_settlement_tv_value));
								btn_pay_now.setVisibility(View.GONE);
								btn_cancel_pay.setVisibility(View.GONE);
								savedUnPay = false;

								alertBackDialog("提示", "支付失败，请重新支付", "确认");
							}

							// Converts slash date-time to the hyphen format; a parse failure or an
							// empty result keeps the raw text. An empty createTime leaves the
							// previous text.
							if (StringUtil.isNotEmpty(createTime)) {
								String str_createTime;
								try {
									str_createTime = DateAction.convertStringToString(createTime, DateAction.yMdHmsSlashFormat, DateAction.yMdHmHyphenFormat);
								} catch (Exception e) {
									str_createTime = createTime;
								}
								if (TextUtils.isEmpty(str_createTime)) {
									str_createTime = createTime;
								}
								setTextOrHide(str_createTime, tv_create_time, null);//缴费时间
							}

							// Each top-level cost becomes a CostBean. Any nested costList marks
							// the whole list second-level and stores that row's JSON for its
							// detail page, and any non-empty applyNo switches the name heading.
							JSONArray costListArray = JsonUtil.convertJsonArry(data, "costList");
							if (costListArray != null && costListArray.length() > 0) {
								for (int i = 0; i < costListArray.length(); i++) {
									JSONObject costObject = JsonUtil.convertJsonObj(costListArray, i);
									if (costObject != null) {
										CostBean costBean = new CostBean();
										costBean.setSubCostTypeCode(JsonUtil.getStr(costObject, "subCostTypeCode"));
										costBean.setSubCostTypeName(JsonUtil.getStr(costObject, "subCostTypeName"));
										costBean.setSubCost(JsonUtil.getDouble(costObject, "subCost"));
										costBean.setAmount(JsonUtil.getStr(costObject, "amount"));
										costBean.setItemSpec(JsonUtil.getStr(costObject, "itemSpec"));
										costBean.setUnits(JsonUtil.getStr(costObject, "units"));
										costBean.setSubId(JsonUtil.getStr(costObject, "subId"));
										String applyNum = JsonUtil.getStr(costObject, "applyNo");
										if (!hasApplyNum && !TextUtils.isEmpty(applyNum)) {
											hasApplyNum = true;
										}
										costBean.setApplyNo(applyNum);
										JSONArray subListArray = JsonUtil.convertJsonArry(costObject, "costList");
										if (subListArray != null && subListArray.length() > 0) {
											isSecondItem = true;
											costBean.setListObject(costObject.toString());
										} else {
											costBean.setListObject("");
										}
										costItemList.add(costBean);
									}
								}
							}
						}

						// Also runs when data is null, which leaves an empty list and a hidden
						// heading row.
						changeDisplaySubItem(hasApplyNum, isSecondItem);

						// The early return keeps the final dismiss from closing the dialog that
						// queryDisclaimer has just opened.
						processObj.dismissDialog();
						queryDisclaimer();
						return;

					} else if (JsonUtil.getStr(resultJson, "code").equals("501")) {
						// Code 501 starts the base class captcha flow, here and in the other
						// branches.
						BaseActivity.getCaptcha();
					} else {
						String errorInfo = JsonUtil.getStr(resultJson, "messageOut");
						if (errorInfo != null && !errorInfo.equals("")) {
							alertMyDialog(errorInfo);
						}
					}
				}
			} else if (counter == DISCLAIMER) {
				// On success the disclaimer shows server HTML, or the built-in tip when data or
				// content is missing.
				if (resultJson != null) {
					if ("0".equals(JsonUtil.getStr(resultJson, "code"))) {

						JSONObject data = JsonUtil.getJsonObj(resultJson, "data");
						if (data != null) {
							String content = JsonUtil.getStr(data, "content");
							if (StringUtil.isNotEmpty(content)) {
								tv_disclaimer.setText(Html.fromHtml(content));
							} else {
								tv_disclaimer.setText(getString(R.string.exam_settlement_disclaimer_tip));
							}
						} else {
							tv_disclaimer.setText(getString(R.string.exam_settlement_disclaimer_tip));
						}

					} else if (JsonUtil.getStr(resultJson, "code").equals("501")) {
						BaseActivity.getCaptcha();
					} else {
						String errorInfo = JsonUtil.getStr(resultJson, "messageOut");
						if (errorInfo != null && !errorInfo.equals("")) {
							alertMyDialog(errorInfo);
						}
					}
				}
			} else if (counter == SAVE_PAY_ORDER) {
				// On success each fee is replaced only when present and not null, then ToPay runs;
				// a success with no data stops here.
				if (resultJson != null) {
					if ("0".equals(JsonUtil.getStr(resultJson, "code"))) {

						JSONObject data = JsonUtil.getJsonObj(resultJson, "data");
						if (data != null) {
							if (!data.isNull("personalPayFee")) {
								personalPayFee = JsonUtil.getDouble(data, "personalPayFee");
							}
							if (!data.isNull("personalAccountPayFee")) {
								personalAccountPayFee = JsonUtil.getDouble(data, "personalAccountPayFee");
							}
							if (!data.isNull("medicarePlanPayFee")) {
								medicarePlanPayFee = JsonUtil.getDouble(data, "medicarePlanPayFee");

							}

							ToPay();
						}

					} else if (JsonUtil.getStr(resultJson, "code").equals(Constant.INSURANCE_REVOKE_DEFAULT_CODE.REVOKE_ORDER_SELLTEMENT) || JsonUtil.getStr(resultJson, "code").equals(Constant.INSURANCE_REVOKE_DEFAULT_CODE.REVOKE_ORDER_REGISTER)) {
						// Either revoke code keeps faultCode for onActivityResult. When the reply
						// names an order, a dialog offers to open IncompleteOrderActivity with the
						// request code checked there.
						faultCode = JsonUtil.getStr(resultJson, "code");
						JSONObject data = JsonUtil.getJsonObj(resultJson, "data");
						if (data != null) {
							if (!data.isNull("orderId")) {
								orderId = JsonUtil.getStr(data, "orderId");
								String message = JsonUtil.getStr(data, "messageOut");
								// A missing message falls back to a fixed notice.
								if (StringUtil.isEmpty(message)) {
									message = "你有一笔订单处于结算中状态，由于院内系统限制，请撤销后再做操作！";
								}

								ShowDlgAction.showInfoDialogOfCustom(ExamSettlementDetailNewActivity.this, "提示 ",
										message, "取消", "去撤销", null, new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												IncompleteOrderActivity.getInstant(ExamSettlementDetailNewActivity.this, orderId, faultCode, hosId, ActivityType.SETTLEMENT_REVOKE_ORDER);
											}
										});
							}
						}
					} else if (JsonUtil.getStr(resultJson, "code").equals("501")) {
						BaseActivity.getCaptcha();
					} else {
						String errInfo = JsonUtil.getStr(resultJson, "messageOut");
						if (errInfo != null && !errInfo.equals("")) {
							alertCommonDialog("提示", errInfo, "确定");
						}
					}
				}
			} else if (counter == CANCEL_PAY_ORDER) {

				if (resultJson != null) {
					// Success counts down three seconds with the server message, then closes; a
					// failure shows the message and keeps the page open.
					final String messageOut = JsonUtil.getStr(resultJson, "messageOut");
					if ("0".equals(JsonUtil.getStr(resultJson, "code"))) {
						final ModeledToastDialog modeledToastDialog = new ModeledToastDialog(ExamSettlementDetailNewActivity.this);
						modeledToastDialog.setOnCountOverListener(new ModeledToastDialog.OnCountOverListener() {
							@Override
							public void OnCountOver() {
								setResult(RESULT_CANCELED);
								finish();
							}
						});
						modeledToastDialog.showCountDialog(3, messageOut);
					} else if (JsonUtil.getStr(resultJson, "code").equals("501")) {
						BaseActivity.getCaptcha();
					} else {
						if (messageOut != null && !messageOut.equals("")) {
							alertCommonDialog("提示", messageOut, "确定");
						}
					}
				}
			} else if (counter == APPLY_CF_ORDER) {
				// Code 0 stores trade_no and starts quick pay; 50011 starts it with whatever
				// tradeNo is already stored; any other code shows the message field in a toast.
				int code = JsonUtil.getInt(resultJson, "code");
				if (code == 0) {
					JSONObject data = JsonUtil.getJsonObj(resultJson, "data");
					if (data != null) {
						tradeNo = JsonUtil.getStr(data, "trade_no");
						launchQuickPay();
					}
				} else if (code == 50011) {
					launchQuickPay();
				} else {
					String msg = JsonUtil.getStr(resultJson, "message");
					DTLog.showShortToast(ExamSettlementDetailNewActivity.this, msg);
				}
			}
			// The progress dialog is dismissed after every response branch, including null results
			// and unknown counters; a successful detail reply closes it before the disclaimer query.
			processObj.dismissDialog();
		}
	};

	/**
	 * Runs when the progress dialog is cancelled: it cancels the task on sockMngObj2 and closes
	 * the dialog.
	 */
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

		@Override
		public void onCancelled() {

            sockMngObj2.cancelAsyncTask();

			processObj.dismissDialog();

		}
	};

	private Dialog dialog_item_barcode;

	/**
	 * Adapter callback for a row's code button.
	 */
	@Override
	public void onClickBarCode(CostBean costBean) {
		showItemBarCode(costBean);
	}

	/**
	 * Builds a new dialog on each call that shows the row's apply number. It is a 150dp QR code
	 * with no padding on a transparent background when itemCodeImageType is the QR constant, and
	 * otherwise a 200 by 70dp barcode on white with 10px padding. The text padding changes to fit
	 * each image, and only the close button dismisses the dialog.
	 */
	private void showItemBarCode(CostBean costBean) {
		dialog_item_barcode = new Dialog(this, R.style.dialog_translate);
		LayoutInflater inflater = (LayoutInflater) dialog_item_barcode.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_exam_settlement_item_barcode, null);

		ImageButton ibtn_item_barcode_close = view.findViewById(R.id.ibtn_item_barcode_close);
		TextView tv_item_barcode_info = view.findViewById(R.id.tv_item_barcode_info);
		ImageView iv_item_barcode = view.findViewById(R.id.iv_item_barcode);

		tv_item_barcode_info.setText(getString(R.string.info_exam_settlement_apply_num_tag)
				+ costBean.getApplyNo() + "\n" + costBean.getSubCostTypeName());

		if (!TextUtils.isEmpty(itemCodeImageType) && itemCodeImageType.equals(Constant.CODE_IMG_TYPE.QR_CODE)) {
			try {
				Bitmap qrCodeBitmap = EncodingHandler.createQRCode(costBean.getApplyNo(),
						WidgetTools.Dp2Px(dialog_item_barcode.getContext(), 150));
				iv_item_barcode.setImageBitmap(qrCodeBitmap);
				iv_item_barcode.setPadding(0, 0, 0, 0);
				iv_item_barcode.setBackgroundColor(0);
				tv_item_barcode_info.setPadding(0, WidgetTools.Dp2Px(dialog_item_barcode.getContext(), 13), 0, 0);
			} catch (WriterException e) {
				e.printStackTrace();
			}
		} else {
			Bitmap qrCodeBitmap = QRCodeUtil.creatBarcode(this, costBean.getApplyNo(),
					WidgetTools.Dp2Px(dialog_item_barcode.getContext(), 200),
					WidgetTools.Dp2Px(dialog_item_barcode.getContext(), 70), false);

			iv_item_barcode.setImageBitmap(qrCodeBitmap);
			iv_item_barcode.setPadding(10, 10, 10, 10);
			iv_item_barcode.setBackgroundColor(0xFFFFFFFF);
			tv_item_barcode_info.setPadding(0, WidgetTools.Dp2Px(dialog_item_barcode.getContext(), 63), 0, 0);
		}

		ibtn_item_barcode_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_item_barcode.dismiss();
			}
		});


		dialog_item_barcode.setContentView(view);
		dialog_item_barcode.setCancelable(false);
		dialog_item_barcode.show();
	}

	/**
	 * Set by a successful apply reply and kept afterwards, so a 50011 reply reuses it.
	 */
	private String tradeNo;

	/**
	 * An empty tradeNo shows a toast instead of launching. Otherwise the SDK gets the partner, the
	 * trade number, the package and the class name, and the result comes back through onNewIntent
	 * and onResume.
	 */
	private void launchQuickPay() {
		if (TextUtils.isEmpty(tradeNo)) {
			DTLog.showShortToast(this, "该单交易异常，请到其他途径进行缴费");
		} else {
			Arouse.launchapp(
					this,
					QuickPayUtil.getInstance().getPartner(),
					tradeNo,
					getPackageName(),
					getLocalClassName());

		}
	}


	/**
	 * setIntent lets onResume's getIntent see the returned result extras.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	/**
	 * Adds up subCost over the checked items. Example: checked items of 12.5 and 7.5 give 20.0,
	 * which PointTwoFormat then formats.
	 */
	@Override
	public void onMoneyChanged() {
		if (costItemList == null) {
			return;
		}
		double partPayMoney = 0;
		for (CostBean costBean : costItemList) {
			if (costBean.isCheckPartPay()) {
				partPayMoney += costBean.getSubCost();
			}
		}
		part_pay_money_text.setText(StringUtil.PointTwoFormat(partPayMoney));

	}
}
