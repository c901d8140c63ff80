/*
 * Describes one external service entry as seven private strings with plain getters and setters;
 * nothing is validated or derived.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 第三方服务
 */
public class ThirdPartBean {
    private String id;
    private String name;// 名称
    private String aliasName;// 别名
    /**
     * tpPhoto is stored as given; this class neither loads nor checks the image it refers to.
     */
    private String tpPhoto;// 图片
    private String remarks;// 备注
    /**
     * tpWechatUrl is kept as a plain string with no URL parsing, so a malformed value passes
     * through unchanged to whatever opens it.
     */
    private String tpWechatUrl;// 微信地址
    private String hosId;// 医院id

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public String getTpPhoto() {
        return tpPhoto;
    }

    public void setTpPhoto(String tpPhoto) {
        this.tpPhoto = tpPhoto;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getTpWechatUrl() {
        return tpWechatUrl;
    }

    public void setTpWechatUrl(String tpWechatUrl) {
        this.tpWechatUrl = tpWechatUrl;
    }

    public String getHosId() {
        return hosId;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }
}
