/*
 * Holds a top-level department's code and name plus its list of DeptInfoOf301 children; it is
 * Serializable with a fixed UID of 1L.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 301医院一级科室，由fastjson解析(100505 dataList)，缓存在ACache中
 */
public class OneLevelDeptInfoOf301 implements Serializable {
    private static final long serialVersionUID = 1L;

    private String deptCode;// 科室编码
    private String deptName;// 科室名称
    /**
     * Serializing an instance also serializes each element of this list, so those elements must be
     * serializable; the getter returns the stored list itself, so edits through it change this
     * object.
     */
    private ArrayList<DeptInfoOf301> deptlist;// 二级科室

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

    public ArrayList<DeptInfoOf301> getDeptlist() {
        return deptlist;
    }

    public void setDeptlist(ArrayList<DeptInfoOf301> deptlist) {
        this.deptlist = deptlist;
    }
}
