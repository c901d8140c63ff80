/*
 * Holds one check-up package category as a code and a display name, both strings passed through
 * unchanged; either may be null.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 体检套餐分类
 */
public class PhysicalExaminationSort {
    private String sortCode;// 分类编码
    private String sortName;// 分类名称

    public String getSortCode() {
        return sortCode;
    }

    public void setSortCode(String sortCode) {
        this.sortCode = sortCode;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }
}
