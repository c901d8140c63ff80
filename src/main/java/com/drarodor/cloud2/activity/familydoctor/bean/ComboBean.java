/*
 * Holds one service package as fastjson builds it from a response through the setters, plus a
 * local selected flag for the screen that lists the packages. It is not Serializable, so it cannot
 * be put into an Intent as it is.
 */
package com.drarodor.cloud2.activity.familydoctor.bean;

/**
 * 签约套餐，由fastjson解析(120311)
 */
public class ComboBean {
    private int comboId;// 套餐id
    private String comboName;// 套餐名称
    private String detail;// 套餐详情
    private double yearCost;// 年费
    /**
     * Stays false after parsing unless the JSON happens to carry a matching key. It is meant for
     * the UI's own selection state.
     */
    private boolean selected;// 是否选中

    public int getComboId() {
        return comboId;
    }

    public void setComboId(int comboId) {
        this.comboId = comboId;
    }

    public String getComboName() {
        return comboName;
    }

    public void setComboName(String comboName) {
        this.comboName = comboName;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public double getYearCost() {
        return yearCost;
    }

    public void setYearCost(double yearCost) {
        this.yearCost = yearCost;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
