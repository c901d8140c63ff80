/*
 * Smart triage web page. Before CommenActivity reads the extras, it fills in defaults: the triage
 * URL from HospitalConfig when none was sent, and a fixed title when none was sent. Loading, link
 * handling and back behaviour are all inherited unchanged.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.os.Bundle;
import android.text.TextUtils;

import com.drarodor.cloud2.config.HospitalConfig;

/**
 * 智能导诊网页：调用者传extra url和title；没传url时（如"更多服务"只传index）打开本配置的导诊地址
 * HospitalConfig.getIntelligentTriageUrl()，标题为"智能导诊"。页面的加载和返回同CommenActivity。
 */
public class IntelligenceTriageActivity extends CommenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, because that is where CommenActivity reads the "url" and
        // "title" extras. Writing into getIntent() changes the very Intent it will read.
        if (TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
            getIntent().putExtra("url", HospitalConfig.getIntelligentTriageUrl());
        }
        if (TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            getIntent().putExtra("title", "智能导诊");
        }
        super.onCreate(savedInstanceState);
    }
}
