/*
 * Describes one prescription as a set of strings with matching getters and setters and no
 * behaviour of its own. Some fields are public and some private, so code may read prescNo or
 * prescDate directly, while prescDeptName, prescTypeCode and doctor go only through their
 * accessors. Unset fields read as null.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 处方
 */
public class PrescriptionQueryInfo {
    public String healthEvnId;// 健康事件id
    /**
     * The amount is text, so parse it before summing or comparing: in text order "100.00" comes
     * before "20.00".
     */
    public String prescAmount;// 处方金额
    public String prescDate;// 处方日期
    private String prescDeptName;// 开方科室
    public String prescNo;// 处方号
    /**
     * Code and name are stored independently; setting one leaves the other unchanged, so they can
     * disagree.
     */
    private String prescTypeCode;// 处方类型编码
    public String prescTypeName;// 处方类型名称
    private String doctor;// 开方医生

    public String getHealthEvnId() {
        return healthEvnId;
    }

    public void setHealthEvnId(String healthEvnId) {
        this.healthEvnId = healthEvnId;
    }

    public String getPrescAmount() {
        return prescAmount;
    }

    public void setPrescAmount(String prescAmount) {
        this.prescAmount = prescAmount;
    }

    public String getPrescDate() {
        return prescDate;
    }

    public void setPrescDate(String prescDate) {
        this.prescDate = prescDate;
    }

    public String getPrescDeptName() {
        return prescDeptName;
    }

    public void setPrescDeptName(String prescDeptName) {
        this.prescDeptName = prescDeptName;
    }

    public String getPrescNo() {
        return prescNo;
    }

    public void setPrescNo(String prescNo) {
        this.prescNo = prescNo;
    }

    public String getPrescTypeCode() {
        return prescTypeCode;
    }

    public void setPrescTypeCode(String prescTypeCode) {
        this.prescTypeCode = prescTypeCode;
    }

    public String getPrescTypeName() {
        return prescTypeName;
    }

    public void setPrescTypeName(String prescTypeName) {
        this.prescTypeName = prescTypeName;
    }

    public String getDoctor() {
        return doctor;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }
}
