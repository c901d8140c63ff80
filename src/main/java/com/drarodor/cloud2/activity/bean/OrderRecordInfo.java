/*
 * Holds one registration order as shown to the user: who and where, the visit time and sequence
 * number, order status, review flags, refund flag, visit location and push message. Every field is
 * a String, including yes/no values such as ifEvaluate, ifAlreadyEvaluate and autoRefund, so
 * callers must agree on the text that stands for true or false. Accessors copy values in and out
 * unchanged, so unset fields stay null.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 挂号记录
 */
public class OrderRecordInfo {
    /**
     * orderId and hosOrderId are kept apart, and the class never links or checks one against the
     * other.
     */
    private String orderId;// 订单id
    private String depName;// 科室名称
    /**
     * doName, like depName, hospName and hospId, uses this exact short spelling in both field and
     * accessor names, so mapping by property name must match it.
     */
    private String doName;// 医生姓名
    private String hospName;// 医院名称
    private String hospId;// 医院id
    private String registerType;// 挂号类型
    /**
     * orderDate and orderGenerateTime are free-form strings; the class never parses or orders
     * them.
     */
    private String orderDate;// 就诊时间
    private String orderState;// 订单状态
    private String appointmentNumber;// 就诊序号
    private String orderGenerateTime;// 预约时间段
    private String ifEvaluate;// 是否可评价
    private String ifAlreadyEvaluate;// 是否已评价
    private String hosOrderId;// 医院订单号
    private String autoRefund;// 自动退款
    private String visitingArea;// 就诊地点
    /**
     * ts_info and ts_time keep their underscores in the accessor names too (getTs_info,
     * setTs_time), so name-based mapping sees them in that form.
     */
    private String ts_info;// 推送内容
    private String ts_time;// 推送时间

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getDepName() {
        return depName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public String getDoName() {
        return doName;
    }

    public void setDoName(String doName) {
        this.doName = doName;
    }

    public String getHospName() {
        return hospName;
    }

    public void setHospName(String hospName) {
        this.hospName = hospName;
    }

    public String getHospId() {
        return hospId;
    }

    public void setHospId(String hospId) {
        this.hospId = hospId;
    }

    public String getRegisterType() {
        return registerType;
    }

    public void setRegisterType(String registerType) {
        this.registerType = registerType;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getAppointmentNumber() {
        return appointmentNumber;
    }

    public void setAppointmentNumber(String appointmentNumber) {
        this.appointmentNumber = appointmentNumber;
    }

    public String getOrderGenerateTime() {
        return orderGenerateTime;
    }

    public void setOrderGenerateTime(String orderGenerateTime) {
        this.orderGenerateTime = orderGenerateTime;
    }

    public String getIfEvaluate() {
        return ifEvaluate;
    }

    public void setIfEvaluate(String ifEvaluate) {
        this.ifEvaluate = ifEvaluate;
    }

    public String getIfAlreadyEvaluate() {
        return ifAlreadyEvaluate;
    }

    public void setIfAlreadyEvaluate(String ifAlreadyEvaluate) {
        this.ifAlreadyEvaluate = ifAlreadyEvaluate;
    }

    public String getHosOrderId() {
        return hosOrderId;
    }

    public void setHosOrderId(String hosOrderId) {
        this.hosOrderId = hosOrderId;
    }

    public String getAutoRefund() {
        return autoRefund;
    }

    public void setAutoRefund(String autoRefund) {
        this.autoRefund = autoRefund;
    }

    public String getVisitingArea() {
        return visitingArea;
    }

    public void setVisitingArea(String visitingArea) {
        this.visitingArea = visitingArea;
    }

    public String getTs_info() {
        return ts_info;
    }

    public void setTs_info(String ts_info) {
        this.ts_info = ts_info;
    }

    public String getTs_time() {
        return ts_time;
    }

    public void setTs_time(String ts_time) {
        this.ts_time = ts_time;
    }
}
