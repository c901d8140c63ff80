/*
 * Flat record of one push message, with a plain getter and setter per field and no logic between
 * them. It has fields for several kinds of notice: appointment details, a queue position, feedback
 * with its reply, and report notices. The class itself requires no field, so anything never set
 * stays null. Every field is a String, including flags and counts. That lets the whole object go
 * through default Java serialization with no custom read or write hooks.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 个推推送消息，存于msg表，列表通过Intent以Serializable传递
 */
public class GeiTuiMessage implements Serializable {
    /**
     * The version id is fixed, so adding or removing fields keeps older serialized objects
     * readable. Changing this number, or changing an existing field's type, makes deserializing
     * older objects throw InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String orderId;// 订单id
    private String cardNum;// 卡号
    private String cardType;// 卡类型
    private String hosId;// 医院id
    private String hosName;// 医院名称
    private String deptName;// 科室名称
    private String docName;// 医生姓名
    private String appointmentDate;// 预约日期
    private String appointmentTime;// 预约时间
    private String ampm;// 上午/下午
    /**
     * The read state is text, not a boolean, so checks must compare against the exact strings the
     * producer writes; an unset value is null rather than false.
     */
    private String read;// 是否已读
    /**
     * The message type is free text and nothing here validates it; code that branches on it must
     * handle an unknown or null value.
     */
    private String type;// 消息类型
    private String info;// 消息内容
    /**
     * Feedback text and the reply to it sit in separate fields (this one and userContent), so
     * showing a conversation needs both, plus operateTime for when the reply came.
     */
    private String content;// 反馈内容
    private String operateTime;// 回复时间
    private String userContent;// 回复内容
    /**
     * The waiting count is text; parse it before any arithmetic, and expect null when nothing set
     * it.
     */
    private String beforeNum;// 前面等候人数
    private String tsTime;// 推送时间
    private String repDateTime;// 报告时间
    private String repTitle;// 报告标题
    /**
     * The report id, together with repType and itemNo, is the only link from a report notice back
     * to its report; all three are kept as given.
     */
    private String repId;// 报告id
    private String itemNo;// 项目编号
    private String actNumber;// 就诊号
    private String repType;// 报告类型
    /**
     * The unread count is also a string, so adding counts across messages, such as 3 plus 2 giving
     * 5, needs parsing first; concatenating strings would give "32".
     */
    private String count;// 未读条数

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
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

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getAppointmentDate() {
        return appointmentDate;
    }

    public void setAppointmentDate(String appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public String getAmpm() {
        return ampm;
    }

    public void setAmpm(String ampm) {
        this.ampm = ampm;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public String getUserContent() {
        return userContent;
    }

    public void setUserContent(String userContent) {
        this.userContent = userContent;
    }

    public String getBeforeNum() {
        return beforeNum;
    }

    public void setBeforeNum(String beforeNum) {
        this.beforeNum = beforeNum;
    }

    public String getTsTime() {
        return tsTime;
    }

    public void setTsTime(String tsTime) {
        this.tsTime = tsTime;
    }

    public String getRepDateTime() {
        return repDateTime;
    }

    public void setRepDateTime(String repDateTime) {
        this.repDateTime = repDateTime;
    }

    public String getRepTitle() {
        return repTitle;
    }

    public void setRepTitle(String repTitle) {
        this.repTitle = repTitle;
    }

    public String getRepId() {
        return repId;
    }

    public void setRepId(String repId) {
        this.repId = repId;
    }

    public String getItemNo() {
        return itemNo;
    }

    public void setItemNo(String itemNo) {
        this.itemNo = itemNo;
    }

    public String getActNumber() {
        return actNumber;
    }

    public void setActNumber(String actNumber) {
        this.actNumber = actNumber;
    }

    public String getRepType() {
        return repType;
    }

    public void setRepType(String repType) {
        this.repType = repType;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
