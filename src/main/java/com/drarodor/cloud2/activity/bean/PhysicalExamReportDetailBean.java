/*
 * Holds one physical exam report as it is passed between Android components: basic information
 * rows with their summary and doctor, the report id, the conclusion and suggestion, and two lists
 * of per-project results. writeToParcel flattens the object, and CREATOR rebuilds it through the
 * Parcel constructor, so both must handle the same fields in the same order. The setters replace
 * whole lists. The getters return the held list itself, so any change a caller makes to a returned
 * list shows in this bean.
 */
package com.drarodor.cloud2.activity.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PhysicalExamReportDetailBean implements Parcelable{
    /**
     * Starts as an empty list so that a bean made with the no-argument constructor can be iterated
     * or written without a null check, until a setter or the Parcel constructor replaces it.
     */
    private List<PhysicalExamReportBasicDataBean> basicList = new ArrayList<>();//基本信息列表
    private String basicSummary;
    private String basicDoctor;
    private String reportId;
    private String conclusion;
    private String suggest;

    /**
     * aList and bList hold the same element type, and nothing here checks which list an item is
     * put in.
     */
    private List<PhysicalExamReportDetailListBean> aList = new ArrayList<>();//异常结果，单独一项
    private List<PhysicalExamReportDetailListBean> bList = new ArrayList<>();//其他检查结果



    public PhysicalExamReportDetailBean() {
    }

    /**
     * Rebuilds a bean from a Parcel written by writeToParcel, reading the three typed lists
     * through the element CREATORs and the five strings between them. Reordering any read here
     * without the same change in writeToParcel shifts every later field.
     */
    protected PhysicalExamReportDetailBean(Parcel in) {
        basicList = in.createTypedArrayList(PhysicalExamReportBasicDataBean.CREATOR);
        basicSummary = in.readString();
        basicDoctor = in.readString();
        reportId = in.readString();
        conclusion = in.readString();
        suggest = in.readString();
        aList = in.createTypedArrayList(PhysicalExamReportDetailListBean.CREATOR);
        bList = in.createTypedArrayList(PhysicalExamReportDetailListBean.CREATOR);
    }

    /**
     * Lets Parcel-based APIs create this type; newArray only allocates an array of the given size
     * filled with nulls.
     */
    public static final Creator<PhysicalExamReportDetailBean> CREATOR = new Creator<PhysicalExamReportDetailBean>() {
        @Override
        public PhysicalExamReportDetailBean createFromParcel(Parcel in) {
            return new PhysicalExamReportDetailBean(in);
        }

        @Override
        public PhysicalExamReportDetailBean[] newArray(int size) {
            return new PhysicalExamReportDetailBean[size];
        }
    };

    public List<PhysicalExamReportDetailListBean> getaList() {
        return aList;
    }

    public void setaList(List<PhysicalExamReportDetailListBean> aList) {
        this.aList = aList;
    }

    public List<PhysicalExamReportDetailListBean> getbList() {
        return bList;
    }

    public void setbList(List<PhysicalExamReportDetailListBean> bList) {
        this.bList = bList;
    }

    public String getConclusion() {
        return conclusion;
    }

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public String getBasicDoctor() {
        return basicDoctor;
    }

    public void setBasicDoctor(String basicDoctor) {
        this.basicDoctor = basicDoctor;
    }

    public List<PhysicalExamReportBasicDataBean> getBasicList() {
        return basicList;
    }

    public void setBasicList(List<PhysicalExamReportBasicDataBean> basicList) {
        this.basicList = basicList;
    }

    public String getBasicSummary() {
        return basicSummary;
    }

    public void setBasicSummary(String basicSummary) {
        this.basicSummary = basicSummary;
    }

    /**
     * Returns 0, declaring no special objects such as file descriptors in the flattened content.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes basicList, then the five strings, then aList and bList, matching the Parcel
     * constructor's read order. writeTypedList flattens each element through its own
     * writeToParcel, so the element types must pair with the CREATOR used when reading.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(basicList);
        dest.writeString(basicSummary);
        dest.writeString(basicDoctor);
        dest.writeString(reportId);
        dest.writeString(conclusion);
        dest.writeString(suggest);
        dest.writeTypedList(aList);
        dest.writeTypedList(bList);
    }
}
