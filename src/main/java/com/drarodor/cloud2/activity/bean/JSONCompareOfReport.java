/*
 * Wraps one JSONObject so a list of grouped reports can be sorted. Each comparison reads the
 * repDate key of both wrapped objects through JsonUtil.getStr, so json must be set on every
 * element before sorting.
 */
package com.drarodor.cloud2.activity.bean;

import com.drarodor.cloud2.common.JsonUtil;

import org.json.JSONObject;

/**
 * 按日期分组的报告，用于排序。json为{"repDate":..., "sublist":[...]}
 */
public class JSONCompareOfReport implements Comparable<JSONCompareOfReport> {
    private JSONObject json;// 按日期分组的报告

    public JSONObject getJson() {
        return json;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    /**
     * 按repDate(yyyyMMdd)倒序排列，日期近的在前
     */
    @Override
    public int compareTo(JSONCompareOfReport another) {
        String repDate = JsonUtil.getStr(json, "repDate");
        String anotherRepDate = JsonUtil.getStr(another.getJson(), "repDate");
        // Comparing the other date against this one reverses the natural order: with "1" here and
        // "2" there, "2".compareTo("1") is positive, so this element sorts later.
        return anotherRepDate.compareTo(repDate);
    }
}
