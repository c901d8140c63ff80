/*
 * Fetches one HTML bulletin from the server and shows it in a zoomable WebView. onCreateView sets
 * up the WebView and calls getData, which sends the stored sysCode, hosId and token. Replies from
 * every request arrive in the shared listener oLsner2, which picks its branch by the flag sent
 * with the request. On code "501", getCaptcha requests new token data; its reply is saved in
 * SaveDataGlobal, where getData reads the token. A progress dialog covers the request and closes
 * when a reply is handled or when the user cancels it.
 */
package com.drarodor.cloud2.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Base64Util;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.MD5;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicalTechnologyFragment extends Fragment {

	/**
	 * Request flags are passed to startAsyncTask and handed back to onDataRecv, so each reply goes
	 * to the branch for its own request.
	 */
	private static final int GET_DATA = 1;
	private static final int GETCAPTCHA = 0;
	/**
	 * Shared by getData and both listeners; whichever finishes first closes the dialog.
	 */
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	private WebView webView;
	static final String mimeType = "text/html";
	static final String encoding = "utf-8";
	protected Toast mToast;
	/**
	 * Runs both requests; the dialog listener cancels through it.
	 */
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_hospital_service_detail, container, false);
		webView = (WebView) view.findViewById(R.id.health_content);
		webView.setVerticalScrollBarEnabled(true);
		webView.setHorizontalScrollBarEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// Wide viewport plus overview mode zooms the page out to fit the screen width, and
		// SINGLE_COLUMN reflows text to that width.
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
		// Runs from onCreateView, so each time the view is rebuilt the data is fetched again.
		getData();
		return view;
	}

	/**
	 * 异步任务的监听，用于数据回调
	 */
	private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(final String rDataStr, int flag) {
			// In the GET_DATA branch, null parsed data shows no toast, but the dialog is still
			// dismissed at the end.
			JSONObject data = JsonUtil.convertJsonObj(rDataStr);
			if (flag == GETCAPTCHA) {
				// The stored token is what the next getData call sends.
				if ("0".equals(JsonUtil.getStr(data, "code"))) {
					JSONObject dataC = JsonUtil.getJsonObj(data, "data");
					String token = JsonUtil.getStr(dataC, "token");
					String timeout = JsonUtil.getStr(dataC, "timeout");
					String connTime = JsonUtil.getStr(dataC, "connTime");
					SaveDataGlobal.putString("token", token);
					SaveDataGlobal.putString("timeout", timeout);
					SaveDataGlobal.putString("connTime", connTime);
				} else {
					String str = JsonUtil.getStr(data, "messageOut");
					if (StringUtil.isNotEmpty(str)) {
						showToast(str);
					}
				}
			} else if (flag == GET_DATA) {
				if (data != null) {
					if ("0".equals(JsonUtil.getStr(data, "code"))) {
						JSONObject dataC = JsonUtil.getJsonObj(data, "data");
						if (dataC != null) {
							JSONArray jsonArr = JsonUtil.convertJsonArry(dataC, "typeList");
							if (jsonArr != null && jsonArr.length() > 0) {
								// Only the first element of each array is read:
								// data.typeList[0].bulletin[0].content.
								JSONArray bulletinArr = JsonUtil.convertJsonArry(JsonUtil.convertJsonObj(jsonArr, 0), "bulletin");
								if (bulletinArr != null && bulletinArr.length() > 0) {
									String content = JsonUtil.getStr(JsonUtil.convertJsonObj(bulletinArr, 0), "content");
									// Empty content leaves the WebView as it was, with no toast.
									if (!TextUtils.isEmpty(content))
										webView.loadData(content, mimeType, encoding);
								} else {
									showToast("暂无数据");
								}
							} else {
								showToast("暂无数据");
							}
						} else {
							showToast("暂无数据");
						}
					} else if (JsonUtil.getStr(data, "code").equals("501")) {
						getCaptcha();
					} else {
						String message = JsonUtil.getStr(data, "messageOut");
						if (StringUtil.isNotEmpty(message)) {
							showToast(message);
						} else {
							showToast("暂无数据");
						}
					}
				}
			}
			// Reached for both flags and every outcome, so the dialog closes whatever the reply
			// holds.
			processObj.dismissDialog();
		}
	};

	/**
	 * 进度框的监听
	 */
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			// Cancels the pending request before closing the dialog, so a late reply is not
			// processed.
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	private void getData() {
		// Returning here happens before showDialog, so no dialog is left open.
		if (!NetworkUtil.checkNetworkAvailable(getActivity())) {
			showToast(getString(R.string.no_network));
			return;
		}

		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("typeId", "41");
			paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
			processObj.showDialog(getActivity(), "正在获取医疗技术数据", cLsner);

			// GET_DATA sends the reply to the data branch. The token is null if none has been
			// stored yet.
			sockMngObj2.startAsyncTask("100401", paramJSON.toString(), SaveDataGlobal.getString("token", null), oLsner2,
					GET_DATA);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends no token and shows no dialog. The password is the stored authPsw hashed with MD5 twice
	 * and then Base64-encoded. If building the JSON throws, the error is logged and the request is
	 * still sent with whatever fields were already set.
	 */
	private void getCaptcha() {
		JSONObject json = new JSONObject();
		try {
			json.put("authCode", SaveDataGlobal.getString("sysCode", null));
			json.put("password", Base64Util.encode(MD5.getMD5(MD5.getMD5(SaveDataGlobal.getString("authPsw", null)))));
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		sockMngObj2.startAsyncTask("100102", json.toString(), null, oLsner2, GETCAPTCHA);
	}

	/**
	 * One Toast is reused, so a new message replaces the text of the current one instead of
	 * queuing behind it; it is always centered.
	 */
	protected void showToast(String message) {
		if (mToast == null) {
			mToast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(message);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}
}
