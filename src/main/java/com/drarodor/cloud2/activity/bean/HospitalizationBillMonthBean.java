/*
 * One month heading of an inpatient bill: the month plus the hospital id and name, all kept as
 * Strings with pass-through accessors.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 住院清单按月
 */
public class HospitalizationBillMonthBean {
    private String month;// 月份
    private String hosId;// 医院id
    private String hosName;// 医院名称

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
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
}
