/*
 * Runs one service call through DataExchangeUtil.getDataIgnoreType on a background thread and
 * hands the JSON response text to a listener. The parameter string is first converted by
 * JsonUtil.convertJsonObj. Arguments go to execute as service, method, parameter JSON and type,
 * and doInBackground reads them back by position. Delivery, the single-use listener and
 * cancellation work as in the GET and POST tasks.
 */
package com.drarodor.cloud2.common;

import android.os.AsyncTask;

import org.json.JSONObject;

public class AsyncTaskSoap extends AsyncTask<String, Void, String>
{
    /**
     * Static, so setLog turns on send logging for every instance, and nothing here turns it back
     * off.
     */
    private static boolean bLog = false;

    public static void setLog()
    {
        bLog = true;
    }

    private onDataRecvListener oLsner = null;
    private int iRequestCode = 0;
    private boolean bRunning = false;

    @Override
    protected String doInBackground(String... arg0)
    {
        bRunning = true;

        String strRecv = null;
        String service = arg0[0];
        String method = arg0[1];
        String paramJSON = arg0[2];
        String type = arg0[3];

        if (bLog)
        {
            LogUtil.i("doInBackground:send:" + service + "====" + method + "====" + paramJSON);
        }
        if (bRunning == true)
        {
            JSONObject retJSON = DataExchangeUtil.getDataIgnoreType(type, service, method, JsonUtil.convertJsonObj(paramJSON));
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
                    // The listener gets null when no JSON came back, so it must handle a null
                    // string; the reference is then cleared so it is called at most once.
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

    public void startAsyncTask(String service, String method, String paramJSON,
                               String type, onDataRecvListener lsner, int iCode)
    {
        oLsner = lsner;
        iRequestCode = iCode;
        execute(new String[] { service, method, paramJSON, type });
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

    public boolean isRunning()
    {
        return bRunning;
    }

    public interface onDataRecvListener
    {
        public void onDataRecv(String strData, int iReqCode);
    }
}
