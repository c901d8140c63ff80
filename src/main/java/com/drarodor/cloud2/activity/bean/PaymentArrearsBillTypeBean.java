/*
 * Holds one fee category of an unpaid bill: its code, name and amount due, all strings stored
 * without checks.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 欠费账单费用类别
 */
public class PaymentArrearsBillTypeBean {
    private String typeCode;// 类别编码
    private String typeName;// 类别名称
    /**
     * The amount is a string, unlike the float amounts of PaymentArrearsBean, so combining the two
     * requires a parse first.
     */
    private String totalAmountToPay;// 类别应缴金额

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTotalAmountToPay() {
        return totalAmountToPay;
    }

    public void setTotalAmountToPay(String totalAmountToPay) {
        this.totalAmountToPay = totalAmountToPay;
    }
}
