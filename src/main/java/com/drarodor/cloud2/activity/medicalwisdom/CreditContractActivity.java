/*
 * Collects ID number, real name and phone number to open credit-based medical care, prefilling
 * them from SaveDataGlobal, then requests a verification code and submits the form with it. Both
 * requests go through sockMngObj with a tag, and the shared oLsner listener closes the progress
 * dialog and branches on that tag. A successful code request starts a 60-second countdown: a Timer
 * task posts a message each second to handler, which updates the label and keeps the get-code area
 * disabled until count reaches zero. A submit response opens CreditStateActivity for a result, and
 * a SIGN_SUCESS_RESULT reply finishes this screen.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Context;
import android.content.Intent;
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
 * 信用就医
 */
public class CreditContractActivity extends BaseActivity{

    private Button btn_sub;

    /**
     * processObj shows the progress dialog for both requests, and sockMngObj runs them; cLsner
     * uses both to cancel a running request.
     */
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();

    private EditText et_idcard;//身份证号码
    private EditText et_truename;//真实姓名
    private EditText et_number;//手机号码
    private EditText et_captcha;//验证码
    private TextView tv_captcha;
    private LinearLayout get_captcha_lay;

    private Timer timer;
    private boolean getVerifyFlag = false;  //记录是否获取了验证码

    /**
     * Each request passes one of these tags to startAsyncTask, and oLsner receives it back as
     * iCode to tell the two responses apart.
     */
    private static final int SUBMIT_SIGN_QUALIFICATION = 0x0001;//提交信用回传
    private static final int GET_SIGN_QUALIFICATION = 0x0002;//请求信用验证码

    public static final int SIGN_REQUEST_CODE = 0x0033;//开通结果回传请求码
    public static final int SIGN_SUCESS_RESULT = 0x0044;//开通成功结果回传码
    private String phonenumber;

    /**
     *
     * 标题
     */
    @Override
    public void setTitle(String title) {
        // Binds the inherited title bar fields from the current layout. The back button closes
        // this activity, and the more button is hidden.
        tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        btn_more = (Button) findViewById(R.id.btn_more);
        tv_titlebar.setText(title);
        iv_backtitle.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                CreditContractActivity.this.finish();
            }
        });
        btn_more.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         setContentView(R.layout.credit_contract_layout);
         // Must follow setContentView, because setTitle looks up the title bar views in that
         // layout and would call setText on null before it.
         this.setTitle("开通信用就医");

        initView();
     }

    private void initView() {
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        et_truename = (EditText) findViewById(R.id.et_truename);
        et_number = (EditText) findViewById(R.id.et_number);
        et_captcha = (EditText) findViewById(R.id.et_captcha);
        tv_captcha = (TextView) findViewById(R.id.tv_captcha);
        get_captcha_lay = (LinearLayout) findViewById(R.id.get_captcha);
        btn_sub = (Button) findViewById(R.id.btn_sub);

        // Each saved value fills its field, and setSelection puts the cursor at the end, so an
        // 18-character ID leaves the cursor at 18.
        String idcard = SaveDataGlobal.getString("idcard","");
        if(StringUtil.isNotEmpty(idcard)){
            et_idcard.setText(idcard);
            et_idcard.setSelection(idcard.length());
        }
        String name = SaveDataGlobal.getString("name","");
        if(StringUtil.isNotEmpty(name)){
            et_truename.setText(name);
            et_truename.setSelection(name.length());
        }
        String phoneNumber = SaveDataGlobal.getString("phoneNumber","");
        if(StringUtil.isNotEmpty(phoneNumber)){
            et_number.setText(phoneNumber);
            et_number.setSelection(phoneNumber.length());
        }

        showInput();//设置输入光标


        // Warns about the first empty field when the code box gains focus, but does not move focus
        // away. The text is not trimmed here, so a field holding only spaces passes.
        et_captcha.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    if(TextUtils.isEmpty(et_idcard.getText().toString())){
                        alertMyDialog("请输入身份证号码");
                        return;
                    }
                    if(TextUtils.isEmpty(et_truename.getText().toString())){
                        alertMyDialog("请输入真实姓名");
                        return;
                    }
                    if(TextUtils.isEmpty(et_number.getText().toString())){
                        alertMyDialog("请输入11位手机号码");
                        return;
                    }
                }
            }
        });

        //获取验证码
        get_captcha_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the phone number is trimmed in this handler. The phone format is not
                // checked before requesting a code; that check runs only on submit.
                String number = et_number.getText().toString().trim();
                if(TextUtils.isEmpty(et_idcard.getText().toString())){
                    alertMyDialog("请输入身份证号");
                    return;
                }
                if(TextUtils.isEmpty(et_truename.getText().toString())){
                    alertMyDialog("请输入真实姓名");
                    return;
                }
                if(TextUtils.isEmpty(number)){
                    alertMyDialog("请输入11位手机号码");return;
                }
                // Set before the request is sent, so it stays true even when there is no network
                // or the request fails. Nothing in this class sets it back to false.
                getVerifyFlag = true;
                getSigningQualification();//获取开通资格验证码
            }
        });

        btn_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String idcard = et_idcard.getText().toString().trim();
                String truename = et_truename.getText().toString().trim();
                // Stored untrimmed; the request body reads the field again and trims it.
                phonenumber = et_number.getText().toString();
                String captcha = et_captcha.getText().toString();

                boolean validate = validateInput(phonenumber, captcha, idcard,
                        truename);
                if (!validate) {
                    return;
                }
                subSigningQualification();//提交开通验证
            }

            // Checks run in order: ID, name, empty phone, phone format via MatcherUtil, get-code
            // clicked, code entered. The first failure shows its message and returns false.
            private boolean validateInput(String phonenumber, String captcha, String idcard, String truename) {
                if(TextUtils.isEmpty(idcard)){
                    alertMyDialog("请输入身份证号");
                    return false;
                }
                if(StringUtil.isEmpty(truename)){
                    alertMyDialog("请输入真实姓名");
                    return false;
                }

                if(phonenumber == null || "".equals(phonenumber.trim())){
                    alertMyDialog("请输入11位手机号码");return false;
                }else {
                    boolean match = MatcherUtil.validatePhone(phonenumber);
                    if(!match){
                        alertMyDialog("您输入的不是有效的手机号");return false;
                    }
                }

                if(!getVerifyFlag){
                    alertMyDialog("请点击获取验证码");return false;
                }
                if(captcha == null || "".equals(captcha.trim())){
                    alertMyDialog("请输入验证码");return false;
                }
                return true;
            }
        });

    }

    /**
     * 到期调用,循环发送此消息。
     */
    public void lockTask() {
        // Does nothing until startTimer has created timer. Cancelling the old task first leaves at
        // most one task ticking; the new one fires at once and then every 1000 ms.
        if(timer!=null){
            if (task != null) {
                task.cancel();
            }
            task = new Task();
            timer.schedule(task, 0, 1000);
        }
    }

    Task task;
    /**
     * Shared by startTimer and handler; each tick lowers it by one.
     */
    int count = 60;//60秒
    class Task extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's thread, so it only posts a message and leaves every view change
            // to handler.
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    /**
     * Created during field setup on the main thread, so handleMessage runs there and may change
     * views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Starting from 60, the first tick shows "(59秒)". The 60th tick reaches 0, stops
                // the timer, enables the area again and shows the resend text.
                --count;
                if (count == 0) {
                    timer.cancel();
                    get_captcha_lay.setEnabled(true);
                    tv_captcha.setText("重新发送");
                }else{
                    tv_captcha.setText("(" + count + "秒)");
                    get_captcha_lay.setEnabled(false);
                }
            }
        };
    };

    private void startTimer() {
        // A cancelled Timer cannot schedule again, so each start makes a new one; true makes its
        // thread a daemon. count is reset only once it has reached 0, so a restart mid-countdown
        // continues from the current value.
        timer = new Timer(true);
        if (count == 0) {
            count = 60;
        }
        lockTask();
    }

    /**
     * 延迟弹出软键盘，设置输入光标
     */
    private void showInput() {
        // This local timer hides the field of the same name. It fires once after 100 ms, cancels
        // itself, then asks the input method to show the keyboard for the phone field and then for
        // the code field.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                timer.cancel();
                InputMethodManager manager = (InputMethodManager)
                        et_number.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null) {
                    manager.showSoftInput(et_number, 0);
                }
                InputMethodManager manager2 = (InputMethodManager)
                        et_captcha.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager2 != null) {
                    manager2.showSoftInput(et_captcha, 0);
                }
            }
        }, 100);
    }

    /**
     * 获取开通信用资格
     */
    private void getSigningQualification(){
        // Without a network only a dialog appears: no progress dialog and no request.
        if(!NetworkUtil.checkNetworkAvailable(this)){
            alertMyDialog(getString(R.string.no_network));
            return;
        }

        // The body holds saved sysCode and hosId, the trimmed form fields and the fixed cardType
        // "1". A JSONException is only printed, and the request is still sent.
        JSONObject paramJSON = new JSONObject();// 创建 入参json对象
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("identityNo", et_idcard.getText().toString().trim());
            paramJSON.put("name", et_truename.getText().toString().trim());
            paramJSON.put("cardType", "1");
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            paramJSON.put("mobileNum", et_number.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Cancelling this dialog calls cLsner, which cancels the running request.
        processObj.showDialog(this, "获取验证码中...", cLsner);
        // The token comes from saved data and is null when none is stored.
        sockMngObj.startAsyncTask("120108", paramJSON.toString(), SaveDataGlobal.getString("token", null), oLsner,
                GET_SIGN_QUALIFICATION);
    }
    /**
     * 提交开通信用资格
     */
    private void subSigningQualification(){
        if(!NetworkUtil.checkNetworkAvailable(this)){
            alertMyDialog(getString(R.string.no_network));
            return;
        }

        JSONObject paramJSON = new JSONObject();// 创建 入参json对象
        // Same fields as the code request, plus the trimmed code as verifyCode.
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("identityNo", et_idcard.getText().toString().trim());
            paramJSON.put("cardType", "1");
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            paramJSON.put("mobileNum", et_number.getText().toString().trim());
            paramJSON.put("name", et_truename.getText().toString().trim());
            paramJSON.put("verifyCode", et_captcha.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        processObj.showDialog(CreditContractActivity.this, "提交中...", cLsner);
        sockMngObj.startAsyncTask("120109", paramJSON.toString(), SaveDataGlobal.getString("token", null), oLsner,
                SUBMIT_SIGN_QUALIFICATION);
    }

    // 数据接收侦听器
    private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            // The progress dialog is closed first for every response, whichever branch follows.
            processObj.dismissDialog();
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            if(iCode == GET_SIGN_QUALIFICATION){
                // For the code request, a body that does not parse as JSON is ignored without any
                // message.
                if(jsonObj != null){
                    // Code "0" starts the countdown only when a data object is present; "0"
                    // without data shows nothing.
                    if("0".equals(JsonUtil.getStr(jsonObj, "code"))){
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if(data != null){
                            startTimer();//获取验证码成功
                            alertMyDialog("验证码获取成功！");
                        }
                    }else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        getCaptcha();
                    } else {

                        // Shows the server's messageOut, or a generic retry message when that is
                        // empty.
                        String message = JsonUtil.getStr(jsonObj, "messageOut");
                        if(StringUtil.isNotEmpty(message)){
                            alertMyDialog(message);
                        }else {
                            alertMyDialog("网络不稳定，请稍后重试！");
                        }
                    }
                }
            }else if(iCode == SUBMIT_SIGN_QUALIFICATION){
                // Code "0" sends the fixed text under the extra "message". Other codes except
                // "501" send the server's messageOut, or "", under "messageOut". The status screen
                // can tell success from failure by which key is present.
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    String message = "成功";
                    if (TextUtils.isEmpty(message)){
                        message = "";
                    }
                    Intent stateIntent = new Intent(CreditContractActivity.this,CreditStateActivity.class);
                    stateIntent.putExtra("message",message);
                    startActivityForResult(stateIntent,SIGN_REQUEST_CODE);
                } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                    getCaptcha();
                } else {
                    String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
                    if (TextUtils.isEmpty(messageOut)) {
                        messageOut = "";
                    }
                    Intent stateIntent = new Intent(CreditContractActivity.this,CreditStateActivity.class);
                    stateIntent.putExtra("messageOut",messageOut);
                    startActivityForResult(stateIntent,SIGN_REQUEST_CODE);
                }
            }

        }
    };

    //进度条取消处理
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            // Cancels the request and closes the dialog, so oLsner does not run for that request.
            sockMngObj.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };

    //提示界面确定按钮
    private final View.OnClickListener dlgLsn = new View.OnClickListener() {
        // Closes this screen when clicked.
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    //弹出错误界面
    private final View.OnClickListener errorDlgLsn = new View.OnClickListener() {
        // Does nothing when clicked.
        @Override
        public void onClick(View v) {
        }
    };

    @Override
    protected void onDestroy() {
        // timer is null if no code was ever requested. Cancelling it and removing queued messages
        // stops handler from changing views after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        handler.removeMessages(1);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the status screen started with SIGN_REQUEST_CODE, returning SIGN_SUCESS_RESULT,
        // closes this form. Any other result leaves it open to edit and submit again.
        if(requestCode == SIGN_REQUEST_CODE && resultCode == SIGN_SUCESS_RESULT){
            finish();
        }
    }
}
