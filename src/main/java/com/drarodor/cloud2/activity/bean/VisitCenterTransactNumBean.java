/*
 * Holds a department id, a department name and a transaction number as private strings with plain
 * accessors, each null until set.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 随访中心就诊流水号
 */
public class VisitCenterTransactNumBean {
    private String deptId;// 科室id
    private String deptName;// 科室名称
    /**
     * transactNo stays text, which keeps any leading zeros intact.
     */
    private String transactNo;// 流水号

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

    public String getTransactNo() {
        return transactNo;
    }

    public void setTransactNo(String transactNo) {
        this.transactNo = transactNo;
    }
}
