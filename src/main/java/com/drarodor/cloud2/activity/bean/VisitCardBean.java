/*
 * Represents one hospital visit card, with its card type and number, flags, owner, hospital and
 * device fields. It can be built three ways: empty, from a server JSONObject through JsonUtil, or
 * from a Parcel written by writeToParcel, which CREATOR uses when Android rebuilds the object. The
 * Parcel constructor and writeToParcel must keep the eleven fields in the same order, with the int
 * id second.
 */
package com.drarodor.cloud2.activity.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.drarodor.cloud2.common.JsonUtil;

import org.json.JSONObject;

/**
 * 就诊卡实体类
 */
public class VisitCardBean implements Parcelable {
    /**
     * appImei and cardNum start as empty strings only for beans made by the no-argument
     * constructor; the JSON and Parcel constructors overwrite them with whatever they read.
     */
    private String appImei = ""; // 手机串号
    private int id;// 自增长id
    private String cardTypeName;// 卡类型中文名称
    private String cardType;// 卡类型编码
    private String cardNum = ""; // 卡号
    /**
     * defaultFlag and commonFlag are stored as strings, so their values must be compared as
     * strings rather than as booleans.
     */
    private String defaultFlag; // 是否为首选就诊卡
    private String psnId;// 当前login人的ID
    private String hosId; // 医院编码
    private String hosName;// 医院名称
    private String sysCode;
    private String commonFlag; // 是否常用就诊卡

    public VisitCardBean() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. id is read with readInt
     * between strings, so moving it on only one side would misread every field after it.
     */
    protected VisitCardBean(Parcel in) {
        appImei = in.readString();
        id = in.readInt();
        cardTypeName = in.readString();
        cardType = in.readString();
        cardNum = in.readString();
        defaultFlag = in.readString();
        psnId = in.readString();
        hosId = in.readString();
        hosName = in.readString();
        sysCode = in.readString();
        commonFlag = in.readString();
    }

    public static final Creator<VisitCardBean> CREATOR = new Creator<VisitCardBean>() {
        @Override
        public VisitCardBean createFromParcel(Parcel in) {
            return new VisitCardBean(in);
        }

        @Override
        public VisitCardBean[] newArray(int size) {
            return new VisitCardBean[size];
        }
    };

    /**
     * Maps JSON keys onto fields. The key cardNumber fills cardNum, and every other key has the
     * same name as its field. What a missing key yields depends on JsonUtil.getInt and
     * JsonUtil.getStr.
     */
    public VisitCardBean(JSONObject o) {

        id = JsonUtil.getInt(o, "id");
        cardNum = JsonUtil.getStr(o, "cardNumber");
        cardType = JsonUtil.getStr(o, "cardType");
        defaultFlag = JsonUtil.getStr(o, "defaultFlag");
        cardTypeName = JsonUtil.getStr(o, "cardTypeName");
        appImei = JsonUtil.getStr(o, "appImei");
        psnId = JsonUtil.getStr(o, "psnId");
        hosId = JsonUtil.getStr(o, "hosId");
        hosName = JsonUtil.getStr(o, "hosName");
        sysCode = JsonUtil.getStr(o, "sysCode");
        commonFlag = JsonUtil.getStr(o, "commonFlag");
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCardTypeName() {
        return cardTypeName;
    }

    public void setCardTypeName(String cardTypeName) {
        this.cardTypeName = cardTypeName;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getAppImei() {
        return appImei;
    }

    public void setAppImei(String appImei) {
        this.appImei = appImei;
    }

    public String getDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(String defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public String getPsnId() {
        return psnId;
    }

    public void setPsnId(String psnId) {
        this.psnId = psnId;
    }

    public String getSysCode() {
        return sysCode;
    }

    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public String getHosId() {
        return hosId;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }

    public String getCommonFlag() {
        return commonFlag;
    }

    public void setCommonFlag(String commonFlag) {
        this.commonFlag = commonFlag;
    }

    /**
     * Prints commonFlag before sysCode; this order is only for display and has no tie to the
     * Parcel order.
     */
    @Override
    public String toString() {
        return "VisitCardBean [appImei=" + appImei + ", id=" + id + ", cardTypeName=" + cardTypeName + ", cardType=" + cardType
                + ", cardNum=" + cardNum + ", defaultFlag=" + defaultFlag + ", psnId=" + psnId + ", hosId=" + hosId + ", hosName=" + hosName
                + ", commonFlag=" + commonFlag + ", sysCode=" + sysCode + "]";
    }

    /**
     * Returns 0, declaring no special objects such as file descriptors in the flattened content.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all eleven fields with no null markers of its own; Parcel.writeString accepts null,
     * and readString on the reading side returns it as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appImei);
        dest.writeInt(id);
        dest.writeString(cardTypeName);
        dest.writeString(cardType);
        dest.writeString(cardNum);
        dest.writeString(defaultFlag);
        dest.writeString(psnId);
        dest.writeString(hosId);
        dest.writeString(hosName);
        dest.writeString(sysCode);
        dest.writeString(commonFlag);
    }
}
