/*
 * Carries one clinic check-in record: hospital, visit id, department, doctor, visit date and
 * half-day, check-in flag and notice, hospital coordinates, a QR code and its content, queue
 * number, patient details, registration category, fee and slot description. Every value is a
 * string with a plain getter and setter and no checks, so any conversion to numbers, coordinates
 * or images happens in the code that reads it.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 门诊报到记录
 */
public class ClinicReport {
    private String hosId;// 医院id
    private String hosName;// 医院名称
    /**
     * The generic id holds the visit id, so code that needs the visit must read getId().
     */
    private String id;// 就诊id(visitId)
    private String deptName;// 科室名称
    private String docName;// 医生姓名
    private String visitDate;// 就诊日期
    /**
     * No allowed values are enforced here; callers compare the string themselves.
     */
    private String reportFlag;// 报到标志
    private String reportNotice;// 报到提示
    private String ampm;// 上午/下午
    /**
     * Longitude and latitude below are strings; turning them into a location needs
     * Double.parseDouble on each, which throws on null or malformed text, so both must be present
     * before that.
     */
    private String lng;// 医院经度(hosGisLng)
    private String lat;// 医院纬度(hosGisLat)
    /**
     * Stored separately from qrValue; the class keeps the code and its content as two independent
     * strings.
     */
    private String qrCode;// 二维码
    private String qrValue;// 二维码内容
    private String queueNum;// 排队号
    private String patName;// 患者姓名
    private String sex;// 性别
    private String age;// 年龄
    /**
     * Spelled categor as the field stands, with matching getCategorName and setCategorName
     * accessors.
     */
    private String categorName;// 号别名称
    /**
     * Kept as text, so a value such as "5.00" must be parsed before any sum and may fail on null.
     */
    private String fee;// 费用
    private String timeDesc;// 时段描述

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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getVisitDate() {
        return visitDate;
    }

    public void setVisitDate(String visitDate) {
        this.visitDate = visitDate;
    }

    public String getReportFlag() {
        return reportFlag;
    }

    public void setReportFlag(String reportFlag) {
        this.reportFlag = reportFlag;
    }

    public String getReportNotice() {
        return reportNotice;
    }

    public void setReportNotice(String reportNotice) {
        this.reportNotice = reportNotice;
    }

    public String getAmpm() {
        return ampm;
    }

    public void setAmpm(String ampm) {
        this.ampm = ampm;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getQrValue() {
        return qrValue;
    }

    public void setQrValue(String qrValue) {
        this.qrValue = qrValue;
    }

    public String getQueueNum() {
        return queueNum;
    }

    public void setQueueNum(String queueNum) {
        this.queueNum = queueNum;
    }

    public String getPatName() {
        return patName;
    }

    public void setPatName(String patName) {
        this.patName = patName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCategorName() {
        return categorName;
    }

    public void setCategorName(String categorName) {
        this.categorName = categorName;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getTimeDesc() {
        return timeDesc;
    }

    public void setTimeDesc(String timeDesc) {
        this.timeDesc = timeDesc;
    }
}
