/*
 * Shows the number-calling usage notice and lets the user accept or decline it. onCreate wires the
 * buttons and WebView, reads the title from the launching intent, then posts one asynchronous
 * request through sockMngObj2 tagged with GET_WARMREMIND. The oLsner2 callback renders the
 * returned content as HTML in the WebView, shows a placeholder, or shows a dialog when the code is
 * not a success. Agreeing opens MyCallNumberActivity with the same title; declining or the
 * title-bar back button just finish.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.json.JSONObject;

/**
 * 页面功能，叫号使用须知
 */
public class MyCallNumberNoticeActivity extends BaseActivity {

	/**
	 * 页面WebView控件
	 */
	private WebView web_check_appointment_notice;

	/**
	 * Read once when the activity instance is created, so a hospital chosen later is not seen
	 * until the activity is recreated; it is sent as hosId in the notice request.
	 */
	private String hosId = SaveDataGlobal.getString("hosId", ""); // 当前选择的医院

	// 网页编码格式
	static final String encoding = "utf-8";
	// Content-Type
	static final String mimeType = "text/html";
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	private String title;
	// 不同意按钮
	private Button btn_not_agree;
	// 同意按钮
	private Button btn_agree;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_appointment_notice);

		setTitle("使用须知");
		// initView must run before getNotice, because the response callback loads content into the
		// WebView that initView looks up.
		initView();
		initData();
		getNotice();
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			// The title comes from the caller's "activityTitle" extra; it is passed on to
			// MyCallNumberActivity when the user agrees.
			title = intent.getStringExtra("activityTitle");
		}
	}

	/**
	 * 初始化控件、按钮事件及WebView设置
	 */
	private void initView() {

		web_check_appointment_notice = (WebView) this
				.findViewById(R.id.web_check_appointment_notice);

		btn_not_agree = (Button) findViewById(R.id.btn_not_agree);
		btn_agree = (Button) findViewById(R.id.btn_agree);

		btn_not_agree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		btn_agree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						MyCallNumberNoticeActivity.this,
						MyCallNumberActivity.class);

				intent.putExtra("activityTitle", title);
				startActivity(intent);

				// Finishing here removes the notice from the back stack, so going back from
				// MyCallNumberActivity does not show it again.
				finish();
			}
		});
		web_check_appointment_notice.setVerticalScrollBarEnabled(false);

		WebSettings webSettings = web_check_appointment_notice.getSettings();

		webSettings.setJavaScriptEnabled(true);// 支持使用js

		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// WebView是否支持使用JavaScript打开新窗口，默认为false。

		// Together with overview mode, the wide viewport fits the loaded page to the screen width.
		webSettings.setUseWideViewPort(true);
		// 缩放至屏幕的大小
		webSettings.setLoadWithOverviewMode(true);
		// 单列显示内容
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		iv_backtitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	// 获取须知
	private void getNotice() {
		// Without a network the request is skipped and the WebView stays empty; the user only sees
		// the toast.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}

		final JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("mapType", "1");
			paramJSON.put("typeFlag", "27");
			paramJSON.put("hosId", hosId);
			// GET_WARMREMIND is passed as the request code and comes back as iCode, which the
			// listener checks before using the response.
			sockMngObj2.startAsyncTask("10040401", paramJSON
					.toString(), SaveDataGlobal.getString("token", null),
					oLsner2, GET_WARMREMIND);
		} catch (Exception e) {
			// JSON or task-start failures are only logged; no dialog or placeholder is shown.
			LogUtil.e(e.getMessage());
		}
	}

	/** 获取须知 */
	private final static int GET_WARMREMIND = 6;

	AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {

		@Override
		public void onDataRecv(String paramJSON, int iCode) {
			JSONObject jsonObj = JsonUtil.convertJsonObj(paramJSON);
			processObj.dismissDialog();
			// Responses carrying another request code, or whose body converts to a null object,
			// are ignored.
			if (iCode == GET_WARMREMIND && null != jsonObj) {
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {// 成功时返回code是0
					// 获取到data
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					// A success without a data object returns silently and leaves the WebView
					// blank.
					if (null == data) {
						return;
					}
					// 获取须知内容
					String info = JsonUtil.getStr(data, "content");
					// An empty content field shows the placeholder text instead of a blank page;
					// either way the string is loaded as UTF-8 HTML with a null base URL.
					if (StringUtil.isNotEmpty(info)) {
						web_check_appointment_notice.loadDataWithBaseURL(null,
								info, mimeType, encoding, null);
					} else {
						web_check_appointment_notice.loadDataWithBaseURL(null,
								"暂无", mimeType, encoding, null);
					}
				} else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
					getCaptcha();
				} else {
					// For any other code, the server's messageOut text is shown, or a fixed retry
					// message when that text is empty.
					String message = JsonUtil.getStr(jsonObj, "messageOut");
					if (StringUtil.isNotEmpty(message)) {
						alertMyDialog(message);
					} else {
						alertMyDialog("网络不稳定，请稍后重试！");
					}
				}
			}
		}
	};
}
