/*
 * Carries one recent-medication record as private strings exposed only through getters and
 * setters, with no validation or derived values. Several attributes come as a code paired with its
 * display name (take time, take way, frequency). Each half has its own accessor, and neither is
 * filled from the other. A field that is never set stays null.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 近期用药
 */
public class RecentDrugListInfo {
    private String id;// 记录id
    private String drugName;// 药品名称
    /**
     * Start and end times are stored as given, with no parsing; nothing here checks that the end
     * follows the start or that either value has a date format.
     */
    private String startTime;// 开始时间
    private String endTime;// 结束时间
    private String takeTimeCode;// 服药时间编码
    private String takeTimeName;// 服药时间
    private String takeWayCode;// 服药方式编码
    private String takeWayName;// 服药方式
    private String frequencyCode;// 频次编码
    private String frequencyName;// 频次
    /**
     * The amount is free text, not a number, so callers must parse it and handle null before any
     * arithmetic.
     */
    private String amount;// 用量
    private String drugDesc;// 用药描述
    /**
     * recordSource is copied in and out unchanged; this class defines no fixed set of values for
     * it.
     */
    private String recordSource;// 记录来源

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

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

    public String getTakeTimeCode() {
        return takeTimeCode;
    }

    public void setTakeTimeCode(String takeTimeCode) {
        this.takeTimeCode = takeTimeCode;
    }

    public String getTakeTimeName() {
        return takeTimeName;
    }

    public void setTakeTimeName(String takeTimeName) {
        this.takeTimeName = takeTimeName;
    }

    public String getTakeWayCode() {
        return takeWayCode;
    }

    public void setTakeWayCode(String takeWayCode) {
        this.takeWayCode = takeWayCode;
    }

    public String getTakeWayName() {
        return takeWayName;
    }

    public void setTakeWayName(String takeWayName) {
        this.takeWayName = takeWayName;
    }

    public String getFrequencyCode() {
        return frequencyCode;
    }

    public void setFrequencyCode(String frequencyCode) {
        this.frequencyCode = frequencyCode;
    }

    public String getFrequencyName() {
        return frequencyName;
    }

    public void setFrequencyName(String frequencyName) {
        this.frequencyName = frequencyName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDrugDesc() {
        return drugDesc;
    }

    public void setDrugDesc(String drugDesc) {
        this.drugDesc = drugDesc;
    }

    public String getRecordSource() {
        return recordSource;
    }

    public void setRecordSource(String recordSource) {
        this.recordSource = recordSource;
    }
}
