package com.drarodor.cloud2.activity.bean;

/**
 * 住院日清单费用类别
 */
public class DailyExpenseFatherBean {
    /**
     * Holds one expense category for the daily list: the category name and its total as strings,
     * with no link kept to the item lines under it.
     */
    private String category;// 费用类别
    private String categoryCost;// 类别费用

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryCost() {
        return categoryCost;
    }

    public void setCategoryCost(String categoryCost) {
        this.categoryCost = categoryCost;
    }
}
