/*
 * Holds one item of a check-up package: a sequence number, item code and name, and clinical
 * meaning text, all nullable strings with no validation.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 体检套餐项目
 */
public class PhysicalDetailBean {
    /**
     * num is a string, so sorting items by it is textual unless parsed: "10" comes before "9".
     */
    private String num;// 序号
    private String itemCode;// 项目编码
    private String itemName;// 项目名称
    private String clinical;// 临床意义

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getClinical() {
        return clinical;
    }

    public void setClinical(String clinical) {
        this.clinical = clinical;
    }
}
