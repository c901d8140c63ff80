/*
 * Shows the details of one booked examination. onCreate finds the views, reads checkId and cardNum
 * from the launching Intent, starts an asynchronous query for that id, and fills the patient
 * fields at once from values saved in SaveDataGlobal. While the query runs, a progress dialog is
 * shown; cancelling it cancels the task through cLsner. oLsner2 receives the reply, converts its
 * data object into a CheckReserveDetail with fastjson and hands it to showCheckReserveDetail. That
 * method fills the exam name, date, morning/afternoon label, area and the HTML notes, so these
 * fields stay empty until a successful reply arrives.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.CheckReserveDetail;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：检查预约详情
 */
public class CheckReserveDetailActivity extends BaseActivity{
    /** 检查预约详情 */
    private static final int CHEKC_RESERVICE_DETAIL = 5;

    /** 检查名称 */
    private TextView checkNameText;
    /** 检查时间 */
    private TextView checkTimeText;
    /** 检查地址 */
    private TextView checkAddrText;
    /** 患者名 */
    private TextView patientNameText;
    /** 健康卡号 */
    private TextView cardNumText;
    /** 身份证号 */
    private TextView idCardNumText;
    /** 预留电话号 */
    private TextView phoneNumText;
    /** 健康卡号 */
    private String cardNum;
    /** 预约id */
    private String checkId;
    /** 检查注意事项*/
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData and addListener, because both use the view fields it
        // assigns, including iv_backtitle.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_reserve_detail);
        initView();
        initData();
        addListener();
    }

    /** 初始化布局 */
    private void initView(){
        checkNameText = (TextView) findViewById(R.id.check_name_text);
        checkTimeText = (TextView) findViewById(R.id.check_time_text);
        checkAddrText = (TextView) findViewById(R.id.check_addr);
        patientNameText = (TextView) findViewById(R.id.registration_patientName);
        cardNumText = (TextView) findViewById(R.id.registration_cardNum);
        idCardNumText = (TextView) findViewById(R.id.registration_idCard);
        phoneNumText = (TextView) findViewById(R.id.registration_phone);
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        webView = (WebView) findViewById(R.id.notice_info);

        // 设置使 JavaScript 有效
        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings ws = webView.getSettings();
        // SINGLE_COLUMN makes the WebView lay out the notes HTML in one column, so the text is not
        // laid out wider than the screen.
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }
    /** 初始化数据 */
    private void initData(){
        setTitle("检查预约");

        Intent  intent = getIntent();
        // With no Intent, no query is sent and checkId and cardNum stay null, but showPatientData
        // below still runs and leaves the card number text empty.
        if (intent != null){
            checkId = intent.getStringExtra("checkId");
            cardNum = intent.getStringExtra("cardNum");
            queryCheckReserveDetail(checkId);
        }

        // Patient fields come from stored values and the Intent, not from the reply, so they show
        // before the query finishes.
        showPatientData();
    }

    /** 监听 */
    void addListener(){
        iv_backtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /** 对话框工具 */
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    /** 取消对话框监听器 */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            // Cancelling the progress dialog cancels the pending detail query and closes the
            // dialog.
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };
    /** 异步监听器 */
    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {

        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            // jsonObj is checked for null below before any field is read from it.
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            // Only replies tagged with CHEKC_RESERVICE_DETAIL, the code passed to startAsyncTask,
            // are handled; any other code only closes the dialog.
            if (iCode == CHEKC_RESERVICE_DETAIL){
                if (jsonObj != null){
                    // A code of "0" leads to parsing "data"; "501" calls getCaptcha; any other
                    // code shows messageOut as a short toast when it is non-empty and otherwise
                    // shows nothing.
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))){
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data != null) {
                            // The data object's JSON text is parsed again by fastjson so its keys
                            // map onto CheckReserveDetail's properties.
                            CheckReserveDetail checkReserveDetail = JSON.parseObject(data.toString(),
                                    CheckReserveDetail.class);
                            showCheckReserveDetail(checkReserveDetail);
                        }
                    }else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        getCaptcha();
                    }else{
                        String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
                        if (!TextUtils.isEmpty(messageOut)){
                            toastShort(messageOut);
                        }
                    }

                }
            }
            // The dialog is dismissed on every reply, whatever its code or content.
            processObj.dismissDialog();
        }
    };


    /**
     * 查询检查预约详情
     * @param examAppointmentId 检查预约编号
     */
    private void queryCheckReserveDetail(String examAppointmentId) {
        // Without a network, a toast appears and neither the dialog nor the request starts.
        if (!NetworkUtil.checkNetworkAvailable(this)){
            showToast(getString(R.string.no_network));
            return;
        }
        try {
            JSONObject paramJSON = new JSONObject();
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId",""));
            paramJSON.put("examAppointmentId", examAppointmentId);

            // The dialog is shown with cLsner before the task starts, so a cancel can reach the
            // running request.
            processObj.showDialog(this,"正在查询中...", cLsner);
            // The request carries CHEKC_RESERVICE_DETAIL as its code so that oLsner2 recognises
            // the reply; the token comes from SaveDataGlobal, defaulting to an empty string.
            sockMngObj2.startAsyncTask("102602",paramJSON.toString(), SaveDataGlobal.getString("token", ""),
                    oLsner2,CHEKC_RESERVICE_DETAIL);
        } catch (JSONException e) {
        }
    }


    /**
     * 显示检查预约信息
     * @param checkReserveDetail 检查预约详情
     */
    private void showCheckReserveDetail(CheckReserveDetail checkReserveDetail){
        if (checkReserveDetail == null){
            return;
        }
        String checkName = checkReserveDetail.getExamName();
        String addr = checkReserveDetail.getExamArea();
        checkNameText.setText(checkName);
        // ampm "1" gives 上午 and "2" gives 下午; any other value leaves the label empty, so the time
        // text is the exam date followed by a single space.
        String ampm = "";
        if ("1".equals(checkReserveDetail.getAmpm())){
             ampm = "上午";
        }else if ("2".equals(checkReserveDetail.getAmpm())){
             ampm = "下午";
        }
        String time = checkReserveDetail.getExamDate() + " " + ampm;
        checkTimeText.setText(time);
        checkAddrText.setText(addr);
        // The notes are HTML, loaded with no base URL as UTF-8 text/html; when they are empty, the
        // WebView keeps whatever it already shows.
        if(StringUtil.isNotEmpty(checkReserveDetail.getExamAttention())){
            webView.loadDataWithBaseURL(null,checkReserveDetail.getExamAttention(), "text/html", "utf-8",null);
        }
    }


    /** 显示个人信息 */
    private void showPatientData(){
        String userName = SaveDataGlobal.getString("name","");
        String idCard  = SaveDataGlobal.getString("idcard","");
        String phoneNum  = SaveDataGlobal.getString("phoneNumber","");
        patientNameText.setText(userName);
        idCardNumText.setText(idCard);
        phoneNumText.setText(phoneNum);
        // cardNum comes from the Intent, not from SaveDataGlobal.
        cardNumText.setText(cardNum);
    }



}
