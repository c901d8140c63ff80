/*
 * Groups the schedule entries of one category, pairing the category name, category code and a
 * doctor id with a list of ScheduleInfo2 entries. The class implements Serializable, so
 * serializing an instance also serializes schemeList and each element in it. That requires
 * ScheduleInfo2 to be serializable too.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;
import java.util.List;

public class ScheduleInfoExpand implements Serializable {

    private String categorName;// 字符串 分类名称
    private String categorCode;// 字符串 分类ID
    private String docId;
    private List<ScheduleInfo2> schemeList; // 数组 排班信息

    public String getCategorName() {
        return categorName;
    }

    public void setCategorName(String categorName) {
        this.categorName = categorName;
    }

    public List<ScheduleInfo2> getSchemeList() {
        return schemeList;
    }

    public void setSchemeList(List<ScheduleInfo2> listSchedule) {
        this.schemeList = listSchedule;
    }

    public String getCategorCode() {
        return categorCode;
    }

    public void setCategorCode(String categorCode) {
        this.categorCode = categorCode;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }


    /**
     * Labels categorCode as categor and schemeList as listSchedule, so log lines use those keys
     * rather than the field names.
     */
    @Override
    public String toString() {
        return "ScheduleInfoExpand{" +
                "categorName='" + categorName + '\'' +
                ", categor='" + categorCode + '\'' +
                ", docId='" + docId + '\'' +
                ", listSchedule=" + schemeList +
                '}';
    }
}
