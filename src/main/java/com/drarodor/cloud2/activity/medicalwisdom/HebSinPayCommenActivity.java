/*
 * Shows a payment page whose start URL and completion marker both come from the intent ("url" and
 * "sucessDo"). It finishes as soon as a navigation reaches the completion marker. MyWebViewClient
 * loads every other link in the same WebView and exposes a "goBack" handler that page script can
 * call to close the screen. The back key steps back through page history and finishes the activity
 * when there is none.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.view.WVJBWebViewClient;

/**
 * 功    能：河北支付界面
 * ====================
 */
public class HebSinPayCommenActivity extends BaseActivity {

    private WebView webView;
    private WVJBWebViewClient webViewClient;// android和html交互框架
    private ProgressBar processbar;
    /**
     * Replaced in onCreate by the "sucessDo" extra, so the "" initializer never reaches the
     * success check.
     */
    private String sucessDo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.comment_layout);

        processbar = (ProgressBar) findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.comment_webView);
        Intent intent = getIntent();
        // Both values are read without checking that the extras exist, so the caller must always
        // supply "url" and "sucessDo".
        String linkurl = intent.getStringExtra("url");
        sucessDo = intent.getStringExtra("sucessDo");

        WebSettings webSettings = webView.getSettings();
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // 允许javascript打开窗口
        webSettings
                .setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setSupportMultipleWindows(true);
        // 支持多窗口
        webSettings.setSupportMultipleWindows(true);
        // 扩大比例的缩放
        webSettings.setUseWideViewPort(true);
        // 自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheMaxSize(5242880L);
        webSettings.setAppCacheEnabled(true);
        // 启用支持javascript
        webSettings.setJavaScriptEnabled(true);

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

        webView.setWebChromeClient(new WebChromeClient() {
            // The bar is only ever hidden, at 100, so after the first complete load later pages
            // load without a visible bar.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                processbar.setProgress(newProgress);
                if (newProgress == 100) {
                    processbar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCloseWindow(WebView window) {
                Log.d("phs_", "onCloseWindow");
                super.onCloseWindow(window);
            }
        });

        webView.loadUrl(linkurl);

        // Things to do when the WebView encounters navigation actions.
        webViewClient = new MyWebViewClient(webView);
        webViewClient.enableLogging();
        webView.setWebViewClient(webViewClient);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
        public MyWebViewClient(WebView webView) {
            // The handler given to the superclass answers page messages with a fixed text. Only
            // "goBack" is registered by name, and it finishes the activity.
            super(webView, new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    callback.callback("Response for message from ObjC!");
                }
            });
            enableLogging();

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
            if (url.contains(sucessDo) && !url.contains("MerchantUrl")) {
                finish();
                return true;
            }

            view.loadUrl(url);
            return true;
        }

    }
}
