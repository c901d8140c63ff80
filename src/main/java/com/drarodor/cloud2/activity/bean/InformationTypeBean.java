/*
 * One help-question category: an id and a name, both Strings stored and returned as given.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 帮助问题分类
 */
public class InformationTypeBean {
    private String typeId;// 分类id
    private String typeName;// 分类名称

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
