/*
 * Medication service menu with two entries. The catalog entry builds a drug-list page URL and
 * opens it in CommenActivity. The notice entry needs a login, and may go through LoginActivity
 * first. It then asks the server for the reminder notice. From the reply, oLsner2 either opens the
 * notice for signing or skips straight to a reminder list screen.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.common.ActivityType;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 用药服务
 */

public class MedicinalServiceActivity extends BaseActivity {
    private View medical_catalog_layout;
    private View medical_notice_layout;
    private String title;
    /**
     * Request code sent with the notice query; oLsner2 handles only responses carrying it.
     */
    private final static int GET_MEDICINAL_REMIND_NOTES = 1;

    private final ProcessDlgAction processObj = new ProcessDlgAction();

    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            // The dialog is dismissed only inside this branch, so a response with another request
            // code leaves it open.
            if (iCode == GET_MEDICINAL_REMIND_NOTES) {
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        JSONObject jsonData = JsonUtil.getJsonObj(jsonObj, "data");
                        if (jsonData != null) {
                            JsonUtil.getStr(jsonData, "title");
                            String content = JsonUtil.getStr(jsonData, "content");
                            String mimeType = JsonUtil.getStr(jsonData, "mimeType");
                            String ifSign = JsonUtil.getStr(jsonData, "ifSign");
                            // ifSign "1" means the notice must be shown for signing. Any other
                            // value, or a missing one, goes straight to a reminder list.
                            if (StringUtil.isNotEmpty(ifSign) && ifSign.equals("1")) {
                                // If mimeType or content is empty, no screen opens and the user
                                // stays on this menu.
                                if (StringUtil.isNotEmpty(mimeType) && StringUtil.isNotEmpty(content)) {
                                    Intent intent = new Intent(MedicinalServiceActivity.this, MedicinalRemindNotesActivity.class);
                                    intent.putExtra(MedicinalRemindNotesActivity.MEDICINAL_REMIND_NOTES_MIME_TYPE, mimeType);
                                    intent.putExtra(MedicinalRemindNotesActivity.MEDICINAL_REMIND_NOTES_CONTENT, content);
                                    startActivity(intent);
                                }
                            } else {
                                String mode;
                                // Mode is read with a single key for area hospitals, otherwise
                                // also keyed by hosId, defaulting to "0". "0" opens
                                // MedicinalRemindListActivity; any other value opens
                                // MedicinalRemindListForUserActivity.
                                if (HospitalConfig.isAreaHos()) {
                                    mode = SaveDataGlobal.getString("MEDICAL_REMINDER_TYPE", "0");
                                } else {
                                    mode = SaveDataGlobal.getString("MEDICAL_REMINDER_TYPE", SaveDataGlobal.getString("hosId", ""), "0");
                                }

                                if ("0".equals(mode)) {
                                    Intent intent = new Intent(MedicinalServiceActivity.this, MedicinalRemindListActivity.class);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(MedicinalServiceActivity.this, MedicinalRemindListForUserActivity.class);
                                    startActivity(intent);
                                }

                            }
                        }
                    }
                }
                processObj.dismissDialog();
            }
        }
    };
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_medical_service);
        title = getIntent().getStringExtra("activityTitle");
        if (StringUtil.isNotEmpty(title)) {
            setTitle(title);
        }
        initView();
    }

    private void initView() {
        medical_catalog_layout = findViewById(R.id.medical_catalog_layout);
        medical_notice_layout = findViewById(R.id.medical_notice_layout);

        medical_catalog_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url;
                // When isJkgy is true the URL uses fixed sysCode and hosId values; otherwise both
                // come from saved settings.
                if (HospitalConfig.isJkgy()) {
                    url = HospitalConfig.getBaseUrlHead() + "jsp/showDrugSortList.htm?sysCode=" + "1001004" + "&" + "hosId=" + "377";
                } else {
                    url = HospitalConfig.getBaseUrlHead() + "jsp/showDrugSortList.htm?sysCode=" + SaveDataGlobal.getString("sysCode", "") + "&" + "hosId=" + SaveDataGlobal.getString("hosId", "");
                }
                Intent intent = new Intent(MedicinalServiceActivity.this, CommenActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
        medical_notice_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user gets the query right away. Otherwise login starts with request
                // code MEDICINAL_REMIND, and onActivityResult retries the query.
                if (isLogin()) {
                    queryMedicinalRemindNotes();
                } else {
                    new AlertDialog(MedicinalServiceActivity.this).builder().setMsg("请登录！").setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SaveDataGlobal.putString("0000", "1017");
                            Intent intent = new Intent(MedicinalServiceActivity.this, LoginActivity.class);
                            startActivityForResult(intent, ActivityType.MEDICINAL_REMIND);
                        }
                    }).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The query is retried only when login returns RESULT_OK; a cancelled login leaves the
        // screen as it was.
        if (requestCode == ActivityType.MEDICINAL_REMIND && resultCode == Activity.RESULT_OK) {
            queryMedicinalRemindNotes();
        }
    }


    private void queryMedicinalRemindNotes() {
        // With no network a dialog is shown and no request is sent.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }
        try {
            JSONObject paramJSON = new JSONObject();
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            // The payload carries the stored hosId and psnId, with typeFlag fixed at "2". The
            // dialog is shown only after every put has succeeded.
            paramJSON.put("typeFlag", "2");
            processObj.showDialog(this, "数据获取中...", cLsner);
            sockMngObj2.startAsyncTask("10040401", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner2, GET_MEDICINAL_REMIND_NOTES);
        } catch (JSONException e) {
        }
    }
}
