/*
 * Shows the credit medical care agreement. On create it requests the agreement HTML through
 * sockMngObj2, and when the reply's code is "0" it renders data.content in the WebView. A progress
 * dialog stays up while the request runs: oLsner dismisses it when the reply arrives, and cLsner
 * cancels the task and dismisses it if the user cancels the dialog. Agreeing opens
 * CreditContractActivity and closes this screen; refusing, the title back button or the hardware
 * back key only finish it. onPause and onResume pass the activity lifecycle on to the WebView.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditSeekingAgreementActivity extends BaseActivity{
	private WebView web_register_notice;
	private ProgressBar processBar;
	private Button btn_not_agree;
	private Button btn_agree;
	
	/**
	 * 获取须知
	 */
	private static final int GET_USER_CONSENT = 1;
	
	/**
	 * Holds the modal progress dialog, which getUserConsent shows and which oLsner (on reply) or
	 * cLsner (on cancel) dismisses.
	 */
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	/**
	 * Runs the network request; GET_USER_CONSENT is passed as the request tag, and oLsner acts
	 * only when iCode matches it.
	 */
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_notice_update);
		web_register_notice = (WebView) findViewById(R.id.web_register_notice);
		processBar = (ProgressBar) findViewById(R.id.progress);
		btn_not_agree = (Button) findViewById(R.id.btn_not_agree);
		btn_agree = (Button) findViewById(R.id.btn_agree);
		
		setTitle("信用就医协议");
		btn_not_agree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_agree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the agreeing path moves on to the contract screen, and finish() takes this
				// page off the back stack so Back from the contract does not return here.
				Intent intent = new Intent(CreditSeekingAgreementActivity.this, CreditContractActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		web_register_notice.setVerticalScrollBarEnabled(false);
		WebSettings webSettings = web_register_notice.getSettings();
		// JavaScript is enabled so scripts in the returned HTML can run, and wide viewport plus
		// overview mode scale the page to the screen width.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		
		// The request is sent only after the WebView settings are applied, because the reply loads
		// content into this WebView.
		getUserConsent();

		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		iv_backtitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
	
	private void getUserConsent() {
		// With no network the method returns before showing the dialog, so no task starts and the
		// page stays blank.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		try {
			JSONObject paramJSON = new JSONObject();
			paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
			paramJSON.put("typeFlag", "16");
			processObj.showDialog(this, "获取协议中...", cLsner);
			sockMngObj2.startAsyncTask("10040401",
					paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner, GET_USER_CONSENT);
		} catch (JSONException err) {
		}
	}
	
	private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			// The dialog is dismissed before the code check, so it closes on success and on every
			// error branch alike.
			final JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
			processObj.dismissDialog();
			if (iCode == GET_USER_CONSENT) {
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					if (data != null) {
						String content = JsonUtil.getStr(data, "content");
						// Empty content leaves the WebView unloaded and shows no message.
						if (StringUtil.isNotEmpty(content)) {
							// The base URL and history URL are null, so the HTML is loaded from
							// the string rather than fetched.
							web_register_notice.loadDataWithBaseURL(null, content, "text/html", "utf-8",
									null);
							// Links tapped in the agreement open inside this WebView rather than
							// an external browser, because shouldOverrideUrlLoading loads them
							// itself and returns true.
							web_register_notice.setWebViewClient(new WebViewClient() {

								@Override
								public boolean shouldOverrideUrlLoading(WebView view, String url) {
									view.loadUrl(url);
									return true;
								}
							});
							web_register_notice.setWebChromeClient(new WebChromeClient() {
								@Override
								public void onProgressChanged(WebView view, int newProgress) {
									// The bar tracks page loading and is hidden at 100; nothing
									// here makes it visible again.
									processBar.setProgress(newProgress);
									if (newProgress == 100) {
										processBar.setVisibility(View.GONE);
									}
								}
							});
						}
					}
				} else {
					// Code "501" calls getCaptcha instead of showing an error; any other non-zero
					// code shows messageOut, or a generic retry message when messageOut is empty.
					if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
						getCaptcha();
					} else {
						String message = JsonUtil.getStr(jsonObj, "messageOut");
						if (StringUtil.isNotEmpty(message)) {
							alertMyDialog(message);
						} else {
							alertMyDialog("网络不稳定，请稍后重试！");
						}
					}
				}
			}
		}
	};

	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			// Cancelling the dialog also stops the pending request before the dialog is dismissed.
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key event finishes the activity; repeats from a held key fall
		// through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// WebView.onPause is looked up by name and invoked reflectively; any exception, such
			// as the method not being found, is printed and ignored so the lifecycle continues.
			web_register_notice.getClass().getMethod("onPause").invoke(web_register_notice, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Mirrors onPause, resuming the WebView when the activity returns to the foreground.
			web_register_notice.getClass().getMethod("onResume").invoke(web_register_notice, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
