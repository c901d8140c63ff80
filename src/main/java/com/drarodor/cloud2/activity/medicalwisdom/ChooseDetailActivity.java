/*
 * Shows one article picked from a list: it reads the HospitalInfomation object from the Intent,
 * fills in the title and date TextViews, and renders the body HTML in a WebView. All the work
 * happens once in onCreate, and the title-bar button just closes the screen.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.HospitalInfomation;
import com.drarodor.cloud2.common.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 资讯详情：CommonActivity把点中的HospitalInfomation放在Bundle "budnle"的"hospitalinfo"里传来，
 * 显示它的标题、发布日期（creattime为毫秒数，同列表的yyyy-MM-dd）和HTML正文。
 */
public class ChooseDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_detail);
        setTitle("资讯详情");

        // The extra key is spelled "budnle" and must match the sender's key character for
        // character, or getBundleExtra returns null.
        Bundle bundle = getIntent().getBundleExtra("budnle");
        HospitalInfomation healthInfo = (HospitalInfomation) bundle.getSerializable("hospitalinfo");

        ((TextView) findViewById(R.id.tv_detail_title)).setText(healthInfo.getBulletinTitle());
        // creattime arrives as a String holding epoch milliseconds. When it is empty it is shown
        // unchanged.
        String times = healthInfo.getCreattime();
        if (StringUtil.isNotEmpty(times)) {
            // Long.parseLong needs the text to be digits only. The value is formatted in the
            // device's default time zone, and only year-month-day is kept, so the time of day is
            // dropped.
            times = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(times)));
        }
        ((TextView) findViewById(R.id.tv_detail_time)).setText(times);

        WebView wv_detail_content = (WebView) findViewById(R.id.wv_detail_content);
        // A null base URL means relative links in the HTML are not resolved. mimeType and encoding
        // are not declared here and come from BaseActivity.
        wv_detail_content.loadDataWithBaseURL(null, healthInfo.getBulletinContent(), mimeType, encoding, null);

        // iv_backtitle is an inherited field, assigned here so the title-bar button closes only
        // this screen.
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        iv_backtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
