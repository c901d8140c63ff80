/*
 * Holds one line of an unpaid bill: series number, item name, unit, quantity, unit price and cost.
 * Every value, numeric ones included, is a string passed through unchanged, so any arithmetic such
 * as quantity times unit price must parse them first and cope with null or non-numeric text.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 欠费账单明细项
 */
public class PaymentArrearsBillBean {
    private String billItemAmount;// 数量
    private String billItemCost;// 金额
    private String billItemName;// 项目名称
    private String billItemUnit;// 单位
    private String billItemUnitPrice;// 单价
    /**
     * seriesNo is a string too, so sorting lines by it compares text: "10" sorts before "2" unless
     * the caller parses it.
     */
    private String seriesNo;// 序号

    public String getBillItemAmount() {
        return billItemAmount;
    }

    public void setBillItemAmount(String billItemAmount) {
        this.billItemAmount = billItemAmount;
    }

    public String getBillItemCost() {
        return billItemCost;
    }

    public void setBillItemCost(String billItemCost) {
        this.billItemCost = billItemCost;
    }

    public String getBillItemName() {
        return billItemName;
    }

    public void setBillItemName(String billItemName) {
        this.billItemName = billItemName;
    }

    public String getBillItemUnit() {
        return billItemUnit;
    }

    public void setBillItemUnit(String billItemUnit) {
        this.billItemUnit = billItemUnit;
    }

    public String getBillItemUnitPrice() {
        return billItemUnitPrice;
    }

    public void setBillItemUnitPrice(String billItemUnitPrice) {
        this.billItemUnitPrice = billItemUnitPrice;
    }

    public String getSeriesNo() {
        return seriesNo;
    }

    public void setSeriesNo(String seriesNo) {
        this.seriesNo = seriesNo;
    }
}
