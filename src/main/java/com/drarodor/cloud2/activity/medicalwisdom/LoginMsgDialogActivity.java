/*
 * Shows a non-cancelable alert with the text from the info extra and lets the user either quit the
 * app or log in again. newInstance adds FLAG_ACTIVITY_NEW_TASK so it can be started from a Context
 * that is not an Activity. Both buttons first delete the current person's type "7" row from the
 * local user table; quitting then wipes saved and in-memory data and ends the process, while
 * logging in again resets only the person ids and opens LoginActivity with the saved card and
 * password.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.common.AppManager;
import com.drarodor.cloud2.common.SQLHelper;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.NewAlertDialog;

public class LoginMsgDialogActivity extends BaseActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);
		GeiTuiMessage geiTuiMessage = new GeiTuiMessage();
		geiTuiMessage.setInfo(getIntent().getStringExtra("info"));
		showDialog(geiTuiMessage, this);
	}

	public static void newInstance(Context context, String info) {
		Intent i = new Intent(context, LoginMsgDialogActivity.class);
		i.putExtra("info",info);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	private void showDialog(final GeiTuiMessage geiTuiMessage, final Context context) {
		new NewAlertDialog(LoginMsgDialogActivity.this).builder()
				.setTitle(SaveDataGlobal.getString("app_name",""))
				.setMsg(geiTuiMessage.getInfo())
				.setNegativeButton("退出", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The row is matched on both PSNID and TYPE, and psnId is read here before
						// the stored values are cleared below.
						SQLHelper.getInstance(context)
								.delete(SQLHelper.TABLE_USER,
										new String[] {SQLHelper.PSNID,SQLHelper.TYPE},
										new String[] {SaveDataGlobal.getString("psnId", ""),"7"}
								);

						RamDataGrobal.clearJsonObj();
						// clear() wipes every saved value, so isFirst, exitTime and token are
						// written only after it; writing them first would lose them.
						SaveDataGlobal.clear();
						SaveDataGlobal.putBoolean("isFirst", false);
						SaveDataGlobal.putString("exitTime",String.valueOf(System.currentTimeMillis()));
						SaveDataGlobal.putString("token",null);
						AppManager.getAppManager().finishAllActivity();
						// The process ends only after every activity tracked by AppManager has
						// been finished.
						System.exit(0);
					}
				})
				.setPositiveButton("重新登录", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						SQLHelper.getInstance(context)
								.delete(SQLHelper.TABLE_USER,
										new String[] {SQLHelper.PSNID,SQLHelper.TYPE},
										new String[] {SaveDataGlobal.getString("psnId", ""),"7"}
								);
						// Only psnId and herenId are reset, so idcard and password are still
						// stored to prefill LoginActivity below.
						SaveDataGlobal.putString("psnId","");
						SaveDataGlobal.putString("herenId", "");

						Intent intent = new Intent(LoginMsgDialogActivity.this, LoginActivity.class);
						SaveDataGlobal.putString("0000", "1011");
						intent.putExtra("card", SaveDataGlobal.getString("idcard",""));
						intent.putExtra("password", SaveDataGlobal.getString("password",""));
						startActivity(intent);
						finish();
					}
				}, geiTuiMessage)
				.setCancelable(false)
				.show();
	}

}
