/*
 * Runs a credit payment page inside a WebView and closes the screen when the page reaches its
 * success URL. onCreate adds the intent extras to the query string through initData, sets up the
 * WebView and loads it. The chrome client shows load progress and puts windows opened by script
 * into a child WebView inside the frame layout. MyWebViewClient sends the HTML of "paygate/main"
 * pages back to InJavaScriptLocalObj, which looks for an escaped _exceptionMessage element and
 * shows its text in a dialog whose button ends the activity. A separate card payment posts JSON
 * through AsyncTaskManager2 behind a progress dialog, and the reply reaches oLsner tagged with
 * HEB_SIN_PAY.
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
 * description: 信贷支付
 */
public class HebCreditPayActivity extends BaseActivity {
    private WebView webView;
    /**
     * Holds the most recent child WebView made in onCreateWindow; onKeyDown and onCloseWindow
     * remove it from fl_web_activity.
     */
    private WebView newWebView;
    private FrameLayout fl_web_activity;
    private View back_view;
    private View ll_top_title;
    private String sinCardNumber;
    /**
     * Starts as the base URL plus "creditPay.do?", and initData appends the query, so it must run
     * before the loadUrl call in onCreate.
     */
    private String linkUrl;
    private String orderId;
    private String jsonParams;
    private String registerType;
    private String hosId;

    private final ProcessDlgAction processDlgAction = new ProcessDlgAction();
    private final AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
    private ArrayList<String> historUrlList = new ArrayList<String>();

    /**
     * Request code handed to startAsyncTask and compared in oLsner so that only the card-payment
     * reply is handled there.
     */
    private static int HEB_SIN_PAY = 9;
    /**
     * Counts finished loads of "paygate/main" pages; showErrorInfo hides the title bar only while
     * the count is at most 2, so loads one and two hide it and the third does not.
     */
    private int errorMsgIndex;
    private ProgressBar processbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.heb_sin_pay_activity);

        Log.i("phs_","onCreate=="+Thread.currentThread().getId());
        processbar = (ProgressBar) findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.comment_webView);
        linkUrl = HospitalConfig.getBaseUrlHead() + "creditPay.do?";
        WebSettings webSettings = webView.getSettings();
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 5 * 1024 * 1024 gives 5,242,880 bytes.
        webSettings.setAppCacheMaxSize(5 * 1024 * 1024);// 设置缓冲大小，我设的是5M
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // The name "java_obj" must match window.java_obj in the script that onPageFinished
        // injects.
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "java_obj");

        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setBlockNetworkImage(false);
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dir);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // LOLLIPOP 以上,如果是http和https混合,webview默认不能加载http的图片资源.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any value below 100 keeps the bar shown, and it hides once loading reaches 100.
                if (newProgress != 100) {
                    processbar.setVisibility(View.VISIBLE);
                } else {
                    processbar.setVisibility(View.GONE);
                }
                processbar.setProgress(newProgress);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                Log.d("phs_","onCreateWindow");
                newWebView = new WebView(HebCreditPayActivity.this);
                newWebView.getSettings().setJavaScriptEnabled(true);
                // Reusing this client lets nested pop-ups and window.close from the child come
                // back through the same callbacks.
                newWebView.setWebChromeClient(this);
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Keeps every link clicked inside the pop-up in the pop-up rather than in
                        // the main view.
                        newWebView.loadUrl(url);
                        return true;
                    }
                });
                fl_web_activity.addView(newWebView);
                back_view.setVisibility(View.GONE);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public void onCloseWindow(WebView window) {
                Log.d("phs_","closewindow");
                super.onCloseWindow(window);
                if (newWebView != null) {
                    back_view.setVisibility(View.GONE);
                    fl_web_activity.removeView(newWebView);
                }
            }
        });
        // Must come before loadUrl below, because initData appends the query parameters to
        // linkUrl.
        initData();
        webViewClient = new MyWebViewClient(webView);
        webViewClient.enableLogging();
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(linkUrl);

        historUrlList.add(linkUrl);

        fl_web_activity = (FrameLayout) findViewById(R.id.fl_web_activity);
        back_view = findViewById(R.id.back_view);
        // 防止点击穿透webView
        back_view.setClickable(true);
        back_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_top_title = findViewById(R.id.ll_top_title);
        setTitle("信贷支付");
    }

    /**
     * Appends each extra as it is, with no URL encoding; an absent extra becomes the text "null".
     * With sysCode "A" and psnId "B" the URL becomes
     * "...creditPay.do?sysCode=A&psnId=B&hosId=...".
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            orderId = getIntent().getStringExtra("orderId");
            String sysCode = getIntent().getStringExtra("sysCode");
            String psnId = getIntent().getStringExtra("psnId");
            String idCard = getIntent().getStringExtra("idCard");
            hosId = getIntent().getStringExtra("hosId");
            sinCardNumber = getIntent().getStringExtra("sinCardNumber");
            linkUrl += ("sysCode=" + sysCode + "&psnId=" + psnId + "&hosId=" + hosId + "&idCard=" + idCard + "&orderId=" + orderId + "&medicalCardNum=" + sinCardNumber);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (newWebView != null) {
            fl_web_activity.removeView(newWebView);
            back_view.setVisibility(View.GONE);
        }
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回webView的上一页面
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && !webView.canGoBack()) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes the progress dialog for every reply. For HEB_SIN_PAY, a code other than "0" shows
     * messageOut in a dialog that cannot be cancelled and whose button only closes it. A reply
     * with code "0" leads to no further action here.
     */
    AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String paramJSON, int iCode) {
            JSONObject jsonObject = JsonUtil.convertJsonObj(paramJSON);
            processDlgAction.dismissDialog();
            if (iCode == HEB_SIN_PAY) {
                if (!"0".equals(JsonUtil.getStr(jsonObject, "code"))) {
                    String message = JsonUtil.getStr(jsonObject, "messageOut");
                    new AlertDialog(HebCreditPayActivity.this).builder().setCancelable(false).setMsg(message)
                            .setNegativeButton("确定", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                    return;
                }
            }
        }
    };


    /**
     * description: 社保卡支付
     */
    private void hebSinCardPay() {
        // Stops before any dialog or request when no network is available.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJson = new JSONObject();
        // A JSONException is only printed, and the request is still sent with the fields put
        // before it.
        try {
            paramJson.put("sysCode", SaveDataGlobal.getString("sysCode", null));
            paramJson.put("hosId", hosId);
            paramJson.put("cardNumber", sinCardNumber);
            paramJson.put("cardTypeName", "社保卡");
            paramJson.put("orderId", orderId);
            paramJson.put("resType", registerType);
            paramJson.put("cardType", Constant.CARD_TYPE.SIN_CARD.getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Cancelling this dialog runs dialogListener, which cancels the running task.
        processDlgAction.showDialog(this, "社保卡支付中...", dialogListener);
        // The reply returns to oLsner carrying HEB_SIN_PAY, with the stored token sent along.
        sockMngObj.startAsyncTask("100734", paramJson.toString(), SaveDataGlobal.getString("token", null), oLsner, HEB_SIN_PAY);
    }

    private WVJBWebViewClient webViewClient;

    class MyWebViewClient extends WVJBWebViewClient {

        public MyWebViewClient(WebView webView) {
            // The default handler answers any message without a handler name with a fixed string.
            super(webView, new WVJBWebViewClient.WVJBHandler() {
                @Override
                public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                    callback.callback("Response for message from ObjC!");
                }
            });
            this.enableLogging();
            // Lets the page close the activity by calling the "goBack" handler.
            registerHandler("goBack", new WVJBWebViewClient.WVJBHandler() {
                @Override
                public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
                    finish();
                }
            });
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("phs_", "shouldOverrideUrlLoading = " + url);
            if (url.contains("creditPaySuc.do") && !url.contains("MerchantUrl")) {
                HebCreditPayActivity.this.finish();
            } else {
                historUrlList.add(linkUrl);
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i("phs_", "onPageFinished==" + Thread.currentThread().getId());
            if (url.contains("paygate/main")) {
                errorMsgIndex += 1;
                // Sends the page markup to showErrorInfo. Since innerHTML serialises "<" in text
                // as "&lt;", the tags searched there are the escaped forms.
                view.loadUrl("javascript:window.java_obj.showErrorInfo('<head>'+document.documentElement.innerHTML+'</head>');");
            }
            super.onPageFinished(view, url);
        }
    }

    /**
     * Used as the button action of the error dialogs, so dismissing an error closes the activity.
     */
    private final View.OnClickListener dlgLsn = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };
    ProcessDlgAction.onProcessDialogListener dialogListener = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            sockMngObj.cancelAsyncTask();
            processDlgAction.dismissDialog();
        }
    };


    /**
     * Fetches the URL off the main thread, then on the UI thread either shows the message between
     * unescaped _exceptionMessage tags or, for any other body including null, loads the URL in
     * webView. For "<_exceptionMessage>Card locked</_exceptionMessage>", the start index lands
     * after the opening tag and the dialog shows "Card locked".
     */
    private void queryRelocationUrlAsync(final String url) {
        AsyncTask<String, Integer, String> asyncTask = new AsyncTask<String, Integer, String>() {

            @Override
            protected void onPostExecute(String result) {
                if (result != null && result.contains("<_exceptionMessage>") && result.contains("</_exceptionMessage>")) {
                    int startIndex = result.indexOf("<_exceptionMessage>") + "<_exceptionMessage>".length();
                    int endIndex = result.indexOf("</_exceptionMessage>");
                    String errorMsg = result.substring(startIndex, endIndex);
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = "";
                    }
                    ShowDlgAction.showVersionUpdateInfoDialog(HebCreditPayActivity.this, SaveDataGlobal.getString("app_name", "提示"), errorMsg, "确定", dlgLsn);
                } else {
                    webView.loadUrl(url);
                }
            }

            @Override
            protected String doInBackground(String... params) {
                return queryReLocationUrl(url);
            }

        };
        // The argument is ignored because doInBackground uses the captured url.
        asyncTask.execute("");
    }

    private String queryReLocationUrl(String url) {
        return getJsonByInternet(url);
    }

    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showErrorInfo(final String html) {
            if (TextUtils.isEmpty(html)) {
                return;
            }
            final String startTag = "&lt;_exceptionMessage&gt;";
            final String endTag = "&lt;/_exceptionMessage&gt;";
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (html.contains(startTag) && html.contains(endTag)) {
                        back_view.setVisibility(View.GONE);
                        int startIndex = html.indexOf(startTag) + startTag.length();
                        int endIndex = html.indexOf(endTag);
                        // Empty or out-of-order tags show no dialog; for
                        // "&lt;_exceptionMessage&gt;&lt;/_exceptionMessage&gt;" both indexes are
                        // equal and nothing is shown.
                        if (endIndex > startIndex) {
                            String errorInfo = html.substring(startIndex, endIndex);
                            ShowDlgAction.showVersionUpdateInfoDialog(HebCreditPayActivity.this, SaveDataGlobal.getString("app_name", "提示"), errorInfo, "确定", dlgLsn);
                        }
                    } else {
                        Log.i("phs_", "showErrorInfo==" + Thread.currentThread().getId());
                        if (errorMsgIndex <= 2) {
                            if (webView != null) {
                                // A zero delay still queues the hiding of the title until after
                                // the current runnable returns.
                                webView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ll_top_title.setVisibility(View.GONE);
                                    }
                                }, 0);
                            }
                            back_view.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Performs a blocking GET on the trimmed path and decodes the body as UTF-8 only for a 200
     * response. Any other code or an IOException returns null, which is why it runs from
     * doInBackground.
     */
    public static String getJsonByInternet(String path) {

        String jsonToString = null;
        InputStream inputStream = null;
        try {

            URL url = new URL(path.trim());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            int responseCode = connection.getResponseCode();// 200
            /** 如果响应码等于200, 代表 连接 服务器成功 . */
            if (HttpURLConnection.HTTP_OK == responseCode) {
                /** 从服务器获取 输入流 */
                inputStream = connection.getInputStream();

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                // Copies the stream in 1024-byte chunks until read returns -1 at the end of the
                // stream.
                while (-1 != (len = inputStream.read(buffer))) {
                    baos.write(buffer, 0, len);
                    baos.flush();
                }
                jsonToString = baos.toString("utf-8");

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream on success and after failure, and logs any error from closing it.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.i("inputStream.close() IOException " + e.toString());
                }

            }
        }
        return jsonToString;
    }
}
