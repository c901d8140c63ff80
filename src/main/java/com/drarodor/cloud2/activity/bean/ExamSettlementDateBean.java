/*
 * Wraps a single visit date string used to group paid records; it holds only that value, null
 * until set.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 已缴费记录的就诊日期分组
 */
public class ExamSettlementDateBean {
    private String visitDate;// 就诊日期

    public String getVisitDate() {
        return visitDate;
    }

    public void setVisitDate(String visitDate) {
        this.visitDate = visitDate;
    }
}
