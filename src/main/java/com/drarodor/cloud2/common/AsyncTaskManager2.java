/*
 * Keeps at most one task per channel (POST, quick-pay POST, GET): each start call cancels that
 * channel's previous task before creating and starting a new one. The overload taking askSource
 * routes to the quick-pay task when askSource equals Constant.URL_ASK_SOURCE.ASK_SOURCE_QUICK_PAY
 * and to the ordinary POST task otherwise. When its required arguments are empty, it logs and
 * returns without sending a request.
 */
package com.drarodor.cloud2.common;

import android.text.TextUtils;

import com.drarodor.cloud2.quickpay.netWork.AsyncTaskPostQuickPay;
import com.drarodor.cloud2.utils.DTLog;

public class AsyncTaskManager2
{
    private AsyncTaskPost sockObj = null;
    private AsyncTaskPostQuickPay sockObjQuickPay = null;//快付接口
    private AsyncTaskGet sockObjGet = null;

    /**
     * Unlike the default branch of the routed overload, this one starts the request even when
     * funcode, paramJson or token is empty.
     */
    public void startAsyncTask(String funcode, String paramJson,String token,
                               AsyncTaskPost.onDataRecvListener2 oDRLsner, int iCode)
    {
        if (sockObj != null)
        {
            // Cancelling clears the old task's listener, so a response still in flight is
            // discarded instead of reaching the caller with an outdated request code.
            sockObj.cancelAsyncTask(true);
            sockObj = null;
        }
        sockObj = null;
        sockObj = new AsyncTaskPost();
        sockObj.startAsyncTask(funcode, paramJson, token, oDRLsner, iCode);
    }

    //如果快付接口需要加入
    public void startAsyncTask(int askSource,String askUrl,String arg,
                               String funcode, String paramJson,String token,
                               AsyncTaskPost.onDataRecvListener2 oDRLsner, int iCode)
    {
        //0：默认产生 PHS接口 ， 1：快付接口
        switch(askSource){
            case Constant.URL_ASK_SOURCE.ASK_SOURCE_QUICK_PAY:
                // Only askUrl and arg are checked here; funcode, paramJson and token are not used
                // on the quick-pay path.
                if(TextUtils.isEmpty(askUrl) || TextUtils.isEmpty(arg)) {
                    DTLog.e("快付接口","参数输入不符合规定");
                    return;
                }
                if (sockObjQuickPay != null)
                {
                    sockObjQuickPay.cancelAsyncTask(true);
                    sockObjQuickPay = null;
                }
                sockObjQuickPay = null;
                sockObjQuickPay = new AsyncTaskPostQuickPay();
                sockObjQuickPay.startAsyncTask(askUrl, arg, oDRLsner, iCode);
                break;
            default:
                if(TextUtils.isEmpty(funcode) || TextUtils.isEmpty(paramJson) || TextUtils.isEmpty(token)) {
                    DTLog.e("PHS接口","参数输入不符合规定");
                    return;
                }
                if (sockObj != null)
                {
                    sockObj.cancelAsyncTask(true);
                    sockObj = null;
                }
                sockObj = null;
                sockObj = new AsyncTaskPost();
                sockObj.startAsyncTask(funcode, paramJson, token, oDRLsner, iCode);
                break;
        }
    }

    /**
     * Only the ordinary POST task is cancelled; a quick-pay task started through the other
     * overload keeps running.
     */
    public void cancelAsyncTask()
    {
        if (sockObj != null)
        {
            sockObj.cancelAsyncTask(true);
            sockObj = null;
        }
    }

    public boolean isRunning()
    {
        // True only while doInBackground runs, so this is false before the task starts and while
        // its listener is being called.
        if (sockObj != null)
        {
            return sockObj.isRunning();
        }
        return false;
    }


    public void startAsyncTaskGet(String strUrl, String paramJson,
                                  AsyncTaskGet.onDataRecvListenerGet oDRLsner, int iCode)
    {
        if (sockObjGet != null)
        {
            sockObjGet.cancelAsyncTask(true);
            sockObjGet = null;
        }
        sockObjGet = null;
        sockObjGet = new AsyncTaskGet();
        sockObjGet.startAsyncTask(strUrl, paramJson, oDRLsner, iCode);

    }


    public void cancelAsyncTaskGet()
    {
        if (sockObjGet != null)
        {
            sockObjGet.cancelAsyncTask(true);
            sockObjGet = null;
        }
    }

    public boolean isRunningGet()
    {
        if (sockObjGet != null)
        {
            return sockObjGet.isRunning();
        }
        return false;
    }
}
