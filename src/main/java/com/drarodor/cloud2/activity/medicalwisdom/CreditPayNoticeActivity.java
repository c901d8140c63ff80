/*
 * Shows the credit pay terms in a WebView and lets the user agree or decline. The CreditPayInfo
 * handed over in the intent decides what agree does: status "2" sends the signing request, status
 * "1" asks the user to bind a card and opens SinCardListActivity for a result, and anything else
 * does nothing. Returning from the card screen re-queries the info and replaces the stored object,
 * so the next agree uses the new status and insurance number. Decline and the back-title button
 * finish with RESULT_CANCELED; a successful signing shows a toast and finishes.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.CreditPayInfo;
import com.drarodor.cloud2.activity.personalcenter.SinCardListActivity;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description：信用支付签约条款与协议界面</p>
 */
public class CreditPayNoticeActivity extends BaseActivity {
    /**
     * Passed to loadDataWithBaseURL in initData, with no base URL.
     */
    static final String mimeType = "text/html";
    static final String encoding = "utf-8";
    private final ProcessDlgAction processDlgAction = new ProcessDlgAction();
    private final AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
    private Button btn_not_agree, btn_agree;
    private WebView web_check_appointment_notice;
    /**
     * Tags that come back with each reply in oLsner; bind_sin_card is also the request code for
     * the card screen. They only need to be distinct within this activity, since each activity has
     * its own listener.
     */
    private static final int sin_credit_pay = 51;
    private static final int query_credit_info = 52;
    private static final int bind_sin_card = 53;
    private CreditPayInfo currentCreditPayInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_pay_notice);
        setTitle("信用支付签约条款与协议");
        initView();
        initData();
    }

    private void initView() {
        web_check_appointment_notice = (WebView) findViewById(R.id.web_check_appointment_notice);
        btn_not_agree = (Button) findViewById(R.id.btn_not_agree);
        btn_agree = (Button) findViewById(R.id.btn_agree);

        btn_not_agree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The caller requeries on any result, so declining still refreshes its layout.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        btn_agree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Null info, or any status other than "1" or "2", makes this click do nothing.
                String status = currentCreditPayInfo != null ? currentCreditPayInfo.getStatus() : null;
                if (currentCreditPayInfo != null && "2".equals(status)) {


                        //直接签约
                        sinCreditPay();

                } else if (currentCreditPayInfo != null && "1".equals(status)) {
                    //提示去绑定社保卡
                    ShowDlgAction.showInfoDialogOfCustom(CreditPayNoticeActivity.this, "提示",
                            "您尚未绑定社保卡，是否前往绑定？",
                            "取消", "确定",
                            cancel, dialogButtonClickListener);
                }

            }
        });

        // A wide viewport with overview mode zooms the page out to fit the screen width, and
        // SINGLE_COLUMN lays the text out in one column.
        web_check_appointment_notice.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = web_check_appointment_notice.getSettings();
        // Allow use of Javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The title back button behaves the same as decline.
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        iv_backtitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

    }

    private void initData() {
        // The terms content is a fixed literal, loaded as HTML.
        String notice = "暂无";
        if (StringUtil.isNotEmpty(notice)) {
            web_check_appointment_notice.loadDataWithBaseURL(null, notice, mimeType, encoding, null);
        }
        //获取上个界面传入的信用支付信息
        Intent intent = getIntent();
        // The extra is absent when the caller had no successful query, which leaves the field
        // null.
        if (intent != null) {
            currentCreditPayInfo = (CreditPayInfo) intent.getSerializableExtra("creditPayInfo");
        }
    }


    /**
     * 签约信用支付，医保卡号取自上个界面传入的信用支付信息（绑定社保卡返回后取重新查询的）
     */
    private void sinCreditPay() {

        // The medical insurance number below comes from the passed-in or reloaded info, so signing
        // is impossible without it.
        if (currentCreditPayInfo == null) {
            return;
        }
        // With no network, shows a toast and returns before the progress dialog appears.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        JSONObject paramJSON = new JSONObject();

        try {
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("name", SaveDataGlobal.getString("name", ""));
            paramJSON.put("idCard", SaveDataGlobal.getString("idcard", ""));
            // The insurance number comes from the current info, which a re-query after card
            // binding may have replaced.
            paramJSON.put("medicalInsuranceNum", currentCreditPayInfo.getMedicalInsuranceNum());
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }
        processDlgAction.showDialog(this, "正在查询中...", dialogListener);
        // The reply is handled in oLsner under the sin_credit_pay tag.
        sockMngObj.startAsyncTask("210102", paramJSON.toString(), SaveDataGlobal.getString("token", null), oLsner, sin_credit_pay);
    }

    /**
     * 重新查询信用支付信息：绑定社保卡后状态与社保卡号都会变
     */
    private void queryCreditPay() {
        // Sends the same request as the caller's info query; the reply changes only the stored
        // info, not the page.
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("hosId", "");
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("name", SaveDataGlobal.getString("name", ""));
            paramJSON.put("idCard", SaveDataGlobal.getString("idcard", ""));
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }
        processDlgAction.showDialog(this, "正在查询中...", dialogListener);
        sockMngObj.startAsyncTask("210101", paramJSON.toString(), SaveDataGlobal.getString("token", null), oLsner, query_credit_info);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requeries whatever result code the card screen returned.
        if (requestCode == bind_sin_card) {
            queryCreditPay();
        }
    }


    AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String paramJSON, int iCode) {
            JSONObject jo = JsonUtil.convertJsonObj(paramJSON);
            processDlgAction.dismissDialog();
            if (iCode == query_credit_info) {
                // A failed query keeps the status passed in by the caller.
                JSONObject body = JsonUtil.getJsonObj(jo, "data");
                if ("0".equals(JsonUtil.getStr(jo, "code")) && body != null) {
                    // Replacing the object here is what lets a user who was at status "1" sign on
                    // the next agree tap; the page itself is not redrawn.
                    currentCreditPayInfo = JSON.parseObject(body.toString(), CreditPayInfo.class);
                }
            } else if (iCode == sin_credit_pay) {
                // On success the screen finishes without setting a result; the caller's
                // onActivityResult still requeries.
                if ("0".equals(JsonUtil.getStr(jo, "code"))) {
                    toastShort("签约成功");
                    finish();
                } else {
                    // Failure shows messageOut, or a generic retry notice when it is empty, and
                    // keeps the terms screen open.
                    String message = JsonUtil.getStr(jo, "messageOut");
                    if (StringUtil.isNotEmpty(message)) {
                        alertMyDialog(message);
                    } else {
                        alertMyDialog("网络不稳定，请稍后重试！");
                    }
                }
            }

        }
    };
    /**
     * Cancelling the progress dialog cancels whichever request is running, signing or query.
     */
    ProcessDlgAction.onProcessDialogListener dialogListener = new ProcessDlgAction.onProcessDialogListener() {

        @Override
        public void onCancelled() {
            sockMngObj.cancelAsyncTask();
            processDlgAction.dismissDialog();
        }
    };


    //确定去绑定社保卡的事件
    private View.OnClickListener dialogButtonClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This screen stays open underneath, so the user returns to the terms after the card
            // screen, and onActivityResult then reloads the status.
            Intent intent = new Intent(CreditPayNoticeActivity.this, SinCardListActivity.class);
            startActivityForResult(intent, bind_sin_card);
        }
    };
    /**
     * Empty body: choosing cancel in the bind-card prompt starts nothing.
     */
    private final View.OnClickListener cancel = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

}
