/*
 * Holds a person linked to the account, with private fields reached only through getters and
 * setters. The phone and idCard values are stored exactly as passed, with no format checks. Unset
 * String fields read as null.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 就诊人(关联人)
 */
public class RelativePersonBean {
    /**
     * id is an int, so an unset id reads as 0, while the separate String patienId reads as null;
     * nothing here keeps the two in step.
     */
    private int id;// 就诊人id(patienId)
    private String truename;// 姓名
    private String phone;// 手机号
    private String idCard;// 身份证号
    private String relationship;// 关系
    private String patienId;// 就诊人id

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getPatienId() {
        return patienId;
    }

    public void setPatienId(String patienId) {
        this.patienId = patienId;
    }
}
