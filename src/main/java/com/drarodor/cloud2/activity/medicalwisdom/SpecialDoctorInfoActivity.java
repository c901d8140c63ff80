/*
 * Shows a doctor's profile screen. onCreate reads doctor and hospital identifiers from
 * SaveDataGlobal and builds the intro page address. onResume then either asks the server for the
 * doctor's details or, when there is no doctor id, loads that page straight into the WebView.
 * Every server call carries a request code, and the shared listener oLsner branches on it to fill
 * in the details, switch the collect button between its "add" and "cancel" tags, or open the QR
 * share screen. The button's tag, set by the details reply or by a successful collect or cancel
 * reply, decides which request the next click sends.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.AsyncThreadGetImage;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.SetImageGrobal;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家介绍
 */
public class SpecialDoctorInfoActivity extends BaseActivity {
	private TextView tv_doctor_name = null;
	private ImageView tv_doctor_img = null;
	private ImageView img_find_doctor_info = null;
	private TextView tv_doctor_sex = null;
	private View left_btn = null;
	private TextView tv_doctor_title = null;
	private WebView web_doc_info = null;
	private Button save_doctor = null;
	/**
	 * Read in onCreate; used for the per-hospital IF_COLLECT lookup and in the cache file name
	 * built by getCustomDocId.
	 */
	private String hospitalId = null;
	/**
	 * An empty docId makes onResume load the intro page directly instead of querying details, and
	 * makes collect and cancel refuse to send.
	 */
	private String docId = null;
	private String docphoto = null;
	private String docName = null;
	/**
	 * hosName, deptName and docTitle stay null until showDoctorInfo fills them from the details
	 * reply; the share screen later receives them as extras.
	 */
	private String hosName = null;
	private String deptName = null;
	private String docTitle = null;
	private String herenId = null;
	/**
	 * Per-hospital setting that must equal the SHOW constant, and herenId must be non-empty,
	 * before the share icon is shown.
	 */
	private String ifShowDoctorCard = null;
	private String deptId;
	private TextView tv_nodata;
	/**
	 * These request codes go to startAsyncTask and come back as nCode in oLsner, which uses them
	 * to pick a branch, so they must stay distinct.
	 */
	private final int QUERY_DOCTOR_INFO = 1;
	private final int SAVE_COLLECT = 2;
	private static final int CANCEL_COLLECT = 3;// 取消收藏
	private final int SHARE_SOFT = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_doctor_info);
		AsyncThreadGetImage.set(this);
		// 开启线程获取图片资源
		left_btn = findViewById(R.id.left_btn);
		
		save_doctor = (Button) findViewById(R.id.save_doctor);
		tv_doctor_name = (TextView) findViewById(R.id.tv_doctor_name);
		tv_doctor_img = (ImageView) findViewById(R.id.iv_doctor_img);
		tv_doctor_sex = (TextView) findViewById(R.id.tv_doctor_sex);
		tv_doctor_title = (TextView) findViewById(R.id.tv_doctor_title);
		web_doc_info = (WebView) findViewById(R.id.web_doc_info);
		img_find_doctor_info = (ImageView) findViewById(R.id.img_find_doctor_info);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		tv_nodata.setText("无详情信息");
		// The wide viewport with overview mode fits the page to the screen width, and
		// LOAD_NO_CACHE makes every load fetch from the network.
		WebSettings webSettings = web_doc_info.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// 开启DOM storage API 功能
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 初始化参数
		hospitalId = SaveDataGlobal.getString("hosId", "");
		docName = SaveDataGlobal.getString("doctorname", "");
		docId = SaveDataGlobal.getString("docId", "");
		deptId = SaveDataGlobal.getString("deptid", "");
		// These two settings are looked up with the current hospital id as an extra argument.
		ifShowDoctorCard = SaveDataGlobal.getString("IF_SHOW_DOCTOR_CARD", SaveDataGlobal.getString("hosId", ""), "");
		docInfoUrl = SaveDataGlobal.getString("DOC_INTRO_URL", SaveDataGlobal.getString("hosId", ""), "");
		// The stored prefix is appended to directly, so it must already end where a query
		// parameter can start, e.g. with "?" or "&". An empty prefix leaves the URL empty.
		if (!TextUtils.isEmpty(docInfoUrl)) {
			// For example, a stored prefix "P?" with sysCode S, docId D and hosId H becomes
			// "P?sysCode=S&docId=D&hosId=H".
			docInfoUrl += "sysCode=" + SaveDataGlobal.getString("sysCode", "") + "&docId=" + docId + "&hosId=" + SaveDataGlobal.getString("hosId", "");
		}
		tv_doctor_name.setText(docName);
		// A user who is not logged in gets a fixed key/value pair stored and is sent to
		// LoginActivity. A logged-in user sends a collect or cancel request, chosen by the
		// button's tag.
		save_doctor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isLogin()) {//判断是否登录了
					SaveDataGlobal.putString("0000", "0006");
					Intent intent = new Intent(SpecialDoctorInfoActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					// Only the tag "add" sends a collect request; any other tag, including
					// "cancel", sends a cancel request.
					if (save_doctor.getTag().equals("add")) {
						collectDoc();
					} else {
						cancelCollect();
					}
				}
			}
		});

		// The intent flag forces the booking button visible, and area platforms hide it otherwise.
		// The H301 check below runs last and hides it even when the flag is set.
		boolean isShowRegisterBtn = getIntent().getBooleanExtra("isShowRegisterBtn", false);
		if (isShowRegisterBtn) {
			setViewVisiableBySynchronization(left_btn);
		} else if (HospitalConfig.isAreaHos()) {
			// 如果是区域平台，则不用展示“预约”按钮
			setViewGoneBySynchronization(left_btn);
		} else {
			setViewVisiableBySynchronization(left_btn);
		}
		if(HospitalConfig.isH301()){
			setViewGoneBySynchronization(left_btn);
		}

		String activityTitle = getIntent().getStringExtra("activityTitle");
		if (StringUtil.isNotEmpty(activityTitle)) {
			setTitle(activityTitle);
		} else {
			setTitle("专家介绍");
		}
		// Opens YuyueNoticeActivity for this doctor, with fromWhere set to "specialDoc".
		left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SpecialDoctorInfoActivity.this, YuyueNoticeActivity.class);
				intent.putExtra("docId", docId);
				intent.putExtra("docName", docName);
				intent.putExtra("fromWhere", "specialDoc");
				startActivity(intent);
			}
		});
		img_find_doctor_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 分享医生
				querySahre();
			}
		});
	}

	/**
	 * Checks the network, then sends request 100225 with fixed shareSource and shareType values
	 * and the doctor id. No progress dialog is shown, and the reply is handled by the SHARE_SOFT
	 * branch. A JSONException is only printed.
	 */
	private void querySahre() {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}

		JSONObject paramJSON = new JSONObject();
		try {
			// 参数
			paramJSON.put("shareSource", "3");
			paramJSON.put("shareType", "2");
			paramJSON.put("id", docId);
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));

			sockMngObj2.startAsyncTask("100225",
					paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner, SHARE_SOFT);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 收藏医生
	 */
	private void collectDoc() {
		// Going offline shows a toast before any dialog opens, so nothing is left to dismiss.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		if (!TextUtils.isEmpty(docId)) {
			try {
				JSONObject paramJSON = new JSONObject();
				// sysCode and psnId use null defaults here. If the store returns null,
				// JSONObject.put removes the key instead of sending an empty string.
				paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
				paramJSON.put("psnId", SaveDataGlobal.getString("psnId", null));
				paramJSON.put("collectContent", docId);
				paramJSON.put("collectType", "2");
				// The dialog opens before the request. Dismissing it through cLsner cancels the
				// task, and oLsner closes it when the reply arrives.
				processObj.showDialog(this, "正在添加收藏中...", cLsner);
				sockMngObj.startAsyncTask("100601", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner, SAVE_COLLECT);

			} catch (org.json.JSONException e) {
			}
		} else {
			alertMyDialog("当前医生不支持此操作！");
		}
	}

	/**
	 * 取消收藏医生
	 */
	private void cancelCollect() {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		// Mirrors collectDoc but sends 100604, and the token read defaults to null instead of "".
		if (StringUtil.isNotEmpty(docId)) {
			try {
				JSONObject paramJSON = new JSONObject();
				paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
				paramJSON.put("psnId", SaveDataGlobal.getString("psnId", null));
				paramJSON.put("collectContent", docId);
				paramJSON.put("collectType", "2");
				processObj.showDialog(this, "正在取消收藏中...", cLsner);
				sockMngObj.startAsyncTask("100604", paramJSON.toString(), SaveDataGlobal.getString("token", null), oLsner, CANCEL_COLLECT);

			} catch (org.json.JSONException e) {
			}
		} else {
			alertMyDialog("当前医生不支持此操作！");
		}
	}

	/**
	 * deptId is sent only for Jkgy hospitals; all others send an empty string.
	 */
	private void sendQueryDoctorInfo() {
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("docId", docId);
			paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
			paramJSON.put("deptId", HospitalConfig.isJkgy()?deptId:"");
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			processObj.showDialog(this, "正在查询医生详情中...", cLsner);
			sockMngObj.startAsyncTask("100507", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner, QUERY_DOCTOR_INFO);

		} catch (org.json.JSONException e) {

		}
	}
	/**
	 * Runs every time the screen comes back, including the return from LoginActivity, so the
	 * details and collect state are queried again with the current psnId.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (StringUtil.isNotEmpty(docId)) {
			sendQueryDoctorInfo();
		} else {
			// Without a docId the page loads at once, and docInfoUrl still carries the appended
			// parameters with an empty docId.
			web_doc_info.setVisibility(View.VISIBLE);
			tv_nodata.setVisibility(View.GONE);
			web_doc_info.loadUrl(docInfoUrl);
			// Each navigation inside the page is loaded in this same WebView, and returning true
			// stops the default handling.
			web_doc_info.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// 使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
					view.loadUrl(url);
					// 相应完成返回true
					return true;
				}
			});
		}
	}

	/**
	 * Does nothing when the reply has no "data" object, so the views keep their earlier text.
	 */
	private void showDoctorInfo(JSONObject jsonObj) {
		JSONObject doctor = JsonUtil.getJsonObj(jsonObj, "data");
		if (doctor != null) {
			tv_doctor_name.setText(JsonUtil.getStr(doctor, "docName"));
			String docSex = JsonUtil.getStr(doctor, "docSex");
			docphoto = JsonUtil.getStr(doctor, "docPhoto");
			hosName = JsonUtil.getStr(doctor, "hosName");
			deptName = JsonUtil.getStr(doctor, "deptName");
			docTitle = JsonUtil.getStr(doctor, "docTitle");
			herenId = JsonUtil.getStr(doctor, "herenId");
			boolean showDoctorCard;
			// For example, ifShowDoctorCard equal to the SHOW value with herenId "H1" shows the
			// icon. The same setting with an empty herenId, or an empty setting, hides it.
			if (TextUtils.isEmpty(ifShowDoctorCard)) {
				showDoctorCard = false;
			} else if (ifShowDoctorCard.equals(Constant.IF_SHOW_DOCTOR_CARD.SHOW.getValue()) && !TextUtils.isEmpty(herenId)) {
				showDoctorCard = true;
			} else {
				showDoctorCard = false;
			}
			img_find_doctor_info.setVisibility(showDoctorCard ? View.VISIBLE : View.GONE);
			
			SetImageGrobal.setImage(tv_doctor_img, docphoto, RamDataGrobal.getDownloadDir(), R.drawable.iv_doctor_img);
			// The button appears only when the hospital's IF_COLLECT is "0". An isCollect of "0"
			// gets the cancel icon and tag; any other value, including a missing one, gets add.
			String ifCollect = SaveDataGlobal.getString("IF_COLLECT", hospitalId, "");
			if (StringUtil.isNotEmpty(ifCollect) && "0".equals(ifCollect)) {
				setViewVisiableBySynchronization(save_doctor);
				String isCollect = JsonUtil.getStr(doctor, "isCollect");
				if ("0".equals(isCollect)) {
					save_doctor.setBackgroundResource(R.drawable.ic_cancel_collection);
					save_doctor.setTag("cancel");
				} else {
					save_doctor.setBackgroundResource(R.drawable.ic_add_collection);
					save_doctor.setTag("add");
				}
			} else {
				setViewGoneBySynchronization(save_doctor);
			}

			// Title and sex replace the layout text only when non-empty, so blank fields keep
			// their existing text.
			if (!TextUtils.isEmpty(docTitle)) {
				tv_doctor_title.setText(docTitle);
			}
			if (!TextUtils.isEmpty(docSex)) {
				tv_doctor_sex.setText(docSex);
			}
		}
	}

	/**
	 * One dialog object serves every request, so a new showDialog and the later dismissDialog act
	 * on the same dialog.
	 */
	private final ProcessDlgAction processObj = new ProcessDlgAction();

	/**
	 * Carries the details, collect and cancel requests. cLsner cancels only this manager, not the
	 * one used for sharing.
	 */
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();

	/**
	 * 对话框的监听器
	 */
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

		@Override
		public void onCancelled() {
			// 取消网络请求
			sockMngObj.cancelAsyncTask();

			processObj.dismissDialog();
		}
	};

	/**
	 * Parses res once, then branches on nCode. In every branch, code "0" is success, "501" calls
	 * getCaptcha, and any other code shows messageOut if it is non-empty.
	 */
	private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {

		@Override
		public void onDataRecv(String res, int nCode) {
			JSONObject jsonObj = JsonUtil.convertJsonObj(res);
			if (nCode == QUERY_DOCTOR_INFO) {
				// 查询医生详情
				String resultCode = JsonUtil.getStr(jsonObj, "code");
				if ("0".equals(resultCode)) {
					// Passes the whole reply together with the file name from getCustomDocId
					// before the views are filled.
					RamDataGrobal.initDoctorInfo(jsonObj, getCustomDocId());
					showDoctorInfo(jsonObj);
					// An empty docInfoUrl hides the WebView and shows the "no details" text set in
					// onCreate.
					if (docInfoUrl != null && !docInfoUrl.equals("")) {
						web_doc_info.setVisibility(View.VISIBLE);
						tv_nodata.setVisibility(View.GONE);
						web_doc_info.loadUrl(docInfoUrl);
						web_doc_info.setWebViewClient(new WebViewClient() {
							@Override
							public boolean shouldOverrideUrlLoading(WebView view, String url) {
								// 使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
								view.loadUrl(url);
								// 相应完成返回true
								return true;
							}
						});
					} else {
						web_doc_info.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.VISIBLE);
					}

				} else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
					// 图形验证码错误，重新获取，弹出对话框
					getCaptcha();
				} else {
					String message = JsonUtil.getStr(jsonObj, "messageOut");
					if (StringUtil.isNotEmpty(message)) {
						alertMyDialog(message);
					}
				}
			} else if (nCode == SAVE_COLLECT) {
				String resultCode = JsonUtil.getStr(jsonObj, "code");
				if ("0".equals(resultCode)) {
					alertMyDialog("您已成功收藏该医生");
					// Switching the tag to "cancel" means the next click sends a cancel request.
					save_doctor.setTag("cancel");
					save_doctor.setBackgroundResource(R.drawable.ic_cancel_collection);
				} else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
					// 图形验证码错误，重新获取，弹出对话框
					getCaptcha();
				} else {
					String message = JsonUtil.getStr(jsonObj, "messageOut");
					if (StringUtil.isNotEmpty(message)) {
						alertMyDialog(message);
					}
				}

			} else if (nCode == CANCEL_COLLECT) {
				String resultCode = JsonUtil.getStr(jsonObj, "code");
				if ("0".equals(resultCode)) {
					alertMyDialog("您已取消收藏该医生");
					// Switching back to "add" means the next click collects again.
					save_doctor.setBackgroundResource(R.drawable.ic_add_collection);
					save_doctor.setTag("add");
				} else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
					// 图形验证码错误，重新获取，弹出对话框
					getCaptcha();
				} else {
					String message = JsonUtil.getStr(jsonObj, "messageOut");
					if (StringUtil.isNotEmpty(message)) {
						alertMyDialog(message);
					}
				}
			} else if (nCode == SHARE_SOFT) { // 查询分享信息webservice
				processObj.dismissDialog(); // 取消进度条

				// A null reply shows nothing; only the progress dialog is closed.
				if (null != jsonObj) {
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) { // 成功
						// 获取参数
						JSONObject paramJSON = JsonUtil.getJsonObj(jsonObj, "data");

						if (null != paramJSON) {
							String shareSubject = JsonUtil.getStr(paramJSON, "shareSubject");
							String shareContent = JsonUtil.getStr(paramJSON, "shareContent");
							String shareUrl = JsonUtil.getStr(paramJSON, "shareUrl");
							String downloadUrl = JsonUtil.getStr(paramJSON, "downloadUrl");
							String wxAppid = "";
							String txAppid = "";

							// key可能对应的有多个对象，多个APPID封装在数组中
							JSONArray appJsonArry = JsonUtil.convertJsonArry(paramJSON, "accountInfo");
							// Only shareTargetCode "1" and "0" are used, and a later entry with
							// the same code overwrites an earlier one. For example, entries with
							// codes "0"/A and "1"/B give wxAppid A and txAppid B.
							if (null != appJsonArry && appJsonArry.length() > 0) {
								try {
									for (int i = 0; i < appJsonArry.length(); i++) {
										JSONObject json = appJsonArry.getJSONObject(i);

										String code = JsonUtil.getStr(json, "shareTargetCode"); // 0--微信，1--腾讯
										String account = JsonUtil.getStr(json, "shareId"); // 分享ID,如微信的APPID
										JsonUtil.getStr(json, "shareKey");

										if (StringUtil.isNotEmpty(code) && code.equals("1")) {
											txAppid = account;
										} else if (StringUtil.isNotEmpty(code) && code.equals("0")) {
											wxAppid = account;
										}
									}
								} catch (JSONException e) {
									// A bad entry stops the loop, but the ids found so far are
									// kept and the share screen still opens.
									e.printStackTrace();
								}
							}
							// Combines the share fields from this reply with the doctor fields
							// saved from the details reply, and opens the QR code screen.
							Intent intent = new Intent(SpecialDoctorInfoActivity.this, DoctorQrCodeInfoActivity.class);
							intent.putExtra("downloadurl", downloadUrl);// app下载地址
							intent.putExtra("docName", docName);// 医生姓名
							intent.putExtra("docTitle", docTitle);// 医生职称
							intent.putExtra("hosName", hosName);// 医院名称
							intent.putExtra("deptName", deptName);// 科室名称
							intent.putExtra("title", shareSubject);
							intent.putExtra("appId_wx", wxAppid);
							intent.putExtra("appId_qq", txAppid);
							intent.putExtra("content", shareContent);
							intent.putExtra("shareUrl", shareUrl);// 分享路径
							startActivity(intent);
							// 跳入二维码页面
						} else {
							// Shown when the success reply has no data object.
							alertMyDialog("暂无数据！");
						}
					} else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
						// 图形验证码错误，重新获取，弹出对话框
						getCaptcha();
					} else {
						String message = JsonUtil.getStr(jsonObj, "messageOut");
						if (StringUtil.isNotEmpty(message)) {
							alertMyDialog(message);
						}
					}
				}
			}
			// Runs after every branch, including an nCode that matches none of them, so the dialog
			// never stays open after a reply.
			processObj.dismissDialog(); // 取消进度条
		}
	};
	/**
	 * Built once in onCreate, then read by onResume and by the details branch of oLsner.
	 */
	private String docInfoUrl;

	/**
	 * For example, hospitalId "12" and docId "34" give "h12d34.dat".
	 */
	private String getCustomDocId() {
		return "h" + hospitalId + "d" + docId + ".dat";
	}
}
