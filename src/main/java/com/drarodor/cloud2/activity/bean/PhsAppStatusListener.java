/*
 * When the app goes to the background, it checks the "needReLaunch" flag in the "hotFix"
 * preferences. If the flag is set, it clears it and has SophixManager kill the process; coming to
 * the front does nothing.
 */
package com.drarodor.cloud2.activity.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarodor.cloud2.application.RCApplication;
import com.taobao.sophix.SophixManager;

public class PhsAppStatusListener implements OnAppStatusListener {

    @Override
    public void onFront() {
    }

    @Override
    public void onBack() {
        SharedPreferences sp = RCApplication.getContext().getSharedPreferences("hotFix", Context.MODE_PRIVATE);
        boolean needReLaunch = sp.getBoolean("needReLaunch", false);
        if(needReLaunch){
            // The flag is cleared before the kill so that the next switch to the background after
            // a restart does not kill the process again.
            setNeedReLaunch(false);
            SophixManager.getInstance().killProcessSafely();
        }
    }

    private void setNeedReLaunch(boolean needReLaunch){
        SharedPreferences sp = RCApplication.getContext().getSharedPreferences("hotFix", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("needReLaunch",needReLaunch);
        editor.apply();
    }
}
