/*
 * Holds one queue-number record for a visit: the hospital, department and doctor, the visit date
 * and half-day, the holder's number, the number now being called and how many wait ahead. Apart
 * from beforeNum, an int defaulting to 0, every field is a nullable string passed through
 * unchanged by its accessors.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 我的排队叫号
 */
public class MyCallNumBean {
    /**
     * The field and its accessors are spelled udateTime, so any mapping by property name sees that
     * exact spelling.
     */
    private String udateTime;// 更新时间(updateTime)
    private String hosId;// 医院id
    private String hosName;// 医院名称
    private String departName;// 科室名称
    private String docName;// 医生姓名
    private String visitDate;// 就诊日期
    private String ampm;// 上午/下午
    /**
     * no and curNum are strings, so working out how far along the queue is requires parsing by the
     * caller; beforeNum carries that gap as a number.
     */
    private String no;// 我的序号
    private String curNum;// 当前叫号
    private int beforeNum;// 前面等候人数
    private String docTime;// 医生出诊时间

    public String getUdateTime() {
        return udateTime;
    }

    public void setUdateTime(String udateTime) {
        this.udateTime = udateTime;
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

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getVisitDate() {
        return visitDate;
    }

    public void setVisitDate(String visitDate) {
        this.visitDate = visitDate;
    }

    public String getAmpm() {
        return ampm;
    }

    public void setAmpm(String ampm) {
        this.ampm = ampm;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getCurNum() {
        return curNum;
    }

    public void setCurNum(String curNum) {
        this.curNum = curNum;
    }

    public int getBeforeNum() {
        return beforeNum;
    }

    public void setBeforeNum(int beforeNum) {
        this.beforeNum = beforeNum;
    }

    public String getDocTime() {
        return docTime;
    }

    public void setDocTime(String docTime) {
        this.docTime = docTime;
    }
}
