/*
 * Screen for binding a visiting card: the user picks a card type and hospital in
 * ChooseVisitCardTypeActivity, types a card number, and saves. Saving posts request "100206"
 * through sockMngObj. When the hospital's IF_BIND_DEVICE setting is "0", the save first checks an
 * SMS code: "100223" sends the code and "100224" checks it. A medicare card in medicare mode "3"
 * is instead verified through MessageDialogHelper. Every server reply arrives in oLsner, which
 * uses the request code given at start to pick the branch. The captcha countdown is a Timer whose
 * Task posts to a main-thread Handler that changes the shared count.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.VisitCardBean;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.MatcherUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.utils.MessageDialogHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加就诊卡界面
 *
 */
public class AddAvisitingCardActivity extends BaseActivity {
	/**
	 * Request code for ChooseVisitCardTypeActivity; onActivityResult only acts on this code
	 * together with RESULT_OK.
	 */
	private static final int REQUEST_ADD_CARD_TYPE = 1;
	
	/**
	 * Codes passed as the last argument of startAsyncTask and handed back as iCode in
	 * oLsner.onDataRecv, so one listener can serve all three requests.
	 */
	private static final int ADD_CARD = 0x1;               // 添加就诊卡
	private static final int GET_CAPTCHA = 0x3;           //获取短信验证码
	private static final int CHECK = 0x4;      //校验短信验证码
	
	/**
	 * One progress dialog and one task manager are shared by every request; cancelling the dialog
	 * cancels the running task through cLsner.
	 */
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
	private RelativeLayout rl_choose_card_type;
	private TextView tv_card_type;
	private TextView tv_card_hospital;
	private TextView txt_submit;
	private EditText et_card_num;
	private String ifBindDevice; // 为"0"时需要短信验证绑定设备
	private String phoneNumber;//手机号码
	private String appImei;//手机设备码
	private LinearLayout get_captcha_lay;
	private TextView tv_captcha;
	private EditText et_captcha = null;
	
	private String cardNum;
	/**
	 * Set only in onActivityResult, so until a type is chosen both the save and the captcha clicks
	 * stop at the first check.
	 */
	private String cardType;
	private String cardHospitalId;
	private boolean isSelfFlag;     //true：是我的就诊卡，false：为其他人添加的就诊卡
	private RelativeLayout bindDevice_lay;
	private String verifyCode;
	private RelativeLayout ll_medical_card_tips;
	private TextView tv_medical_card_tips;
	private String medicareMode;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_visiting_card);
		setTitle("添加就诊卡");

		// Defaults to true, so the card is bound to the user's own "psnId" unless the caller
		// passes false.
		isSelfFlag=getIntent().getBooleanExtra("isVisitCardSelfFlag", true);
		// Stored per hospital under the current "hosId"; an empty default never matches mode "3".
		medicareMode = SaveDataGlobal.getString("MEDICARE_MODE", SaveDataGlobal.getString("hosId", ""), "");

		txt_submit = (TextView)findViewById(R.id.txt_submit);
		this.setViewVisiableBySynchronization(txt_submit);
		this.txt_submit.setText("保存");
		et_captcha = (EditText) findViewById(R.id.et_captcha);
		tv_captcha = (TextView) findViewById(R.id.tv_captcha);
		get_captcha_lay = (LinearLayout) findViewById(R.id.get_captcha);
		tv_card_type = (TextView) findViewById(R.id.tv_card_type);
		tv_card_hospital = (TextView) findViewById(R.id.tv_card_hospital);
		et_card_num = (EditText) findViewById(R.id.card_num);
		bindDevice_lay =  (RelativeLayout) findViewById(R.id.bindDevice_lay);
		rl_choose_card_type = (RelativeLayout) findViewById(R.id.rl_choose_card_type);
		ll_medical_card_tips = (RelativeLayout)findViewById(R.id.ll_medical_card_tips);
		tv_medical_card_tips = (TextView)findViewById(R.id.tv_medical_card_tips);
		tv_medical_card_tips.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 加下划线

		phoneNumber = SaveDataGlobal.getString("phoneNumber", "");
		appImei = SaveDataGlobal.getString("deviceId", "");
		
		//解决输入空格问题
		et_card_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            // Strips every space and moves the cursor to the end; setText fires this callback
            // again, but the second pass finds no space and stops.
            @Override
            public void afterTextChanged(Editable s) {
                String str = et_card_num.getText().toString();
                if(!TextUtils.isEmpty(str) && str.contains(" ")){
                    str = str.replace(" ", "");
                    et_card_num.setText(str);
                    et_card_num.setSelection(et_card_num.length()); 
                }
            }
        });
		
		txt_submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The number is read on click rather than kept in sync, so it always matches what
				// is on screen at submit time.
				cardNum = et_card_num.getText().toString();
				if(!StringUtil.isNotEmpty(cardType)){
					alertMyDialog("请选择就诊卡类别！");
					return;
				}else if(!StringUtil.isNotEmpty(cardNum)){
					alertMyDialog("请添加就诊卡号！");
					return;
				}else if (bindDevice_lay.getVisibility() == View.VISIBLE) {
					checkverify();
				} else if (cardType.equals(Constant.CARD_TYPE.MEDICARE_CARD.getValue())
						&& !TextUtils.isEmpty(medicareMode)
						&& medicareMode.equals("3"))
				{
					// For a medicare card under mode "3", the helper runs its own verification
					// with the chosen hospital id and calls addVisitCard only on success.
					new MessageDialogHelper(AddAvisitingCardActivity.this,
							"4",
							"",
							cardHospitalId,
							new MessageDialogHelper.MessageDialogListener() {
								@Override
								public void verifySuccess() {
									addVisitCard();
								}
							}).showMessageDialog();
				} else {
					addVisitCard();
				}
			}
		});
		
		// Falls back to "1" (no SMS step) when the hospital has no stored value; only the exact
		// string "0" shows the verification layout.
		ifBindDevice = SaveDataGlobal.getString("IF_BIND_DEVICE", SaveDataGlobal.getString("hosId", ""), "1");
		if(StringUtil.isNotEmpty(ifBindDevice) && "0".equals(ifBindDevice)){
			bindDevice_lay.setVisibility(View.VISIBLE);
		}else{
			bindDevice_lay.setVisibility(View.GONE);
		}
		
		get_captcha_lay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cardNum = et_card_num.getText().toString();
				if(!StringUtil.isNotEmpty(cardType)){
					alertMyDialog("请选择就诊卡类别！");
					return;
				} else if(!StringUtil.isNotEmpty(cardNum)){
					alertMyDialog("请添加就诊卡号！");
					return;
				} else if (!StringUtil.isNotEmpty(appImei)) {
					alertMyDialog("获取手机设备码失败！");
					return;
				} else if (TextUtils.isEmpty(phoneNumber)){
					alertMyDialog("手机号不能为空");
					return;
				}
				// Checked last, after the phone number is known to be non-empty; getCaptcha2 runs
				// only when every check passes.
				if (!MatcherUtil.validatePhone(phoneNumber)) {
					alertMyDialog("您输入的不是有效的手机号");
					return;
				}
				getCaptcha2();

			}
		});
		
		rl_choose_card_type.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddAvisitingCardActivity.this, ChooseVisitCardTypeActivity.class);
				// The result comes back in onActivityResult with a VisitCardBean under
				// "visitCardBean".
				startActivityForResult(intent, REQUEST_ADD_CARD_TYPE);
			}
		});
		tv_medical_card_tips.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showTipsDialog();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_ADD_CARD_TYPE
				&& resultCode == RESULT_OK) {
			VisitCardBean cardBean=null;
			if (null!=data){ //云卡和健康卡需要特殊处理，选择后直接结束
				cardBean = data.getParcelableExtra("visitCardBean");
			}
			if (null!=cardBean){
				// A cloud card skips this form: the chosen bean goes back to the caller and the
				// screen closes without calling the server.
				if (cardBean.getCardType().equals(Constant.CARD_TYPE.CLOUD_CARD.getValue())){
					Intent intent = new Intent();
					intent.putExtra("visitCardBean",cardBean);
					setResult(RESULT_OK, intent);
					finish();
				}else if (cardBean.getCardType().equals(Constant.CARD_TYPE.HEALTH_CARD.getValue())&& HospitalConfig.isXY3ey()){
					Intent intent = new Intent();
					intent.putExtra("visitCardBean",cardBean);
					setResult(RESULT_OK, intent);
					finish();
				}else if(cardBean!=null){
					//这里是就诊卡绑定，界面需要显示选择的卡种和类别
					tv_card_hospital.setText(TextUtils.isEmpty(cardBean.getHosName())?"请选择":cardBean.getHosName());
					tv_card_type.setText(TextUtils.isEmpty(cardBean.getCardTypeName())?"":cardBean.getCardTypeName());
					// Null or empty bean values become "", so later StringUtil.isNotEmpty checks
					// treat them as not chosen.
					cardHospitalId = TextUtils.isEmpty(cardBean.getHosId())?"":cardBean.getHosId();
					cardType = TextUtils.isEmpty(cardBean.getCardType())?"":cardBean.getCardType();

					// Type "6" shows the tips entry; any other type, including a later change away
					// from "6", hides it again.
					if (StringUtil.isNotEmpty(cardType) && cardType.equals("6"))
					{ // 添加医保卡时显示提示入口
						setViewVisiableBySynchronization(ll_medical_card_tips);
					}
					else
					{
						setViewGoneBySynchronization(ll_medical_card_tips);
					}

				}
			}
		}
	}


	private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
			// A "code" of "0" means success in all three branches; on success the add branch
			// returns RESULT_OK with no data.
			if (iCode == ADD_CARD) {
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					toastShort("新增就诊卡成功！");
					AddAvisitingCardActivity.this.setResult(RESULT_OK);
					finish();
				} else {
					alertMyDialog(JsonUtil.getStr(jsonObj, "messageOut"));
				}
			} else if(GET_CAPTCHA == iCode){ //获取验证码
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					// The countdown starts only after the server confirms the SMS was sent, so a
					// failed request leaves the button enabled.
					startTimer();
					alertMyDialog("获取验证码成功");
				}else{
					// A failure with an empty "messageOut" shows nothing beyond dismissing the
					// progress dialog.
					String message = JsonUtil.getStr(jsonObj, "messageOut");
					if(StringUtil.isNotEmpty(message)){
						alertMyDialog(message);
					}
				}
			} else if(CHECK == iCode){ //校验验证码
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					processObj.dismissDialog();
					addVisitCard();
					// Returning here stops the dismissal below from closing the dialog that
					// addVisitCard has just opened.
					return;
				}else{
					alertMyDialog("绑定设备失败！");
				}
			}
			
			// Runs after every response except a verified code, whose add-card request opens its own progress dialog.
			processObj.dismissDialog();
		}
	};
	
	/**
	 * Called when the user cancels the progress dialog; the pending task is cancelled so its reply
	 * does not reach oLsner.
	 */
	private final ProcessDlgAction.onProcessDialogListener cLsner =  new ProcessDlgAction.onProcessDialogListener(){
		@Override
		public void onCancelled() {
			sockMngObj.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	private void getCaptcha2() {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			alertMyDialog(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("cardType", cardType);
			paramJSON.put("cardNumber", cardNum);
			paramJSON.put("appImei", appImei);
			paramJSON.put("telNumber", phoneNumber);
			processObj.showDialog(AddAvisitingCardActivity.this, "获取验证码中...",
					cLsner);
			// Posts code "100223" with the card, device id and phone number; the reply is handled
			// in the GET_CAPTCHA branch.
			sockMngObj.startAsyncTask("100223", paramJSON.toString(),SaveDataGlobal.getString("token", null), oLsner, GET_CAPTCHA);
		} catch (JSONException e) {
		}
	}
		
	private Timer timer;         // 计时器
	/**
	 * Shared countdown in seconds, decremented only on the main thread by handler and reset in
	 * startTimer.
	 */
	int count =62;
	
	/**
	 * Runs on the Timer's background thread and only posts a message, so all view changes happen
	 * in handler on the main thread.
	 */
	class Task extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}
	/**
	 * Does nothing until startTimer has created timer; any earlier task is cancelled so only one
	 * one-second tick is scheduled.
	 */
	public void lockTask() {       // 取消任务的安排并进行重新部署
		if (timer != null) {
			if (task != null) {
				task.cancel();
			}
			task = new Task();
			timer.schedule(task, 0, 1000); // 每秒执行一次
		}
	}

	Task task;

	/**
	 * Each tick lowers count by one and updates the label; at zero it cancels the timer and
	 * re-enables the captcha button.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				count -- ;
				if(count!=0){
					tv_captcha.setText("(" + count + "秒)");  // 因为设置是秒
					get_captcha_lay.setEnabled(false);
				}else{
					timer.cancel();
					get_captcha_lay.setEnabled(true);
					tv_captcha.setText("重新发送");
				}
				break;
			}
		};
	};

	/**
	 * A new daemon Timer is created on each call, and handler cancels it when count reaches zero.
	 */
	private void startTimer() {
		timer = new Timer(true);
		// After a finished countdown count is 0, so it is reset to 60 and the first tick (delay 0)
		// shows 59.
		if (count == 0) { // 倒计时结束后重新从60秒开始计时
			count = 60;
			lockTask();
		} else {
			// On the first run count is 62; the task's immediate tick and this extra message each
			// take one off, so the label starts near 60.
			lockTask();
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
		
	}
	
	/**
	 * Needs the code typed into et_captcha; with an empty code nothing is sent.
	 */
	private void checkverify() {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			alertMyDialog(getString(R.string.no_network));
			return;
		}
		verifyCode = et_captcha.getText().toString();
		if(TextUtils.isEmpty(verifyCode)){
			alertMyDialog("请添加短信验证码!");
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("cardType", cardType);
			paramJSON.put("cardNumber", cardNum);
			paramJSON.put("appImei", appImei);
			paramJSON.put("telNumber", phoneNumber);
			paramJSON.put("verifyCode", verifyCode);
			// Posts code "100224"; unlike the other requests no progress dialog is opened here.
			sockMngObj.startAsyncTask("100224", paramJSON.toString(),SaveDataGlobal.getString("token", null), oLsner, CHECK);
		} catch (JSONException e) {
		}
	}

	/**
	 * Called directly, after MessageDialogHelper succeeds, or after the CHECK reply succeeds; it
	 * reads cardHospitalId, cardType and cardNum as set by the earlier steps.
	 */
	public void addVisitCard() {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("hosId", cardHospitalId);
			// "0" marks the user's own card and "1" a card added for someone else; the person id
			// key switches the same way.
			paramJSON.put("selfFlag", isSelfFlag?"0":"1");
			paramJSON.put("psnId", SaveDataGlobal.getString(isSelfFlag?"psnId":"relativepsnId", ""));
			paramJSON.put("cardType", cardType);
			paramJSON.put("cardNumber", cardNum);
			paramJSON.put("defaultFlag", "1");
			paramJSON.put("appImei", appImei);

			processObj.showDialog(AddAvisitingCardActivity.this, "提交中...",
					cLsner);
			// The reply goes to the ADD_CARD branch, which closes the screen with RESULT_OK on
			// success.
			sockMngObj.startAsyncTask("100206", paramJSON.toString(),SaveDataGlobal.getString("token", ""), oLsner, ADD_CARD);
		} catch (JSONException e) {
			LogUtil.v("获取数据失败" + e.getMessage());
		}
	}

	/**
	 * Builds a new rounded dialog on each call and keeps it in the dialog field.
	 */
	public void showTipsDialog(){
		dialog = new Dialog(this,
				R.style.dialog_rounded);
		LayoutInflater inflater = (LayoutInflater) dialog.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layoutView = inflater.inflate(
				R.layout.dialog_add_medical_card_tips, null);
		TextView tv_tips_ok = (TextView) layoutView.findViewById(R.id.tv_tips_ok);
		dialog.setContentView(layoutView);
		// Back and outside taps are ignored, so the OK text is the way to close it.
		dialog.setCancelable(false);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);

		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();
		/**
		 *获取屏幕像素
		 */
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;

		android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();
		  p.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		  // Width is three quarters of the display width, for example 1080 px gives 810 px; height
		  // wraps the content.
		  p.width = (int) (d.getWidth() * 0.75);
		  dialogWindow.setAttributes(p);

		dialog.show();
		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		tv_tips_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}
}
