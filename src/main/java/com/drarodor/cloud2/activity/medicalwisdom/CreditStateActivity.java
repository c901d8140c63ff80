/*
 * Shows the result of signing the credit agreement, choosing a success or failure layout from the
 * "message" and "messageOut" intent extras. onCreate must run initView first, because initData's
 * show methods and addListener both use the views it finds. After a success, every exit path (both
 * back buttons and the system back) returns SIGN_SUCESS_RESULT to the caller; otherwise the screen
 * finishes without setting a result.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;

public class CreditStateActivity extends BaseActivity {
	private boolean isSignSucess;
    private String message;
    private String messageOut;
    private View signFailed;
	private View signSucess;
    private Button backButton;
    private TextView failed_result_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_state);
		setTitle("开通信用就医");
		initView();
		initData();
		addListener();
	}

	/**
	 * Both back buttons follow the same rule: set SIGN_SUCESS_RESULT on success, then finish.
	 */
	void addListener() {
		iv_backtitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isSignSucess) {
					setResult(CreditContractActivity.SIGN_SUCESS_RESULT);
					finish();
				}else{
					finish();
				}
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isSignSucess) {
					setResult(CreditContractActivity.SIGN_SUCESS_RESULT);
					finish();
				}else{
					finish();
				}
			}
		});
	}

	void initData() {

		Intent intent = getIntent();
		if (intent != null) {
			messageOut = intent.getStringExtra("messageOut");
			message = intent.getStringExtra("message");
		}
		// Success requires message to be exactly "成功". A non-empty messageOut is checked
		// afterwards and overrides it, so with both extras present the failure layout wins and
		// isSignSucess ends false. With neither extra, no layout method runs.
		if (!TextUtils.isEmpty(message) && "成功".equals(message)) {
			showSignSucess();
			isSignSucess = true;
		}
		if (!TextUtils.isEmpty(messageOut)) {
			showSignFailed(messageOut);
			isSignSucess = false;
		}
	}

	void initView() {
		signSucess = findViewById(R.id.sign_sucess_layout);
		signFailed = findViewById(R.id.sign_failed_layout);
		failed_result_text = (TextView) findViewById(R.id.failed_result_text);
		backButton=(Button) findViewById(R.id.back_button);
		iv_backtitle=(Button) findViewById(R.id.iv_backtitle);

	}

	void showSignSucess() {
		signSucess.setVisibility(View.VISIBLE);
		signFailed.setVisibility(View.GONE);
	}

	void showSignFailed(String messageOut) {
		signSucess.setVisibility(View.GONE);
		signFailed.setVisibility(View.VISIBLE);
		// The failure reason is shown after the fixed "失败原因：" prefix.
		failed_result_text.setText("失败原因："+messageOut);
	}
	@Override
	public void onBackPressed() {
		if (isSignSucess) {
			setResult(CreditContractActivity.SIGN_SUCESS_RESULT);
			finish();
		}else{
			finish();
		}
	}

}
