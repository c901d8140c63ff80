/*
 * Group header for medical costs on one visit: the visit date, weekday, and hospital id and name,
 * all held as Strings with plain accessors.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 医疗费用按就诊日期分组
 */
public class MedicaCostFatherBean {
    private String visitDate;// 就诊日期
    /**
     * The weekday is stored separately from the date, and nothing here derives one from the other
     * or checks that they agree.
     */
    private String weekday;// 星期
    private String hosId;// 医院id
    private String hosName;// 医院名称

    public String getVisitDate() {
        return visitDate;
    }

    public void setVisitDate(String visitDate) {
        this.visitDate = visitDate;
    }

    public String getWeekday() {
        return weekday;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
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
