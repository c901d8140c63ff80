/*
 * Holds one result row of a check-up report, with two groups of fields: item and result, and
 * itemName, itemVal, normalVal, itemUnits and flag. Nothing ties the groups together and the class
 * does not enforce which group is set, so either may be null. It is Parcelable: writeToParcel
 * writes all seven strings in a fixed order, the Parcel constructor reads them back in the same
 * order, and CREATOR rebuilds instances.
 */
package com.drarodor.cloud2.activity.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 体检报告检查结果明细，随报告以Parcelable传递
 */
public class PhysicalExamReportDetailItemListBean implements Parcelable {
    private String item;// 项目(aList)
    private String result;// 结论(aList)
    private String itemName;// 项目名称(bList)
    private String itemVal;// 结果(bList)
    private String normalVal;// 参考值(bList)
    private String itemUnits;// 单位(bList)
    private String flag;// 结果标志(bList)

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemVal() {
        return itemVal;
    }

    public void setItemVal(String itemVal) {
        this.itemVal = itemVal;
    }

    public String getNormalVal() {
        return normalVal;
    }

    public void setNormalVal(String normalVal) {
        this.normalVal = normalVal;
    }

    public String getItemUnits() {
        return itemUnits;
    }

    public void setItemUnits(String itemUnits) {
        this.itemUnits = itemUnits;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public PhysicalExamReportDetailItemListBean() {
    }

    /**
     * The seven reads mirror writeToParcel one for one; a new field must be added at the same
     * position in both places, or every later field shifts into the wrong slot.
     */
    protected PhysicalExamReportDetailItemListBean(Parcel in) {
        item = in.readString();
        result = in.readString();
        itemName = in.readString();
        itemVal = in.readString();
        normalVal = in.readString();
        itemUnits = in.readString();
        flag = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel's writeString and readString carry null as well as text, so unset fields survive
        // the round trip as null.
        dest.writeString(item);
        dest.writeString(result);
        dest.writeString(itemName);
        dest.writeString(itemVal);
        dest.writeString(normalVal);
        dest.writeString(itemUnits);
        dest.writeString(flag);
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors, which is true here since only
        // strings are written.
        return 0;
    }

    public static final Creator<PhysicalExamReportDetailItemListBean> CREATOR = new Creator<PhysicalExamReportDetailItemListBean>() {
        @Override
        public PhysicalExamReportDetailItemListBean createFromParcel(Parcel in) {
            return new PhysicalExamReportDetailItemListBean(in);
        }

        @Override
        public PhysicalExamReportDetailItemListBean[] newArray(int size) {
            return new PhysicalExamReportDetailItemListBean[size];
        }
    };
}
