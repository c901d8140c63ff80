/*
 * Shows the account settings screen: the bound phone number and ID card number read from
 * SaveDataGlobal, rows that open the password and phone-number change screens, and a logout
 * button. Logout first asks for confirmation. When HospitalConfig.isJkgy() is true, confirming
 * sends a logout request through sockMngObj2, and only a success reply in oLsner triggers the
 * local cleanup. Otherwise the cleanup runs at once. The cleanup wipes the stored user data,
 * clears the IM login, and opens LoginActivity with the old ID card number passed along.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.ImHelperV2;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSettingsActivity extends BaseActivity {
    private TextView username;//身份证号
    private RelativeLayout updatPswlayout;// 修改密码
    private RelativeLayout bindPhonelayout;//绑定手机号码
    private Button exit_but;// 退出登录
    private TextView bundNUmber;
    /**
     * Dismissed at the end of every reply handled by oLsner.
     */
    private final ProcessDlgAction processObj = new ProcessDlgAction(); // 进度条对象
    protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
    /**
     * Request code passed to startAsyncTask with the logout call, and checked in oLsner to
     * recognise its reply.
     */
    private static final int USER_EXIT = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_settings_layout);
        this.setTitle("账号设置");
        exit_but = findViewById(R.id.exit_but);
        // iv_backtitle is not declared in this class, so it is an inherited field that is assigned
        // here.
        iv_backtitle = findViewById(R.id.iv_backtitle);
        username=(TextView) findViewById(R.id.account_username);
        updatPswlayout=(RelativeLayout)findViewById(R.id.updatPswlayout);
        bindPhonelayout=(RelativeLayout)findViewById(R.id.BindPhonelayout);
        updatPswlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AccountSettingsActivity.this,UpdatePasswordActivity.class);
                startActivity(i);
            }
        });
        bindPhonelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AccountSettingsActivity.this,UpdatePhoneNumberActivity.class);
                startActivity(i);
            }
        });

        exit_but.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goExit();
            }
        });

        iv_backtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back opens MyServiceActivity explicitly and then finishes, instead of only
                // popping this screen.
                Intent intent = new Intent(AccountSettingsActivity.this,MyServiceActivity.class);
                startActivity(intent);
                finish();          //退出当前的activity
            }
        });
    }

    @Override
    protected void  onResume(){
        super.onResume();
        // Read on every resume, so values changed in the update screens show up when the user
        // returns here.
        String number =SaveDataGlobal.getString("phoneNumber", "");
        String idCard =SaveDataGlobal.getString("idcard", "");
        bundNUmber=(TextView)findViewById(R.id.bundNUmber);
        if(StringUtil.isNotEmpty(number)){
            // An 11-character number keeps its first three and last four characters with five
            // asterisks between them, e.g. 13812345678 becomes 138*****5678. Any other non-empty
            // length is shown unmasked.
            if (number.length()==11){
                StringBuilder sb = new StringBuilder();
                sb.append(number.substring(0,3)).append("*****").append(number.substring(7,number.length()));
                bundNUmber.setText(sb);
            }else {
                bundNUmber.setText(number);
            }
        }else{
            bundNUmber.setText("未设置");
        }
        if(StringUtil.isNotEmpty(idCard)){
            // For an 18-character ID such as 110101199001011234, characters 0–7 and 14–17 are
            // kept, giving 11010119******1234. Shorter values leave the label's existing text
            // unchanged.
            if(idCard.length()>17){
                StringBuilder sb = new StringBuilder();
                sb.append(idCard.substring(0,8)).append("******").append(idCard.substring(14,idCard.length()));
                username.setText(sb);
            }

        }
    }

    /**
     * 退出点击事件
     */
    public void goExit() {
        // The cancel listener adds no behaviour of its own; the confirm listener decides which
        // logout path to take.
        ShowDlgAction.showInfoDialogOfCustom(this, "提示 ",
                "你确定要退出当前账号吗？", "取消", "确定", this.cancel, this.dialogButtonClickListener);

    }

    private final View.OnClickListener cancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };


    /**
     * 退出对话框点击事件
     */
    private final View.OnClickListener dialogButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // In this configuration the server must accept the logout before local data is
            // cleared; in every other configuration only local data is cleared.
            if (HospitalConfig.isJkgy()) {
                userExit();
            } else {
                exitUserInfoClean();
            }
        }
    };

    /**
     * 退出时需要执行的清理方法
     */
    private void exitUserInfoClean() {
        // 退出登录时清掉本地保存的用户相关数据
        String accountNumber = SaveDataGlobal.getString("idcard", "");
        SaveDataGlobal.putBoolean("isFirst", false);
        ImHelperV2.getImHelper().clearImLoginData();
        // The ID card number was read before this call so it can still be handed to the login
        // screen afterwards.
        SaveDataGlobal.clear();
        ((RCApplication) getApplication()).startNofitication();

        Intent intent = new Intent(this, LoginActivity.class);
        // Passes the ID card number saved before the clear to LoginActivity under the key
        // accountNumber.
        intent.putExtra("accountNumber", accountNumber);
        // Written after the clear, so it is not wiped along with the rest.
        SaveDataGlobal.putString("0000", "0001");
        startActivity(intent);
        finish();

    }

    private void userExit() {
        // 检测网络是否可用
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }
        final JSONObject paramJSON = new JSONObject();
        try {
            // The request carries the stored herenId, a fixed source of "1" and the stored
            // deviceId as imei; the token is passed separately to startAsyncTask.
            paramJSON.put("herenId", SaveDataGlobal.getString("herenId", ""));
            paramJSON.put("source", "1");
            paramJSON.put("imei", SaveDataGlobal.getString("deviceId", ""));
            sockMngObj2.startAsyncTask("100302", paramJSON.toString(), SaveDataGlobal.getString("token", ""),
                    oLsner, USER_EXIT);
        } catch (JSONException e) {
            // If building the JSON fails, no request is sent and only a log line records it.
            LogUtil.v("LoginActivity获取用户协议书接口失败" + e.getMessage());
        }
    }

    private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            final JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            // Replies with another request code, or bodies that do not parse into an object, are
            // ignored apart from dismissing the progress dialog.
            if (iCode == USER_EXIT && jsonObj != null) {
                // Code "0" means the server accepted the logout. Code "501" calls
                // BaseActivity.getCaptcha(). Any other code shows messageOut, but only when it is
                // non-empty.
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    exitUserInfoClean();
                }else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                    BaseActivity.getCaptcha();
                } else {
                    final String message = JsonUtil.getStr(jsonObj, "messageOut");
                    if (StringUtil.isNotEmpty(message)) {
                        alertMyDialog(message);
                    }
                }
            }
            processObj.dismissDialog();
        }

    };

}
