/*
 * Adds a visit card for a patient from five text fields and posts them as one JSON request. On
 * open, a missing token shows a dialog whose button opens LoginActivity and closes this screen. On
 * submit, the fields are checked in order and the first empty one stops the submit with a prompt.
 * The request runs behind a progress dialog whose cancel aborts the task, and oLsner handles the
 * reply tagged UPDATE_PATIENT.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.json.JSONException;
import org.json.JSONObject;

public class AddVisitPatientActivity extends BaseActivity{

	private EditText tv_patient_card = null;
	private EditText tv_phonenumber = null;
	private EditText tv_username = null;
	private EditText tv_visit_card = null;
	private EditText tv_visit_relation = null;
	private Button btn_update = null;
	/**
	 * Request tag sent with the task and checked in oLsner before the reply is used.
	 */
	private static final int UPDATE_PATIENT=1;
	private ProcessDlgAction processObj = new ProcessDlgAction();// 设置一个dialog
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_visit_patient);
		initView();
		this.setTitle("添加就诊卡");
		// checkLogin only shows a dialog and does not stop onCreate, so the listeners below are
		// still set while that dialog is up.
		this.checkLogin();
		/**
		 * 添加就诊人
		 */

		btn_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String patientCard = tv_patient_card.getText().toString();
				String patientName = tv_username.getText().toString();
				String patientPhone = tv_phonenumber.getText().toString();
				String patientJzkh = tv_visit_card.getText().toString();
				String relation = tv_visit_relation.getText().toString();
				// Checks run in a fixed order (ID number, name, phone, card number, relation), and
				// only the first empty field is reported.
				if(TextUtils.isEmpty(patientCard)){
					ShowDlgAction.showInfoDialog(AddVisitPatientActivity.this, "提示", "您输入身份证号");
					return;
				}
				if(TextUtils.isEmpty(patientName)){
					ShowDlgAction.showInfoDialog(AddVisitPatientActivity.this, "提示", "您输入姓名");
					return;
				}
				if(TextUtils.isEmpty(patientPhone)){
					ShowDlgAction.showInfoDialog(AddVisitPatientActivity.this, "提示", "您输入手机号");
					return;
				}
				if(TextUtils.isEmpty(patientJzkh)){
					ShowDlgAction.showInfoDialog(AddVisitPatientActivity.this, "提示", "您输入就诊卡号");
					return;
				}
				if(TextUtils.isEmpty(relation)){
					ShowDlgAction.showInfoDialog(AddVisitPatientActivity.this, "提示", "您输入您和就诊人之间的关系");
					return;
				}
				JSONObject paramJSON = new JSONObject();
				try {
					paramJSON.put("patientCard", patientCard);
					// When no idcard is stored, this puts null, and org.json drops the key, so
					// userCode is left out of the request.
					paramJSON.put("userCode",SaveDataGlobal.getString("idcard", null));
					paramJSON.put("patientName", patientName);
					paramJSON.put("patientJzkh", patientJzkh);
					paramJSON.put("patientPhone",patientPhone);
					paramJSON.put("relation",relation);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The progress dialog opens before the request so that its cancel callback,
				// cLsner, can abort the running task.
				processObj.showDialog(AddVisitPatientActivity.this, "正在添加中...", cLsner);
				// The token read with a null fallback; checkLogin has already warned when none is
				// stored.
				sockMngObj.startAsyncTask("200116", paramJSON.toString(),SaveDataGlobal.getString("token", null),oLsner, UPDATE_PATIENT);
			}
		});

		/**
		 * 返回
		 */
		iv_backtitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// Shows the selected item's text as a short toast.
		Toast.makeText(
				this,
				arg0.getItemAtPosition(arg2).toString(),
				Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
	}

	/**
	 * 检查登录情况
	 */
	private void checkLogin() {
		// Only a missing token counts as logged out; a stored empty string passes.
		if (SaveDataGlobal.getString("token", null) == null) {
			ShowDlgAction.showInfoDialog(this,"提示","您还没有登录", dlgLsn);
			return;
		}
	}
	/**
	 * 未登录返回登录
	 */
	private DialogInterface.OnClickListener dlgLsn = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent i = new Intent(AddVisitPatientActivity.this,
					LoginActivity.class);
			AddVisitPatientActivity.this.startActivity(i);
			// Finishing here keeps this screen from staying under the login screen.
			finish();
		}
	};



	/**
	 * 初始化控件
	 */
	private void initView() {
		tv_patient_card = (EditText) findViewById(R.id.tv_patient_card);
		tv_username = (EditText) findViewById(R.id.tv_username);
		tv_phonenumber = (EditText) findViewById(R.id.tv_phonenumber);
		tv_visit_card = (EditText) findViewById(R.id.tv_visit_card);
		tv_visit_relation = (EditText) findViewById(R.id.tv_visit_relation);
		btn_update = (Button) findViewById(R.id.btn_update);
		iv_backtitle= (Button) findViewById(R.id.iv_backtitle);
	}


	/**
	 * Used only for the success dialog, so the screen closes after the user confirms it.
	 */
	private DialogInterface.OnClickListener success = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	};

	/**
	 * 取消数据请求
	 */
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			// Cancels the running request, then closes the progress dialog it was shown under.
			sockMngObj.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};
	/**
	 * 请求结果回调
	 */
	private final AsyncTaskPost.onDataRecvListener2  oLsner = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String jsonStr,int iCode) {
			JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);

			// Replies with another tag or unparseable text are ignored, though the progress dialog
			// is still closed below.
			if (iCode == UPDATE_PATIENT && jsonObj != null) {
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					String message = JsonUtil.getStr(jsonObj, "messageOut");
					// On success with an empty message no dialog is shown, so the screen stays
					// open.
					if (!TextUtils.isEmpty(message)) {
						ShowDlgAction.showInfoDialog(AddVisitPatientActivity.this, getResources().getString(R.string.hint), message,success);
					}
				} else if ("501".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    // Code "501" calls the base class's static getCaptcha instead of showing a
                    // message.
                    BaseActivity.getCaptcha();
                } else {
					String message = JsonUtil.getStr(jsonObj, "messageOut");
					if (!TextUtils.isEmpty(message)) {
						ShowDlgAction.showInfoDialog(AddVisitPatientActivity.this, getResources().getString(R.string.hint), message);
					}
				}
			}
			// Runs for every reply, so the progress dialog never stays up once an answer arrives.
			processObj.dismissDialog();
		}
	};
}
