/*
 * Summary of one lab test report: its health event, hospital, charge flag, and the test's code,
 * number, name and date. Each is held as a String with accessors that store and return it
 * unchanged.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 检验报告
 */
public class HealthReportInfo {
    /**
     * The bracketed key differs from the property name, so name-based binding needs an explicit
     * mapping to reach this field.
     */
    private String healthId;// 健康事件id(healthEvnId)
    private String hosName;// 医院名称(hosPlatName)
    private String isCharged;// 是否收费
    private String labTestCode;// 检验项目代码
    /**
     * The test number and the health event id are the values available here for identifying one
     * report; nothing in the class enforces that either is set.
     */
    private String labTestNo;// 检验单号
    private String labTestName;// 检验项目名称
    /**
     * The date is text; string order matches date order only when all values share one fixed-width
     * layout.
     */
    private String labTestDate;// 检验日期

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

    public String getLabTestCode() {
        return labTestCode;
    }

    public void setLabTestCode(String labTestCode) {
        this.labTestCode = labTestCode;
    }

    public String getLabTestNo() {
        return labTestNo;
    }

    public void setLabTestNo(String labTestNo) {
        this.labTestNo = labTestNo;
    }

    public String getLabTestName() {
        return labTestName;
    }

    public void setLabTestName(String labTestName) {
        this.labTestName = labTestName;
    }

    public String getLabTestDate() {
        return labTestDate;
    }

    public void setLabTestDate(String labTestDate) {
        this.labTestDate = labTestDate;
    }
}
