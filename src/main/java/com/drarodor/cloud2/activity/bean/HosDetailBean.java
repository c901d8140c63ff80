/*
 * Holds one selectable value of a hospital search filter as a code, flag and display name, each a
 * String passed through unchanged.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 医院检索条件的属性值
 */
public class HosDetailBean {
    private String code;// 编码
    private String flag;// 标志
    private String name;// 名称

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
