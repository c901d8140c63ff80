/*
 * Carries one allergy query result: record id, record source, allergen code and name, symptom and
 * allergy date. Every value is a plain string, null until its setter runs, and nothing is parsed
 * or checked here.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 过敏史查询结果
 */
public class AllergicQueryInfo {
    private String id;// 记录id
    /**
     * Public like the other text fields, so direct field access and the getter or setter see the
     * same value.
     */
    public String recordSource;// 记录来源
    private String anaphylactogenCode;// 过敏原编码
    public String anaphylactogenName;// 过敏原名称
    public String symptom;// 过敏症状
    /**
     * Kept as text with no date parsing, so any format passes through unchanged and comparing or
     * sorting needs parsing elsewhere.
     */
    public String allergyDate;// 过敏日期

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRecordSource() {
        return recordSource;
    }

    public void setRecordSource(String recordSource) {
        this.recordSource = recordSource;
    }

    public String getAnaphylactogenCode() {
        return anaphylactogenCode;
    }

    public void setAnaphylactogenCode(String anaphylactogenCode) {
        this.anaphylactogenCode = anaphylactogenCode;
    }

    public String getAnaphylactogenName() {
        return anaphylactogenName;
    }

    public void setAnaphylactogenName(String anaphylactogenName) {
        this.anaphylactogenName = anaphylactogenName;
    }

    public String getSymptom() {
        return symptom;
    }

    public void setSymptom(String symptom) {
        this.symptom = symptom;
    }

    public String getAllergyDate() {
        return allergyDate;
    }

    public void setAllergyDate(String allergyDate) {
        this.allergyDate = allergyDate;
    }
}
