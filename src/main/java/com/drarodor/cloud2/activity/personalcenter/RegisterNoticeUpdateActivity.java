/*
 * Shows a user-consent agreement in a WebView and lets the user accept or decline it. onCreate
 * reads the consent fields from the launching Intent, sets up the WebView and asks the server for
 * the agreement. One listener, oLsner, handles both the fetch reply and the sign reply and tells
 * them apart by request code. A successful fetch loads the agreement URL and replaces appName,
 * consentCode and consentVersion, which signing then sends. Accepting signs and finishes with
 * RESULT_OK; declining, the title back button or the hardware back key clears stored session data
 * and finishes with RESULT_CANCELED, returning the remembered account number.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.ImHelperV2;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：注册用户须知
 */
public class RegisterNoticeUpdateActivity extends BaseActivity {

    /**
     * Progress bar driven by the WebChromeClient set after a successful fetch; it is hidden once
     * progress reaches 100.
     */
    private ProgressBar processBar;
    private WebView web_register_notice;
    private Button btn_agree;
    private Button btn_not_agree;
    /**
     * The consent fields start as Intent extras. After a successful fetch, appName, consentCode
     * and consentVersion hold the server's values, while signLocation and signDate keep their
     * Intent values; signUserConsent sends all five.
     */
    private String appName;
    private String consentCode;
    private String consentVersion;
    private String signLocation;
    private String signDate;

    /**
     * Extra key under which quitAccount hands the account number back to the caller.
     */
    public final static String ACCOUNT_NUMBER = "accountNumber";

    /**
     * Request codes are passed to startAsyncTask and come back as iCode in oLsner, which uses them
     * to pick the reply branch.
     */
    private final static int GET_USER_CONSENT = 1;//查询用户协议书
    private final static int SIGN_USER_CONSENT = 2;//签署用户协议书

    /**
     * One progress dialog serves both requests; oLsner dismisses it on any reply and cLsner
     * dismisses it on cancel.
     */
    private final ProcessDlgAction processObj = new ProcessDlgAction();

    /**
     * Single task manager shared by both requests, so cLsner's cancelAsyncTask aborts whichever
     * one is running.
     */
    protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_notice_update);
        web_register_notice = (WebView) findViewById(R.id.web_register_notice);
        processBar = (ProgressBar) findViewById(R.id.progress);
        btn_not_agree = (Button) findViewById(R.id.btn_not_agree);
        btn_agree = (Button) findViewById(R.id.btn_agree);

        // A missing extra gives null here.
        appName = getIntent().getStringExtra("appName");
        consentCode = getIntent().getStringExtra("consentCode");
        consentVersion = getIntent().getStringExtra("consentVersion");
        signLocation = getIntent().getStringExtra("signLocation");
        signDate = getIntent().getStringExtra("signDate");

        //不同意/同意按钮
        btn_not_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitAccount();
            }
        });

        btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUserConsent();
            }
        });

        // JavaScript and wide-viewport settings must be applied before getUserConsent can lead to
        // a page load.
        web_register_notice.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = web_register_notice.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);  //让webview读取网页设置的viewport,pc版网页
        webSettings.setLoadWithOverviewMode(true);  //适应手机屏幕，缩放至屏幕的大小
        //加载协议书
        getUserConsent();

        // iv_backtitle is inherited from BaseActivity; the title back button takes the same
        // decline path as btn_not_agree.
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        iv_backtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quitAccount();
            }
        });
    }

    //查询用户协议书操作
    private void getUserConsent() {

        // Without a network, only a dialog is shown and no request is sent, so the WebView stays
        // empty.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            // The dialog is shown before the task starts, so cancelling it through cLsner can
            // abort the request.
            processObj.showDialog(this,
                    "用户协议加载中...", cLsner);
            sockMngObj2.startAsyncTask(
                    "10021901", paramJSON.toString(),
                    SaveDataGlobal.getString("token", null), oLsner, GET_USER_CONSENT);
        } catch (JSONException e) {
        }
    }

    //签署用户协议书操作
    private void signUserConsent() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            // A null value makes JSONObject.put drop the key, so a missing field is left out of
            // the request instead of being sent as null.
            paramJSON.put("appName", appName);
            paramJSON.put("consentCode", consentCode);
            paramJSON.put("consentVersion", consentVersion);
            paramJSON.put("signLocation", signLocation);
            paramJSON.put("signDate", signDate);
            processObj.showDialog(this,
                    "用户协议书提交中...", cLsner);
            // The reply arrives in oLsner with iCode SIGN_USER_CONSENT.
            sockMngObj2.startAsyncTask(
                    "100229", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner, SIGN_USER_CONSENT);
        } catch (JSONException e) {
            LogUtil.v("LoginActivity签署用户协议书接口失败" + e.getMessage());
        }
    }

    /**
     * 提交数据返回监听
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {

        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);

            // 取消
            processObj.dismissDialog();

            // Any other iCode is ignored once the dialog has been dismissed.
            if (iCode == GET_USER_CONSENT) {
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {

                    JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                    if (data != null) {
                        JsonUtil.getStr(data, "proId");
                        JsonUtil.getStr(data, "isControl");
                        String protocol = JsonUtil.getStr(data, "protocol");
                        String regTitle = JsonUtil.getStr(data, "title");
                        // Overwriting these fields makes a later sign request send the values the
                        // server returned, not the Intent extras.
                        appName = JsonUtil.getStr(data, "appName");
                        consentCode = JsonUtil.getStr(data, "consentCode");
                        consentVersion = JsonUtil.getStr(data, "consentVersion");
                        setTitle(regTitle);
                        // Only a non-empty URL is loaded; otherwise the page stays blank while
                        // both buttons still work.
                        if (StringUtil.isNotEmpty(protocol)) {
                            // 加载需要显示的网页
                            web_register_notice.loadUrl(protocol);
                            // Every link is reloaded inside this WebView instead of being handed
                            // to another app.
                            web_register_notice.setWebViewClient(new WebViewClient() {
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view,
                                                                        String url) {
                                    view.loadUrl(url);// 根据传入的参数再去加载新的网页
                                    return true; // 表示当前WebView可以处理打开新网页的请求，不用借助系统浏览器
                                }
                            });
                            web_register_notice.setWebChromeClient(new WebChromeClient() {
                                @Override
                                public void onProgressChanged(WebView view, int newProgress) {
                                    processBar.setProgress(newProgress);
                                    // Nothing makes the bar visible again, so later page loads in
                                    // the WebView show no progress.
                                    if (newProgress == 100) {
                                        processBar.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // A reply code of "501" goes to getCaptcha(). Any other non-zero code shows
                    // the server's messageOut, or a generic retry message when that is empty.
                    if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        getCaptcha();
                    } else {
                        String messageStr = JsonUtil.getStr(jsonObj, "messageOut");
                        if (StringUtil.isNotEmpty(messageStr)) {
                            alertMyDialog(messageStr);
                        } else {
                            alertMyDialog("网络不稳定，请稍后重试！");
                        }
                    }
                }
            } else if (iCode == SIGN_USER_CONSENT) {
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {

                    // Success returns RESULT_OK with an empty Intent; the caller gets no account
                    // number on this path.
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                } else {

                    // Same failure handling as the fetch branch.
                    if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        getCaptcha();
                    } else {
                        String messageStr = JsonUtil.getStr(jsonObj, "messageOut");
                        if (StringUtil.isNotEmpty(messageStr)) {
                            alertMyDialog(messageStr);
                        } else {
                            alertMyDialog("网络不稳定，请稍后重试！");
                        }
                    }
                }
            }
        }
    };

    /**
     * 进度框取消监听
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

        // The user cancelling the progress dialog aborts the pending request.
        @Override
        public void onCancelled() {
            // 取消
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first press is handled. Returning true stops the default back handling, and
        // quitAccount finishes the activity itself; repeat events go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            quitAccount();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    //退出注册用户账号到登录界面
    private void quitAccount() {
        // 退出账号
        String accountNumber = SaveDataGlobal.getString("idcard", "");//记住退出的账号，退出注册账号的时候，把账号返回给登录框里面
        //清除数据
        SaveDataGlobal.putBoolean("isFirst", false);
        // The account number is read before the stored data is cleared, so it can still be
        // returned to the caller.
        ImHelperV2.getImHelper().clearImLoginData();
        SaveDataGlobal.clear();
        ((RCApplication) getApplication()).startNofitication();
        Intent intent = new Intent();
        intent.putExtra(ACCOUNT_NUMBER, accountNumber);
        // RESULT_CANCELED tells the caller the agreement was declined; ACCOUNT_NUMBER carries the
        // account to prefill.
        setResult(RESULT_CANCELED, intent);// 返回标记
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //使用系统API让WebView暂停
        try {
            // WebView.onPause is called by reflection; any failure is only printed, and the
            // activity pause goes ahead.
            web_register_notice.getClass().getMethod("onPause").invoke(web_register_notice, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //使用系统API让WebView恢复
        try {
            // Counterpart of onPause: reflection restarts the WebView, and a failure is only
            // printed.
            web_register_notice.getClass().getMethod("onResume").invoke(web_register_notice, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
