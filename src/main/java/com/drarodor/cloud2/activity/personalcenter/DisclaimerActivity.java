/*
 * Shows a title and an HTML body passed in as the "title" and "content" intent extras. The title
 * goes to the title-bar TextView and the body into a WebView with single-column layout and no
 * scroll bars; the back button finishes the activity.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;

/**
 * 声明
 */

public class DisclaimerActivity extends BaseActivity {

    private TextView tit_textview;
    private WebView showview;
    private Button back;
    /**
     * These values are passed to loadDataWithBaseURL, so the content is treated as UTF-8 HTML.
     */
    static final String mimeType = "text/html";
    static final String encoding = "utf-8";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);
        tit_textview = (TextView) findViewById(R.id.hd_titlebar);
        showview = (WebView) findViewById(R.id.health_content);
        back = (Button) findViewById(R.id.hd_backtitle);
        String type = getIntent().getStringExtra("title");
        String content = getIntent().getStringExtra("content");
        showview.setVerticalScrollBarEnabled(false);
        showview.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = showview.getSettings();
        // Single-column layout fits the content to the WebView's width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        tit_textview.setText(type);
        // With a null base URL and history URL, the content is rendered as a standalone page; a
        // missing "content" extra passes null to the WebView.
        showview.loadDataWithBaseURL(null, content, mimeType, encoding, null);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
