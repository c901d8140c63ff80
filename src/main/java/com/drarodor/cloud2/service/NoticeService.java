/*
 * Background service that, every 30 minutes while running, checks whether the stored login token
 * has expired and, if it has, logs in again with the stored credentials. The timer task starts a
 * separate thread for the network call, and that thread writes the new token, timeout and connTime
 * back into SaveDataGlobal.
 */
package com.drarodor.cloud2.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.drarodor.cloud2.activity.multiregion.GetLatestTokenUtils;
import com.drarodor.cloud2.common.Base64Util;
import com.drarodor.cloud2.common.DataExchangeUtil;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.MD5;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class NoticeService extends Service {

	/**
	 * 30 minutes in milliseconds (1,800,000); it serves as both the first delay and the period, so
	 * no check runs when the service starts.
	 */
	private final long iSpanTime = 30 * (60 * 1000);

	private final Timer timerObj = new Timer();

	private final TimerTask timerTaskObj = new TimerTask() {
		public void run() {
			if(GetLatestTokenUtils.ifTokenExpire()){
				new Thread(){
					@Override
					public void run() {
						JSONObject params = new JSONObject();
						// The token is cleared before the request, so while the request runs, or
						// if it fails, the stored token stays empty.
						SaveDataGlobal.putString("token", "");
						try{
							params.put("authCode", SaveDataGlobal.getString("sysCode", null));
							// The stored password is hashed with MD5 twice and then
							// Base64-encoded.
							params.put("password", Base64Util.encode(MD5.getMD5(MD5.getMD5(SaveDataGlobal.getString("authPsw", null)))));
							JSONObject data = DataExchangeUtil.getDataOfPost("100102", params.toString(), "");
							JSONObject jsonObj = JsonUtil.getJsonObj(data, "data");
							String token = JsonUtil.getStr(jsonObj, "token");
							String timeOut = JsonUtil.getStr(jsonObj, "timeout");
							String connTime = JsonUtil.getStr(jsonObj, "connTime");
							SaveDataGlobal.putString("token", token);
							SaveDataGlobal.putString("timeout", timeOut);
							SaveDataGlobal.putString("connTime", connTime);
						}catch(Exception e){
							LogUtil.e(e.getMessage());
						}
					}
				}.start();
			}
		}
	};

	public NoticeService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start this service, not bind to it.
		return null;
	}

	private Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		this.context = getApplicationContext();
		timerObj.schedule(timerTaskObj, iSpanTime, iSpanTime);
	}

	@Override
	public void onDestroy() {
		// Cancelling the timer stops any further checks once the service is destroyed.
		timerObj.cancel();
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
}
