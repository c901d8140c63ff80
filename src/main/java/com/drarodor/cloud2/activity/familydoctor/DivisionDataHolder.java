/*
 * Holds one shared list of DivisionBean for the process, created lazily on the first getInstance
 * call. getDivisionDatas returns the live list itself, and setDivisionBeanArrayList replaces its
 * contents in place, so earlier references see the new data. A null argument leaves the list
 * unchanged.
 */
package com.drarodor.cloud2.activity.familydoctor;

import com.drarodor.cloud2.activity.familydoctor.bean.DivisionBean;

import java.util.ArrayList;
import java.util.List;

public class DivisionDataHolder {
    private static DivisionDataHolder instance;
    private ArrayList<DivisionBean> divisionBeanArrayList = new ArrayList<>();

    public static DivisionDataHolder getInstance() {
        if (instance == null) {
            instance = new DivisionDataHolder();
        }
        return instance;
    }

    public ArrayList<DivisionBean> getDivisionDatas() {
        return divisionBeanArrayList;
    }

    public void setDivisionBeanArrayList(List<DivisionBean> tempList){
        if(null!=tempList){
            divisionBeanArrayList.clear();
            divisionBeanArrayList.addAll(tempList);
        }
    }
}
