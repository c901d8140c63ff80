/*
 * Holds one allergy entry for a list: a record id plus an allergen name and code, all strings that
 * stay null until set, with plain get/set pairs and no checks on any value.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 健康管理首页的过敏史条目
 */
public class AllergicHistoryListInfo {
    private String id;// 记录id
    /**
     * Public, so code can read or write it directly as well as through the accessors below; both
     * reach the same field.
     */
    public String anaphylactogenName;// 过敏原名称
    private String anaphylactogenCode;// 过敏原编码

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAnaphylactogenName() {
        return anaphylactogenName;
    }

    public void setAnaphylactogenName(String anaphylactogenName) {
        this.anaphylactogenName = anaphylactogenName;
    }

    public String getAnaphylactogenCode() {
        return anaphylactogenCode;
    }

    public void setAnaphylactogenCode(String anaphylactogenCode) {
        this.anaphylactogenCode = anaphylactogenCode;
    }
}
