/*
 * Holds one car park's occupancy figures; each getter returns whatever its setter last stored,
 * with no checks or conversion.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 停车场车位
 */
public class GarageBean {
    private String id;
    private String garageName;// 停车场名称(floorName)
    /**
     * Remaining and total counts are both text, so working out used spaces (for example 200 total
     * minus 80 left gives 120) needs both parsed as numbers first.
     */
    private String garageNum;// 剩余车位(leftNum)
    private String updateTime;// 更新时间
    private String totalNum;// 总车位

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGarageName() {
        return garageName;
    }

    public void setGarageName(String garageName) {
        this.garageName = garageName;
    }

    public String getGarageNum() {
        return garageNum;
    }

    public void setGarageNum(String garageNum) {
        this.garageNum = garageNum;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }
}
