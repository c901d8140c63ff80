/*
 * Describes one visit on a timeline as private strings with plain accessors, plus a list of
 * further TimeLineQueryInfo objects, so one instance can act as a group holding others. The type
 * puts no limit on nesting and does not keep the child list in step with the parent's own fields.
 * Every field, the list included, is null until set.
 */
package com.drarodor.cloud2.activity.bean;

import java.util.ArrayList;

/**
 * 就诊时间轴
 */
public class TimeLineQueryInfo {
    private String deptName;// 科室名称
    private String diagnosisCode;// 诊断编码
    private String diagnosisName;// 诊断名称
    private String doctorName;// 医生姓名
    /**
     * encountDate is text, so ordering or grouping visits by it only works when every value uses
     * the same layout.
     */
    private String encountDate;// 就诊日期
    private String encountTypeCode;// 就诊类型编码
    private String encountTypeName;// 就诊类型
    private String healthEvnId;// 健康事件id
    private String visitOrgCode;// 就诊机构编码
    private String visitOrgName;// 就诊机构名称
    /**
     * The list is stored and returned as the same object, not a copy, so adding to what
     * getTimeLineList returns changes this instance. Nothing stops a child from containing its
     * parent, so recursive walks must not assume the tree ends.
     */
    private ArrayList<TimeLineQueryInfo> timeLineList;// 同一就诊日期的记录

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDiagnosisCode() {
        return diagnosisCode;
    }

    public void setDiagnosisCode(String diagnosisCode) {
        this.diagnosisCode = diagnosisCode;
    }

    public String getDiagnosisName() {
        return diagnosisName;
    }

    public void setDiagnosisName(String diagnosisName) {
        this.diagnosisName = diagnosisName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getEncountDate() {
        return encountDate;
    }

    public void setEncountDate(String encountDate) {
        this.encountDate = encountDate;
    }

    public String getEncountTypeCode() {
        return encountTypeCode;
    }

    public void setEncountTypeCode(String encountTypeCode) {
        this.encountTypeCode = encountTypeCode;
    }

    public String getEncountTypeName() {
        return encountTypeName;
    }

    public void setEncountTypeName(String encountTypeName) {
        this.encountTypeName = encountTypeName;
    }

    public String getHealthEvnId() {
        return healthEvnId;
    }

    public void setHealthEvnId(String healthEvnId) {
        this.healthEvnId = healthEvnId;
    }

    public String getVisitOrgCode() {
        return visitOrgCode;
    }

    public void setVisitOrgCode(String visitOrgCode) {
        this.visitOrgCode = visitOrgCode;
    }

    public String getVisitOrgName() {
        return visitOrgName;
    }

    public void setVisitOrgName(String visitOrgName) {
        this.visitOrgName = visitOrgName;
    }

    public ArrayList<TimeLineQueryInfo> getTimeLineList() {
        return timeLineList;
    }

    public void setTimeLineList(ArrayList<TimeLineQueryInfo> timeLineList) {
        this.timeLineList = timeLineList;
    }
}
