/*
 * Base Activity that every screen extends, giving each one shared startup, lifecycle hooks and
 * helpers. onCreate sets up the database helper, image cache, activity registry, IM listener and
 * the Getui push SDK, and onResume rebuilds the in-memory message and medication-reminder lists on
 * every resume. Runtime permission requests for the apk update, device id, indoor navigation and
 * push all return through one onRequestPermissionsResult, which routes them by request code. The
 * other methods are helpers for toasts, view visibility, login checks, per-hospital parameter
 * storage, home-screen navigation, app updates and reading the device IP. Most state is shared
 * through the static SaveDataGlobal store rather than through fields.
 */
package com.drarodor.cloud2.activity.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.activity.bean.NotificationDetailBean;
import com.drarodor.cloud2.activity.bean.ScheduleInfo2;
import com.drarodor.cloud2.activity.medicalwisdom.HomepageActivityGrid;
import com.drarodor.cloud2.activity.medicalwisdom.MainActivity;
import com.drarodor.cloud2.activity.medicalwisdom.SingleHosAutoHomeActivity;
import com.drarodor.cloud2.activity.multiregion.AreaHomepageActivity;
import com.drarodor.cloud2.activity.multiregion.AreaHosAutoHomeActivity;
import com.drarodor.cloud2.activity.multiregion.JhAreaHomepageActivity;
import com.drarodor.cloud2.activity.multiregion.JyzdAreaHomeActivity;
import com.drarodor.cloud2.activity.personalcenter.LoadingActivity;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.common.AppManager;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.AsyncThreadGetImage;
import com.drarodor.cloud2.common.Base64Util;
import com.drarodor.cloud2.common.CollectionUtil;
import com.drarodor.cloud2.common.ImHelperV2;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.MD5;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.RegisterMsgDialog;
import com.drarodor.cloud2.common.SQLHelper;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.common.ShutanMapHelper;
import com.drarodor.cloud2.common.SingleLoginMsgDialog;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.MedicinalRimindSqliteHelper;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.service.PhsIntentService;
import com.drarodor.cloud2.service.PhsPushService;
import com.drarodor.cloud2.utils.CommonInfoUtil;
import com.drarodor.cloud2.utils.DTLog;
import com.drarodor.cloud2.view.AlertDialog;
import com.drarodor.updateapp.UpdateApp;
import com.drarodor.updateapp.view.UpdateAppOverListener;
import com.drarodor.updateapp.view.UpdateCustomDialogListener;
import com.igexin.sdk.PushManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONObject;

public class BaseActivity extends Activity {

    /**
     * One progress dialog holder shared by every instance, so the static captcha listener can
     * dismiss it without an Activity reference.
     */
    private static final ProcessDlgAction processObj = new ProcessDlgAction();
    /**
     * Task id passed to the async request and checked in the listener; it is the only id the
     * static listener acts on.
     */
    private static final int GETCAPTCHA =0;

    /**
     * Static request manager shared by all activities; getCaptcha is static, so it can only use
     * static members like this one.
     */
    protected static AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();

    // 应用全局变量
    protected RCApplication rcApplication;
    // 布局解析器
    protected LayoutInflater mInflater;
    // SQLite数据库帮助类
    public SQLHelper helper;
    // toast
    public Toast toast;
    // 消息数据
    public List<GeiTuiMessage> list;
    protected Button btn_more = null;
    protected TextView tv_titlebar = null;
    protected Button iv_backtitle = null;
    protected TextView txt_submit = null;
    protected LinearLayout ll_top_title = null;
    /**
     * 24-hour hour:minute pattern, so a time of quarter to two in the afternoon formats as 13:45.
     */
    protected SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    // 提示Toast
    protected Toast mToast;
    public static final String encoding = "utf-8";
    public static final String mimeType = "text/html";
    //用药提醒
    public List<NotificationDetailBean> medicinalRemindList = new ArrayList<>();

    // ==================================================
    // 事件监听
    // ==================================================

    private static final AsyncTaskPost.onDataRecvListener2 oLsner2 =
            new AsyncTaskPost.onDataRecvListener2() {
                // Static callback, so it keeps no reference to any activity; results for any task
                // id other than GETCAPTCHA are ignored.
                @Override
                public void onDataRecv(String str, int asyncTaskId) {
                    JSONObject json = JsonUtil.convertJsonObj(str);
                    if (asyncTaskId == GETCAPTCHA) {
                        // The dialog is dismissed as soon as the reply arrives, whether or not the
                        // code below is "0".
                        processObj.dismissDialog();
                        // Only a reply whose "code" is the string "0" updates the stored token;
                        // any other reply leaves the token, timeout and connTime saved earlier in
                        // place.
                        if ("0".equals(JsonUtil.getStr(json, "code"))) {
                            JSONObject jsonObj = JsonUtil.getJsonObj(json, "data");
                            String token = JsonUtil.getStr(jsonObj, "token");
                            String timeout = JsonUtil.getStr(jsonObj, "timeout");
                            String connTime = JsonUtil.getStr(jsonObj, "connTime");
                            // The three values go into the global store, so every screen and later
                            // request reads the new token without going through this class.
                            SaveDataGlobal.putString("token", token);
                            SaveDataGlobal.putString("timeout", timeout);
                            SaveDataGlobal.putString("connTime", connTime);
                        }
                    }
                }
            };
    /**
     * Set only by updateApk; openPerMissionForUpdateApk and the update branch of
     * onRequestPermissionsResult call into it, so updateApk must run first.
     */
    private UpdateApp updateApp;
    /**
     * Records whether the last update dialog was a forced one, so a later storage-permission
     * refusal knows whether to close the app or just cancel the update.
     */
    private boolean forceUpdate;

    /**
     * Request codes that onRequestPermissionsResult uses to route each result; the
     * indoor-navigation and push codes are public so subclasses and helpers can issue requests
     * that land in the same switch.
     */
    private static final int PERMISSIONS_FOR_UPDATE_APK = 105;
    private static final int PERMISSIONS_FOR_GET_DEVICE_ID = 106;
    public static final int PERMISSIONS_FOR_INDOOR_NAVIGATION = 107;
    public static final int PERMISSIONS_FOR_PUSH = 108;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first; subclasses normally call this method before setContentView,
        // so view lookups here see only what the window holds at that moment.
        super.onCreate(savedInstanceState);

        mInflater = getLayoutInflater();
        rcApplication = (RCApplication) getApplication();

        // 数据库SQLHelper初始化
        helper = SQLHelper.getInstance(this);

        //缓存初始化
        AsyncThreadGetImage.set(this);

        txt_submit = (TextView) findViewById(R.id.txt_submit);

        // Registers this activity in the shared list; onDestroy removes it again, and
        // finishAllActivity relies on this list to close every screen.
        AppManager.getAppManager().addActivity(this);

        //初始化在线监听
        ImHelperV2.getImHelper().initIMUnLineListen(BaseActivity.this);

        // The splash and main screens are left out of the permission request, push setup and
        // message dialog, so each of these runs only from other screens.
        if (!(this instanceof MainActivity) && !(this instanceof LoadingActivity)) {

            boolean sdCardWritePermission =
              getPackageManager()
                .checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName())
                == PackageManager.PERMISSION_GRANTED;

            boolean phoneSatePermission =
              getPackageManager()
                .checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName())
                == PackageManager.PERMISSION_GRANTED;

            // Because && binds tighter than ||, permissions are requested when storage write is
            // missing on Android M or later, or when phone state is missing on any version. When a
            // request is made, push initialization waits for the PERMISSIONS_FOR_PUSH result
            // instead of running here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !sdCardWritePermission || !phoneSatePermission) {
                requestPermission();
            } else {
                PushManager.getInstance().initialize(this.getApplicationContext(), PhsPushService.class);
            }

            // The intent service is registered on both branches, so push messages have a handler
            // even while the permission dialog is still open.
            PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), PhsIntentService.class);

            //初始化 App msg
            RegisterMsgDialog.initMessageDialog(this);
        }


    }

    /**
     * 设置title显示
     */
    public void setTitleVisible() {
        // The view is looked up on each call, so this works only after the layout holding
        // ll_top_title is set; a missing view is passed on as null and the visibility helper skips
        // it.
        ll_top_title = (LinearLayout) findViewById(R.id.ll_top_title);
        setViewVisiableBySynchronization(ll_top_title);
    }

    /**
     * 设置title
     */
    public void setTitle(String title) {
        // The layout must contain tv_titlebar, otherwise setText throws on a null view.
        tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
        tv_titlebar.setText(title);
    }
    /**
     * 设置title
     */
    public void setTitle(SpannableStringBuilder spannableStringBuilder) {
        tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
        tv_titlebar.setText(spannableStringBuilder);
    }

    /**
     * Rebuilds the push-message list from SQLite for the logged-in person and refreshes the
     * medication reminders; onResume calls it, so both lists are current each time a screen comes
     * to the front.
     */
    public void initMessData(){

        // The old list is cleared before being replaced, so any adapter still holding the previous
        // reference sees it empty rather than stale.
        if (list != null && list.size() > 0) {
            list.clear();
        }
        list = CollectionUtil.newArrayList();

        // The saved psnId, or an empty string when nobody is logged in, is the value matched
        // against psnID; with an empty id the loop below usually adds nothing.
        Cursor cursor = helper.query(SQLHelper.TABLE_USER, new String[]{"psnID"}, new String[]{
                SaveDataGlobal.getString("psnId", "")}, null, "tstime");
        // moveToFirst returns false on an empty result, so an empty table leaves the list empty
        // instead of reading a missing row.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                GeiTuiMessage obj = new GeiTuiMessage();
                // Each column is looked up by name on each row; a column missing from the table
                // gives index -1 and getString fails, so the table must have every column read
                // here.
                obj.setOrderId(cursor.getString(cursor.getColumnIndex("orderId")));
                obj.setCardNum(cursor.getString(cursor.getColumnIndex("cardNumber")));
                obj.setCardType(cursor.getString(cursor.getColumnIndex("cardType")));
                obj.setHosName(cursor.getString(cursor.getColumnIndex("hosName")));
                obj.setDeptName(cursor.getString(cursor.getColumnIndex("deptName")));
                obj.setDocName(cursor.getString(cursor.getColumnIndex("docName")));
                obj.setAppointmentDate(cursor.getString(cursor.getColumnIndex("appointmentDate")));
                obj.setAppointmentTime(cursor.getString(cursor.getColumnIndex("appointmentTime")));
                obj.setAmpm(cursor.getString(cursor.getColumnIndex("ampm")));
                obj.setRead(cursor.getString(cursor.getColumnIndex("read")));
                obj.setType(cursor.getString(cursor.getColumnIndex("type")));
                obj.setInfo(cursor.getString(cursor.getColumnIndex("info")));
                obj.setContent(cursor.getString(cursor.getColumnIndex("content")));
                obj.setOperateTime(cursor.getString(cursor.getColumnIndex("operateTime")));
                obj.setUserContent(cursor.getString(cursor.getColumnIndex("userContent")));
                obj.setBeforeNum(cursor.getString(cursor.getColumnIndex("beforeNum")));
                obj.setTsTime(cursor.getString(cursor.getColumnIndex("tstime")));
                obj.setRepDateTime(cursor.getString(cursor.getColumnIndex("repDateTime")));
                obj.setRepTitle(cursor.getString(cursor.getColumnIndex("repTitle")));
                obj.setRepId(cursor.getString(cursor.getColumnIndex("reportId")));
                obj.setItemNo(cursor.getString(cursor.getColumnIndex("itemNo")));
                obj.setActNumber(cursor.getString(cursor.getColumnIndex("actNumber")));
                obj.setRepType(cursor.getString(cursor.getColumnIndex("repType")));
                obj.setHosId(cursor.getString(cursor.getColumnIndex("hosId")));
                list.add(obj);
            } while (cursor.moveToNext());
        }
        // Closed outside the loop so the cursor is released whether or not any row was read.
        if (cursor != null) {
            cursor.close();
        }

        // Unlike list, this list is cleared and refilled in place, so the same object stays
        // attached to any view that uses it.
        medicinalRemindList.clear();
        medicinalRemindList.addAll(MedicinalRimindSqliteHelper.getPsnIdAllSentNotificationDetail(this, SaveDataGlobal.getString("psnId", "")));
    }

    /**
     * Fills list with fixed sample messages of types 1 to 4; list must already be non-null, so
     * initMessData has to run first. Values 5 and 6 of the loop match no case, so four messages
     * are added, each stamped with the same current time.
     */
    private void initMessageData() {
        Date d = new Date();
        for (int i = 1; i < 7; i++) {
            GeiTuiMessage obj = new GeiTuiMessage();
            switch (i) {
                case 3:
                    obj.setRead("");
					obj.setTsTime(d.getTime() + "");
                    obj.setType(i + "");
                    obj.setBeforeNum("3");
                    list.add(obj);
                    break;
                case 4:
                    obj.setRead("");
					obj.setTsTime(d.getTime() + "");
                    obj.setType(i + "");
                    obj.setOrderId("748820");
                    obj.setHosName("中国人民解放军总医院");
                    obj.setDeptName("内分泌科门诊");
                    obj.setDocName("王晓红");
                    obj.setAppointmentDate("20170512");
                    obj.setAppointmentTime("13:20~14:00");
                    obj.setAmpm("1");
                    obj.setInfo("你的就诊时间为13:45，请及时就诊");
                    list.add(obj);
                    break;
                case 1:
                    obj.setType(i + "");
                    obj.setOrderId("748820");
                    obj.setHosName("中国人民解放军总医院");
                    obj.setDeptName("内分泌科门诊");
                    obj.setDocName("王晓红");
                    obj.setAppointmentDate("20170512");
                    obj.setAppointmentTime("13:20~14:00");
                    obj.setAmpm("1");
                    obj.setInfo("你已成功预约挂号");
                    obj.setRead("");
					obj.setTsTime(d.getTime() + "");
                    list.add(obj);
                    break;
                case 2:
                    obj.setRead("");
					obj.setTsTime(d.getTime() + "");
                    obj.setType(i + "");
                    obj.setInfo("医务人员服务态度真好。");
                    obj.setContent("医务人员服务态度真好");
                    obj.setOperateTime("20170511");
                    obj.setUserContent("谢谢你的反馈，我们将提供更优质的服务！");
                    list.add(obj);
                    break;
            }
        }
    }

    /**
     * Reuses one Toast, so rapid calls replace the text on screen instead of queuing several
     * toasts one after another.
     */
    protected void showToast(String text) {
        if (mToast == null) {
            mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        } else {
            // The duration is reset because alertMyDialog shares this Toast and might have changed
            // its settings.
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    /**
     * Cancels only the shared mToast; toasts made by toastShort are separate objects and are not
     * affected.
     */
    protected void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    protected final void logError(String msg) {
        Log.e(getLogTag(), msg);
    }

    /**
     * Defaults to the runtime subclass name, so each screen logs under its own tag unless it
     * overrides this.
     */
    protected String getLogTag() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with StatService.onPause in onPause so the statistics SDK can measure how long
        // each page is shown.
        StatService.onResume(this);
        // 初始化消息数据
        initMessData();

        // The single-login dialog is set up only in the build where isJkgy is true, and never on
        // the main or loading screen.
        if (HospitalConfig.isJkgy() && !(this instanceof MainActivity) && !(this instanceof LoadingActivity)) {
            SingleLoginMsgDialog.initSingleLoginDialog(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from the shared list before the framework tears it down, matching
        // addActivity in onCreate.
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any child that returns result code 7 makes this screen finish as well, so a chain of
        // screens can close one after another; the request code is not checked.
        if (resultCode == 7) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setViewGoneBySynchronization(View... view) {
        setViewBySynchronization(false, view);
    }

    public void setViewVisiableBySynchronization(View... view) {
        setViewBySynchronization(true, view);
    }

    /**
     * Views already in the target state, and null entries, are skipped. Hiding uses GONE, so the
     * view frees its layout space, and an INVISIBLE view is turned GONE when hidden but made
     * VISIBLE when shown.
     */
    private void setViewBySynchronization(boolean isShow, View... view) {
        if (view == null || view.length == 0) {
            return;
        }

        for (View v : view) {
            if (v == null) {
                continue;
            }
            int vs = v.getVisibility();
            if ((isShow && vs == View.VISIBLE) || (!isShow && vs == View.GONE)) {
                continue;
            }
            if (isShow) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Creates a new Toast on each call, unlike showToast, so several messages can queue up.
     */
    protected void toastShort(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    protected void toastShort(int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 点击返回
     *
     * @param view
     */
    public void handleBack(View view) {
        finish();
    }

    /**
     * Shares mToast with showToast; because the centre gravity is set on the shared object, later
     * showToast calls also appear centred.
     */
    public void alertMyDialog(String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);

        mToast.show();
    }

    public void dialogLogin(String msg) {
        // The button stores a fixed flag and opens the login screen but does not finish this
        // activity, so the user returns here after logging in.
        new AlertDialog(this).builder().setMsg(msg).setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveDataGlobal.putString("0000", "0001");
                startActivity(new Intent(BaseActivity.this, LoginActivity.class));
            }
        }).show();
    }


    /**
     * 判断是否登录
     *
     * @return
     */
    public boolean isLogin() {
        // Login is judged only by a non-empty saved psnId; no token or expiry is checked.
        if (StringUtil.isNotEmpty(SaveDataGlobal.getString("psnId", null))) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 将json串中的scheduleInfo转成实体类
     *
     * @param json
     * @return
     */
    public ScheduleInfo2 getScheduleInfo(JSONObject json) {
        // Each field is read by name from the JSON; the title comes from the docTitleName key, and
        // the days field is set from the raw schDate string.
        ScheduleInfo2 scheduleInfo = new ScheduleInfo2();
        scheduleInfo.setAmpm(JsonUtil.getStr(json, "ampm"));
        scheduleInfo.setCategor(JsonUtil.getStr(json, "categor"));
        scheduleInfo.setCategorName(JsonUtil.getStr(json, "categorName"));
        scheduleInfo.setDeptId(JsonUtil.getStr(json, "deptId"));
        scheduleInfo.setDeptName(JsonUtil.getStr(json, "deptName"));
        scheduleInfo.setGoodat(JsonUtil.getStr(json, "goodat"));
        scheduleInfo.setDocPhoto(JsonUtil.getStr(json, "docPhoto"));
        scheduleInfo.setDocId(JsonUtil.getStr(json, "docId"));
        scheduleInfo.setDocName(JsonUtil.getStr(json, "docName"));
        scheduleInfo.setDocSex(JsonUtil.getStr(json, "docSex"));
        scheduleInfo.setFee(JsonUtil.getStr(json, "fee"));
        scheduleInfo.setNumCount(JsonUtil.getStr(json, "numCount"));
        scheduleInfo.setNumRemain(JsonUtil.getStr(json, "numRemain"));
        scheduleInfo.setRegFee(JsonUtil.getStr(json, "regFee"));
        scheduleInfo.setSchDate(JsonUtil.getStr(json, "schDate"));
        scheduleInfo.setSchId(JsonUtil.getStr(json, "schId"));
        scheduleInfo.setSchState(JsonUtil.getStr(json, "schState"));
        scheduleInfo.setSchStateName(JsonUtil.getStr(json, "schStateName"));
        scheduleInfo.setTitle(JsonUtil.getStr(json, "docTitleName"));
        String schDate = JsonUtil.getStr(json, "schDate");
        scheduleInfo.setDays(schDate);
        return scheduleInfo;
    }


    /**
     * Sends the stored system code and the password to fetch a new token; the reply is handled by
     * the static listener above, which saves the token.
     */
    public static void getCaptcha() {
        JSONObject json = new JSONObject();
        try {
            json.put("authCode", SaveDataGlobal.getString("sysCode", null));
            // The stored password is MD5-hashed twice and the result is passed to Base64Util
            // before sending; if anything here throws, the error is logged and the request still
            // goes out with whatever fields were set.
            json.put("password", Base64Util.encode(MD5.getMD5(MD5.getMD5(SaveDataGlobal.getString("authPsw", null)))));
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        // Posts with the GETCAPTCHA task id, which is the only id oLsner2 handles.
        sockMngObj2.startAsyncTask("100102", json.toString(), null, oLsner2, GETCAPTCHA);
    }

    /**
     * Lists every installed package and scans for an exact package-name match; a null package list
     * gives false.
     */
    public static boolean isAvilible(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> pName = new ArrayList<>();
        //从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        //判断pName中是否有目标程序的包名，有TRUE，没有FALSE
        return pName.contains(packageName);
    }

    /**
     * Returns null for a null bitmap or an IO error. The image is written as JPEG at quality 100
     * and then Base64 encoded with the DEFAULT flag, which adds line breaks to long output.
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                // toByteArray still works after close on a ByteArrayOutputStream, so the bytes are
                // read after the stream is closed.
                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the stream again whether or not the try block finished;
            // closing a ByteArrayOutputStream twice has no effect.
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Picks the home screen from the hospital configuration and finishes the current one. For
     * example, an area hospital that is not JYZD but has isAutoHome true goes to
     * AreaHosAutoHomeActivity; a single hospital with isAutoHome false goes to
     * HomepageActivityGrid.
     */
    public void goBack() {
        Intent intent = new Intent();
        if (!HospitalConfig.isAreaHos()) {
            if(HospitalConfig.isAutoHome()){
                intent.setClass(this, SingleHosAutoHomeActivity.class);
            }else{
                intent.setClass(this, HomepageActivityGrid.class);
            }
        } else {
            // Among area hospitals JYZD is checked first, then isAutoHome, then isJh; the first
            // true flag decides the screen.
            if(HospitalConfig.isJYZD()){
                intent.setClass(this, JyzdAreaHomeActivity.class);
            }else{
                if(HospitalConfig.isAutoHome()){
                    intent.setClass(this, AreaHosAutoHomeActivity.class);
                }else{
                    if(HospitalConfig.isJh()){
                        intent.setClass(this, JhAreaHomepageActivity.class);
                    }else {
                        intent.setClass(this, AreaHomepageActivity.class);
                    }
                }
            }
        }
        // The home screen is started before this one finishes, so there is always a screen to show
        // during the switch.
        startActivity(intent);
        finish();
    }

    /**
     * Stores one configuration parameter in the global store, keyed by its code and, for most
     * codes, by the hospital id. Unknown codes are ignored, and code must not be null because
     * equals is called on it. The codes are all different strings, so at most one branch runs.
     */
    public void putParams(String code, String hosid, String val) {
        if (code.equals("CREDIT_MEDICAL_MODE")) {
            SaveDataGlobal.putString("CREDIT_MEDICAL_MODE", hosid, val);
        }
        if (code.equals("IF_SATISFACTORIFY_ASSESS_OPEN")) {
            SaveDataGlobal.putString("IF_SATISFACTORIFY_ASSESS_OPEN", hosid, val);
        }
        if (code.equals("SCHEME_DISPLAY_TYPE")) {
            SaveDataGlobal.putString("SCHEME_DISPLAY_TYPE", hosid, val);
        }
        if (code.equals("SCHEDULING_IS_NULL_MSG")) {
            SaveDataGlobal.putString("SCHEDULING_IS_NULL_MSG", hosid, val);
        }
        if (code.equals("HOS_MUST_CARD")) { //是否必须有就诊卡才可以进行预约
            SaveDataGlobal.putString("HOS_MUST_CARD", hosid, val);
        }
        if (code.equals("TREATMENT_CONTENT")) {
            SaveDataGlobal.putString("TREATMENT_CONTENT", hosid, val);
        }
        if (code.equals("IF_TREATMENT_NO")) {
            SaveDataGlobal.putString("IF_TREATMENT_NO", hosid, val);
        }
        if (code.equals("IF_HOSPITAL_INFO")) {
            SaveDataGlobal.putString("IF_HOSPITAL_INFO", hosid, val);
        }
        if (code.equals("HOS_GH_TIME_SHARING_TYPE")) {
            SaveDataGlobal.putString("HOS_GH_TIME_SHARING_TYPE", hosid, val);
        }
        if (code.equals("DAY_PARTING_TODAY_REG")) {
            SaveDataGlobal.putString("DAY_PARTING_TODAY_REG", hosid, val);
        }
        if (code.equals("DAY_PARTING_N_REGISTER")) {
            SaveDataGlobal.putString("DAY_PARTING_N_REGISTER", hosid, val);
        }
        if (code.equals("DAY_PARTING_REAL_TIME_REG")) {
            SaveDataGlobal.putString("DAY_PARTING_REAL_TIME_REG", hosid, val);
        }
        if (code.equals("DAY_PARTING_APPIONTMENT")) {
            SaveDataGlobal.putString("DAY_PARTING_APPIONTMENT", hosid, val);
        }
        if (code.equals("IF_BIND_DEVICE")) {
            SaveDataGlobal.putString("IF_BIND_DEVICE", hosid, val);
        }
        if (code.equals("HOS_RESERVATION_TYPE")) {
            SaveDataGlobal.putString("HOS_RESERVATION_TYPE", hosid, val);
        }
        if (code.equals("HRREN_PAYFOR_URL")) {
            SaveDataGlobal.putString("HRREN_PAYFOR_URL", hosid, val);
        }

        // The value is replaced with "1" only when isTJJY is true and hosid is exactly "378"; any
        // other hospital keeps the value it was given.
        if (code.equals("IF_COLLECT")) {
            //指定机构固定开启
            if (HospitalConfig.isTJJY() && StringUtil.isNotEmpty(hosid) &&
                    hosid.equals("378")) {
                val = "1";
            }
            SaveDataGlobal.putString("IF_COLLECT", hosid, val);
        }

        if (code.equals("HOS_CHECK_CARD_TYPE")) {
            SaveDataGlobal.putString("HOS_CHECK_CARD_TYPE", hosid, val);
        }
        if (code.equals("IF_LEAVE_COMMENTS_OPEN")) {
            SaveDataGlobal.putString("IF_LEAVE_COMMENTS_OPEN", hosid, val);
        }
        if (code.equals("IS_AREA_HOS")) {
            SaveDataGlobal.putString("IS_AREA_HOS", hosid, val);
        }
        if (code.equals("IF_SHOW_INVITATION")) {
            SaveDataGlobal.putString("IF_SHOW_INVITATION", hosid, val);
        }
        if (code.equals("CLINIC_TRAIN_URL")) {
            SaveDataGlobal.putString("CLINIC_TRAIN_URL", hosid, val);
        }
        if (code.equals("NEWS_CENTER_URL")) {
            SaveDataGlobal.putString("NEWS_CENTER_URL", hosid, val);
        }
        if (code.equals("DOC_INTRO_URL")) {
            SaveDataGlobal.putString("DOC_INTRO_URL", hosid, val);
        }
        if (code.equals("CONPANY_PHONE")) {
            SaveDataGlobal.putString("CONPANY_PHONE", hosid, val);
        }
        if (code.equals("HOSPITAL_PHONE")) {
            SaveDataGlobal.putString("HOSPITAL_PHONE", hosid, val);
        }
        if (code.equals("HOS_CARD_IDCARD_SHOW")) {
            SaveDataGlobal.putString("HOS_CARD_IDCARD_SHOW", hosid, val);
        }
        if (code.equals("HOS_CARD_CHECKNUM_SHOW")) {
            SaveDataGlobal.putString("HOS_CARD_CHECKNUM_SHOW", hosid, val);
        }
        if (code.equals("HOS_CARD_TITLE_TIPS")) {
            SaveDataGlobal.putString("HOS_CARD_TITLE_TIPS", hosid, val);
        }
        if (code.equals("HOS_CARD_CARD_SHOW")) {
            SaveDataGlobal.putString("HOS_CARD_CARD_SHOW", hosid, val);
        }
        if (code.equals("HOS_CARD_DATE_SHOW")) {
            SaveDataGlobal.putString("HOS_CARD_DATE_SHOW", hosid, val);
        }
        if (code.equals("HOS_CARD_NAME_EDIT")) {
            SaveDataGlobal.putString("HOS_CARD_NAME_EDIT", hosid, val);
        }
        if (code.equals("HOS_CARD_IDCARD_EDIT")) {
            SaveDataGlobal.putString("HOS_CARD_IDCARD_EDIT", hosid, val);
        }
        if (code.equals("HOS_CARD_TIPS_SHOW")) {
            SaveDataGlobal.putString("HOS_CARD_TIPS_SHOW", hosid, val);
        }
        if (code.equals("HOS_CARD_DAYS_NUM")) {
            SaveDataGlobal.putString("HOS_CARD_DAYS_NUM", hosid, val);
        }
        if (code.equals("IF_SHOW_GH_NUMBER")) {
            SaveDataGlobal.putString("IF_SHOW_GH_NUMBER", hosid, val);
        }
        if (code.equals("IF_SHOW_QUEUING")) {
            SaveDataGlobal.putString("IF_SHOW_QUEUING", hosid, val);
        }
        if (code.equals("HOS_PAYOR")) {
            SaveDataGlobal.putString("HOS_PAYOR", hosid, val);
        }
        if (code.equals("IF_SHOW_EXAMING")) {
            SaveDataGlobal.putString("IF_SHOW_EXAMING", hosid, val);
        }
        if (code.equals("PAY_MODE")) {
            SaveDataGlobal.putString("PAY_MODE", hosid, val);
        }
        if (code.equals("HOSPITAL_TAB_DIS")) {
            SaveDataGlobal.putString("HOSPITAL_TAB_DIS", hosid, val);
        }
        if (code.equals("IF_MEDI_SHOW")) {
            SaveDataGlobal.putString("IF_MEDI_SHOW", hosid, val);
        }
        if (code.equals("CLINIC_MODE")) {
            SaveDataGlobal.putString("CLINIC_MODE", hosid, val);
        }
        if (code.equals("IF_REAL_COST")) {
            SaveDataGlobal.putString("IF_REAL_COST", hosid, val);
        }
        if (code.equals("IF_MEDI_CARD_SHOW")) {
            SaveDataGlobal.putString("IF_MEDI_CARD_SHOW", hosid, val);
        }
        if (code.equals("QUERY_INHOSPITAL_ID_NAME")) {
            SaveDataGlobal.putString("QUERY_INHOSPITAL_ID_NAME", hosid, val);
        }
        if (code.equals("QUERY_INHOSPITAL_ID_CODE")) {
            SaveDataGlobal.putString("QUERY_INHOSPITAL_ID_CODE", hosid, val);
        }
        if (code.equals("CLINIC_QR_NOTICE")) {
            SaveDataGlobal.putString("CLINIC_QR_NOTICE", hosid, val);
        }
        if (code.equals("CANCEL_TIME_PER_DAY")) {
            SaveDataGlobal.putString("CANCEL_TIME_PER_DAY", hosid, val);
        }
        if (code.equals("IF_BACK_ORDER_TYPE")) {
            SaveDataGlobal.putString("IF_BACK_ORDER_TYPE", hosid, val);
        }

        if (code.equals("REGISTER_AMOUNT_DISP_CONTENT")) {
            SaveDataGlobal.putString("REGISTER_AMOUNT_DISP_CONTENT", hosid, val);
        }
        if (code.equals("NEED_TO_PAY_ORDERS")) {
            SaveDataGlobal.putString("NEED_TO_PAY_ORDERS", hosid, val);
        }
        if (code.equals("IF_ONLINE_BACK")) {
            SaveDataGlobal.putString("IF_ONLINE_BACK", hosid, val);
        }
        if (code.equals("BACK_ORDER_DEADLINE")) {
            SaveDataGlobal.putString("BACK_ORDER_DEADLINE", hosid, val);
        }
        if (code.equals("REPORT_CARD_NAME")) {
            SaveDataGlobal.putString("REPORT_CARD_NAME", hosid, val);
        }
        if (code.equals("IF_SHOW_CLINIC_AGE")) {
            SaveDataGlobal.putString("IF_SHOW_CLINIC_AGE", hosid, val);
        }
        if (code.equals("IF_SHOW_CALENDARS")) {
            SaveDataGlobal.putString("IF_SHOW_CALENDARS", hosid, val);
        }

        if (code.equals("HOS_RESERVATION_TYPE_3")) {
            SaveDataGlobal.putString("HOS_RESERVATION_TYPE_3", hosid, val);
        }

        if (code.equals("NOTICE_CONTENT")) {
            SaveDataGlobal.putString("NOTICE_CONTENT", hosid, val);
        }
        if (code.equals("FOLLOW_UP_IF_SHOW_TRANSACTNO")) {
            SaveDataGlobal.putString("FOLLOW_UP_IF_SHOW_TRANSACTNO", hosid, val);
        }
        // Saved without the hospital id, so this setting is global: the last hospital whose
        // parameters are loaded decides its value.
        if (code.equals("IF_MESSAGE_PUSH_OPEN")) {
            SaveDataGlobal.putString("IF_MESSAGE_PUSH_OPEN", val);
        }

        if (code.equals("IF_SHOW_CLINIC_CANCEL")) {
            SaveDataGlobal.putString("IF_SHOW_CLINIC_CANCEL", hosid, val);
        }
        if (code.equals("IF_OPEN_HEALTH")) {
            SaveDataGlobal.putString("IF_OPEN_HEALTH", hosid, val);
        }
        if (code.equals("ORDER_VALID_TIME")) {
            SaveDataGlobal.putString("ORDER_VALID_TIME", hosid, val);
        }
        if (code.equals("IF_SHOW_RELATED")) {
            SaveDataGlobal.putString("IF_SHOW_RELATED", hosid, val);
        }
        if (code.equals("IF_HOS_SHOW")) {
            SaveDataGlobal.putString("IF_HOS_SHOW", hosid, val);
        }
        //条形码标识
        if (code.equals("BARCODE_TYPE")) {
            SaveDataGlobal.putString("BARCODE_TYPE", hosid, val);
        }
        //全院就诊条形码标识
        if (code.equals("ALL_CLINIC_BARCODE_TYPE")) {
            SaveDataGlobal.putString("ALL_CLINIC_BARCODE_TYPE", hosid, val);
        }
        // 用药提醒开关，无机构id时全局保存
        if (code.equals("MEDICAL_REMINDER_TYPE")) {
            if (TextUtils.isEmpty(hosid)) {
                SaveDataGlobal.putString("MEDICAL_REMINDER_TYPE", val);
            } else {
                SaveDataGlobal.putString("MEDICAL_REMINDER_TYPE", hosid, val);
            }
        }
        //门诊就诊条形码标识
        if (code.equals("CLINIC_BARCODE_TYPE")) {
            SaveDataGlobal.putString("CLINIC_BARCODE_TYPE", hosid, val);
        }

        //首次进入门诊就诊条形码提示
        if (code.equals("FIRST_CLINIC_BARCODE_TIP")) {
            SaveDataGlobal.putString("FIRST_CLINIC_BARCODE_TIP", hosid, val);
        }
        // 排队叫号类型
        if (code.equals("QUEUE_TYPE")) {
            SaveDataGlobal.putString("QUEUE_TYPE", hosid, val);
        }
        // 医保短信开关
        if (code.equals("IF_MEDICARE_SMS")) {
            SaveDataGlobal.putString("IF_MEDICARE_SMS", hosid, val);
        }
        // 历史付费记录显示开关
        if (code.equals("IF_HISTORY_PAYMENT_SHOW")) {
            SaveDataGlobal.putString("IF_HISTORY_PAYMENT_SHOW", hosid, val);
        }
        // 医保模式
        if (code.equals("MEDICARE_MODE")) {
            SaveDataGlobal.putString("MEDICARE_MODE", hosid, val);
        }
        //病历卡是否显示
        if (code.equals("IF_SHOW_DOCTOR_CARD")) {
            SaveDataGlobal.putString("IF_SHOW_DOCTOR_CARD", hosid, val);
        }
        //随访问卷类型
        if (code.equals("FOLLOW_UP_QUESTION_TYPE")) {
            SaveDataGlobal.putString("FOLLOW_UP_QUESTION_TYPE", hosid, val);
        }
        //院内引导类型
        if (code.equals("HOSPITAL_GUIDE_TYPE")) {
            SaveDataGlobal.putString("HOSPITAL_GUIDE_TYPE", hosid, val);
        }
        //门诊报到距离
        if (code.equals("OUTPATIENT_REPORT_DISTANCE")) {
            SaveDataGlobal.putString("OUTPATIENT_REPORT_DISTANCE", hosid, val);
        }
        // 就诊卡条形码识别标识
        if (code.equals("HOS_CARD_BARCODE_TYPE")) {
            SaveDataGlobal.putString("HOS_CARD_BARCODE_TYPE", hosid, val);
        }
        //门诊缴费是否部分缴费
        if (code.equals("IF_CLINIC_PART_PAY")) {
            SaveDataGlobal.putString("IF_CLINIC_PART_PAY", hosid, val);
        }
        //住院日历是否显示
        if (code.equals("IF_SHOW_INHOSPITAL_CALENDAR")) {
            SaveDataGlobal.putString("IF_SHOW_INHOSPITAL_CALENDAR", hosid, val);
        }

        //是否查看关联报告
        if (code.equals("IF_CHECK_RELATED_REPORT")) {
            // Like the push switch, saved without a hospital id, so the last value loaded wins for
            // every hospital.
            SaveDataGlobal.putString("IF_CHECK_RELATED_REPORT", val);
        }

        //预约挂号提示文字
        if (code.equals("RESERVATION_INTER_CONTENT")) {
            // Saved globally as well; the value for a later hospital overwrites the one for an
            // earlier hospital.
            SaveDataGlobal.putString("RESERVATION_INTER_CONTENT", val);
        }


    }


    /**
     * Asks the update library to check for a new apk using the stored password, apk name, system
     * code and the hospital id as extra JSON. The results come back through the two listeners
     * below: one when no update goes ahead, one to show the dialog.
     */
    public void updateApk(boolean isTipUnDownload) {
        updateApp = new UpdateApp();
        String key= SaveDataGlobal.getString("authPsw","");
        String intent_action= SaveDataGlobal.getString("apk_name","");
        String appFlg= SaveDataGlobal.getString("sysCode","");
        JSONObject args=new JSONObject();
        try {
            args.put("hosId",SaveDataGlobal.getString("hosId",""));
        }catch (Exception e){
            // A failure to build the JSON is only logged; the check still runs with whatever args
            // hold.
            Log.e("updateApk",e.toString());
        }
        updateApp.update(this,key, intent_action,appFlg, RamDataGrobal.getDownloadDir(), HospitalConfig.getBaseUrl(),isTipUnDownload,true,args);

        updateApp.setUpdateOver(new UpdateAppOverListener() {
            @Override
            public void UpdateAppOver(boolean updateFalg) {
                // A false flag means the update did not go ahead, so the subclass hook
                // updateToNext continues the normal flow; a true flag leaves the flow with the
                // library.
                if(!updateFalg){
                    updateToNext();//不更新的情况下正常流程往下跑
                }
            }
        });

        updateApp.setUpdateDialog(new UpdateCustomDialogListener() {
            @Override
            public void CustomDialog(boolean isMustDownload,final String info) {
                // Stored before the dialog is shown, so a later permission result can read it.
                forceUpdate = isMustDownload;
                // A forced update shows a single-button dialog with no way to skip; an optional
                // one adds a "later" button that cancels the update.
                if (isMustDownload) {
                    ShowDlgAction.showVersionUpdateInfoDialog(BaseActivity.this, "发现新版本", info, "立即去更新", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openPerMissionForUpdateApk();
                        }
                    });

                } else {
                    ShowDlgAction.showInfoDialogOfCustom(BaseActivity.this, "发现新版本", info, "立即去更新", "稍后再说",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openPerMissionForUpdateApk();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    updateApp.toCancelUpdate();
                                }
                            });
                }
            }
        });

    }

    /***
     * 提供其他显示一些界面使用
     *
     * 是否有更新，做了什么操作，抛给这里处理，其他界面显示效果
     */
    public void updateToNext() {

    }

    /**
     * Downloads at once if storage write is already granted; otherwise the download starts from
     * onRequestPermissionsResult after the user answers. updateApp must already be set by
     * updateApk.
     */
    public void openPerMissionForUpdateApk() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSIONS_FOR_UPDATE_APK);
        } else {
            updateApp.toUpdate();
        }
    }

    /**
     * Requests both permissions together; the answer arrives with PERMISSIONS_FOR_PUSH, where push
     * is initialized.
     */
    private void requestPermission(){
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE},
                PERMISSIONS_FOR_PUSH);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked because the update request asks for one permission; 0
        // is the value of PERMISSION_GRANTED.
        if (requestCode == PERMISSIONS_FOR_UPDATE_APK) {
            if (grantResults.length > 0 && grantResults[0] == 0) {  //请求成功
                updateApp.toUpdate();
            } else {//询问:您拒绝了存储权限请求，无法下载apk，请开启存储权限（app即将关闭）
                // Refusing storage during a forced update leads to a dialog that clears cached
                // data, resets the first-run flags, records the exit time, drops the token and
                // then ends the process.
                if (forceUpdate) {//强制更新
                    ShowDlgAction.showInfoDialogOfCustom(this, "提示 ",
                            "app更新,需要赋予访问存储的权限，不开启将无法更新程序，程序无法继续执行，app即将关闭！",
                            "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    RamDataGrobal.clearJsonObj();
                                    SaveDataGlobal.clearParamCache();
                                    SaveDataGlobal.putBoolean("isFirst", false);
                                    SaveDataGlobal.putBoolean("ISFIRST_REFRESH_CALL_NUM", false);
                                    SaveDataGlobal.putString("exitTime", String.valueOf(System.currentTimeMillis()));
                                    SaveDataGlobal.putString("token", null);
                                    finish();
                                    // All tracked activities are finished before System.exit so
                                    // nothing is left on the back stack if the process is
                                    // restarted.
                                    AppManager.getAppManager().finishAllActivity();
                                    System.exit(0);
                                }
                            });
                } else {
                    toastShort("app更新,需要赋予访问存储的权限，将取消更新！");
                    updateApp.toCancelUpdate();
                }
            }

        } else if (requestCode == PERMISSIONS_FOR_GET_DEVICE_ID) {
            // Runs whether or not the permission was granted; CommonInfoUtil decides what id to
            // return in either case.
            saveDeviceId();
        } else if (requestCode == PERMISSIONS_FOR_INDOOR_NAVIGATION) {
            // Results for indoor navigation are passed to the map helper along with this activity.
            ShutanMapHelper.getInstance().onPermissionsResult(this, permissions, grantResults);
        } else if (requestCode == PERMISSIONS_FOR_PUSH) {
            // Push is initialized on both branches; a refusal only adds a log line, so declining
            // the permissions does not stop push setup.
            if(grantResults.length == 2 &&
                    grantResults[0]==PackageManager.PERMISSION_GRANTED &&
                    grantResults[1]==PackageManager.PERMISSION_GRANTED){
                PushManager.getInstance().initialize(this.getApplicationContext(),PhsPushService.class);
            } else {
                DTLog.e("pushPermission","We highly recommend that you need to grant the special permissions before initializing the SDK, otherwise some functions will not work");
                PushManager.getInstance().initialize(this.getApplicationContext(),PhsPushService.class);
            }
        }else {
            // Codes not handled here go to the framework's default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void saveDeviceId() {
        // The id is read and stored only once; after a non-empty id is saved it is never
        // refreshed.
        if (TextUtils.isEmpty(SaveDataGlobal.getString("deviceId", ""))) {
            String deviceId = CommonInfoUtil.getDeviceId(this);
            SaveDataGlobal.putString("deviceId", deviceId);
            Log.d("deviceId", deviceId);
        }
    }

    /**
     * Skips everything when an id is already saved; otherwise it either requests phone state or
     * saves the id at once if the permission is already held.
     */
    private void openPerMissionGetDeviceId() {
        if (TextUtils.isEmpty(SaveDataGlobal.getString("deviceId", ""))) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                        PERMISSIONS_FOR_GET_DEVICE_ID);
            } else {
                saveDeviceId();
            }
        }
    }

    /**
     * Intended for home screens: first the device-id permission, then an update check that shows
     * no message when there is nothing to download.
     */
    public void homeActivityInit() {
        openPerMissionGetDeviceId();
        updateApk(false);
    }

    public static boolean isNetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // No active network gives a null info and so false; a network that is present but not
        // available also gives false.
        return (info != null && info.isAvailable());
    }

    /**
     * Mobile data is checked first, so when both mobile and WiFi report connected, the interface
     * scan is used. The result is an empty string when neither is connected and may be null when
     * the scan finds no address.
     */
    public String getIp() {
        String ip = "";
        //移动网络连接时取本机IPv4地址，WiFi连接时取WiFi的IP地址
        ConnectivityManager conMann = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mobileNetworkInfo = conMann
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetworkInfo = conMann
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mobileNetworkInfo != null && mobileNetworkInfo.isConnected()) {
            ip = getLocalIpAddress();
        } else if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
            WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // WifiInfo gives the address as an int with the first octet in the lowest byte, which
            // intToIp unpacks.
            int ipAddress = wifiInfo.getIpAddress();
            ip = intToIp(ipAddress);
            logError("wifi_ip地址为------" + ip);
        }
        return ip;
    }

    /**
     * Returns the first IPv4 address that is not loopback on any interface, in the order the
     * system lists them, or null when none exists or listing fails.
     */
    private String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkInterface
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && InetAddressUtils.isIPv4Address(inetAddress
                            .getHostAddress())) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("localip", ex.toString());
        }
        return null;
    }

    private static String intToIp(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }
}
