/*
 * Holds one surgery record: an id plus code, name, date and doctor, all plain strings stored and
 * returned unchanged with no validation or parsing.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 手术记录
 */
public class OperationInfo {
    private String id;
    private String operationCode;// 手术编码
    private String operationName;// 手术名称
    /**
     * The date is a string, so sorting or comparing records by operationDate depends entirely on
     * the text format the writer used.
     */
    private String operationDate;// 手术日期
    private String operationDoc;// 手术医生

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOperationCode() {
        return operationCode;
    }

    public void setOperationCode(String operationCode) {
        this.operationCode = operationCode;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public String getOperationDate() {
        return operationDate;
    }

    public void setOperationDate(String operationDate) {
        this.operationDate = operationDate;
    }

    public String getOperationDoc() {
        return operationDoc;
    }

    public void setOperationDoc(String operationDoc) {
        this.operationDoc = operationDoc;
    }
}
