/*
 * Serializable holder for a chosen service package together with its team and hospital, so the
 * whole selection can travel between screens as one Intent extra. It only stores values through
 * getter and setter pairs and does no checking, so each field stays null, 0 or 0.0 until a caller
 * sets it.
 */
package com.drarodor.cloud2.activity.familydoctor.bean;

import java.io.Serializable;

/**
 * 签约的套餐和团队信息，通过"comboAndTeamInfo"在Intent中传递
 */
public class ComboAndTeamInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps instances written by one build readable by another as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * An int that defaults to 0 when never set, so an unset id looks the same as an id of 0.
     */
    private int comboId;// 套餐id
    private String comboName;// 套餐名称
    private String comboProfile;// 套餐简介
    private String teamId;// 团队id
    private String teamName;// 团队名称
    /**
     * Held as a double, so fee arithmetic and equality checks are subject to binary floating-point
     * rounding.
     */
    private double comboFee;// 套餐费用(年费)
    private String hosId;// 医院id

    public int getComboId() {
        return comboId;
    }

    public void setComboId(int comboId) {
        this.comboId = comboId;
    }

    public String getComboName() {
        return comboName;
    }

    public void setComboName(String comboName) {
        this.comboName = comboName;
    }

    public String getComboProfile() {
        return comboProfile;
    }

    public void setComboProfile(String comboProfile) {
        this.comboProfile = comboProfile;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public double getComboFee() {
        return comboFee;
    }

    public void setComboFee(double comboFee) {
        this.comboFee = comboFee;
    }

    public String getHosId() {
        return hosId;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }
}
