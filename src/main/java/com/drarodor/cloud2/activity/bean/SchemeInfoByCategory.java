/*
 * Pairs a category name with the list of SchemeInfo entries under it; the list is null until it is
 * set.
 */
package com.drarodor.cloud2.activity.bean;

import java.util.ArrayList;

/**
 * 按号别分组的排班
 */
public class SchemeInfoByCategory {
    private String categoryName;// 号别名称
    private ArrayList<SchemeInfo> schemeInfoArrayList;// 该号别的排班

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through it changes
     * this object.
     */
    public ArrayList<SchemeInfo> getSchemeInfoArrayList() {
        return schemeInfoArrayList;
    }

    public void setSchemeInfoArrayList(ArrayList<SchemeInfo> schemeInfoArrayList) {
        this.schemeInfoArrayList = schemeInfoArrayList;
    }
}
