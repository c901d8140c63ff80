/*
 * Drives the login screen: it checks the typed account and password, posts a login request, and
 * chains three server calls (login, user info, consent check) through one reply listener, each
 * reply storing values in SaveDataGlobal for the next. When the chain ends, or the user closes the
 * screen, forwardLoginSuccess reads the stored "0000" value to pick the next screen, then clears
 * it. Accounts that logged in successfully are kept in SaveDataGlobal under "selectAccountId" as
 * comma-separated "account;password" entries. They are shown in a drop-down popup that is built
 * when the window first gains focus, and its rows report taps back through Handler messages.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.medicalwisdom.AreamReportActivity;
import com.drarodor.cloud2.activity.medicalwisdom.BedReserveActivity;
import com.drarodor.cloud2.activity.medicalwisdom.CheckOutActivity;
import com.drarodor.cloud2.activity.medicalwisdom.CheckReserveActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ChooseHospitalActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ClinicReportActivity;
import com.drarodor.cloud2.activity.medicalwisdom.CommenActivity;
import com.drarodor.cloud2.activity.medicalwisdom.CreditPayActivity;
import com.drarodor.cloud2.activity.medicalwisdom.DoctorSchemeAndMemoOf301;
import com.drarodor.cloud2.activity.medicalwisdom.ExamSettlementInputActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ExamSettlementListEdActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ExamSettlementListXyActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ExamSettlementRegisterTyActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HospitalizationBillActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HospitalizationBillListActivity;
import com.drarodor.cloud2.activity.medicalwisdom.JhMedicalCreditActivity;
import com.drarodor.cloud2.activity.medicalwisdom.MedicalCreditActivity;
import com.drarodor.cloud2.activity.medicalwisdom.MyCallNumberActivity;
import com.drarodor.cloud2.activity.medicalwisdom.MyCallNumberNoticeActivity;
import com.drarodor.cloud2.activity.medicalwisdom.MyRegisterSingleActivity;
import com.drarodor.cloud2.activity.medicalwisdom.PhysicalExaminationNoticeActivity;
import com.drarodor.cloud2.activity.medicalwisdom.PhysicalOrderListActivity;
import com.drarodor.cloud2.activity.medicalwisdom.VisitCenterActivity;
import com.drarodor.cloud2.adapter.OptionsAdapter;
import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.CollectionUtil;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.IdentityCard;
import com.drarodor.cloud2.common.ImHelperV2;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.MD5;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.utils.ActivityIntentUtils;
import com.drarodor.cloud2.view.CircleImageView;
import com.drarodor.updateapp.util.ApkVersion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements Handler.Callback {

    /**
     * Any text change here clears et_password (see the watcher in initView), so code that fills
     * both fields must set the username first and the password after.
     */
    private EditText et_username = null;
    private EditText et_password = null;
    private Button login = null;
    private Button regist_btn = null;
    private ImageView iv_select_account = null;
    private TextView tv_forget_password = null;
    private PopupWindow selectPopupWindow = null;
    private LinearLayout parent;
    private OptionsAdapter optionsAdapter = null;
    /**
     * Saved account entries for the popup, newest first; the adapter holds this list, so it is
     * cleared and refilled in place rather than replaced.
     */
    private ArrayList<String> datas = new ArrayList<String>();
    private ListView listView = null;
    /**
     * Created in initWedget with this activity as its callback, so it is null until the window
     * first gains focus; the popup adapter gets it to post row taps.
     */
    private Handler handler;
    /**
     * Width of the username row, measured after layout, used as the popup width.
     */
    private int pwidth;
    /**
     * Set once the popup has been built on first window focus; it also stops the select-account
     * row from opening a popup that does not exist yet.
     */
    private boolean flag = false;
    private LinearLayout ll_select_account = null;
    /**
     * Bundle of the last Handler message; the delete-confirm listener reads "delIndex" from it
     * later, so it must still hold the message that opened that dialog.
     */
    private Bundle handleData;
    private String accountNumber;
    private ImageView cancel_;
    /**
     * Progress text shown during the login and consent requests.
     */
    private final static String LOGIN_MESSAGE = "正在登录中...";
    // 协议更新页面的请求码
    private final static int ACTIVITY_REGISTER_NOTICE = 1;

    // 登录状态 用户信息 获取用户协议书
    private final static int LOGIN_STATE = 1;
    /**
     * These request codes go to startAsyncTask and come back as iCode in oLsner, which picks the
     * reply handler. They are separate from ACTIVITY_REGISTER_NOTICE even though both it and
     * LOGIN_STATE equal 1.
     */
    private final static int USER_INFO = 2;
    private final static int GET_USER_CONSENT = 3;

    /**
     * Read from the launching intent in onResume and passed on only by the "1006" branch of
     * forwardLoginSuccess when logged in.
     */
    private String fromWhere;
    // 处理进度对象
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    /**
     * Runs the async posts; oLsner receives each reply, and cLsner cancels the running one.
     */
    protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();

    /**
     * Title sent from the launching intent, passed on as the title extra to several destination
     * screens.
     */
    private String titleNext = "";

    /**
     * These six fields are filled only when the consent reply asks for an updated agreement, and
     * are then sent to RegisterNoticeUpdateActivity.
     */
    private String sysCode;
    private String appName;
    //协议编码
    private String consentCode;
    //协议版本
    private String consentVersion;
    //签署地点
    private String signLocation;
    //签署日期
    private String signDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound in initView before the listener setup methods run, because those
        // methods attach to the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // Resets the application-wide listRelation to a fresh empty list on each creation of this
        // screen.
        RCApplication.listRelation = CollectionUtil.newArrayList();
        titleNext = getIntent().getStringExtra("activityNextTitle");
        initView();
        forgetPassword();
        login();
        register();
    }

    /**
     * 注册
     */
    private void register() {
        // Sets the shared "title", "turnFlag" and "isAccept" values before opening the
        // registration screen, which reads its setup from SaveDataGlobal rather than from intent
        // extras.
        regist_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, UserRegistersActivity.class);
                SaveDataGlobal.putString("title", "注册");
                SaveDataGlobal.putString("turnFlag", "0");
                SaveDataGlobal.putBoolean("isAccept", false);
                startActivity(intent);
            }
        });
    }

    /**
     * 登录
     */
    private void login() {
        login.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both fields are checked with trim, so input made only of spaces counts as empty
                // and no request is sent; the untrimmed text is passed on.
                String userName = et_username.getText().toString();
                String password = et_password.getText().toString();
                // 隐藏键盘
                hideInput();
                if (userName == null || "".equals(userName.trim())) {
                    alertMyDialog("请输入用户名");
                    return;
                }
                if (password == null || "".equals(password.trim())) {
                    alertMyDialog("请输入密码");
                    return;
                }
                // 发送登录信息到服务器
                sendLoginRequest(userName, password, LOGIN_MESSAGE, LOGIN_STATE);
            }
        });

    }

    /**
     * 忘记密码
     */
    private void forgetPassword() {
        // Opens the reset screen with a shared title and clears the "0000" redirect value, so a
        // later forwardLoginSuccess no longer finds the earlier destination code.
        tv_forget_password.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, UserRegisterActivity.class);
                SaveDataGlobal.putString("title", "重置密码");
                SaveDataGlobal.putString("0000", null);
                startActivity(intent);
            }
        });

    }

    /**
     * 初始化视图
     */
    private void initView() {
        // 初始化布局
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        login = (Button) findViewById(R.id.login);
        regist_btn = (Button) findViewById(R.id.regist_btn);
        tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
        cancel_ = (ImageView) findViewById(R.id.cancel_);
        iv_select_account = (ImageView) findViewById(R.id.iv_select_account);
        ll_select_account = (LinearLayout) findViewById(R.id.ll_select_account);
        CircleImageView login_logo = (CircleImageView) findViewById(R.id.login_logo);
        // Only the isStcyy configuration replaces the layout's default logo.
        if (HospitalConfig.isStcyy()) {
            login_logo.setImageResource(R.drawable.login_icon);
        }
        // 关闭页面
        cancel_.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                forwardLoginSuccess();
            }
        });
        // 传入的账号
        accountNumber = getIntent().getStringExtra("accountNumber");
        // A prefilled account moves focus to the password field; the watcher is attached after
        // this setText, so the prefill does not trigger it.
        if (StringUtil.isNotEmpty(accountNumber)) {
            et_username.setText(accountNumber);
            et_password.requestFocus();
        }
        et_username.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing the account, including programmatic setText, wipes the password so a
                // remembered password is never sent for a different account.
                et_password.setText("");
            }
        });
        // 带入账号密码时自动登录
        String to_activity = SaveDataGlobal.getString("0000", "");
        // When the stored "0000" value is "1011", the "card" and "password" intent extras are
        // filled in and a login is sent at once, with no button press.
        if (StringUtil.isNotEmpty(to_activity) && to_activity.equals("1011")) {
            String userName = getIntent().getStringExtra("card");
            String password = getIntent().getStringExtra("password");

            if (StringUtil.isNotEmpty(userName)) {
                et_username.setText(userName);
            }
            if (StringUtil.isNotEmpty(password)) {
                et_password.setText(password);
            }
            sendLoginRequest(userName, password, LOGIN_MESSAGE, LOGIN_STATE);

        }
    }

    /**
     * 登陆请求
     */
    private void sendLoginRequest(String userName, String password, String message, int type) {
        // 校验是否可以联网
        if (!NetworkUtil.checkNetworkAvailable(LoginActivity.this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            // 获取存储的个推的clientId请求登陆的时候传给后台
            if (StringUtil.isEmpty(RCApplication.clientId)) {
                // A fixed placeholder is sent when the push client id is empty, so the field is
                // never empty.
                paramJSON.put("clientId", "can_not_get_clientId");
            } else {
                paramJSON.put("clientId", RCApplication.clientId);
            }

            paramJSON.put("imei", SaveDataGlobal.getString("deviceId", ""));
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            // The account is trimmed and uppercased, so "ab12 " and "AB12" log in as the same
            // user.
            paramJSON.put("user", userName.trim().toUpperCase());
            // 来源
            paramJSON.put("source", "1");
            // 用户类型
            paramJSON.put("userType", "1");
            // 账号,时间,手机型号,系统版本,手机厂商,app版本
            String info =
                    userName.trim().toUpperCase() + "," + DateAction.getDateTime(new java.util.Date()) + "," + android.os.Build.MODEL + ","
                            + android.os.Build.VERSION.SDK + "," + android.os.Build.MANUFACTURER + "," + ApkVersion.getApkVersion(LoginActivity.this);
            paramJSON.put("phoneInfo", info);
            // 密码两次MD5
            paramJSON.put("password", MD5.getMD5(MD5.getMD5(password)));
            // 打开提示框
            processObj.showDialog(this, message, cLsner);
            sockMngObj2.startAsyncTask("100301", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner, type);
        } catch (JSONException e) {
            LogUtil.v("LoginActivity登录出错" + e.getMessage());
        }
    }

    /**
     * Third step of the chain: asks for the consent state of the psnId stored by the login reply,
     * and the reply comes back as GET_USER_CONSENT.
     */
    private void getUserConsent() {
        // 校验是否可以联网
        if (!NetworkUtil.checkNetworkAvailable(LoginActivity.this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            processObj.showDialog(this, LOGIN_MESSAGE, cLsner);
            sockMngObj2.startAsyncTask("100228", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner, GET_USER_CONSENT);
        } catch (JSONException e) {
            LogUtil.v("LoginActivity获取用户协议书接口失败" + e.getMessage());
        }
    }


    // 取消线程的监听
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        // 取消
        public void onCancelled() {
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };

    // 处理服务器返回的消息
    private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            if (iCode == LOGIN_STATE) {
                if (jsonObj != null) {
                    // Only code "0" counts as success, so a missing code falls through to the
                    // failure branches.
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        // 首页 登陆成功（注册文件名：registerSuccess  注册文件代码：登陆成功）
                        StatService.onEvent(LoginActivity.this, "registerSuccess", "登陆成功", 1);

                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        // 获取个推消息开关状态
                        String isOpenGeTui = SaveDataGlobal.getString("IF_MESSAGE_PUSH_OPEN", "");
                        // With pushes switched on but no client id yet, the server's messageOut
                        // text is shown, and the login still goes on.
                        if (StringUtil.isNotEmpty(isOpenGeTui) && isOpenGeTui.equals(Constant.IF_MESSAGE_PUSH_OPEN.YES.getValue())) {
                            // 未获取到clientId时提示
                            if (StringUtil.isEmpty(RCApplication.clientId)) {
                                String message = JsonUtil.getStr(jsonObj, "messageOut");
                                if (StringUtil.isNotEmpty(message)) {
                                    alertMyDialog(message);
                                }
                            }
                        }

                        // psnId and herenId are stored before getUserInfo and getUserConsent run,
                        // because both requests read psnId back from SaveDataGlobal. The IM login
                        // data and the notification start use the same herenId.
                        if (data != null) {
                            // 返回的唯一标识
                            String psnId = JsonUtil.getStr(data, "psnId");
                            // 存储密码
                            SaveDataGlobal.putString("password", et_password.getText().toString());
                            // 存储psnId
                            SaveDataGlobal.putString("psnId", psnId);
                            // Marker value read elsewhere through SaveDataGlobal; it is written
                            // only on a successful login that has data.
                            SaveDataGlobal.putString("0001", "0001");
                            // app和云之间关联id
                            String herenId = JsonUtil.getStr(data, "herenId");
                            SaveDataGlobal.putString("herenId", herenId);
                            // 用于鉴权的accessToken
                            String accessToken = JsonUtil.getStr(data, "accessToken");
                            String lastLoginTime = JsonUtil.getStr(data, "lastLoginTime");
                            // 存储IM 用户登陆id
                            ImHelperV2.getImHelper().saveImLoginData(getApplicationContext(), herenId);
                            // 启动通知
                            ((RCApplication) getApplication()).startNofitication();
                        }
                        // 存储密码
                        SaveDataGlobal.putString("password", et_password.getText().toString());
                        // Account is stored with an empty password part, so the entry looks like
                        // "AB12;". saveAccountId moves it to the newest position.
                        saveAccountId(et_username.getText().toString().trim(), "");// 保存账号
                        // Second step of the chain, run after any code "0" reply even if data was
                        // missing.
                        getUserInfo();
                    } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        // 首页 登陆失败（注册文件名：registerFail  注册文件代码：登陆失败）
                        StatService.onEvent(LoginActivity.this, "registerFail", "登陆失败", 1);
                        // A "501" reply goes to getCaptcha instead of showing messageOut.
                        getCaptcha();
                    } else {
                        // 首页 登陆失败（注册文件名：registerFail  注册文件代码：登陆失败）
                        StatService.onEvent(LoginActivity.this, "registerFail", "登陆失败", 1);
                        // 打开提示框
                        String message = JsonUtil.getStr(jsonObj, "messageOut");
                        // Any other failure shows messageOut only when the server sent one;
                        // otherwise the user sees nothing but the dialog closing.
                        if (StringUtil.isNotEmpty(message)) {
                            alertMyDialog(message);
                        }
                    }
                }


            } else if (iCode == USER_INFO) {
                if (jsonObj != null) {
                    // Stores the profile fields and then runs the consent step; if code is not "0"
                    // or data is missing, the chain stops here.
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data != null) {
                            String truename = JsonUtil.getStr(data, "name");
                            String card = JsonUtil.getStr(data, "idCard");
                            String mobile = JsonUtil.getStr(data, "mobile");
                            String picture = JsonUtil.getStr(data, "picture");
                            String userAuthFlag = JsonUtil.getStr(data, "userAuthFlag");
                            SaveDataGlobal.putString("idcard", card);
                            SaveDataGlobal.putString("name", truename);
                            SaveDataGlobal.putString("picture", picture);
                            SaveDataGlobal.putString("phoneNumber", mobile);
                            SaveDataGlobal.putString("userAuthFlag", userAuthFlag);
                            // 获取用户协议
                            getUserConsent();
                        }
                    }
                }
            } else if (iCode == GET_USER_CONSENT) {
                // 获取用户协议书
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                    if (data != null) {
                        // 是否需要显示升级协议
                        String ifUpdateVersion = JsonUtil.getStr(data, "ifUpdateVersion");
                        // 1 显示升级协议
                        if (StringUtil.isNotEmpty(ifUpdateVersion) && ifUpdateVersion.equals(Constant.IF_UPDATE_VERSION.UPDATE.getValue())) {
                            // 系统编号
                            sysCode = JsonUtil.getStr(data, "sysCode");
                            // 系统名称
                            appName = JsonUtil.getStr(data, "appName");
                            // 协议编码
                            consentCode = JsonUtil.getStr(data, "consentCode");
                            // 协议版本
                            consentVersion = JsonUtil.getStr(data, "consentVersion");
                            // 签署地点
                            signLocation = JsonUtil.getStr(data, "signLocation");
                            // 签署日期
                            signDate = JsonUtil.getStr(data, "signDate");
                            Intent intent = new Intent(LoginActivity.this, RegisterNoticeUpdateActivity.class);
                            // 携带的数据
                            intent.putExtra("appName", appName);
                            intent.putExtra("consentCode", consentCode);
                            intent.putExtra("consentVersion", consentVersion);
                            intent.putExtra("signLocation", signLocation);
                            intent.putExtra("signDate", signDate);
                            startActivityForResult(intent, ACTIVITY_REGISTER_NOTICE);
                        } else {
                            // 不显示协议，登陆成功
                            loginSuccessRecv();
                        }
                    }
                } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                    // 验证码
                    getCaptcha();
                } else {
                    // Unlike the login branch, a failure with no messageOut still shows a generic
                    // retry text.
                    String message = JsonUtil.getStr(jsonObj, "messageOut");
                    if (StringUtil.isNotEmpty(message)) {
                        alertMyDialog(message);
                    } else {
                        alertMyDialog("网络不稳定，请稍后重试！");
                    }
                }

            }
            // Runs after every branch, including replies whose iCode matches none.
            processObj.dismissDialog();
        }
    };

    // 登陆成功的逻辑
    private void loginSuccessRecv() {

        // Single finishing point for both the no-consent path and the accepted-consent path in
        // onActivityResult.
        forwardLoginSuccess();

    }

    /**
     * If offline, shows a toast and stops, which ends the login chain; the reply comes back as
     * USER_INFO.
     */
    public void getUserInfo() {
        // 校验是否可以联网
        if (!NetworkUtil.checkNetworkAvailable(LoginActivity.this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {

            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            processObj.showDialog(this, "获取数据中...", cLsner);
            sockMngObj2.startAsyncTask("100203", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner, USER_INFO);
        } catch (JSONException e) {
            alertMyDialog("信息查询失败");
        }
    }

    // Removes one whole comma-separated entry, not every text that contains it.
    private static String removeAccountEntry(String accounts, String entry) {
        return ("," + accounts + ",").replace("," + entry + ",", ",").replaceAll("^,|,$", "");
    }

    // 保存登录过的账号
    private void saveAccountId(String patientCard, String password) {
        int count = 0;
        String searchText = SaveDataGlobal.getString("selectAccountId", null);
        if (!TextUtils.isEmpty(searchText)) {
            // Collapses doubled commas so splitting does not produce empty pieces that would break
            // the first-item removal later.
            searchText = searchText.replace(",,", ",");
            String[] tempArr = searchText.split(",");
            if (tempArr != null && tempArr.length > 0) {
                for (String temp : tempArr) {
                    if (!TextUtils.isEmpty(temp)) {
                        String[] idAndPwd = temp.split(";");
                        // Only the account part before ";" is compared, so the same account with a
                        // different stored password is still counted as a duplicate.
                        if (idAndPwd[0].equals(patientCard)) {
                            searchText = removeAccountEntry(searchText, temp);
                        } else {
                            ++count;
                        }
                    }
                }
            }
        }

        if (count >= 5) {
            // The first non-empty piece is the oldest entry, since new entries are always
            // appended.
            String[] tempAr = searchText.split(",");//用逗号分割账号字符串，去掉最早的一条
            for (String temp : tempAr) {
                if (!TextUtils.isEmpty(temp)) {
                    searchText = removeAccountEntry(searchText, temp);
                    break;
                }
            }
            if (!TextUtils.isEmpty(searchText)) {
                SaveDataGlobal.putString("selectAccountId", searchText + "," + patientCard + ";" + password);
            }
        } else {
            if (!TextUtils.isEmpty(searchText)) {
                SaveDataGlobal.putString("selectAccountId", searchText + "," + patientCard + ";" + password);
            } else {
                SaveDataGlobal.putString("selectAccountId", patientCard + ";" + password);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Built on first focus rather than in onCreate because parent.getWidth() is 0 before
        // layout, and the popup width comes from it.
        if (!flag) {
            // 1.初始化所有控件对象
            initWedget();
            flag = true;
        }

        // 切换账号时弹出账号列表
        if (SaveDataGlobal.getBoolean("isSwitchAccount", false)) {
            SaveDataGlobal.putBoolean("isSwitchAccount", false);
            String searchText = SaveDataGlobal.getString("selectAccountId", null);
            if (!TextUtils.isEmpty(searchText)) {
                String[] tempArr = searchText.split(",");
                if (tempArr.length > 1) {
                    iv_select_account.setImageResource(R.drawable.group_up);
                    popupWindwShowing();
                }
            }
        }
    }


    private void initWedget() {
        handler = new Handler(this);
        parent = (LinearLayout) findViewById(R.id.username_lay);
        int width = parent.getWidth();
        pwidth = width;
        // Flips the arrow icon up while the popup shows; the dismiss listener in initPopuWindow
        // turns it back down.
        ll_select_account.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                if (flag) {
                    iv_select_account.setImageResource(R.drawable.group_up);
                    popupWindwShowing();
                }

            }
        });
        initPopuWindow();
    }

    /**
     * Fills datas from the stored list, skipping empty pieces, then reverses it so the newest
     * account is the first row. It runs only when the popup is built, so later saves are not seen
     * until the screen is recreated.
     */
    private void initDatas() {
        datas.clear();
        String searchText = SaveDataGlobal.getString("selectAccountId", null);
        if (!TextUtils.isEmpty(searchText)) {
            String[] tempArr = searchText.split(",");
            if (tempArr != null && tempArr.length > 0) {
                for (String temp : tempArr) {
                    if (!TextUtils.isEmpty(temp)) {
                        datas.add(temp);
                    }
                }
            }
            if (datas != null && !datas.isEmpty()) {
                Collections.reverse(datas);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The drop-down arrow is shown only while a saved account list exists; removeAccount also
        // hides it when the last entry goes.
        fromWhere = getIntent().getStringExtra("fromWhere");
        if (!TextUtils.isEmpty(SaveDataGlobal.getString("selectAccountId", null))) {
            iv_select_account.setVisibility(View.VISIBLE);
        } else {
            iv_select_account.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 跳转到本次操作需要跳转的页面
     */
    private void forwardLoginSuccess() {

        String redirtActivity = SaveDataGlobal.getString("0000", null);
        // When logged in, an unknown code returns result 8 to the caller. When not logged in, only
        // "0001" and "1006" open a screen and every other code just closes this one.
        if (isLogin()) {
            if ("0001".equals(redirtActivity) || "1011".equals(redirtActivity)) {
                Intent i = new Intent(LoginActivity.this, MyServiceActivity.class);
                SaveDataGlobal.putString("0000", null);
                startActivity(i);
                finish();
            } else if ("1005".equals(redirtActivity)) {
                Intent i = new Intent(LoginActivity.this, AreamReportActivity.class);
                i.putExtra("activityTitle", titleNext);
                SaveDataGlobal.putString("0000", null);
                startActivity(i);
                finish();
            } else if ("1025".equals(redirtActivity)) {
                Intent i = new Intent(LoginActivity.this, CheckReserveActivity.class);
                SaveDataGlobal.putString("0000", null);
                startActivity(i);
                finish();
            } else if ("1026".equals(redirtActivity)) {
                Intent i = new Intent(LoginActivity.this, BedReserveActivity.class);
                SaveDataGlobal.putString("0000", null);
                startActivity(i);
                finish();
            } else if ("1022".equals(redirtActivity)) {
                // "1022" and "1012" just close, returning to the screen that asked for login.
                SaveDataGlobal.putString("0000", null);
                finish();
            } else if ("0006".equals(redirtActivity)) {
                Intent i = new Intent(LoginActivity.this, MyCollectActivity.class);
                SaveDataGlobal.putString("0000", null);
                startActivity(i);
                finish();
            } else if ("1007".equals(redirtActivity)) {
                Intent i = new Intent(LoginActivity.this, MyRegisterSingleActivity.class);
                SaveDataGlobal.putString("0000", null);
                startActivity(i);
                finish();
            } else if ("1008".equals(redirtActivity)) {
                Intent i = new Intent(LoginActivity.this, MyRegisterSingleActivity.class);
                SaveDataGlobal.putString("0000", null);
                startActivity(i);
                finish();
            } else if ("1028".equals(redirtActivity)) {
                //出院结算跳转
                Intent i = new Intent(LoginActivity.this, CheckOutActivity.class);
                SaveDataGlobal.putString("0000", null);
                startActivity(i);
                finish();
            } else if ("1009".equals(redirtActivity)) {
                Intent i;
                // Three-way pick by hospital configuration; only the area-hospital case goes
                // through hospital selection, with "queuingNumber" as its source tag.
                if (HospitalConfig.isAreaHos()) {
                    i = new Intent(LoginActivity.this, ChooseHospitalActivity.class);
                    i.putExtra("formWhere", "queuingNumber");
                    i.putExtra("activityNextTitle", titleNext);
                } else if (HospitalConfig.isHmyl() || HospitalConfig.isTjxk()) {
                    i = new Intent(LoginActivity.this, MyCallNumberNoticeActivity.class);
                    i.putExtra("activityTitle", titleNext);
                } else {
                    i = new Intent(LoginActivity.this, MyCallNumberActivity.class);
                    i.putExtra("activityTitle", titleNext);
                }
                SaveDataGlobal.putString("0000", null);
                startActivity(i);
                finish();
            } else if ("1010".equals(redirtActivity)) {
                Intent i = new Intent(LoginActivity.this, ClinicReportActivity.class);
                SaveDataGlobal.putString("0000", null);
                startActivity(i);
                finish();
            } else if ("0005".equals(redirtActivity)) {
                Intent i = new Intent(LoginActivity.this, AreamReportActivity.class);
                i.putExtra("activityTitle", titleNext);
                SaveDataGlobal.putString("0000", null);
                startActivity(i);
                finish();
            } else if ("1006".equals(redirtActivity)) {
                Intent intent = new Intent();
                // The isH301 build uses its own schedule screen; other builds get the class from
                // ActivityIntentUtils.
                if (HospitalConfig.isH301()) {
                    intent.setClass(LoginActivity.this, DoctorSchemeAndMemoOf301.class);
                } else {
                    Class<?> clazz = ActivityIntentUtils.getDoctorSchemeAndMemoClass();
                    intent.setClass(LoginActivity.this, clazz);
                }

                intent.putExtra("fromWhere", fromWhere);
                SaveDataGlobal.putString("0000", null);
                startActivity(intent);
                finish();
            } else if ("1013".equals(redirtActivity)) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, VisitCenterActivity.class);
                SaveDataGlobal.putString("0000", null);
                startActivity(intent);
                finish();
            } else if ("1012".equals(redirtActivity)) {
                SaveDataGlobal.putString("0000", null);
                finish();
            } else if ("1014".equals(redirtActivity)) {
                //获得结算方式
                String settlementType = SaveDataGlobal.getString("CLINIC_MODE", SaveDataGlobal.getString("hosId", ""), "");
                String isInputData = SaveDataGlobal.getString("IF_MEDI_SHOW", SaveDataGlobal.getString("hosId", ""), "");
                Intent intent;
                //输入条码
                if (StringUtil.isNotEmpty(isInputData) && isInputData.equals(Constant.IF_MEDI_SHOW.SHOW.getValue())) {
                    intent = new Intent(LoginActivity.this, ExamSettlementInputActivity.class);
                } else {
                    if (StringUtil.isNotEmpty(settlementType) && settlementType.equals(Constant.CLINIC_MODE.TY.getValue())) {
                        intent = new Intent(LoginActivity.this, ExamSettlementRegisterTyActivity.class);
                    } else if (StringUtil.isNotEmpty(settlementType) && settlementType.equals(Constant.CLINIC_MODE.XY.getValue())) {
                        intent = new Intent(LoginActivity.this, ExamSettlementListXyActivity.class);
                    } else {
                        intent = new Intent(LoginActivity.this, ExamSettlementListEdActivity.class);
                    }
                }
                SaveDataGlobal.putString("0000", null);
                intent.putExtra("activityTitle", titleNext);
                startActivity(intent);
                finish();
            } else if ("1015".equals(redirtActivity)) {
                Intent intent = new Intent();
                String hosId = SaveDataGlobal.getString("hosId", "");
                String ifShowHos = SaveDataGlobal.getString("IF_HOS_SHOW", hosId, "");
                // An empty or "0" IF_HOS_SHOW opens the single bill screen; any other value opens
                // the list screen with hosId, the stored name and id card, and the no-card type.
                if (TextUtils.isEmpty(ifShowHos) || ifShowHos.equals("0")) {
                    intent.setClass(this, HospitalizationBillActivity.class);
                } else {
                    intent.setClass(this, HospitalizationBillListActivity.class);
                    intent = new Intent(this, HospitalizationBillListActivity.class);
                    intent.putExtra("hosId", hosId);
                    intent.putExtra("userName", SaveDataGlobal.getString("name", ""));
                    intent.putExtra("idCard", SaveDataGlobal.getString("idcard", ""));
                    intent.putExtra("hospitalizationBillCardNum", "");
                    intent.putExtra("hospitalizationBillCardType", Constant.CARD_TYPE.NO_CARD.getValue());
                }
                SaveDataGlobal.putString("0000", null);
                startActivity(intent);
                finish();
            } else if ("1016".equals(redirtActivity)) {
                Intent intent = new Intent();
                intent.setClass(this, ChooseHospitalActivity.class);
                intent.putExtra("formWhere", "visitCenter");
                SaveDataGlobal.putString("0000", null);
                startActivity(intent);
                finish();
            } else if ("1027".equals(redirtActivity)) {
                Intent intent = new Intent();
                intent.setClass(this, CreditPayActivity.class);
                SaveDataGlobal.putString("0000", null);
                startActivity(intent);
                finish();
            } else if ("1017".equals(redirtActivity)) {
                SaveDataGlobal.putString("0000", null);
                // "1017" and "1018" report RESULT_OK so the caller can resume its own action after
                // login.
                setResult(RESULT_OK);
                finish();
            } else if ("1018".equals(redirtActivity)) {
                SaveDataGlobal.putString("0000", null);
                setResult(RESULT_OK);
                finish();
            } else if ("1019".equals(redirtActivity)) {
                Intent intent = new Intent();
                intent.setClass(this, PhysicalExaminationNoticeActivity.class);
                SaveDataGlobal.putString("0000", null);
                startActivity(intent);
                finish();
            } else if ("1020".equals(redirtActivity)) {
                Intent intent = new Intent();
                intent.setClass(this, PhysicalOrderListActivity.class);
                intent.putExtra("fromWhere", "login");
                SaveDataGlobal.putString("0000", null);
                startActivity(intent);
                finish();
            } else if ("1021".equals(redirtActivity)) {
                //进入门诊信用
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, MedicalCreditActivity.class);
                SaveDataGlobal.putString("0000", null);
                startActivity(intent);
                finish();
            } else if ("1023".equals(redirtActivity)) {
                //进入门诊信用
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, JhMedicalCreditActivity.class);
                SaveDataGlobal.putString("0000", null);
                startActivity(intent);
                finish();
            } else if ("1024".equals(redirtActivity)) {
                //进入就诊卡直接跳转
                Intent intent = new Intent(LoginActivity.this, VisitCardListActivity.class);
                intent.putExtra("signType", SaveDataGlobal.getString("sign", null));
                SaveDataGlobal.putString("0000", null);
                startActivity(intent);
                finish();
            } else if ("1029".equals(redirtActivity)) {
                //智能导诊
                Intent intent = new Intent(LoginActivity.this, CommenActivity.class);
                SaveDataGlobal.putString("0000", null);
                // Appends sysCode, model, hosId=0, the stored name and a gender from
                // IdentityCard.getSex to the configured triage URL; the URL must already contain
                // "?" since only "&" pairs are added.
                String intelligentTriage_url = HospitalConfig.getIntelligentTriageUrl();
                String username = SaveDataGlobal.getString("name", "");
                String idcard = SaveDataGlobal.getString("idcard", "");
                String sexs = IdentityCard.getSex(idcard);
                String sysCode = SaveDataGlobal.getString("sysCode", "");
                intelligentTriage_url = intelligentTriage_url + "&sysCode=" + sysCode + "&model=1" + "&hosId=0&name=" + username + "&gender=" + sexs;
                intent.putExtra("link_title", titleNext);
                intent.putExtra("url", intelligentTriage_url);
                startActivity(intent);
                finish();
            } else {
                setResult(8);
                finish();
            }
        } else {
            if ("0001".equals(redirtActivity)) {
                Intent i = new Intent(LoginActivity.this, MyServiceActivity.class);
                SaveDataGlobal.putString("0000", null);
                startActivity(i);
                finish();
            } else if ("1006".equals(redirtActivity)) {
                Intent intent = new Intent();
                if (HospitalConfig.isH301()) {
                    intent.setClass(LoginActivity.this, DoctorSchemeAndMemoOf301.class);
                } else {
                    Class<?> clazz = ActivityIntentUtils.getDoctorSchemeAndMemoClass();
                    intent.setClass(LoginActivity.this, clazz);
                }
                SaveDataGlobal.putString("0000", null);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        }
    }

    /**
     * Must run after handler and pwidth are set in initWedget, since the adapter gets the handler
     * and the popup takes pwidth as its width.
     */
    private void initPopuWindow() {
        initDatas();
        View loginwindow = this.getLayoutInflater().inflate(R.layout.options, null);
        listView = (ListView) loginwindow.findViewById(R.id.list);
        optionsAdapter = new OptionsAdapter(this, handler, datas);
        listView.setAdapter(optionsAdapter);
        // Passing true makes the popup focusable; with a background drawable set, a touch outside
        // dismisses it.
        selectPopupWindow = new PopupWindow(loginwindow, pwidth, LayoutParams.WRAP_CONTENT, true);
        // 设置点击窗口外边窗口消失
        selectPopupWindow.setOutsideTouchable(true);
        // 需要设置一下此参数，点击外边可消失
        selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                iv_select_account.setImageResource(R.drawable.iv_select_account_down);

            }
        });
    }

    /**
     * Drops the popup directly below the username row.
     */
    public void popupWindwShowing() {
        if (selectPopupWindow != null) {
            selectPopupWindow.showAsDropDown(parent, 0, 0);
        }
    }

    public void dismiss() {
        if (selectPopupWindow != null) {
            selectPopupWindow.dismiss();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Saved into a field because the delete path needs the same bundle later in
        // dialogButtonClickListener.
        handleData = msg.getData();
        if (msg.what == 1) {
            int selIndex = handleData.getInt("selIndex");
            // Splitting drops trailing empty strings, so an entry "AB12;" gives one part and
            // clears the password, while "AB12;pw" gives two and fills both fields. The username
            // goes in first because its watcher clears the password.
            if (datas.get(selIndex).split(";").length == 1) {
                et_username.setText(datas.get(selIndex).split(";")[0]);
                et_password.setText("");
            }
            if (datas.get(selIndex).split(";").length == 2) {
                et_username.setText(datas.get(selIndex).split(";")[0]);
                et_password.setText(datas.get(selIndex).split(";")[1]);
            }
            dismiss();
        } else if (msg.what == 2) {
            // Delete asks for confirmation; the empty cancel listener just lets the dialog close.
            ShowDlgAction.showInfoDialogOfCustom(LoginActivity.this, "提示", "是否删除此账号记录", "取消", "确认", cancel, dialogButtonClickListener);
        }
        return false;

    }

    // 取消监听
    private final OnClickListener cancel = new OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    // 弹出框监听
    private final OnClickListener dialogButtonClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Removes the entry from the stored list by its text and then from datas by index, so
            // both the stored list and the popup rows lose it; the username is cleared and the
            // keyboard reopened for a new entry.
            int delIndex = handleData.getInt("delIndex");
            removeAccount(datas.get(delIndex));
            datas.remove(delIndex);
            optionsAdapter.notifyDataSetChanged();
            dismiss();
            et_username.setText("");
            showInput();
        }
    };

    /**
     * Rebuilds the comma list without entries exactly equal to accountId. When nothing is left,
     * the arrow is hidden and the username cleared; when no list was stored, newAccountIds stays
     * "" and the same reset happens.
     */
    private void removeAccount(String accountId) {
        String searchText = SaveDataGlobal.getString("selectAccountId", null);
        String newAccountIds = "";

        if (!TextUtils.isEmpty(searchText)) {
            String[] tempArr = searchText.split(",");
            if (tempArr != null && tempArr.length > 0) {
                for (String temp : tempArr) {
                    if (temp != null && !temp.equals(accountId)) {
                        if (!newAccountIds.equals("")) {
                            newAccountIds = newAccountIds + "," + temp;
                        } else {
                            newAccountIds = temp;
                        }
                    }
                }
                SaveDataGlobal.putString("selectAccountId", newAccountIds);
            }
        }

        if (TextUtils.isEmpty(newAccountIds)) {
            iv_select_account.setVisibility(View.GONE);
            et_username.setText(null);
        }
    }

    // 隐藏键盘
    private void hideInput() {
        // Needs a focused view for its window token; with nothing focused the keyboard is left as
        // it is.
        View vw = this.getCurrentFocus();
        if (vw != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(vw.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // 显示键盘
    private void showInput() {
        et_username.setFocusable(true);
        et_username.setFocusableInTouchMode(true);
        et_username.requestFocus();
        // Waits 100 ms so the focus request has taken effect before the keyboard is asked for; the
        // timer cancels itself after its one run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_username.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.showSoftInput(et_username, 0);
                }
                timer.cancel();
            }
        }, 100);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the same routing as the close button and is consumed, so the default
        // finish does not also run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            forwardLoginSuccess();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 同意隐私协议，登陆成功
        if (requestCode == ACTIVITY_REGISTER_NOTICE && resultCode == Activity.RESULT_OK) {
            // 登陆成功
            loginSuccessRecv();
        } else if (requestCode == ACTIVITY_REGISTER_NOTICE && resultCode == Activity.RESULT_CANCELED) {
            // 退出登陆
            String accountNum = data.getStringExtra("accountNumber");
            // Only this account is put back after the agreement is declined: the username is set
            // first and the password cleared, so the user must log in again.
            et_username.setText(accountNum);
            et_password.setText("");

        }

    }


}
