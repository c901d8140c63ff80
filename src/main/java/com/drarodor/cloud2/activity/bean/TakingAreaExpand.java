/*
 * Pairs a pickup-location string with the list of CostBean entries for it; the list is stored and
 * returned by reference and is null until set.
 */
package com.drarodor.cloud2.activity.bean;

import java.util.List;

/**
 * 按取药地点分组的费用
 */
public class TakingAreaExpand {
    private String takingArea;// 取药地点
    private List<CostBean> listCost;// 费用明细

    public String getTakingArea() {
        return takingArea;
    }

    public void setTakingArea(String takingArea) {
        this.takingArea = takingArea;
    }

    public List<CostBean> getListCost() {
        return listCost;
    }

    public void setListCost(List<CostBean> listCost) {
        this.listCost = listCost;
    }
}
