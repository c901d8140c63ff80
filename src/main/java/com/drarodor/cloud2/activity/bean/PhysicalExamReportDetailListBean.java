/*
 * Describes one examination project inside a report: its title, summary, reviewing doctor, a list
 * of detail items, and a list type. It is passed between components as a Parcelable. writeToParcel
 * and the Parcel constructor handle the five fields in one fixed order, and CREATOR links the two.
 */
package com.drarodor.cloud2.activity.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * B超，彩色多普勒超声等的那些检查
 */

public class PhysicalExamReportDetailListBean implements Parcelable{
    /**
     * listType is meant to hold one of these two values, but nothing here rejects other ints. A
     * new bean has listType 0, which equals LIST_A.
     */
    public static final int  LIST_A = 0;//只有标题，下面是孙结论，这里不显示这项内容
    public static final int LIST_B = 1 ;//一般的检查项目

    private String projectName;//title
    private String summary;//结论
    private String doctor;//复诊医生
    /**
     * Left null by the no-argument constructor; after a Parcel round trip it is a fresh ArrayList.
     */
    private List<PhysicalExamReportDetailItemListBean> itemList;

    public List<PhysicalExamReportDetailItemListBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<PhysicalExamReportDetailItemListBean> itemList) {
        this.itemList = itemList;
    }

    public String getDoctor() {
        return doctor;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }

    private int listType;//分类

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * itemList goes through writeList, which writes each element generically rather than as a
     * typed list, so the reader needs a class loader to rebuild the elements. listType is written
     * last and must also be read last in the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(projectName);
        dest.writeString(summary);
        dest.writeString(doctor);
        dest.writeList(itemList);
        dest.writeInt(listType);
    }


    public PhysicalExamReportDetailListBean() {

    }

    protected PhysicalExamReportDetailListBean(Parcel in) {
        projectName = in.readString();
        summary = in.readString();
        doctor = in.readString();
        // readList adds into an existing list, so one is created first; the item class's loader
        // lets the Parcel resolve the element class.
        itemList = new ArrayList<>();
        in.readList(itemList,PhysicalExamReportDetailItemListBean.class.getClassLoader());
        listType = in.readInt();
    }

    public static final Creator<PhysicalExamReportDetailListBean> CREATOR = new Creator<PhysicalExamReportDetailListBean>() {
        @Override
        public PhysicalExamReportDetailListBean createFromParcel(Parcel in) {
            return new PhysicalExamReportDetailListBean(in);
        }

        @Override
        public PhysicalExamReportDetailListBean[] newArray(int size) {
            return new PhysicalExamReportDetailListBean[size];
        }
    };
}
