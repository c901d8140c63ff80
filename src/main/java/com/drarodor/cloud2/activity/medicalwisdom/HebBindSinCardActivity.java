/*
 * Loads a bank's social-security-card signing page whose URL comes from the caller in the "url"
 * extra. It wires a JavaScript bridge client to the WebView so the page can ask the app to close
 * this screen. The hardware back key steps back through the page history first, while the
 * title-bar button always closes the screen at once.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.view.WVJBWebViewClient;

/**
 * 哈尔滨银行社保卡签约页：加载SinCardListActivity传来的签约地址（extra url）。
 * 网页通过交互桥调用"goBack"时关闭本页；返回键先在网页历史里后退。
 */
public class HebBindSinCardActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar processbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_diagnosis);
        setTitle("社保卡签约");

        processbar = (ProgressBar) findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.site_view);

        WebSettings webSettings = webView.getSettings();
        // Same WebView settings as CommenActivity. JavaScript has to be on for the bridge handlers
        // to be called from the page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                processbar.setProgress(newProgress);
                if (newProgress == 100) {
                    processbar.setVisibility(View.GONE);
                }
            }
        });
        // This client replaces the WebView's default client and carries the bridge. It is set
        // before loadUrl so the first page load already goes through it.
        webView.setWebViewClient(new MyWebViewClient(webView));
        // A missing "url" extra means loadUrl receives null.
        webView.loadUrl(getIntent().getStringExtra("url"));

        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        iv_backtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the back key, this button skips the page history and finishes straight
                // away.
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When there is history, back navigates within the page. On the first page it falls
        // through to the default handling, which closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Inner, non-static class, so its handler can call the enclosing Activity's finish().
     */
    class MyWebViewClient extends WVJBWebViewClient {
        public MyWebViewClient(WebView webView) {
            super(webView, null);
            // 供html调用,关闭页面
            registerHandler("goBack", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    finish();
                }
            });
        }
    }
}
