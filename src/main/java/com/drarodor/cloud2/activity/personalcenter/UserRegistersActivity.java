/*
 * Runs the account registration screen: on start it fetches the registration agreement settings,
 * then collects name, card number, phone, password twice, SMS captcha and an optional invitation
 * code. Every edit re-runs checkNotNull to recolour and enable the register button, while
 * validateInput gives the stricter, message-producing check on submit. Three requests (agreement
 * settings, captcha, register) go through sockMngObj and all answers come back to oLsner, which
 * branches on the request code. A successful captcha answer starts a Timer whose ticks are posted
 * to handler to run a 60-second countdown. A successful register opens LoginActivity with the card
 * and password.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.AlertDialog;
import com.drarodor.cloud2.view.BottomPopupUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity state is shared between UI listeners and the response listener; all of them run on the
 * main thread except the TimerTask bodies, which only post messages or call the input manager.
 */
public class UserRegistersActivity extends BaseActivity {

    private EditText et_username = null;
    private EditText et_phonenumber = null;
    private EditText et_card = null;
    private EditText et_password = null;
    private EditText et_password2 = null;
    /**
     * Read as plain text on submit; its row invitation_lay is shown only when the stored
     * invitation flag is "0", but the text is sent in either case.
     */
    private EditText tv_invitationCode = null;
    private Button btn_register = null;
    /**
     * Clickable row that requests a captcha; handler keeps it disabled while the countdown runs
     * and re-enables it at zero or on a failed captcha answer.
     */
    private LinearLayout get_captcha_lay;
    private TextView card_type_text;
    private EditText et_captcha = null;
    private TextView tv_captcha;
    private TextView reg_title;
    private LinearLayout invitation_lay;
    private CheckBox isAgree_btn;

    /**
     * Request codes passed as the last argument of startAsyncTask and handed back as iCode to
     * oLsner; each must stay distinct or answers would be routed to the wrong branch.
     */
    private static final int USER_REGISTER = 1;

    /** 获取注册协议 */
    private static final int GET_REG = 3;

    // 校验用户
    private static final int GET_CHECKCCARD = 4;

    private static final int GET_CAPTCHA = 2;

    /**
     * One progress dialog shared by all requests; it is shown before each request and dismissed at
     * the top of oLsner, in cLsner and in onDestroy.
     */
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    /**
     * Runs the network requests; cLsner calls cancelAsyncTask on it when the user cancels the
     * progress dialog.
     */
    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();

    /**
     * Kept in fields rather than locals because the USER_REGISTER success branch passes them to
     * LoginActivity as extras; password holds the text as typed, while the server received a
     * trimmed, hashed copy.
     */
    private String card;
    private String password;
    /**
     * Agreement id from the GET_REG answer; it is sent as registerProtocol with the register
     * request and stays null if that answer never succeeds.
     */
    private String proId;
    /**
     * Starts as "0" so the agreement checkbox is required before the settings arrive; GET_REG
     * overwrites it, and any value other than "0", including empty, turns that requirement off.
     */
    private String isControl = "0";

    /**
     * Both come from the GET_REG answer and are handed to RegisterNoticeActivity when reg_title is
     * tapped; before that answer they are null.
     */
    private String protocol;
    private String regTitle;

    // 是否已点击获取验证码
    private boolean getVerifyFlag = false;

    /**
     * Replaced by a new Timer in startTimer for each successful captcha answer; lockTask schedules
     * onto whichever instance is current.
     */
    private Timer timer;
    Task task;
    /**
     * Seconds left in the countdown; startTimer resets it to 60 and each handler tick subtracts
     * one.
     */
    int count = 60;
    /**
     * Created with the no-argument constructor on the activity's thread, so handleMessage runs on
     * the main thread and may touch views, while Task posts to it from the Timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Trace: the first tick fires at once, so 60 becomes 59 and "(59秒)" is shown;
                    // after the 60th tick, about 59 seconds later, count hits 0 and the else
                    // branch runs.
                    count = count - 1;
                    if (count != 0) {
                        tv_captcha.setText("(" + count + "秒)");
                        get_captcha_lay.setEnabled(false);
                    } else {
                        // Stops the Timer thread; without it ticks would continue past zero and
                        // the label would show negative seconds while the button stayed enabled.
                        timer.cancel();
                        get_captcha_lay.setEnabled(true);
                        tv_captcha.setText("重新发送");
                    }
                    break;
            }
        }
    };

    /**
     * Created lazily by showBottomView on the first tap of the card type row and reused
     * afterwards.
     */
    private BottomPopupUtil bottomPopupUtil;
    // 证件类型 1、为身份证；2、为台胞证；3、为护照。
    private int cardType = 1;
    private String appName;

    /**
     * When the user cancels the progress dialog, the running request is cancelled too, so oLsner
     * is not expected to run for it.
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            sockMngObj.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };

    /**
     * Single handler for every answer; the dialog is dismissed first so it closes whatever the
     * outcome, and the branch is chosen by the request code given to startAsyncTask.
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            processObj.dismissDialog();

            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);

            switch (iCode) {
                case USER_REGISTER: {
                    // Server code "0" means success; any other code only shows messageOut, and
                    // nothing is shown if that text is empty.
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        Intent intent = new Intent(UserRegistersActivity.this,
                                LoginActivity.class);
                        // Writes a fixed value under a global key before LoginActivity starts, so
                        // it is in place when that screen reads it.
                        SaveDataGlobal.putString("0000", "1011");
                        intent.putExtra("card", card);
                        intent.putExtra("password", password);
                        startActivity(intent);
                        // Finishing removes the register screen so Back from login does not return
                        // to a completed form.
                        finish();
                    } else {
                        String message = JsonUtil.getStr(jsonObj, "messageOut");
                        if (StringUtil.isNotEmpty(message)) {
                            alertMyDialog(message);
                        }
                    }
                    break;
                }
                // The countdown starts only here, after the server accepts the captcha request,
                // not when the button is tapped.
                case GET_CAPTCHA:
                    if (null != jsonObj) {
                        if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                            startTimer();
                            alertMyDialog("获取验证码成功，请注意查收短信");
                        } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                            getCaptcha();
                        } else {
                            // 获取失败，停止读秒并恢复发送按钮
                            if (timer != null) {
                                timer.cancel();
                            }
                            get_captcha_lay.setEnabled(true);
                            tv_captcha.setText("重新发送");
                            String message = JsonUtil.getStr(jsonObj, "messageOut");
                            if (StringUtil.isNotEmpty(message)) {
                                alertMyDialog(message);
                            }
                        }
                    }
                    break;
                // Stores the agreement settings used later: proId, consentCode and consentVersion
                // go into the register request, protocol and regTitle into the notice screen,
                // isControl into the checkbox rule.
                case GET_REG:
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (null != data) {
                            proId = JsonUtil.getStr(data, "proId");
                            isControl = JsonUtil.getStr(data, "isControl");
                            protocol = JsonUtil.getStr(data, "protocol");
                            regTitle = JsonUtil.getStr(data, "title");
                            appName = JsonUtil.getStr(data, "appName");
                            consentCode = JsonUtil.getStr(data, "consentCode");
                            consentVersion = JsonUtil.getStr(data, "consentVersion");
                            // The title is wrapped in 《》 after the consent phrase and underlined
                            // through the paint flags so it reads like a link; tapping it opens
                            // RegisterNoticeActivity.
                            if (StringUtil.isNotEmpty(regTitle)) {
                                reg_title.setText(Html.fromHtml("我已阅读并同意《"
                                        + regTitle + "》"));
                                reg_title.getPaint().setFlags(
                                        Paint.UNDERLINE_TEXT_FLAG); //下划线
                            }
                        }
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
                    break;
                // Handles a card check answer: registerFlag "0" shows a dialog naming sysCodeName
                // whose button goes to LoginActivity, and in both cases the register button colour
                // is refreshed.
                case GET_CHECKCCARD:
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (null != data) {
                            String registerFlag = JsonUtil.getStr(data, "registerFlag");
                            String sysCodeName = JsonUtil.getStr(data, "sysCodeName");
                            if (StringUtil.isNotEmpty(registerFlag) && "0".equals(registerFlag)) {
                                // Moves focus back to the card field behind the dialog so the
                                // number can be corrected if the user stays.
                                et_card.requestFocus();

                                new AlertDialog(UserRegistersActivity.this).builder()
                                        .setMsg("您已在平台提供的" + sysCodeName + "中注册，请用身份证号直接登录")
                                        .setNegativeButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(UserRegistersActivity.this, LoginActivity.class);
                                                // Stores a different value under the same global key
                                                // as the register success path before login opens.
                                                SaveDataGlobal.putString("0000", "0001");
                                                startActivity(intent);
                                                finish();
                                            }
                                        }).show();

                                // Only the background is refreshed here; the enabled state stays
                                // as the last text watcher left it.
                                if (checkNotNull()) {
                                    btn_register.setBackgroundResource(R.drawable.login_btn_green_select);
                                } else {
                                    btn_register.setBackgroundResource(R.drawable.register_btn_gray_select);
                                }

                            } else {
                                if (checkNotNull()) {
                                    btn_register.setBackgroundResource(R.drawable.login_btn_green_select);
                                } else {
                                    btn_register.setBackgroundResource(R.drawable.register_btn_gray_select);
                                }
                            }
                        }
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
                    break;
            }
        }
    };

    /**
     * 60秒前端读秒
     */
    public void lockTask() {
        if (timer != null) {
            // 取消上一次的任务
            if (task != null) {
                task.cancel();
            }

            task = new Task();
            timer.schedule(task, 0, 1000);
        }
    }

    /**
     * Runs on the Timer's background thread, so it only posts a what=1 message and leaves all view
     * work to handler.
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
     * The Timer is created as a daemon so it does not keep the process alive; count is reset
     * before lockTask so the first tick shows 59.
     */
    private void startTimer() {
        timer = new Timer(true);

        count = 60;
        lockTask();
    }

    private String consentCode;
    private String consentVersion;
    /**
     * Mirrors the agreement checkbox as 1 or 0 and is sent with the captcha request; it stays 0
     * until the checkbox is first tapped.
     */
    private int registerProtocol;

    /**
     * setContentView must run before initView because initView looks up every view; getRegister
     * runs last, once all listeners are attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_registers);
        initView();
        tv_titlebar = findViewById(R.id.tv_titlebar);
        tv_titlebar.setText("注册");
        showInput();
        // 部分医院不显示证件类型选择
        if (HospitalConfig.isTjxk()) {
            card_type_layout.setVisibility(View.GONE);
        }
        // 立即注册
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The focused view supplies the window token for hiding the keyboard;
                // getCurrentFocus can return null, so the null check is needed.
                View vw = getCurrentFocus();
                if (vw != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    // 隐藏软键盘
                    imm.hideSoftInputFromWindow(vw.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                final String eusername = et_username.getText().toString();
                final String phonenumber = et_phonenumber.getText()
                        .toString();
                card = et_card.getText().toString();
                password = et_password.getText().toString();
                final String password2 = et_password2.getText().toString();
                final String captcha = et_captcha.getText().toString();
                final String invitationCode = tv_invitationCode.getText().toString();
                // validateInput shows a dialog for the first failing check and returns false, so
                // only one problem is reported per tap.
                boolean validate = validateInput(eusername, phonenumber, card,
                        password, password2, captcha);
                if (!validate) {
                    return;
                }
                // Identity-card format is checked here, not in validateInput, so it runs only
                // after every other field has passed.
                if (cardType == 1) {
                    // 当选择为身份证类型的时候，才需要进行校验
                    if (!validateIdentityCard(card)) {
                        alertMyDialog("您输入的不是有效的身份证号");
                        return;
                    }

                }

                // The invitation code is sent even when empty or when its row is hidden.
                submitRegister(eusername, phonenumber, card, password, captcha, invitationCode);
            }


        });

        // Requests the agreement settings right away; until that answer arrives, isControl stays
        // "0" and the checkbox is required.
        getRegister();
    }

    /**
     * 验证身份证号
     */
    private Boolean validateIdentityCard(String card) {
        return MatcherUtil.validateIdentityCard(card);

    }


    /**
     * Checks run in a fixed nested order (card, name, name pattern, password, length,
     * confirmation, checkChs, match, phone, phone pattern, captcha, getVerifyFlag, agreement) and
     * stop at the first failure, so its message is the one shown.
     */
    private boolean validateInput(String eusername, String phonenumber,
                                  String card, String password, String password2, String captcha) {
        if (card == null || "".equals(card.trim())) {
            alertMyDialog("请输入用户名");
            return false;
        } else {
            if (eusername == null || "".equals(eusername.trim())) {
                alertMyDialog("姓名不能为空");
                return false;
            } else {
                if (!MatcherUtil.checkName(eusername.trim())) {
                    alertMyDialog("请输入有效的姓名");
                    return false;
                } else {
                    if (password == null || "".equals(password.trim())) {
                        alertMyDialog("请输入6-12位密码");
                        return false;
                    } else if (password.trim().length() < 6
                            || password.trim().length() > 12) {
                        alertMyDialog("请输入6-12位密码");
                        return false;
                    } else {
                        if (password2 == null || "".equals(password2.trim())) {
                            alertMyDialog("请输入确认密码");
                            return false;
                        } else {
                            if (MatcherUtil.checkChs(password.trim()) || MatcherUtil.checkChs(password2.trim())) {
                                alertMyDialog("请输入有效的密码");
                                return false;
                            } else {
                                // Compared without trimming, so "123456 " and "123456" count as
                                // different even though both passed the trimmed checks above.
                                if (!password.equals(password2)) {
                                    alertMyDialog("两次输入的密码不一致");
                                    return false;
                                } else {
                                    if (phonenumber == null
                                            || "".equals(phonenumber.trim())) {
                                        alertMyDialog("请输入11位手机号码");
                                        return false;
                                    }
                                    else if (!MatcherUtil.validatePhone(phonenumber)) {
                                        alertMyDialog("请输入有效的手机号码");
                                        return false;
                                    } else {
                                        if (captcha == null
                                                || "".equals(captcha.trim())) {
                                            alertMyDialog("请输入验证码");
                                            return false;
                                        } else if (!getVerifyFlag) {
                                            alertMyDialog("请点击获取验证码");
                                            return false;
                                        } else {
                                            // The checkbox is enforced only while isControl is
                                            // exactly "0"; an empty or other value from GET_REG
                                            // skips it.
                                            if (StringUtil.isNotEmpty(isControl) && "0".equals(isControl)) {
                                                if (!isAgree_btn.isChecked()) {
                                                    alertMyDialog("你必须要同意注册协议！");
                                                    return false;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }


    /**
     * Silent check behind the register button's colour and enabled state. It is looser than
     * validateInput, with no name pattern, password length, password match or phone pattern, so a
     * green button does not mean submit will pass. It does check identity-card format for type 1.
     */
    private boolean checkNotNull() {
        String eusername = et_username.getText().toString();
        String phonenumber = et_phonenumber.getText().toString();
        String card = et_card.getText().toString();
        String password = et_password.getText().toString();
        String password2 = et_password2.getText().toString();
        String captcha = et_captcha.getText().toString();
        if (card == null || "".equals(card.trim())) {
            return false;
        }
        if (cardType == 1 && !MatcherUtil.validateIdentityCard(card)) {
            return false;
        }
        if (eusername == null || "".equals(eusername.trim())) {
            return false;
        }
        if (password == null || "".equals(password.trim())) {
            return false;
        }
        if (password2 == null || "".equals(password2.trim())) {
            return false;
        }
        if (phonenumber == null || "".equals(phonenumber.trim())) {
            return false;
        }

        // Keeps the button disabled until the captcha button has been tapped with a valid phone.
        if (!getVerifyFlag) {
            return false;
        }
        if (captcha == null || "".equals(captcha.trim())) {
            return false;
        }
        if (StringUtil.isNotEmpty(isControl) && "0".equals(isControl)) {
            if (!isAgree_btn.isChecked()) {
                return false;
            }
        }

        return true;
    }

    private View card_type_layout;
    private String if_show_invitation;

    /**
     * Looks up the views, sets the card hint and invitation row, and attaches every listener; all
     * text watchers and the checkbox share the same refresh via checkNotNull.
     */
    private void initView() {
        card_type_text = findViewById(R.id.card_type_text);
        card_type_layout = findViewById(R.id.card_type_layout);
        et_username = findViewById(R.id.et_username);

        et_phonenumber = findViewById(R.id.et_phonenumber);
        et_card = findViewById(R.id.et_card);
        if (HospitalConfig.isTy()) {
            et_card.setHint("请输入身份证号,区分字母大小写");
        } else {
            et_card.setHint("请输入身份证号");
        }

        et_password = findViewById(R.id.et_password);
        et_password2 = findViewById(R.id.et_confirmpassword);
        btn_register = findViewById(R.id.btn_register);
        // Starts disabled; it is enabled only by the captcha click, a text watcher or the checkbox
        // when checkNotNull passes.
        btn_register.setEnabled(false);
        get_captcha_lay = findViewById(R.id.get_captcha);
        et_captcha = findViewById(R.id.et_captcha);
        tv_captcha = findViewById(R.id.tv_captcha);
        reg_title = findViewById(R.id.reg_title);
        isAgree_btn = findViewById(R.id.isAgree_btn);
        tv_invitationCode = findViewById(R.id.tv_invitationCode);
        invitation_lay = findViewById(R.id.invitation_lay);

        // The invitation flag is read with the stored hosId as an extra argument and an empty
        // default; only "0" shows the invitation row.
        if_show_invitation = SaveDataGlobal.getString("IF_SHOW_INVITATION",
                SaveDataGlobal.getString("hosId", ""), "");

        if (StringUtil.isNotEmpty(if_show_invitation) && "0".equals(if_show_invitation)) {
            setViewVisiableBySynchronization(invitation_lay);
        } else {
            setViewGoneBySynchronization(invitation_lay);
        }

        get_captcha_lay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String username = et_card.getText().toString();
                String phone = et_phonenumber.getText().toString().trim(); // 注冊的時候的電話號碼
                // This branch does not return; with an empty phone the check below shows a second
                // message and stops the flow.
                if (StringUtil.isEmpty(username) && StringUtil.isEmpty(phone)) {
                    alertMyDialog("请输入正确的用户名和手机号码");
                }
                if (TextUtils.isEmpty(phone)) {
                    alertMyDialog("请输入手机号码");
                    return;
                }
                // The flag is set and the button refreshed before the request is sent, so the
                // button can turn green as soon as the other fields are filled.
                if (MatcherUtil.validatePhone(et_phonenumber.getText().toString().trim())) {
                    getVerifyFlag = true;
                    if (checkNotNull()) {
                        btn_register.setBackgroundResource(R.drawable.login_btn_green_select);
                        btn_register.setEnabled(true);
                    } else {
                        btn_register.setBackgroundResource(R.drawable.register_btn_gray_select);
                        btn_register.setEnabled(false);
                    }
                    // getCaptcha2 checks the card and phone again and may still stop with its own
                    // message.
                    getCaptcha2();
                } else {
                    alertMyDialog("请输入11位手机号码");
                }
            }
        });

        reg_title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserRegistersActivity.this, RegisterNoticeActivity.class);
                intent.putExtra("content", protocol);
                intent.putExtra("title", regTitle);
                startActivity(intent);
            }
        });

        // Each text watcher reacts after the edit is applied, so checkNotNull reads the new text;
        // the other two callbacks are intentionally empty.
        et_card.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (checkNotNull()) {
                    btn_register.setBackgroundResource(R.drawable.login_btn_green_select);
                    btn_register.setEnabled(true);
                } else {
                    btn_register.setBackgroundResource(R.drawable.register_btn_gray_select);
                    btn_register.setEnabled(false);
                }
            }
        });
        et_username.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (checkNotNull()) {
                    btn_register.setBackgroundResource(R.drawable.login_btn_green_select);
                    btn_register.setEnabled(true);
                } else {
                    btn_register.setBackgroundResource(R.drawable.register_btn_gray_select);
                    btn_register.setEnabled(false);
                }

            }
        });
        et_phonenumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (checkNotNull()) {
                    btn_register.setBackgroundResource(R.drawable.login_btn_green_select);
                    btn_register.setEnabled(true);
                } else {
                    btn_register.setBackgroundResource(R.drawable.register_btn_gray_select);
                    btn_register.setEnabled(false);
                }
            }
        });
        et_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (checkNotNull()) {
                    btn_register.setBackgroundResource(R.drawable.login_btn_green_select);
                    btn_register.setEnabled(true);
                } else {
                    btn_register.setBackgroundResource(R.drawable.register_btn_gray_select);
                    btn_register.setEnabled(false);
                }
            }
        });
        et_password2.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (checkNotNull()) {
                    btn_register.setBackgroundResource(R.drawable.login_btn_green_select);
                    btn_register.setEnabled(true);
                } else {
                    btn_register.setBackgroundResource(R.drawable.register_btn_gray_select);
                    btn_register.setEnabled(false);
                }
            }
        });

        et_captcha.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (checkNotNull()) {
                    btn_register.setBackgroundResource(R.drawable.login_btn_green_select);
                    btn_register.setEnabled(true);
                } else {
                    btn_register.setBackgroundResource(R.drawable.register_btn_gray_select);
                    btn_register.setEnabled(false);
                }
            }
        });

        // By the time onClick runs the CheckBox has already toggled itself, so setChecked only
        // reapplies the current state; the real effect is updating registerProtocol and the
        // button.
        isAgree_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAgree_btn.isChecked()) {
                    registerProtocol = 1;
                    isAgree_btn.setChecked(true);
                } else {
                    registerProtocol = 0;
                    isAgree_btn.setChecked(false);
                }
                if (checkNotNull()) {
                    btn_register.setBackgroundResource(R.drawable.login_btn_green_select);
                    btn_register.setEnabled(true);
                } else {
                    btn_register.setBackgroundResource(R.drawable.register_btn_gray_select);
                    btn_register.setEnabled(false);
                }
            }
        });

        // 增加选择证件类型选择
        card_type_layout.setOnClickListener(new View.OnClickListener() {
            // show bottom view
            @Override
            public void onClick(View v) {
                // Opens the card type popup; the chosen item changes cardType, the card hint and
                // the label.
                showBottomView();
            }
        });
    }

    // show bottom popup window view
    public void showBottomView() {
        // The popup is built once and kept in bottomPopupUtil, so later taps reuse it and keep its
        // listener.
        if (bottomPopupUtil == null) {
            // init bottom popup window
            initBottomView();
        }
        bottomPopupUtil.showPopupWindow();
    }

    // init bottom popup window
    private void initBottomView() {

        // Item order sets the mapping used below: position 0, 1, 2 becomes cardType 1, 2, 3.
        bottomPopupUtil = new BottomPopupUtil(this);
        Resources resources = this.getResources();
        // no padding
        bottomPopupUtil.setNoPadding();
        // set item text
        bottomPopupUtil.setItemText("身份证", "台胞证", "护照");
        // set colors for text
        bottomPopupUtil.setColors(
                resources.getColor(R.color.black_tv_payment_arrears),
                resources.getColor(R.color.black_tv_payment_arrears),
                resources.getColor(R.color.black_tv_payment_arrears));
        bottomPopupUtil.setCancelTextColor(resources.getColor(R.color.blue));
        // set click listener
        bottomPopupUtil
                .setItemClickListener(new BottomPopupUtil.onPopupWindowItemClickListener() {
                    // click item to do something
                    @Override
                    public void onItemClick(int position) {

                        String hint = "";
                        String cardTypeStr = "";
                        // 点击item时候,根据item来确定修改edittext的hint内容
                        switch (position) {
                            case 0:
                                hint = "请输入身份证号码";
                                cardType = 1;
                                cardTypeStr = "身份证";
                                bottomPopupUtil.dismiss();
                                break;
                            case 1:
                                hint = "请输入台胞证号";
                                cardType = 2;
                                cardTypeStr = "台胞证";
                                bottomPopupUtil.dismiss();
                                break;
                            case 2:
                                hint = "请输入护照号";
                                cardType = 3;
                                cardTypeStr = "护照";
                                bottomPopupUtil.dismiss();
                                break;
                            // Any position other than 0 to 2 only dismisses; hint and cardTypeStr
                            // stay empty, so both helpers below return without changes and
                            // cardType keeps its value.
                            case 3:
                                bottomPopupUtil.dismiss();
                                break;
                            default:
                                bottomPopupUtil.dismiss();
                                break;
                        }

                        changeUserNameHint(hint);
                        changeCardType(cardTypeStr);
                    }
                });
    }

    /**
     * 根据用户选择的item,来改变用户名的hint
     *
     * @param hint 相应item的内容
     */
    private void changeUserNameHint(String hint) {
        // An empty hint means no type was chosen, so the current hint is kept.
        if (TextUtils.isEmpty(hint)) {
            return;
        }
        et_card.setHint(hint);
    }

    private void changeCardType(String cardType) {
        // An empty label means no type was chosen, so the displayed type is kept.
        if (TextUtils.isEmpty(cardType)) {
            return;
        }
        card_type_text.setText(cardType);
    }

    /**
     * Waits 100 ms before asking for the keyboard, first for the phone field and then for the
     * captcha field; the task cancels its own Timer so that thread ends after one run.
     */
    private void showInput() {
        /* 根据延时查看显示键盘 */
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodManager inputManager = (InputMethodManager) et_phonenumber
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.showSoftInput(et_phonenumber, 0);
                }
                InputMethodManager inputManager2 = (InputMethodManager) et_captcha
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                if (inputManager2 != null) {
                    inputManager2.showSoftInput(et_captcha, 0);
                }
            }
        }, 100);
    }

    /**
     * Nothing is sent without a network, and a JSONException while building the request sends
     * nothing and shows no dialog. The card number goes in as both idCard and user, and proId from
     * GET_REG as registerProtocol.
     */
    private void submitRegister(String eusername, String phonenumber,
                                String card, String password, String captcha, String invitationCode) {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            // 注册手机号
            paramJSON.put("phone", phonenumber);
            // 验证码
            paramJSON.put("verifyCode", MD5.getMD5(MD5.getMD5(captcha.trim())));
            // 密码
            paramJSON.put("password", MD5.getMD5(MD5.getMD5(password.trim())));
            // 注册人的身份
            paramJSON.put("userType", "1");
            // 证件号
            paramJSON.put("idCard", card);
            paramJSON.put("user", card);
            // 注册人名字
            paramJSON.put("name", eusername);
            // 1公众号2app
            paramJSON.put("fromProduct", "2");
            paramJSON.put("registerProtocol", proId);
            // 邀请码
            paramJSON.put("invitationCode", invitationCode);
            // 协议编码
            paramJSON.put("consentCode", consentCode);
            // 协议版本
            paramJSON.put("consentVersion", consentVersion);
            // The dialog is shown before the request starts so cLsner can cancel it from the first
            // moment.
            processObj.showDialog(this, "加载中...", cLsner);
            sockMngObj.startAsyncTask("10020102", paramJSON.toString(),
                    SaveDataGlobal.getString("token", null), oLsner,
                    USER_REGISTER);
        } catch (JSONException e1) {
        }
    }

    /**
     * Sends only sysCode; on success oLsner fills the agreement fields and the reg_title text, and
     * on failure shows messageOut or a default network message.
     */
    private void getRegister() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            processObj.showDialog(this, "加载中...", cLsner);
            sockMngObj.startAsyncTask("10021901", paramJSON.toString(),
                    SaveDataGlobal.getString("token", null), oLsner, GET_REG);
        } catch (JSONException e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog here keeps it from outliving the activity's window.
        processObj.dismissDialog();
        super.onDestroy();
    }

    /**
     * Shows a toast rather than a dialog when offline. The card is checked for format only when
     * cardType is 1, and the phone must pass validatePhone; the card number is sent as both
     * patientCard and user.
     */
    private void getCaptcha2() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        String idCard = et_card.getText().toString().trim();
        String phone = et_phonenumber.getText().toString().trim();

        if (TextUtils.isEmpty(idCard)) {
            alertMyDialog("身份证不能为空");
            return;
        } else if (cardType == 1 && !MatcherUtil.validateIdentityCard(idCard)) {
            alertMyDialog("身份证号码输入不正确");
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            alertMyDialog("手机号不能为空");
            return;
        } else if (!MatcherUtil.validatePhone(phone)) {
            alertMyDialog("手机号码输入不正确");
            return;
        }

        JSONObject paramJSON = new JSONObject();
        try {
            // 证件号
            paramJSON.put("patientCard",
                    et_card.getText().toString().trim());
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            // 注册手机号
            paramJSON.put("phone", et_phonenumber.getText().toString()
                    .trim());
            paramJSON.put("user", idCard);
            // 1公众号2app
            paramJSON.put("fromProduct", "2");
            paramJSON.put("userType", "1");
            // Sends the checkbox state as 0 or 1, not the proId that the register request sends
            // under the same key.
            paramJSON.put("registerProtocol", registerProtocol);
            processObj.showDialog(this, "获取验证码中...",
                    cLsner);
            sockMngObj.startAsyncTask("100202", paramJSON.toString(),
                    SaveDataGlobal.getString("token", null),
                    oLsner, GET_CAPTCHA);
        } catch (JSONException e1) {
        }
    }

}
