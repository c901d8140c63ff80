/*
 * Callback with two no-argument methods, one for each direction of switch; implementers must
 * supply both.
 */
package com.drarodor.cloud2.activity.bean;

/**
 * 应用前后台切换监听
 */
public interface OnAppStatusListener {

    void onFront();

    void onBack();
}
