/*
 * Hospital summary passed between Android components as a Parcelable. writeToParcel writes its
 * twelve string fields in a fixed order, and the Parcel constructor reads them back in that same
 * order. CREATOR lets the framework rebuild single objects and arrays, while the public no-arg
 * constructor plus setters builds instances directly.
 */
package com.drarodor.cloud2.activity.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HospitalBean implements Parcelable {
    private String hosId;           //医院id
    private String hosLevel;       // 医院等级
    private String distance;        //距离
    private String hosLevelCode;
    private String hosName;          // 医院名称
    private String aliasName;       //医院备注名
    private String hosImg;           // 医院大图
    private String hosPhoto;        //医院小图

    private String hosLevelName;    // 医院等级名字
    /**
     * Like isShow, this flag is a string rather than a boolean, so its value has to be compared as
     * text.
     */
    private String ifClick;        //是否可以点击

    public String getHosWeChatUrl() {
        return hosWeChatUrl;
    }

    public void setHosWeChatUrl(String hosWeChatUrl) {
        this.hosWeChatUrl = hosWeChatUrl;
    }

    private String hosWeChatUrl;//医院微信公众号

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    private String isShow;//医院是否展示


    public String getHosId() {
        return hosId;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }

    public String getHosLevel() {
        return hosLevel;
    }

    public void setHosLevel(String hosLevel) {
        this.hosLevel = hosLevel;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public String getHosImg() {
        return hosImg;
    }

    public void setHosImg(String hosImg) {
        this.hosImg = hosImg;
    }

    public String getHosLevelName() {
        return hosLevelName;
    }

    public void setHosLevelName(String hosLevelName) {
        this.hosLevelName = hosLevelName;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public String getIfClick() {
        return ifClick;
    }

    public void setIfClick(String ifClick) {
        this.ifClick = ifClick;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getHosLevelCode() {
        return hosLevelCode;
    }

    public void setHosLevelCode(String hosLevelCode) {
        this.hosLevelCode = hosLevelCode;
    }

    public String getHosPhoto() {
        return hosPhoto;
    }

    public void setHosPhoto(String hosPhoto) {
        this.hosPhoto = hosPhoto;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the field declarations, with hosLevelName third, and must
        // match the reads in the Parcel constructor exactly. Every field is a string, so a swap
        // would not throw; it would put, say, the level name into hosLevel.
        dest.writeString(this.hosId);
        dest.writeString(this.hosLevel);
        dest.writeString(this.hosLevelName);
        dest.writeString(this.hosName);
        dest.writeString(this.hosImg);
        dest.writeString(this.aliasName);
        dest.writeString(this.ifClick);
        dest.writeString(this.hosLevelCode);
        dest.writeString(this.hosPhoto);
        dest.writeString(this.distance);
        // A new field must be added at the same position here and in the Parcel constructor, or
        // every later read shifts by one.
        dest.writeString(this.hosWeChatUrl);
        dest.writeString(this.isShow);

    }

    public HospitalBean() {
    }

    protected HospitalBean(Parcel in) {
        this.hosId = in.readString();
        this.hosLevel = in.readString();
        this.hosLevelName = in.readString();
        this.hosName = in.readString();
        this.hosImg = in.readString();
        this.aliasName = in.readString();
        this.ifClick = in.readString();
        this.hosLevelCode = in.readString();
        this.hosPhoto = in.readString();
        this.distance = in.readString();
        this.hosWeChatUrl = in.readString();
        this.isShow = in.readString();

    }

    /**
     * The framework looks up this static CREATOR field by name to unparcel HospitalBean objects;
     * newArray only allocates an array of nulls for the framework to fill.
     */
    public static final Parcelable.Creator<HospitalBean> CREATOR = new Parcelable.Creator<HospitalBean>() {
        @Override
        public HospitalBean createFromParcel(Parcel source) {
            return new HospitalBean(source);
        }

        @Override
        public HospitalBean[] newArray(int size) {
            return new HospitalBean[size];
        }
    };
}
