/*
 * Holds the detail view of one examination appointment: name, location, half-day code, date and
 * attention notes. Values are stored as strings without conversion; unlike the list entry, this
 * class is not Serializable.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 检查预约详情，由fastjson解析(102602)
 */
public class CheckReserveDetail {
    private String examName;// 检查名称
    private String examArea;// 检查地点
    private String ampm;// "1"上午 "2"下午
    private String examDate;// 检查日期
    /**
     * Stored as raw markup with no escaping or stripping here, so a view must render it as HTML to
     * show the formatting rather than the tags.
     */
    private String examAttention;// 注意事项(HTML)

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public String getExamArea() {
        return examArea;
    }

    public void setExamArea(String examArea) {
        this.examArea = examArea;
    }

    public String getAmpm() {
        return ampm;
    }

    public void setAmpm(String ampm) {
        this.ampm = ampm;
    }

    public String getExamDate() {
        return examDate;
    }

    public void setExamDate(String examDate) {
        this.examDate = examDate;
    }

    public String getExamAttention() {
        return examAttention;
    }

    public void setExamAttention(String examAttention) {
        this.examAttention = examAttention;
    }
}
