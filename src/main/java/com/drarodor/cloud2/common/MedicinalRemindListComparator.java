/*
 * Orders medication reminders by three keys in turn. Frequencies above 3 go last, then entries
 * with reminders on come before entries with them off, then the earlier first reminder time comes
 * first. Example: {freq 2, on, "08:00"} sorts before {freq 2, on, "12:30"}, which sorts before
 * {freq 2, off}, which sorts before {freq 4, on}.
 */
package com.drarodor.cloud2.common;

import com.drarodor.cloud2.activity.bean.MedicinalRemindBean;

import java.util.Comparator;

/**
 * 药物提醒列表排序
 */
public class MedicinalRemindListComparator implements Comparator<MedicinalRemindBean> {
    /**
     * 用药频次大于3，排在后面，同一频次按照是否提醒、提醒时间进行排序
     */
    @Override
    public int compare(MedicinalRemindBean lhs, MedicinalRemindBean rhs) {
        //用药频次
        float leftUsableFrequency = lhs.getUsableFrequency();
        float rightUsableFrequency = rhs.getUsableFrequency();

        //用药频次大于3，排在后面
        if (leftUsableFrequency > 3 && rightUsableFrequency <= 3) {
            return 1;
        } else if (leftUsableFrequency <= 3) {
            if (rightUsableFrequency > 3) {
                return -1;
            }
        }

        // Only the value 1 counts as on; any other value, such as 0 or 2, counts as off.
        boolean leftIsRemind = lhs.getIsRemind() == 1  ? true : false;
        boolean rightIsRemind = rhs.getIsRemind() == 1 ? true : false;

        //开启提醒排在关闭提醒的前面
        if (leftIsRemind && !rightIsRemind) {
            return -1;
        } else if (!leftIsRemind && rightIsRemind) {
            return 1;
        }

        //提醒时间一小的排在前面
        String leftRemindTimeOne = lhs.getRemindTimeOne();
        String rightRemindTimeOne = rhs.getRemindTimeOne();
        // An entry without a reminder time sorts after one with a time; two entries without one
        // compare equal. A positive SecondBetween result places lhs after rhs.
        if (leftRemindTimeOne == null && rightRemindTimeOne != null) {
            return 1;
        } else if (leftRemindTimeOne != null && rightRemindTimeOne == null) {
            return -1;
        }
        if (leftRemindTimeOne != null && rightRemindTimeOne != null) {
            // Both times are parsed with HmColonFormat, so a value such as "08:00" is compared as
            // hours and minutes.
            int timeCompartResult =  DateAction.SecondBetween(leftRemindTimeOne, rightRemindTimeOne, DateAction.HmColonFormat);
            if (timeCompartResult > 0) {
                return 1;
            } else if (timeCompartResult < 0) {
                return -1;
            }
        }
        // All three keys tie here. Collections.sort and List.sort are stable, so tied entries keep
        // their input order.
        return 0;
    }
}
