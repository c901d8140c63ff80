/*
 * Generic in-app browser page. It picks the URL and title from Intent extras with fallback keys,
 * configures the WebView, and keeps every link inside the same WebView, so both the hardware back
 * key and the title-bar button step back through the page history before closing. Subclasses reuse
 * all of this behaviour, either unchanged or by editing the extras before onCreate runs. A static
 * helper also checks whether the camera can actually be opened.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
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

/**
 * 通用网页：加载extra url（没有时用link_url），标题取extra title（没有时用link_title）。
 * 页内链接在本页打开；返回键和标题栏返回先在网页历史里后退，退到头再关闭页面。
 */
public class CommenActivity extends BaseActivity {

    private WebView siteView;
    private ProgressBar processbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_diagnosis);

        // The "url" key wins when it is non-empty. Otherwise "link_url" is used, which lets older
        // callers that send only link_* still work.
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            url = getIntent().getStringExtra("link_url");
        }
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = getIntent().getStringExtra("link_title");
        }
        // If both title keys are absent, setTitle receives null.
        setTitle(title);

        siteView = (WebView) findViewById(R.id.site_view);
        processbar = (ProgressBar) findViewById(R.id.progress);

        WebSettings settings = siteView.getSettings();
        // JavaScript and DOM storage are both turned on because the loaded pages are full web
        // apps. Wide viewport together with overview mode fits desktop-width pages to the screen.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        siteView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 页内链接仍在本页打开，后退时可回到上一页
                view.loadUrl(url);
                // Returning true after loadUrl keeps navigation in this WebView, so each link adds
                // a history entry that canGoBack can later see.
                return true;
            }
        });
        siteView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                processbar.setProgress(newProgress);
                // The bar is hidden at 100 and nothing in this class makes it visible again, so
                // later page loads show no progress bar.
                if (newProgress == 100) {
                    processbar.setVisibility(View.GONE);
                }
            }
        });
        siteView.loadUrl(url);

        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        iv_backtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title-bar button behaves the same as the back key: it pops one history entry
                // per tap and closes the screen only when no history is left.
                if (siteView.canGoBack()) {
                    siteView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back key press with history is consumed here. Every other key, and back on the
        // first page, goes to the default handling, which finishes the Activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && siteView.canGoBack()) {
            siteView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 相机能否打开（6.0以下没有运行时权限，用户在系统设置里禁了相机时打开会失败）
     */
    public static boolean isCameraCanUse() {
        // Gets its answer by really opening the camera. Any exception during open or the parameter
        // round trip gives false. Camera.open() returns null on devices without a back camera, and
        // getParameters then throws, which also gives false.
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            // 部分机型open成功但设置参数时才失败
            mCamera.setParameters(mCamera.getParameters());
        } catch (Exception e) {
            canUse = false;
        }
        // release runs outside the try, so the camera is freed both when the check passes and when
        // only setParameters failed. This matters because a camera that is not released stays
        // locked for other apps.
        if (mCamera != null) {
            mCamera.release();
        }
        return canUse;
    }
}
