/*
 * Holds one entry as an id, a code and a name, all private strings with plain accessors that read
 * null until set.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 健康管理首页的慢病史条目
 */
public class SlowHistoryListInfo {
    private String id;// 记录id
    /**
     * Code and name are stored separately; setting one never updates the other.
     */
    private String slowHistoryCode;// 慢病编码
    private String slowHistoryName;// 慢病名称

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSlowHistoryCode() {
        return slowHistoryCode;
    }

    public void setSlowHistoryCode(String slowHistoryCode) {
        this.slowHistoryCode = slowHistoryCode;
    }

    public String getSlowHistoryName() {
        return slowHistoryName;
    }

    public void setSlowHistoryName(String slowHistoryName) {
        this.slowHistoryName = slowHistoryName;
    }
}
