/*
 * Holds one name/value pair from a check-up report and makes it Parcelable so it can cross Android
 * component boundaries. writeToParcel writes itemName then itemValue, the Parcel constructor reads
 * them back in that same order, and CREATOR is the factory Android uses to rebuild instances.
 */
package com.drarodor.cloud2.activity.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 体检报告基础数据(身高、体重、血压)，随报告以Parcelable传递
 */
public class PhysicalExamReportBasicDataBean implements Parcelable {
    private String itemName;// 项目名称
    private String itemValue;// 项目值

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemValue() {
        return itemValue;
    }

    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }

    public PhysicalExamReportBasicDataBean() {
    }

    /**
     * Reads must follow the write order in writeToParcel exactly; swapping them would put the
     * value into itemName and the name into itemValue.
     */
    protected PhysicalExamReportBasicDataBean(Parcel in) {
        itemName = in.readString();
        itemValue = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemName);
        dest.writeString(itemValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhysicalExamReportBasicDataBean> CREATOR = new Creator<PhysicalExamReportBasicDataBean>() {
        @Override
        public PhysicalExamReportBasicDataBean createFromParcel(Parcel in) {
            return new PhysicalExamReportBasicDataBean(in);
        }

        @Override
        public PhysicalExamReportBasicDataBean[] newArray(int size) {
            return new PhysicalExamReportBasicDataBean[size];
        }
    };
}
