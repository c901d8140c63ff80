/*
 * Runs real-name verification for the logged-in user through a chain of three requests that share
 * one response listener. Tapping the code button first fetches the phone number on file
 * (TO_USER_PHONE), shows it masked in a confirm dialog, and on confirm applies for verification
 * (APPLY_USER_VERIFY). That request returns an applicationId and starts a 60-second resend
 * countdown. The typed code plus that applicationId are then submitted (TO_USER_VERIFY), and
 * success closes the screen with RESULT_OK. Profile fields come from SaveDataGlobal, and editing
 * the name in a child screen changes the result returned on back.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.utils.DTLog;
import com.drarodor.cloud2.view.ModeledToastDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserVerifyActivity extends BaseActivity {

    private static final int GET_VERIFY_CODE = 0x1; // 获取验证码
    /**
     * These request codes are passed to startAsyncTask and come back as iCode in oLsner, which
     * uses them to pick how to handle each response.
     */
    private static final int APPLY_USER_VERIFY = 0x2; // 申请用户验证
    private static final int TO_USER_VERIFY = 0x3; // 验证用户(验证码)
    private static final int TO_USER_PHONE = 0x4; // 获取用户预留手机号

    /**
     * Set as the activity result by turnBack when the name was edited. Its value -5 differs from
     * RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell the three outcomes apart.
     */
    public final static int RESULT_CHANGE_NAME = -0x5; // 修改姓名
    /**
     * Request code for EditUserNameActivity; onActivityResult only acts on a RESULT_OK that comes
     * back with this code.
     */
    private static final int REQUEST_EDIT_NAME = 0x1;

    private TextView tv_name;   // 姓名
    private TextView tv_idCard; // 身份证号
    private LinearLayout ll_name;   // 姓名
    private LinearLayout ll_idCard; // 身份证
    private Button btn_send;
    private Button btn_cancel;
    private EditText et_verify_code;    // 验证码
    private Button btn_verify_code; // 获取验证码
    private Button btn_to_verify;   // 申请验证
    private TextView tv_phone_num;  // 预留手机号
    private TextView tv_organization;   // 建档医疗机构
    /**
     * When this list is non-empty, applyUserVerify sends its entries as images and uses
     * authentication method 1; when it is empty, method 2 is sent.
     */
    private List<String> imgUploadList = new ArrayList<String>();

    /**
     * Filled only by a successful APPLY_USER_VERIFY response. The submit button refuses to call
     * toVerifyCode while it is still empty.
     */
    private String applicationId;   // 申请ID
    private LinearLayout ll_verify_code;    // 验证码
    private Dialog dialog;
    /**
     * Built in initView, started after a code is sent, and cancelled in onDestroy.
     */
    private CountDownTimer timer;
    /**
     * Set once a name edit returns RESULT_OK, and read by turnBack to choose the activity result.
     */
    private boolean isChangeName = false;   // 返回前是否有改变用户姓名

    /**
     * Each request method shows this progress dialog before starting its task, and oLsner
     * dismisses it on every response.
     */
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
    /**
     * Parses the reply and dismisses the progress dialog, then branches on iCode. A reply that
     * does not parse to a JSON object is ignored without any message. In every branch, code "0"
     * means success, "501" calls getCaptcha, and anything else shows messageOut.
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            processObj.dismissDialog();
            if (iCode == APPLY_USER_VERIFY) {// 获取验证码
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data != null) {
                            alertMyDialog("获取验证码成功，请注意查收短信");
                            JsonUtil.getStr(data, "phone");
                            applicationId = JsonUtil.getStr(data, "applicationId");
                            // The button stays disabled while the countdown runs. Its onFinish
                            // re-enables the button as "重新发送", so a resend is possible only after
                            // 60 seconds.
                            btn_verify_code.setEnabled(false);
                            timer.start();
                        }
                    }else if(JsonUtil.getStr(jsonObj,"code").equals("501")){
                        getCaptcha();
                    } else {
                        String message = JsonUtil.getStr(jsonObj, "messageOut");
                        alertMyDialog(message);
                    }
                }
            } else if (iCode == TO_USER_PHONE) {// 获取预留手机号
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data != null) {
                            String phone = JsonUtil.getStr(data, "mobileNumber");
                            // A successful reply with no phone number on file ends the flow here
                            // with advice to verify in person; no confirm dialog is shown.
                            if (TextUtils.isEmpty(phone)) {
                                alertMyDialog("您暂无建档预留手机号，请持本人有效身份证前往医疗机构办理！");
                            } else {
                                showPhoneNumDialog(phone);
                            }
                        }
                    }else if(JsonUtil.getStr(jsonObj,"code").equals("501")){
                        getCaptcha();
                    } else {
                        String message = JsonUtil.getStr(jsonObj, "messageOut");
                        alertMyDialog(message);
                    }
                }
            } else if (iCode == TO_USER_VERIFY) {// 验证用户
                if (jsonObj != null) {
                    String message = JsonUtil.getStr(jsonObj, "messageOut");
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        // Records the verified state in SaveDataGlobal before the countdown
                        // dialog, so the flag is already stored when the screen finishes.
                        SaveDataGlobal.putString("userAuthFlag","0");
                        ModeledToastDialog mtd = new ModeledToastDialog(UserVerifyActivity.this);
                        mtd.setOnCountOverListener(new ModeledToastDialog.OnCountOverListener() {
                            @Override
                            public void OnCountOver() {
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                        // When the dialog's count of 2 runs out, its listener sets RESULT_OK and
                        // finishes, which ends the flow on success.
                        mtd.showCountDialog(2, message);
                    }else if(JsonUtil.getStr(jsonObj,"code").equals("501")){
                        getCaptcha();
                    } else {
                        alertMyDialog(message);
                    }
                }
            }
        }
    };

    /**
     * Cancelling the progress dialog also cancels the request in flight, so oLsner gets no reply
     * for it.
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

        @Override
        public void onCancelled() {
            sockMngObj.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_verify);
        setTitle("实名认证");
        initView();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_idCard = (TextView) findViewById(R.id.tv_idCard);
        tv_organization = (TextView) findViewById(R.id.tv_organization);
        et_verify_code = (EditText) findViewById(R.id.et_verify_code);

        ll_name = (LinearLayout) findViewById(R.id.ll_name);
        ll_idCard = (LinearLayout) findViewById(R.id.ll_idCard);
        ll_verify_code = (LinearLayout) findViewById(R.id.ll_verify_code);
        btn_verify_code = (Button) findViewById(R.id.btn_verify_code);
        btn_to_verify = (Button) findViewById(R.id.btn_to_verify);
        // Paint.setFlags replaces all paint flags, so anti-aliasing is switched back on in the
        // next call after the underline flag is set.
        tv_organization.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_organization.getPaint().setAntiAlias(true);

        // Counts down 60000 ms in 1000 ms steps. The label uses integer seconds, so 59400 ms
        // remaining shows as 59.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn_verify_code.setEnabled(false);
                btn_verify_code.setText("剩余时间（" + (millisUntilFinished / 1000) + "秒）");
            }

            @Override
            public void onFinish() {
                btn_verify_code.setEnabled(true);
                btn_verify_code.setText("重新发送");
            }
        };

        et_verify_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The submit button is enabled only while the code field holds at least one
                // character.
                if (s.length() > 0) {
                    btn_to_verify.setEnabled(true);
                } else {
                    btn_to_verify.setEnabled(false);
                }
            }
        });

        btn_verify_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requesting a code starts by fetching the phone number on file. The SMS is
                // requested only after the user confirms that number in the dialog.
                getUsePhone();
            }
        });

        btn_to_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty applicationId means no code has been requested successfully yet, so a
                // toast is shown instead of submitting.
                if (TextUtils.isEmpty(applicationId)) {
                    DTLog.showShortToast(UserVerifyActivity.this, "请先获取验证码");
                } else {
                    toVerifyCode();
                }
            }
        });

        ll_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入编辑姓名页面
                Intent intentHealthRecord = new Intent(UserVerifyActivity.this, EditUserNameActivity.class);
                intentHealthRecord.putExtra("UserEditTip", "编辑姓名");
                // The edited name is not taken from the result Intent; onActivityResult re-reads
                // it from SaveDataGlobal.
                startActivityForResult(intentHealthRecord, REQUEST_EDIT_NAME);
            }
        });

        tv_organization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 建档医院
                Intent intent = new Intent(UserVerifyActivity.this, UserVerifyOrganizationActivity.class);
                startActivity(intent);
            }
        });

        // The title-bar back button goes through turnBack, the same as the hardware back key.
        this.iv_backtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnBack();
            }
        });
    }

    /**
     * 初始化数据源
     */
    private void initData() {
        tv_name.setText(SaveDataGlobal.getString("name", ""));
        String idCard = SaveDataGlobal.getString("idcard", "");
        // Numbers of 15 or more characters keep the first 6 and last 4 and mask the rest with
        // asterisks: 18 characters give 8 asterisks, 15 give 5. Shorter non-empty values are shown
        // unmasked, and an empty value leaves the view unchanged.
        if(!TextUtils.isEmpty(idCard) && idCard.length() >= 15){
            StringBuilder sb = new StringBuilder();
            sb.append(idCard.substring(0, 6));
            int middleNum = idCard.length() - 6 - 4;
            while (middleNum-- > 0) {
                sb.append("*");
            }
            sb.append(idCard.substring(idCard.length() - 4, idCard.length()));
            tv_idCard.setText(sb);
        } else if(!TextUtils.isEmpty(idCard)) {
            tv_idCard.setText(idCard);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, and so is any request code other than
        // REQUEST_EDIT_NAME.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_EDIT_NAME:
                    isChangeName = true;
                    tv_name.setText(SaveDataGlobal.getString("name", ""));// 姓名
                    break;
            }
        }
    }

    /**
     * 显示建档预留手机号
     *
     * @param phoneNum
     */
    private void showPhoneNumDialog(final String phoneNum) {
        // The dialog cannot be cancelled, so only its two buttons close it.
        dialog = new Dialog(this, R.style.dialog_translate);
        View view = LayoutInflater.from(dialog.getContext()).inflate(R.layout.dialog_user_verify_for_phone, null);
        tv_phone_num = (TextView) view.findViewById(R.id.tv_phone_num);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_send = (Button) view.findViewById(R.id.btn_send);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The unmasked number is sent, not the masked text shown in the dialog.
                applyUserVerify(phoneNum);
            }
        });

        if (StringUtil.isNotEmpty(phoneNum)) {
            // An 11-character number shows the first three characters, then five asterisks, then
            // the characters from index 7 on. Numbers of any other length are shown as they are.
            if (phoneNum.length() == 11) {
                StringBuilder sb = new StringBuilder();
                sb.append(phoneNum.substring(0, 3));
                sb.append("*****");
                sb.append(phoneNum.substring(7, phoneNum.length()));
                tv_phone_num.setText(sb);
            } else {
                tv_phone_num.setText(phoneNum);
            }
        } else {
            tv_phone_num.setText("未设置");
        }
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * 申请实名认证，向建档预留手机号发送验证码
     */
    private void applyUserVerify(String phone) {
        // Like the other request methods, this returns with an alert when there is no network,
        // before any progress dialog is shown.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("phone", phone);
            paramJSON.put("cardType", Constant.CARD_TYPE.NULL.getValue());
            paramJSON.put("cardNumber", SaveDataGlobal.getString("idcard", ""));
            paramJSON.put("name", SaveDataGlobal.getString("name", ""));
            // Which authentication method is sent depends only on whether image entries exist;
            // each image goes into its own object under "img".
            if (!imgUploadList.isEmpty() && imgUploadList.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (String imgStr : imgUploadList) {
                    JSONObject subJsonObject = new JSONObject();
                    subJsonObject.put("img", imgStr);
                    jsonArray.put(subJsonObject);
                }
                paramJSON.put("credentialImges", jsonArray);
                paramJSON.put("authenticationMethod", 1); // 上传附件
            } else {
                paramJSON.put("authenticationMethod", 2); // 不传附件
            }
            // The progress dialog is shown before the task starts, so the dismiss in oLsner always
            // has a dialog to close.
            processObj.showDialog(this, "获取数据中...", cLsner);
            // The service code string and APPLY_USER_VERIFY select the request and its response
            // branch; the token is read from SaveDataGlobal on every call.
            sockMngObj.startAsyncTask("100230", paramJSON.toString(), SaveDataGlobal.getString("token", null),
                    oLsner, APPLY_USER_VERIFY);
        } catch (JSONException e) {

        }
    }

    /**
     * 获取建档预留手机号
     */
    private void getUsePhone() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("idType", Constant.CARD_TYPE.NULL.getValue());
            paramJSON.put("idNo", SaveDataGlobal.getString("idcard", ""));
            processObj.showDialog(this, "获取数据中...", cLsner);
            sockMngObj.startAsyncTask("100234", paramJSON.toString(), SaveDataGlobal.getString("token", null),
                    oLsner, TO_USER_PHONE);
        } catch (JSONException e) {

        }
    }

    /**
     * 提交验证码进行认证
     */
    private void toVerifyCode() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("applicationId", applicationId);
            // The code is sent exactly as typed, without trimming.
            paramJSON.put("verifyCode", et_verify_code.getText().toString());
            processObj.showDialog(this, "获取数据中...", cLsner);
            sockMngObj.startAsyncTask("100231", paramJSON.toString(), SaveDataGlobal.getString("token", null),
                    oLsner, TO_USER_VERIFY);
        } catch (JSONException e) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down acts, so holding back does not call turnBack again. Returning
        // false after turnBack keeps the base class from handling the same press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 处理返回事件
            turnBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回前回调接口退出
     */
    private void turnBack() {
        // The task in flight is cancelled first, so no reply is handled after the screen finishes.
        sockMngObj.cancelAsyncTask();
        setResult(isChangeName ? RESULT_CHANGE_NAME : RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled so that onTick and onFinish do not touch the button after the
        // activity is destroyed.
        timer.cancel();
        super.onDestroy();
    }
}
