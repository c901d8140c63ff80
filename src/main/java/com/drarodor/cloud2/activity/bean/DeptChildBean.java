/*
 * Holds a child department as id and name and implements Parcelable so lists of them can travel in
 * a Bundle or Intent. Writing goes through writeToParcel, and the CREATOR rebuilds objects through
 * the protected Parcel constructor; the two must handle the fields in the same order.
 */
package com.drarodor.cloud2.activity.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 区域医院的子科室，通过"AreaHosDeptList"以Parcelable列表传给科室搜索页
 */
public class DeptChildBean implements Parcelable {
    private String deptId;// 科室id
    private String deptName;// 科室名称

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    /**
     * The no-argument constructor leaves both fields null for code that fills them with setters.
     */
    public DeptChildBean() {
    }

    /**
     * Reads deptId then deptName, the same order writeToParcel writes them; swapping either side
     * would swap the two values after unparcelling.
     */
    protected DeptChildBean(Parcel in) {
        deptId = in.readString();
        deptName = in.readString();
    }

    /**
     * writeString accepts null, so an unset field round-trips as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deptId);
        dest.writeString(deptName);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this through reflection under the exact name CREATOR; renaming it or making it
     * non-static breaks unparcelling.
     */
    public static final Creator<DeptChildBean> CREATOR = new Creator<DeptChildBean>() {
        @Override
        public DeptChildBean createFromParcel(Parcel in) {
            return new DeptChildBean(in);
        }

        @Override
        public DeptChildBean[] newArray(int size) {
            return new DeptChildBean[size];
        }
    };
}
