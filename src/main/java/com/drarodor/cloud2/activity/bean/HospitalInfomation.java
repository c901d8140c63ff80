/*
 * Announcement or health-education item passed between screens by Java serialization, with fields
 * for id, title, content, image, publisher and publish time. It also has a boolean marker, which
 * defaults to false when never set.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 医院公告/健康宣教，通过Bundle以Serializable传递("hospitalinfo")
 */
public class HospitalInfomation implements Serializable {
    /**
     * The version id is fixed so compatible field changes keep serialized objects readable;
     * changing it breaks deserializing objects written earlier.
     */
    private static final long serialVersionUID = 1L;

    private String bulletinId;// 公告id
    private String bulletinTitle;// 标题
    private String bulletinContent;// 内容
    private String bulletinImg;// 标题图片
    /**
     * The misspelled name is also the accessor name (getSoure), so any name-based binding must use
     * that spelling.
     */
    private String soure;// 发布人
    private String creattime;// 发布时间
    /**
     * As a primitive boolean this defaults to false, so only an explicit setFirst(true) marks an
     * item; code checking isFirst sees false for every item built without it.
     */
    private boolean first;// 启动配置中的第一条，不响应点击

    public String getBulletinId() {
        return bulletinId;
    }

    public void setBulletinId(String bulletinId) {
        this.bulletinId = bulletinId;
    }

    public String getBulletinTitle() {
        return bulletinTitle;
    }

    public void setBulletinTitle(String bulletinTitle) {
        this.bulletinTitle = bulletinTitle;
    }

    public String getBulletinContent() {
        return bulletinContent;
    }

    public void setBulletinContent(String bulletinContent) {
        this.bulletinContent = bulletinContent;
    }

    public String getBulletinImg() {
        return bulletinImg;
    }

    public void setBulletinImg(String bulletinImg) {
        this.bulletinImg = bulletinImg;
    }

    public String getSoure() {
        return soure;
    }

    public void setSoure(String soure) {
        this.soure = soure;
    }

    public String getCreattime() {
        return creattime;
    }

    public void setCreattime(String creattime) {
        this.creattime = creattime;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }
}
