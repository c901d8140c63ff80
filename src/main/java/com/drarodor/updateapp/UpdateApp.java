/*
 * Runs an in-app update check: each update overload stores the caller's settings, chooses the APK
 * save directory, saves the base URL, registers the HTTP helper and sends a token request. A
 * successful token reply saves token, timeout and connTime through SaveUpdateData and chains into
 * a version-comparison request, whose reply leads to an update prompt, an up-to-date notice or an
 * error toast. A download starts through UpdateAction from the built-in dialog's button or from
 * toUpdate, and toCancelUpdate gives the opposite outcome. savePath and customSavePath are static,
 * so all instances share them and the latest update call sets them.
 */
package com.drarodor.updateapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import com.drarodor.updateapp.common.AsyncTaskManager2;
import com.drarodor.updateapp.common.AsyncTaskPost;
import com.drarodor.updateapp.common.HttpClientHelper;
import com.drarodor.updateapp.common.SaveUpdateData;
import com.drarodor.updateapp.util.ApkVersion;
import com.drarodor.cloud2.common.Base64Util;
import com.drarodor.updateapp.util.DownloadFileUtils;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.MD5;
import com.drarodor.updateapp.util.UpdateAction;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.updateapp.view.UpdateAppOverListener;
import com.drarodor.updateapp.view.UpdateCustomDialogListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateApp {
    /**
     * Request codes given to the task manager and handed back to oLsner2, so one callback can tell
     * the version reply (272) from the token reply (273).
     */
    private static final int VERSIONCHECK = 272;
    private static final int GETCAPTCHA = 273;

    /**
     * Gets true when a download is started, and false when the flow stops on an error reply, an
     * up-to-date reply or the "later" button.
     */
    private UpdateAppOverListener updateAppOverListener;

    /**
     * Must be set when isCustomDialog is true, because the version reply calls it with no null
     * check.
     */
    private UpdateCustomDialogListener dialogListener;

    private Activity mActivity;

    /**
     * Directory the APK file is written into; each update overload sets it before any request is
     * sent.
     */
    private static String savePath;
    /**
     * Used by the second overload on Android N and above whenever external storage returns a
     * directory.
     */
    private static final String savePath7 = Environment.getExternalStorageDirectory() + "/Demo/cache/";
    /**
     * Only checked for emptiness when the download starts; it never changes the file path.
     */
    private static String customSavePath;


    /**
     * Always saves under the app-named folder on external storage, whatever the Android version:
     * apkName "demo" gives <storage>/demo/cache/ and the download goes to
     * <storage>/demo/cache/demo.apk.
     */
    public void update(Activity mActivity, String userPassword, String apkName, String sysCode, String basicURL, boolean isTipUnDownload, boolean isCustomDialog, JSONObject argsJSONObject) {
        this.mActivity = mActivity;
        this.userPassword = userPassword;
        this.apkName = apkName;
        this.sysCode = sysCode;
        customSavePath = Environment.getExternalStorageDirectory() + "/" + apkName + "/cache/";
        savePath = customSavePath;
        this.isTipUnDownload = isTipUnDownload;
        this.isCustomDialog = isCustomDialog;
        this.argsJSONObject = argsJSONObject;

        // The store is opened before the URL goes into it, and getCaptcha runs last, after the
        // HTTP helper is registered; update returns before any reply arrives.
        SaveUpdateData.open(mActivity);
        SaveUpdateData.putString("basicURL", basicURL);
        HttpClientHelper.getInstance().regist(mActivity.getApplication());
        getCaptcha();
    }

    /**
     * savePath comes from the SDK level and storage state, not from the customSavePath argument,
     * which is only stored.
     */
    public void update(Activity mActivity, String userPassword, String apkName, String sysCode,String customSavePath, String basicURL, boolean isTipUnDownload, boolean isCustomDialog, JSONObject argsJSONObject) {

        // Android N and above uses the fixed savePath7 folder, or DownloadFileUtils.getSafePath
        // when there is no external storage directory; older versions use getDownloadPath.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.N){

            if(Environment.getExternalStorageDirectory() == null){
                DownloadFileUtils downloadFileUtils = new DownloadFileUtils(mActivity.getApplicationContext());
                savePath = downloadFileUtils.getSafePath();
            }else{
                savePath = savePath7;
            }
        }else{
            DownloadFileUtils downloadFileUtils = new DownloadFileUtils(mActivity.getApplicationContext());
            savePath = downloadFileUtils.getDownloadPath();
        }
        this.mActivity = mActivity;
        this.userPassword = userPassword;
        this.apkName = apkName;
        this.sysCode = sysCode;
        this.isTipUnDownload = isTipUnDownload;
        UpdateApp.customSavePath = customSavePath;
        this.isCustomDialog = isCustomDialog;
        this.argsJSONObject = argsJSONObject;

        SaveUpdateData.open(mActivity);
        SaveUpdateData.putString("basicURL", basicURL);
        HttpClientHelper.getInstance().regist(mActivity.getApplication());
        getCaptcha();
    }

    private String userPassword;
    private String apkName;
    private String sysCode;
    private boolean isTipUnDownload = false;
    private boolean isCustomDialog = true;
    /**
     * When non-null, this same object is filled and sent for both requests, so the version request
     * also carries the authCode and password added for the token request.
     */
    private JSONObject argsJSONObject;
    /**
     * 进度框消息回调接口
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            sockMngObj2.cancelAsyncTask();
        }
    };

    // 请求异步任务管理器
    protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();

    /**
     * The password is sent as Base64 of MD5 applied twice; if building the JSON fails, the error
     * is logged and whatever fields were already set are still sent.
     */
    private void getCaptcha() {
        JSONObject json = new JSONObject();
        try {
            if (argsJSONObject != null) {
                json = argsJSONObject;
            }
            json.put("authCode", sysCode);
            json.put("password", Base64Util.encode(MD5.getMD5(MD5.getMD5(userPassword))));
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        // Sent with a null token, since this request is the one that gets a token.
        sockMngObj2.startAsyncTask("100102", json.toString(), null, oLsner2, GETCAPTCHA);
    }

    /**
     * Sends the installed version, the APK file name (apkName "demo" becomes "demo.apk"), syscode
     * and phoneType "1".
     */
    private void CompareVersion() {

        JSONObject paramJSON = new JSONObject();
        try {
            if (argsJSONObject != null) {
                paramJSON = argsJSONObject;
            }
            paramJSON.put("version", ApkVersion.getApkVersion(mActivity));
            paramJSON.put("apkName", apkName + ".apk");
            paramJSON.put("syscode", sysCode);
            paramJSON.put("phoneType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // "post_token" is the key under which the token reply saved the token.
        sockMngObj2.startAsyncTask("100104", paramJSON.toString(), "post_token", oLsner2, VERSIONCHECK);
    }


    /**
     * 请求回调接口
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            // Only code "0" counts as success, and a version check is sent only after this; any
            // other code shows messageOut or a default message and reports false.
            if (GETCAPTCHA == iCode) {// 获取验证码
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                    String post_token = JsonUtil.getStr(data, "token");
                    String timeout = JsonUtil.getStr(data, "timeout");
                    String connTime = JsonUtil.getStr(data, "connTime");
                    SaveUpdateData.putString("post_token", post_token);
                    SaveUpdateData.putString("timeout", timeout);
                    SaveUpdateData.putString("connTime", connTime);

                    CompareVersion();

                } else {
                    String message = JsonUtil.getStr(jsonObj, "messageOut");
                    Toast.makeText(mActivity, TextUtils.isEmpty(message) ? "网络不稳定，请稍后重试！" : message, Toast.LENGTH_SHORT).show();
                    if (updateAppOverListener != null) {
                        updateAppOverListener.UpdateAppOver(false);
                    }
                }
            } else if (VERSIONCHECK == iCode) {// 版本比较
                // A reply that does not parse to JSON ends the flow with no toast and no listener
                // call.
                if (jsonObj != null) {
                    String code = JsonUtil.getStr(jsonObj, "code");
                    JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                    if (code != null && code.equals("0") && data != null) {
                        LogUtil.i("得到什么配置数据？？" + jsonObj);
                        String versionInfo = JsonUtil.getStr(data, "versionInfo");   //升级版本以及描述
                        // versionInfo may hold HTML and is turned into plain text; if that fails,
                        // the raw text is kept.
                        if (!TextUtils.isEmpty(versionInfo)) {
                            try {
                                versionInfo = Html.fromHtml(versionInfo).toString();
                            } catch (Exception e) {

                            }
                        }
                        String url = JsonUtil.getStr(data, "url");                   //升级路径
                        String forceUpdate = JsonUtil.getStr(data, "forceUpdate");   //是否强制更新
                        String update = JsonUtil.getStr(data, "update");             //是否更新


                        // update "1" with a non-empty url shows a prompt, update "0" means up to
                        // date, and any other value, or an empty url, takes no further action.
                        if (update != null && "1".equals(update)) {
                            if (url != null && !url.equals("")) {
                                // Stored for startUpdateListener and toUpdate; they download from
                                // whatever this holds, null before any such reply.
                                updateUrl = url;
                                //服务器上面有最新的版本则弹出提示框，是否强制更新
                                if (forceUpdate != null && forceUpdate.equals("1")) {
                                    // forceUpdate "1" passes true to the custom dialog, or builds
                                    // a built-in dialog with only the update button.
                                    if (isCustomDialog) {
                                        dialogListener.CustomDialog(true, versionInfo);
                                    } else {
                                        Dialog dialog = new AlertDialog.Builder(mActivity).setIcon(null)
                                                .setTitle("提示")
                                                .setMessage("发现新版本 " + versionInfo)
                                                .setPositiveButton("立即去更新",
                                                        startUpdateListener).create();
                                        // Not cancelable, so the back key cannot dismiss a forced
                                        // update.
                                        dialog.setCancelable(false);
                                        dialog.show();
                                    }

                                } else {
                                    // Optional update: passes false to the custom dialog, or shows
                                    // a cancelable dialog that also has a "later" button.
                                    if (isCustomDialog) {
                                        dialogListener.CustomDialog(false, versionInfo);
                                    } else {
                                        Dialog dialog = new AlertDialog.Builder(mActivity).setIcon(null)
                                                .setTitle("提示")
                                                .setMessage("发现新版本 " + versionInfo)
                                                .setPositiveButton("立即去更新",
                                                        startUpdateListener)
                                                .setNeutralButton("稍后再说", new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface,
                                                                        int i) {
                                                        if (updateAppOverListener != null) {
                                                            updateAppOverListener.UpdateAppOver(false);
                                                        }
                                                        dialogInterface.dismiss();
                                                    }
                                                }).create();
                                        dialog.show();
                                    }

                                }
                            }
                        } else if (update != null && update.equals("0")) {
                            // The up-to-date toast appears only when the caller asked for it.
                            if (isTipUnDownload) {
                                Toast.makeText(mActivity, "当前已是最新版本",
                                        Toast.LENGTH_SHORT).show();
                            }
                            if (updateAppOverListener != null) {
                                updateAppOverListener.UpdateAppOver(false);
                            }

                        }
                    } else {
                        // Reached when code is not "0" or data is missing: shows messageOut, or a
                        // default network message when it is empty.
                        String message = JsonUtil.getStr(jsonObj, "messageOut");
                        if (message != null && !message.equals("")) {
                            Toast.makeText(mActivity, message,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mActivity, "网络不稳定，请稍后重试！",
                                    Toast.LENGTH_SHORT).show();
                        }
                        if (updateAppOverListener != null) {
                            updateAppOverListener.UpdateAppOver(false);
                        }
                    }
                }
            }
        }
    };
    private String updateUrl = null;

    /**
     * Reports true before starting the download; the file path is savePath + apkName + ".apk".
     */
    private final DialogInterface.OnClickListener startUpdateListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            if (updateAppOverListener != null) {
                updateAppOverListener.UpdateAppOver(true);
            }
            UpdateAction update = new UpdateAction();
            if (customSavePath != null && !customSavePath.equals("")) {
                update.startUpdate(mActivity, updateUrl, savePath + apkName
                        + ".apk");
            } else {
                update.startUpdate(mActivity, updateUrl, savePath + apkName
                        + ".apk");
            }
        }
    };

    /**
     * Lets a custom dialog start the same download as the built-in button; call it only after a
     * version reply has set updateUrl.
     */
    public void toUpdate() {
        if (updateAppOverListener != null) {
            updateAppOverListener.UpdateAppOver(true);
        }
        UpdateAction update = new UpdateAction();
        if (customSavePath != null && !customSavePath.equals("")) {
            update.startUpdate(mActivity, updateUrl, savePath + apkName
                    + ".apk");
        } else {
            update.startUpdate(mActivity, updateUrl, savePath + apkName
                    + ".apk");
        }
    }

    /**
     * Only reports false to the listener; it does not dismiss any dialog.
     */
    public void toCancelUpdate() {
        if (updateAppOverListener != null) {
            updateAppOverListener.UpdateAppOver(false);
        }
    }

    /**
     * Set before update so the asynchronous replies see the listener.
     */
    public void setUpdateOver(UpdateAppOverListener updateAppOverListener) {
        this.updateAppOverListener = updateAppOverListener;
    }
    public void setUpdateDialog(UpdateCustomDialogListener updateCustomDialogListener) {
        this.dialogListener = updateCustomDialogListener;
    }
}
