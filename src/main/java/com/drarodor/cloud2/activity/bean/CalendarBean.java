/*
 * Represents one day cell in a schedule calendar: a full date string, a short display label, a
 * selection flag kept as a string, and a boolean that marks the day as not selectable.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 排班日历中的一天
 */
public class CalendarBean {
    private String dateStr;// 日期(yyyy-MM-dd)
    private String timeStr;// 显示的月日
    /**
     * A string rather than a boolean, so a null value (never set) is neither "0" nor any other
     * flag and must be handled by callers.
     */
    private String isSelected;// 是否选中 "0"未选中
    /**
     * Defaults to false, so a new day counts as selectable until setReadOnly(true) is called.
     */
    private boolean readOnly;// 是否不可选

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
}
