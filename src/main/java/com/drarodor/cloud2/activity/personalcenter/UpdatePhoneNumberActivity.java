/*
 * Binds a new phone number to the account in two steps, a captcha request and then a submit.
 * Tapping get_captcha_lay needs a password and a number that differs from the stored phoneNumber.
 * It then sets getVerifyFlag, and getCaptcha2 starts a 60-second countdown and sends request
 * "100220". btn_sub checks the typed password against the stored one, the phone format and that a
 * captcha was requested. changePhone then sends "100221" with the password and captcha each put
 * through MD5 twice. Every reply goes to oLsner and is routed by its tag, and a successful change
 * stores the new number and closes the screen. The countdown's Timer thread posts message 0x01
 * each second to handler, which updates the label on the UI thread.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.MD5;
import com.drarodor.cloud2.common.MatcherUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机号码
 * 
 * */
public class UpdatePhoneNumberActivity extends BaseActivity {
	private Button btn_sub;
	private EditText et_number;
	private EditText et_captcha;
	private EditText et_password;
	// 获取验证码的布局
	private LinearLayout get_captcha_lay;
	// 显示验证码的TextView
	private TextView tv_captcha;
	// 定义计时器
	private Timer timer;
	// 电话号码
	private String phonenumber;
	// 验证码
	private String captchaMd5;

	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
	/**
	 * Tags passed to startAsyncTask and handed back as st, letting oLsner tell the replies apart.
	 */
	private static final int CHANGE_PHONE = 0x0001;// 修改手机号
	private static final int GET_CAPTCHA = 0x0002;// 获取验证码
	private static final int CHECK_VERIFY = 0x0003;// 验证
	// 判断是否获取验证码
	private boolean getVerifyFlag = false;
	// 计时器
	int count = 60;
	// 定义一个handler
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0x01) {
				count--;
				// startTimer posts one message at once, so count goes from 60 to 59 straight away
				// and then drops once per second. After 60 messages it reaches 0, the timer is
				// cancelled and the button is enabled again with the resend text.
				if (count != 0) {
					tv_captcha.setText("(" + count + "秒)");
					get_captcha_lay.setEnabled(false);
				} else {
					timer.cancel();
					get_captcha_lay.setEnabled(true);
					tv_captcha.setText("重新发送");
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_number_layout);
		setTitle("手机绑定");
		initView();
	}
	
	
	/**
	 * Replaces the base title setup: it finds the title bar views, makes back simply finish this
	 * screen and hides btn_more.
	 */
	@Override
	public void setTitle(String title) {
		tv_titlebar = (TextView)findViewById(R.id.tv_titlebar);
		iv_backtitle = (Button)findViewById(R.id.iv_backtitle);
		btn_more = (Button)findViewById(R.id.btn_more);
		tv_titlebar.setText(title);
		//设置返回按钮监听事件
		iv_backtitle.setOnClickListener(new View.OnClickListener()  {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_more.setVisibility(View.GONE);
	}

	private void initView() {
		et_password = (EditText) findViewById(R.id.et_password);
		et_number = (EditText) findViewById(R.id.et_number);
		et_captcha = (EditText) findViewById(R.id.et_captcha);
		tv_captcha = (TextView) findViewById(R.id.tv_captcha);
		get_captcha_lay = (LinearLayout) findViewById(R.id.get_captcha);
		btn_sub = (Button) findViewById(R.id.btn_sub);
		// Shows the keyboard after a 100 ms delay, once the views are in place.
		showInput();
		// et_number 获取焦点时如果密码为空，提示输入登录密码
		et_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if(TextUtils.isEmpty(et_password.getText().toString())) {
						alertMyDialog("请输入登录密码");
					}
				}
			}
		});

		// et_captcha 获取焦点时检查密码和手机号码是否为空
		et_captcha.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if(TextUtils.isEmpty(et_password.getText().toString())){
						alertMyDialog("请输入登录密码");
						return;
					}
					if(TextUtils.isEmpty(et_number.getText().toString())) {
						alertMyDialog("请输入11位手机号码");
						return;
					}
				}
			}
		});
		// 给获取验证码按钮设置监听
		get_captcha_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断输入的手机号码和自己的手机号码是否一致
				String number = et_number.getText().toString().trim();
				String myNumber = SaveDataGlobal.getString("phoneNumber", null);
				// 判断输入的密码是否为空
				if(TextUtils.isEmpty(et_password.getText().toString())) {
					alertMyDialog("请输入登录密码");
					return ;
				}
				if (TextUtils.isEmpty(number)) {
					alertMyDialog("请输入11位手机号码");
					return;
				}
				// If no phoneNumber is stored, equals returns false and any non-empty number is
				// allowed through.
				if (number.equals(myNumber)) {
					alertMyDialog("绑定的手机号码不能和当前的手机号码一致！");
					return;
				}
				// The flag is set before getCaptcha2 checks the network, so it stays true even
				// when no request is sent.
				getVerifyFlag = true;
				getCaptcha2();
			}
		});
		btn_sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//密码
				String password = et_password.getText().toString().trim();
				// 电话号码
				phonenumber = et_number.getText().toString();
				//验证码
				captchaMd5 = et_captcha.getText().toString();
				boolean validate = validateInput(phonenumber, captchaMd5, password);
				if (!validate) {
					return;
				}
				changePhone();
			}

			private boolean validateInput(String phonenumber, String captcha,
					String password) {
				if (TextUtils.isEmpty(password)) {
					alertMyDialog("请输入6-12位密码");
					return false;
				}
				
				// The typed password is compared as plain text with the stored "password" value.
				// If nothing is stored, the default "" can never match, because an empty password
				// was already rejected above.
				if (!password.equals(SaveDataGlobal.getString("password",""))) {
					alertMyDialog("请输入正确的密码");
					return false;
				}
				if (phonenumber == null || "".equals(phonenumber.trim())) {
					alertMyDialog("请输入11位手机号码");
					return false;
				}
				if(!MatcherUtil.validatePhone(phonenumber)) {
					alertMyDialog("您输入的不是有效的手机号");
					return false;
				}
				if(!getVerifyFlag) {
					alertMyDialog("请点击获取验证码");
					return false;
				}
				if (captcha == null || "".equals(captcha.trim())) {
					alertMyDialog("请输入验证码");
					return false;
				}
				return true;
			}
		});
	}

	/**
	 * 自定义计时任务
	 * 
	 */

	class Task extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			// 消息
			message.what = 0x01;
			UpdatePhoneNumberActivity.this.handler.sendMessage(message);
		}
	}

	/**
	 * 当前的计时任务
	 */
	Task task;

	// 初始化task，并在timer上启动
	public void lockTask() {
		// Does nothing until startTimer has created timer. Any earlier task is cancelled first, so
		// only one task ticks at a time; the first run is after 1 s and then every 1 s.
		if (timer != null) {
			if (task != null) {
				task.cancel();
			}
			task = new Task();
			// 启动计时任务
			timer.schedule(task, 1 * 1000, 1 * 1000);
		}
	}

	// 启动计时器方法
	private void startTimer() {
		// 初始化Timer
		timer = new Timer(true);
		// The count is reset only when it has run out, so a restart in the middle of a countdown
		// carries on from the current value.
		if (count == 0) {
			count = 60;
		}
		lockTask();
		// This first tick updates the label at once instead of after one second.
		handler.sendEmptyMessage(0x01);
	}

	@Override
	protected void onDestroy() {
		// Stops the ticks and drops any queued ones, so handler does not update the views after
		// the activity is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		handler.removeMessages(0x01);
		super.onDestroy();
	}

	private void showInput() {
		// This local timer hides the field of the same name; it cancels itself on its first run,
		// so it fires only once.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				InputMethodManager inputManager = (InputMethodManager)et_number.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputManager != null)
					inputManager.showSoftInput(et_number, 0);
				InputMethodManager inputManager2 = (InputMethodManager)et_captcha.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputManager2 != null)
					inputManager2.showSoftInput(et_captcha, 0);
			}
		}, 100);
	}

	// 获取验证码
	private void getCaptcha2() {
		// 1.判断是否有可用网络
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			alertMyDialog(getString(R.string.no_network));
			return;
		}
		// 启动计时器
		startTimer();
		final JSONObject paramJSON = new JSONObject();
		try {
			// 1平台编码。
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode",""));
			// 2电话号码
			paramJSON.put("phone", et_number.getText().toString().trim());
			// 3类型
			paramJSON.put("userType", "1");
			// 4.追加患者编号
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId",""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		processObj.showDialog(this, "获取验证码中...", cLsner);
		sockMngObj.startAsyncTask("100220", paramJSON.toString(),SaveDataGlobal.getString("token", null), oLsner, GET_CAPTCHA);
	}

	// 调用接口修改手机号码
	public void changePhone() {
		// 1.判断是否有可用网络
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			alertMyDialog(getString(R.string.no_network));
			return;
		}
		final JSONObject paramJSON = new JSONObject();
		try {
			//平台编码
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode",""));
			// 电话号码
			paramJSON.put("phone", et_number.getText().toString().trim());
			//密码
			paramJSON.put("password", MD5.getMD5(MD5.getMD5(SaveDataGlobal.getString("password",null))));
			//验证码
			paramJSON.put("verifyCode",MD5.getMD5(MD5.getMD5(captchaMd5)));
			//类型
			paramJSON.put("userType", "1");
			//追加患者编号
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId",""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		processObj.showDialog(this, "提交中...", cLsner);
		sockMngObj.startAsyncTask("100221", paramJSON.toString(),SaveDataGlobal.getString("token", null), oLsner, CHANGE_PHONE);
	}

	private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {

		@Override
		public void onDataRecv(String in, int st) {
			// The reply is parsed once, then routed by the st tag; the dialog is dismissed at the
			// end, whichever branch runs.
			JSONObject jsonObj = JsonUtil.convertJsonObj(in);
			if (jsonObj != null) {
				System.err.println(jsonObj.toString());
			}
			if (st == GET_CAPTCHA) {
				if (jsonObj != null) {
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
						if (data != null) {
							alertMyDialog("验证码获取成功！");
						}
					} else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
						getCaptcha();
					} else {
						// Stops the countdown and resets it so the user can ask for a new captcha
						// at once.
						timer.cancel();
						count = 60;
						get_captcha_lay.setEnabled(true);
						tv_captcha.setText("重新发送");
						String message = JsonUtil.getStr(jsonObj, "messageOut");
						if (StringUtil.isNotEmpty(message)) {
							alertMyDialog(message);
						} else {
							alertMyDialog("网络不稳定，请稍后重试！");
						}
					}
				}
			} else if (st == CHECK_VERIFY) {
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					// A successful CHECK_VERIFY reply goes straight on to the phone change.
					changePhone();
				} else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
					getCaptcha();
				} else {
					String message = JsonUtil.getStr(jsonObj, "messageOut");
					if (StringUtil.isNotEmpty(message)) {
						alertMyDialog(message);
					} else {
						alertMyDialog("网络不稳定，请稍后重试！");
					}
				}
			} else if (st == CHANGE_PHONE) {
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					// The new number is stored so that later checks compare against it.
					SaveDataGlobal.putString("phoneNumber",phonenumber);
					finish();
				} else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
					getCaptcha();
				} else {
					String message = JsonUtil.getStr(jsonObj, "messageOut");
					if (StringUtil.isNotEmpty(message)) {
						alertMyDialog(message);
					} else {
						alertMyDialog("网络不稳定，请稍后重试！");
					}
				}
			}
			processObj.dismissDialog();
		}
	};

	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

		@Override
		public void onCancelled() {
			// The task is cancelled before the dialog is dismissed, so the request is stopped as
			// the dialog closes.
			sockMngObj.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};
}
