/*
 * Holds a top-level department as a code and a name, both unchecked strings with plain accessors
 * and no link to any child list.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 区域医院的一级科室
 */
public class DeptFatherBean {
    private String deptCode;// 科室编码
    private String deptName;// 科室名称

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }
}
