/*
 * One day's row of an inpatient bill: a date and that day's cost, both Strings passed through
 * unchanged.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 住院清单按日
 */
public class HospitalizationBillDayBean {
    private String day;// 日期
    private String cost;// 当日费用

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }
}
