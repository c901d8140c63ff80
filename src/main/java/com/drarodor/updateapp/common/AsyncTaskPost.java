/*
 * Runs one POST request off the main thread: startAsyncTask stores the callback and request code,
 * then executes with function code, JSON params and token. doInBackground calls
 * DataExchangeUtil.getDataOfPost and returns the reply as text, or null. onPostExecute passes that
 * text and the request code to the listener at most once. An AsyncTask instance can run only once,
 * so each request needs a new instance, and cancelAsyncTask clears the listener under the same
 * lock, so a cancelled request gets no callback.
 */
package com.drarodor.updateapp.common;

import android.os.AsyncTask;

import com.drarodor.updateapp.util.DataExchangeUtil;
import com.drarodor.cloud2.common.LogUtil;

import org.json.JSONObject;

public class AsyncTaskPost extends AsyncTask<String, Void, String> {
    /**
     * Static, so setLog turns logging on for every instance, and nothing here turns it off.
     */
    private static boolean bLog = false;
    // 异步请求句柄改变消息通知
    private onDataRecvListener2 oLsner = null;
    // 异步请求请求码
    private int iRequestCode = 0;
    // 异步请求是否正在运行
    private boolean bRunning = false;

    public static void setLog() {
        bLog = true;
    }

    @Override
    protected String doInBackground(String... params) {
        bRunning = true;
        // The order matches the execute call in startAsyncTask: function code, JSON params, token.
        String funcode = params[0];
        String paramJson = params[1];
        String token = params[2];
        String strRecv = null;
        if (bLog) {
            LogUtil.i("doInBackground:send:" + funcode + "====" + paramJson);
        }
        // A cancel that clears the flag after it was set skips the network call.
        if (bRunning) {
            JSONObject retJSON = DataExchangeUtil.getDataOfPost(funcode, paramJson, token);
            // A null reply reaches the listener as a null string.
            if (retJSON != null)
                strRecv = retJSON.toString();
        }
        bRunning = false;
        return strRecv;
    }

    @Override
    protected void onPostExecute(String paramJSON) {
        try {
            // Shares the lock with cancelAsyncTask; the listener is cleared after the call so it
            // fires at most once, and any exception it throws is logged.
            synchronized (this) {
                if (oLsner != null) {
                    oLsner.onDataRecv(paramJSON, iRequestCode);
                    oLsner = null;
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    /**
     * 启动异步任务
     *
     * @param lsner 回调接口
     * @param iCode 请求码
     */
    public void startAsyncTask(String Funcode, String paramsJson, String token, onDataRecvListener2 lsner, int iCode) {
        if (bLog) {
            LogUtil.i("asyncTaskSocket:startAsyncTask");
        }
        // Listener and code are stored before execute, because execute starts the background work.
        oLsner = lsner;
        iRequestCode = iCode;
        execute(Funcode, paramsJson, token);
    }

    /**
     * 取消异步任务
     */
    public void cancelAsyncTask(boolean bSock) {
        if (bLog) {
            LogUtil.i("asyncTaskSocket:cancelAsyncTask");
        }
        synchronized (this) {
            oLsner = null;
            bRunning = false;
        }

        super.cancel(bSock);
    }

    public boolean isRunning() {
        return bRunning;
    }

    /**
     * 异步消息回调接口
     */
    public static interface onDataRecvListener2 {
        public void onDataRecv(String jsonStr, int iCode);
    }
}
