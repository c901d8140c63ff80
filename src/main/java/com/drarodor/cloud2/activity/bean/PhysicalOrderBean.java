/*
 * Holds one check-up booking order: its id, the package code and name, total price, order time,
 * reserved date with half-day, and status. Every field is a string kept exactly as set, so price,
 * dates and status need parsing or matching by the caller.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 体检预约订单
 */
public class PhysicalOrderBean {
    private String platCheckupId;// 体检订单id
    private String packageName;// 套餐名称
    private String packageCode;// 套餐编码
    /**
     * allprice is stored as text; summing several orders requires parsing each value and handling
     * null.
     */
    private String allprice;// 总价
    private String orderTime;// 下单时间
    /**
     * ampm and resDate together describe the booked slot; neither is checked, so a date set
     * without a half-day leaves ampm null.
     */
    private String ampm;// 上午/下午
    private String resDate;// 预约日期
    private String orderState;// 订单状态

    public String getPlatCheckupId() {
        return platCheckupId;
    }

    public void setPlatCheckupId(String platCheckupId) {
        this.platCheckupId = platCheckupId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageCode() {
        return packageCode;
    }

    public void setPackageCode(String packageCode) {
        this.packageCode = packageCode;
    }

    public String getAllprice() {
        return allprice;
    }

    public void setAllprice(String allprice) {
        this.allprice = allprice;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getAmpm() {
        return ampm;
    }

    public void setAmpm(String ampm) {
        this.ampm = ampm;
    }

    public String getResDate() {
        return resDate;
    }

    public void setResDate(String resDate) {
        this.resDate = resDate;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }
}
