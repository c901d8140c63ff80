/*
 * Holds one past-history query result: record id, diagnosis date, record source, disease code and
 * name, and treatment, all as strings.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 既往史查询结果
 */
public class PastHistroyQueryInfo {
    /**
     * Five of the six fields are public, so callers can read or assign them directly and skip the
     * setters; only diseaseCode must go through its accessors. Both routes touch the same field,
     * so each sees the other's writes.
     */
    public String id;// 记录id
    public String diagnosesDate;// 诊断日期
    public String recordSource;// 记录来源
    private String diseaseCode;// 疾病编码
    public String diseaseName;// 疾病名称
    public String treatment;// 治疗情况

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDiagnosesDate() {
        return diagnosesDate;
    }

    public void setDiagnosesDate(String diagnosesDate) {
        this.diagnosesDate = diagnosesDate;
    }

    public String getRecordSource() {
        return recordSource;
    }

    public void setRecordSource(String recordSource) {
        this.recordSource = recordSource;
    }

    public String getDiseaseCode() {
        return diseaseCode;
    }

    public void setDiseaseCode(String diseaseCode) {
        this.diseaseCode = diseaseCode;
    }

    public String getDiseaseName() {
        return diseaseName;
    }

    public void setDiseaseName(String diseaseName) {
        this.diseaseName = diseaseName;
    }

    public String getTreatment() {
        return treatment;
    }

    public void setTreatment(String treatment) {
        this.treatment = treatment;
    }
}
