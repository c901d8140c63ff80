/*
 * Holds one history record as six private strings with matching getters and setters, with no
 * parsing or checking.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 慢病史查询结果
 */
public class SlowHistoryQueryInfo {
    private String id;// 记录id
    private String diseaseCode;// 疾病编码
    /**
     * diseaseName is stored apart from diseaseCode, so a caller that changes the code must also
     * set the name to keep them matching.
     */
    private String diseaseName;// 疾病名称
    private String description;// 描述
    private String recordSource;// 记录来源
    /**
     * recordTime is text with no enforced format, so ordering records by it is only correct if
     * every value uses the same zero-padded layout.
     */
    private String recordTime;// 记录时间

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRecordSource() {
        return recordSource;
    }

    public void setRecordSource(String recordSource) {
        this.recordSource = recordSource;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }
}
