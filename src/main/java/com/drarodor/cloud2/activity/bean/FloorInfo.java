/*
 * Describes one hospital floor: its number, floor details, departments on it and a floor image
 * location, all stored as unchecked strings.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 医院楼层
 */
public class FloorInfo {
    private String floorNum;// 楼层号
    /**
     * Spelled foorInfo as it stands, with matching getFoorInfo and setFoorInfo, so the bean
     * property name is "foorInfo".
     */
    private String foorInfo;// 楼层信息
    private String layerInfo;// 楼层科室分布
    /**
     * Stored as given; loading the image is left to the reader.
     */
    private String floorUrl;// 楼层图片地址

    public String getFloorNum() {
        return floorNum;
    }

    public void setFloorNum(String floorNum) {
        this.floorNum = floorNum;
    }

    public String getFoorInfo() {
        return foorInfo;
    }

    public void setFoorInfo(String foorInfo) {
        this.foorInfo = foorInfo;
    }

    public String getLayerInfo() {
        return layerInfo;
    }

    public void setLayerInfo(String layerInfo) {
        this.layerInfo = layerInfo;
    }

    public String getFloorUrl() {
        return floorUrl;
    }

    public void setFloorUrl(String floorUrl) {
        this.floorUrl = floorUrl;
    }
}
