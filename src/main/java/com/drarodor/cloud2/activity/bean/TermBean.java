/*
 * Holds one dictionary entry as four private strings with plain accessors; code and meaning are
 * stored side by side and never derived from each other.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 字典项
 */
public class TermBean {
    private String id;// 分组id
    private String code;// 编码
    private String meaning;// 含义
    /**
     * inputCode is a separate string; nothing here derives it from meaning.
     */
    private String inputCode;// 输入码

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public String getInputCode() {
        return inputCode;
    }

    public void setInputCode(String inputCode) {
        this.inputCode = inputCode;
    }
}
