/*
 * Opens the URL passed in the intent extra "link_url" inside a WebView, with the title taken from
 * "link_title". All link clicks stay inside the WebView. Both the title-bar back button and the
 * back key first step back through the WebView's history and finish the activity only when there
 * is nothing to go back to. A progress bar tracks each page load, and onPause/onResume forward to
 * the WebView's own pause and resume methods through reflection.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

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

/*
 * 智慧医疗
 */
public class CheckImageActivity extends BaseActivity {

    private WebView siteView;//宣教资讯链接

    /**
     * Both values are read once from the launching intent in onCreate. A missing extra leaves the
     * field null.
     */
    private String link_url;//连接地址
    private String title_url;//标题
    private ProgressBar processbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_diagnosis);
        title_url = getIntent().getStringExtra("link_title");
        setTitle(title_url);
        link_url = getIntent().getStringExtra("link_url");
        siteView = (WebView) findViewById(R.id.site_view);
        processbar = (ProgressBar) findViewById(R.id.progress);

        initWebView();

        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        iv_backtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (siteView.canGoBack()) {//返回到上一网页历史记录
                    siteView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    private void initWebView() {
        siteView.loadUrl(link_url);
        // 取消垂直滚动条
        siteView.setVerticalScrollBarEnabled(false);
        // 设置背景
        siteView.setBackgroundColor(0x99000000);
        siteView.setClickable(true);
        // 设置支持JavaScript
        WebSettings settings = siteView.getSettings();
        settings.setJavaScriptEnabled(true);
        // setLoadWithOverviewMode缩放至屏幕的大小
        siteView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        siteView.getSettings().setLoadWithOverviewMode(true);

        // 设置UA
        String uastr = settings.getUserAgentString();
        // If the default user agent has no "chrome" in any letter case, a fixed user agent string
        // replaces it. Otherwise the default is kept with every "Android" changed to "android".
        // For example, "Linux; Android 10; X" becomes "Linux; android 10; X".
        int pos = uastr.toLowerCase().indexOf("chrome");
        if (pos < 0) {
            settings.setUserAgentString("Mozilla/5.0 (Linux5.0; en_us;"
                    + "\tHUAWEI RIO-TL00 Build/HUAWEIRIO-TL100) AppleWebKit/537.36 "
                    + "Gecko) Version/4.0 Chrome/37.0.0.0 Mobile");
        } else {
            settings.setUserAgentString(uastr.replace("Android", "android"));
        }

        siteView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 覆盖WebView内部超链接的转向方式，通过加载url方式，不依赖系统浏览器
                view.loadUrl(url);
                // Returning true tells the WebView the app handled the URL, so only the loadUrl
                // above runs and no outside browser opens.
                return true;
            }
        });

        siteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100 and is copied straight into the bar.
                processbar.setProgress(newProgress);
                // The bar is hidden at 100 and shown again below 100, so later page loads
                // show progress too.
                if(newProgress == 100){
                    processbar.setVisibility(View.GONE);
                } else {
                    processbar.setVisibility(View.VISIBLE);
                }
            }
        });

    }


    /**
     * @see android.app.Activity#onKeyDown(int, KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history present, the back key only moves the WebView back a page and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && siteView.canGoBack()) {//返回
            siteView.goBack();
            return true;
        }
        // Without history the activity finishes here, and the key still falls through to
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && !siteView.canGoBack()) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 暂停页面中正在播放的视频
        try {
            // Calls the WebView's public onPause by name through reflection. Any failure, such as
            // the method not being found, is printed and ignored so the activity's own pause still
            // completes.
            siteView.getClass()
                    .getMethod("onPause")
                    .invoke(siteView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 恢复页面播放的视频
        try {
            // Same reflective pattern as onPause, resuming the WebView when the activity comes
            // back to the foreground.
            siteView.getClass()
                    .getMethod("onResume")
                    .invoke(siteView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
