/*
 * Reads an ID card number from a text field when the register button is tapped, rejects empty text
 * or text that MatcherUtil does not accept as an identity card number with an alert dialog, and
 * otherwise opens FindPasswordActivity with the trimmed number. No request is made here; the
 * number is only handed on to the next screen.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.MatcherUtil;
import com.drarodor.cloud2.common.StringUtil;

public class UserRegisterActivity extends BaseActivity {

	/**
	 * The trimmed text is kept here for the Intent; the same trimmed text is checked below.
	 */
	private String idCard; // 身份证号码
	private EditText et_idcard; // 输入身份证号码
	private Button btn_register = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register);
		initView();

	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {

		btn_register = (Button) findViewById(R.id.btn_register);
		et_idcard = (EditText) findViewById(R.id.et_idcard);

		btn_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				idCard = et_idcard.getText().toString().trim();// 获取身份证号码

				 // Emptiness is checked first, so the format check only ever sees non-empty
				 // trimmed text.
				 if (StringUtil.isEmpty(et_idcard.getText().toString().trim())) {
					alertMyDialog("请输入用户名");
				}  else if (!MatcherUtil.validateIdentityCard(et_idcard.getText()
						.toString().trim())) {
					alertMyDialog("您输入的不是有效的身份证号");
				}else {
					Intent myIntent = new Intent(UserRegisterActivity.this,
							FindPasswordActivity.class);
					// The ID card number travels under the "userName" extra key, so the receiving
					// screen must read that key.
					myIntent.putExtra("userName", idCard);
					startActivity(myIntent);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		setTitle("输入用户名");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
