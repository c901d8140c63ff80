/*
 * Carries one fee item: its sub-cost type code and name, its value, unit price, specification,
 * units, item number and ids, plus a part-pay flag. It is a getter and setter holder with no logic
 * of its own.
 */
package com.drarodor.cloud2.activity.bean;

public class CostBean {
    /**
     * The type code and the type name are set separately, and nothing here keeps the two
     * consistent with each other.
     */
    private String subCostTypeCode;
    private String applyNo;
    private String subCostTypeName;// 费用名(西药费)
    /**
     * Only this value is numeric; the unit price and every code are kept as strings and must be
     * parsed before any arithmetic.
     */
    private double subCost;// 费用值(西药费对应的值)
    private String amount;//单价
    private String itemSpec;//项目规格
    private String subId;
    private String units;
    private String listObject;//检查项目编号

    /**
     * Starts true for each new item and changes only through setCheckPartPay; the getter takes the
     * boolean form isCheckPartPay.
     */
    private boolean isCheckPartPay = true;

    public String getSubCostTypeCode() {
        return subCostTypeCode;
    }

    public String getApplyNo() {
        return applyNo;
    }

    public void setApplyNo(String applyNo) {
        this.applyNo = applyNo;
    }

    public void setSubCostTypeCode(String subCostTypeCode) {
        this.subCostTypeCode = subCostTypeCode;
    }

    public String getSubCostTypeName() {
        return subCostTypeName;
    }

    public void setSubCostTypeName(String subCostTypeName) {
        this.subCostTypeName = subCostTypeName;
    }

    public double getSubCost() {
        return subCost;
    }

    public void setSubCost(double subCost) {
        this.subCost = subCost;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getItemSpec() {
        return itemSpec;
    }

    public void setItemSpec(String itemSpec) {
        this.itemSpec = itemSpec;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public String getListObject() {
        return listObject;
    }

    public void setListObject(String listObject) {
        this.listObject = listObject;
    }

    public boolean isCheckPartPay() {
        return isCheckPartPay;
    }

    public void setCheckPartPay(boolean checkPartPay) {
        isCheckPartPay = checkPartPay;
    }

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }
}
