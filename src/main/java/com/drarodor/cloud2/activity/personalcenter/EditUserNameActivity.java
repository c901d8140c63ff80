/*
 * A one-field edit screen whose mode comes from the "UserEditTip" intent extra: it edits the
 * user's name, ID card number, or a relative's phone number. onCreate sets the label and hint for
 * that mode. The save click trims and checks the input, then calls registerAcount (request code
 * INFO_EDIT) or editRelaPerson (RELATIVE_EDIT). Both calls show the progress dialog and send
 * through sockMngObj with oLsner as the callback. oLsner picks its branch by the returned request
 * code and finishes with RESULT_OK on code "0". Cancelling the progress dialog cancels the pending
 * task.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.MatcherUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.json.JSONException;
import org.json.JSONObject;

public class EditUserNameActivity extends BaseActivity implements
		View.OnClickListener {
	private Button iv_backtitle;
	private EditText et_user_edit;
	private TextView tv_user_edit_tip;
	private String title;
	private String name;
	private String shipCode;
	private String phoneNumber;
	private String idCard;
	private String patienId;
	/**
	 * Request codes passed to startAsyncTask and handed back as iCode to oLsner, so one listener
	 * can tell the two requests apart.
	 */
	private static final int INFO_EDIT = 1;
	private static final int RELATIVE_EDIT = 2;

	private final ProcessDlgAction processObj = new ProcessDlgAction();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_user_name_layout);
		et_user_edit = (EditText) findViewById(R.id.et_user_edit);
		tv_user_edit_tip = (TextView) findViewById(R.id.tv_user_edit_tip);
		txt_submit = (TextView) findViewById(R.id.txt_submit);
		setViewVisiableBySynchronization(txt_submit);
		txt_submit.setText("保存");
		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		iv_backtitle.setOnClickListener(this);
		setViewVisiableBySynchronization(txt_submit);
		title = getIntent().getStringExtra("UserEditTip");
		// Defaults come from the stored user profile; in phone mode they are replaced by intent
		// extras below, so editRelaPerson resends the relative's name and ID rather than the
		// user's.
		name = SaveDataGlobal.getString("name", "");
		idCard = SaveDataGlobal.getString("idcard", "");
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		shipCode = getIntent().getStringExtra("shipCode");
		patienId = getIntent().getStringExtra("patienId");
		// If the title is missing or matches none of the three modes, the layout's label and hint
		// stay as they are and the save click does nothing.
		if (title != null) {
			setTitle(title);
			if (title.equals("编辑姓名")) {
				tv_user_edit_tip.setText("姓名");
				et_user_edit.setHint(name);
			} else if (title.equals("身份证")) {
				tv_user_edit_tip.setText("身份证");
				et_user_edit.setHint(idCard);
			} else if (title.equals("修改手机号码")) {
				tv_user_edit_tip.setText("手机号");
				et_user_edit.setHint(phoneNumber);
				idCard = getIntent().getStringExtra("idCard");
				name = getIntent().getStringExtra("username");
			}
		}
		txt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm =(InputMethodManager) EditUserNameActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_user_edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				String userEdit = et_user_edit.getText().toString();
				userEdit = userEdit.trim();
				// Name mode: input that is empty after trimming is rejected, and so is input over
				// 32 characters (33 characters shows the too-long alert); the stored idCard is
				// sent unchanged with the new name.
				if (title != null && title.equals("编辑姓名")) {
					if (StringUtil.isEmpty(userEdit)) {
						alertMyDialog("姓名不能为空");
					} else if (userEdit.length() > 32) {
						alertMyDialog("姓名长度过长！");
					} else {
						registerAcount(userEdit, idCard);
					}
				} else if (title != null && title.equals("身份证")) {
					if (StringUtil.isEmpty(userEdit)) {
						alertMyDialog("身份证号码不能为空");
					} else if (!MatcherUtil.validateIdentityCard(userEdit)) {
						alertMyDialog("您输入的不是有效的身份证号");
					} else {
						// ID mode resends the current name with the new number, so the account
						// request always carries both fields.
						registerAcount(name, userEdit);
					}
				} else if (title != null && title.equals("修改手机号码")) {
					if (StringUtil.isEmpty(userEdit)) {
						alertMyDialog("手机号码不能为空");
					} else if (!MatcherUtil.validatePhone(userEdit)) {
						alertMyDialog("您输入的不是有效的手机号码");
					} else {
						// Phone mode goes to the relative-edit request instead of the account
						// request.
						editRelaPerson(userEdit);
					}
				}
			}

		});

	}

	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

		@Override
		public void onCancelled() {
			// Cancelling the progress dialog also cancels the pending request, so oLsner does not
			// act on a reply the user abandoned.
			sockMngObj.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};
	private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {

		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			// A null jsonObj skips both branches; the progress dialog is still dismissed at the
			// end.
			JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
			if (iCode == INFO_EDIT) {
				if (jsonObj != null) {
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						JSONObject data = JsonUtil
								.getJsonObj(jsonObj, "data");
						if (data != null) {
							// On success the server's name, idCard and phone overwrite the stored
							// globals, so other screens reading SaveDataGlobal see the saved
							// values; the caller gets RESULT_OK with an empty intent.
							JSONObject datas = JsonUtil.getJsonObj(jsonObj,
									"data");
							String truename = JsonUtil.getStr(datas, "name");
							String card = JsonUtil.getStr(datas, "idCard");
							String mobile = JsonUtil.getStr(datas, "phone");
							SaveDataGlobal.putString("idcard", card);
							SaveDataGlobal.putString("phoneNumber", mobile);
							SaveDataGlobal.putString("name", truename);
							Intent intent = new Intent();
							EditUserNameActivity.this.setResult(RESULT_OK,
									intent);
							EditUserNameActivity.this.finish();
						}
					} else if ("501".equals(JsonUtil.getStr(jsonObj, "code"))) {
						getCaptcha();
					} else {
						final String message = JsonUtil.getStr(jsonObj,
								"messageOut");
						if (StringUtil.isNotEmpty(message)) {
							alertMyDialog(message);
						}
					}
				}
			}
			if (iCode == RELATIVE_EDIT) {
				if (jsonObj != null) {
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						JSONObject data = JsonUtil
								.getJsonObj(jsonObj, "data");
						if (data != null) {
							// The returned phone goes back to the caller as the "phone" extra of
							// the result intent.
							String mobile = JsonUtil.getStr(
									JsonUtil.getJsonObj(jsonObj, "data"),
									"phone");
							Intent resultIntent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("phone", mobile);
							resultIntent.putExtras(bundle);
							EditUserNameActivity.this.setResult(RESULT_OK,
									resultIntent);
							EditUserNameActivity.this.finish();
						}
					} else if ("501".equals(JsonUtil.getStr(jsonObj, "code"))) {
						getCaptcha();
					} else {
						final String message = JsonUtil.getStr(jsonObj,
								"messageOut");
						if (StringUtil.isNotEmpty(message)) {
							alertMyDialog(message);
						}
					}
				}
			}
			// Reached for every reply, including nulls and errors, so the progress dialog never
			// stays open after a response.
			processObj.dismissDialog();
		}
	};
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();

	/**
	 * Sends the full account record: the edited fields plus the stored phone, password, psnId and
	 * sysCode, a fixed userType "1", and the stored token. The network check comes first, so no
	 * dialog opens when offline.
	 */
	private void registerAcount(String eusername, String card) {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			alertMyDialog(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("phone",
					SaveDataGlobal.getString("phoneNumber", ""));
			paramJSON.put("name", eusername);
			paramJSON.put("idCard", card);
			paramJSON.put("password", SaveDataGlobal.getString("password", ""));
			paramJSON.put("userType", "1");
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
			processObj.showDialog(EditUserNameActivity.this, "正在修改中...",
					cLsner);
			sockMngObj.startAsyncTask("100204", paramJSON.toString(),
					SaveDataGlobal.getString("token", ""), oLsner, INFO_EDIT);

		} catch (JSONException e) {
			alertMyDialog("信息查询失败！");
			LogUtil.v("修改失败" + e.getMessage());
		}

	}

	/**
	 * Builds the relative record from intent extras (patienId, shipCode as relationship, name and
	 * idCard) plus the new mobile number, then sends it with request code RELATIVE_EDIT.
	 */
	private void editRelaPerson(String phone) {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			alertMyDialog(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("patienId", patienId);
			paramJSON.put("relationship", shipCode);
			paramJSON.put("name", name);
			paramJSON.put("mobile", phone);
			paramJSON.put("idCard", idCard);
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
			processObj.showDialog(EditUserNameActivity.this, "正在修改中...",
					cLsner);
			sockMngObj.startAsyncTask("10021701", paramJSON.toString(),
					SaveDataGlobal.getString("token", ""), oLsner,
					RELATIVE_EDIT);

		} catch (JSONException e) {
			// A JSON error here is only logged and no request is sent.
			LogUtil.v("修改失败" + e.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button uses this listener; the save text has its own listener set in
		// onCreate.
		switch (v.getId()) {
		case R.id.iv_backtitle:
			this.finish();
			break;
		}

	}
}
