/*
 * Shows the appointment notice in a WebView and reports the user's choice back to the caller.
 * Agreeing finishes with RESULT_OK. Disagreeing or using the title-bar back button finishes with
 * RESULT_CANCELED. CheckAppointmentDetailActivity refreshes itself only on RESULT_OK, so only the
 * agree button advances the booking.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.StringUtil;

/**
 * 检查预约须知 Activity
 */
public class CheckAppointmentNoticeActivity extends BaseActivity {

    private WebView web_check_appointment_notice;

    private Button  btn_agree,
                    btn_not_agree;

    /**
     * MIME type and text encoding passed to loadDataWithBaseURL when the notice HTML string is
     * rendered.
     */
    static final String mimeType = "text/html";
    static final String encoding = "utf-8";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_appointment_notice);

        setTitle("预约须知");

        initView();

        initData();
    }

    private void initView() {
        web_check_appointment_notice = (WebView) findViewById(R.id.web_check_appointment_notice);
        btn_not_agree = (Button) findViewById(R.id.btn_not_agree);
        btn_agree = (Button) findViewById(R.id.btn_agree);

        btn_not_agree.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // RESULT_CANCELED makes the detail screen's onActivityResult skip its refresh.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        btn_agree.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        web_check_appointment_notice.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = web_check_appointment_notice.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // A wide viewport together with overview mode shows the page zoomed out to fit the screen
        // width, and SINGLE_COLUMN lays text out in one column.
        webSettings.setUseWideViewPort(true); //设置此属性，可任意比例缩放
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        iv_backtitle.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private void initData(){
        // content is a fixed literal, so the emptiness check below always passes and the WebView
        // shows "暂无".
        String content = "暂无";

        if (StringUtil.isNotEmpty(content)) {
            // With a null base URL, the WebView uses about:blank as the page origin. The null
            // history URL adds no real address to back history.
            web_check_appointment_notice.loadDataWithBaseURL(null, content,mimeType, encoding, null);
        }
    }

}
