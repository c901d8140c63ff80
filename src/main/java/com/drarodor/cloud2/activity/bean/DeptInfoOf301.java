/*
 * Holds a second-level department of the hospital named in the class, as code and name strings. It
 * implements Serializable so lists of these can be saved and read back with their parent
 * department.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 301医院二级科室，由fastjson解析(100505 dataList)，随一级科室缓存在ACache中
 */
public class DeptInfoOf301 implements Serializable {
    /**
     * Changing this value makes previously saved lists fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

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
