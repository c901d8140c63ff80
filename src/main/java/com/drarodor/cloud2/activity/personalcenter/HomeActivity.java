/*
 * Home menu with three buttons, each of which stores its entry point under "whereFrom" in
 * SaveDataGlobal before opening its section. updateToNext requests a parameter list and shows a
 * cancellable progress dialog while it waits. oLsner2 then clears RCApplication.isGetParams and
 * stores each list entry through putParams, keyed by paramCode and hosId. Pressing back asks for
 * confirmation; confirming clears cached data, saves the exit time, drops the token, finishes
 * every activity and ends the process.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.multiregion.AreaHosAutoHomeActivity;
import com.drarodor.cloud2.activity.multiregion.HealthManagerActivity;
import com.drarodor.cloud2.activity.multiregion.PublicHealthActivity;
import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.common.AppManager;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity {
	
	private Button btn_medical_service,btn_public_health,btn_myhealth;
	
	/**
	 * Request code that ties the parameter request to its reply in oLsner2.
	 */
	private static final int GET_PARAMS = 1;
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	
	private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
		
		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			
			JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
			// The dialog is dismissed for every reply, including failed or unparsable ones.
			processObj.dismissDialog();
			if (iCode == GET_PARAMS) {
				if (jsonObj != null
						&& "0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					
					// The flag is cleared as soon as a reply with code "0" arrives, before the
					// list is read.
					RCApplication.isGetParams = false;
					
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					if (data != null) {
						JSONArray array = JsonUtil.convertJsonArry(data, "list");
						// A missing or empty list leaves the stored parameters unchanged.
						if (array != null && array.length() > 0){
							try{
								int len = array.length();
								for (int i = 0; i < len; i++) {
									JSONObject obj = array.getJSONObject(i);
									String paramCode = JsonUtil.getStr(obj,"paramCode");
									String paramValue = JsonUtil.getStr(obj,"paramValue");
									String hosid = JsonUtil.getStr(obj,"hosId");
									// Each entry is stored by its code, hospital id and value, one
									// call per list item.
									putParams(paramCode,hosid,paramValue);
								}
								
							}catch(Exception e){
								// Any exception stops the loop; entries already stored stay in
								// place.
								return;
							}
						}
					}
				}
			}
		}
	};
	
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		public void onCancelled() {
			// Cancelling the dialog also cancels the pending parameter request.
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		initViews();
		homeActivityInit();
	}
	

	private void initViews() {
		
		btn_medical_service = (Button)findViewById(R.id.btn_medical_service);
		btn_public_health = (Button)findViewById(R.id.btn_public_health);
		btn_myhealth = (Button)findViewById(R.id.btn_myhealth);
		
		btn_medical_service.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,AreaHosAutoHomeActivity.class);
				
				// The destination screen reads "whereFrom" to know which entry point was used; the
				// buttons differ only in this value and their target.
				SaveDataGlobal.putString("whereFrom", "area");
				
				startActivity(intent);
			}
		});
		
		btn_public_health.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,PublicHealthActivity.class);
				
				SaveDataGlobal.putString("whereFrom", "publicHealth");
				
				startActivity(intent);
			}
		});
		
		btn_myhealth.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,HealthManagerActivity.class);
				
				SaveDataGlobal.putString("whereFrom", "myhealth");
				
				startActivity(intent);
			}
		});
	}
	
	

	@Override
	public void updateToNext() {
		
		
		// Refreshing parameters is triggered through this override rather than from onCreate.
		getParams_2();
	}
	
	private void getParams_2() {
		// Without a network this shows a toast and returns before any dialog or request is
		// started.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		
		JSONObject json = new JSONObject();
		try {
			// sysCode defaults to null when none is saved; a failure here is only logged, and the
			// request is still sent.
			json.put("sysCode", SaveDataGlobal.getString("sysCode", null));
			
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		processObj.showDialog(HomeActivity.this, "正在查询中...", cLsner);
		// The request is sent with a null token.
		sockMngObj2.startAsyncTask("10010701", json.toString(), null, oLsner2,
				GET_PARAMS);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Only the first key-down of a back press opens the dialog, not auto-repeats.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			
			ShowDlgAction.showInfoDialogOfCustom(HomeActivity.this, "提示 ",
					"你确定要退出应用吗?", "取消", "确定",
					cancel, dialogButtonClickListener);
			// Returning true consumes the key, so the activity is not closed until exit is
			// confirmed.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * "取消" only closes the dialog.
	 */
	private final View.OnClickListener cancel = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
		}
	};
	

	private final View.OnClickListener dialogButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// Clears in-memory and cached parameter data before the app exits.
			RamDataGrobal.clearJsonObj();
			SaveDataGlobal.clearParamCache();
			
			SaveDataGlobal.putBoolean("isFirst", false);
			// Saves the exit time as a millisecond string and sets the stored token to null, so
			// the next start has no token.
			SaveDataGlobal.putString("exitTime", String.valueOf(System.currentTimeMillis()));
			SaveDataGlobal.putString("token", null);
			
			HomeActivity.this.finish();
			// Every tracked activity is finished before System.exit ends the process.
			AppManager.getAppManager().finishAllActivity();
			System.exit(0);
		}
	};


}
