/*
 * Carries the date, hospital and patient identifiers shared by a group of registration records, as
 * four private strings with plain accessors. It holds no list of the records themselves, so the
 * code that builds the groups is responsible for pairing this object with its records.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 挂号记录按就诊日期分组
 */
public class SettlementRegisterTyFatherBean {
    private String resDate;// 就诊日期
    private String hosId;// 医院id
    private String hosName;// 医院名称
    private String hosPatientId;// 就诊人his_id(patientId)

    public String getResDate() {
        return resDate;
    }

    public void setResDate(String resDate) {
        this.resDate = resDate;
    }

    public String getHosId() {
        return hosId;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public String getHosPatientId() {
        return hosPatientId;
    }

    public void setHosPatientId(String hosPatientId) {
        this.hosPatientId = hosPatientId;
    }
}
