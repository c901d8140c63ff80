/*
 * Holds one line of a prescription as plain strings, filled and read through paired getters and
 * setters with no checks or conversion. Six of the fields are public, so code can also assign them
 * directly without the setters, while drugCode and itemNo are reachable only through their
 * accessors. Every field starts as null until it is set.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 处方明细
 */
public class PrescriptionItemInfo {
    /**
     * Quantity is kept as text, so any arithmetic needs parsing first, and a null or non-numeric
     * value reaches the caller unchanged.
     */
    public String amount;// 数量
    public String administration;// 用法
    public String dosage;// 剂量
    public String drugSpec;// 规格
    private String drugCode;// 药品编码
    public String drugName;// 药品名称
    public String frequency;// 频次
    public String units;// 单位
    public String dosageUnits;// 剂量单位
    /**
     * itemNo is a string too, so sorting items by it compares text: "10" sorts before "9" unless
     * the value is parsed.
     */
    private String itemNo;// 序号

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAdministration() {
        return administration;
    }

    public void setAdministration(String administration) {
        this.administration = administration;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public String getDrugSpec() {
        return drugSpec;
    }

    public void setDrugSpec(String drugSpec) {
        this.drugSpec = drugSpec;
    }

    public String getDrugCode() {
        return drugCode;
    }

    public void setDrugCode(String drugCode) {
        this.drugCode = drugCode;
    }

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public String getDosageUnits() {
        return dosageUnits;
    }

    public void setDosageUnits(String dosageUnits) {
        this.dosageUnits = dosageUnits;
    }

    public String getItemNo() {
        return itemNo;
    }

    public void setItemNo(String itemNo) {
        this.itemNo = itemNo;
    }
}
