/*
 * Sets a new password for a person identified by herenId and psnId (read in getData) plus idCard,
 * all taken from the launching Intent. Submitting validates the two entries. SettingPsw then posts
 * request "100308" carrying the password twice, both double-MD5 hashed, and oLsner handles the
 * reply tagged with SETTING_PSW. A "0" code shows a success dialog whose confirm button (dlgLsn)
 * clears psnId and opens LoginActivity. A 501 code calls the inherited getCaptcha(), and other
 * codes show messageOut or a retry text.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

/**
 * 找回密码
 *
 */
public class SettingPswByUserInfoActivity extends BaseActivity {
	private String captchaMd5;
	private String idCard;
	private String herenId;
	private String psnId;
	/**
	 * Request code echoed back as iCode, letting oLsner ignore replies to any other request.
	 */
	private static final int SETTING_PSW = 1;
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
	private EditText et_password;
	private EditText et_password_sure;

	private Button btn_sub_psw;

	private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2(){
		@Override
		public void onDataRecv(String jsonStr, int iCode) {

			JSONObject jsonObj =JsonUtil.convertJsonObj(jsonStr);
			if(iCode==SETTING_PSW) {
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					ShowDlgAction.showVersionUpdateInfoDialog(
							SettingPswByUserInfoActivity.this,
							SaveDataGlobal.getString("app_name", ""), "找回密码成功，请重新登录!", "确定", dlgLsn);
				} else if(JsonUtil.getStr(jsonObj, "code").equals("501")){
					getCaptcha();
				} else {
					String message = JsonUtil.getStr(jsonObj, "messageOut");
					if(StringUtil.isNotEmpty(message)) {
						alertMyDialog(message);
					} else {
						alertMyDialog("网络不稳定，请稍后重试！");
					}
				}
			}
			// Closes the progress dialog for every reply, matched or not.
			processObj.dismissDialog();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_psw);
		setTitle(SaveDataGlobal.getString("title", ""));
		// Must run before any submit, since SettingPsw reads herenId and psnId. If there is no
		// Intent, both fields stay null.
		getData();

		captchaMd5 = getIntent().getStringExtra("captchaMd5");
		idCard = getIntent().getStringExtra("idCard");

		et_password = (EditText)findViewById(R.id.et_password);
		et_password_sure = (EditText)findViewById(R.id.et_password_sure);
		btn_sub_psw = (Button)findViewById(R.id.btn_sub_psw);
		btn_sub_psw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String password = et_password.getText().toString();
				String password2 = et_password_sure.getText().toString();

				boolean validate = validateInput(password, password2);
				if (!validate) return;

				SettingPsw(password);
			}

			// Stops at the first failed rule and shows its dialog. The rules are: empty password,
			// trimmed length below 6 or above 12 (for example, a 13-character entry is rejected),
			// empty confirmation, checkChs true for either trimmed entry, then inequality of the
			// untrimmed texts.
			private boolean validateInput(String password, String password2) {
				if (password == null || "".equals(password.trim())) {
					alertMyDialog("请输入密码");
					return false;
				} else if( password.trim().length()<6 || password.trim().length()>12 ){
					alertMyDialog("请输入6-12位密码");
					return false;
				}

				if (password2 == null || "".equals(password2.trim())) {
					alertMyDialog("请输入确认密码");
					return false;
				} else if (MatcherUtil.checkChs(password.trim()) ||
						MatcherUtil.checkChs(password2.trim())) {
					alertMyDialog("请输入有效的密码");
					return false;
				} else if (!password.equals(password2)){
					alertMyDialog("两次输入的密码不一致");
					return false;
				}
				return true;
			}
		});
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		Intent intent = getIntent();
		if (intent != null) {
			herenId = intent.getStringExtra("herenId");
			psnId = intent.getStringExtra("psnId");
		}
	}

	/**
	 * 找回密码
	 */
	private void SettingPsw(String password){
		// Offline, the request is skipped and only the no-network dialog appears.
		if(!NetworkUtil.checkNetworkAvailable(this)){
			alertMyDialog(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			// Missing extras are null here, and JSONObject.put with a null value drops the key
			// from the payload.
			paramJSON.put("psnId",psnId);
			paramJSON.put("herenId", herenId);
			paramJSON.put("idCard",idCard);
			// Unlike the length check, the untrimmed text is hashed here, so "abc123 " and
			// "abc123" give different values. repeatPassword receives the same double hash.
			paramJSON.put("password", MD5.getMD5(MD5.getMD5(password)));
			paramJSON.put("repeatPassword",MD5.getMD5(MD5.getMD5(password)));
			// Sent with the stored token (empty if none). The reply returns to oLsner with
			// SETTING_PSW.
			sockMngObj.startAsyncTask("100308", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner, SETTING_PSW);
		}catch (JSONException e){
			// A JSON error stops the request before it starts and is only logged.
			LogUtil.v("找回密码失败"+e.getMessage());
		}
	}

	private final View.OnClickListener dlgLsn=new View.OnClickListener() {
		public void onClick(View v) {
			// Stores "0001" under key "0000" and clears psnId, then opens login. finish() drops
			// this screen from the back stack.
			SaveDataGlobal.putString("0000","0001");
			SaveDataGlobal.putString("psnId", null);

			Intent i = new Intent(SettingPswByUserInfoActivity.this, LoginActivity.class);
			startActivity(i);
			SettingPswByUserInfoActivity.this.finish();
		}
	};
}
