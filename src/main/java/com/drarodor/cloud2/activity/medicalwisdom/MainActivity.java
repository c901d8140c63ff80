/*
 * Splash screen that shows a three-second skip countdown and then routes the user to a home or
 * loading screen chosen from the saved account type, the isFirstLogin marker and the hospital
 * configuration. onCreate records the display size and reads deep-link query parameters through
 * getUriParams. When this activity is the task root, it also schedules a delayed cleanup runnable
 * that empties temporary and cached files. The countdown's onFinish, the skip button and the
 * deep-link path with at most one open activity all reach turnActivity, which clears the
 * isInMainActivity marker, starts the next screen and finishes this one.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.baidu.mobstat.StatService;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.multiregion.AreaHomepageActivity;
import com.drarodor.cloud2.activity.multiregion.AreaHosAutoHomeActivity;
import com.drarodor.cloud2.activity.multiregion.JhAreaHomepageActivity;
import com.drarodor.cloud2.activity.multiregion.JyzdAreaHomeActivity;
import com.drarodor.cloud2.activity.personalcenter.HomeActivity;
import com.drarodor.cloud2.activity.personalcenter.LoadingActivity;
import com.drarodor.cloud2.common.AppManager;
import com.drarodor.cloud2.common.FileAction;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;

public class MainActivity extends BaseActivity {
    // 3秒后自动跳转
    private final int SPLASH_DISPLAY_LENGTH = 3000;
    /**
     * Cancelled and nulled by the skip button and by onDestroy, so onFinish cannot call
     * turnActivity after the user has already skipped or left.
     */
    private CountDownTimer countDownTimer;

    private Button btn_timer;
    /**
     * Holds the isFirstLogin preference read in onCreate; only the string 1 sends turnActivity
     * straight to a home screen, and any other value, including empty, goes through
     * LoadingActivity.
     */
    private String isFirst;

    /**
     * Deep-link values captured by getUriParams; they stay null when there is no link or its
     * idCard does not match the stored one, and turnActivity then forwards those nulls as extras.
     */
    private String method;
    private String hosId;
    private String orderId;
    private String takeCode;
    private String flag;
    private String hosReturn;
    private String title;
    private String payState;
    private String costTypeName;
    private String hosName;
    private String platOrderId;

    /**
     * Copies the launch URI's query values into fields and extras only when the link's idCard
     * equals the saved idcard; with no intent, no URI, a mismatch or an absent idCard parameter
     * (equals(null) is false) it returns with every field left null.
     */
    private void getUriParams(Intent intentParam) {
        if (intentParam == null) {
            return;
        }
        Uri uriData = intentParam.getData();
        if (uriData == null) {
            return;
        }

        String idCardParam = uriData.getQueryParameter("idCard");
        String idcard = SaveDataGlobal.getString("idcard", "");
        if (idcard == null || !idcard.equals(idCardParam)) {
            return;
        }

        method = uriData.getQueryParameter("method");
        hosId = uriData.getQueryParameter("hosId");
        orderId = uriData.getQueryParameter("orderId");
        takeCode = uriData.getQueryParameter("takeCode");
        flag = uriData.getQueryParameter("flag");
        hosReturn = uriData.getQueryParameter("hosReturn");
        title = uriData.getQueryParameter("title");
        payState = uriData.getQueryParameter("payState");
        // The link's names for these three values carry a Str suffix that the extra keys below
        // drop, so the two spellings have to be kept in step.
        costTypeName = uriData.getQueryParameter("costTypeNameStr");
        hosName = uriData.getQueryParameter("hosNameStr");
        platOrderId = uriData.getQueryParameter("platOrderIdStr");

        // The extras go onto the same incoming intent, which gotoActivity then reuses.
        intentParam.putExtra("hosId", hosId);
        intentParam.putExtra("orderId", orderId);
        intentParam.putExtra("platOrderId", platOrderId);
        intentParam.putExtra("payState", payState);
        intentParam.putExtra("title", title);
        intentParam.putExtra("method", method);
        intentParam.putExtra("flag", flag);
        intentParam.putExtra("hosReturn", hosReturn);
        intentParam.putExtra("takeCode", takeCode);
        intentParam.putExtra("costTypeName", costTypeName);
        intentParam.putExtra("hosName", hosName);

        gotoActivity(intentParam);
    }

    /**
     * With an activity count of zero or one, meaning only this splash is open, it falls back to
     * the normal turnActivity routing; otherwise it drops the URI with setData(null), so only the
     * copied extras travel with the relaunched intent, and finishes.
     */
    private void gotoActivity(Intent intentParam) {
        int iCoutActivity = AppManager.getAppManager().getActivityCount();
        if (iCoutActivity == 0 || iCoutActivity == 1) {
            turnActivity();
            return;
        }
        intentParam.setData(null);
        startActivity(intentParam);
        finish();
    }

    /**
     * Returns early unless both platOrderId and hosId are non-empty, and uses turnActivity when at
     * most one activity is open. platOrderId is stored as an int only when it parses, so a value
     * such as abc is skipped while hosId, hosName, payState and costTypeName are still saved for
     * the settlement screen.
     */
    private void gotoClinicDetailActivity() {
        if (TextUtils.isEmpty(platOrderId) || TextUtils.isEmpty(hosId)) {
            return;
        }
        int iCoutActivity = AppManager.getAppManager().getActivityCount();
        if (iCoutActivity == 0 || iCoutActivity == 1) {
            turnActivity();
            return;
        }
        Intent intent = new Intent(this, ExamSettlementDetailXyActivity.class);
        if (!TextUtils.isEmpty(platOrderId)) {
            try {
                int platOrderIdInt = Integer.valueOf(platOrderId);
                SaveDataGlobal.putInt("settlementPlatOrderId", platOrderIdInt);
            } catch (Exception e) {
            }
        }
        SaveDataGlobal.putString("hosId", hosId);
        SaveDataGlobal.putString("hosName", hosName);
        SaveDataGlobal.putString("settlementPayState", payState);
        SaveDataGlobal.putString("settlementCostTypeName", costTypeName);
        intent.putExtra("activityTitle", title);
        startActivity(intent);
        finish();
    }

    // 清除tmpdir文件夹
    private final Handler handler = new Handler();
    /**
     * Runs once, SPLASH_DISPLAY_LENGTH after a task-root launch: it always empties the temp
     * directory, and it empties the download directory and the JSON cache only when a day has
     * passed since exitTime.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            FileAction.deleteDir(RamDataGrobal.getTmpDir(), false);

            // 判断离上次登陆时间超过一天，就清除下载目录文件和JSON缓存
            String lastTimeStr = SaveDataGlobal.getString("exitTime", "");
            // A missing or unparsable exitTime leaves lastTime at 0, so now minus 0 always exceeds
            // 86,400,000 ms and the caches are cleared; an exitTime one hour old (now minus
            // 3,600,000) keeps them.
            long lastTime = 0;
            if (!TextUtils.isEmpty(lastTimeStr)) {
                try {
                    lastTime = Long.parseLong(lastTimeStr);
                } catch (Exception e) {
                }
            }
            long now = System.currentTimeMillis();
            LogUtil.i("登录时间=" + lastTime + " " + now);
            if (now - lastTime >= 24 * 60 * 60 * 1000) {
                FileAction.deleteDir(RamDataGrobal.getDownloadDir(), false);
                RamDataGrobal.clearJsonObj();
            }

            createShortcut();
        }

        // Uses the boolean isFirst preference, which is separate from the isFirstLogin string held
        // in the isFirst field; it is true until the first run stores false, so this block runs
        // once per install.
        private void createShortcut() {
            // 获得首选项文件中存储的isFirst的值
            boolean b = SaveDataGlobal.getBoolean("isFirst", true);

            // 第一次启动时
            if (b) {
                Intent intentShort = new Intent("android.intent.action.MAIN");
                intentShort.addCategory("android.intent.category.LAUNCHER");
                intentShort.setComponent(new ComponentName(getPackageName(), getPackageName()
                                + ".activity.medicalwisdom.MainActivity"
                ));
                // 至第一次启动后是false
                SaveDataGlobal.putBoolean("isFirst", false);
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The marker is set to yes at the start of onCreate and set back to no by turnActivity, so
        // it is yes only while the splash is still deciding where to go.
        SaveDataGlobal.putString("isInMainActivity", "yes");
        // Window features must be requested before the content view is set, which is why this
        // comes ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // 获得首选项文件中isFirst的值
        isFirst = SaveDataGlobal.getString("isFirstLogin", "");

        // 获取外部链接携带的参数
        Intent intent = getIntent();
        getUriParams(intent);

        btn_timer = (Button) findViewById(R.id.btn_timer);

        initDisplaySize();

        // If the task already has activities below this one and the launch carries MAIN plus
        // LAUNCHER, the splash closes so the existing task shows instead; a non-launcher launch in
        // that state still runs the countdown. Only a task-root launch clears the parameter cache
        // and schedules the cleanup.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                // 如果用户从launcher进入才finish activity，否则不finish
                finish();
                return;
            }
        } else {
        	SaveDataGlobal.clearParamCache();
        	handler.postDelayed(runnable, SPLASH_DISPLAY_LENGTH);
        }

        // countDownTimer
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Ticks each second to refresh the skip button; onFinish moves on when the user has not
        // skipped first.
        countDownTimer = new CountDownTimer(SPLASH_DISPLAY_LENGTH, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the remaining time, so 2,400 ms shows 2; the number is
                // drawn red through HTML font markup.
                String timer = "跳过  <font color='#fe0202'>" + millisUntilFinished / 1000 + "</font>";
                btn_timer.setText(Html.fromHtml(timer));
            }

            @Override
            public void onFinish() {
                turnActivity();
            }
        };
        countDownTimer.start();

        btn_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                turnActivity();
            }
        });
    }

    /**
     * Saved type 3 selects the regional branch and any other type the single-hospital branch.
     * Inside each, isFirst equal to 1 opens a home screen directly with turnFrom=main and
     * CLEAR_TOP, and otherwise LoadingActivity receives the name of the screen to open next.
     * Example: type 3 with isFirst 0 opens LoadingActivity with forwardActivity
     * AreaHomepageActivity.
     */
    private void turnActivity() {
        SaveDataGlobal.putString("isInMainActivity", "no");

        String type = SaveDataGlobal.getString("type", "");

        if (StringUtil.isNotEmpty(type) && type.equals("3")) {
            // 首页区域健康管家
            Intent intentArea = new Intent();
            // 如果为第一次登陆的话
            if (StringUtil.isNotEmpty(isFirst) && isFirst.equals("1")) {
                // The HospitalConfig checks run in this order and the first true one wins, so a
                // build matching several picks the earliest.
                if (HospitalConfig.isJYZD()) {
                    intentArea.setClass(MainActivity.this, JyzdAreaHomeActivity.class);
                } else if (HospitalConfig.isSy()) {
                    intentArea.setClass(MainActivity.this, HomeActivity.class);
                } else if (HospitalConfig.isAutoHome()) {
                    intentArea.setClass(MainActivity.this, AreaHosAutoHomeActivity.class);
                } else if (HospitalConfig.isJh()) {
                    intentArea.setClass(MainActivity.this, JhAreaHomepageActivity.class);
                } else {
                    // Only the default regional home receives the deep-link values.
                    intentArea.putExtra("hosId", hosId);
                    intentArea.putExtra("orderId", orderId);
                    intentArea.putExtra("platOrderId", platOrderId);
                    intentArea.putExtra("payState", payState);
                    intentArea.putExtra("title", title);
                    intentArea.putExtra("method", method);
                    intentArea.putExtra("flag", flag);
                    intentArea.putExtra("hosReturn", hosReturn);
                    intentArea.putExtra("takeCode", takeCode);
                    intentArea.putExtra("costTypeName", costTypeName);
                    intentArea.putExtra("hosName", hosName);
                    intentArea.setClass(MainActivity.this, AreaHomepageActivity.class);
                }
                intentArea.putExtra("turnFrom", "main");
                intentArea.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intentArea.setClass(MainActivity.this, LoadingActivity.class);
                intentArea.putExtra("forwardActivity", "AreaHomepageActivity");
            }
            startActivity(intentArea);
            finish();
        } else {
            Intent intentSg = new Intent();
            if (StringUtil.isNotEmpty(isFirst) && isFirst.equals("1")) {
                if (HospitalConfig.isAutoHome()) {
                    intentSg.setClass(MainActivity.this, SingleHosAutoHomeActivity.class);
                } else {
                    intentSg.setClass(MainActivity.this, HomepageActivityGrid.class);
                }
                intentSg.putExtra("turnFrom", "main");
                intentSg.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intentSg.setClass(MainActivity.this, LoadingActivity.class);
                intentSg.putExtra("forwardActivity", "HomepageActivityGrid");
            }
            startActivity(intentSg);
            finish();
        }
    }

    /**
     * Stores the default display's width and height in pixels under displayWidth and
     * displayHeight.
     */
    private void initDisplaySize() {
        WindowManager wm = this.getWindowManager();
        int displayWidth = wm.getDefaultDisplay().getWidth();
        int displayHeight = wm.getDefaultDisplay().getHeight();
        SaveDataGlobal.putInt("displayWidth", displayWidth);
        SaveDataGlobal.putInt("displayHeight", displayHeight);
    }

    @Override
    protected void onResume() {
        // Reports this page to Baidu Mobile Statistics before the base class resume.
        StatService.onResume(this);
        super.onResume();
    }

    /**
     * Empty and without a super call, so a result delivered to this screen is neither acted on
     * here nor passed up.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling here stops a pending onFinish from calling turnActivity on a screen the user
        // has already left, for example by pressing back during the countdown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
