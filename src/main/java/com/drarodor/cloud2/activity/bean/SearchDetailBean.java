/*
 * Describes one search condition: a name, a type, a display label and the list of HosDetailBean
 * values attached to it, each behind a plain getter and setter.
 */
package com.drarodor.cloud2.activity.bean;

import java.util.List;

/**
 * 医院检索条件
 */
public class SearchDetailBean {
    private String attributeName;// 属性名
    private String attributeType;// 属性类型
    private String displayName;// 显示名称
    private List<HosDetailBean> listAttr;// 属性值列表

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAttributeType() {
        return attributeType;
    }

    public void setAttributeType(String attributeType) {
        this.attributeType = attributeType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Hands back the same list object that was set, so changes the caller makes are seen by every
     * holder of this bean; the result is null if the list was never set.
     */
    public List<HosDetailBean> getListAttr() {
        return listAttr;
    }

    public void setListAttr(List<HosDetailBean> listAttr) {
        this.listAttr = listAttr;
    }
}
