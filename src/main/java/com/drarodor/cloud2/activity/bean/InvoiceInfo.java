/*
 * Header of one invoice: number, time, total, reimbursed amount, and cash and non-cash parts, all
 * kept as Strings with pass-through accessors.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 发票
 */
public class InvoiceInfo {
    private String invoiceNum;// 发票号
    private String invoiceTime;// 开票时间
    /**
     * All amounts are strings, so any sum must parse them first. Nothing here checks that cash
     * plus non-cash equals the total, for example 80.00 plus 20.00 against 100.00.
     */
    private String amount;// 发票总金额
    private String reimbursementAmount;// 发票报销总金额
    private String cash;// 现金
    private String nonCash;// 非现金

    public String getInvoiceNum() {
        return invoiceNum;
    }

    public void setInvoiceNum(String invoiceNum) {
        this.invoiceNum = invoiceNum;
    }

    public String getInvoiceTime() {
        return invoiceTime;
    }

    public void setInvoiceTime(String invoiceTime) {
        this.invoiceTime = invoiceTime;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getReimbursementAmount() {
        return reimbursementAmount;
    }

    public void setReimbursementAmount(String reimbursementAmount) {
        this.reimbursementAmount = reimbursementAmount;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getNonCash() {
        return nonCash;
    }

    public void setNonCash(String nonCash) {
        this.nonCash = nonCash;
    }
}
