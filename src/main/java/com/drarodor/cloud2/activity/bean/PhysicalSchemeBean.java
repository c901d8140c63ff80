/*
 * Holds one check-up schedule slot at a hospital: date, half-day code with its display name, and
 * the count of places left. All fields are strings passed through unchanged.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 体检排班
 */
public class PhysicalSchemeBean {
    private String ampm;// 上午/下午
    private String ampmName;// 上午/下午名称
    private String hosId;// 医院id
    private String hosName;// 医院名称
    private String schDate;// 排班日期
    /**
     * numRemain is text, so testing for availability means parsing it first; a null or non-numeric
     * value cannot be compared to zero directly.
     */
    private String numRemain;// 剩余号数

    public String getAmpm() {
        return ampm;
    }

    public void setAmpm(String ampm) {
        this.ampm = ampm;
    }

    public String getAmpmName() {
        return ampmName;
    }

    public void setAmpmName(String ampmName) {
        this.ampmName = ampmName;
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

    public String getSchDate() {
        return schDate;
    }

    public void setSchDate(String schDate) {
        this.schDate = schDate;
    }

    public String getNumRemain() {
        return numRemain;
    }

    public void setNumRemain(String numRemain) {
        this.numRemain = numRemain;
    }
}
