/*
 * Shows the details of one registration or appointment order and lets the user pay for it, cancel
 * it, ask for a refund, cancel a payment, leave a message or open its code image. Each server call
 * goes through sockMngObj.startAsyncTask with a request code, and its reply comes back to
 * oLsner.onDataRecv, which branches on that code. onResume asks for the order detail each time the
 * screen returns. The detail reply fills the fields and views, then showSatus turns orderState
 * into a status label and arranges the buttons, sometimes starting a payment countdown.
 * Per-hospital settings read from SaveDataGlobal by hosId, together with HospitalConfig flags,
 * change labels, wording and which buttons appear. orderId, hosId, orderState and registerType are
 * rewritten by every detail reply and read later by the click handlers.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.personalcenter.SinCardListActivity;
import com.drarodor.cloud2.common.ActivityType;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.IdentityCard;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.common.ShutanMapHelper;
import com.drarodor.cloud2.common.ShutanMapListen;
import com.drarodor.cloud2.common.StringAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.utils.HebPayUtils;
import com.drarodor.cloud2.view.AlertDialog;
import com.drarodor.cloud2.view.CountNumDialog;
import com.drarodor.cloud2.view.CountNumDialog.OnCountOverListener;
import com.drarodor.cloud2.view.NewAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每个列表展示的挂号就诊信息
 */
public class RegistrationDetailActivity extends BaseActivity {
    // 挂号详情界面UI
    private LinearLayout pay_over;
    /**
     * These text views stay empty until the first ORDER_DETAIL reply reaches oLsner, which writes
     * into them on the UI side of the async task.
     */
    private TextView appiontment_number, registrationDate, registration_clinic_notice, registrationDepart, registration_hosname,
            registrationDoctor, registrationIdCard, registrationPhone, registrationFee, registrationUnit, registration_cardNum,
            registrationPatientName, registrationType, tv_regType;
    /**
     * showSatus sets the text of registration_deny, and its click handler branches on that text,
     * so the label also serves as state: "申请退号" takes the refund path, and any other label takes
     * the cancel-confirmation path.
     */
    private Button registration_pay, registration_deny, btn_pre_inquiry, registration_message, btn_deny_pay;
    /**
     * onCreate shows visiting_card_lay only when HOS_MUST_CARD is "3" or "1". The detail reply can
     * hide it again when the card number is empty or the card type is "自费".
     */
    private LinearLayout visiting_card_lay, timer_warning, lay_detail_hos;
    /**
     * Renders the notice HTML. The HTML comes from the cached "yuyueNotice" string when present,
     * or else from the GET_HOSNOTICE reply.
     */
    private WebView noticeInfo;
    private LinearLayout notice_lay, button_lay;
    private TextView tv_time;// 倒计时的时间
    private LinearLayout ll_timer_count;
    private TextView tv_timer_finish;
    private TextView tv_medicarePlanPayFee, tv_personalAccountPayFee, tv_personalPayFee;
    /**
     * Holds at most one running timer. cancelCountDown stops and clears it before a new one
     * starts, when the status becomes "已挂号", and in onDestroy.
     */
    private CountDownTimer countDownTimer;
    /**
     * A single manager runs every request except the notice request. The progress dialog's cancel
     * callback calls cancelAsyncTask on it, so cancelling the dialog drops whatever request is in
     * flight.
     */
    private final AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
    /**
     * Set first from the intent extra. Every successful detail reply then overwrites it with the
     * server's orderId, which later requests and screens use.
     */
    private String orderId;
    /**
     * order_GenerateTime and serverCurrentTime are date strings from the detail reply.
     * OrderCountTime parses both and subtracts them to get the seconds already spent on the
     * payment window.
     */
    private String order_GenerateTime;
    private String serverCurrentTime;
    private TextView txt_clinic_time;
    /**
     * 到对应院区的地图页所需的院区地址
     */
    private String visitingArea;
    private final ProcessDlgAction processDlgAction = new ProcessDlgAction();
    /**
     * Runs when the user cancels the progress dialog. It stops the running task so its reply never
     * reaches oLsner, then closes the dialog.
     */
    ProcessDlgAction.onProcessDialogListener dialogListener = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            sockMngObj.cancelAsyncTask();
            processDlgAction.dismissDialog();
        }
    };
    /**
     * Progress text for cancelOrder and denyOrder. showSatus sets it from the current status, for
     * example "退号中..." for a registered order. It is null until the first showSatus call.
     */
    private String alertText;
    private String orderNumber;
    private String medicalCard;
    private String medicalCardType;
    private String medicalTypeCode;
    private String medicareCardTypeName;
    private String qrCode;
    private String clinicNotice;
    private String hisResult;
    private LinearLayout ll_medicare, ll_register_type;
    /**
     * Only gainOrderDetail reads this flag. It is set to false before quiet refreshes (after a
     * successful cancel or refund, and before the refund deadline lookup). It becomes true again
     * only in onCreate or after a payment result, so later onResume reloads also run without the
     * dialog until one of those happens.
     */
    public boolean isShowProcessDialog = true;
    /**
     * The HOS_PAYOR setting for the order's hospital, read again on each detail reply. Comparing
     * it with HOS_PAYOR.YES decides whether the countdown and some refund buttons apply.
     */
    private String payType;
    private String ampm;
    private String deptName;
    private String docName;
    private String hosName;
    private String registerType;
    private String tatolFee;
    private String personalPayFee;
    private String personalAccountPayFee;
    private String medicarePlanPayFee;
    /**
     * The sum of the three medicare fee parts, stored as the string form of a double, for example
     * "13.0". payWay passes it on as total_fee.
     */
    private String hmylTatolFee;
    private String categorName;
    private String hosOrderId;
    /**
     * 扫码后返回的URL
     */
    private String qrValue;
    private TextView tv_registration_type;
    private String diseaseName;
    private LinearLayout ll_order_state_round;
    private LinearLayout ll_order_state_rectangle;
    private String hosId;
    private String card;
    private String name;
    private TextView tv_registration_num;
    private LinearLayout appiontment_number_lay;
    private TextView appiontment_number_txt;
    private LinearLayout ll_print_receipt;
    private TextView tv_order_state_round;
    private TextView tv_order_state_round2;
    private TextView tv_print_receipt_info, tv_register_detail_fee_str;
    private ImageView rl_qrcode;
    private String codeImageType;
    private String medicareSettlementTime;
    private ShutanMapListen shutanMapListen;

    /**
     * The status code from the detail reply. RegStatus, registerSuccess, showTreamentNo and
     * OrderCountTime call equals on it, so they may run only after a detail reply has set it.
     */
    private String orderState;

    private TextView tv_order_status_rectangle;
    /**
     * Request codes passed to startAsyncTask and handed back as iCode to oLsner, which uses them
     * to pick the branch that handles the reply. Each value must stay distinct from the others.
     */
    private static int ORDER_DETAIL = 1;
    private static int ORDER_CANCEL = 2;
    private static int GET_HOSNOTICE = 3;
    private static int ORDER_PAY = 5;
    private static int ORDER_DENY = 6;
    private static int GETSERVERTIME = 7;
    private static int CANCEL_ORDER_PAY = 8;
    private TextView menzhen_type_text, depart_title_text;
    /**
     * The takeCode extra from the intent. denyOrder sends it and gotoHebPay appends it when it is
     * not empty. A missing extra replaces the "" default with null.
     */
    private String takeCode = "";
    private String isShowLeaveMessage;
    /**
     * When empty, back returns result 1 and finishes. Otherwise back opens
     * MyRegisterSingleActivity instead. onActivityResult sets it to "2" after a payment result, so
     * leaving the screen after paying goes to that list.
     */
    private String flag = "";
    /**
     * Server text passed in the intent. onCreate shows it once in a dialog that cannot be
     * cancelled by tapping outside.
     */
    private String hosReturn = "";// 后台返回信息提示

    /**
     * Reads the intent, shows any hosReturn message, registers the map listener, binds the views
     * and applies per-hospital labels. No data loads here: the detail request comes from onResume,
     * which runs after onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.registration_detail);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must run before the hosId-keyed lookups below. HOS_MUST_CARD and BARCODE_TYPE are both
        // read by hosId, which comes from this intent.
        getUriParams(getIntent());

        if (StringUtil.isNotEmpty(hosReturn)) {
            // The confirm button has an empty handler, so the dialog only informs the user.
            // Because it cannot be cancelled, the user must press the button.
            new NewAlertDialog(RegistrationDetailActivity.this).builder().setTitle(SaveDataGlobal.getString("app_name", "")).setMsg(hosReturn).setPositiveButton("确认", new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).setCancelable(false).show();
        }

        shutanMapListen = new ShutanMapListen();
        shutanMapListen.registerListen(this);
        initView();

        // Keyed by the intent's hosId. An empty or missing value hides the card row, exactly as
        // any value other than "3" or "1" does.
        String mustCard = SaveDataGlobal.getString("HOS_MUST_CARD", hosId, "");

        if (StringUtil.isNotEmpty(mustCard)) {
            if (mustCard.equals("3") || mustCard.equals("1")) {
                setViewVisiableBySynchronization(visiting_card_lay);
            } else {
                setViewGoneBySynchronization(visiting_card_lay);
            }
        } else {
            setViewGoneBySynchronization(visiting_card_lay);
        }

        isShowProcessDialog = true;

        // For these hospitals the section titles are replaced before any data arrives. The detail
        // reply later fills in values but leaves these titles alone.
        if (HospitalConfig.isH301()) {
            depart_title_text.setText("就诊科室");
            txt_clinic_time.setText("就诊时间");
            menzhen_type_text.setText(getResources().getString(R.string.haobie));
        }
        if (HospitalConfig.isZljy()) {
            txt_clinic_time.setText("取号候诊时间");
        }

        // 判断是条形码还是二维码,默认是二维码
        codeImageType = SaveDataGlobal.getString("BARCODE_TYPE", hosId, "");
        // Only "2" selects the bar icon. An empty setting or any other value keeps the QR icon.
        // The image itself stays hidden until a detail reply decides to show it.
        if (!TextUtils.isEmpty(codeImageType) && codeImageType.equals("2")) {
            rl_qrcode.setImageResource(R.drawable.ic_btn_bar);
        } else {
            rl_qrcode.setImageResource(R.drawable.ic_ibtn_qcode);
        }
    }

    // 获取跳转参数
    @Override
    protected void onNewIntent(Intent intent) {
        // Only the extras are replaced here. The activity then resumes, and onResume reloads the
        // detail with the new orderId. The hosReturn dialog is shown only in onCreate, so a new
        // hosReturn is not shown when the screen is reused.
        super.onNewIntent(intent);
        getUriParams(intent);

    }

    /**
     * Copies the five extras. A missing extra becomes null, so takeCode, flag and hosReturn lose
     * their "" defaults. Their readers check them with TextUtils.isEmpty, which treats null and ""
     * alike.
     */
    private void getUriParams(Intent intent) {
        if (intent != null) {
            orderId = intent.getStringExtra("orderId");
            takeCode = intent.getStringExtra("takeCode");
            hosId = intent.getStringExtra("hosId");
            flag = intent.getStringExtra("flag");
            hosReturn = intent.getStringExtra("hosReturn");
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Binds every view and attaches the click listeners. It must finish before any reply arrives,
     * because oLsner writes straight into these views.
     */
    private void initView() {

        menzhen_type_text = (TextView) findViewById(R.id.menzhen_type_text);
        txt_clinic_time = (TextView) findViewById(R.id.txt_clinic_time);
        depart_title_text = (TextView) findViewById(R.id.depart_title_text);
        ll_medicare = (LinearLayout) findViewById(R.id.ll_medicare);
        tv_medicarePlanPayFee = (TextView) findViewById(R.id.tv_medicarePlanPayFee);
        tv_personalAccountPayFee = (TextView) findViewById(R.id.tv_person_account_pay_fee);
        tv_personalPayFee = (TextView) findViewById(R.id.tv_personalPayFee);
        button_lay = (LinearLayout) findViewById(R.id.button_control);
        notice_lay = (LinearLayout) findViewById(R.id.notice_lay);
        registrationDate = (TextView) findViewById(R.id.registration_date);
        registration_clinic_notice = (TextView) findViewById(R.id.registration_clinic_notice);
        registrationDepart = (TextView) findViewById(R.id.registration_depart);
        registration_hosname = (TextView) findViewById(R.id.registration_hosname);
        registrationDoctor = (TextView) findViewById(R.id.registration_doctor);
        registrationIdCard = (TextView) findViewById(R.id.registration_idCard);
        registrationPhone = (TextView) findViewById(R.id.registration_phone);
        registrationFee = (TextView) findViewById(R.id.registration_fee);
        registrationUnit = (TextView) findViewById(R.id.registration_unit);
        registrationPatientName = (TextView) findViewById(R.id.registration_patientName);
        registrationType = (TextView) findViewById(R.id.registration_type);
        tv_regType = (TextView) findViewById(R.id.tv_regType);
        registration_pay = (Button) findViewById(R.id.registration_pay);
        registration_cardNum = (TextView) findViewById(R.id.registration_cardNum);
        visiting_card_lay = (LinearLayout) findViewById(R.id.visiting_card_lay);
        timer_warning = (LinearLayout) findViewById(R.id.timer_warning);
        ll_timer_count = (LinearLayout) findViewById(R.id.ll_timer_count);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_timer_finish = (TextView) findViewById(R.id.tv_timer_finish);
        noticeInfo = (WebView) findViewById(R.id.notice_info);
        registration_deny = (Button) findViewById(R.id.registration_deny);
        btn_pre_inquiry = (Button) findViewById(R.id.btn_pre_inquiry);
        registration_message = (Button) findViewById(R.id.registration_message);
        btn_deny_pay = (Button) findViewById(R.id.btn_deny_pay);
        pay_over = (LinearLayout) findViewById(R.id.pay_over);
        lay_detail_hos = (LinearLayout) findViewById(R.id.lay_detail_hos);
        tv_order_status_rectangle = (TextView) findViewById(R.id.tv_order_status_rectangle);
        tv_order_state_round = (TextView) findViewById(R.id.tv_order_state_round);
        ll_order_state_round = (LinearLayout) findViewById(R.id.ll_order_state_round);
        tv_order_state_round2 = (TextView) findViewById(R.id.tv_order_state_round2);
        ll_order_state_rectangle = (LinearLayout) findViewById(R.id.ll_order_state_rectangle);
        tv_registration_num = (TextView) findViewById(R.id.tv_registration_num);
        appiontment_number = (TextView) findViewById(R.id.appiontment_number);
        appiontment_number_txt = (TextView) findViewById(R.id.appiontment_number_txt);
        appiontment_number_lay = (LinearLayout) findViewById(R.id.appiontment_number_lay);
        txt_submit = (TextView) findViewById(R.id.txt_submit);
        tv_registration_type = (TextView) findViewById(R.id.tv_registration_type);
        ll_register_type = (LinearLayout) findViewById(R.id.ll_registration_type);
        // lay_detail_hos is shown only when HospitalConfig.isAreaHos() is true.
        if (HospitalConfig.isAreaHos()) {
            setViewVisiableBySynchronization(lay_detail_hos);
        } else {
            setViewGoneBySynchronization(lay_detail_hos);
        }
        tv_register_detail_fee_str = (TextView) findViewById(R.id.tv_register_detail_fee_str);
        // isHebjy hospitals go to gotoHebPay. Otherwise, when PAY_MODE is "2" and registerType is
        // set and is not "2", the pay information is fetched first with ORDER_PAY, and a
        // successful reply calls payWay. All other cases call payWay directly. For example,
        // PAY_MODE "2" with registerType "1" fetches first, while registerType "2" pays at once.
        registration_pay.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                if (HospitalConfig.isHebjy()) {
                    gotoHebPay();
                } else {
                    // 当paymode=2时，非当日挂号先查询缴费信息
                    if (SaveDataGlobal.getString("PAY_MODE", hosId, "").equals("2") && StringUtil.isNotEmpty(registerType) && !"2".equals(registerType)) {
                        getOrderPay(orderId);// 获取缴费信息
                    } else {
                        payWay();
                    }
                }
            }
        });

        // Reads the label that showSatus chose. "申请退号" needs IF_ONLINE_BACK to equal
        // IF_ONLINE_BACK.YES, otherwise the user is sent to the hospital window. When
        // permitRefundFee is "0" the refund confirmation opens at once. Any other value first
        // reloads the detail with GETSERVERTIME, and the deadline check in oLsner decides what
        // happens next.
        registration_deny.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                String registration_deny_str = registration_deny.getText().toString();

                if (registration_deny_str.equals("申请退号")) {
                    String if_online_back = SaveDataGlobal.getString("IF_ONLINE_BACK", hosId, "");

                    if (StringUtil.isNotEmpty(if_online_back) && if_online_back.equals(Constant.IF_ONLINE_BACK.YES.getValue())) {
                        // Keeps the deadline lookup quiet. The flag stays false afterwards, so the
                        // next onResume reload also shows no progress dialog.
                        isShowProcessDialog = false;
                        if ("0".equals(permitRefundFee)) {
                            String tipMessage = "退号后无法再次预约该科室当天号源,是否确定退号并申请退款?";
                            ShowDlgAction.showInfoDialogOfCustom(RegistrationDetailActivity.this, SaveDataGlobal.getString("app_name", "提示"), tipMessage, "取消", "确定",
                                    cancel, deny_dialogButtonClickListener);
                        } else {
                            gainOrderDetail(orderId, GETSERVERTIME);
                        }
                    } else {
                        String tipsMessage = "请至医院窗口办理退号退费";
                        ShowDlgAction.alertMyDialog(RegistrationDetailActivity.this, "提示", tipsMessage, "我知道了");
                    }
                } else {

                    // This wording applies to cancelling or to unpaid cancellation. For a paying
                    // hospital with a non-zero CANCEL_TIME_PER_DAY the warning names the daily
                    // limit. For example, "2" with the label "取消预约" reads "一天内2次预约挂号成功后取消预约,...".
                    // Otherwise the dialog only asks for confirmation. Confirming leads through
                    // the three-count dialog to cancelOrder.
                    String cancel_time_per_day = SaveDataGlobal.getString("CANCEL_TIME_PER_DAY", hosId, "");
                    String tipsMessage = "";

                    // tip提示语

                    if (StringUtil.isNotEmpty(payType) && payType.equals(Constant.HOS_PAYOR.YES.getValue())) {

                        if (StringUtil.isNotEmpty(cancel_time_per_day) && !cancel_time_per_day.equals("0")) {
                            tipsMessage = "一天内" + cancel_time_per_day + "次预约挂号成功后" + registration_deny_str + ",当天将不能再进行手机挂号!";

                        } else {
                            tipsMessage = "你确定要" + registration_deny_str + "吗？";
                        }

                    } else {
                        tipsMessage = "你确定要" + registration_deny_str + "吗？";
                    }

                    ShowDlgAction.showInfoDialogOfCustom(RegistrationDetailActivity.this, "提示 ", tipsMessage, "取消", "确定", cancel,
                            dialogButtonClickListener);
                }
            }
        });

        // 取消支付
        btn_deny_pay.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Confirming opens the three-count dialog, and only when that count ends does
                // cancelPay send the request.
                ShowDlgAction.showInfoDialogOfCustom(RegistrationDetailActivity.this, "提示 ", "您是否确认取消支付？", "否", "是", cancel,
                        dialogCancelOrderPayButtonClickListener);
            }
        });

        // Passes the order id as numId, hosId as hosPlatCode, the raw orderState, and the current
        // label ("我要留言" or "查看留言") chosen by showSatus.
        registration_message.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                Intent it = new Intent(RegistrationDetailActivity.this, LeaveMessageActivity.class);
                it.putExtra("numId", orderId);
                it.putExtra("hosPlatCode", hosId);
                it.putExtra("orderState", orderState);
                it.putExtra("registrationMessageStr", registration_message.getText().toString());
                // With CLEAR_TOP, an existing LeaveMessageActivity in the task is brought forward
                // and any activities above it are closed, instead of a second copy being stacked.
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);

            }
        });

        // Same rule as onKeyDown. An empty flag returns result 1 and finishes. Otherwise
        // MyRegisterSingleActivity is opened and this screen closes, so no result comes back to
        // it.
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        iv_backtitle.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (TextUtils.isEmpty(flag)) {
                    setResult(1);
                    finish();
                } else {
                    Intent i = new Intent(RegistrationDetailActivity.this, MyRegisterSingleActivity.class);
                    startActivityForResult(i, ActivityType.REGISTRATION_DETAIL);
                    finish();
                }

            }
        });

        // Hidden until a detail reply confirms that a code value exists and the status allows
        // showing it.
        rl_qrcode = (ImageView) findViewById(R.id.iv_img);
        rl_qrcode.setVisibility(View.GONE);

        rl_qrcode.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Sends the values from the most recent detail reply. Before the first reply they
                // are null, but the image is hidden until then.
                Intent intent = new Intent(RegistrationDetailActivity.this, OrderQrCodeActivity.class);
                intent.putExtra("qrCodeUrl", qrValue);// 条形码
                intent.putExtra("appointmentNumber", orderNumber);// 预约号
                intent.putExtra("hosId", hosId);
                intent.putExtra("deptName", deptName);// 科室
                intent.putExtra("userName", name);// 就诊人
                intent.putExtra("idCard", card);// 身份证号
                intent.putExtra("ampm", ampm);// 上下午
                intent.putExtra("categorName", categorName);// 门诊类型
                intent.putExtra("docName", docName);// 医生姓名
                intent.putExtra("fee", tatolFee);// 挂号费用
                startActivity(intent);
            }
        });

        ll_print_receipt = (LinearLayout) findViewById(R.id.ll_print_receipt);
        tv_print_receipt_info = (TextView) findViewById(R.id.tv_print_receipt_info);
    }

    /**
     * Builds a query string starting with "?method=001" that carries the saved idcard and name
     * plus orderId and hosId. takeCode, flag and hosReturn are added only when not empty. For
     * example, an empty takeCode and a null flag add neither. The callback for another payment
     * method repeats the pay button's PAY_MODE rule.
     */
    private void gotoHebPay() {
        HebPayUtils hebPayUtils = new HebPayUtils(this, orderId, hosId, new HebPayUtils.OtherPayListener() {
            @Override
            public void onClickOtherPay() {
                // 当paymode=2时，非当日挂号先查询缴费信息
                if (SaveDataGlobal.getString("PAY_MODE", hosId, "").equals("2") && StringUtil.isNotEmpty(registerType) && !"2".equals(registerType)) {
                    getOrderPay(orderId);// 获取缴费信息
                } else {
                    payWay();
                }
            }
        });
        String params = "?method=001&idCard=" + SaveDataGlobal.getString("idcard", "") + "&name=" + SaveDataGlobal.getString("name", "")
                + "&orderId=" + orderId + "&hosId=" + hosId;
        if (!TextUtils.isEmpty(takeCode)) {
            params = params + "&takeCode=" + takeCode;
        }
        if (!TextUtils.isEmpty(flag)) {
            params = params + "&flag=" + flag;
        }
        if (!TextUtils.isEmpty(hosReturn)) {
            params = params + "&hosReturn=" + hosReturn;
        }
        hebPayUtils.gotoHebPay("REGISTER_PAY", params);
    }

    /**
     * @func 方法描述：获取因特网JSON数据
     * @return String
     */
    public static String getJsonByInternet(String path) {
        // Blocks while it connects and reads, so callers must run it off the main thread, where
        // Android forbids network access. It returns null on any response other than 200 and on an
        // IOException.
        InputStream inputStream = null;
        try {
            // 1.找到json文件所在的地址
            URL url = new URL(path.trim());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            // 2.获取状态码，只处理200
            if (200 == connection.getResponseCode()) {

                // 3.流的方式获取数据
                inputStream = connection.getInputStream();
                // 4.将流转换成String类型
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Reads in chunks of up to 1024 bytes. Each read writes exactly len bytes, so a
                // short final chunk does not copy stale bytes from the buffer.
                byte[] buffer = new byte[1024];
                int len = -1;// 记录输出的字节长度
                while (-1 != (len = inputStream.read(buffer))) {
                    baos.write(buffer, 0, len);
                    baos.flush();
                }

                // Decodes as UTF-8 only after the whole body is collected, so a multi-byte
                // character split across two chunks is still decoded correctly.
                return baos.toString("utf-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure alike, so the stream opened for a 200 response is
            // closed in both cases.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.i("inputStream.close() IOException " + e.toString());
                }
            }
        }
        return null;
    }

    /**
     * 支付方式
     */
    private void payWay() {

        // The medicare path needs three things: medicalTypeCode equal to IF_MEDICAL_INSURANCE.YES,
        // and MEDICARE_MODE set and not "1". When the reply carried a settlement time, the fee
        // parts go straight to HmylPayActivity. Otherwise ChooseHealthInsuranceTypeActivity is
        // opened for a result. Every other order pays through ToPayWebActivity with the hospital's
        // HRREN_PAYFOR_URL.
        String medicalMode = SaveDataGlobal.getString("MEDICARE_MODE", hosId, "");

        if (StringUtil.isNotEmpty(medicalTypeCode) && medicalTypeCode.equals(Constant.IF_MEDICAL_INSURANCE.YES.getValue()) && StringUtil.isNotEmpty(medicalMode)
                && !medicalMode.equals("1")) {
            if (StringUtil.isNotEmpty(medicareSettlementTime)) {
                Intent intent = new Intent(this, HmylPayActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("hosId", hosId);
                intent.putExtra("total_fee", hmylTatolFee);
                intent.putExtra("personalPayFee", personalPayFee);
                // The two medicare screens use different key names for the personal-account fee:
                // the upper-case name here, and the camel-case name in the chooser branch.
                intent.putExtra("PERSONAL_ACCOUNT_PAY_FEE", personalAccountPayFee);
                intent.putExtra("medicarePlanPayFee", medicarePlanPayFee);
                intent.putExtra("registerType", registerType);

                intent.putExtra("medicalCard", medicalCard);
                intent.putExtra("cardTypeName", medicareCardTypeName);// 卡类型名称
                intent.putExtra("diseaseName", diseaseName);// 病种名称
                startActivity(intent);

            } else {
                Intent i = new Intent(this, ChooseHealthInsuranceTypeActivity.class);
                i.putExtra("orderId", orderId);
                i.putExtra("hosId", hosId);
                i.putExtra("total_fee", hmylTatolFee);
                i.putExtra("personalPayFee", personalPayFee);
                i.putExtra("personalAccountPayFee", personalAccountPayFee);
                i.putExtra("medicarePlanPayFee", medicarePlanPayFee);
                i.putExtra("registerType", registerType);
                i.putExtra("medicalCard", medicalCard);
                i.putExtra("payWebType", Constant.PAY_WEB_TYPE.REGISTER.getValue());
                // Request REGISTRATION_DETAIL feeds onActivityResult.
                startActivityForResult(i, ActivityType.REGISTRATION_DETAIL);

            }

        } else {
            // For isTy the web payment starts only from the notice dialog's button, so the user
            // reads the medicare notice before paying.
            if (HospitalConfig.isTy()) {
                ShowDlgAction.showInfoDialogOfCustom(RegistrationDetailActivity.this, SaveDataGlobal.getString("app_name", "提示"), "医保患者请持卡至医院窗口或自助机付费取号！",
                        "确定", new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ToPayWebActivity.newInstance(RegistrationDetailActivity.this, orderId, hosId, Constant.PAY_WEB_TYPE.REGISTER.getValue(),
                                SaveDataGlobal.getString("HRREN_PAYFOR_URL", hosId, ""), ActivityType.REGISTRATION_DETAIL);
                    }

                });
            } else {
                ToPayWebActivity.newInstance(this, orderId, hosId, Constant.PAY_WEB_TYPE.REGISTER.getValue(),
                        SaveDataGlobal.getString("HRREN_PAYFOR_URL", hosId, ""), ActivityType.REGISTRATION_DETAIL);
            }

        }

    }

    /**
     * Empty handler for the "cancel" side of the confirmation dialogs. Choosing it does nothing
     * besides whatever the dialog does itself.
     */
    private final View.OnClickListener cancel = new View.OnClickListener() {
        public void onClick(View v) {
        }
    };

    /**
     * Records the click event, then shows a CountNumDialog counting 3. cancelOrder runs only from
     * OnCountOver, so the request is sent after the count ends.
     */
    private final View.OnClickListener dialogButtonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            StatService.onEvent(RegistrationDetailActivity.this, "cancelOrderButClick", "退号按钮点击次数", 1);
            CountNumDialog countNumDialog = new CountNumDialog(RegistrationDetailActivity.this);
            countNumDialog.setOnCountOverListener(new OnCountOverListener() {
                public void OnCountOver() {
                    cancelOrder();
                }
            });
            countNumDialog.showCountDialog(3);

        }
    };

    /**
     * Same three-count pattern, ending in cancelPay. It records the same click event name as the
     * cancel-order path.
     */
    private final View.OnClickListener dialogCancelOrderPayButtonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            StatService.onEvent(RegistrationDetailActivity.this, "cancelOrderButClick", "退号按钮点击次数", 1);
            CountNumDialog countNumDialog = new CountNumDialog(RegistrationDetailActivity.this);
            countNumDialog.setOnCountOverListener(new OnCountOverListener() {
                public void OnCountOver() {
                    cancelPay();
                }
            });
            countNumDialog.showCountDialog(3);

        }
    };
    /**
     * Taken from the detail reply. "0" opens the refund confirmation directly, and for isJh it
     * keeps the "申请退号" button visible. Any other value makes the click check the deadline first,
     * and for isJh it hides that button.
     */
    private String permitRefundFee;// 是否能申请退款
    /**
     * Read with a default of "0", so a hospital without IF_TREATMENT_NO set still shows the number
     * row when numNo is present.
     */
    private String if_treatment_no;// 是否显示就诊号
    // 取消当日挂号号源提示框

    private final View.OnClickListener deny_dialogButtonClickListener = new View.OnClickListener() {
        // Ends the three-count dialog in denyOrder. Both the direct path and the deadline-check
        // path in oLsner lead here.
        public void onClick(View v) {
            StatService.onEvent(RegistrationDetailActivity.this, "cancelOrderButClick", "退号按钮点击次数", 1);
            CountNumDialog countNumDialog = new CountNumDialog(RegistrationDetailActivity.this);
            countNumDialog.setOnCountOverListener(new OnCountOverListener() {
                public void OnCountOver() {
                    denyOrder();
                }
            });
            countNumDialog.showCountDialog(3);
        }
    };

    /**
     * Opens SinCardListActivity without extras.
     */
    private final View.OnClickListener heb_sincard_listener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent(RegistrationDetailActivity.this, SinCardListActivity.class);
            startActivity(intent);
        }
    };

    public void cancelPay() {
        // With no network it shows a toast and returns before any dialog or request, so no state
        // changes.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        // A missing sysCode or psnId comes back as null. org.json's put with a null value removes
        // the key, so the request simply lacks it.
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("sysCode", SaveDataGlobal.getString("sysCode", null));
            paramJson.put("orderId", orderId);
            paramJson.put("hosId", hosId);
            paramJson.put("psnId", SaveDataGlobal.getString("psnId", null));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply goes to the CANCEL_ORDER_PAY branch, which only shows a message and does not
        // reload the detail, so the screen refreshes only on the next onResume.
        processDlgAction.showDialog(this, "取消支付中...", dialogListener);
        sockMngObj.startAsyncTask("100735", paramJson.toString(), SaveDataGlobal.getString("token", null),
                oLsner, CANCEL_ORDER_PAY);
    }

    public void cancelOrder() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("sysCode", SaveDataGlobal.getString("sysCode", null));
            paramJson.put("orderId", orderId);
            paramJson.put("hosId", hosId);
            paramJson.put("psnId", SaveDataGlobal.getString("psnId", null));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 处理滚动条
        processDlgAction.showDialog(this, alertText, dialogListener);
        // Uses alertText from showSatus as the progress text. The reply to ORDER_CANCEL reloads
        // the detail when it succeeds.
        sockMngObj.startAsyncTask("100712", paramJson.toString(), SaveDataGlobal.getString("token", null), oLsner,
                ORDER_CANCEL);

    }

    public void denyOrder() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("sysCode", SaveDataGlobal.getString("sysCode", null));
            paramJson.put("orderId", orderId);
            paramJson.put("hosId", hosId);
            // Sends the intent's takeCode. When it is null, put drops the key. appImei falls back
            // to "" when no deviceId has been saved.
            paramJson.put("takeCode", takeCode);
            paramJson.put("appImei", SaveDataGlobal.getString("deviceId", ""));
            paramJson.put("psnId", SaveDataGlobal.getString("psnId", null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 处理滚动条
        processDlgAction.showDialog(this, alertText, dialogListener);
        sockMngObj.startAsyncTask("100728", paramJson.toString(), SaveDataGlobal.getString("token", null), oLsner,
                ORDER_DENY);

    }

    /**
     * 加载挂号单详情
     */
    AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
        // Every reply, whatever its code, closes the progress dialog first, including replies to
        // quiet requests that never showed one. A code of "0" means success in every branch.
        @Override
        public void onDataRecv(String paramJSON, int iCode) {

            JSONObject jsonObject = JsonUtil.convertJsonObj(paramJSON);
            processDlgAction.dismissDialog();

            // 订单详情
            if (iCode == ORDER_DETAIL) {

                if (("0").equals(JsonUtil.getStr(jsonObject, "code"))) {

                    JSONObject data = JsonUtil.getJsonObj(jsonObject, "data");

                    if (data != null) {

                        // From here, fields are taken from the reply in order. hosId is
                        // overwritten, and payType and if_treatment_no are read again by the new
                        // hosId, so every hosId-based lookup after this point uses the server's
                        // hospital.
                        permitRefundFee = JsonUtil.getStr(data, "permitRefundFee");// 是否能申请退款

                        medicareSettlementTime = JsonUtil.getStr(data, "medicareSettlementTime");
                        orderState = JsonUtil.getStr(data, "orderStatus");
                        hosId = JsonUtil.getStr(data, "hosId");
                        payType = SaveDataGlobal.getString("HOS_PAYOR", hosId, "");
                        if_treatment_no = SaveDataGlobal.getString("IF_TREATMENT_NO", hosId, "0");
                        orderNumber = JsonUtil.getStr(data, "appointmentNumber");
                        String numNo = JsonUtil.getStr(data, "numNo");
                        String orderTimeSign = JsonUtil.getStr(data, "ampm");// 获取半天标识
                        String orderDate = JsonUtil.getStr(data, "appointmentDate");// 预约日期
                        // The half-day flag becomes a display word through StringAction. The date
                        // line joins the formatted date, the weekday, that word and the exact
                        // time, separated by spaces.
                        ampm = StringAction.getAmPm(orderTimeSign);
                        String appointTime = JsonUtil.getStr(data, "appointmentTime");// 获取预约详细时间

                        String week = DateAction.dayOfWeek(orderDate);// 获取预约星期
                        registrationDate.setText(DateAction.getYMD3(orderDate) + " " + week + " " + ampm + " " + appointTime);

                        String categor = JsonUtil.getStr(data, "categor");// 获取门诊类型
                        categorName = JsonUtil.getStr(data, "categorName");// 获取挂号类型

                        personalPayFee = JsonUtil.getStr(data, "personalPayFee");
                        personalAccountPayFee = JsonUtil.getStr(data, "personalAccountPayFee");
                        medicarePlanPayFee = JsonUtil.getStr(data, "medicarePlanPayFee");
                        medicareCardTypeName = JsonUtil.getStr(data, "medicareCardTypeName");// 卡类型名称

                        qrCode = JsonUtil.getStr(data, "qrCode");
                        qrValue = JsonUtil.getStr(data, "qrValue");

                        clinicNotice = JsonUtil.getStr(data, "clinicNotice");
                        hisResult = JsonUtil.getStr(data, "hisResult");

                        order_GenerateTime = JsonUtil.getStr(data, "createTime");// 获取挂号时间
                        serverCurrentTime = JsonUtil.getStr(data, "serverTime");// 获取服务器当前时间
                        String autoRefund = JsonUtil.getStr(data, "autoRefund");// 是否自动退款（0：否；1：是）

                        deptName = JsonUtil.getStr(data, "deptName");// 获取科室信息
                        visitingArea = JsonUtil.getStr(data, "visitingArea");

                        docName = JsonUtil.getStr(data, "docName");// 预约医生
                        hosName = JsonUtil.getStr(data, "hosName");// 预约机构

                        registerType = JsonUtil.getStr(data, "registerType");// 获取预约类型

                        orderId = JsonUtil.getStr(data, "orderId");// 订单号
                        hosOrderId = JsonUtil.getStr(data, "hosOrderId");// 医院的业务流水号
                        medicalCard = JsonUtil.getStr(data, "medicalCard");// 获取就诊卡号
                        medicalCardType = JsonUtil.getStr(data, "medicalCardType");// 获取就诊卡类型
                        medicalTypeCode = JsonUtil.getStr(data, "medicalCardTypeCode");// 获取医保类型
                        medicareCardTypeName = JsonUtil.getStr(data, "medicareCardTypeName");// 获取医保类型名称

                        diseaseName = JsonUtil.getStr(data, "diseaseName");// 病种名称

                        card = JsonUtil.getStr(data, "idCard");// 获取身份证号码
                        name = JsonUtil.getStr(data, "name");// 获取姓名
                        String phone = JsonUtil.getStr(data, "phone");// 获取电话
                        tatolFee = JsonUtil.getStr(data, "fee");// 挂号费用
                        // Adds the non-empty fee parts with BigDecimal and shows the medicare
                        // block once any part exists. For example, "10.5", "2" and "0.5" give
                        // 13.0, so hmylTatolFee becomes "13.0", and with no parts it is "0.0". A
                        // part that is not numeric makes new BigDecimal throw
                        // NumberFormatException.
                        BigDecimal medicalTotalFee = BigDecimal.ZERO;
                        // 是否有已结算医保
                        if (StringUtil.isNotEmpty(medicarePlanPayFee)) {
                            medicalTotalFee = medicalTotalFee.add(new BigDecimal(medicarePlanPayFee));
                            tv_medicarePlanPayFee.setText(medicarePlanPayFee);
                            setViewVisiableBySynchronization(ll_medicare);
                        }
                        if (StringUtil.isNotEmpty(personalAccountPayFee)) {
                            medicalTotalFee = medicalTotalFee.add(new BigDecimal(personalAccountPayFee));
                            tv_personalAccountPayFee.setText(personalAccountPayFee);
                            setViewVisiableBySynchronization(ll_medicare);
                        }
                        if (StringUtil.isNotEmpty(personalPayFee)) {
                            medicalTotalFee = medicalTotalFee.add(new BigDecimal(personalPayFee));
                            tv_personalPayFee.setText(personalPayFee);
                            setViewVisiableBySynchronization(ll_medicare);
                        }
                        hmylTatolFee = String.valueOf(medicalTotalFee.doubleValue());// 医保支付总额
                        if (HospitalConfig.isHmyl()) {
                            if (StringUtil.isNotEmpty(medicareCardTypeName)) {
                                setViewVisiableBySynchronization(ll_register_type);
                                if (StringUtil.isNotEmpty(diseaseName)) {
                                    // Disease names longer than 7 characters are cut to their
                                    // first 7 and followed by "...". A 9-character name therefore
                                    // shows 7 characters plus "...)" after the card type. The
                                    // shortened name is also stored back in diseaseName, which
                                    // payWay passes on.
                                    if (diseaseName.length() > 7) {
                                        diseaseName = diseaseName.substring(0, 7);
                                        tv_registration_type.setText(medicareCardTypeName + " (" + diseaseName + "...)");
                                    } else {
                                        tv_registration_type.setText(medicareCardTypeName + " (" + diseaseName + ")");
                                    }
                                } else {
                                    tv_registration_type.setText(medicareCardTypeName);
                                }

                            }
                        }
                        // hisResult wins over clinicNotice. When both are empty the notice line is
                        // hidden.
                        if (StringUtil.isNotEmpty(hisResult)) {
                            setViewVisiableBySynchronization(registration_clinic_notice);
                            registration_clinic_notice.setText(hisResult);
                        } else {
                            if (StringUtil.isNotEmpty(clinicNotice)) {
                                setViewVisiableBySynchronization(registration_clinic_notice);
                                registration_clinic_notice.setText(clinicNotice);
                            } else {
                                setViewGoneBySynchronization(registration_clinic_notice);
                            }
                        }

                        // The code icon appears only when qrCode is set and not "0", qrValue is
                        // set, and orderState is one of the codes showTreamentNo accepts.
                        if (!StringUtil.isEmpty(qrCode) && !qrCode.equals("0") && !StringUtil.isEmpty(qrValue) && showTreamentNo()) {
                            setViewVisiableBySynchronization(rl_qrcode);
                        } else {
                            setViewGoneBySynchronization(rl_qrcode);
                        }
                        // For isH301 the type comes from the saved schemeId and categorName, not
                        // from the reply. The local categorName hides the field of the same name
                        // only inside this block.
                        if (HospitalConfig.isH301()) {
                            String schemeId = SaveDataGlobal.getString("schemeId", "");
                            String categorName = SaveDataGlobal.getString("categorName", "");
                            registrationType.setText(schemeId + "（" + categorName + "）");
                        } else {
                            // Otherwise the reply's categorName is used. When it is empty, categor
                            // "1" reads "普通门诊", and any other value, empty included, reads "专家门诊".
                            if (StringUtil.isNotEmpty(categorName)) {
                                registrationType.setText(categorName);
                            } else if ("1".equals(categor)) {
                                registrationType.setText("普通门诊");
                            } else {
                                registrationType.setText("专家门诊");
                            }
                        }
                        String registerFeeName = SaveDataGlobal.getString("REGISTER_AMOUNT_DISP_CONTENT", hosId, "");
                        if (StringUtil.isNotEmpty(registerFeeName)) {
                            tv_register_detail_fee_str.setText(registerFeeName);
                        } else {
                            tv_register_detail_fee_str.setText("挂号金额");
                        }
                        // Styles the deny button by HOS_PAYOR: green for HOS_PAYOR.NO, gray for
                        // anything else. showSatus may restyle it again when the status is "已挂号".
                        String isPayFor = SaveDataGlobal.getString("HOS_PAYOR", hosId, "");
                        if (StringUtil.isNotEmpty(isPayFor) && isPayFor.equals(Constant.HOS_PAYOR.NO.getValue())) {

                            registration_deny.setBackgroundResource(R.drawable.login_btn_green_select);
                            registration_deny.setTextColor(getResources().getColor(R.color.white));

                        } else {
                            registration_deny.setBackgroundResource(R.drawable.btn_gray_corner_select);
                            registration_deny.setTextColor(getResources().getColor(R.color.deep_bule));
                        }
                        // The number row needs if_treatment_no to be "0" and numNo to be
                        // non-empty. Its title comes from the hospital's TREATMENT_CONTENT
                        // setting, and for isHmyl both texts are enlarged and the number is drawn
                        // in red.
                        if(StringUtil.isNotEmpty(if_treatment_no)&&"0".equals(if_treatment_no)){
                            appiontment_number_txt.setText(SaveDataGlobal.getString("TREATMENT_CONTENT",hosId,""));
                            if (StringUtil.isNotEmpty(numNo)) {
                                setViewVisiableBySynchronization(appiontment_number_lay);
                                appiontment_number.setText(numNo);
                                if(HospitalConfig.isHmyl()){
                                    appiontment_number.setTextColor(Color.parseColor("#f58b8b"));
                                    appiontment_number.setTextSize(20);
                                    appiontment_number_txt.setTextSize(20);
                                }
                            }else {
                                setViewGoneBySynchronization(appiontment_number_lay);
                            }
                        }else {
                            setViewGoneBySynchronization(appiontment_number_lay);
                        }

                        // 挂号单号
                        String isShowOrderNum = SaveDataGlobal.getString("IF_SHOW_GH_NUMBER", hosId, "");
                        // The rectangle header with the order number appears only when
                        // IF_SHOW_GH_NUMBER equals SHOW and the number is set and not "0". Every
                        // other case uses the round header.
                        if (StringUtil.isNotEmpty(isShowOrderNum) && isShowOrderNum.equals(Constant.IF_SHOW_GH_NUMBER.SHOW.getValue())) {
                            if (StringUtil.isNotEmpty(orderNumber) && !orderNumber.equals("0")) {
                                tv_registration_num.setText(orderNumber);
                                ll_order_state_rectangle.setVisibility(View.VISIBLE);
                                ll_order_state_round.setVisibility(View.GONE);
                            } else {
                                ll_order_state_rectangle.setVisibility(View.GONE);
                                ll_order_state_round.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ll_order_state_rectangle.setVisibility(View.GONE);
                            ll_order_state_round.setVisibility(View.VISIBLE);
                        }

                        // Maps registerType "1" to "5" to fixed labels, and any other value, null
                        // included, to "(未知号源)". isH301 leaves this label untouched.
                        if (!HospitalConfig.isH301()) {
                            if ("1".equals(registerType)) {
                                tv_regType.setText("(预约挂号)");
                            } else if ("2".equals(registerType)) {
                                tv_regType.setText("(当日挂号)");
                            } else if ("3".equals(registerType)) {
                                tv_regType.setText("(实时挂号)");
                            } else if ("4".equals(registerType)) {
                                tv_regType.setText("(预约)");
                            } else if ("5".equals(registerType)) {
                                tv_regType.setText("(弹性门诊)");
                            } else {
                                tv_regType.setText("(未知号源)");
                            }
                        }

                        registration_hosname.setText(hosName);
                        registrationDepart.setText(deptName);
                        registrationDoctor.setText(docName);
                        registrationFee.setText(tatolFee);
                        setViewVisiableBySynchronization(registrationFee, registrationUnit);

                        // A "自费" card hides the card row. Any other type shows "type(number)". An
                        // empty card number clears the text and hides the row, undoing onCreate's
                        // setting.
                        if (StringUtil.isNotEmpty(medicalCard)) {
                            if ("自费".equals(medicalCardType)) {
                                setViewGoneBySynchronization(visiting_card_lay);
                            } else {
                                registration_cardNum.setText(medicalCardType + "(" + medicalCard + ")");
                            }
                        } else {
                            registration_cardNum.setText("");
                            setViewGoneBySynchronization(visiting_card_lay);
                        }
                        // This must come after registerType is assigned, because
                        // getRegistrationStatus reads it.
                        setTitle(getRegistrationStatus() + "详情");
                        registrationIdCard.setText(card);
                        registrationPhone.setText(phone);
                        registrationPatientName.setText(name);
                        // Runs after orderState, registerType and payType are set from this reply,
                        // since the status mapping and the button layout read all three.
                        showSatus(autoRefund);
                        // For isJh, runs after showSatus and overrides only the "申请退号" button: it
                        // stays visible when permitRefundFee is "0" and is hidden otherwise.
                        if (HospitalConfig.isJh()) {
                            String buttonStr = registration_deny.getText().toString();
                            if ("0".equals(permitRefundFee)) {
                                if ("申请退号".equals(buttonStr)) {
                                    registration_deny.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if ("申请退号".equals(buttonStr)) {
                                    registration_deny.setVisibility(View.GONE);
                                }
                            }
                        }

                    }

                } else {// 失败的
                    // Pressing the failure dialog's button finishes the screen through dlgLsn.
                    ShowDlgAction.showVersionUpdateInfoDialog(RegistrationDetailActivity.this, SaveDataGlobal.getString("app_name", "提示"),
                            "挂号详情查询失败，请稍后重试！", "确定", dlgLsn);
                }
                // 加载预约公告
                String yyNotice = SaveDataGlobal.getString("yuyueNotice", null);
                // The notice loads whether or not the detail succeeded. A cached "yuyueNotice" is
                // rendered directly. Otherwise getHosRegisterNotice asks the server, and its
                // GET_HOSNOTICE reply stores the text in that cache.
                WebSettings ws = noticeInfo.getSettings();
                ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

                if (StringUtil.isNotEmpty(yyNotice)) {
                    noticeInfo.loadDataWithBaseURL(null, yyNotice, mimeType, encoding, null);
                } else {

                    getHosRegisterNotice();
                }

            } else if (iCode == ORDER_CANCEL) {

                // isHtw shows messageIn. Every other hospital shows messageOut.
                String message = JsonUtil.getStr(jsonObject, "messageOut");
                if (HospitalConfig.isHtw()) {
                    message = JsonUtil.getStr(jsonObject, "messageIn");
                }

                if (("0").equals(JsonUtil.getStr(jsonObject, "code"))) {

                    StatService.onEvent(RegistrationDetailActivity.this, "cancelOrderSuccess", "退号成功", 1);

                    if (StringUtil.isNotEmpty(message)) {
                        alertMyDialog(message);
                    }

                    // A quiet ORDER_DETAIL reload rebuilds the status and buttons from the new
                    // server state after a successful cancel.
                    isShowProcessDialog = false;

                    gainOrderDetail(orderId, ORDER_DETAIL);
                } else {
                    // Code "501" calls getCaptcha. Other failures show the server message, or a
                    // generic network message when there is none.
                    if (JsonUtil.getStr(jsonObject, "code").equals("501")) {
                        StatService.onEvent(RegistrationDetailActivity.this, "cancelOrderFail", "退号失败", 1);
                        getCaptcha();// 需要校验码
                    } else {

                        StatService.onEvent(RegistrationDetailActivity.this, "cancelOrderFail", "退号失败", 1);

                        if (StringUtil.isNotEmpty(message)) {

                            ShowDlgAction.alertMyDialog(RegistrationDetailActivity.this, SaveDataGlobal.getString("app_name", "提示"), message, "我知道了");
                        } else {
                            alertMyDialog("网络不稳定，请稍后重试！");
                        }

                    }

                }

            } else if (iCode == CANCEL_ORDER_PAY) {
                String message = JsonUtil.getStr(jsonObject, "messageOut");
                if (("0").equals(JsonUtil.getStr(jsonObject, "code"))) {

                    StatService.onEvent(RegistrationDetailActivity.this, "cancelOrderSuccess", "退号成功", 1);
                    // An empty messageOut falls back to a fixed success text. The detail is not
                    // reloaded here, so the status changes on the next onResume.
                    if (StringUtil.isEmpty(message)) {
                        message = "取消支付成功！";
                    }
                    ShowDlgAction.alertMyDialog(RegistrationDetailActivity.this, SaveDataGlobal.getString("app_name", "提示"), message, "我知道了");
                } else {
                    if (JsonUtil.getStr(jsonObject, "code").equals("501")) {
                        StatService.onEvent(RegistrationDetailActivity.this, "cancelOrderFail", "取消支付失败", 1);
                        getCaptcha();// 需要校验码
                    } else {
                        StatService.onEvent(RegistrationDetailActivity.this, "cancelOrderFail", "取消支付失败", 1);
                        if (StringUtil.isEmpty(message)) {
                            message = "网络异常,请稍后重试";
                        }
                        ShowDlgAction.alertMyDialog(RegistrationDetailActivity.this, SaveDataGlobal.getString("app_name", "提示"), message, "我知道了");

                    }

                }
            } else if (iCode == ORDER_DENY) {
                // 申请退款
                String message = JsonUtil.getStr(jsonObject, "messageOut");
                if (("0").equals(JsonUtil.getStr(jsonObject, "code"))) {

                    StatService.onEvent(RegistrationDetailActivity.this, "cancelOrderSuccess", "退号成功", 1);

                    // Shows a fixed refund notice instead of the server message. The quiet reload
                    // that follows replaces the buttons with those of the new status.
                    ShowDlgAction.alertMyDialog(RegistrationDetailActivity.this, SaveDataGlobal.getString("app_name", "提示"),
                            "申请退款成功，退款将于1-3个工作日内退回原账户", "关闭");
                    isShowProcessDialog = false;

                    gainOrderDetail(orderId, ORDER_DETAIL);
                } else {
                    if (JsonUtil.getStr(jsonObject, "code").equals("501")) {
                        StatService.onEvent(RegistrationDetailActivity.this, "cancelOrderFail", "退号失败", 1);
                        getCaptcha();// 需要校验码
                    } else {

                        StatService.onEvent(RegistrationDetailActivity.this, "cancelOrderFail", "退号失败", 1);
                        if (StringUtil.isNotEmpty(message)) {
                            ShowDlgAction.alertMyDialog(RegistrationDetailActivity.this, SaveDataGlobal.getString("app_name", "提示"), message, "我知道了");
                        } else {
                            alertMyDialog("网络不稳定，请稍后重试！");
                        }
                    }

                }
            } else if (iCode == GET_HOSNOTICE) {
                // Only this branch checks for a null reply object. A notice is cached and rendered
                // only when its content is not empty. Code "501" calls getCaptcha, and other
                // failures are ignored.
                if (jsonObject != null) {
                    if (("0").equals(JsonUtil.getStr(jsonObject, "code"))) {

                        JSONObject data = JsonUtil.getJsonObj(jsonObject, "data");
                        if (data != null) {
                            String notice = JsonUtil.getStr(data, "content");

                            WebSettings ws = noticeInfo.getSettings();
                            ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                            if (StringUtil.isNotEmpty(notice)) {
                                // Caching here lets later detail replies render the notice without
                                // another request.
                                SaveDataGlobal.putString("yuyueNotice", notice);
                                noticeInfo.loadDataWithBaseURL(null, notice, mimeType, encoding, null);
                            }

                        }
                    } else {
                        if ("501".equals(JsonUtil.getStr(jsonObject, "code"))) {
                            getCaptcha();// 需要校验码
                        }
                    }
                }
            } else if (iCode == ORDER_PAY) {
                // 获取缴费信息
                if (("0").equals(JsonUtil.getStr(jsonObject, "code"))) {
                    // A successful pay lookup goes on to payWay. A failed one shows messageOut in
                    // a dialog that cannot be dismissed by tapping outside.
                    payWay();

                } else {
                    String message = JsonUtil.getStr(jsonObject, "messageOut");
                    new AlertDialog(RegistrationDetailActivity.this).builder().setCancelable(false).setMsg(message)
                            .setNegativeButton("确定", new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
            } else if (iCode == GETSERVERTIME) {
                // Uses this detail reply only for its appointment date and server time. A reply
                // with a code other than "0", or with no data, shows nothing and leaves the refund
                // flow stopped.
                if (("0").equals(JsonUtil.getStr(jsonObject, "code"))) {
                    JSONObject data = JsonUtil.getJsonObj(jsonObject, "data");
                    if (data != null) {
                        String orderDate = JsonUtil.getStr(data, "appointmentDate");// 预约日期
                        String serverTime = JsonUtil.getStr(data, "serverTime");
                        String tipMessage = "";

                        // Inside the deadline, IF_BACK_ORDER_TYPE chooses the warning: "1" names
                        // the department, "2" names the doctor, and anything else asks plainly.
                        // Confirming goes through the three-count dialog to denyOrder. Past the
                        // deadline, the user is told to refund at the window.
                        if (isCancelRegister(orderDate, serverTime)) {
                            String ifBackOrder = SaveDataGlobal.getString("IF_BACK_ORDER_TYPE", hosId, "");
                            if (StringUtil.isNotEmpty(ifBackOrder) && ifBackOrder.equals("1")) {
                                tipMessage = "退号后无法再次预约该科室当天号源,是否确定退号并申请退款?";
                            } else if (StringUtil.isNotEmpty(ifBackOrder) && ifBackOrder.equals("2")) {
                                tipMessage = "退号后无法再次预约该医生当天号源,是否确定退号并申请退款?";
                            } else {
                                tipMessage = "是否确定退号并申请退款?";
                            }

                            ShowDlgAction.showInfoDialogOfCustom(RegistrationDetailActivity.this, SaveDataGlobal.getString("app_name", "提示"), tipMessage, "取消", "确定",
                                    cancel, deny_dialogButtonClickListener);

                        } else {
                            tipMessage = "请按照规定时间前往医院报到取号后至窗口退号！";
                            ShowDlgAction.alertMyDialog(RegistrationDetailActivity.this, SaveDataGlobal.getString("app_name", "提示"), tipMessage, "我知道了");

                        }

                    }
                }
            }

        }
    };

    /**
     * 查询缴费信息
     *
     * @param numId 订单号
     */
    private void getOrderPay(String numId) {
        // Sends only orderId and hosId. The ORDER_PAY reply either continues to payWay or shows
        // the server's message.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("orderId", numId);
            paramJson.put("hosId", hosId);
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }
        // 处理滚动条
        processDlgAction.showDialog(this, "正在查询中...", dialogListener);
        sockMngObj.startAsyncTask("100725", paramJson.toString(), SaveDataGlobal.getString("token", null), oLsner,
                ORDER_PAY);

    }

    /**
     * 获取挂号单详情
     */
    private void gainOrderDetail(String orderNum, int icode) {
        // One service code serves both ORDER_DETAIL and GETSERVERTIME. The icode passed in decides
        // which branch of oLsner handles the reply. Without network it shows a toast and sends
        // nothing.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("orderId", orderNum);
            paramJson.put("hosId", hosId);
            paramJson.put("psnId", SaveDataGlobal.getString("psnId", null));
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }
        // 处理滚动条
        if (isShowProcessDialog) {
            // The progress dialog appears only while isShowProcessDialog is true. Quiet reloads
            // rely on oLsner's dismiss call doing nothing when no dialog is showing.
            processDlgAction.showDialog(this, "正在查询中...", dialogListener);
        }

        sockMngObj.startAsyncTask("100903", paramJson.toString(), SaveDataGlobal.getString("token", null), oLsner, icode);

    }

    /**
     * 获取公告
     */
    private void getHosRegisterNotice() {
        // Runs on sockMngObj2, so cancelling the progress dialog, which cancels sockMngObj, does
        // not stop this request. The hosId sent is the globally saved one read from
        // SaveDataGlobal, not the order's hosId field.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("mapType", "1");
            paramJSON.put("typeFlag", "4");
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));

            // Any exception while building or starting the request is swallowed, leaving the
            // notice area empty.
            sockMngObj2.startAsyncTask("10040401", paramJSON.toString(),
                    SaveDataGlobal.getString("token", null), oLsner, GET_HOSNOTICE);

        } catch (Exception e) {
        }
    }

    /**
     * 判断是否可取消当日号源
     */
    private boolean isCancelRegister(String orderDate, String serverTime) {
        // Cutoff = the day before the appointment, at the hospital's BACK_ORDER_DEADLINE time of
        // day. The order can be refunded only when the server time is strictly earlier. For
        // example, with deadline "17:00" the cutoff is 17:00 on the day before; a server time of
        // 16:59 that day returns true, and 17:00 returns false.
        String backOrderDeadline = DateAction.getYMD3(orderDate);
        String beforeTime = DateAction.getStringBetween(backOrderDeadline, -1, DateAction.yMdSlashFormat);
        beforeTime = beforeTime + " " + SaveDataGlobal.getString("BACK_ORDER_DEADLINE", hosId, "");
        Date serverData = DateAction.getDate(serverTime);
        Date beforeOrderDate = DateAction.getDate(beforeTime);

        if (serverData.getTime() - beforeOrderDate.getTime() < 0) {
            return true;// 可退
        } else {
            return false;// 不可退
        }
    }

    /**
     * Returns "预约" when HOS_PAYOR equals HOS_PAYOR.NO or registerType is "4", and "挂号" otherwise.
     * The title and the success status in RegStatus both come from this.
     */
    protected String getRegistrationStatus() {
        String isPayFor = SaveDataGlobal.getString("HOS_PAYOR", hosId, "");
        if ((StringUtil.isNotEmpty(isPayFor) && isPayFor.equals(Constant.HOS_PAYOR.NO.getValue()))
                || (StringUtil.isNotEmpty(registerType) && registerType.equals("4"))) {
            return "预约";

        } else {
            return "挂号";
        }

    }

    protected String QuitRegistrationStatust() {
        // This uses the same test as getRegistrationStatus, so 预约 pairs with 已取消 and 挂号 with 已退号.
        String isPayFor = SaveDataGlobal.getString("HOS_PAYOR", hosId, "");
        // A pay-free hospital or a type "4" order reads "已取消". Every other cancelled order reads
        // "已退号".
        if ((StringUtil.isNotEmpty(isPayFor) && isPayFor.equals(Constant.HOS_PAYOR.NO.getValue()))
                || (StringUtil.isNotEmpty(registerType) && registerType.equals("4"))) {
            return "已取消";
        } else {
            return "已退号";
        }

    }

    /**
     * Same shape as QuitRegistrationStatust, but the pay-free test is PAY_MODE "2" instead of
     * HOS_PAYOR. RegStatus uses this one for isTy.
     */
    protected String QuitRegistrationStatustForTY() {
        String payMode = SaveDataGlobal.getString("PAY_MODE", hosId, "");
        if ((StringUtil.isNotEmpty(payMode) && payMode.equals("2"))
                || (StringUtil.isNotEmpty(registerType) && registerType.equals("4"))) {
            return "已取消";
        } else {
            return "已退号";
        }

    }

    /**
     * Reloads the detail on every resume, including the first one after onCreate and every return
     * from the payment, message and code screens, so the status and buttons follow the server.
     */
    protected void onResume() {
        super.onResume();

        gainOrderDetail(orderId, ORDER_DETAIL);

    }

    /**
     * A REGISTRATION_PAY result sets flag to "2", so back now goes to the order list, and reloads
     * with the progress dialog. A REGISTRATION_RECORD result closes this screen with result 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ActivityType.REGISTRATION_DETAIL) {
            if (resultCode == ActivityType.REGISTRATION_PAY) {
                flag = "2";
                isShowProcessDialog = true;
                gainOrderDetail(orderId, ORDER_DETAIL);
            }
            if (resultCode == ActivityType.REGISTRATION_RECORD) {
                setResult(1);
                finish();
            }
        }
    }

    /**
     * Handles the hardware back key with the same flag rule as the title back button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 拦截返回键
            if (TextUtils.isEmpty(flag)) {
                setResult(1);
                finish();
            } else {
                Intent i = new Intent(RegistrationDetailActivity.this, MyRegisterSingleActivity.class);
                startActivityForResult(i, ActivityType.REGISTRATION_DETAIL);
                finish();
            }

            // Returning true consumes the key, so the default back handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Used by the detail-failure dialog, so a detail that cannot load closes the screen.
     */
    private final View.OnClickListener dlgLsn = new View.OnClickListener() {
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * encoding and mimeType are passed to loadDataWithBaseURL for both the cached notice and the
     * fetched notice.
     */
    static final String encoding = "utf-8";
    static final String mimeType = "text/html";

    /**
     * 设置挂号状态
     */
    private void SetOrderStatusTv(String stateStr, String autoRefund) {
        // The rectangle header always shows the status as given. Only the round header gets the
        // hospital-specific overrides below.
        tv_order_status_rectangle.setText(stateStr);
        // For isTJJY, state "43" with autoRefund "1" shows "挂号失败" with a second line "已退费".
        if (HospitalConfig.isTJJY() && orderState.equals("43")
                && StringUtil.isNotEmpty(autoRefund) && autoRefund.equals("1")) {// 自动退款时显示挂号失败、已退费
            tv_order_state_round.setText("挂号失败");
            setViewVisiableBySynchronization(tv_order_state_round2);
            tv_order_state_round2.setText("已退费");
        } else {
            // For isHmyl or isJksz, an unpaid order with registerType "1" shows "已预约" in the round
            // header. Other cases show the status text unchanged.
            if (HospitalConfig.isHmyl() || HospitalConfig.isJksz()) {
                if (stateStr.equals("未付费") && StringUtil.isNotEmpty(registerType)
                        && registerType.equals("1")) {// 未付费的预约挂号显示为已预约
                    tv_order_state_round.setText("已预约");
                } else {
                    tv_order_state_round.setText(stateStr);
                }
            } else {
                tv_order_state_round.setText(stateStr);
            }
        }
    }

    /**
     * 倒计时
     */
    private void OrderCountTime() {
        // Handles the payment window for an unpaid order. Elapsed time is the server time minus
        // the creation time, in seconds. The window length is ORDER_VALID_TIME in minutes, default
        // "30". When time remains, a timer counts it down once per second. Otherwise, or when no
        // creation time exists, payment is disabled at once.
        timer_warning.setVisibility(View.VISIBLE);
        if (StringUtil.isNotEmpty(order_GenerateTime)) {
            Date date = DateAction.getDate(order_GenerateTime);
            Date serverData = DateAction.getDate(serverCurrentTime);
            // For example, created at 10:00:00 with a server time of 10:12:30 gives 750 seconds.
            // With the default of 30 minutes (1800 seconds), 1050 seconds remain.
            long time = (serverData.getTime() - date.getTime()) / 1000;
            // 挂号时间有效时间：默认30分钟
            String validTimeStr = SaveDataGlobal.getString("ORDER_VALID_TIME", hosId, "30");

            // Long.parseLong throws NumberFormatException when the hospital's value is not a whole
            // number.
            long validTime = Long.parseLong(validTimeStr) * 60;// 以秒为单位的时间

            if (time < validTime) {// 服务器当前时间与取号时间差小于有效时间
                ll_timer_count.setVisibility(View.VISIBLE);
                tv_timer_finish.setVisibility(View.GONE);
                long time1 = validTime - time;// 倒计时

                // Detail reloads on every resume can reach this method again, so the old timer is
                // stopped first and only one timer ticks.
                cancelCountDown();
                // Continuing the example, 1050 × 1000 ms with a 1000 ms tick starts the display at
                // "17分30秒".
                countDownTimer = new CountDownTimer(time1 * 1000, 1000) {
                    @Override
                    public void onFinish() {

                        // When time runs out, the deny button is hidden and the pay button is
                        // disabled and grayed. For states "10" and "60" a timeout dialog appears.
                        // For isHmyl, isJksz and isTjxk the round header is also set back to
                        // "未付费", replacing the "已预约" that SetOrderStatusTv may have shown.
                        ll_timer_count.setVisibility(View.GONE);
                        tv_timer_finish.setVisibility(View.VISIBLE);
                        setViewGoneBySynchronization(registration_deny);
                        registration_pay.setEnabled(false);
                        registration_pay.setBackgroundResource(R.drawable.btn_gray_corner_select);
                        if ((HospitalConfig.isHmyl() || HospitalConfig.isJksz() || HospitalConfig.isTjxk())) {
                            if (orderState.equals("10") || orderState.equals("60")) {

                                tv_order_state_round.setText("未付费");
                            }
                        }
                        if (orderState.equals("10") || orderState.equals("60")) {
                            alertMyDialog("订单支付超时，请重新下单");
                        }
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The pattern shows only the minute and second fields of the remaining
                        // milliseconds.
                        SimpleDateFormat mTimeFormat = new SimpleDateFormat("mm分ss秒");
                        tv_time.setText(mTimeFormat.format(new Date(millisUntilFinished)));

                    }
                };
                countDownTimer.start();
            } else {
                setViewGoneBySynchronization(registration_deny);
                ll_timer_count.setVisibility(View.GONE);// 无需显示时间
                tv_timer_finish.setVisibility(View.VISIBLE);
                registration_pay.setEnabled(false);
                registration_pay.setBackgroundResource(R.drawable.btn_gray_corner_select);
                if (orderState.equals("10") || orderState.equals("60")) {
                    tv_order_state_round.setText("未付费");

                    alertMyDialog("订单支付超时，请重新下单");
                }
            }
        } else {

            // With no creation time the order is treated as expired, using the same UI and the
            // same timeout dialog for states "10" and "60".
            ll_timer_count.setVisibility(View.GONE);
            tv_timer_finish.setVisibility(View.VISIBLE);
            setViewGoneBySynchronization(registration_deny);
            registration_pay.setEnabled(false);
            registration_pay.setBackgroundResource(R.drawable.btn_gray_corner_select);

            if (orderState.equals("10") || orderState.equals("60")) {
                tv_order_state_round.setText("未付费");
                alertMyDialog("订单支付超时，请重新下单");
            }
        }

    }

    /**
     * Stops the timer and drops the reference, so a later call finds nothing to cancel and no tick
     * updates views afterwards.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Turns orderState into a status with RegStatus, shows it, and then lays out the buttons by
     * status. The layout also depends on registerType, payType, PAY_MODE and
     * IF_LEAVE_COMMENTS_OPEN. A null status would skip the whole layout, but RegStatus returns at
     * least "未知".
     */
    private void showSatus(String autoRefund) {
        String status = RegStatus(autoRefund);// 获取预约挂号状态
        SetOrderStatusTv(status, autoRefund);
        isShowLeaveMessage = SaveDataGlobal.getString("IF_LEAVE_COMMENTS_OPEN", hosId, "");

        if (StringUtil.isNotEmpty(status)) {
            // For isZljy, the "已预约", "已挂号" and "已就诊" statuses turn txt_submit into a navigation
            // button that goes to visitingArea. Other cases clear and hide it.
            if (HospitalConfig.isZljy() && (status.equals("已预约")
                    || status.equals("已挂号")
                    || status.equals("已就诊"))) {
                txt_submit.setText("导航");
                txt_submit.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShutanMapHelper.getInstance().toActivityAddress(RegistrationDetailActivity.this, visitingArea, PERMISSIONS_FOR_INDOOR_NAVIGATION);
                    }
                });
                txt_submit.setVisibility(View.VISIBLE);
            } else {
                txt_submit.setText("");
                txt_submit.setVisibility(View.GONE);
            }

            if (HospitalConfig.isZljy()
                    && (status.equals("已预约") || status.equals("已挂号"))) {
                setViewVisiableBySynchronization(btn_pre_inquiry);
                btn_pre_inquiry.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // 跳转至H5预问诊
                        Intent intent = new Intent(RegistrationDetailActivity.this, CommenActivity.class);

                        // Builds the pre-inquiry link by appending the saved sysCode, model 2,
                        // hosId 0, the user's name, gender, hosOrderId, department and age to the
                        // base URL.
                        String intelligentTriage_url = HospitalConfig.getIntelligentTriageUrl();
                        String username = SaveDataGlobal.getString("name", "");
                        String idcard = SaveDataGlobal.getString("idcard", "");
                        String sexs = IdentityCard.getSex(idcard);
                        // IdentityCard.getSex returning "1" maps to "男". Any other result,
                        // including one from an empty id number, maps to "女".
                        if ("1".equals(sexs)) {
                            sexs = "男";
                        } else {
                            sexs = "女";
                        }
                        int age = IdentityCard.getAgeByIdCard(idcard);
                        String sysCode = SaveDataGlobal.getString("sysCode", "");

                        intelligentTriage_url = intelligentTriage_url + "&sysCode=" + sysCode + "&model=2" + "&hosId=" + "0" + "&name=" + username
                                + "&gender=" + sexs + "&hosOrderId=" + hosOrderId + "&department=" + deptName + "&age=" + age;
                        intent.putExtra("link_title", "预问诊");
                        intent.putExtra("url", intelligentTriage_url);
                        startActivity(intent);
                    }
                });
            } else {
                setViewGoneBySynchronization(btn_pre_inquiry);
            }

            // For an unpaid order the pay and deny buttons are shown. A same-day order
            // (registerType "2") gets the unpaid-cancel label, while others read "取消预约". isTy adds
            // the cancel-payment button for orders that are not same-day.
            if (status.equals("未付费")) {
                registration_message.setText("我要留言");
                if (StringUtil.isNotEmpty(registerType) && registerType.equals("2")) {
                    registration_deny.setText(getString(R.string.info_registration_detail_unpay_quit_register));
                } else {
                    registration_deny.setText("取消预约");
                }

                if (HospitalConfig.isTy()) {
                    if (StringUtil.isNotEmpty(registerType) && !registerType.equals("2")) {
                        setViewVisiableBySynchronization(btn_deny_pay);
                    }
                }
                setViewVisiableBySynchronization(registration_pay, button_lay, registration_deny, pay_over);
                setViewGoneBySynchronization(registration_message);
                String paymode = SaveDataGlobal.getString("PAY_MODE", hosId, "");
                // 付费医院显示挂号单倒计时
                if (StringUtil.isNotEmpty(payType) && payType.equals(Constant.HOS_PAYOR.YES.getValue())) {// 付费

                    // The countdown applies only to paying hospitals. With PAY_MODE "2" it runs
                    // only for same-day orders. Otherwise it runs for every order except at isTJJY
                    // hospitals.
                    if (StringUtil.isNotEmpty(paymode) && "2".equals(paymode)) {
                        if (StringUtil.isNotEmpty(registerType) && "2".equals(registerType)) {
                            OrderCountTime();
                        }
                    } else {
                        if (!HospitalConfig.isTJJY()) {
                            OrderCountTime();
                        }
                    }
                }
                // The progress text follows the label. For example, "取消预约" gives "取消预约中...".
                alertText = registration_deny.getText().toString() + "中...";
            } else if (status.equals("已挂号")) {
                timer_warning.setVisibility(View.GONE);
                // A registered order has no payment window, so any timer left over from an earlier
                // unpaid reply is stopped.
                cancelCountDown();
                alertText = "退号中...";
                setViewGoneBySynchronization(registration_pay);
                registration_deny.setText("申请退号");
                registration_deny.setTextColor(getResources().getColor(R.color.white));
                registration_deny.setBackgroundResource(R.drawable.login_btn_green_select);
                registration_message.setText("我要留言");

                // IF_LEAVE_COMMENTS_OPEN "1" hides the message button. A same-day order hides the
                // deny button. With both, the whole button bar is hidden. With only same-day, only
                // the message button shows. With only "1", only deny shows. With neither, both
                // show.
                if (StringUtil.isNotEmpty(isShowLeaveMessage) && isShowLeaveMessage.equals("1")
                        && (registerType != null && registerType.equals("2"))) {
                    setViewGoneBySynchronization(button_lay, pay_over, registration_message, registration_deny, btn_deny_pay);
                } else if (registerType != null && registerType.equals("2")) {
                    setViewVisiableBySynchronization(button_lay, pay_over, registration_message);
                    setViewGoneBySynchronization(registration_deny, btn_deny_pay);
                } else if (StringUtil.isNotEmpty(isShowLeaveMessage) && isShowLeaveMessage.equals("1")) {
                    setViewGoneBySynchronization(registration_message);
                    setViewVisiableBySynchronization(button_lay, pay_over, registration_deny);
                } else {
                    setViewVisiableBySynchronization(button_lay, pay_over, registration_message, registration_deny);
                }

                // For isTy and isHmyl paying hospitals the refund and cancel-payment buttons are
                // hidden, whatever the table above decided.
                if (HospitalConfig.isTy() || HospitalConfig.isHmyl()) {
                    if (StringUtil.isNotEmpty(payType) && payType.equals(Constant.HOS_PAYOR.YES.getValue())) {
                        setViewGoneBySynchronization(registration_deny, btn_deny_pay);
                    }
                }

                if (HospitalConfig.isTy()) {
                    setViewVisiableBySynchronization(ll_print_receipt);
                    tv_print_receipt_info.setText("请持二维码或身份证至医院农行自助机打印");
                }
            } else if (status.equals("已预约")) {// 显示
                // 已预约
                logError("~~~~~~~~~~~~~~~~~~~~~~~");
                // Same visibility table as "已挂号", with the "取消预约" label. In the two cases where
                // deny can show, isTy also shows the cancel-payment button. The timer is hidden
                // but not cancelled here.
                timer_warning.setVisibility(View.GONE);
                alertText = "取消预约中...";
                setViewGoneBySynchronization(registration_pay);
                registration_deny.setText("取消预约");// 预约状态下显示

                registration_message.setText("我要留言");
                if (StringUtil.isNotEmpty(isShowLeaveMessage) && isShowLeaveMessage.equals("1")
                        && (registerType != null && registerType.equals("2"))) {
                    setViewGoneBySynchronization(button_lay, pay_over, registration_message, registration_deny, btn_deny_pay);
                } else if (registerType != null && registerType.equals("2")) {
                    setViewVisiableBySynchronization(button_lay, pay_over, registration_message);
                    setViewGoneBySynchronization(registration_deny, btn_deny_pay);
                } else if (StringUtil.isNotEmpty(isShowLeaveMessage) && isShowLeaveMessage.equals("1")) {
                    setViewGoneBySynchronization(registration_message);
                    setViewVisiableBySynchronization(button_lay, pay_over, registration_deny);
                    btn_deny_pay.setVisibility(HospitalConfig.isTy() ? View.VISIBLE : View.GONE);
                } else {
                    setViewVisiableBySynchronization(button_lay, pay_over, registration_message, registration_deny);
                    btn_deny_pay.setVisibility(HospitalConfig.isTy() ? View.VISIBLE : View.GONE);
                }

            } else if (status.equals("已就诊")
                    || status.equals("已退号")
                    || status.equals("已过号")
                    || status.equals("处理中")
                    || status.equals("未就诊")
                    || status.equals("已结束")

            ) {
                // Closed states switch the message button to "查看留言" and hide pay, deny and
                // cancel-payment. IF_LEAVE_COMMENTS_OPEN "1" hides the whole bar.
                timer_warning.setVisibility(View.GONE);

                registration_message.setText("查看留言");
                setViewGoneBySynchronization(registration_pay, registration_deny, btn_deny_pay);

                if (StringUtil.isNotEmpty(isShowLeaveMessage) && isShowLeaveMessage.equals("1")) {
                    setViewGoneBySynchronization(button_lay, pay_over, registration_message);
                } else {
                    setViewVisiableBySynchronization(button_lay, pay_over, registration_message);
                }

            } else {
                // Other statuses, such as "已停诊", "已取消", "失败" and "未知", hide only the pay button
                // and its bar, leaving the other buttons as an earlier reply set them.
                timer_warning.setVisibility(View.GONE);
                setViewGoneBySynchronization(pay_over);
                setViewGoneBySynchronization(registration_pay);
            }
        }
    }

    /**
     * 获取状态
     */
    private String RegStatus(String autoRefund) {
        // Maps the status code to a label. An empty orderState and any unlisted code both give
        // "未知". "50" maps to "未知" as well.
        String retStatus = "未知";

        if (StringUtil.isNotEmpty(orderState)) {

            // The success codes come first, so they win over every later test.
            if (registerSuccess()) {
                // Gives "已预约" or "已挂号", depending on getRegistrationStatus.
                retStatus = "已" + getRegistrationStatus();

            } else if (orderState.equals("10") || orderState.equals("60")) {

                retStatus = "未付费";

            } else if (orderState.equals("30") || orderState.equals("31") || orderState.equals("32") || orderState.equals("40")
                    || orderState.equals("41") || orderState.equals("42") || orderState.equals("310")) {
                // The cancelled codes read "已取消" or "已退号", depending on the hospital's pay
                // settings. isTy uses its PAY_MODE-based variant.
                if (HospitalConfig.isTy()) {
                    retStatus = QuitRegistrationStatustForTY();
                } else {
                    retStatus = QuitRegistrationStatust();
                }
            } else if (orderState.equals("43")) {
                // Code "43" reads "失败" for isHmyl, and for isTJJY when autoRefund is "1".
                // Otherwise it follows the same cancelled wording as the codes above.
                if (HospitalConfig.isTy()) {
                    retStatus = QuitRegistrationStatustForTY();
                } else if (HospitalConfig.isHmyl()) {
                    retStatus = "失败";
                } else if (HospitalConfig.isTJJY() && StringUtil.isNotEmpty(autoRefund) && autoRefund.equals("1")) {
                    retStatus = "失败";
                } else {
                    retStatus = QuitRegistrationStatust();
                }

            } else if (orderState.equals("45") || "47".equals(orderState)) {

                // "45", "47" and "21" all read "已取消", so they fall into the catch-all button
                // layout in showSatus.
                retStatus = "已取消";

            } else if (orderState.equals("81")) {

                retStatus = "已过号";

            } else if (orderState.equals("82")) {

                retStatus = "已结束";

            } else if (orderState.equals("90")) {

                retStatus = "已停诊";

            } else if (orderState.equals("70")) {

                retStatus = "已就诊";

            } else if (orderState.equals("80")) {

                retStatus = "未就诊";

            } else if (orderState.equals("20")) {

                retStatus = "失败";

            } else if (orderState.equals("21")) {

                retStatus = "已取消";

            } else if (orderState.equals("50")) {// 未知
                retStatus = "未知";
            }
        }
        return retStatus;
    }

    /**
     * 挂号成功
     */
    private boolean registerSuccess() {
        // "0", "51" and "210" count as a successful registration or appointment. orderState must
        // not be null here, because equals is called on it.
        if (orderState.equals("0") || orderState.equals("51")
                || orderState.equals("210")) {
            return true;
        }
        return false;
    }

    /**
     * 显示就诊编号：
     */
    private boolean showTreamentNo() {
        // The same success codes plus "70" (mapped to "已就诊" by RegStatus) allow the code icon, so
        // it stays available after the visit.
        if (orderState.equals("0") || orderState.equals("51")
                || orderState.equals("210") || orderState.equals("70")) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer keeps onTick and onFinish from writing to views or opening dialogs
        // after the screen is gone. Unregistering and clearing the map listener pairs with the
        // registration made in onCreate.
        cancelCountDown();

        if (shutanMapListen != null) {
            shutanMapListen.unregisterListen(this);
            shutanMapListen = null;
        }

    }
}
