/*
 * Holds one check-up package: code, name, target group, price, description, and three eligibility
 * fields for sex, marriage and pregnancy. All are strings stored and returned unchanged; the class
 * applies no filtering, so matching a package against a person's sex, marital or pregnancy status
 * is left to the caller, as is parsing price into a number.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 体检套餐
 */
public class PhysicalExaminationBean {
    private String packageCode;// 套餐编码
    private String packageName;// 套餐名称
    private String fitPeople;// 适用人群
    private String price;// 价格
    private String introduce;// 套餐介绍
    /**
     * sex, marriage and pregnant are free text here; the class fixes no allowed values.
     */
    private String sex;// 性别
    private String marriage;// 婚否
    private String pregnant;// 是否孕期

    public String getPackageCode() {
        return packageCode;
    }

    public void setPackageCode(String packageCode) {
        this.packageCode = packageCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getFitPeople() {
        return fitPeople;
    }

    public void setFitPeople(String fitPeople) {
        this.fitPeople = fitPeople;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMarriage() {
        return marriage;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public String getPregnant() {
        return pregnant;
    }

    public void setPregnant(String pregnant) {
        this.pregnant = pregnant;
    }
}
