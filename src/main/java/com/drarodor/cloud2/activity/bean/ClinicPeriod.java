/*
 * Describes one time-slot appointment source for a clinic session: start and end time, source id,
 * slot description, time point and sequence number. All are strings, stored unchanged and null
 * until set.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 门诊分时段号源
 */
public class ClinicPeriod {
    /**
     * Kept as text with endTime below; the class never checks that the start comes before the end.
     */
    private String startTime;// 开始时间
    private String endTime;// 结束时间
    /**
     * Identifies the slot; passing this id on is how a chosen period can be referred to later.
     */
    private String numId;// 号源id
    private String timeDesc;// 时段描述
    private String timePoint;// 时间点
    /**
     * A string, so numeric ordering needs parsing; "10" sorts before "2" as text.
     */
    private String disNo;// 号序

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getNumId() {
        return numId;
    }

    public void setNumId(String numId) {
        this.numId = numId;
    }

    public String getTimeDesc() {
        return timeDesc;
    }

    public void setTimeDesc(String timeDesc) {
        this.timeDesc = timeDesc;
    }

    public String getTimePoint() {
        return timePoint;
    }

    public void setTimePoint(String timePoint) {
        this.timePoint = timePoint;
    }

    public String getDisNo() {
        return disNo;
    }

    public void setDisNo(String disNo) {
        this.disNo = disNo;
    }
}
