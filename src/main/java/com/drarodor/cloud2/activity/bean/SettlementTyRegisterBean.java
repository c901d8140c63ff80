/*
 * Holds the fields of one registration record as private strings with plain getters and setters
 * and no checks.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 挂号记录
 */
public class SettlementTyRegisterBean {
    /**
     * appointmentNumber and transactNo are kept as text, so leading zeros survive; converting them
     * to numbers would drop those zeros and change equality.
     */
    private String appointmentNumber;// 就诊序号
    private String transactNo;// 流水号
    private String deptName;// 科室名称
    /**
     * deptCode and deptName are set independently; nothing here looks one up from the other.
     */
    private String deptCode;// 科室编号
    private String docName;// 医生名称

    public String getAppointmentNumber() {
        return appointmentNumber;
    }

    public void setAppointmentNumber(String appointmentNumber) {
        this.appointmentNumber = appointmentNumber;
    }

    public String getTransactNo() {
        return transactNo;
    }

    public void setTransactNo(String transactNo) {
        this.transactNo = transactNo;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }
}
