/*
 * Splash screen shown on first launch. After a fixed delay it picks a home screen from the
 * "forwardActivity" extra and the HospitalConfig flags, records isFirstLogin as "1" so later
 * launches skip it, and then starts the home screen and finishes itself. onDestroy cancels the
 * pending jump, so leaving early does not launch a home screen.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HomepageActivityGrid;
import com.drarodor.cloud2.activity.medicalwisdom.SingleHosAutoHomeActivity;
import com.drarodor.cloud2.activity.multiregion.AreaHomepageActivity;
import com.drarodor.cloud2.activity.multiregion.AreaHosAutoHomeActivity;
import com.drarodor.cloud2.activity.multiregion.JhAreaHomepageActivity;
import com.drarodor.cloud2.activity.multiregion.JyzdAreaHomeActivity;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;

/**
 * 首次启动的加载页。MainActivity在isFirstLogin不为"1"时转到这里，extra forwardActivity说明去哪类首页：
 * "AreaHomepageActivity"为区域版，"HomepageActivityGrid"为单医院版。停留片刻后记下isFirstLogin="1"
 * （以后启动由MainActivity直接进首页），再按与MainActivity相同的配置选出首页，带turnFrom="main"进入。
 */
public class LoadingActivity extends BaseActivity {

    // 加载页停留时间
    private static final int LOADING_DISPLAY_LENGTH = 1500;

    /**
     * Created while the Activity is being constructed on the main thread, so the Runnable runs on
     * the UI thread and may start Activities.
     */
    private final Handler handler = new Handler();
    /**
     * Kept in a field so that onDestroy can remove exactly this Runnable.
     */
    private final Runnable turnRunnable = new Runnable() {
        @Override
        public void run() {
            turnActivity();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        // The delay is 1500 ms, after which turnActivity runs once.
        handler.postDelayed(turnRunnable, LOADING_DISPLAY_LENGTH);
    }

    private void turnActivity() {
        String forwardActivity = getIntent().getStringExtra("forwardActivity");
        Intent intent = new Intent();
        // Any value other than "AreaHomepageActivity", including null, leads to the
        // single-hospital branch.
        if ("AreaHomepageActivity".equals(forwardActivity)) {
            // 首页区域健康管家
            if (HospitalConfig.isJYZD()) {
                intent.setClass(this, JyzdAreaHomeActivity.class);
            } else if (HospitalConfig.isSy()) {
                intent.setClass(this, HomeActivity.class);
            } else if (HospitalConfig.isAutoHome()) {
                intent.setClass(this, AreaHosAutoHomeActivity.class);
            } else if (HospitalConfig.isJh()) {
                intent.setClass(this, JhAreaHomepageActivity.class);
            } else {
                intent.setClass(this, AreaHomepageActivity.class);
            }
        } else {
            if (HospitalConfig.isAutoHome()) {
                intent.setClass(this, SingleHosAutoHomeActivity.class);
            } else {
                intent.setClass(this, HomepageActivityGrid.class);
            }
        }
        intent.putExtra("turnFrom", "main");
        // FLAG_ACTIVITY_CLEAR_TOP clears any Activities above an existing instance of the target
        // so it comes to the top, and finish() below also removes this splash from the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // 下次启动不再经过加载页
        SaveDataGlobal.putString("isFirstLogin", "1");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // 提前退出时不再跳转
        handler.removeCallbacks(turnRunnable);
        super.onDestroy();
    }
}
