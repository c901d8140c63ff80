/*
 * Carries one medication reminder: eight separate reminder-time strings, a start date, a duration,
 * the hospital and department names, and the medicine with its usage, dose, frequency and remark.
 * It is a mutable value object whose accessors copy values in and out with no checks, so all
 * formatting and range rules live with the callers. Because it is Serializable, every field here
 * travels whenever an instance is serialized.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 用药提醒，存于MedicinalReminding表，通过Bundle以Serializable传递
 */
public class MedicinalRemindBean implements Serializable {
    /**
     * Fixed at 1L; standard Java serialization rejects a stream whose recorded UID differs from
     * this value, so changing it stops earlier serialized instances from being read, while adding
     * or removing fields under the same UID keeps them readable with defaults for missing fields.
     */
    private static final long serialVersionUID = 1L;

    private String remindId;// 提醒id
    /**
     * The eight reminder slots are independent fields rather than an array, so each unset slot
     * stays null and any code that walks the slots must name them one by one, One through Eight.
     */
    private String remindTimeOne;// 第一次提醒时间
    private String remindTimeTwo;// 第二次提醒时间
    private String remindTimeThree;// 第三次提醒时间
    private String remindTimeFour;// 第四次提醒时间
    private String remindTimeFive;// 第五次提醒时间
    private String remindTimeSix;// 第六次提醒时间
    private String remindTimeSeven;// 第七次提醒时间
    private String remindTimeEight;// 第八次提醒时间
    /**
     * Dates and times here are plain strings; the class never parses them, so their format is
     * whatever the writer chose.
     */
    private String startDate;// 开始日期
    /**
     * Kept as an int flag, not a boolean; it is 0 on a fresh instance and the setter accepts any
     * int.
     */
    private int isRemind;// 是否提醒
    /**
     * Defaults to 0 and is stored exactly as given, negative values included.
     */
    private int durationDays;// 持续天数
    private String hospitalName;// 医院名称
    private String officeName;// 科室名称
    private String medicinalName;// 药品名称
    private String usableStyle;// 用法
    private String usableNumber;// 用量
    /**
     * Unlike the dose in usableNumber, which is a string, frequency is a float, so fractional
     * values such as 0.5 are representable; it defaults to 0.0f.
     */
    private float usableFrequency;// 频次
    private String remark;// 备注

    public String getRemindId() {
        return remindId;
    }

    public void setRemindId(String remindId) {
        this.remindId = remindId;
    }

    public String getRemindTimeOne() {
        return remindTimeOne;
    }

    public void setRemindTimeOne(String remindTimeOne) {
        this.remindTimeOne = remindTimeOne;
    }

    public String getRemindTimeTwo() {
        return remindTimeTwo;
    }

    public void setRemindTimeTwo(String remindTimeTwo) {
        this.remindTimeTwo = remindTimeTwo;
    }

    public String getRemindTimeThree() {
        return remindTimeThree;
    }

    public void setRemindTimeThree(String remindTimeThree) {
        this.remindTimeThree = remindTimeThree;
    }

    public String getRemindTimeFour() {
        return remindTimeFour;
    }

    public void setRemindTimeFour(String remindTimeFour) {
        this.remindTimeFour = remindTimeFour;
    }

    public String getRemindTimeFive() {
        return remindTimeFive;
    }

    public void setRemindTimeFive(String remindTimeFive) {
        this.remindTimeFive = remindTimeFive;
    }

    public String getRemindTimeSix() {
        return remindTimeSix;
    }

    public void setRemindTimeSix(String remindTimeSix) {
        this.remindTimeSix = remindTimeSix;
    }

    public String getRemindTimeSeven() {
        return remindTimeSeven;
    }

    public void setRemindTimeSeven(String remindTimeSeven) {
        this.remindTimeSeven = remindTimeSeven;
    }

    public String getRemindTimeEight() {
        return remindTimeEight;
    }

    public void setRemindTimeEight(String remindTimeEight) {
        this.remindTimeEight = remindTimeEight;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public int getIsRemind() {
        return isRemind;
    }

    public void setIsRemind(int isRemind) {
        this.isRemind = isRemind;
    }

    public int getDurationDays() {
        return durationDays;
    }

    public void setDurationDays(int durationDays) {
        this.durationDays = durationDays;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public String getMedicinalName() {
        return medicinalName;
    }

    public void setMedicinalName(String medicinalName) {
        this.medicinalName = medicinalName;
    }

    public String getUsableStyle() {
        return usableStyle;
    }

    public void setUsableStyle(String usableStyle) {
        this.usableStyle = usableStyle;
    }

    public String getUsableNumber() {
        return usableNumber;
    }

    public void setUsableNumber(String usableNumber) {
        this.usableNumber = usableNumber;
    }

    public float getUsableFrequency() {
        return usableFrequency;
    }

    public void setUsableFrequency(float usableFrequency) {
        this.usableFrequency = usableFrequency;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
