/*
 * Summary of one examination report: its health event, hospital, charge flag, and the exam's code,
 * name, date, number and purpose. Each is an independent String property with pass-through
 * accessors.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 检查报告
 */
public class HealthCheckInfo {
    /**
     * The key name in brackets differs from this property name, so a mapper that binds by property
     * name fills this field only if told of the mapping.
     */
    private String healthId;// 健康事件id(healthEvnId)
    private String hosName;// 医院名称(hosPlatName)
    /**
     * The charge flag is a string, not a boolean, so null means unset and any test must compare
     * exact values.
     */
    private String isCharged;// 是否收费
    private String examCode;// 检查项目代码
    private String examName;// 检查项目名称
    /**
     * The exam date is text, so sorting on it is chronological only if every value uses one
     * fixed-width format.
     */
    private String examDate;// 检查日期
    private String examNo;// 检查单号
    private String examPurpose;// 检查目的

    public String getHealthId() {
        return healthId;
    }

    public void setHealthId(String healthId) {
        this.healthId = healthId;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public String getIsCharged() {
        return isCharged;
    }

    public void setIsCharged(String isCharged) {
        this.isCharged = isCharged;
    }

    public String getExamCode() {
        return examCode;
    }

    public void setExamCode(String examCode) {
        this.examCode = examCode;
    }

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public String getExamDate() {
        return examDate;
    }

    public void setExamDate(String examDate) {
        this.examDate = examDate;
    }

    public String getExamNo() {
        return examNo;
    }

    public void setExamNo(String examNo) {
        this.examNo = examNo;
    }

    public String getExamPurpose() {
        return examPurpose;
    }

    public void setExamPurpose(String examPurpose) {
        this.examPurpose = examPurpose;
    }
}
