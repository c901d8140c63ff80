package com.drarodor.cloud2.activity.medicalwisdom;

/**
 * 自助诊疗、新闻中心、健康宣教详情等网页：调用者传extra link_url和link_title，
 * 页面的加载、标题和返回同CommenActivity。
 */
public class FreeDiagnosisActivity extends CommenActivity {
}
