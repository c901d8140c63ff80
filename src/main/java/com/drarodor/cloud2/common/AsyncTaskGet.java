/*
 * Performs one GET request on a background thread and hands the response text to a listener.
 * startAsyncTask stores the listener and request code, then executes with the HospitalConfig base
 * URL, the sub-URL and a parameter string. onPostExecute passes the result to the listener once
 * and then clears it; the result is null when no JSON came back. cancelAsyncTask clears the
 * listener under the same lock, so a late result is dropped.
 */
package com.drarodor.cloud2.common;

import android.os.AsyncTask;

import com.drarodor.cloud2.config.HospitalConfig;

import org.json.JSONObject;

public class AsyncTaskGet extends AsyncTask<String, Void, String>
{
	private static boolean bLog = false;

	public static void setLog()
	{
		bLog = true;
	}

	private final static String url = HospitalConfig.getGetUrl();
	private onDataRecvListenerGet oLsner = null;
	private int iRequestCode = 0;
	private boolean bRunning = false;

	@Override
	protected String doInBackground(String... arg0)
	{
		bRunning = true;

		String strRecv = null;
		String url = arg0[0];
		String subUrl = arg0[1];
		String paramJSON = arg0[2];

		if (bRunning == true)
		{
			JSONObject retJSON = DataExchangeUtil.getDataOfGet(url, subUrl,
					paramJSON);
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

	public void startAsyncTask(String subUrl, String paramJSON,
			onDataRecvListenerGet lsner, int iCode)
	{
		oLsner = lsner;
		iRequestCode = iCode;
		// An AsyncTask executes only once, so every request needs a fresh instance.
		execute(new String[] { AsyncTaskGet.url, subUrl, paramJSON });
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

	public interface onDataRecvListenerGet
	{
		public void onDataRecv(String strData, int iReqCode);
	}

	/**
	 * Builds a query string "?k1=v1&k2=v2..." from alternating key/value pairs.
	 */
	public static String GetQueryUrl(String... strings)
	{
		String returnStr = "";
		// An odd count, or fewer than two strings, gives an empty string; ("a","1","b","2") gives
		// "?a=1&b=2", with nothing URL-encoded.
		if (strings.length / 2 > 0)
		{
			if (strings.length % 2 == 0)
			{
				returnStr += "?";
				returnStr += strings[0] + "=" + strings[1];
				for (int i = 1; i < strings.length / 2; i++)
				{
					returnStr += "&" + strings[i * 2] + "="
							+ strings[i * 2 + 1];
				}

			}

		}
		return returnStr;
	}
}
