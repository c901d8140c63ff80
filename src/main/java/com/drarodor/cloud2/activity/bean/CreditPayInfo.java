/*
 * Holds the enrolment state for credit or social insurance card payment: a status code, credit
 * limit, card number, a Y/N usability flag and a signing link. It is Serializable so the whole
 * object can be passed between screens. No field is parsed or checked, so callers decide what each
 * code means.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 信用付/社保卡支付开通信息，由fastjson解析(210101)，通过"creditPayInfo"在Intent中传递
 */
public class CreditPayInfo implements Serializable {
    /**
     * Keep at 1L; a different value makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Kept as a string code; nothing here rejects values outside the four expected, so branching
     * on it needs a default case.
     */
    private String status;// 状态 "0".."3"
    private String creditLimit;// 信用额度
    private String medicalInsuranceNum;// 社保卡号
    /**
     * A string, not a boolean: test with "Y".equals(...) so a null value counts as not usable
     * instead of throwing.
     */
    private String canUseXYPay;// 是否可用信用付 "Y"/"N"
    /**
     * Stored as given with no validation; it is null until set.
     */
    private String bindSignUrl;// 绑卡签约地址

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreditLimit() {
        return creditLimit;
    }

    public void setCreditLimit(String creditLimit) {
        this.creditLimit = creditLimit;
    }

    public String getMedicalInsuranceNum() {
        return medicalInsuranceNum;
    }

    public void setMedicalInsuranceNum(String medicalInsuranceNum) {
        this.medicalInsuranceNum = medicalInsuranceNum;
    }

    public String getCanUseXYPay() {
        return canUseXYPay;
    }

    public void setCanUseXYPay(String canUseXYPay) {
        this.canUseXYPay = canUseXYPay;
    }

    public String getBindSignUrl() {
        return bindSignUrl;
    }

    public void setBindSignUrl(String bindSignUrl) {
        this.bindSignUrl = bindSignUrl;
    }
}
