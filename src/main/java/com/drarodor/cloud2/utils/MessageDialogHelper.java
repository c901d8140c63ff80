/*
 * Runs two SMS verification-code dialogs. The first is keyed by a phone number, a hospital id and
 * a code type. The second is keyed by an identity card number and learns the target phone from the
 * server. Each show method inflates its layout, sizes the window, and wires buttons to the private
 * request methods. Every request runs through an AsyncTaskManager2 and returns to the one oLsner
 * callback, which branches on the request code. A successful send starts a shared 60-second
 * countdown that locks the send button. A successful check calls the listener given to the
 * matching constructor. Values saved from a send reply are read by the later check request.
 */
package com.drarodor.cloud2.utils;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.MD5;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance serves one dialog: the constructor used decides which fields and listener the
 * matching show method's requests can read.
 */
public class MessageDialogHelper {

    /**
     * Default prompt, restored each time a new code is requested.
     */
    private static final String INPUT_TIP = "请输入验证码";
    /**
     * Shown in red when a phone-mode check reply is not a success.
     */
    private static final String INPUT_TIP_ERROR = "验证码错误，请核对或重新获取。";
    private Context mContext;
    private TextView tv_input_tip;
    private Dialog dialog;
    // 获取验证码按钮
    private Button btn_get_verification_code;
    // 验证码
    private EditText et_verification_code;
    // 发送提示
    private TextView tv_send_tip;
    /**
     * Filled from the send reply and sent back in the phone-mode check request, together with
     * subuserNo and userNo.
     */
    private String messageFlowNo;
    private String subuserNo;
    private String userNo;
    private String codeType;
    private String hosId;
    private String phone;
    private MessageDialogListener listener;
    /**
     * Progress dialog shown during phone-mode requests and the identity-mode check; its cancel
     * hook aborts both task managers.
     */
    private final ProcessDlgAction processDlgAction = new ProcessDlgAction();
    /**
     * Per-instance task manager used only by the identity-mode requests (getCaptcha2 and
     * checkVerify).
     */
    private final AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();

    /**
     * Cancelling the progress dialog cancels both managers, including the static sockMngObj2 that
     * every instance shares.
     */
    ProcessDlgAction.onProcessDialogListener dialogListener = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            sockMngObj.cancelAsyncTask();
            sockMngObj2.cancelAsyncTask();
            processDlgAction.dismissDialog();

        }
    };
    private TextView tv_send_tip_register;
    private TextView tv_input_tip_register;
    private MessageDialogListener2 listener2;
    /**
     * Sent as the "user" field when an identity-mode code is requested.
     */
    private String idCard;
    /**
     * Set only from a GET_CAPTCHA reply; it is the phone that later identity-mode checks send.
     */
    private String phoneNumber;
    /**
     * Double-MD5 hash of the last entered identity-mode code; it is handed to listener2 when the
     * check succeeds.
     */
    private String captchaMd5;

    /**
     * Single handler for all four requests; iCode is the request code passed to startAsyncTask, so
     * it selects the branch. A reply whose "code" is "0" counts as success. Any other reply shows
     * its messageOut (if non-empty) as a toast, and for a check request it also turns the matching
     * prompt red.
     */
    AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {

        @Override
        public void onDataRecv(String paramJSON, int iCode) {
            JSONObject jsonObject = JsonUtil.convertJsonObj(paramJSON);
            // Closes the progress dialog for every reply, success or failure; GET_CAPTCHA requests
            // never open one.
            processDlgAction.dismissDialog();
            if ("0".equals(JsonUtil.getStr(jsonObject, "code"))) {
                JSONObject data = JsonUtil.getJsonObj(jsonObject, "data");
                if (iCode == GET_VERIFY_CODE) {
                    // Without a data object the reply is still a success, but no values are saved
                    // and no countdown starts, so the send button stays enabled.
                    if(data!=null){
                        messageFlowNo = JsonUtil.getStr(data, "messageFlowNo");
                        subuserNo = JsonUtil.getStr(data, "subuserNo");
                        userNo = JsonUtil.getStr(data, "userNo");
                        // 倒计时60秒
                        startTimer();
                        // Reveals the send notice that showMessageDialog hid.
                        tv_send_tip.setVisibility(View.VISIBLE);
                    }
                } else if (iCode == CHECK_VERIFY_CODE) {
                    if (listener != null) {
                        listener.verifySuccess();
                    }
                } else if (iCode == GET_CAPTCHA) {
                    if(data!=null){
                        phoneNumber = JsonUtil.getStr(data, "phone");
                        if(StringUtil.isNotEmpty(phoneNumber)){
                            // 验证码发送的手机号
                            if(phoneNumber.length()==11){
                                StringBuilder sb = new StringBuilder();
                                sb.append(phoneNumber.substring(0, 3));
                                sb.append("*****");
                                sb.append(phoneNumber.substring(7, phoneNumber.length()));
                                tv_input_tip_register.setText("请输入"+sb+"的手机收到的验证码");
                            }else{
                                tv_input_tip_register.setText(phoneNumber);
                            }
                        }
                        // 倒计时60秒
                        startTimer();
                    }
                } else if (iCode == CHECK_CAPTCHA) {
                    // The hash was computed in checkVerify just before this request, so it matches
                    // the code the server accepted.
                    if (listener2 != null) {
                        listener2.verifySuccess(captchaMd5);
                    }
                }
            } else {
                // 错误提示信息
                String message = JsonUtil.getStr(jsonObject, "messageOut");
                if (StringUtil.isNotEmpty(message)) {
                    DTLog.showShortToast(mContext, message);
                }
                // Only failed check requests mark a prompt; failed send requests change only the
                // toast.
                if (iCode == CHECK_VERIFY_CODE) {
                    tv_input_tip.setText(INPUT_TIP_ERROR);
                    tv_input_tip.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                }
                if (iCode == CHECK_CAPTCHA) {
                    tv_input_tip_register.setText("验证码错误！请核对或重新获取。");
                    tv_input_tip_register.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                }
            }
        }
    };
    /**
     * One countdown per instance, shared by whichever dialog is showing. It is cancelled and
     * cleared on dismiss, on cancel and before every restart, so at most one runs.
     */
    private CountDownTimer countDownTimer;
    /**
     * Static, so all instances share it; phone-mode requests run on it.
     */
    protected static AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
    /**
     * Request codes are passed to startAsyncTask and come back as iCode in oLsner; they must stay
     * distinct.
     */
    private static int GET_VERIFY_CODE = 101;
    private static int CHECK_VERIFY_CODE = 102;
    private static int GET_CAPTCHA = 103;
    private static int CHECK_CAPTCHA = 104;

    /**
     * Phone mode: supplies what getVerifyCode and checkVerifyCode send, and the listener called
     * after a successful check.
     */
    public MessageDialogHelper(Context c, String codeType, String phone, String hosId, MessageDialogListener listener) {
        this.mContext = c;
        this.codeType = codeType;
        this.phone = phone;
        this.hosId = hosId;
        this.listener = listener;
    }

    /**
     * Identity mode: supplies the identity number for getCaptcha2 and the listener that receives
     * the code's hash.
     */
    public MessageDialogHelper(Context context, String idCard, MessageDialogListener2 listener2) {
        this.mContext = context;
        this.idCard = idCard;
        this.listener2 = listener2;
    }

    /**
     * Builds and shows the phone-mode dialog. Its requests read hosId, phone and codeType, which
     * only the first constructor sets.
     */
    public void showMessageDialog() {
        dialog = new Dialog(mContext, R.style.dialog_rounded);
        LayoutInflater inflater = (LayoutInflater) dialog.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myLayout = inflater.inflate(R.layout.dialog_get_message, null);
        btn_get_verification_code = (Button) myLayout.findViewById(R.id.btn_get_verification_code);
        et_verification_code = (EditText) myLayout.findViewById(R.id.et_verification_code);
        tv_input_tip = (TextView) myLayout.findViewById(R.id.tv_input_tip);
        tv_send_tip = (TextView) myLayout.findViewById(R.id.tv_send_tip);
        TextView btn_cancel = (TextView) myLayout.findViewById(R.id.btn_cancel);
        TextView btn_ok = (TextView) myLayout.findViewById(R.id.btn_ok);
        tv_input_tip.setText(INPUT_TIP);
        tv_send_tip.setTextColor(ContextCompat.getColor(mContext, R.color.gray_two_font));
        // INVISIBLE keeps the notice's space in the layout until the first successful send reveals
        // it.
        tv_send_tip.setVisibility(View.INVISIBLE);
        dialog.setContentView(myLayout);
        // Back-key cancelling is off, so the cancel button is the user's way to close the dialog.
        dialog.setCancelable(false);
        // 设置dialog的大小
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        int widthPixels = mContext.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Width is 80% of the default display width: a 1080 px display gives an 864 px dialog.
        // Height follows the content.
        p.width = (int) (d.getWidth() * 0.8);
        dialogWindow.setAttributes(p);

        dialog.show();
        // 获取验证码
        btn_get_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any red error prompt back to the default text in gray before requesting.
                tv_input_tip.setText(INPUT_TIP);
                tv_input_tip.setTextColor(ContextCompat.getColor(mContext, R.color.gray_line));
                getVerifyCode();
            }
        });
        // Stops the countdown on any dismissal, so it no longer updates the closed dialog's
        // button.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            }
        });
        // 确定按钮
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strCode = et_verification_code.getText().toString();
                // Empty input is rejected locally with a toast, and no request is sent.
                if (TextUtils.isEmpty(strCode)) {
                    DTLog.showShortToast(mContext, "请输入你的验证码");
                } else {
                    checkVerifyCode(strCode);
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countDownTimer!=null){
                    countDownTimer.cancel();
                    countDownTimer =null;
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Identity-mode variant: sending shows no progress dialog, the prompt is replaced by the
     * masked phone from the reply, and a tip dials a company phone.
     */
    public void showMessageDialog2() {
        dialog = new Dialog(mContext, R.style.dialog_rounded);
        LayoutInflater inflater = (LayoutInflater) dialog.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myLayout = inflater.inflate(R.layout.dialog_get_message_register, null);
        btn_get_verification_code = (Button) myLayout.findViewById(R.id.btn_get_verification_code);
        et_verification_code = (EditText) myLayout.findViewById(R.id.et_verification_code);
        tv_send_tip_register = (TextView) myLayout.findViewById(R.id.tv_send_tip_register);
        tv_input_tip_register = (TextView) myLayout.findViewById(R.id.tv_input_tip_register);
        TextView btn_cancel = (TextView) myLayout.findViewById(R.id.btn_cancel);
        TextView btn_ok = (TextView) myLayout.findViewById(R.id.btn_ok);
        tv_input_tip_register.setText(INPUT_TIP);
        // Underlines the tip so it reads as a tappable link.
        tv_send_tip_register.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        dialog.setContentView(myLayout);
        dialog.setCancelable(false);
        // 设置dialog的大小
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        int widthPixels = mContext.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.width = (int) (d.getWidth() * 0.8);
        dialogWindow.setAttributes(p);

        dialog.show();
        // 获取验证码
        btn_get_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_input_tip_register.setText(INPUT_TIP);
                tv_input_tip_register.setTextColor(ContextCompat.getColor(mContext, R.color.gray_line));
                getCaptcha2();
            }
        });
        tv_send_tip_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads CONPANY_PHONE from SaveDataGlobal together with the stored hosId; an empty
                // result makes the tap do nothing.
                String companyPhone = SaveDataGlobal.getString("CONPANY_PHONE", SaveDataGlobal.getString("hosId", ""), "");
                if(StringUtil.isNotEmpty(companyPhone)){
                    Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + companyPhone));
                    // The call starts only if CALL_PHONE is already granted; this code does not
                    // ask for the permission.
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    mContext.startActivity(it);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            }
        });
        // 确定按钮
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strCode = et_verification_code.getText().toString();
                if (TextUtils.isEmpty(strCode)) {
                    DTLog.showShortToast(mContext, "请输入你的验证码");
                } else if (StringUtil.isEmpty(phoneNumber)) {
                    DTLog.showShortToast(mContext, "请获取验证码");
                } else {
                    checkVerify(strCode);
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countDownTimer !=null){
                    countDownTimer.cancel();
                    countDownTimer =null;
                }
                dialog.dismiss();
            }
        });
    }

    // 验证码倒计时
    private void startTimer() {
        //实例化定时器
        if(countDownTimer !=null){
            // Cancels any running countdown first, so a repeated send cannot leave two timers
            // writing to the button.
            countDownTimer.cancel();
            countDownTimer =null;
        }
        // 60 000 ms in 1 000 ms ticks. The button shows the whole seconds left: 59 500 ms
        // remaining shows 59 followed by the seconds character.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                //转换成秒  
                btn_get_verification_code.setText((millisUntilFinished / 1000) + "秒");
                // Disabled on every tick, so no new code can be requested until onFinish
                // re-enables the button.
                btn_get_verification_code.setEnabled(false);
            }

            @Override
            public void onFinish() {
                btn_get_verification_code.setEnabled(true);
                btn_get_verification_code.setText("发送验证码");
            }
        };
        countDownTimer.start();
    }

    /**
     * 根据手机号码获取验证码
     */
    private void getVerifyCode() {
        // With no network, only the no_network string is toasted and nothing is sent.
        if (!NetworkUtil.checkNetworkAvailable(mContext)) {
            DTLog.showShortToast(mContext,
                    mContext.getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("hosId", hosId);
            paramJSON.put("phone", phone);
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("codeType", codeType);
            processDlgAction.showDialog(mContext, "获取数据中...",
                    dialogListener);

            // Operation 100235 with the saved token; the reply reaches oLsner tagged
            // GET_VERIFY_CODE.
            sockMngObj2.startAsyncTask("100235", paramJSON.toString(), SaveDataGlobal.getString("token", ""),
                    oLsner, GET_VERIFY_CODE);
        } catch (JSONException e) {
        }
    }

    /**
     * 检查验证码
     */
    private void checkVerifyCode(String strCode) {
        if (!NetworkUtil.checkNetworkAvailable(mContext)) {
            DTLog.showShortToast(mContext,
                    mContext.getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            // Here psnId defaults to null, whereas the send request defaults it to an empty
            // string.
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", null));
            paramJSON.put("hosId", hosId);
            paramJSON.put("phone", phone);
            paramJSON.put("verifyCode", strCode);
            paramJSON.put("codeType", codeType);
            // Echoes values saved from the send reply. Before any successful send they are null,
            // and JSONObject.put with a null value leaves the key out.
            paramJSON.put("subuserNo", subuserNo);
            paramJSON.put("userNo", userNo);
            paramJSON.put("messageFlowNo", messageFlowNo);
            processDlgAction.showDialog(mContext, "获取数据中...",
                    dialogListener);

            // Operation 100222 on the shared static manager; the reply is tagged
            // CHECK_VERIFY_CODE.
            sockMngObj2.startAsyncTask("100222", paramJSON.toString(), SaveDataGlobal.getString("token", ""),
                    oLsner, CHECK_VERIFY_CODE);
        } catch (JSONException e) {
        }
    }

    /**
     * 根据身份证号获取验证码
     */
    private void getCaptcha2() {
        if (!NetworkUtil.checkNetworkAvailable(mContext)) {
            DTLog.showShortToast(mContext,
                    mContext.getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            // Asks for a code by identity number with an empty phone and userType "1"; the
            // server's reply supplies the real phone.
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("user", idCard);
            paramJSON.put("phone", "");
            paramJSON.put("userType", "1");
            // Runs on the per-instance manager with no progress dialog, and the token defaults to
            // null.
            sockMngObj.startAsyncTask("10021301", paramJSON.toString(), SaveDataGlobal.getString("token", null),
                    oLsner, GET_CAPTCHA);
        } catch (JSONException e) {
        }
    }

    /**
     * 校验验证码
     */
    private void checkVerify(String verifyCode) {
        if (!NetworkUtil.checkNetworkAvailable(mContext)) {
            DTLog.showShortToast(mContext,
                    mContext.getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("phone", phoneNumber);
            // Fixed code type "2" for identity-mode checks.
            paramJSON.put("codeType", "2");
            // md5加密验证码
            captchaMd5 = MD5.getMD5(MD5.getMD5(verifyCode));
            paramJSON.put("verifyCode", captchaMd5);
            processDlgAction.showDialog(mContext, "页面加载中...",
                    dialogListener);

            // Same operation as the phone-mode check, but on the per-instance manager and tagged
            // CHECK_CAPTCHA.
            sockMngObj.startAsyncTask("100222", paramJSON.toString(), SaveDataGlobal.getString("token", null),
                    oLsner, CHECK_CAPTCHA);
        } catch (JSONException e) {
        }
    }

    /**
     * Called once the server accepts a phone-mode code.
     */
    public interface MessageDialogListener {
        void verifySuccess();
    }

    public interface MessageDialogListener2 {
        /**
         * Receives the double-MD5 hash of the accepted identity-mode code.
         */
        void verifySuccess(String md5);
    }

}
