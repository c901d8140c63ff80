/*
 * Lets the signed-in user change their login password. onCreate binds the three password fields
 * and the save button, then updatePassword attaches the click handler. On a tap, the handler
 * validates the input, checks the network and sends request "100212" tagged UPDATE_PASSWORD. The
 * new and old passwords each go through MD5 twice, alongside the stored sysCode, psnId and token.
 * The reply comes back through oLsner. On success its dialog button (dlgLsn) clears the stored
 * credentials and sends the user to LoginActivity, and cancelling the progress dialog through
 * cLsner aborts the request.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.MD5;
import com.drarodor.cloud2.common.MatcherUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePasswordActivity extends BaseActivity {
	private TextView txt_submit; // 保存按钮
	private EditText et_curpassword = null; // 原密码
	private EditText et_newpassword = null; // 新密码
	private EditText et_newpassword2 = null; // 新密码验证

	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
	/**
	 * Tag passed to startAsyncTask and handed back as st in oLsner, so the reply is matched to
	 * this request.
	 */
	private static final int UPDATE_PASSWORD = 0x0001;// 修改密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_password);
		setTitle("修改密码");
		txt_submit = (TextView) findViewById(R.id.txt_submit);
		setViewVisiableBySynchronization(txt_submit);
		txt_submit.setText("保存");
		et_curpassword = (EditText) findViewById(R.id.et_curpassword);
		et_newpassword = (EditText) findViewById(R.id.et_newpassword);
		et_newpassword2 = (EditText) findViewById(R.id.et_newpassword2);
		// Only installs the save listener; nothing is sent until the button is tapped.
		updatePassword();
	}

	private void updatePassword() {

		txt_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String etCurpassword = et_curpassword.getText().toString().trim();
				String etNewpassword = et_newpassword.getText().toString().trim();
				String etNewpassword2 = et_newpassword2.getText().toString().trim();

				// validatePassword shows its own alert on failure, so a false result just returns
				// here with no further message.
				boolean validateBol = validatePassword(etCurpassword, etNewpassword, etNewpassword2);

				if (!validateBol) {
					return;
				}
				if (!NetworkUtil.checkNetworkAvailable(UpdatePasswordActivity.this)) {
					showToast(getString(R.string.no_network));
					return;
				}
				if (!TextUtils.isEmpty(etCurpassword) && !TextUtils.isEmpty(etNewpassword) && !TextUtils.isEmpty(etNewpassword)) {
					final JSONObject paramJSON = new JSONObject();

					try {
						// 1追加SysCode
						paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
						// 2，旧密码。
						paramJSON.put("oldPassword", MD5.getMD5(MD5.getMD5(etCurpassword)));
						// 3，新密码。
						paramJSON.put("newPassword", MD5.getMD5(MD5.getMD5(etNewpassword)));
						// 4.追加患者编号
						paramJSON.put("psnId", SaveDataGlobal.getString("psnId", null));

						// The dialog is shown before the task starts, so cancelling it through
						// cLsner can abort the pending request.
						processObj.showDialog(UpdatePasswordActivity.this, "正在提交中...", cLsner);
						sockMngObj.startAsyncTask("100212", paramJSON.toString(),SaveDataGlobal.getString("token", null), oLsner, UPDATE_PASSWORD);
					} catch (JSONException e) {
						LogUtil.v("修改密码出错" + e.getMessage());
					}
				}
			}
		});

	}

	// 事件监听处理
	private final View.OnClickListener dlgLsn = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clears the stored psnId and both saved password entries, so the login screen does
			// not reuse the old credentials.
			SaveDataGlobal.putString("psnId", null);
			SaveDataGlobal.putString("password", null);
			SaveDataGlobal.putString("password_forget", null);
			SaveDataGlobal.putString("0000","0001");
			Intent i = new Intent(UpdatePasswordActivity.this, LoginActivity.class);
			startActivity(i);

			// Finishing removes this screen, so going back from LoginActivity does not return to
			// it.
			finish();
		}
	};

	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

		@Override
		public void onCancelled() {

			sockMngObj.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {

		@Override
		public void onDataRecv(String in, int st) {

			switch (st) {
			case UPDATE_PASSWORD:
				// The dialog is dismissed first, so it closes whatever the reply holds.
				processObj.dismissDialog();

				JSONObject jsonObj = JsonUtil.convertJsonObj(in);
				String message = JsonUtil.getStr(jsonObj, "messageOut");
				if (jsonObj != null) {
					// Code "0" means success, and "501" hands off to getCaptcha. Any other code
					// shows messageOut, but only when it is non-empty, so an empty message shows
					// nothing.
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						ShowDlgAction.showVersionUpdateInfoDialog(UpdatePasswordActivity.this, SaveDataGlobal.getString("app_name", ""),
								"修改密码成功，请重新登录！", "确定", dlgLsn);

					} else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
						getCaptcha();
					} else {
						if (StringUtil.isNotEmpty(message)) {
							alertMyDialog(message);
						}
					}
				}
				break;
			}
		}
	};

	// 密码验证
	private boolean validatePassword(String etCurpassword, String etNewpassword, String etNewpassword2) {
		// The old password only has to be non-empty; the 6-12 length range is checked for the new
		// and confirmation values, so "abc12" (5 characters) fails at the next check.
		if (etCurpassword == null || "".equals(etCurpassword.trim())) {
			alertMyDialog("请输入6-12位旧密码");
			return false;
		}
		if (etNewpassword == null || "".equals(etNewpassword.trim()) || (etNewpassword.trim().length() < 6 || etNewpassword.trim().length() > 12)) {
			alertMyDialog("请输入6-12位新密码");
			return false;
		}
		if (etNewpassword2 == null || "".equals(etNewpassword2.trim()) || (etNewpassword2.trim().length() < 6 || etNewpassword2.trim().length() > 12)) {
			alertMyDialog("请输入6-12位确认密码");
			return false;
		}
		// The caller has already trimmed all three strings, so this plain equals compares the
		// trimmed values.
		if (!etNewpassword.equals(etNewpassword2)) {
			alertMyDialog("两次新密码输入不一致");
			return false;
		}
		// If MatcherUtil.checkChs matches any of the three values, the input is rejected even
		// after all the length checks have passed.
		if (MatcherUtil.checkChs(etCurpassword.trim()) || MatcherUtil.checkChs(etNewpassword.trim()) || MatcherUtil.checkChs(etNewpassword2.trim())) {
			alertMyDialog("请输入有效的密码");
			return false;
		}
		return true;
	}

}
