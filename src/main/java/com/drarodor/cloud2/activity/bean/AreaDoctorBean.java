/*
 * Describes one expert doctor with department, hospital, education, job, title, photo, sex,
 * specialty, introduction and three more text fields. It is a flat holder: each field is a string
 * with a matching getter and setter, every value starts null, and no setter checks or converts its
 * input. Nothing ties the ids together, so a department id and a hospital id set on the same
 * object need not match each other.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 区域专家
 */
public class AreaDoctorBean {
    private String deptId;// 科室id
    private String deptName;// 科室名称
    private String docEdu;// 学历
    /**
     * A separate field from hosDocId; the class keeps both values independently and never derives
     * one from the other.
     */
    private String docId;// 医生id
    private String docJob;// 职务
    private String docName;// 医生姓名
    /**
     * Stored exactly as given; turning it into an image is left to whoever reads it.
     */
    private String docPhoto;// 医生照片
    /**
     * Free text with no fixed set of values enforced here, so callers must compare strings
     * themselves.
     */
    private String docSex;// 性别
    private String docTitle;// 职称
    private String goodat;// 擅长
    /**
     * Kept apart from docId; callers choose which id a lookup needs.
     */
    private String hosDocId;// 医院医生id
    private String hosId;// 医院id
    private String hosName;// 医院名称
    private String intro;// 简介
    /**
     * No meaning is fixed by the code for this field or the two after it; each is an unchecked
     * string.
     */
    private String source;
    private String weibo;
    private String weixin;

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

    public String getDocEdu() {
        return docEdu;
    }

    public void setDocEdu(String docEdu) {
        this.docEdu = docEdu;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocJob() {
        return docJob;
    }

    public void setDocJob(String docJob) {
        this.docJob = docJob;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getDocPhoto() {
        return docPhoto;
    }

    public void setDocPhoto(String docPhoto) {
        this.docPhoto = docPhoto;
    }

    public String getDocSex() {
        return docSex;
    }

    public void setDocSex(String docSex) {
        this.docSex = docSex;
    }

    public String getDocTitle() {
        return docTitle;
    }

    public void setDocTitle(String docTitle) {
        this.docTitle = docTitle;
    }

    public String getGoodat() {
        return goodat;
    }

    public void setGoodat(String goodat) {
        this.goodat = goodat;
    }

    public String getHosDocId() {
        return hosDocId;
    }

    public void setHosDocId(String hosDocId) {
        this.hosDocId = hosDocId;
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

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getWeibo() {
        return weibo;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }
}
