/*
 * Describes one schedule slot as private strings behind getters and setters, and implements
 * Serializable so standard Java serialization can write instances out and restore them. Every
 * field is a String, which is itself serializable, so the whole object serializes without extra
 * handling. No method computes or checks anything; counts, fees and dates all stay as text.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 排班信息，随ScheduleInfoExpand序列化
 */
public class ScheduleInfo2 implements Serializable {
    /**
     * The fixed serialVersionUID lets data written by an earlier build load after compatible
     * changes such as adding a field. Without it, Java derives the ID from the class shape, so any
     * such change would make old streams fail with InvalidClassException. Change this value only
     * when old serialized data must be rejected.
     */
    private static final long serialVersionUID = 1L;

    private String ampm;// 上午/下午
    private String categor;// 号别
    private String categorName;// 号别名称
    private String deptId;// 科室id
    private String deptName;// 科室名称
    private String goodat;// 擅长
    private String docPhoto;// 医生照片
    private String docId;// 医生id
    private String docName;// 医生姓名
    private String docSex;// 医生性别
    private String fee;// 诊疗费
    /**
     * numCount and numRemain are text, so checking whether slots remain needs parsing:
     * "10".compareTo("9") is negative, so a text comparison would rank 10 below 9.
     */
    private String numCount;// 总号数
    private String numRemain;// 剩余号数
    /**
     * regFee and fee are separate strings; no total cost is held here, so the caller must parse
     * and sum them.
     */
    private String regFee;// 挂号费
    private String schDate;// 排班日期
    private String schId;// 排班id
    /**
     * schState and schStateName are set independently; nothing here derives one from the other.
     */
    private String schState;// 排班状态
    private String schStateName;// 排班状态名称
    private String title;// 职称(docTitleName)
    private String days;// 出诊日期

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

    public String getGoodat() {
        return goodat;
    }

    public void setGoodat(String goodat) {
        this.goodat = goodat;
    }

    public String getDocPhoto() {
        return docPhoto;
    }

    public void setDocPhoto(String docPhoto) {
        this.docPhoto = docPhoto;
    }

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

    public String getDocSex() {
        return docSex;
    }

    public void setDocSex(String docSex) {
        this.docSex = docSex;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getNumCount() {
        return numCount;
    }

    public void setNumCount(String numCount) {
        this.numCount = numCount;
    }

    public String getNumRemain() {
        return numRemain;
    }

    public void setNumRemain(String numRemain) {
        this.numRemain = numRemain;
    }

    public String getRegFee() {
        return regFee;
    }

    public void setRegFee(String regFee) {
        this.regFee = regFee;
    }

    public String getSchDate() {
        return schDate;
    }

    public void setSchDate(String schDate) {
        this.schDate = schDate;
    }

    public String getSchId() {
        return schId;
    }

    public void setSchId(String schId) {
        this.schId = schId;
    }

    public String getSchState() {
        return schState;
    }

    public void setSchState(String schState) {
        this.schState = schState;
    }

    public String getSchStateName() {
        return schStateName;
    }

    public void setSchStateName(String schStateName) {
        this.schStateName = schStateName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }
}
