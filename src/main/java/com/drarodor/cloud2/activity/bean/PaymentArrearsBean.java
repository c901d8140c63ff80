/*
 * Holds one unpaid bill: its id, time, issuing organisation code and name, and three money
 * amounts. The amounts are floats and the class never relates them, so whether amountToPay equals
 * billCost plus lateFee is left to whoever fills the object.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 欠费账单
 */
public class PaymentArrearsBean {
    /**
     * All three amounts default to 0.0f on a new instance and are stored exactly as the setter
     * receives them, with no rounding or sign check.
     */
    private float amountToPay;// 应缴金额
    private float billCost;// 账单金额
    private String billDateTime;// 账单时间
    private String billId;// 账单id
    private String billOrgCode;// 机构编码
    private String billOrgName;// 机构名称
    private float lateFee;// 滞纳金

    public float getAmountToPay() {
        return amountToPay;
    }

    public void setAmountToPay(float amountToPay) {
        this.amountToPay = amountToPay;
    }

    public float getBillCost() {
        return billCost;
    }

    public void setBillCost(float billCost) {
        this.billCost = billCost;
    }

    public String getBillDateTime() {
        return billDateTime;
    }

    public void setBillDateTime(String billDateTime) {
        this.billDateTime = billDateTime;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getBillOrgCode() {
        return billOrgCode;
    }

    public void setBillOrgCode(String billOrgCode) {
        this.billOrgCode = billOrgCode;
    }

    public String getBillOrgName() {
        return billOrgName;
    }

    public void setBillOrgName(String billOrgName) {
        this.billOrgName = billOrgName;
    }

    public float getLateFee() {
        return lateFee;
    }

    public void setLateFee(float lateFee) {
        this.lateFee = lateFee;
    }
}
