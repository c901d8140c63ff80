/*
 * Holds one line of an inpatient daily expense list: item name, unit, quantity, unit price and
 * amount, all kept as strings. The class does no arithmetic and does not check that the amount
 * matches the quantity and price.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 住院日清单费用明细
 */
public class DailyExpenseChildBean {
    private String costName;// 费用名称
    private String unit;// 单位
    /**
     * Text, so quantity "2" with unit price "3.50" gives 7.00 only after the caller parses both;
     * valuationAmount holds whatever value was set, even if it differs.
     */
    private String quantity;// 数量
    private String unitPrice;// 单价
    private String valuationAmount;// 金额

    public String getCostName() {
        return costName;
    }

    public void setCostName(String costName) {
        this.costName = costName;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getValuationAmount() {
        return valuationAmount;
    }

    public void setValuationAmount(String valuationAmount) {
        this.valuationAmount = valuationAmount;
    }
}
