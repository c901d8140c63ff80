/*
 * "More" screen with rows for about-us, terms of use and app update. On creation it requests the
 * terms record (service "10021901") and keeps its title and protocol link in fields; tapping the
 * terms row later opens FreeDiagnosisActivity with them. Tapping about-us requests service
 * "10040401" and opens DisclaimerActivity with the returned title and content. Both requests run
 * through sockMngObj2, share the progress dialog and come back to oLsner2, which branches on the
 * request code; cancelling the dialog cancels the running task.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.medicalwisdom.FreeDiagnosisActivity;
import com.drarodor.cloud2.common.AsyncTaskManager;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 更多页面
 * 
 */
public class MoreInfoActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * One progress dialog shared by both requests; it is shown before each task starts and
	 * dismissed when a response arrives or the user cancels.
	 */
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager sockMngObj = new AsyncTaskManager();
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
	// 关于我们
	private RelativeLayout img_about;
	// 使用条款
	private RelativeLayout img_duty;
	// 应用更新
	private RelativeLayout img_update;
	private String titleName;
	// 使用条款
	private String dutyProtocol;
	private String dutyTitle;
	private TextView tv_versionName;// 版本显示
	private TextView duty_text;
	private TextView tv_version;
	/**
	 * Request codes passed with each task and handed back to oLsner2 so the shared listener can
	 * tell the two responses apart.
	 */
	private final int GET_ABOUTUS = 0;
	private final int GET_DUTY_ANNOUNCEMENT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity);
		initView();
		setTitle("更多");
		getUserConsent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 关于我们
		case R.id.img_about:
			findAboutUs();
			break;
		// 使用条款
		case R.id.img_duty:
			showUserConsent();
			break;
		case R.id.img_update:
			updateApk(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void updateToNext() {

	}

	// 初始化控件
	public void initView() {
		img_about = (RelativeLayout) findViewById(R.id.img_about);
		img_duty = (RelativeLayout) findViewById(R.id.img_duty);
		img_update = (RelativeLayout) findViewById(R.id.img_update);
		tv_versionName = (TextView) findViewById(R.id.tv_versionName);
		duty_text = (TextView) findViewById(R.id.duty_text);
		tv_version = (TextView) findViewById(R.id.tv_version);
		// The version string is hard-coded in two places here, so a version change must update
		// both labels.
		tv_versionName.setText("v2.13.6");
		tv_version.setText("当前版本：v2.13.6");
		img_duty.setOnClickListener(this);
		img_about.setOnClickListener(this);
		img_update.setOnClickListener(this);
	}

	/**
	 * 展示用户授权协议
	 */
	private void showUserConsent() {
		//校验一下授权书数据
		if (StringUtil.isNotEmpty(dutyTitle)) {
			// Opens only after the terms response has set dutyTitle; before it arrives, or if it
			// failed, tapping the row does nothing.
			Intent intent = new Intent(this,
					FreeDiagnosisActivity.class);
			intent.putExtra("link_title", dutyTitle);
			intent.putExtra("link_url", dutyProtocol);
			startActivity(intent);
		}
	}

	// 跳转到关于我们
	public void findAboutUs() {
		// Passes GET_ABOUTUS so the response is routed to the branch that opens
		// DisclaimerActivity.
		queryAboutDetail(GET_ABOUTUS);
		titleName = "关于我们";
	}

	/**
	 * 关于我们
	 */
	private void queryAboutDetail(int iCode) {

		// When offline, only a toast is shown; no dialog is opened and no request is sent.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			// Parameters are typeFlag "1" plus the stored hospital and person ids, each defaulting
			// to an empty string when nothing is stored.
			paramJSON.put("typeFlag", "1");
			paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));

			// 请求后台服务
			processObj.showDialog(this, "正在查询中...", cLsner);
			// The dialog is shown before the task starts so that cancelling it can stop this
			// request through cLsner.
			sockMngObj2.startAsyncTask("10040401",
					paramJSON.toString(),
					SaveDataGlobal.getString("token", ""), oLsner2, iCode);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 网络事件响应
	 */
	private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String paramJSON, int iCode) {
			// Dismissed first, whatever the outcome, so the dialog never outlives the response.
			processObj.dismissDialog();
			JSONObject jsonObj = JsonUtil.convertJsonObj(paramJSON);
			if (iCode == GET_ABOUTUS) {
				// Code "0" means success; the title and content under "data" are forwarded as
				// intent extras.
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					JSONObject data = JsonUtil.getJsonObj(jsonObj,
							"data");
					String bulletinContent = JsonUtil.getStr(data,
							"content");
					String title = JsonUtil.getStr(data, "title");
					Intent intent = new Intent(MoreInfoActivity.this,
							DisclaimerActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("content", bulletinContent);
					startActivity(intent);
				} else {

					// Code "501" triggers getCaptcha instead of a message; any other failure shows
					// messageOut, but only when it is non-empty.
					if (JsonUtil.getStr(jsonObj, "code").equals(
							"501")) {
						getCaptcha();
					} else {
						String message = JsonUtil.getStr(jsonObj,
								"messageOut");
						if (StringUtil.isNotEmpty(message)) {
							alertMyDialog(message);
						}
					}
				}
			} else if (iCode == GET_DUTY_ANNOUNCEMENT) {
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					JSONObject data = JsonUtil.getJsonObj(jsonObj,
							"data");
					// Both values are kept in fields for showUserConsent; the row label changes
					// only when a non-empty title came back, otherwise the layout's text stays.
					dutyProtocol = JsonUtil.getStr(data,
							"protocol");
					dutyTitle = JsonUtil.getStr(data, "title");

					if (StringUtil.isNotEmpty(dutyTitle)) {
						duty_text.setText(dutyTitle);
					}

				} else {
					// Same failure handling as the about-us branch: captcha on "501", otherwise
					// the server message if present.
					if (JsonUtil.getStr(jsonObj, "code").equals(
							"501")) {
						getCaptcha();
					} else {
						String message = JsonUtil.getStr(jsonObj,
								"messageOut");
						if (StringUtil.isNotEmpty(message)) {
							alertMyDialog(message);
						}
					}
				}
			}

		}
	};

	/**
	 * Called once from onCreate. Unlike the about-us request, being offline shows a dialog rather
	 * than a toast; only the stored sysCode is sent.
	 */
	private void getUserConsent() {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			alertMyDialog(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {

			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			processObj.showDialog(this, "正在获取数据...", cLsner);
			sockMngObj2.startAsyncTask("10021901",
					paramJSON.toString(),
					SaveDataGlobal.getString("token", ""), oLsner2,
					GET_DUTY_ANNOUNCEMENT);
		} catch (JSONException e) {
		}
	}

	/**
	 * 对话框事件响应
	 */
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			// Both requests use sockMngObj2, so this stops whichever one is running before closing
			// the dialog.
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

}
