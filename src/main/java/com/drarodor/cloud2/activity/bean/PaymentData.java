/*
 * Holds one pending repayment record: hospital id and name, time and fee. All four are strings
 * passed through unchanged by their accessors, so the fee must be parsed before any sum and
 * createTime compares only as text.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 信用付待还记录，由fastjson解析(210104 data.list)
 */
public class PaymentData {
    private String hosId;// 医院id
    private String hosName;// 医院名称
    private String createTime;// 时间
    private String fee;// 金额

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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }
}
