/*
 * Holds one bill detail line: a type label, a time and a fee, each a string stored and returned
 * unchanged; no field is numeric, so totals need parsing by the caller.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 信用付账单明细，由fastjson解析(210105 data.list)
 */
public class PaymentDetail {
    private String creditOrderType;// 类型名称
    private String createTime;// 时间
    private String fee;// 金额

    public String getCreditOrderType() {
        return creditOrderType;
    }

    public void setCreditOrderType(String creditOrderType) {
        this.creditOrderType = creditOrderType;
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
