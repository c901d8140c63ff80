/*
 * Loads the medical credit introduction from the server once, when the screen is created, and
 * renders it as HTML in a WebView. The request is command 100401 with typeId 79. oLsner2 takes the
 * content of the first bulletin in the first typeList entry, and leaves the page blank if any
 * level is missing or the content is empty. A progress dialog covers the request, and cLsner
 * cancels it.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @file 就医诚信-功能介绍
 */
public class MedicalCreditIntroductionActivity extends BaseActivity {
	/**
	 * Task id sent with the request and checked in oLsner2, so replies to any other id are
	 * ignored.
	 */
	private final static int GET_MEDICAL_CREDIT_INTRODUCTION = 1;

	private ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();

	/**
	 * Passed to loadDataWithBaseURL so the bulletin content is read as UTF-8 HTML.
	 */
	private static final String encoding = "utf-8";
	private static final String mimeType = "text/html";

	private WebView web_introduction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_credit_introduction);
		setTitle(getString(R.string.title_activity_medical_credit_introduction));
		initView();
		// Unlike the credit screen, the request runs only in onCreate, so the text is fetched once
		// per screen instance.
		getMedicalCreditIntroduction();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		web_introduction = (WebView) findViewById(R.id.web_introduction);
	}

	/**
	 * @category 100401 查询功能介绍
	 */
	private void getMedicalCreditIntroduction() {
		if (!NetworkUtil.checkNetworkAvailable(MedicalCreditIntroductionActivity.this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		try {
			JSONObject paramJSON = new JSONObject();
			paramJSON.put("typeId", 79);

			processObj.showDialog(MedicalCreditIntroductionActivity.this, "正在查询中...", cLsner);
			sockMngObj2.startAsyncTask("100401", paramJSON.toString(), SaveDataGlobal.getString("token", ""),
					oLsner2, GET_MEDICAL_CREDIT_INTRODUCTION);
		} catch (JSONException e) {
		}
	}

	/**
	 * @category 返回Json结果处理
	 */
	private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String strJson, int taskId) {
			JSONObject json = JsonUtil.convertJsonObj(strJson);
			// A reply that does not parse or carries another task id does nothing beyond closing
			// the dialog below.
			if (taskId == GET_MEDICAL_CREDIT_INTRODUCTION && json != null) {// 查询介绍返回
				if ("0".equals(JsonUtil.getStr(json, "code"))) {
					JSONObject dataJson = JsonUtil.getJsonObj(json, "data");
					if (dataJson != null) {
						JSONArray typeListArr = JsonUtil.convertJsonArry(dataJson, "typeList");
						if (typeListArr != null && typeListArr.length() > 0) {
							JSONObject typeListJson = JsonUtil.convertJsonObj(typeListArr, 0);
							if (typeListJson != null) {
								JSONArray bulletinArr = JsonUtil.convertJsonArry(typeListJson, "bulletin");
								if (bulletinArr != null && bulletinArr.length() > 0) {
									JSONObject bulletinJson = JsonUtil.convertJsonObj(bulletinArr, 0);
									if (bulletinJson != null) {
										String content = JsonUtil.getStr(bulletinJson, "content");
										if (!TextUtils.isEmpty(content)) {
											// With a null base URL, relative links in the content
											// resolve against about:blank.
											web_introduction.loadDataWithBaseURL(null, content, mimeType, encoding, null);
										}
									}
								}
							}
						}
					}
				} else if (JsonUtil.getStr(json, "code").equals("501")) {// 501需重新获取验证
					BaseActivity.getCaptcha();
				} else {
					String errMsg = JsonUtil.getStr(json, "messageOut");
					if (errMsg != null && !errMsg.equals("")) {
						alertMyDialog(errMsg);
					}
				}
			}
			// Always runs, so the dialog closes whatever the reply held.
			processObj.dismissDialog();
		}
	};

	/**
	 * @category 取消监听
	 */
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			// Aborts the pending request and closes the dialog, leaving the WebView as it was.
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};
}
