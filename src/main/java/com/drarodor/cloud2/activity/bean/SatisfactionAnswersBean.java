/*
 * Holds one selectable answer as four private strings with plain accessors and no logic.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 满意度调查问题的可选答案
 */
public class SatisfactionAnswersBean {
    private String answerId;// 答案id
    private String content;// 答案内容
    /**
     * order is text, so sorting answers on it directly puts "10" before "2"; parse it to get
     * numeric order.
     */
    private String order;// 排序
    private String value;// 答案值

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
