/*
 * Shows one help entry received as the Parcelable extra "helpBean": its title goes in a TextView
 * and its HTML content goes in a WebView. onCreate reads the bean before initData, which needs it.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.InformationBean;

public class HelpForQuestionActivity extends BaseActivity {
    private TextView tv_question;
    private WebView wv_help_for_question;
    private InformationBean helpBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_for_question);
        helpBean = getIntent().getParcelableExtra("helpBean");
        setTitle("帮助与反馈");
        initView();
        initData();
    }

    private void initView() {
        tv_question = (TextView) findViewById(R.id.tv_question);
        wv_help_for_question = (WebView) findViewById(R.id.wv_help_for_question);

        // DOM storage and JavaScript are turned on, and network images are not blocked, for the
        // HTML content.
        WebSettings webSettings = wv_help_for_question.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptEnabled(true);
        // setMixedContentMode exists only from API 21, so the check guards older devices.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Returning false lets the WebView load tapped links itself rather than passing them to
        // another app.
        wv_help_for_question.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
    }


    private void initData() {
        // An empty title is shown as "".
        tv_question.setText(TextUtils.isEmpty(helpBean.getTitle()) ? "" : helpBean.getTitle());
        // With a null base URL, the content string is rendered directly as UTF-8 HTML.
        wv_help_for_question.loadDataWithBaseURL(null,helpBean.getContent(),"text/html", "utf-8",null);
    }
}
