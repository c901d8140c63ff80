package com.drarodor.cloud2.activity.medicalwisdom;

/**
 * 健康档案独立页面（Htw版首页ANDROIDXT040）：调用者传extra url和title，
 * 页面的加载、标题和返回同CommenActivity。
 */
public class HtwHealthRecordActivity extends CommenActivity {
}
