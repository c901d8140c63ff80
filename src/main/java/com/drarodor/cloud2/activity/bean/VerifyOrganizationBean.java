/*
 * Holds the details of one organization as eight private strings with plain getters and setters,
 * with no logic and no checks.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 实名认证机构
 */
public class VerifyOrganizationBean {
    private String address;// 地址
    private String aliasName;// 别名
    /**
     * hosCode and hosId are two distinct identifiers stored side by side; this class never maps
     * one to the other, so each caller must use whichever one the receiving side expects.
     */
    private String hosCode;// 机构编码
    private String hosId;// 医院id
    private String hosName;// 机构名称
    /**
     * Three phone values are kept apart, with no rule here on which one is primary or whether any
     * is filled; each is null until set.
     */
    private String otherContactTel;// 其他联系电话
    private String otherTel;// 其他电话
    private String tel;// 电话

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public String getHosCode() {
        return hosCode;
    }

    public void setHosCode(String hosCode) {
        this.hosCode = hosCode;
    }

    public String getHosId() {
        return hosId;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public String getOtherContactTel() {
        return otherContactTel;
    }

    public void setOtherContactTel(String otherContactTel) {
        this.otherContactTel = otherContactTel;
    }

    public String getOtherTel() {
        return otherTel;
    }

    public void setOtherTel(String otherTel) {
        this.otherTel = otherTel;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
