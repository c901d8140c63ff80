/*
 * Keeps the first-level department list in memory and mirrors it to the "deptCache" disk cache
 * under key "301". getDeptInfoOf301 reloads the list from disk when a non-empty copy is stored,
 * and addDeptInfo fills one entry's sub-list and then writes the whole list back.
 */
package com.drarodor.cloud2.activity.bean;

import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.utils.ACache;

import java.util.ArrayList;

public class DeptInfoOf301Hodler {
    public ArrayList<OneLevelDeptInfoOf301>  getDeptInfoOf301(){
        // Whenever a non-empty list is stored, it overwrites what is in memory on every call, and
        // the caller gets the live field rather than a copy.
        ArrayList<OneLevelDeptInfoOf301> myDeptInfoOf301001s = getDeptInfoFromCache();
        if(myDeptInfoOf301001s != null && myDeptInfoOf301001s.size() != 0 ){
            setDeptInfoOf301(myDeptInfoOf301001s);
        }

        return deptInfoOf301;
    }

    private static String CACHE_NAME = "deptCache";
    private static DeptInfoOf301Hodler instance = new DeptInfoOf301Hodler();
    private static String CACHE_KEY = "301";
    public ArrayList<OneLevelDeptInfoOf301> deptInfoOf301 = new ArrayList<>();
    private  ACache mCache;

    public static DeptInfoOf301Hodler getInstance(){
        return instance;
    }

    public DeptInfoOf301Hodler() {
        mCache = ACache.get(RCApplication.getContext(), CACHE_NAME);
    }

    public  void setDeptInfoOf301(ArrayList<OneLevelDeptInfoOf301>  myDeptInfoOf301){
        if(myDeptInfoOf301 != null ){
            // The same list object is cleared and refilled rather than reassigned, so references
            // already handed out see the new contents; a null argument leaves it untouched.
            deptInfoOf301.clear();
            deptInfoOf301.addAll(myDeptInfoOf301);
        }
    }

    public void addDeptInfo(ArrayList<DeptInfoOf301> myDeptInfoOf301001, int currentIndex){
        if(myDeptInfoOf301001 == null || myDeptInfoOf301001.size() == 0) return;
        // currentIndex must lie inside the current list, or get throws IndexOutOfBoundsException.
        deptInfoOf301.get(currentIndex).setDeptlist(myDeptInfoOf301001);
        cacheDeptInfoToLocal();
    }

    //缓存科室数据到本地
    private void cacheDeptInfoToLocal(){
        mCache.put(CACHE_KEY, deptInfoOf301);
    }

    private   ArrayList<OneLevelDeptInfoOf301> getDeptInfoFromCache(){
        Object o = mCache.getAsObject( CACHE_KEY);
        if(o != null){
            return  (ArrayList<OneLevelDeptInfoOf301>) mCache.getAsObject( CACHE_KEY);
        }

        return null;
    }


}
