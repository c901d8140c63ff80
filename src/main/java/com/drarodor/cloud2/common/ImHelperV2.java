/*
 * Keeps the IM account state in SaveDataGlobal under three keys: the account id, whether doctor
 * consultation is open, and whether init has run. Every caller shares one lazily created instance.
 * saveImLoginData stores the id and then calls imInitConfig. clearImLoginData blanks the id and
 * then calls imLogout. isImLogin reports logged in only while a non-empty id is stored.
 * quitAccount clears all saved data and sends the user to the login screen with their id card
 * number. Debug builds choose the test card URLs and release builds choose the formal ones.
 */
package com.drarodor.cloud2.common;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.drarodor.cloud2.BuildConfig;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.data.SaveDataGlobal;

public class ImHelperV2 {


    /**
     * Created on the first getImHelper call and returned on every later call.
     */
    private static ImHelperV2 imHelperV2 = null;

    private static final String IM_V2_HEREN_ID="imV2HerenId";
    private static final String IM_V2_HAS_DOCTOR_CONSULTATION="imV2HasDoctorConsultation";
    private static final String IM_V2_HAS_INIT="imV2HasInit";
    private static final String IM_DOCTOR_URL_FORMAL="http://pro.card.example:9030/hpd-web-admin/card/cardInfo.htm?userType=1&herenId=";
    private static final String IM_DOCTOR_URL_TEST="http://test.card.example:9030/hpd-web-admin/card/cardInfo.htm?userType=1&herenId=";

    private static final String IM_PATIENT_URL_FORMAL="http://pro.card.example:9030/hpd-web-admin/card/patientCard.htm?herenId=";
    private static final String IM_PATIENT_URL_TEST="http://test.card.example:9030/hpd-web-admin/card/patientCard.htm?herenId=";

    private final static String Tag = "ImHelperV2";


    public static  ImHelperV2 getImHelper(){
        if(imHelperV2==null){
            imHelperV2=new ImHelperV2();
        }
        return imHelperV2;
    }

    public void initIMUnLineListen(final Context ct){


    }

    public void startImActivity(final Context ct) {
    }


    private void imInitSdk(Context applicationContext) {
    }

    public void imInitConfig(Context applicationContext) {
    }

    public void imV2ApplicationInit(Context applicationContext) {
    }

    /**
     * 获取医生URL
     */
    private String getDoctorUrl() {
        // BuildConfig.DEBUG picks the test host; release builds get the formal host. Both URLs end
        // in "herenId=", so the account id is meant to be appended directly.
        if (BuildConfig.DEBUG) {
            return IM_DOCTOR_URL_TEST;
        } else {
            return IM_DOCTOR_URL_FORMAL;
        }
    }

    /**
     * 获取患者URL
     */
    private String getPatientUrl() {
        if (BuildConfig.DEBUG) {
            return IM_PATIENT_URL_TEST;
        } else {
            return IM_PATIENT_URL_FORMAL;
        }
    }


    private void imLogout() {
    }

    /**
     * 初始化IM聊天模块登录账号
     */
    public void saveImLoginData(Context applicationContext,String herenId) {
        try {
            // The id is written before imInitConfig runs. Any exception from either step is only
            // logged, so the id can stay stored even if config fails.
            SaveDataGlobal.putString(IM_V2_HEREN_ID, herenId);
            imInitConfig(applicationContext);
            Log.i(Tag, "Im登录，保存账号！");
        } catch (Exception e) {
            Log.d("IM", e.getMessage());
        }
    }

    /**
     * 清除IM聊天模块登录账号
     */
    public void clearImLoginData() {
        // After this, isImLogin returns false whether the stored value reads back as null or
        // empty.
        SaveDataGlobal.putString(IM_V2_HEREN_ID, null);
        imLogout();
        Log.i(Tag, "Im退出登陆，删除账号！");
    }

    public boolean isImLogin() {
        // TextUtils.isEmpty is true for both null and "", so only a non-empty stored id counts as
        // logged in.
        return !TextUtils.isEmpty(SaveDataGlobal.getString(IM_V2_HEREN_ID, ""));
    }

    /**
     * 获取登录成功后IM聊天模块的账号
     */
    private String getImHerenId() {
        return SaveDataGlobal.getString(IM_V2_HEREN_ID, "");
    }

    /**
     * 初始化所有判断项
     */
    public void initIsImOpen() {
        // Resets both flags to false but leaves the stored account id untouched.
        saveIsImOpen(false);
        saveHasInit(false);
        Log.i(Tag, "initIsImOpen：初始化所有判断项，为IM模块做准备！");
    }

    /**
     * 保存账号是否开通咨询
     */
    public void saveIsImOpen(boolean isImOpen) {
        SaveDataGlobal.putBoolean(IM_V2_HAS_DOCTOR_CONSULTATION, isImOpen);
    }

    public boolean getIsImOpen() {
        return SaveDataGlobal.getBoolean(IM_V2_HAS_DOCTOR_CONSULTATION, false);
    }

    /**
     * 保存IM初始化状态
     */
    private void saveHasInit(boolean hasInit) {
        SaveDataGlobal.putBoolean(IM_V2_HAS_INIT, hasInit);
    }

    private boolean getHasInit() {
        return SaveDataGlobal.getBoolean(IM_V2_HAS_INIT, false);
    }

    private void quitAccount(Context context) {
        // Read before SaveDataGlobal.clear() runs, so the id card number can still be handed to
        // the login screen as "accountNumber".
        String idCard = SaveDataGlobal.getString("idcard", "");
        SaveDataGlobal.putBoolean("isFirst", false);
        clearImLoginData();
        SaveDataGlobal.clear();
        RCApplication app = (RCApplication)(context.getApplicationContext());
        app.startNofitication();
        Intent intent = new Intent(context, LoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing LoginActivity in the
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("accountNumber", idCard);
        SaveDataGlobal.putString("0000", "0001");
        context.startActivity(intent);
    }

    private boolean isVersionAllow() {
        // ICE_CREAM_SANDWICH is API level 14, so any device below 14 gets false and a log line.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Log.i(Tag, "当前版本号低于14，无法使用该功能");
            return false;
        }
        return true;
    }

    private void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void updateAvatarURL(String imgUrl) {
    }

}
