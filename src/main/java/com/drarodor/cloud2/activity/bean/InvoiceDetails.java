/*
 * One line item of an invoice: name, type, unit, quantity, cost and self-pay ratio, each held as a
 * String with plain accessors.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 发票明细项
 */
public class InvoiceDetails {
    private String itemName;// 项目名称
    /**
     * The misspelled name is also used by the getter and setter (getItemTyep), so name-based
     * binding must match that spelling exactly.
     */
    private String itemTyep;// 项目类型(itemType)
    private String unit;// 单位
    /**
     * Quantity, cost and ratio are text, so a line total such as 2 units at 15.50 giving 31.00
     * needs parsing first, ideally with BigDecimal to avoid binary rounding.
     */
    private String itemAmount;// 数量
    private String itemCost;// 金额
    private String ownPayRate;// 自付比例

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemTyep() {
        return itemTyep;
    }

    public void setItemTyep(String itemTyep) {
        this.itemTyep = itemTyep;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getItemAmount() {
        return itemAmount;
    }

    public void setItemAmount(String itemAmount) {
        this.itemAmount = itemAmount;
    }

    public String getItemCost() {
        return itemCost;
    }

    public void setItemCost(String itemCost) {
        this.itemCost = itemCost;
    }

    public String getOwnPayRate() {
        return ownPayRate;
    }

    public void setOwnPayRate(String ownPayRate) {
        this.ownPayRate = ownPayRate;
    }
}
