/*
 * Carries one examination appointment: status, item name, hospital, date, half-day, time slot and
 * sequence number. Every field is a string that starts null; the class only stores and returns
 * values and does no parsing or ordering.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 检查预约
 */
public class CheckAppointmentBean {
    /**
     * Plain text; no set of allowed statuses is enforced here.
     */
    private String apptStatus;// 预约状态
    private String itemName;// 检查项目名称
    private String hosName;// 医院名称
    private String checkDate;// 检查日期
    /**
     * Unlike the "1"/"2" codes used by the ampm fields elsewhere, nothing here fixes the format;
     * it is stored as given.
     */
    private String checkAmpm;// 上午/下午
    private String checkTime;// 检查时段
    /**
     * Kept as a string, so "10" sorts before "9" in string order unless callers parse it first.
     */
    private String checkNum;// 检查序号

    public String getApptStatus() {
        return apptStatus;
    }

    public void setApptStatus(String apptStatus) {
        this.apptStatus = apptStatus;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public String getCheckAmpm() {
        return checkAmpm;
    }

    public void setCheckAmpm(String checkAmpm) {
        this.checkAmpm = checkAmpm;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public String getCheckNum() {
        return checkNum;
    }

    public void setCheckNum(String checkNum) {
        this.checkNum = checkNum;
    }
}
