/*
 * Holds one entry of an examination appointment list: id, name, time and half-day code, all
 * strings. It is Serializable so the list can be passed as a serialized object between screens.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 检查预约列表项，由fastjson解析(102601 examAppointmentList)，通过"checkList"在Intent中传递
 */
public class CheckReserveBean implements Serializable {
    /**
     * Changing this breaks deserialization of any instance written with the old value.
     */
    private static final long serialVersionUID = 1L;

    private String examAppointmentId;// 检查预约id
    private String examName;// 检查名称
    private String examTime;// 检查时间
    /**
     * The value is not checked, so anything other than "1" or "2", including null, passes through
     * and the display code must handle it.
     */
    private String ampm;// "1"上午 "2"下午

    public String getExamAppointmentId() {
        return examAppointmentId;
    }

    public void setExamAppointmentId(String examAppointmentId) {
        this.examAppointmentId = examAppointmentId;
    }

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public String getExamTime() {
        return examTime;
    }

    public void setExamTime(String examTime) {
        this.examTime = examTime;
    }

    public String getAmpm() {
        return ampm;
    }

    public void setAmpm(String ampm) {
        this.ampm = ampm;
    }
}
