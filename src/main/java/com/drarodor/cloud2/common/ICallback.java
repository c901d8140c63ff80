/*
 * Callback with a single no-argument run method.
 */
package com.drarodor.cloud2.common;

/**
 * 接口回调
 */
public interface ICallback {

    public void run();
}
