/*
 * Collects name, ID card number and phone number on this form, checks them when confirm is tapped,
 * and posts them as JSON to request "100306" with the stored token. A progress dialog stays up
 * while the request runs, and cancelling it cancels the task. The reply arrives in oLsner tagged
 * with CHECK_USERINFO. On code "0" with a data object, it opens ChangePhoneActivity with the
 * upper-cased ID number and the returned psnId and herenId; any other code shows messageOut in a
 * dialog titled with the app_name meta-data. The ID field can be prefilled from the "userName"
 * intent extra.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.MatcherUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.utils.DTLog;
import com.drarodor.cloud2.utils.MetaDataUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * <b>更改手机号核验用户信息界面</b>
 * <p>
 */
public class CheckUserInfoActivity extends BaseActivity {
    /**
     * Runs the single verification request; dialogListener cancels through this same manager.
     */
    private final AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
    private final ProcessDlgAction processDlgAction = new ProcessDlgAction();
    // 核验信息回调值
    private static int CHECK_USERINFO = 103;
    private EditText nameEdit;
    private EditText userEdit;
    private Button confirmButton;
    private EditText phoneEdit;
    /**
     * These three fields are filled in the confirm handler and read later by checkUserInfo and by
     * the reply callback. userName therefore still holds the upper-cased ID when
     * ChangePhoneActivity is started.
     */
    private String userName;
    private String phone;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_userinfo_activity);
        setTitle("信息核验");
        initView();
        addListener();
        // Must run after initView, because it writes into userEdit.
        initData();
    }

    /**
     * 进行数据的初始化
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // This local shadows the field of the same name and is used only to prefill the input.
            String userName = intent.getStringExtra("userName");
            if (!TextUtils.isEmpty(userName)) {
                // When prefilled, the field keeps whatever enabled state the layout gives it; it
                // is only enabled explicitly when no value was passed.
                userEdit.setText(userName);
            } else {
                // 输入框可编辑
                userEdit.setEnabled(true);
            }
        } else {
            // 输入框可编辑
            userEdit.setEnabled(true);
        }
    }

    /**
     * 添加监听事件
     */
    private void addListener() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: name present, ID format (only if non-empty), ID
                // present, phone present. The phone number is checked for presence only, not
                // format.
                userName = userEdit.getText().toString().trim();
                phone = phoneEdit.getText().toString().trim();
                name = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    toastShort("请输入您的姓名");
                    return;
                }
                // Format validation is skipped for an empty ID, so that case reaches the dedicated
                // "enter your ID" prompt below.
                if (!TextUtils.isEmpty(userName)) {
                    if (!MatcherUtil.validateIdentityCard(userName)) {
                        toastShort("请输入有效的身份证号");
                        return;
                    }
                }
                if (TextUtils.isEmpty(userName)) {
                    toastShort("请输入您的身份证号");
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    toastShort("请输入您的手机号");
                    return;
                }
                checkUserInfo();
            }
        });
    }

    /**
     * <p>
     * 初始化控件
     * </p>
     */
    private void initView() {
        nameEdit = (EditText) findViewById(R.id.name_edit);
        userEdit = (EditText) findViewById(R.id.user_name_edit);
        confirmButton = (Button) findViewById(R.id.confirm_btn);
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
    }

    /**
     * <p>
     * 核验用户信息
     * </p>
     */
    private void checkUserInfo() {
        // The check happens before any dialog is shown, so no dialog needs dismissing when the
        // network is unavailable.
        if (!NetworkUtil.checkNetworkAvailable(CheckUserInfoActivity.this)) {
            // 网络不可用
            DTLog.showShortToast(CheckUserInfoActivity.this, getString(R.string.no_network));
            return;
        }
        // 身份证号要大写,先转大写
        userName = userName.toUpperCase();
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            // 姓名
            paramJSON.put("name", name);
            // 手机号
            paramJSON.put("mobile", phone);
            // 身份证号
            paramJSON.put("idCard", userName);
            // The dialog is shown before the task starts, so its cancel callback can abort the
            // request.
            processDlgAction.showDialog(CheckUserInfoActivity.this, "信息核验中...", dialogListener);
            // Unlike sysCode, the token defaults to null when none is stored.
            sockMngObj.startAsyncTask("100306", paramJSON.toString(), SaveDataGlobal.getString("token", null), oLsner, CHECK_USERINFO);
        } catch (JSONException e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Description: <br>异步加载数据回调接口
     */
    AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String paramJSON, int iCode) {
            JSONObject jsonObject = JsonUtil.convertJsonObj(paramJSON);
            // The dialog is dismissed for every reply, before the result is examined.
            processDlgAction.dismissDialog();
            JSONObject data = JsonUtil.getJsonObj(jsonObject, "data");
            // 核验成功回调
            if (iCode == CHECK_USERINFO) {
                // 判断返回的code是否正确
                String code = JsonUtil.getStr(jsonObject, "code");
                if ("0".equals(code)) {
                    // A "0" code without a data object does nothing further, and the user stays on
                    // this form.
                    if (null != data) {
                        String psnId = JsonUtil.getStr(data, "psnId");
                        String herenId = JsonUtil.getStr(data, "herenId");
                        // This activity is not finished, so going back from ChangePhoneActivity
                        // returns to the filled form.
                        Intent intent = new Intent(CheckUserInfoActivity.this, ChangePhoneActivity.class);
                        intent.putExtra("idCard", userName);
                        intent.putExtra("psnId", psnId);
                        intent.putExtra("herenId", herenId);
                        startActivity(intent);
                    }
                } else {
                    // 请求失败，提示说明
                    String messageOut = JsonUtil.getStr(jsonObject, "messageOut");// 错误信息
                    String appName = MetaDataUtils.getMetaData("app_name", CheckUserInfoActivity.this);
                    // The confirm button's listener has an empty body, so the user stays on this
                    // form to correct the input.
                    ShowDlgAction.showInfoDialogOfCustom(CheckUserInfoActivity.this, appName, messageOut, "确认", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            }
        }

        ;
    };
    /**
     * Description:取消进度条的回调
     */
    ProcessDlgAction.onProcessDialogListener dialogListener = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            // Cancels the pending request first, then removes the dialog.
            sockMngObj.cancelAsyncTask();
            processDlgAction.dismissDialog();
        }
    };
    private DialogInterface.OnClickListener dlgLsn = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };
}
