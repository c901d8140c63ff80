/*
 * Stores checkout queue lists in the "checkout" disk cache, keyed by a date string, through one
 * shared instance created when the class loads.
 */
package com.drarodor.cloud2.activity.bean;

import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.utils.ACache;

import java.util.ArrayList;

public class CheckOutHodler {
    private  ACache mCache;

    public static CheckOutHodler getInstance(){
        return instance;
    }

    private static String CACHE_NAME = "checkout";
    /**
     * CACHE_NAME is declared above this line, so it is already set when this initializer runs the
     * constructor.
     */
    private static CheckOutHodler instance = new CheckOutHodler();

    public CheckOutHodler() {
        mCache = ACache.get(RCApplication.getContext(), CACHE_NAME);
    }

    public void cacheCheckoutInfo(String date,ArrayList<CheckoutQueue> list){
        mCache.put(date, list);
    }


    public ArrayList<CheckoutQueue> getCheckoutInfoFromCache(String date){
        Object o = mCache.getAsObject(date);
        // A date with no stored entry yields null rather than an empty list.
        if(o != null){
            return  (ArrayList<CheckoutQueue>) mCache.getAsObject(date);
        }

        return null;
    }
}
