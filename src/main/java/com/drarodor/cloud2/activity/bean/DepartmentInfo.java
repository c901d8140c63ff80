/*
 * Department record with one shared instance per id: getInstance returns the same object for a
 * repeated id, or creates and registers one on first request, and callers then fill it through
 * setters. compareTo orders records by department name.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DepartmentInfo implements Serializable,Comparable {

    private static final long serialVersionUID = 1L;
    private static DepartmentInfo item = null;
    /**
     * Static registry of the instances created by getInstance. Nothing in this class removes
     * entries, and static fields are not serialized, so a deserialized copy is not the registered
     * object.
     */
    private static Map<Integer, DepartmentInfo> map = new HashMap<Integer, DepartmentInfo>();

    private Integer id;
    private String deptName;
    private Integer deptState;
    private String deptHisCode;
    private String deptParent;
    private String deptStandardCode;
    private String jpin;
    private String qpin;

    /**
     * Synchronized so two threads asking for a new id cannot each create and register a separate
     * object; a null id is accepted by HashMap and gets its own entry.
     */
    public static synchronized DepartmentInfo getInstance(Integer id) {
        if (map.containsKey(id)) {
            return map.get(id);
        } else {
            item = new DepartmentInfo();
            item.setId(id);
            map.put(id, item);
        }
        return item;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public Integer getDeptState() {
        return deptState;
    }

    public void setDeptState(Integer deptState) {
        this.deptState = deptState;
    }

    public String getDeptHisCode() {
        return deptHisCode;
    }

    public void setDeptHisCode(String deptHisCode) {
        this.deptHisCode = deptHisCode;
    }

    public String getDeptParent() {
        return deptParent;
    }

    public void setDeptParent(String deptParent) {
        this.deptParent = deptParent;
    }

    public String getDeptStandardCode() {
        return deptStandardCode;
    }

    public void setDeptStandardCode(String deptStandardCode) {
        this.deptStandardCode = deptStandardCode;
    }

    public String getJpin() {
        return jpin;
    }

    public void setJpin(String jpin) {
        this.jpin = jpin;
    }

    public String getQpin() {
        return qpin;
    }

    public void setQpin(String qpin) {
        this.qpin = qpin;
    }

    @Override
    public int compareTo(Object o) {
        // Any other type yields -1. Otherwise both department names must be non-null, because
        // String.compareTo is called on them; for example, "A" against "B" gives a negative
        // result.
        if(!(o instanceof  DepartmentInfo)|| o == null){
            return -1;
        }
        DepartmentInfo info = (DepartmentInfo)o;
        return this.getDeptName().compareTo(info.getDeptName());
    }
}
