/*
 * Rebinds the account's phone number in two requests that share the oLsner reply handler and the
 * dialogListener cancel hook. The first sends a verification code to the entered number (tag
 * GET_CAPTCHA) and starts a countdown that disables the button. The second sends the code, hashed
 * twice, together with the identity fields taken from the launching Intent (tag BIND_NEW_PHONE);
 * on success it opens SettingPswByUserInfoActivity. The seconds left on the countdown live in the
 * static VerifyCodeTimeHolder.changePhoneCurrentCuuntDownTime, where 60 means idle, so reopening
 * the screen resumes a running countdown.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.MD5;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.utils.DTLog;
import com.drarodor.cloud2.utils.MetaDataUtils;
import com.drarodor.cloud2.utils.VerifyCodeTimeHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更换绑定手机号
 *
 */
public class ChangePhoneActivity extends BaseActivity{

    /**
     * Tags that oLsner uses to tell the replies apart; only GET_CAPTCHA and BIND_NEW_PHONE are
     * branched on.
     */
    private static int GET_CAPTCHA=103;
    private static int CHECK_CAPTCHA=104;
    private static int BIND_NEW_PHONE=105;

    /**
     * idCard, psnId and herenId are read from Intent extras in initData, sent with the bind
     * request, and passed on to the password screen after success.
     */
    private String idCard;
    private String psnId;
    private String herenId;
    /**
     * Re-read from the field on each click, so binding uses whatever number is in the field at
     * submit time, not necessarily the one the code was sent to.
     */
    private String phoneNumber;
    private String captchaMd5;
    private Button getPhoneCode;
    private EditText et_verification_code;
    private EditText phone_edit;
    private Button next_step_button;
    private CountDownTimer countDownTimer;
    private final AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
    private final ProcessDlgAction processDlgAction = new ProcessDlgAction();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_phone_activity);
        setTitle("更换绑定手机号");
        initView();
        addListener();
        // initView must run first because addListener and the timer started in initData both use
        // the view fields.
        initData();
    }

    private void initData() {
        idCard=getIdCard();
        psnId=getPsnId();
        herenId=getHerenId();
        // The static counter outlives the activity, so any value other than 60 means a countdown
        // was running; for example, if it was left at 42, a new timer starts for 42 seconds.
        if (VerifyCodeTimeHolder.changePhoneCurrentCuuntDownTime != 60) {
            startTimer();
        }
    }

    private void addListener() {
        getPhoneCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here; the number's format is left to the server.
                phoneNumber = phone_edit.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    toastShort("请输入您要绑定的手机号");
                } else {
                    getPhoneCaptcha();
                }
            }
        });

        next_step_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNumber = phone_edit.getText().toString().trim();
                String verifyCode=et_verification_code.getText().toString();
                // Only the code is checked for emptiness, so the bind request can go out with an
                // empty phone number.
                if (TextUtils.isEmpty(verifyCode)) {
                    DTLog.showShortToast(ChangePhoneActivity.this, "请输入你的验证码");
                } else {
                    bindNewPhone(verifyCode);
                }
            }
        });
    }

    private void initView() {
        getPhoneCode = (Button) findViewById(R.id.get_phone_code);
        et_verification_code = (EditText) findViewById(R.id.et_verification_code);
        phone_edit = (EditText) findViewById(R.id.phone_edit);
        next_step_button = (Button) findViewById(R.id.next_step_button);
    }

    private String getIdCard() {
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra gives null when the extra is absent; "" is returned only when there
            // is no Intent.
            return intent.getStringExtra("idCard");
        } else {
            return "";
        }
    }

    private String getPsnId() {
        Intent intent=getIntent();
        if(intent!=null){
            return intent.getStringExtra("psnId");
        }else{
            return "";
        }
    }

    private String getHerenId() {
        Intent intent=getIntent();
        if(intent!=null){
            return intent.getStringExtra("herenId");
        }else{
            return "";
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 获取手机验证码
     */
    private void getPhoneCaptcha() {
        // Without a network a toast is shown and nothing else happens, and no progress dialog
        // appears.
        if (!NetworkUtil.checkNetworkAvailable(this)) {//判断网络是否可用
            DTLog.showShortToast(this, getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();

        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("phone", phoneNumber);
            paramJSON.put("psnId", psnId);
            paramJSON.put("userType","1");
            // The dialog is shown before the task so that dialogListener can cancel it; if a put
            // throws, neither is started and no message appears.
            processDlgAction.showDialog(this, "验证码获取中...",dialogListener);
            sockMngObj.startAsyncTask("100220",paramJSON.toString(),SaveDataGlobal.getString("token", null),oLsner, GET_CAPTCHA);
        } catch (JSONException e) {
        }
    }

    /**
     * 绑定新的手机号
     * @param verifyCode
     */
    private void bindNewPhone(String verifyCode) {
        if (!NetworkUtil.checkNetworkAvailable(this)){//判断网络是否可用
            DTLog.showShortToast(this, getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON=new JSONObject();

        try {
            paramJSON.put("sysCode",SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("psnId", psnId);
            paramJSON.put("herenId", herenId);
            paramJSON.put("idCard", idCard);
            //验证码MD5加密
            captchaMd5 = MD5.getMD5(MD5.getMD5(verifyCode));
            paramJSON.put("verifyCode", captchaMd5);
            paramJSON.put("newMobile", phoneNumber);

            processDlgAction.showDialog(this, "加载中...", dialogListener);
            sockMngObj.startAsyncTask("100307",paramJSON.toString(),SaveDataGlobal.getString("token", null), oLsner, BIND_NEW_PHONE);

        } catch (JSONException e) {
        }
    }

    private void startTimer() {
        // The previous timer is cancelled first so two timers never update the button at once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        getPhoneCode.setBackgroundColor(Color.parseColor("#CBCBCB"));
        next_step_button.setBackgroundResource(R.drawable.login_btn_green_select);
        // The length comes from the static seconds times 1000, with a tick every second; for
        // example, 60 gives 60000 ms.
        countDownTimer = new CountDownTimer(
                VerifyCodeTimeHolder.changePhoneCurrentCuuntDownTime * 1000, 1000) {

            @Override
            public void onFinish() {
                if (getPhoneCode != null) {
                    getPhoneCode
                            .setBackgroundResource(R.drawable.nomor_selector);
                    getPhoneCode.setEnabled(true);
                    getPhoneCode.setText("获取验证码");
                }
                // Resetting to 60 marks the countdown idle, so the next initData does not restart
                // it.
                VerifyCodeTimeHolder.changePhoneCurrentCuuntDownTime = 60;
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (getPhoneCode != null) {
                    getPhoneCode.setText((millisUntilFinished / 1000) + "秒");
                    getPhoneCode.setEnabled(false);
                }
                // Integer division truncates, so 59400 ms shows "59秒" and stores 59 for a later
                // screen to resume from.
                VerifyCodeTimeHolder.changePhoneCurrentCuuntDownTime = (int) (millisUntilFinished / 1000);
            }
        };
        countDownTimer.start();
    }

    /**
     * 异步任务 返回 数据
     */
    AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String paramJSON, int iCode) {
            JSONObject jsonObject = JsonUtil.convertJsonObj(paramJSON);
            // The progress dialog is dismissed for every reply before branching, and "data" is
            // read once for both branches.
            processDlgAction.dismissDialog();
            JSONObject data = JsonUtil.getJsonObj(jsonObject, "data");
            // 发送验证码
            if (iCode == GET_CAPTCHA) {
                // On "0" the countdown starts; on any other code a dialog titled with the app_name
                // metadata shows messageOut, and its button listener does nothing itself.
                if ("0".equals(JsonUtil.getStr(jsonObject, "code"))) {
                    //开启手机验证码倒计时
                    startTimer();
                } else {
                    String messageOut = JsonUtil.getStr(jsonObject,
                            "messageOut");
                    String app_name = MetaDataUtils.getMetaData("app_name",
                            ChangePhoneActivity.this);
                    ShowDlgAction.showInfoDialogOfCustom(
                            ChangePhoneActivity.this, app_name, messageOut,
                            "确认", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                }
                            });
                }
            }else if(iCode==BIND_NEW_PHONE){//绑定新手机号验证码验证结果
                if("0".equals(JsonUtil.getStr(jsonObject, "code"))){
                    // A success reply without "data" does nothing visible, and this screen is not
                    // finished after the password screen opens.
                    if(data!=null){
                        //跳转到更改密码界面
                        Intent intent=new Intent(ChangePhoneActivity.this, SettingPswByUserInfoActivity.class);
                        //将用户身份信息传到设置密码界面
                        intent.putExtra("idCard", idCard);
                        intent.putExtra("herenId", herenId);
                        intent.putExtra("psnId", psnId);
                        startActivity(intent);
                    }
                }else{
                    String messageOut = JsonUtil.getStr(jsonObject,
                            "messageOut");
                    String app_name = MetaDataUtils.getMetaData("app_name",
                            ChangePhoneActivity.this);
                    ShowDlgAction.showInfoDialogOfCustom(
                            ChangePhoneActivity.this, app_name, messageOut,
                            "确认", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                }
                            });

                }
            }
        }
    };

    ProcessDlgAction.onProcessDialogListener dialogListener = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            sockMngObj.cancelAsyncTask();
            processDlgAction.dismissDialog();
        }
    };

    private DialogInterface.OnClickListener dlgLsn = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
        }
    };

    @Override
    protected void onDestroy() {
        // Cancels any pending request when the screen is destroyed so its reply is not handled
        // afterwards.
        sockMngObj.cancelAsyncTask();
        super.onDestroy();
    }
}
