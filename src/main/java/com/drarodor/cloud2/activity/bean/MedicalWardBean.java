/*
 * Holds a ward's code and name as two plain strings; the accessors store and return values
 * unchanged, with no validation, so either may be null.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 病区
 */
public class MedicalWardBean {
    private String wardCode;// 病区编码
    private String wardName;// 病区名称

    public String getWardCode() {
        return wardCode;
    }

    public void setWardCode(String wardCode) {
        this.wardCode = wardCode;
    }

    public String getWardName() {
        return wardName;
    }

    public void setWardName(String wardName) {
        this.wardName = wardName;
    }
}
