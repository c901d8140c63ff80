/*
 * Holds one district as a code and a name, both strings that stay null until set and are never
 * checked.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 区县
 */
public class DistrictBean {
    private String districtCode;// 区县编码
    private String districtName;// 区县名称

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }
}
