/*
 * Shows one physical-exam order, looked up by the platCheckupId passed in the intent, and lets the
 * user pay for it or cancel it. Every server reply comes back through the single listener oLsner,
 * which branches on the request code. The order-detail reply fills the shared fields orderState,
 * createTime and serverTime, and showSatus then reads them to pick the buttons and, for unpaid
 * orders, to run a 30-minute payment countdown. When the marriage and pregnancy dictionaries are
 * not loaded yet, they are fetched first and the detail is requested only after they arrive, so
 * the codes can be turned into readable text. Cancelling goes through a confirm dialog and a count
 * dialog for unpaid orders. For paid orders the detail is first fetched again to check the refund
 * deadline. Both cancel paths report back under ORDER_DENY, so a success reloads the detail.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.TermBean;
import com.drarodor.cloud2.common.ActivityType;
import com.drarodor.cloud2.common.Anticlockwise;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.common.StringAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.CountNumDialog;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情页面
 *
 * @ClassName: PhysicalOrderDetailActivity
 */
public class PhysicalOrderDetailActivity extends BaseActivity {
    /**
     * Request codes that oLsner uses to tell the replies apart; the five values must stay distinct
     * or replies would be handled by the wrong branch.
     */
    private static int ORDER_DETAIL = 1;// 订单明细
    private static int ORDER_DENY = 2;// 取消订单
    private static int GET_NOTICE = 3;//获取体检须知
    private static int GET_SELECT_LIST = 4;//获取婚姻等选择项
    private static int GET_SERVERTIME = 5;// 获取服务器时间
    /**
     * Labels filled from the ORDER_DETAIL reply; tv_state_round shows the status label that
     * RegStatus returns.
     */
    private TextView tv_state_round, tv_package_name,
            tv_fee, tv_time, tv_name, tv_sex, tv_idcard, tv_phone, tv_marriage,tv_pregnant;
    private WebView wv_notice;
    private Button btn_pay, btn_deny;
    /**
     * Carries the detail, deny and refund requests; the loading dialog's cancel callback stops
     * only this manager's task, while the dictionary and notice requests go through sockMngObj2.
     */
    final private AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
    private final ProcessDlgAction processDlgAction = new ProcessDlgAction();
    /**
     * serverTime, createTime and orderState hold the values from the latest ORDER_DETAIL reply and
     * are read later by showSatus, RegStatus and OrderCountTime; fromWhere decides where
     * goOrderList returns to.
     */
    private String serverTime, createTime, orderState,platCheckupId,fromWhere;// 服务器当前时间,订单创建时间，订单状态,检查单号,来源页面
    private LinearLayout ll_timer_count, timer_warning;
    private TextView tv_timer_finish;
    private Anticlockwise timer;
    /**
     * Read once when the activity is built; the same value keys the payment URL lookup and the
     * BACK_ORDER_DEADLINE lookup.
     */
    private String hosId = SaveDataGlobal.getString("hosId", "");
    /**
     * Decides whether getOrderDetail shows the loading dialog; it is not reset after a request, so
     * each caller sets it before calling.
     */
    public boolean isShowProcessDialog = true;


    /**
     * platCheckupId and fromWhere must be read and initView run before any request, because every
     * request sends the id and every reply handler writes to the views.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.physical_order_detail);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //不锁屏
        platCheckupId = getIntent().getStringExtra("platCheckupId");
        setTitle("支付详情");
        fromWhere = getIntent().getStringExtra("fromWhere");
        initView();
        // The dictionaries are static lists on PhysicalExaminationIndexActivity; when they are
        // missing or empty, the GET_SELECT_LIST reply is what triggers the detail request.
        if(PhysicalExaminationIndexActivity.marriaList == null || PhysicalExaminationIndexActivity.marriaList.size() == 0){
            getSelectList();
        }else{
            getOrderDetail(ORDER_DETAIL);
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
     * 初始化界面
     */
    private void initView() {
        timer_warning = (LinearLayout) this.findViewById(R.id.timer_warning);
        ll_timer_count = (LinearLayout) this.findViewById(R.id.ll_timer_count);
        timer = (Anticlockwise) this.findViewById(R.id.timer);
        tv_timer_finish = (TextView) this.findViewById(R.id.tv_timer_finish);
        tv_state_round = (TextView) this.findViewById(R.id.tv_state_round);
        tv_package_name = (TextView) this.findViewById(R.id.tv_package_name);
        tv_fee = (TextView) this.findViewById(R.id.tv_fee);
        tv_time = (TextView) this.findViewById(R.id.tv_time);
        tv_name = (TextView) this.findViewById(R.id.tv_name);
        tv_sex = (TextView) this.findViewById(R.id.tv_sex);
        tv_idcard = (TextView) this.findViewById(R.id.tv_idcard);
        tv_phone = (TextView) this.findViewById(R.id.tv_phone);
        tv_marriage = (TextView) this.findViewById(R.id.tv_marriage);
        tv_pregnant = (TextView) this.findViewById(R.id.tv_pregnant);
        wv_notice = (WebView) this.findViewById(R.id.wv_notice);
        btn_pay = (Button) this.findViewById(R.id.btn_pay);
        btn_deny = (Button) this.findViewById(R.id.btn_deny);


        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens payment with request code PHYSICALORDER_DETAIL; onActivityResult reloads
                // the detail when that screen returns PHYSICALORDER_PAY. The payment URL is looked
                // up per hosId.
                ToPayWebActivity.newInstance(PhysicalOrderDetailActivity.this, platCheckupId, hosId, Constant.PAY_WEB_TYPE.PHYSICALORDER.getValue(),
                        SaveDataGlobal.getString("HRREN_PAYFOR_URL",hosId, ""), ActivityType.PHYSICALORDER_DETAIL);
            }
        });
        btn_deny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branches on the label from RegStatus. An unpaid order gets a warning dialog
                // whose confirm button runs dialogButtonClickListener. A paid order is fetched
                // again under GET_SERVERTIME so the refund deadline is checked against a fresh
                // server time. Any other status does nothing here.
                if (RegStatus().equals("未付费")) {
                    //未付款的单子直接取消
                    String tipsMessage = "尊敬的用户，一天内三次预约体检套餐成功后取消预约，当天将不能进行手机预约购买套餐！";
                    ShowDlgAction.showInfoDialogOfCustom(PhysicalOrderDetailActivity.this, "提示 ",
                            tipsMessage, "取消", "确定", cancel,
                            dialogButtonClickListener);
                }else if(RegStatus().equals("已付费")) {
                        // The deadline check runs without the loading dialog.
                        isShowProcessDialog=false;
                        getOrderDetail(GET_SERVERTIME);
                }
            }
        });
        // The title back button and the hardware back key both go through goOrderList.
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        iv_backtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               goOrderList();
            }
        });

    }

    /**
     * <p>判断是否可以退费
     * 当前时间<服务日期-1天的 BACK_ORDER_DEADLINE
     */
    private boolean isCancelPhysicalOrder(String orderDate,String serverTime) {
        // Builds the refund cutoff: the reservation date, formatted by getYMD3, is moved back one
        // day in slash format and the hospital's BACK_ORDER_DEADLINE time is appended. The method
        // returns true only while the server time is strictly before that cutoff. For example,
        // with a reservation on day D and a deadline of 17:00, the cutoff is day D-1 at 17:00. A
        // server time of D-1 16:59 gives a negative difference and true; exactly 17:00 gives 0 and
        // false.
        String backOrderDeadline=DateAction.getYMD3(orderDate);
        backOrderDeadline=DateAction.getStringBetween(backOrderDeadline, -1, DateAction.yMdSlashFormat);
        backOrderDeadline=backOrderDeadline+" "+ SaveDataGlobal.getString("BACK_ORDER_DEADLINE",this.hosId, "");
        Date serverData = DateAction.getDate(serverTime);
        Date beforeOrderDate = DateAction.getDate(backOrderDeadline);
        return serverData.getTime() - beforeOrderDate.getTime()<0L;
    }

    /**
     * 获取字典
     */

    private void getSelectList(){

        // When offline, the toast is shown and neither the dictionary nor the order detail is
        // requested, so the page stays unfilled.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        try {
            JSONObject paramJSON = new JSONObject();

            // Both dictionary domains are asked for in one request, joined with "|"; the reply
            // holds one array entry per domain, and oLsner matches each entry by its code.
            paramJSON.put(
                    "code",
                    "GLPT"
            );
            paramJSON.put(
                    "domainCode",
                    "MARRIAGE_TYPE|CONCEIVE_TYPE"
            );

            // The reply is tagged GET_SELECT_LIST; if building the JSON throws, nothing is sent.
            sockMngObj2.startAsyncTask("100108",
                    paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner,GET_SELECT_LIST);
        } catch (JSONException e) {

        }
    }
    /**
     * 取消订单
     */
    public void denyOrder() {
        // Cancels an unpaid order through service 102406.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJson = new JSONObject();
        try {
            // With no stored sysCode, putting a null value leaves the key out of the JSON.
            paramJson.put("sysCode",SaveDataGlobal.getString("sysCode", null));
            paramJson.put("platCheckupId", platCheckupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Tagged ORDER_DENY, the same code cancelOrder uses, so both cancel paths share one result
        // handler.
        sockMngObj.startAsyncTask("102406", paramJson.toString(),
                SaveDataGlobal.getString("token", null),
                oLsner, ORDER_DENY);

    }


    /**
     * 已付款的订单带退款信息去取消
     */
    public void cancelOrder() {
        // Cancels a paid order with a refund through service 102409; the reply reuses ORDER_DENY.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("sysCode",SaveDataGlobal.getString("sysCode", null));
            paramJson.put("platCheckupId", platCheckupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sockMngObj.startAsyncTask("102409", paramJson.toString(),
                SaveDataGlobal.getString("token", null),
                oLsner, ORDER_DENY);
    }

    /**
     * 获取体检须知
     */
    private void getNotice() {
        // Called only when no notice is cached under PHYSICAL_NOTICE; the GET_NOTICE reply caches
        // the content, so later detail loads skip this request.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            paramJSON.put("typeFlag", "10");
            sockMngObj2.startAsyncTask("10040401", paramJSON.toString(),
                    SaveDataGlobal.getString("token", null),
                    oLsner, GET_NOTICE);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * 根据订单状态显示界面
     */
    private void showSatus() {
        // Needs orderState from the detail reply, so it runs only after that reply is parsed. The
        // deny button text is reset on every call. An unpaid order shows both buttons and starts
        // the countdown, which can hide them again. A paid order keeps a green cancel button and
        // hides the timer warning and the pay button. Every other label hides all three.
        String status = RegStatus();
        tv_state_round.setText(status);
        btn_deny.setText("取消预约");
        if (status.equals("未付费")) {
            setViewVisiableBySynchronization(btn_deny);
            setViewVisiableBySynchronization(btn_pay);
            OrderCountTime();
            // 已付款
        } else if (status.equals("已付费")) {
            // The paid cancel button is restyled to white text on green; nothing here restores the
            // style if the same screen later shows an unpaid order.
            btn_deny.setTextColor(Color.parseColor("#ffffffff"));// 字体白色
            btn_deny.setBackgroundResource(R.drawable.login_btn_green_select);// 绿色
            setViewVisiableBySynchronization(btn_deny);
            setViewGoneBySynchronization(timer_warning);
            setViewGoneBySynchronization(btn_pay);
        } else {
            setViewGoneBySynchronization(timer_warning);
            setViewGoneBySynchronization(btn_pay);
            setViewGoneBySynchronization(btn_deny);
        }

    }

    /**
     * 根据orderStatus判断状态
     *
     * @return 订单状态
     */
    private String RegStatus() {
        // Maps orderStatus codes to labels; a null, empty or unlisted code gives "未知". For
        // example, "50" gives "已付费" and "42" gives "未知". The click handler and showSatus compare
        // these exact label strings, so changing a label means changing those comparisons too.
        if(StringUtil.isNotEmpty(orderState)) {
            if (orderState.equals("0") || orderState.equals("50") ||orderState.equals("51")) {
                return "已付费";
            }
            if (orderState.equals("10") || orderState.equals("60")) {
                return "未付费";
            }
            if (orderState.equals("40") || orderState.equals("41") || orderState.equals("43") || orderState.equals("44")) {
                return "已退费";
            }
            if (orderState.equals("70")) {
                return "已体检";
            }
            if (orderState.equals("45")) {
                return "已取消";
            }
        }
        return "未知";
    }

    /**
     * 获取订单详情
     */
    private void getOrderDetail(int icode) {

        // When offline it returns before the loading dialog is shown.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJson = new JSONObject();
        try {
            // The same service 102408 serves both ORDER_DETAIL and GET_SERVERTIME; icode only
            // selects which branch of oLsner handles the reply.
            paramJson.put("platCheckupId", platCheckupId);
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }
        if(isShowProcessDialog){
            // The dialog can be cancelled by the user, which triggers dialogListener.
            processDlgAction.showDialog(this, "正在查询中...", dialogListener);
        }
        sockMngObj.startAsyncTask("102408", paramJson.toString(),
                SaveDataGlobal.getString("token", null),
                oLsner, icode);
    }

    /**
     * 取消加载框时回调
     */
    ProcessDlgAction.onProcessDialogListener dialogListener = new ProcessDlgAction.onProcessDialogListener() {

        @Override
        public void onCancelled() {
            // Stops the pending sockMngObj task before dismissing, so a late reply does not update
            // the page.
            sockMngObj.cancelAsyncTask();
            processDlgAction.dismissDialog();

        }
    };

    /**
     * One callback for every request; it dismisses the loading dialog first, whatever the reply.
     */
    AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {

        @Override
        public void onDataRecv(String paramJSON, int iCode) {
            JSONObject jsonObject = JsonUtil.convertJsonObj(paramJSON);
            processDlgAction.dismissDialog();
            if (iCode == ORDER_DETAIL) {
                // Only code "0" is parsed, reading the fields from data.order.
                if (("0").equals(JsonUtil.getStr(jsonObject, "code"))) {
                    JSONObject data = JsonUtil.getJsonObj(jsonObject, "data");
                    if(data!=null){
                        JSONObject order = JsonUtil.getJsonObj(data, "order");
                        String packageCode = JsonUtil.getStr(order, "packageCode");
                        String packageName = JsonUtil.getStr(order, "packageName");
                        String allPrice = JsonUtil.getStr(order, "allprice");
                        // createTime, orderState and serverTime go into fields rather than locals
                        // because showSatus and OrderCountTime read them afterwards.
                        createTime = JsonUtil.getStr(order, "createTime");
                        String ampm = JsonUtil.getStr(order, "ampm");
                        ampm=StringAction.getAmPm(ampm);
                        String resDate = JsonUtil.getStr(order, "resDate");
                        orderState = JsonUtil.getStr(order, "orderStatus");
                        String patName = JsonUtil.getStr(order, "patName");
                        String sex = JsonUtil.getStr(order, "sex");
                        String cardId = JsonUtil.getStr(order, "cardId");
                        String phone = JsonUtil.getStr(order, "phone");
                        String marriage = JsonUtil.getStr(order, "marriage");
                        String pregnant = JsonUtil.getStr(order, "pregnant");
                        serverTime = JsonUtil.getStr(order, "serverTime");
                        // Only "1" maps to 男; any other value, including an empty one, shows 女.
                        if (StringUtil.isNotEmpty(sex) && "1".equals(sex)) {
                            sex = "男";
                        } else {
                            sex = "女";
                        }
                        //婚姻状况，通过字典获取
                        if(StringUtil.isNotEmpty(marriage)){
                            for(TermBean b : PhysicalExaminationIndexActivity.marriaList){
                                if(b.getCode().equals(marriage)){
                                    marriage = b.getMeaning();
                                    break;
                                }
                            }
                        }
                        //怀孕标识，通过字典获取
                        if(StringUtil.isNotEmpty(pregnant)){
                            for(TermBean b : PhysicalExaminationIndexActivity.pregnantList){
                                if(b.getCode().equals(pregnant)){
                                    pregnant = b.getMeaning();
                                    break;
                                }
                            }
                        }
                        tv_package_name.setText(packageName);
                        // The price shows in blue, followed by the currency unit 元.
                        tv_fee.setText(Html.fromHtml("<font color='#037BFF'>" + allPrice + "</font>元"));
                        tv_marriage.setText(marriage);
                        tv_pregnant.setText(pregnant);
                        tv_sex.setText(sex);
                        tv_idcard.setText(cardId);
                        tv_name.setText(patName);
                        tv_phone.setText(phone);
                        // Shows the reservation date from getYMD3, two spaces, then the half-day
                        // label from StringAction.getAmPm.
                        tv_time.setText(DateAction.getYMD3(resDate) + "  " + ampm);

                        // Runs only after orderState, createTime and serverTime are set above.
                        showSatus();
                    }
                }else{
                    // Prefers the server's messageOut and falls back to a fixed retry message.
                    String message = JsonUtil.getStr(jsonObject,"messageOut");
                    if(StringUtil.isNotEmpty(message)) {
                        alertMyDialog(message);
                    }else{
                        alertMyDialog("网络不稳定，请稍后重试！");
                    }
                }

                // Runs after both the success and the failure branch. A cached notice is loaded
                // straight into the WebView in single-column layout; otherwise it is fetched.
                String physicalNotice =SaveDataGlobal.getString("PHYSICAL_NOTICE", "");
                if(StringUtil.isNotEmpty(physicalNotice)){
                    WebSettings ws = wv_notice.getSettings();
                    ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    wv_notice.loadDataWithBaseURL(null, physicalNotice, "text/html", "utf-8", null);
                }else{
                    getNotice();
                }
            } else if (iCode == ORDER_DENY) {
                String message = JsonUtil.getStr(jsonObject,"messageOut");
                // On success the server message is shown if present. The detail is then reloaded
                // without a spinner, so the status label and buttons move to the new state.
                if ("0".equals(JsonUtil.getStr(jsonObject, "code"))) {
                    if (StringUtil.isNotEmpty(message)) {
                        alertMyDialog(message);
                    }
                    isShowProcessDialog = false;
                    getOrderDetail(ORDER_DETAIL);

                } else if(JsonUtil.getStr(jsonObject, "code").equals("501")) {
                        getCaptcha();
                } else{
                    if(StringUtil.isNotEmpty(message)) {
                        alertMyDialog(message);
                    }else{
                       alertMyDialog("网络不稳定，请稍后重试！");
                    }
                }
            } else if (iCode == GET_NOTICE) {
                // Only non-empty content is cached and displayed; an empty notice leaves the
                // WebView unchanged.
                if(jsonObject!=null){
                    if (("0").equals(JsonUtil.getStr(jsonObject, "code"))) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObject, "data");
                        if(data!=null){
                            String content = JsonUtil.getStr(data, "content");
                            WebSettings ws = wv_notice.getSettings();
                            ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                            if(StringUtil.isNotEmpty(content)){
                                SaveDataGlobal.putString("PHYSICAL_NOTICE", content);
                                wv_notice.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                            }
                        }
                    }else if(JsonUtil.getStr(jsonObject, "code").equals("501")){
                        getCaptcha();
                    }else{
                        String message = JsonUtil.getStr(jsonObject,"messageOut");
                        if(StringUtil.isNotEmpty(message)) {
                            alertMyDialog(message);
                        }
                    }
                }
            }

            // Each entry in data is matched by its code. MARRIAGE_TYPE refills marriaList and
            // CONCEIVE_TYPE refills pregnantList, clearing any old items first so the lists hold
            // no duplicates.
            if(iCode == GET_SELECT_LIST){
                if(jsonObject!=null){
                    //请求成功，解析字典
                    if (("0").equals(JsonUtil.getStr(jsonObject, "code"))) {
                        JSONArray array = JsonUtil.convertJsonArry(jsonObject, "data");
                        if(array!=null && array.length()>0){
                            for(int i = 0; i < array.length();i++){
                                JSONObject object = JsonUtil.convertJsonObj(array, i);
                                if(object!=null){
                                    //看是婚姻状况还是怀孕标识
                                    String codeType =JsonUtil.getStr(object,"code");
                                    if(codeType.equals("MARRIAGE_TYPE")){
                                        //是婚姻类型
                                        if(PhysicalExaminationIndexActivity.marriaList!=null&&PhysicalExaminationIndexActivity.marriaList.size()>0){
                                            PhysicalExaminationIndexActivity.marriaList.clear();
                                        }
                                        // Each term becomes a TermBean of code and meaning, kept
                                        // in server order; the detail lookup uses the first match.
                                        JSONArray terms = JsonUtil.convertJsonArry(object, "terms");
                                        if(terms!=null && terms.length()>0){
                                            int len = terms.length();
                                            for(int j = 0; j < len; j++){
                                                JSONObject obj = JsonUtil.convertJsonObj(terms, j);
                                                TermBean bean = new TermBean();
                                                bean.setMeaning(JsonUtil.getStr(obj, "meaning"));
                                                bean.setCode(JsonUtil.getStr(obj, "code"));
                                                PhysicalExaminationIndexActivity.marriaList.add(bean);
                                            }
                                        }
                                    }else if(codeType.equals("CONCEIVE_TYPE")){
                                        //是怀孕类型
                                        if(PhysicalExaminationIndexActivity.pregnantList!=null&&PhysicalExaminationIndexActivity.pregnantList.size()>0){
                                            PhysicalExaminationIndexActivity.pregnantList.clear();
                                        }
                                        JSONArray terms = JsonUtil.convertJsonArry(object, "terms");
                                        if(terms!=null && terms.length()>0){
                                            int len = terms.length();
                                            for(int j = 0; j < len; j++){
                                                JSONObject obj = JsonUtil.convertJsonObj(terms, j);
                                                TermBean bean = new TermBean();
                                                bean.setMeaning(JsonUtil.getStr(obj, "meaning"));
                                                bean.setCode(JsonUtil.getStr(obj, "code"));
                                                PhysicalExaminationIndexActivity.pregnantList.add(bean);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }else if(JsonUtil.getStr(jsonObject, "code").equals("501")){
                        getCaptcha();
                    }
                }
                //继续请求订单详情
                isShowProcessDialog = true;
                getOrderDetail(ORDER_DETAIL);
            }else if (iCode == GET_SERVERTIME) {
                // A reply whose code is not "0" ends here with no dialog.
                if(("0").equals(JsonUtil.getStr(jsonObject, "code"))){
                    JSONObject data = JsonUtil.getJsonObj(jsonObject, "data");
                    if(data!=null){
                        JSONObject order = JsonUtil.getJsonObj(data, "order");
                        String resDate = JsonUtil.getStr(order, "resDate");
                        // This local serverTime shadows the field, so the fresh value is used only
                        // for the deadline check and the field from the detail load is left as it
                        // was.
                        String serverTime = JsonUtil.getStr(order, "serverTime");
                        String tipsMessage = "是否真的要取消预约？";
                        // Inside the refund window, the "是" button runs
                        // deny_dialogButtonClickListener; after it, only an information dialog is
                        // shown and no cancel request is sent.
                        if (isCancelPhysicalOrder(resDate, serverTime)) {
                            ShowDlgAction.showInfoDialogOfCustom(PhysicalOrderDetailActivity.this, "提示 ",
                                    tipsMessage, "否", "是",
                                    cancel, deny_dialogButtonClickListener);
                        }else{
                            tipsMessage= "手机退费时间已过，如需退费，请您至院内窗口退费！";
                            ShowDlgAction.alertMyDialog(PhysicalOrderDetailActivity.this,"提示",tipsMessage,"我知道了");
                        }
                    }
                }

            }
        }
    };
    /**
     * 取消按钮，不做处理
     */
    private final View.OnClickListener cancel = new View.OnClickListener() {
        // Shared by both confirm dialogs for their decline button; it runs no request.
        @Override
        public void onClick(View v) {
        }

    };

    /**
     * 未付费订单确认取消监听器
     */
    private final View.OnClickListener dialogButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The deny request is sent only when the count dialog, started with 3, reports that it
            // is over.
            CountNumDialog countNumDialog = new CountNumDialog(PhysicalOrderDetailActivity.this);
            countNumDialog.setOnCountOverListener(new CountNumDialog.OnCountOverListener() {
                @Override
                public void OnCountOver() {
                    denyOrder();
                }
            });
            countNumDialog.showCountDialog(3);
        }

    };

    /**
     * 已付费订单确认取消监听器
     */
    private final View.OnClickListener deny_dialogButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same count step, but its end calls cancelOrder, the refund path for paid orders.
            CountNumDialog countNumDialog = new CountNumDialog(PhysicalOrderDetailActivity.this);
            countNumDialog.setOnCountOverListener(new CountNumDialog.OnCountOverListener() {
                @Override
                public void OnCountOver() {
                    //已付费的时候带退款去取消掉
                    cancelOrder();
                }
            });
            countNumDialog.showCountDialog(3);
            
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PHYSICALORDER_DETAIL must match the request code the pay button gives ToPayWebActivity.
        // The detail is refreshed only when that screen returns result code PHYSICALORDER_PAY.
        if (requestCode == ActivityType.PHYSICALORDER_DETAIL && resultCode == ActivityType.PHYSICALORDER_PAY) {
            // 进行支付回调后的代码
            isShowProcessDialog =true;
            // Reloads with a spinner so the labels and buttons show the result of the payment.
            getOrderDetail(ORDER_DETAIL);
        }
    }


    // 订单支付倒计时
    private void OrderCountTime() {
        // The payment window is 30 minutes from createTime, measured against the server's time
        // rather than the device clock.
        timer_warning.setVisibility(View.VISIBLE);
        if (StringUtil.isNotEmpty(createTime)) {
            Date date = DateAction.getDate(createTime);
            Date serverData = DateAction.getDate(serverTime);
            // 当前时间长
            long time = (serverData.getTime() - date.getTime()) / 1000;
            if (time <= (30 * 60)) {
                ll_timer_count.setVisibility(View.VISIBLE);
                tv_timer_finish.setVisibility(View.GONE);
                long time1 = (30 * 60) - time;
                timer.initTime(time1);
                timer.start();
                timer.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {

                    @Override
                    public void onTimeComplete() {

                        // On expiry the page ends in the same state as the already-expired branch
                        // below: the countdown is hidden, both buttons are gone and the timeout
                        // alert is shown.
                        ll_timer_count.setVisibility(View.GONE);
                        tv_timer_finish.setVisibility(View.VISIBLE);
                        setViewGoneBySynchronization(btn_deny);
                        setViewGoneBySynchronization(btn_pay);
                        alertMyDialog("订单支付超时，请重新下单");
                    }
                });
            } else {
                setViewGoneBySynchronization(btn_deny);
                ll_timer_count.setVisibility(View.GONE);
                tv_timer_finish.setVisibility(View.VISIBLE);
                setViewGoneBySynchronization(btn_pay);
                alertMyDialog("订单支付超时，请重新下单");
            }
        } else {
            // An empty createTime is treated as an expired order.
            ll_timer_count.setVisibility(View.GONE);
            tv_timer_finish.setVisibility(View.VISIBLE);
            setViewGoneBySynchronization(btn_deny);
            setViewGoneBySynchronization(btn_pay);
            alertMyDialog("订单支付超时，请重新下单");
        }
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the navigation in goOrderList replaces the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            goOrderList();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goOrderList(){
     //判断是哪里进来的这个详情页，就返回回去
        if(StringUtil.isNotEmpty(fromWhere)&&fromWhere.equals("orderList")){
            finish();
        }else{
            Intent i = new Intent(PhysicalOrderDetailActivity.this,PhysicalOrderListActivity.class);
            startActivity(i);
            finish();
        }

    }
}
