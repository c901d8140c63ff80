/*
 * Models one administrative division as a tree node: its code, name and type, plus a list of child
 * divisions of the same class. That nesting lets a whole hierarchy be held from a single root.
 */
package com.drarodor.cloud2.activity.bean;

import java.util.List;

/**
 * 行政区划
 */
public class AreaBean {
    private String divisionCode;// 区划编码
    private String divisionName;// 区划名称
    private String divisionType;// 区划类型
    /**
     * The setter stores the caller's list reference, not a copy, so later changes to that list
     * show here; the field stays null until set, and a leaf may hold null or an empty list.
     */
    private List<AreaBean> listArea;// 下级区划

    public String getDivisionCode() {
        return divisionCode;
    }

    public void setDivisionCode(String divisionCode) {
        this.divisionCode = divisionCode;
    }

    public String getDivisionName() {
        return divisionName;
    }

    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
    }

    public String getDivisionType() {
        return divisionType;
    }

    public void setDivisionType(String divisionType) {
        this.divisionType = divisionType;
    }

    public List<AreaBean> getListArea() {
        return listArea;
    }

    public void setListArea(List<AreaBean> listArea) {
        this.listArea = listArea;
    }
}
