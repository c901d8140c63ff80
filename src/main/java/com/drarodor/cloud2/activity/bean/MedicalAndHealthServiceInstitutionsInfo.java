/*
 * Listing record for one medical or health service institution: id, name, photo, phone, address,
 * opening hours, map type, coordinates and straight-line distance. Every value is a String that
 * the accessors pass through unchanged.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 医疗卫生服务机构
 */
public class MedicalAndHealthServiceInstitutionsInfo {
    private String hosId;// 机构id
    private String hosName;// 机构名称
    private String hosPhoto;// 机构图片
    private String tel;// 电话
    private String address;// 地址
    private String workTime;// 工作时间
    /**
     * The map type travels with the coordinates because the same numbers can point to different
     * places under different coordinate systems; nothing here converts between them.
     */
    private String mapType;// 地图类型
    /**
     * Longitude and latitude are text, so they must be parsed to numbers before placing a marker
     * or measuring distance.
     */
    private String longitude;// 经度
    private String latitude;// 纬度
    /**
     * The distance is kept as given, with no computation from the coordinates, so it can differ
     * from a value calculated locally; sorting by it needs a numeric parse, or "10.5" comes before
     * "9.2".
     */
    private String distance;// 直线距离(千米)

    public String getHosId() {
        return hosId;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public String getHosPhoto() {
        return hosPhoto;
    }

    public void setHosPhoto(String hosPhoto) {
        this.hosPhoto = hosPhoto;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public String getMapType() {
        return mapType;
    }

    public void setMapType(String mapType) {
        this.mapType = mapType;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
