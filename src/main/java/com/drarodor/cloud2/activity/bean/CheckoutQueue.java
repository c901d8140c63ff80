/*
 * Holds the state of a discharge settlement queue for one patient: building, number taken, number
 * now called, people waiting, notices, stay type and dates. All values are strings and it is
 * Serializable, so an instance can be stored and read back as a whole.
 */
package com.drarodor.cloud2.activity.bean;

import java.io.Serializable;

/**
 * 出院结算排队，按日期缓存在ACache中
 */
public class CheckoutQueue implements Serializable {
    /**
     * Any object saved earlier stays readable only while this stays 1L and the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String building;// 楼栋
    /**
     * Kept as a string; computing with it, for example "5" waiting means five ahead, needs
     * Integer.parseInt, which throws on null or non-digit text.
     */
    private String waitingNum;// 等待人数
    private String queueNum;// 取到的号
    /**
     * Separate from checkOutDate; nothing here keeps the two equal, so a saved queue can be
     * checked against today by comparing this value.
     */
    private String currentDate;// 当前日期
    private String patName;// 患者姓名
    /**
     * Compare with queueNum after parsing: current "12" and taken "15" leave three numbers to go;
     * as strings, "9" compares greater than "15".
     */
    private String curNum;// 当前叫号
    private String attention;// 取号须知
    private String inHosType;// 住院类型
    private String checkOutDate;// 取号日期

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getWaitingNum() {
        return waitingNum;
    }

    public void setWaitingNum(String waitingNum) {
        this.waitingNum = waitingNum;
    }

    public String getQueueNum() {
        return queueNum;
    }

    public void setQueueNum(String queueNum) {
        this.queueNum = queueNum;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public String getPatName() {
        return patName;
    }

    public void setPatName(String patName) {
        this.patName = patName;
    }

    public String getCurNum() {
        return curNum;
    }

    public void setCurNum(String curNum) {
        this.curNum = curNum;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public String getInHosType() {
        return inHosType;
    }

    public void setInHosType(String inHosType) {
        this.inHosType = inHosType;
    }

    public String getCheckOutDate() {
        return checkOutDate;
    }

    public void setCheckOutDate(String checkOutDate) {
        this.checkOutDate = checkOutDate;
    }
}
