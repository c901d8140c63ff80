/*
 * One inpatient medical order: class, text, route, dose, dose unit, frequency, and start and stop
 * times. Each is a String property whose getter returns exactly what its setter stored.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 住院医嘱
 */
public class MedicalAdviceInfo {
    private String orderClass;// 医嘱类别
    private String orderText;// 医嘱内容
    private String administration;// 用法
    /**
     * The dose number and its unit are separate strings, so display code must join them, for
     * example "5" and "mg" into "5 mg".
     */
    private String dosage;// 剂量
    private String dosageUnit;// 剂量单位
    private String frequency;// 频次
    /**
     * Start and stop times are text; an unset stop time is null. Any duration or ordering check
     * needs both parsed in a known format first.
     */
    private String startDateTime;// 开始时间
    private String stopDateTime;// 停止时间

    public String getOrderClass() {
        return orderClass;
    }

    public void setOrderClass(String orderClass) {
        this.orderClass = orderClass;
    }

    public String getOrderText() {
        return orderText;
    }

    public void setOrderText(String orderText) {
        this.orderText = orderText;
    }

    public String getAdministration() {
        return administration;
    }

    public void setAdministration(String administration) {
        this.administration = administration;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public String getDosageUnit() {
        return dosageUnit;
    }

    public void setDosageUnit(String dosageUnit) {
        this.dosageUnit = dosageUnit;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getStopDateTime() {
        return stopDateTime;
    }

    public void setStopDateTime(String stopDateTime) {
        this.stopDateTime = stopDateTime;
    }
}
