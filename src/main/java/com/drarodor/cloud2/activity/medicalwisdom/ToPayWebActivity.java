/*
 * Runs a payment checkout inside a WebView. Static launchers pack an order id, amount, payment
 * type and base URL into an Intent started for result. onCreate merges these with profile values
 * read from SaveDataGlobal, builds a type-specific URL (most types also carry an MD5 sign) and
 * loads it. The page calls back through the "androidJs" and "java_obj" interfaces and through
 * bridge handlers in MyWebViewClient. Leaving by the title bar or back key goes through payBack.
 * Depending on payWebType, it either queries the order state via sockMngObj2, whose replies
 * oLsner2 handles by request code, or counts down and then finishes.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.familydoctor.FamDocMainActivity;
import com.drarodor.cloud2.common.ActivityType;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.Md5Encrypt;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.CountNumDialog;
import com.drarodor.cloud2.view.NewAlertDialog;
import com.drarodor.cloud2.view.WVJBWebViewClient;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class ToPayWebActivity extends BaseActivity {

    /**
     * URLs starting with this prefix are handed to the bridge superclass in
     * shouldOverrideUrlLoading rather than being navigated.
     */
    private final static String kCustomProtocolScheme = "wvjbscheme";

    private WVJBWebViewClient webViewClient;

    private WebView myWebView;
    private ProgressBar processbar;//支付进度
    /**
     * One loading dialog shared by all four server queries. It is dismissed at the end of
     * oLsner2.onDataRecv or when the user cancels it through cLsner.
     */
    private final ProcessDlgAction processObj = new ProcessDlgAction();//加载提示

    /**
     * Built once in onCreate from payAskUrl plus a path chosen by payWebType, then loaded into the
     * WebView; it is not rebuilt afterwards.
     */
    private String payUrl;//支付信息
    /**
     * md5(orderId + joinType + authPsw), computed in onCreate for every type. Only the clinical,
     * register and family-doctor URLs use it. For example, orderId "A1" hashes the string "A11"
     * followed by authPsw.
     */
    private String sign;

    /**
     * Compared against Constant.PAY_WEB_TYPE values in onCreate, payBack and goback; it is 0 when
     * the extra is absent.
     */
    private int payWebType;

    /**
     * Each branch appends a path such as "payBank.do?..." directly to this value with no
     * separator, so it has to carry its own trailing separator.
     */
    private String payAskUrl;

    private String orderId;
    private double orderFee;
    private String hosId;
    private String orderTime;
    private String orderName;
    private String payExpire;
    private String notifyUrl;
    private String checkURL;
    private String abnormalUrl;
    private String signType;
    /**
     * Passed into the charge URLs exactly as received, with no parsing or formatting.
     */
    private String amountToPay;
    private String prePayType;
    private String cardNum;
    private String idCard;//身份证号
    private String patName;//患者名字

    private String psnId;//个人编号
    private String ifHasCancel = "";
    /**
     * Goes into both the sign and the query string. The charge branches instead hard-code "1" in
     * both places.
     */
    private String joinType = "1";
    /**
     * Read once when the activity object is constructed, so a password stored later is not seen by
     * this instance.
     */
    private String authPsw = SaveDataGlobal.getString("authPsw", "");

    /**
     * Cleared by payBack and never set back to true, so after the first back action the page's
     * goback call no longer finishes the activity.
     */
    private boolean isAutoBack = true;//自动返回

    /**
     * Request codes 1 to 4 are passed to startAsyncTask and come back as iCode in oLsner2, which
     * uses them to pick the reply handler.
     */
    private static final int SETTLEMENT_DETAIL = 1;//查询结算单详情请求码
    private static final int ORDER_DETAIL = 2;//查询订单详情请求码
    private static final int PHYSICALORDER_DETAIL = 3;//查询体检订单详情请求码
    private static final int CANCEL_PAY_ORDER = 4;//清空预结算单请求码
    private static final String PAY_WEB_TYPE_2 = "payWebType";
    private static final String ORDER_FEE = "orderFee";
    private static final String HOS_ID = "hosId";
    private static final String ORDER_TIME = "orderTime";
    private static final String ORDER_NAME = "orderName";
    private static final String PAY_EXPIRE = "payExpire";
    private static final String NOTIFY_URL = "notifyUrl";
    private static final String CHECK_URL = "checkURL";
    private static final String ABNORMAL_URL = "abnormalUrl";
    private static final String SIGN_TYPE = "signType";
    private static final String AMOUNT_TO_PAY = "amountToPay";
    private static final String PRE_PAY_TYPE = "prePayType";
    private static final String CARD_NUM = "cardNum";

    private static final String PAY_ASK_URL = "payAskUrl";
    private static final String ORDER_ID = "orderId";
    /**
     * Only famDocSignPay puts this extra. onCreate reads it only in the family-doctor branch.
     */
    private static final String PSN_ID = "PSN_ID";//个人编号



    /**
     * @param activity
     * @param orderId              订单编号
     * @param hosId                医院编号
     * @param payWebType           支付方式
     * @param payAskUrl            地址
     * @param activtyRequestCode
     */
    public static void newInstance(Activity activity, String orderId, String hosId,
                                   int  payWebType, String payAskUrl,int activtyRequestCode){
        // Order payment launcher. It is the only one that passes hosId, which the settlement and
        // order queries later send to the server.
        Intent i = new Intent(activity, ToPayWebActivity.class);
        i.putExtra(ORDER_ID, orderId);
        i.putExtra(PAY_WEB_TYPE_2, payWebType);
        i.putExtra(HOS_ID, hosId);
        i.putExtra(PAY_ASK_URL, payAskUrl);
        activity.startActivityForResult(i,activtyRequestCode);
    }
    /**
     * 家庭医生签约支付
     * @param activity
     * @param signId               签约包id
     * @param psnId                要签约的psnId
     * @param payWebType           支付方式
     * @param payAskUrl            地址
     * @param activityRequestCode  请求码
     */
    public static void famDocSignPay(Activity activity, String signId, String psnId,
                                   int  payWebType, String payAskUrl,int activityRequestCode){
        // The sign id goes into the ORDER_ID slot, so onCreate reads it as orderId and places it
        // in the signId parameter. The psnId here overrides the stored one.
        Intent i = new Intent(activity, ToPayWebActivity.class);
        i.putExtra(ORDER_ID, signId);
        i.putExtra(PAY_WEB_TYPE_2, payWebType);
        i.putExtra(PAY_ASK_URL, payAskUrl);
        i.putExtra(PSN_ID, psnId);
        activity.startActivityForResult(i,activityRequestCode);
    }

    /**
     * 预缴充值
     * @param activity
     * @param payWebType      支付方式
     * @param amountToPay     充值金额
     * @param payAskUrl       地址
     * @param activtyRequestCode
     */
    public static void newInstance(Activity activity,int payWebType,String amountToPay,String payAskUrl,int activtyRequestCode){
        // No order id is put here, so orderId is null. The charge branch does not use orderId: it
        // signs with idCard instead.
        Intent i = new Intent(activity, ToPayWebActivity.class);
        i.putExtra(PAY_WEB_TYPE_2, payWebType);
        i.putExtra(PAY_ASK_URL, payAskUrl);
        i.putExtra(AMOUNT_TO_PAY, amountToPay);
        activity.startActivityForResult(i,activtyRequestCode);
    }

    /**
     * 一卡通-进入一卡通线上充值页面
     * @param activity
     * @param payWebType        支付方式
     * @param amountToPay       充值金额
     * @param payAskUrl         地址
     * @param prePayType        预缴金类型
     * @param cardNum           卡号
     * @param activtyRequestCode
     */
    public static void newInstance(Activity activity, int payWebType, String amountToPay, String payAskUrl,
                                   String prePayType, String cardNum,int activtyRequestCode){
        // Adds prePayType and cardNum, which only the VISITCARDCHARGE branch puts into the URL.
        Intent i = new Intent(activity, ToPayWebActivity.class);
        i.putExtra(PAY_WEB_TYPE_2, payWebType);
        i.putExtra(PAY_ASK_URL, payAskUrl);
        i.putExtra(AMOUNT_TO_PAY, amountToPay);
        i.putExtra(PRE_PAY_TYPE, prePayType);
        i.putExtra(CARD_NUM, cardNum);
        activity.startActivityForResult(i,activtyRequestCode);
    }

    /**
     * @param activity
     * @param orderId          orderId或billId
     * @param payWebType       支付方式
     * @param payAskUrl        地址
     * @param activtyRequestCode
     */
    public static void newInstance(Activity activity, String orderId,int payWebType,String payAskUrl,int activtyRequestCode){
        // hosId is not passed here, so the hosId field stays null for orders launched this way.
        Intent i = new Intent(activity, ToPayWebActivity.class);
        i.putExtra(ORDER_ID, orderId);
        i.putExtra(PAY_WEB_TYPE_2, payWebType);
        i.putExtra(PAY_ASK_URL, payAskUrl);
        activity.startActivityForResult(i,activtyRequestCode);
    }
    

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.to_alipay_layout);
        setTitle("支付台");

        // String extras that are missing come back null and orderFee defaults to 0.0. Each branch
        // below reads only the extras it needs.
        payWebType = getIntent().getIntExtra(PAY_WEB_TYPE_2,0);
        payAskUrl =  getIntent().getStringExtra(PAY_ASK_URL);
        orderId = getIntent().getStringExtra(ORDER_ID);
        orderFee = getIntent().getDoubleExtra(ORDER_FEE,0.0);
        hosId = getIntent().getStringExtra(HOS_ID);
        orderTime = getIntent().getStringExtra(ORDER_TIME);
        orderName = getIntent().getStringExtra(ORDER_NAME);
        payExpire = getIntent().getStringExtra(PAY_EXPIRE);
        notifyUrl = getIntent().getStringExtra(NOTIFY_URL);
        checkURL = getIntent().getStringExtra(CHECK_URL);
        abnormalUrl = getIntent().getStringExtra(ABNORMAL_URL);
        signType = getIntent().getStringExtra(SIGN_TYPE);

        amountToPay = getIntent().getStringExtra(AMOUNT_TO_PAY);
        prePayType = getIntent().getStringExtra(PRE_PAY_TYPE);
        cardNum = getIntent().getStringExtra(CARD_NUM);

        // Taken from the stored profile for every type. The family-doctor branch later replaces it
        // with the psnId extra.
        psnId = SaveDataGlobal.getString("psnId", "");
        idCard = SaveDataGlobal.getString("idcard", "");//身份证号
        patName = SaveDataGlobal.getString("name", "");//患者名字
        // Computed before the branch, with whatever orderId is, including null. Concatenating a
        // null orderId yields the text "null", which matters only to branches that use sign.
        sign = Md5Encrypt.md5(orderId + joinType + authPsw);
        String deviceId = SaveDataGlobal.getString("deviceId","");
        if (payWebType == Constant.PAY_WEB_TYPE.EXAM_SETTLEMENT.getValue()) {//结算收费，诊间支付
            SaveDataGlobal.getString("hosId", "");
            // The per-hospital flag IF_CLINIC_PART_PAY defaults to "1". Only the value "0" adds
            // the hosId parameter to the clinical pay URL.
            String ifClinicPayStr = SaveDataGlobal.getString("IF_CLINIC_PART_PAY",
                    SaveDataGlobal.getString("hosId", ""), "1");
            if ("0".equals(ifClinicPayStr)) {
                payUrl = payAskUrl + "clinicalPay.do?orderId=" + orderId + "&joinType=" + joinType +
                        "&psnId=" + psnId + "&MD5sign=" + sign + "&deviceId=" + deviceId +
                        "&redirectType=1&hosId=" + SaveDataGlobal.getString("hosId", "");
            } else {
                payUrl = payAskUrl + "clinicalPay.do?orderId=" + orderId + "&joinType=" + joinType +
                        "&psnId=" + psnId + "&MD5sign=" + sign + "&deviceId=" + deviceId +
                        "&redirectType=1";
            }
            // Stored per hospital id under IF_SHOW_CLINIC_CANCEL, defaulting to an empty string.
            ifHasCancel = SaveDataGlobal.getString("IF_SHOW_CLINIC_CANCEL", hosId, "");

        } else if (payWebType == Constant.PAY_WEB_TYPE.CHARGE.getValue()) {//预缴值
            // These locals shadow the fields of the same names. The idCard, psnId and hosId fields
            // keep their earlier values, which the queries later use.
            String sysCode = SaveDataGlobal.getString("sysCode", "");
            String idCard = SaveDataGlobal.getString("idcard", "");
            String psnId = SaveDataGlobal.getString("psnId", "");
            String hosId = SaveDataGlobal.getString("hosId","");
            String name = SaveDataGlobal.getString("name","");
            // The charge sign is md5(idCard + "1" + authPsw) and does not depend on orderId.
            String chargeSign = Md5Encrypt.md5(idCard + "1" + authPsw);

            String inHosId = "";
            // The inpatient id is read only under the isXY3ey hospital config and appended only
            // when it is non-empty.
            if (HospitalConfig.isXY3ey())//住院号
                inHosId = SaveDataGlobal.getString("xy3_inhosid", "");
            payUrl = payAskUrl + "prepaidPay.do?sysCode=" + sysCode + "&idCard=" + idCard +
                    "&psnId=" + psnId + "&amountToPay=" + amountToPay + "&hosId=" + hosId +
                    "&patName=" + name + "&MD5sign=" + chargeSign + "&joinType=1&deviceId=" +
                    deviceId + "&redirectType=1";
            if (!TextUtils.isEmpty(inHosId))
                payUrl += "&inHosId=" + inHosId;

        } else if (payWebType == Constant.PAY_WEB_TYPE.VISITCARDCHARGE.getValue()) {//一卡通充值
            String sysCode = SaveDataGlobal.getString("sysCode", "");
            String idCard = SaveDataGlobal.getString("idcard", "");
            String psnId = SaveDataGlobal.getString("psnId", "");
            String hosId = SaveDataGlobal.getString("hosId","");
            String name = SaveDataGlobal.getString("name","");
            String chargeSign = Md5Encrypt.md5(idCard + "1" + authPsw);

            // Same parameters as the prepaid charge URL, plus prePayType and cardNum. No inpatient
            // id is added here.
            payUrl = payAskUrl + "prepaidPay.do?sysCode=" + sysCode + "&idCard=" + idCard +
                    "&psnId=" + psnId + "&prePayType=" + prePayType + "&cardNum=" + cardNum +
                    "&amountToPay=" + amountToPay + "&hosId=" + hosId + "&patName=" + name +
                    "&MD5sign=" + chargeSign + "&joinType=1" + "&deviceId=" +
                    deviceId + "&redirectType=1";

        } else if (payWebType == Constant.PAY_WEB_TYPE.REGISTER.getValue()) {//挂号支付
            payUrl = payAskUrl + "payBank.do?orderId=" + orderId + "&joinType=" + joinType + "&psnId=" + psnId +
                    "&MD5sign=" + sign + "&deviceId=" + deviceId +
                    "&redirectType=1";
            // Only under the TJJY config is the plain title replaced by a longer one with a hint.
            if (HospitalConfig.isTJJY()) {
                //标题标红
                String title = "支付台（付款后返回查看详情）";
                SpannableStringBuilder sp = new SpannableStringBuilder(title);
                // The span runs from index 3, the length of "支付台", to 14, the full title length.
                // This colours only the bracketed hint red.
                sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,
                        R.color.red)), "支付台".length(), title.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                setTitle(sp);
            }
        }else if (payWebType == Constant.PAY_WEB_TYPE.FAMDOCSIGN.getValue()) {//签约包支付
            // Replaces the stored psnId with the one passed by famDocSignPay. The sign was already
            // computed above, so it is unaffected.
            this.psnId = getIntent().getStringExtra(PSN_ID);
            payUrl = payAskUrl + "payfamilycare.do?signId=" + orderId +  "&joinType=" + joinType + "&psnId=" + psnId +
                    "&MD5sign=" + sign +  "&deviceId=" + deviceId +
                    "&redirectType=1";
        } else if (payWebType == Constant.PAY_WEB_TYPE.PHYSICALORDER.getValue()) {//体检支付
            // The physical exam URL carries no MD5sign parameter.
            payUrl = payAskUrl + "checkUpPay.do?orderId=" + orderId +  "&joinType=" + joinType + "&psnId=" + psnId +
                    "&deviceId=" + deviceId +  "&redirectType=1";
        } else if (payWebType == Constant.PAY_WEB_TYPE.PAYMENTARREARS.getValue()) {//欠费支付
            // For arrears, orderId holds the bill id. The sign is md5(idCard + billId + joinType +
            // authPsw) and is sent as billId.
            String signArrears = Md5Encrypt.md5(idCard + orderId + joinType + authPsw);
            payUrl = payAskUrl + "billPay.do?billId=" + orderId + "&joinType=" + joinType + "&psnId=" + psnId +
                    "&deviceId=" + deviceId + "&redirectType=1&idCard=" + idCard +
                    "&patName=" + patName + "&MD5sign=" + signArrears;
        }
        tv_titlebar = (TextView) findViewById(R.id.iv_backtitle);
        // The title bar back button follows the same path as the hardware back key.
        tv_titlebar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payBack();
            }
        });//返回键
        processbar = (ProgressBar) findViewById(R.id.progress);
        myWebView = (WebView) findViewById(R.id.webview);
        // Exposes InJavaScriptLocalObj to page scripts under the name java_obj.
        myWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "java_obj");
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 允许JS自动打开窗口
        webSettings.setUseWideViewPort(true); // 调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 调整到适合webview的大小

        // 1024 * 1024 * 5 = 5,242,880 bytes of app cache.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 5);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        // The web database path is a private "database" directory of the app, created by getDir if
        // it is missing.
        String dir = this.getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();

        webSettings.setDatabasePath(dir);

        webSettings.setDomStorageEnabled(true);
        // Setup for GeoLocation api
        webSettings.setGeolocationEnabled(true);//启动地理定位

        myWebView.loadUrl(payUrl);

        // The MyWebViewClient constructor registers the bridge handlers, so they are in place as
        // soon as the client is set.
        webViewClient = new MyWebViewClient(myWebView);
        webViewClient.enableLogging();
        myWebView.setWebViewClient(webViewClient);
        myWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Once progress reaches 100 the bar is hidden, and nothing here makes it visible
                // again for later navigations.
                processbar.setProgress(newProgress);
                if (newProgress == 100) {
                    processbar.setVisibility(View.GONE);
                }
            }
        });
        /**
         * 供WebView上的JS调用的方法，名称与JS脚本中调用的对象名对应
         */
        myWebView.addJavascriptInterface(new Object() {//实现Android与JavaScript的交互，添加交互监听器
            @JavascriptInterface   //监听器回调
            public void goback() {
                // false once payBack has run, so the page cannot end the screen while a status
                // query or countdown started by the user is in progress.
                if (isAutoBack) {//退到订单列表
                    if (payWebType == Constant.PAY_WEB_TYPE.EXAM_SETTLEMENT.getValue()) {
                        setResult(RESULT_OK);
                        finish();
                    }else if (payWebType == Constant.PAY_WEB_TYPE.REGISTER.getValue()) {
                        setResult(ActivityType.REGISTRATION_PAY);
                        finish();
                    }
                }
            }
        }, "androidJs");
    }

    /**
     * Asks the server for the state of the settlement stored under the settlement* keys. If there
     * is no network it only shows a toast, and the activity stays open.
     */
    private void querySettlementDetail() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        try {
            JSONObject paramJSON = new JSONObject();
            paramJSON.put("platOrderId", SaveDataGlobal.getInt("settlementPlatOrderId", 0));
            paramJSON.put("hosId", hosId);
            paramJSON.put("payState", Constant.PAY_STATE.NOT.getValue());
            paramJSON.put("hosPatientId", SaveDataGlobal.getString("settlementHosPatientId", ""));
            paramJSON.put("appointmentNumber", SaveDataGlobal.getString("settlementAppointmentNumber", ""));
            paramJSON.put("resDate", SaveDataGlobal.getString("settlementResDate", ""));
            paramJSON.put("transactNo", SaveDataGlobal.getString("settlementTransactNo", ""));

            // The dialog is shown before the request so that cancelling it through cLsner can
            // abort the request.
            processObj.showDialog(this, "获取数据中...", cLsner);

            sockMngObj2.startAsyncTask("102102", paramJSON.toString(), SaveDataGlobal.getString(
                    "token", ""), oLsner2, SETTLEMENT_DETAIL);
        } catch (JSONException e) {
        }
    }

    /**
     * Called only from the settlement reply when the ZLJY config sees a saved but unpaid
     * settlement. Its reply always finishes with result 0x0a.
     */
    private void cancelPayOrder() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        try {
            JSONObject paramJSON = new JSONObject();
            paramJSON.put("hosId", hosId);
            paramJSON.put("platOrderId", SaveDataGlobal.getInt("settlementPlatOrderId", 0));

            processObj.showDialog(this, "数据上传中...", cLsner);

            sockMngObj2.startAsyncTask("102108", paramJSON.toString(), SaveDataGlobal.getString(
                    "token", ""), oLsner2, CANCEL_PAY_ORDER);
        } catch (JSONException e) {
        }
    }
    //请求订单详情
    private void gainOrderDetail(){
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("orderId", orderId);
            paramJson.put("hosId", hosId);
            paramJson.put("psnId",psnId);
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }
        processObj.showDialog(this, "正在查询中...", cLsner);
        sockMngObj2.startAsyncTask("100903", paramJson.toString(), SaveDataGlobal.
                        getString("token", null),
                oLsner2, ORDER_DETAIL);

    }

    /**
     * Sends orderId as platCheckupId. The reply finishes with PHYSICALORDER_PAY whenever it
     * contains data.
     */
    private void getPhysicalOrderDetail(){
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("platCheckupId", orderId);
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }
        processObj.showDialog(this, "正在查询中...", cLsner);
        sockMngObj2.startAsyncTask("102408", paramJson.toString(), SaveDataGlobal.
                        getString("token", null),
                oLsner2, PHYSICALORDER_DETAIL);

    }

    //支付返回
    private void payBack(){
        // Cleared first so that a goback call arriving during the countdown or query does not
        // finish the activity with a different result.
        isAutoBack = false;//停止JS触发的自动返回
        if (payWebType == Constant.PAY_WEB_TYPE.EXAM_SETTLEMENT.getValue()) {
            // Settlement queries immediately, with no countdown; the other types wait for a
            // countdown.
            querySettlementDetail();//请求结算单详情
        } else if (payWebType == Constant.PAY_WEB_TYPE.REGISTER.getValue()){// 挂号返回
            CountNumDialog countNumDialog = new CountNumDialog(this);
            countNumDialog.setOnCountOverListener(new CountNumDialog.OnCountOverListener() {
                @Override
                public void OnCountOver() {
                    gainOrderDetail();//请求订单详情
                }
            });
            // Counts down from 3 and only then requests order details, so the query runs after the
            // page has had that time.
            countNumDialog.showCountDialog(3);

        }else if ( payWebType == Constant.PAY_WEB_TYPE.PHYSICALORDER.getValue()) {//体检返回
            CountNumDialog countNumDialog = new CountNumDialog(this);
            countNumDialog.setOnCountOverListener(new CountNumDialog.OnCountOverListener() {
                @Override
                public void OnCountOver() {
                    getPhysicalOrderDetail();//请求体检详情
                }
            });
            countNumDialog.showCountDialog(3);

        }  else if (payWebType == Constant.PAY_WEB_TYPE.PAYMENTARREARS.getValue()) {//欠费支付返回
            CountNumDialog countNumDialog = new CountNumDialog(this);
            countNumDialog.setOnCountOverListener(new CountNumDialog.OnCountOverListener() {
                @Override
                public void OnCountOver() {
                    // Arrears payment just closes without setting a result, so the caller receives
                    // the default RESULT_CANCELED.
                    finish();
                }
            });
            countNumDialog.showCountDialog(3);

        } else if (payWebType==Constant.PAY_WEB_TYPE.CHARGE.getValue()) {//预缴值
            CountNumDialog countNumDialog = new CountNumDialog(this);
            countNumDialog.setOnCountOverListener(new CountNumDialog.OnCountOverListener() {
                @Override
                public void OnCountOver() {
                    // Prepaid charge also closes without a result, unlike card top-up, which
                    // reports RESULT_OK.
                    finish();
                }
            });
            countNumDialog.showCountDialog(3);

        } else if (payWebType==Constant.PAY_WEB_TYPE.FAMDOCSIGN.getValue()) {//家庭医生签约缴费
            //先返回到家庭医生首页
            CountNumDialog countNumDialog = new CountNumDialog(this);
            countNumDialog.setOnCountOverListener(new CountNumDialog.OnCountOverListener() {
                @Override
                public void OnCountOver() {
                    // Opens the family-doctor home screen and closes this one. No result is set,
                    // so the caller gets RESULT_CANCELED.
                    Intent intent = new Intent(ToPayWebActivity.this, FamDocMainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            countNumDialog.showCountDialog(3);
        } else if (payWebType==Constant.PAY_WEB_TYPE.VISITCARDCHARGE.getValue()) {//一卡通线上充值
            CountNumDialog countNumDialog = new CountNumDialog(this);
            countNumDialog.setOnCountOverListener(new CountNumDialog.OnCountOverListener() {
                @Override
                public void OnCountOver() {
                    // Card top-up reports RESULT_OK after the countdown without checking with the
                    // server.
                    setResult(RESULT_OK);
                    finish();
                }
            });
            countNumDialog.showCountDialog(3);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The repeat count check fires payBack once per press even if the key is held. Returning
        // true stops the default back handling from finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            payBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * JSON keys that onWxAppPayRequest reads from the page's request. Each maps to a PayReq field
     * of the WeChat SDK.
     */
    private class WxAppPayParams {
        private static final String APP_ID = "appid";
        private static final String PARTNER_ID = "partnerid";
        private static final String PREPAY_ID = "prepayid";
        private static final String RANDOM_STRING = "noncestr";
        private static final String TIME_STAMP = "timestamp";
        private static final String PACKAGE_VALUE = "package";
        private static final String SIGNATRUE = "sign";
    }

    /**
     * Strings returned to the page as result_code, telling it at which step the WeChat app launch
     * stopped.
     */
    private class StartWxAPPResultValue {
        private static final String PARAM_INVALID = "param_invalid";
        private static final String APP_NOT_INSTALLED = "not_installed";
        private static final String APP_UNSUPPORTED = "unsupported";
        private static final String START_FAIL = "fail";
        private static final String SUCCESS = "success";
        private static final String ERROR_UNKNOWN = "unknown";
    }


    /**
     * Parses the page's JSON and launches the WeChat app payment in this order: app id, API
     * creation, registration, install check, API support check, then send. Any thrown exception,
     * such as invalid JSON or a missing key (JSONObject.get throws), yields "unknown".
     */
    private String onWxAppPayRequest(String request) {
        try {
            JSONObject payInfo = new JSONObject(request);

            String appID = payInfo.get(WxAppPayParams.APP_ID).toString();

            if (appID == null || appID.equals("")) {
                return StartWxAPPResultValue.PARAM_INVALID;
            }

            IWXAPI wxApi = WXAPIFactory.createWXAPI(this, appID);
            if (wxApi == null) {
                return StartWxAPPResultValue.PARAM_INVALID;
            }

            // Registration has to succeed before the install and support checks; a failure is
            // reported as an invalid parameter.
            boolean isRegSuccess = wxApi.registerApp(appID);
            if (!isRegSuccess) {
                return StartWxAPPResultValue.PARAM_INVALID;
            }

            boolean isWxAppInstalled = wxApi.isWXAppInstalled();
            if (!isWxAppInstalled) {
                return StartWxAPPResultValue.APP_NOT_INSTALLED;
            }

            boolean isWxAppSupportAPI = wxApi.isWXAppSupportAPI();
            if (!isWxAppSupportAPI) {
                return StartWxAPPResultValue.APP_UNSUPPORTED;
            }

            PayReq req = new PayReq();
            req.appId = appID;
            // Each value is taken through toString, so a page may send numbers (a numeric
            // timestamp, for example) as well as strings.
            req.partnerId = payInfo.get(WxAppPayParams.PARTNER_ID).toString();
            req.prepayId = payInfo.get(WxAppPayParams.PREPAY_ID).toString();
            req.nonceStr = payInfo.get(WxAppPayParams.RANDOM_STRING).toString();
            req.timeStamp = payInfo.get(WxAppPayParams.TIME_STAMP).toString();
            req.packageValue = payInfo.get(WxAppPayParams.PACKAGE_VALUE).toString();
            req.sign = payInfo.get(WxAppPayParams.SIGNATRUE).toString();

            // "success" means only that the request was handed to the WeChat app, not that the
            // payment completed.
            boolean isSendSuccess = wxApi.sendReq(req);
            if (isSendSuccess) {
                return StartWxAPPResultValue.SUCCESS;
            } else {
                return StartWxAPPResultValue.START_FAIL;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return StartWxAPPResultValue.ERROR_UNKNOWN;
        }
    }
    
    /**
     * Handles replies for all four request codes. A reply that does not parse leaves jsonObj null
     * and does nothing except dismiss the dialog.
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.
            onDataRecvListener2() {

        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            if (iCode == SETTLEMENT_DETAIL) {//查询结算单详情
                if (jsonObj != null) {
                    // A success reply with payState YES ends with RESULT_OK. A ZLJY saved-unpaid
                    // state clears the pre-settlement. Any other state counts down from 3, then
                    // ends with RESULT_CANCELED.
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data != null) {
                            String payState = JsonUtil.getStr(data,"payState");
                            if (StringUtil.isNotEmpty(payState) && payState.equals(Constant.PAY_STATE.YES.getValue())) {
                                setResult(RESULT_OK);
                                finish();
                            } else if (HospitalConfig.isZljy() && StringUtil.isNotEmpty(payState)
                                    && payState.equals(Constant.PAY_STATE.SAVED_UN_PAY.getValue())) {//已保存未支付时清空预结算单
                                cancelPayOrder();
                            }else {
                                CountNumDialog countNumDialog = new CountNumDialog(ToPayWebActivity.this);
                                countNumDialog.setOnCountOverListener(new CountNumDialog.OnCountOverListener() {
                                    @Override
                                    public void OnCountOver() {
                                        setResult(RESULT_CANCELED);
                                        finish();
                                    }
                                });
                                countNumDialog.showCountDialog(3);
                            }
                        }
                    } else {
                        // Code "501" calls BaseActivity.getCaptcha. Other failures show messageOut
                        // if it is non-empty. In both cases the activity stays open.
                        if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                            BaseActivity.getCaptcha();
                        } else {
                            String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
                            if (messageOut != null && !messageOut.equals(""))
                                alertMyDialog(messageOut);
                        }
                    }

                }
            } else if (iCode == ORDER_DETAIL) {//查询订单详情

                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data != null){
                            // Status "50" shows a non-cancelable dialog whose button finishes via
                            // dlgLsn. Any other non-empty status finishes at once. Both paths
                            // return REGISTRATION_PAY, and an empty status leaves the screen open.
                            String payState = JsonUtil.getStr(data, "orderStatus");//订单状态
                            if (StringUtil.isNotEmpty(payState)){
                                if(payState.equals("50")) {//状态处理中-请稍后再查
                                    NewAlertDialog dlg = new NewAlertDialog(ToPayWebActivity.this);
                                    dlg.builder().setTitle(SaveDataGlobal.getString("app_name", ""))
                                            .setMsg("状态处理中，请稍后查询!").setPositiveButton("确定", dlgLsn).
                                            setCancelable(false).show();
                                } else {
                                    setResult(ActivityType.REGISTRATION_PAY);
                                    finish();
                                }
                            }
                            
                        }


                    }else {
                        if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                            BaseActivity.getCaptcha();
                        } else {
                            String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
                            if (messageOut != null && !messageOut.equals(""))
                                alertMyDialog(messageOut);
                        }
                    }

                }

            } else if (iCode == PHYSICALORDER_DETAIL) {//查询体检订单详情

                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data != null){
                                    // The content of data is not inspected; any non-null data
                                    // object ends the screen.
                                    setResult(ActivityType.PHYSICALORDER_PAY);
                                    finish();
                        }


                    }else {
                        if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                            BaseActivity.getCaptcha();
                        } else {
                            String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
                            if (messageOut != null && !messageOut.equals(""))
                                alertMyDialog(messageOut);
                        }
                    }

                }

            } else if (iCode == CANCEL_PAY_ORDER) {//清空预结算单
                if (jsonObj != null) {
                    // A failure shows messageOut if present, but the activity still finishes with
                    // 0x0a (10) right after, whatever the code.
                    if (!"0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        String messageOut = JsonUtil.getStr(jsonObj, "messageOut");

                        if (messageOut != null && !messageOut.equals("")) {
                            alertMyDialog(messageOut);
                        }
                    }
                    setResult(0x0a);
                    finish();
                }
            }
            // Runs for every request code, including after cancelPayOrder has reopened the dialog
            // during this same callback.
            processObj.dismissDialog();
        }
    };

    /**
     * Button handler for the "processing" dialog. It returns the same REGISTRATION_PAY result as a
     * finished order.
     */
    private final View.OnClickListener dlgLsn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setResult(ActivityType.REGISTRATION_PAY);
            finish();
        }
    };



    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.
            onProcessDialogListener() {
        @Override
        public void onCancelled() {
            // Aborts the pending request so that oLsner2 is not called for it after the user
            // dismisses the dialog.
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };

    /**
     * Registered under the name java_obj in onCreate.
     */
    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showErrorInfo(String html) {
            if (TextUtils.isEmpty(html)) {

            } else {

            }
        }
    }

    /**
     * Bridge-aware client. The handler passed to super receives messages sent without a handler
     * name, shows them in a toast and replies with a fixed string.
     */
    class MyWebViewClient extends WVJBWebViewClient {

        public MyWebViewClient(WebView webView) {
            super(webView, new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    Toast.makeText(ToPayWebActivity.this, "ObjC Received message from JS:" + data, Toast.LENGTH_LONG).show();
                    callback.callback("Response for message from ObjC!");
                }
            });

            enableLogging();

            registerHandler("getDeviceId", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    Log.i("ToPayWebActivity", "getDeviceId被调用");
                    String deviceId = SaveDataGlobal.getString("deviceId", "");
                    // The JSON is built by concatenation, so the stored deviceId is inserted as-is
                    // between quotes.
                    String strJson = "{\"deviceId\": \"" + deviceId + "\"}";
                    callback.callback(strJson);
                }
            });

            registerHandler("CheckHasAlipays", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    Log.i("ToPayWebActivity", "CheckHasAlipays被调用");
                    PackageInfo packageInfo = null;
                    try {
                        // getPackageInfo throws NameNotFoundException when the Alipay app is not
                        // installed. That leaves packageInfo null, and the reply becomes "0".
                        packageInfo = getPackageManager().getPackageInfo(
                                "com.eg.android.AlipayGphone", 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    String retVal = "";
                    if (packageInfo != null) {
                        retVal = "1";
                    } else {
                        retVal = "0";
                    }
                    String strJson = "{\"hasAlipays\": \"" + retVal + "\"}";
                    callback.callback(strJson);
                }
            });

            registerHandler("startWxAppPay", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    Log.i("ToPayWebActivity", "startWxAppPay被调用");
                    // The bridge data is turned into a string and parsed as JSON. The reply's
                    // result_code is one of the StartWxAPPResultValue strings.
                    String result = onWxAppPayRequest(data.toString());
                    String strJson = String.format("{\"result_code\": \"%s\"}", result);
                    callback.callback(strJson);
                }
            });
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            Log.e("onPageFinished", "====" + url);
            // For URLs ending in "main", the first load defines hide() and the second calls it,
            // hiding the first element with class "logo". The define has to come before the call.
            if (url.endsWith("main")) {
                view.loadUrl("javascript:function hide(){        \n" +
                        "            document.getElementsByClassName(\"logo\")[0].style.display=\"none\";\n" +
                        "        }");
                view.loadUrl("javascript:hide()");
            }
            // The superclass is called after the injection, so the bridge's own page-finished
            // handling still runs.
            super.onPageFinished(view,url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("OverrideUrlLoading", "====" + url);
            // Bridge messages use the custom scheme and are left to WVJBWebViewClient. Every other
            // branch returns true, so the WebView never navigates by itself.
            if (url.startsWith(kCustomProtocolScheme)) {
                return super.shouldOverrideUrlLoading(view, url);
            } else if (url.startsWith("alipays:")) {
                try {
                    // An alipays: link is handed to the system. If no app handles it,
                    // startActivity throws, and the dialog below offers to install the app.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    new AlertDialog.Builder(ToPayWebActivity.this)
                            .setTitle("提示")
                            .setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {//添加确定按钮,添加点击事件
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                    // Opens the Alipay download page with an ACTION_VIEW intent,
                                    // outside this WebView.
                                    startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                }

                            })
                            .setNegativeButton("取消", null)
                            .show();
                }
                return true;
            } else if (url.startsWith("http") || url.startsWith("https")) {
                // http and https links are loaded in this same WebView, so the user stays inside
                // the checkout.
                view.loadUrl(url);
                return true;
            } else {
                // Any other scheme is swallowed: it is neither loaded nor handed to another app.
                return true;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the load, so a page with a certificate problem is not shown.
            handler.cancel();
        }

    }

}
