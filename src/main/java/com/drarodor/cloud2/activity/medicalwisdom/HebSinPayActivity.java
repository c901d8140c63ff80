/*
 * Runs a payment page (social-insurance card, credit or a ready-made bank-card URL) inside a
 * WebView and closes itself when the page reaches the payment-complete address. onCreate picks the
 * request path, success path and title from the PAY_TYPE extra, builds the start URL (initData
 * appends the order parameters), configures the WebView and loads it. MyWebViewClient checks every
 * navigation against sucessDo. After each page load it injects script that hands the page HTML to
 * InJavaScriptLocalObj, which shows any server error in a dialog whose button finishes the
 * activity. Windows opened by the page live in newWebView, and the back key closes that popup
 * first, then goes back in history, then finishes.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.AlertDialog;
import com.drarodor.cloud2.view.WVJBWebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功    能：河北地区社保卡或者信贷支付
 * ====================
 */
public class HebSinPayActivity extends BaseActivity {

    private WebView webView;
    private WVJBWebViewClient webViewClient;// android和html交互框架
    private ProgressBar processbar;
    private String linkUrl;

    /**
     * Ends in "?" or "&", so initData can append "sysCode=..." directly; it is only set for the
     * four recognised PAY_TYPE values.
     */
    private String payDo;// 根据不同界面获取支付请求路径
    /**
     * Fragment matched against each navigated URL; null for BANK_CARD_PAY_TYPE and unrecognised
     * types, which turns the success check off.
     */
    private String sucessDo;// 根据不同界面获取支付完成的响应路径
    private String title;
    private String payType;
    private String registerType;
    private String orderId;
    private String hosId;
    private String jsonParams;
    /**
     * Counts finished page loads whose URL contains "paygate/main".
     */
    private int errorMsgIndex;

    private String sinCardNumber;// 社保卡
    /**
     * Request tag passed to sockMngObj.startAsyncTask and compared against iCode in oLsner to
     * route the response.
     */
    private static int HEB_SIN_PAY = 0x9;// 社保支付
    private final ProcessDlgAction processDlgAction = new ProcessDlgAction();
    private final AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
    /**
     * Non-null only while a page-opened popup window is attached to fl_web_activity; onKeyDown and
     * onCloseWindow use that to decide whether a popup is showing.
     */
    private WebView newWebView;// 页面弹出窗口的webview
    private View back_view;
    private FrameLayout fl_web_activity;
    /**
     * Receives the start URL in onCreate and one entry per navigation intercepted by
     * MyWebViewClient.
     */
    private ArrayList<String> historUrlList = new ArrayList<String>();// 页面历史链接
    private View ll_top_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.heb_sin_pay_activity);
        Log.i("phs_", "onCreate==" + Thread.currentThread().getId());

        processbar = (ProgressBar) findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.comment_webView);
        Intent intent = getIntent();
        if (intent != null) {
            payType = intent.getStringExtra("PAY_TYPE");
            // Both social-insurance variants finish on the same "mdcInsurPaySuc.do" page. Both
            // credit variants share "creditPay.do" and differ only in tradeType (1 for
            // registration, 2 for pending payment).
            if ("Register_sin_pay".equals(payType)) { // 河北挂号社保卡支付
                payDo = "mdcInsurPay.do?";
                sucessDo = "mdcInsurPaySuc.do";
                title = "社保卡支付";
            } else if ("Register_credit_pay".equals(payType)) {// 河北挂号信贷支付
                payDo = "creditPay.do?tradeType=1&";
                sucessDo = "creditPaySuc.do";
                title = "信贷支付";
            } else if ("clinic_r_sin_pay".equals(payType)) {// 待缴费挂号社保支付
                payDo = "mdcInsurClicPay.do?";
                sucessDo = "mdcInsurPaySuc.do";
                title = "社保卡支付";
            } else if ("clinic_credit_pay".equals(payType)) {// 待缴费挂号信贷支付
                payDo = "creditPay.do?tradeType=2&";
                sucessDo = "creditPaySuc.do";
                title = "信贷支付";
            }
        }
        // The bank-card flow receives a complete URL in "payUrl", so initData is skipped and
        // orderId, hosId and the other order fields stay null.
        if ("BANK_CARD_PAY_TYPE".equals(payType)) {
            Intent payIntent = getIntent();
            if (payIntent != null) {
                linkUrl = payIntent.getStringExtra("payUrl");
            }
        } else {
            // For an unrecognised PAY_TYPE, payDo is null, and string concatenation appends the
            // text "null" to the base URL.
            linkUrl = HospitalConfig.getBaseUrlHead() + payDo;
            initData();
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setPluginState(WebSettings.PluginState.ON);

        // 允许javascript打开窗口
        webSettings
                .setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);// 支持多窗口

        // 扩大比例的缩放
        webSettings.setUseWideViewPort(true);
        // 自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheMaxSize(5242880L);
        webSettings.setAppCacheEnabled(true);
        // 启用支持javascript
        webSettings.setJavaScriptEnabled(true);

        // 提供JS调用Java代码的方法
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "java_obj");

        // Enable Local Storage
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setBlockNetworkImage(false);
        String databasePath = this.getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(databasePath);
        webSettings.setDomStorageEnabled(true);
        // 启用地理定位
        webSettings.setGeolocationEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings
                    .setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // One chrome client serves the main view and any popup, because onCreateWindow reuses it
        // as the popup's chrome client.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Runs on every progress step below 100, so the blocking "支付请求中..." dialog stays
                // up until a page is fully loaded. Cancelling it goes through dialogListener.
                if (newProgress != 100) {
                    processbar.setVisibility(View.VISIBLE);
                    processDlgAction.showDialog(HebSinPayActivity.this, "支付请求中...", dialogListener);
                } else {
                    processbar.setVisibility(View.GONE);
                    processDlgAction.dismissDialog();
                }

                processbar.setProgress(newProgress);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                Log.d("phs_", "onCreateWindow");

                newWebView = new WebView(HebSinPayActivity.this);
                WebSettings settings = newWebView.getSettings();
                // 支持javascript
                settings.setJavaScriptEnabled(true);
                newWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "java_obj");
                newWebView.setWebChromeClient(this);
                newWebView.setWebViewClient(new WebViewClient() {
                    public boolean shouldOverrideUrlLoading(WebView view,
                                                            String url) {
                        Log.d("OverrideUrlLoading", "newview=" + url);
                        newWebView.loadUrl(url);
                        return true;
                    }

                    public void onPageFinished(WebView view, String url) {
                        Log.d("onPageFinished", "newview=" + url);
                        super.onPageFinished(view, url);
                    }
                });
                //WebView加入到ContentView中
                fl_web_activity.addView(newWebView);
                back_view.setVisibility(View.GONE);
                //保存当前webview对象到transport对象,这样通过transport对象就能拿到新生成的webview;
                WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                //这里返回true后系统就会接管和处理这个新生成的webview;接下来上层应用程序无需再做其他操作
                return true;
            }

            @Override
            public void onCloseWindow(WebView window) {
                Log.d("phs_", "closewindow");
                super.onCloseWindow(window);
                if (newWebView != null) {
                    back_view.setVisibility(View.GONE);
                    fl_web_activity.removeView(newWebView);
                    newWebView = null;
                }
            }
        });

        // Things to do when the WebView encounters navigation actions.
        webViewClient = new MyWebViewClient(webView);
        webViewClient.enableLogging();
        webView.setWebViewClient(webViewClient);

        // 加载Html
        webView.loadUrl(linkUrl);

        // 保存链接
        historUrlList.add(linkUrl);

        fl_web_activity = (FrameLayout) findViewById(R.id.fl_web_activity);
        back_view = findViewById(R.id.back_view);
        back_view.setClickable(true);
        back_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_top_title = findViewById(R.id.ll_top_title);
        setTitle(title);// 设置标题
    }

    /**
     * Appends the order parameters to linkUrl without URL-encoding, and a missing extra becomes
     * the text "null". For example, payDo "mdcInsurPay.do?" with psnId "12" and hosId "7" gives
     * "...mdcInsurPay.do?sysCode=<sysCode>&psnId=12&hosId=7&idCard=...&orderId=...&medicalCardNum=...".
     * It also stores orderId, hosId, sinCardNumber and registerType for hebSinCardPay.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            orderId = getIntent().getStringExtra("orderId");
            hosId = getIntent().getStringExtra("hosId");
            String psnId = getIntent().getStringExtra("psnId");
            String idCard = getIntent().getStringExtra("idCard");
            hosId = getIntent().getStringExtra("hosId");
            sinCardNumber = getIntent().getStringExtra("sinCardNumber");
            registerType = getIntent().getStringExtra("registerType");
            // 拼接url
            linkUrl += "sysCode=" + SaveDataGlobal.getString("sysCode", "")
                    + "&psnId=" + psnId
                    + "&hosId=" + hosId
                    + "&idCard=" + idCard
                    + "&orderId=" + orderId
                    + "&medicalCardNum=" + sinCardNumber
            ;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 有弹出窗口时先关闭弹出窗口
        if (newWebView != null) {
            fl_web_activity.removeView(newWebView);
            back_view.setVisibility(View.GONE);
            newWebView = null;
            return true;
        }
        // Back with no history finishes the activity and then still falls through to the
        // superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            if (!webView.canGoBack()) {
                finish();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    class MyWebViewClient extends WVJBWebViewClient {
        /**
         * The handler given to the superclass answers with a fixed text. The named handlers
         * registered below are what page script calls by name.
         */
        public MyWebViewClient(WebView webView) {
            super(webView, new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    callback.callback("Response for message from ObjC!");
                }
            });
            enableLogging();

            // 供html调用,获取deviceId
            registerHandler("getDeviceId", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    android.util.Log.i("ToPayWebActivity", "getDeviceId被调用");
                    String deviceId = SaveDataGlobal.getString("deviceId", "");
                    // Built by string concatenation, so a deviceId containing a quote would yield
                    // malformed JSON. An unset deviceId gives {"deviceId": ""}.
                    String strJson = "{\"deviceId\": \"" + deviceId + "\"}";
                    callback.callback(strJson);
                }
            });
            // 供html调用,关闭页面
            registerHandler("goBack", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    finish();
                }
            });
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 点击超链接或提交表单时会执行这个方法
            // 1、在这个方法中判断下一个要跳转的连接地址是否为成功连接地址，如果是则finish链接界面；
            // 2、如果不是则加载当前下一个连接地址

            Log.i("phs_", "shouldOverrideUrlLoading = " + url);
            // 参数中带有MerchantUrl的链接不算支付完成
            if (sucessDo != null && url.contains(sucessDo) && !url.contains("MerchantUrl")) {
                finish();
                return true;
            }

            historUrlList.add(linkUrl);
            view.loadUrl(url);
            return true;
        }


        // 处理error_info
        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i("phs_", "onPageFinished==" + Thread.currentThread().getId());

            view.loadUrl("javascript:window.java_obj.showErrorInfo("
                    + "'<head>'+document.documentElement.innerHTML+'</head>');");

            if (url.contains("paygate/main")) {
                errorMsgIndex++;
            }
            super.onPageFinished(view, url);
        }
    }

    /**
     * 页面加载完成后由js调用showErrorInfo方法，传入的参数是html全部代码
     */
    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showErrorInfo(String html) {

            if (TextUtils.isEmpty(html)) {
                return;
            }
            String startTag = "&lt;_exceptionMessage&gt;";
            String endTag = "&lt;/_exceptionMessage&gt;";
            String jsonTag = "messageOut";
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Takes the text between the first start tag and the first end tag. For
                    // example, "&lt;_exceptionMessage&gt;卡号错误&lt;/_exceptionMessage&gt;" shows
                    // "卡号错误". An empty message, or an end tag that comes before the start tag,
                    // fails errorEnd > errorStart and shows nothing.
                    if (html.contains(startTag) && html.contains(endTag)) {
                        back_view.setVisibility(View.GONE);
                        int startIndex = html.indexOf(startTag);
                        int errorStart = startIndex + startTag.length();
                        int errorEnd = html.indexOf(endTag);
                        if (errorEnd > errorStart) {
                            String errorInfo = html.substring(errorStart, errorEnd);
                            ShowDlgAction.showVersionUpdateInfoDialog(HebSinPayActivity.this,
                                    SaveDataGlobal.getString("app_name", "提示"), errorInfo, "确定", dlgLsn);
                        }
                    } else if (html.contains(jsonTag)) {
                        try {
                            JSONObject jsonObject = new JSONObject(html);
                            String errorInfo = JsonUtil.getStr(jsonObject, jsonTag);
                            ShowDlgAction.showVersionUpdateInfoDialog(HebSinPayActivity.this,
                                    SaveDataGlobal.getString("app_name", "提示"), errorInfo, "确定", dlgLsn);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // Checked against the full HTML regardless of the branches above. If any of the three
            // words appears, the native title bar is hidden; the zero delay just moves that work
            // onto the UI thread.
            if (html.contains("信贷") || html.contains("社保")
                    || html.contains("信用")) {
                Log.i("phs_", "showErrorInfo==" + Thread.currentThread().getId());
                if (webView != null) {
                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ll_top_title.setVisibility(View.GONE);
                        }
                    }, 0);
                }
            }
        }
    }

    /**
     * Button listener for every error dialog, so dismissing a server error always ends the payment
     * screen.
     */
    private final View.OnClickListener dlgLsn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    ProcessDlgAction.onProcessDialogListener dialogListener = new ProcessDlgAction.onProcessDialogListener() {

        // 对话框取消时 停止网络请求
        @Override
        public void onCancelled() {
            sockMngObj.cancelAsyncTask();
            processDlgAction.dismissDialog();
        }
    };

    /**
     * 社保卡支付
     */
    private void hebSinCardPay() {
        // With no network it shows a toast and returns before any dialog is shown or request sent.
        if (!NetworkUtil.checkNetworkAvailable(HebSinPayActivity.this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        JSONObject paramJson = new JSONObject();
        // A JSONException here is only printed, and the request is still sent with whatever fields
        // were put before the failure.
        try {
            paramJson.put("sysCode", SaveDataGlobal.getString("sysCode", null));
            paramJson.put("hosId", hosId);
            paramJson.put("cardNumber", sinCardNumber);
            paramJson.put("cardTypeName", "社保卡");
            paramJson.put("orderId", orderId);
            paramJson.put("resType", registerType);
            paramJson.put("cardType", Constant.CARD_TYPE.SIN_CARD.getValue());// 社保卡
        } catch (JSONException e) {
            e.printStackTrace();
        }
        processDlgAction.showDialog(this, "社保卡支付中...", dialogListener);
        // Passes the token and the HEB_SIN_PAY tag, so the reply arrives in oLsner with iCode
        // equal to HEB_SIN_PAY.
        sockMngObj.startAsyncTask("100734",
                paramJson.toString(), SaveDataGlobal.getString("token", null),
                oLsner, HEB_SIN_PAY);
    }

    AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {

        @Override
        public void onDataRecv(String paramJSON, int iCode) {
            JSONObject jsonObject = JsonUtil.convertJsonObj(paramJSON);
            processDlgAction.dismissDialog();
            if (HEB_SIN_PAY == iCode) {
                if (!"0".equals(JsonUtil.getStr(jsonObject, "code"))) {
                    String message = JsonUtil.getStr(jsonObject, "messageOut");
                    new AlertDialog(HebSinPayActivity.this).builder().setCancelable(false)
                            .setMsg(message).setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
            }
        }
    };


    /**
     * 请求url，返回异常信息时弹窗提示，否则加载该url
     */
    private void queryRelocationUrlAsync(final String url) {
        // The fetch runs in doInBackground and the result is handled in onPostExecute on the UI
        // thread. The "" passed to execute is ignored because the captured url is used.
        new AsyncTask<String, Integer, String>() {
            protected void onPostExecute(String result) {
                if (result != null) {
                    // The raw response is searched here, so the tags are unescaped, unlike in
                    // showErrorInfo. A response without both tags, or a null result, just loads
                    // url into the main WebView.
                    if (result.contains("<_exceptionMessage>") && result.contains("</_exceptionMessage>")) {
                        int errorStart = result.indexOf("<_exceptionMessage>") + "<_exceptionMessage>".length();
                        int errorEnd = result.indexOf("</_exceptionMessage>");
                        String errorMsgline = result.substring(errorStart, errorEnd);
                        if (TextUtils.isEmpty(errorMsgline)) {
                            errorMsgline = "";
                        }
                        ShowDlgAction.showVersionUpdateInfoDialog(HebSinPayActivity.this,
                                SaveDataGlobal.getString("app_name", "提示"), errorMsgline, "确定", dlgLsn);
                    } else {
                        webView.loadUrl(url);
                    }
                } else {
                    webView.loadUrl(url);
                }

            }

            @Override
            protected String doInBackground(String... params) {
                return queryReLocationUrl(url);
            }
        }.execute("");
    }

    /**
     * 请求url并返回响应内容
     */
    private String queryReLocationUrl(String webUrl) {
        return getJsonByInternet(webUrl);
    }

    /**
     * Reads the whole body in 1024-byte chunks and decodes it as UTF-8, but only when the status
     * is 200. Any other status, or an IOException (including a malformed path), returns null. The
     * input stream is closed in finally whether or not reading succeeded.
     */
    public static String getJsonByInternet(String path) {
        InputStream inputStream = null;
        HttpURLConnection connection;
        String json = null;
        try {
            URL url = new URL(path.trim());// 把路径封装到一个URL对象中
            connection = (HttpURLConnection) url.openConnection(); // 得到一个HttpURLConnection对象
            if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) { // 联接成功的话，返回的响应码为200
                inputStream = connection.getInputStream(); // 得到服务器输出的流对象，读取服务器输出的数据
                ByteArrayOutputStream bos = new ByteArrayOutputStream(); // 内存流，作为一个中转
                byte[] buffer = new byte[1024];
                int len;
                while (-1 != (len = inputStream.read(buffer))) {
                    bos.write(buffer, 0, len);
                    bos.flush();
                }
                json = bos.toString("utf-8");
                return json;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.i("inputStream.close() IOException " + e.toString());
            }
        }
        return json;
    }

}
