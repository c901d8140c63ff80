/*
 * Runs one POST call through DataExchangeUtil.getDataOfPost on a background thread and hands the
 * response as JSON text to a listener. startAsyncTask stores the listener and request code, then
 * executes with funcode, parameter JSON and token in that order, and doInBackground reads them
 * back by position. onPostExecute delivers the text once and clears the listener; the text is null
 * when no JSON came back. cancelAsyncTask clears the listener under the same lock.
 */
package com.drarodor.cloud2.common;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

public class AsyncTaskPost extends AsyncTask<String, Void, String>
{
    private static boolean bLog = false;

    public static void setLog()
    {
        bLog = true;
    }

    private onDataRecvListener2 oLsner = null;
    private int iRequestCode = 0;
    private boolean bRunning = false;

    @Override
    protected String doInBackground(String... arg0)
    {
        bRunning = true;

        String strRecv = null;
        String funcode = arg0[0];
        String paramJson = arg0[1];
        String token = arg0[2];
        if (bRunning == true)
        {
            long searTime = System.currentTimeMillis();
            JSONObject retJSON = DataExchangeUtil.getDataOfPost(funcode,
                    paramJson, token);
            // Elapsed time in milliseconds is logged under the tag phs_ for every call, whether or
            // not setLog was used.
            Log.d("phs_", funcode+"接口用时："+(System.currentTimeMillis()-searTime)+"ms");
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
            // Exceptions thrown by the listener end here and are only logged.
            LogUtil.e(e.toString());
        }
    }

    public void startAsyncTask(String funcode, String paramJson,String token,
                               onDataRecvListener2 lsner, int iCode)
    {
        oLsner = lsner;
        iRequestCode = iCode;
        execute(new String[] { funcode, paramJson,token });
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

    public interface onDataRecvListener2
    {
        public void onDataRecv(String strData, int iReqCode);
    }
}
