/*
 * Holds one administrative division parsed by fastjson, plus a local selected flag for marking the
 * chosen row.
 */
package com.drarodor.cloud2.activity.familydoctor.bean;

/**
 * 行政区划，由fastjson解析(300111)
 */
public class DivisionBean {
    private String divisionCode;// 区划编码
    private String divisionName;// 区划名称
    /**
     * Defaults to false and is set only by the code that handles the selection.
     */
    private boolean selected;// 是否选中

    public String getDivisionCode() {
        return divisionCode;
    }

    public void setDivisionCode(String divisionCode) {
        this.divisionCode = divisionCode;
    }

    public String getDivisionName() {
        return divisionName;
    }

    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
