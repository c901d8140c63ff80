/*
 * Carries one doctor as shown in search and scheduling: identity, department, title, photo and
 * specialty, hospital details, and fields for a schedule slot such as half-day, registration
 * category, status, schedule id and fee. Every value is a string with a plain getter and setter,
 * and no field is derived from another, so one class serves both the doctor-profile and the
 * schedule-entry cases with unused fields left null.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 医生
 */
public class DoctorBean {
    private String docId;// 医生id
    private String docName;// 医生姓名
    private String deptId;// 科室id
    private String deptName;// 科室名称
    private String docTitle;// 职称
    private String docPhoto;// 医生照片
    private String goodAt;// 擅长
    /**
     * Both hosId and hospitalId exist and are set independently; a reader has to know which one
     * the source filled, since the other may be null.
     */
    private String hosId;// 医院id
    private String hospitalId;// 医院id
    private String hosLevel;// 医院等级
    private String hosName;// 医院名称
    private String ampm;// 上午/下午
    /**
     * Holds the category code, while categorName below holds its label; the class keeps them
     * unrelated.
     */
    private String categor;// 号别
    private String categorName;// 号别名称
    /**
     * The class does not check the code, so a null or any other value passes through and display
     * code needs a fallback for it.
     */
    private String state;// 排班状态 1：停诊、2：约满、3：过期
    /**
     * Identifies the schedule slot; a booking step needs this id, not docId, to refer to the slot.
     */
    private String schemeId;// 排班id
    private String sex;// 性别
    /**
     * Kept as text, so summing fees needs parsing that throws on null or non-numeric values.
     */
    private String regFee;// 挂号费

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDocTitle() {
        return docTitle;
    }

    public void setDocTitle(String docTitle) {
        this.docTitle = docTitle;
    }

    public String getDocPhoto() {
        return docPhoto;
    }

    public void setDocPhoto(String docPhoto) {
        this.docPhoto = docPhoto;
    }

    public String getGoodAt() {
        return goodAt;
    }

    public void setGoodAt(String goodAt) {
        this.goodAt = goodAt;
    }

    public String getHosId() {
        return hosId;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHosLevel() {
        return hosLevel;
    }

    public void setHosLevel(String hosLevel) {
        this.hosLevel = hosLevel;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public String getAmpm() {
        return ampm;
    }

    public void setAmpm(String ampm) {
        this.ampm = ampm;
    }

    public String getCategor() {
        return categor;
    }

    public void setCategor(String categor) {
        this.categor = categor;
    }

    public String getCategorName() {
        return categorName;
    }

    public void setCategorName(String categorName) {
        this.categorName = categorName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(String schemeId) {
        this.schemeId = schemeId;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getRegFee() {
        return regFee;
    }

    public void setRegFee(String regFee) {
        this.regFee = regFee;
    }
}
