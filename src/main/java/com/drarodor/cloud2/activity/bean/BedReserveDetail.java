/*
 * Holds one bed reservation's details: date, department name and phone, reservation phone and
 * content, all as unchecked strings. It implements Serializable so a whole instance can be written
 * out and read back as one object, for example as an extra passed between screens.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 床位预约详情，由fastjson解析(102705)，通过"bedDetail"在Intent中传递
 */
public class BedReserveDetail implements Serializable {
    /**
     * Fixed at 1L; if it changes, instances serialized under the old value fail to deserialize, so
     * it should stay put while the field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private String appointmentDate;// 预约日期
    private String deptName;// 科室名称
    private String deptPhone;// 科室电话
    private String appointmentPhone;// 预约电话
    private String appointmentContent;// 预约内容

    public String getAppointmentDate() {
        return appointmentDate;
    }

    public void setAppointmentDate(String appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDeptPhone() {
        return deptPhone;
    }

    public void setDeptPhone(String deptPhone) {
        this.deptPhone = deptPhone;
    }

    public String getAppointmentPhone() {
        return appointmentPhone;
    }

    public void setAppointmentPhone(String appointmentPhone) {
        this.appointmentPhone = appointmentPhone;
    }

    public String getAppointmentContent() {
        return appointmentContent;
    }

    public void setAppointmentContent(String appointmentContent) {
        this.appointmentContent = appointmentContent;
    }
}
