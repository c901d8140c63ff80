/*
 * Holds one past-history entry as a record id, a code and a display name, all nullable strings
 * passed through unchanged.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 健康管理首页的既往史条目
 */
public class PastHistoryListInfo {
    /**
     * No equals or hashCode is defined, so two instances with the same id are still distinct
     * objects in sets and maps.
     */
    private String id;// 记录id
    private String pastHistoryCode;// 既往史编码
    private String pastHistoryName;// 既往史名称

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPastHistoryCode() {
        return pastHistoryCode;
    }

    public void setPastHistoryCode(String pastHistoryCode) {
        this.pastHistoryCode = pastHistoryCode;
    }

    public String getPastHistoryName() {
        return pastHistoryName;
    }

    public void setPastHistoryName(String pastHistoryName) {
        this.pastHistoryName = pastHistoryName;
    }
}
