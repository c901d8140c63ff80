/*
 * Holds one carousel slide as three strings: the image location, the target opened on click, and a
 * title. Each value is null until set and is stored as given, with no validation.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 首页轮播图
 */
public class BannerBean {
    private String attachmentPath;// 图片地址
    private String imgUrl;// 点击跳转地址(href)
    private String title;// 标题

    public String getAttachmentPath() {
        return attachmentPath;
    }

    public void setAttachmentPath(String attachmentPath) {
        this.attachmentPath = attachmentPath;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
