/*
 * Password recovery screen that verifies the user by a code sent to the phone bound to their
 * account, then opens SettingPswActivity. The user name comes from the intent extra "userName" and
 * is shown at once. getPhoneCaptcha asks for a code and tags the request GET_CAPTCHA; oLsner
 * handles the reply by storing and masking the returned phone number, starting the countdown and
 * showing the finish button. checkVerify sends that phone number with the double-MD5 of the typed
 * code, tagged CHECK_CAPTCHA, and on success listener2 opens SettingPswActivity. The remaining
 * countdown seconds live in the static VerifyCodeTimeHolder.currentCountDownTime, so a new
 * instance can resume a running countdown.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.MD5;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.utils.DTLog;
import com.drarodor.cloud2.utils.MessageDialogHelper;
import com.drarodor.cloud2.utils.MetaDataUtils;
import com.drarodor.cloud2.utils.VerifyCodeTimeHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码页面
 */

public class FindPasswordActivity extends BaseActivity {
    private Button getPhoneCode;
    private EditText et_verification_code;
    private Button finish_button;
    /**
     * Full phone number taken from a successful GET_CAPTCHA reply; checkVerify sends it, so it is
     * set only after a code has been requested.
     */
    private String phoneNumber;
    /**
     * One task manager serves both requests; dialogListener cancels whichever request is pending.
     */
    private final AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
    private final ProcessDlgAction processDlgAction = new ProcessDlgAction();
    private TextView phone_num_text;
    private TextView phone_title;
    /**
     * At most one timer runs, because startTimer cancels any earlier one before creating a new
     * one.
     */
    private CountDownTimer countDownTimer;

    private TextView change_phone_text;
    private TextView help_look_text;

    /**
     * Request codes are passed to startAsyncTask and come back as iCode, which is how oLsner tells
     * which reply arrived.
     */
    private static int GET_VERIFY_CODE = 101;
    private static int CHECK_VERIFY_CODE = 102;
    private static int GET_CAPTCHA = 103;
    private static int CHECK_CAPTCHA = 104;
    private MessageDialogHelper.MessageDialogListener listener;

    /**
     * Holds the user name read from the intent; it is sent as "user" and forwarded to the next
     * screens.
     */
    private String idCard;
    /**
     * Double-MD5 of the entered code, kept so the success branch can hand it to listener2.
     */
    private String captchaMd5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before addListener and initData, because both use the views it looks
        // up; showUserName sets idCard, which the listeners read only when clicked.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_password_activity);
        initView();
        addListener();
        initData();
        showUserName();
    }

    private void initData() {
        change_phone_text.setText(Html.fromHtml("<font color=\"#16A4D3\"><u>原号码已不再使用：请点我核验信息后更换绑定手机号"));
        help_look_text.setText(Html.fromHtml("<font color=\"#808080\">4. 更多帮助可在“账号绑定”—“帮助与反馈”中查看或</font><font color=\"#16A4D3\"><u>点我查看</u></font>"));
        // 60 is the idle value; any other value means a countdown from an earlier visit is still
        // going. For example, a value left at 42 restarts the timer from 42 seconds.
        if(VerifyCodeTimeHolder.currentCountDownTime!=60){
            startTimer();
        }
    }

    /**
     * 添加监听
     */
    private void addListener() {
        getPhoneCode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getPhoneCaptcha();
            }
        });
        finish_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String verifyCode = et_verification_code.getText().toString();
                // An empty field only shows a toast, so no request is sent.
                if (TextUtils.isEmpty(verifyCode)) {
                    DTLog.showShortToast(FindPasswordActivity.this, "请输入你的验证码");
                } else {
                    checkVerify(verifyCode);
                }
            }
        });
        change_phone_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FindPasswordActivity.this, CheckUserInfoActivity.class);
                // Passes the user name under the same "userName" key that this screen itself
                // reads.
                intent.putExtra("userName",idCard);
                startActivity(intent);
            }
        });
        help_look_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FindPasswordActivity.this, HelpAndFeedBackActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        getPhoneCode = (Button) findViewById(R.id.get_phone_code);
        et_verification_code = (EditText) findViewById(R.id.et_verification_code);
        phone_num_text = (TextView) findViewById(R.id.phone_num_text);
        phone_title = (TextView) findViewById(R.id.phone_title);
        finish_button = (Button) findViewById(R.id.finish_button);
        change_phone_text = (TextView) findViewById(R.id.change_phone_text);
        help_look_text = (TextView) findViewById(R.id.help_look_text);
    }

    /**
     * 获取用户名
     */
    private String getUserName() {
        // Returns the extra as stored, which is null when the key is absent; "" is returned only
        // when there is no intent.
        Intent intent = getIntent();
        if (intent != null) {
            String userName = intent.getStringExtra("userName");
            return userName;
        }
        return "";
    }

    /**
     * 显示用户名
     */
    private void showUserName() {
        idCard = getUserName();
        // The phone number stays hidden until a code has been sent; showPhoneNum makes it visible.
        phone_num_text.setVisibility(View.GONE);
        phone_title.setVisibility(View.VISIBLE);
        phone_title.setText("用户名:" + idCard);
    }


    /**
     * 显示手机号
     */
    private void showPhoneNum(String phoneNum) {
        phone_num_text.setVisibility(View.VISIBLE);
        phone_title.setVisibility(View.VISIBLE);
        phone_title.setText("验证码已发送至");
        phone_num_text.setText(phoneNum);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitle("找回密码");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void getPhoneCaptcha() {
        // Without a network this shows a toast and returns before any dialog or request is
        // started.
        if (!NetworkUtil.checkNetworkAvailable(FindPasswordActivity.this)) {
            DTLog.showShortToast(FindPasswordActivity.this,
                    getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode",
                    SaveDataGlobal.getString("sysCode",""));
            paramJSON.put("user", idCard);
            // The phone is sent blank; the reply's data.phone supplies the number used for the
            // check.
            paramJSON.put("phone","");
            paramJSON.put("userType", "1");
            // The progress dialog opens before the request so the user can cancel it; dismissing
            // happens in oLsner or dialogListener.
            processDlgAction.showDialog(FindPasswordActivity.this,
                    "验证码获取中...", dialogListener);
            // The saved token is sent, and it is null if none was stored.
            sockMngObj.startAsyncTask("10021301", paramJSON.toString(),
                    SaveDataGlobal.getString("token", null), oLsner,
                    GET_CAPTCHA);
        } catch (JSONException e) {}
    }

    private void checkVerify(String verifyCode) {
        if (!NetworkUtil.checkNetworkAvailable(FindPasswordActivity.this)) {
            DTLog.showShortToast(FindPasswordActivity.this,
                    getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode",
                    SaveDataGlobal.getString("sysCode",""));
            paramJSON.put("phone",phoneNumber);
            paramJSON.put("codeType", "2");
            // The code is hashed twice, and that same value is both sent and kept for
            // SettingPswActivity.
            captchaMd5 = MD5.getMD5(MD5.getMD5(verifyCode));
            paramJSON.put("verifyCode", captchaMd5);
            processDlgAction.showDialog(FindPasswordActivity.this, "加载中...",
                    dialogListener);
            sockMngObj.startAsyncTask("100222", paramJSON.toString(),
                    SaveDataGlobal.getString("token", null), oLsner,
                    CHECK_CAPTCHA);
        } catch (JSONException e) {}
    }

    AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String paramJSON, int iCode) {
            JSONObject jsonObject = JsonUtil.convertJsonObj(paramJSON);
            // The dialog is dismissed for every reply before either branch runs.
            processDlgAction.dismissDialog();
            // data may be null; only the GET_CAPTCHA branch reads it.
            JSONObject data = JsonUtil.getJsonObj(jsonObject, "data");
            /* 获取手机验证码 */
            if (iCode == GET_CAPTCHA) {
                if ("0".equals(JsonUtil.getStr(jsonObject, "code"))) {
                    if (data != null) {
                        phoneNumber = JsonUtil.getStr(data, "phone");
                        if (StringUtil.isNotEmpty(phoneNumber)) {
                            // Only 11-digit numbers are masked: "12345678901" gives substring(0,3)
                            // = "123" and substring(7) = "8901", shown as "123*****8901". Any
                            // other length shows a blank number.
                            if (phoneNumber.length() == 11) {
                                String str1 = phoneNumber.substring(0, 3);
                                String str3 = phoneNumber.substring(7,
                                        phoneNumber.length());
                                showPhoneNum(str1 + "*****" + str3);
                            } else {
                                showPhoneNum("");
                            }
                        }
                        // The countdown and finish button start whenever data is present, even if
                        // the phone field was empty.
                        startTimer();
                        finish_button.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On failure the server's messageOut is shown as a toast, but only when it is
                    // non-empty.
                    String message = JsonUtil.getStr(jsonObject, "messageOut");
                    if (StringUtil.isNotEmpty(message)) {
                        DTLog.showShortToast(FindPasswordActivity.this, message);
                    }
                }
                /* 验证码校验 */
            } else if (iCode == CHECK_CAPTCHA) {
                if ("0".equals(JsonUtil.getStr(jsonObject, "code"))) {
                    // Success hands the hashed code to listener2, which opens SettingPswActivity.
                    if (listener2 != null) {
                        listener2.verifySuccess(captchaMd5);
                    }
                } else {
                    String message = JsonUtil.getStr(jsonObject, "messageOut");
                    // The failure dialog uses the app_name metadata as its title, and its button
                    // listener does nothing further.
                    String appName = MetaDataUtils.getMetaData("app_name", FindPasswordActivity.this);
                    ShowDlgAction.showInfoDialogOfCustom(FindPasswordActivity.this, appName, message, "确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            }
        }
    };

    ProcessDlgAction.onProcessDialogListener dialogListener = new ProcessDlgAction.onProcessDialogListener() {
        // Cancelling the progress dialog cancels the pending request as well as closing the
        // dialog.
        public void onCancelled() {
            sockMngObj.cancelAsyncTask();
            processDlgAction.dismissDialog();
        }
    };

    private DialogInterface.OnClickListener dlgLsn = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dlgObj, int iResponse) {
        }
    };

    private void startTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The button turns grey while counting; onFinish restores the selector drawable.
        getPhoneCode.setBackgroundColor(Color.parseColor("#CBCBCB"));
        // Duration comes from the shared holder, so 60 becomes 60000 ms with a tick every 1000 ms.
        countDownTimer = new CountDownTimer(VerifyCodeTimeHolder.currentCountDownTime * 1000, 1000) {
            @Override
            public void onFinish() {
                //倒计时结束，开始按钮可用
                if (getPhoneCode != null) {
                    getPhoneCode.setBackgroundResource(R.drawable.nomor_selector);
                    getPhoneCode.setEnabled(true);
                    getPhoneCode.setText("获取验证码");
                }
                // Resetting to 60 marks the countdown as idle for initData.
                VerifyCodeTimeHolder.currentCountDownTime = 60;
            }

            @Override
            public void onTick(long arg0) {
                //倒计时过程中
                if (getPhoneCode != null) {
                    // arg0 is the remaining time in milliseconds, so 42950 is shown as "42秒".
                    getPhoneCode.setText(arg0 / 1000 + "秒");
                    getPhoneCode.setEnabled(false);
                }
                // Storing the remaining seconds lets a later instance resume the countdown from
                // here.
                VerifyCodeTimeHolder.currentCountDownTime = (int) (arg0 / 1000);
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private MessageDialogHelper.MessageDialogListener2 listener2 = new MessageDialogHelper.MessageDialogListener2() {
        @Override
        public void verifySuccess(String phoneCode) {
            // Sends the user name and the hashed code that the server accepted to the password
            // setting screen.
            Intent i = new Intent(FindPasswordActivity.this, SettingPswActivity.class);
            i.putExtra("idCard", idCard);
            i.putExtra("captchaMd5",phoneCode);
            startActivity(i);
        }
    };

}
