/*
 * Holds at most one AsyncTaskPost: starting a request first cancels and drops the previous one,
 * and cancelAsyncTask does the same without starting another.
 */
package com.drarodor.updateapp.common;

/**
 * 升级请求的异步任务管理：同一时间只保留一个任务，发起新请求时取消上一个（被取消的任务不再回调）。
 */
public class AsyncTaskManager2 {
    /**
     * The current task; null before the first start and after a cancel.
     */
    private AsyncTaskPost sockObj = null;

    public void startAsyncTask(String funcode, String paramJson, String token,
                               AsyncTaskPost.onDataRecvListener2 oDRLsner, int iCode) {
        if (sockObj != null) {
            sockObj.cancelAsyncTask(true);
            sockObj = null;
        }
        sockObj = new AsyncTaskPost();
        // The listener and iCode go to the new task only, so replies are tied to the newest
        // request.
        sockObj.startAsyncTask(funcode, paramJson, token, oDRLsner, iCode);
    }

    public void cancelAsyncTask() {
        if (sockObj != null) {
            sockObj.cancelAsyncTask(true);
            sockObj = null;
        }
    }
}
