/*
 * Chooses which of two screen variants to open for the future-schedule and doctor-schedule
 * features, based on a display-type setting read from SaveDataGlobal for the current hosId. Each
 * feature has an Intent method, built from the given Context, and a Class method that applies the
 * same rule, so the two must be kept in step when the choice changes. A stored "0", or the "0"
 * passed as the default, picks the first variant; any other value picks the alternate.
 */
package com.drarodor.cloud2.utils;

import android.content.Context;
import android.content.Intent;

import com.drarodor.cloud2.activity.medicalwisdom.DoctorSchemeAndMemo;
import com.drarodor.cloud2.activity.medicalwisdom.DoctorSchemeAndMemoOfType2;
import com.drarodor.cloud2.activity.medicalwisdom.FutureScheduleActivity;
import com.drarodor.cloud2.activity.medicalwisdom.FutureScheduleGroupByDoctorIdActivity;
import com.drarodor.cloud2.data.SaveDataGlobal;

public class ActivityIntentUtils {

    /**
     * 未来排班Intent的获取
     */
    public static Intent getFutureScheduleIntent(Context context) {
        Intent intent = null;
        // 判断配置文件中显示的是哪个版本
        String hosId = SaveDataGlobal.getString("hosId", "");
        // The setting is looked up under the hospital id read just above, so switching hospitals
        // can switch the screen; only the exact string "0" keeps FutureScheduleActivity, while "1"
        // or any other text selects the doctor-grouped variant.
        String schemeType = SaveDataGlobal.getString("SCHEME_DISPLAY_TYPE", hosId, "0");// 0版本个1版本
        if ("0".equals(schemeType)) {
            intent = new Intent(context, FutureScheduleActivity.class);
        } else {
            intent = new Intent(context, FutureScheduleGroupByDoctorIdActivity.class);
        }
        return intent;
    }

    /**
     * 未来排班Class的获取
     */
    public static Class getFutureScheduleClass() {
        Class intentClass = null;
        // 判断配置文件中显示的是哪个版本
        String hosId = SaveDataGlobal.getString("hosId", "");
        String schemeType = SaveDataGlobal.getString("SCHEME_DISPLAY_TYPE", hosId, "0");// 0版本个1版本
        if ("0".equals(schemeType)) {
            intentClass = FutureScheduleActivity.class;
        } else {
            intentClass = FutureScheduleGroupByDoctorIdActivity.class;
        }
        return intentClass;
    }

    /**
     * 医生排班Intent的获取
     */
    public static Intent getDoctorSchemeAndMemoIntent(Context context) {
        Intent intent = null;
        // 判断配置文件中显示的是哪个版本
        String hosId = SaveDataGlobal.getString("hosId", "");
        // Same lookup and rule as the future-schedule methods; a value of "1" opens
        // DoctorSchemeAndMemoOfType2.
        String schemeType = SaveDataGlobal.getString("SCHEME_DISPLAY_TYPE", hosId, "0");// 0版本个1版本
        if ("0".equals(schemeType)) {
            intent = new Intent(context, DoctorSchemeAndMemo.class);
        } else {
            intent = new Intent(context, DoctorSchemeAndMemoOfType2.class);
        }
        return intent;
    }

    /**
     * 医生排班Class的获取
     */
    public static Class getDoctorSchemeAndMemoClass() {
        Class intentClass = null;
        // 判断配置文件中显示的是哪个版本
        String hosId = SaveDataGlobal.getString("hosId", "");
        String schemeType = SaveDataGlobal.getString("SCHEME_DISPLAY_TYPE", hosId, "0");// 0版本个1版本
        if ("0".equals(schemeType)) {
            intentClass = DoctorSchemeAndMemo.class;
        } else {
            intentClass = DoctorSchemeAndMemoOfType2.class;
        }
        return intentClass;
    }

}
