package com.drarodor.cloud2.quickpay.netWork;

import android.os.AsyncTask;

import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.DataExchangeUtil;
import com.drarodor.cloud2.common.LogUtil;

import org.json.JSONObject;

/**
 * 在后台发送一个快付宝接口请求，把应答JSON文本（无应答时为null）连同请求码交给回调。
 */
public class AsyncTaskPostQuickPay extends AsyncTask<String, Void, String>
{
    private AsyncTaskPost.onDataRecvListener2 oLsner = null;
    private int iRequestCode = 0;
    private boolean bRunning = false;

    @Override
    protected String doInBackground(String... arg0)
    {
        bRunning = true;

        String strRecv = null;
        String askUrl = arg0[0];
        String arg = arg0[1];
        if (bRunning == true)
        {
            JSONObject retJSON = DataExchangeUtil.getDataOfPostQuickPay(askUrl, arg);
            if (retJSON != null)
                strRecv = retJSON.toString();
        }

        bRunning = false;
        return strRecv;
    }

    @Override
    protected void onPostExecute(String paramJSON)
    {
        try
        {
            synchronized (this)
            {
                if (oLsner != null)
                {
                    oLsner.onDataRecv(paramJSON, iRequestCode);
                    oLsner = null;
                }
            }
        }
        catch (Exception e)
        {
            LogUtil.e(e.toString());
        }
    }

    public void startAsyncTask(String askUrl, String arg,
                               AsyncTaskPost.onDataRecvListener2 lsner, int iCode)
    {
        oLsner = lsner;
        iRequestCode = iCode;
        execute(new String[] { askUrl, arg });
    }

    public void cancelAsyncTask(boolean b)
    {
        synchronized (this)
        {
            oLsner = null;
            bRunning = false;
        }
        super.cancel(b);
    }
}
