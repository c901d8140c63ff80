/*
 * Serializable holder for a family-doctor team, filled by fastjson through its setters and passed
 * whole as an Intent extra. Its ids are Strings, the same type as teamId and hosId in
 * ComboAndTeamInfo, so those values can be copied across without conversion.
 */
package com.drarodor.cloud2.activity.familydoctor.bean;

import java.io.Serializable;

/**
 * 家庭医生团队，由fastjson解析(120310/120318/120321)，通过"groupInfo"在Intent中传递
 */
public class GroupBean implements Serializable {
    /**
     * The fixed serialVersionUID keeps serialized instances compatible across builds while the
     * field set is unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A String id, so compare ids with equals rather than ==.
     */
    private String teamId;// 团队id
    private String teamName;// 团队名称
    private String teamProfile;// 团队简介
    private String teamItem;// 团队图片
    private String hosId;// 医院id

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

    public String getTeamProfile() {
        return teamProfile;
    }

    public void setTeamProfile(String teamProfile) {
        this.teamProfile = teamProfile;
    }

    public String getTeamItem() {
        return teamItem;
    }

    public void setTeamItem(String teamItem) {
        this.teamItem = teamItem;
    }

    public String getHosId() {
        return hosId;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }
}
