/*
 * Shows a medication-reminder notice in a WebView and records the user's consent to it on the
 * server. The caller passes a type and content as extras: type "1" renders the content as HTML and
 * type "2" loads it as a URL. Disagree closes the screen. Agree sends a signing request through
 * sockMngObj2. On a success code, oLsner2 opens one of the two reminder list screens and finishes
 * this one.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 用药提醒须知
 */

public class MedicinalRemindNotesActivity extends BaseActivity {
    /**
     * Extra keys read once in onCreate; MedicinalServiceActivity puts the notice's mimeType and
     * content under them.
     */
    public static final String MEDICINAL_REMIND_NOTES_MIME_TYPE ="medicinalRemindNotesMimeType";
    public static final String MEDICINAL_REMIND_NOTES_CONTENT="medicinalRemindNotesContent";
    private WebView webView_medicinal_remind_notes;
    private Button btn_un_agree;
    private Button btn_agree;
    private String mimeType;
    private String content;
    /**
     * Request code sent with the sign request; oLsner2 only handles responses carrying it.
     */
    private final static int SIGN_MEDICINAL_REMIND_NOTES = 2;

    private final ProcessDlgAction processObj = new ProcessDlgAction();

    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            if (iCode == SIGN_MEDICINAL_REMIND_NOTES) {
                if (jsonObj != null) {
                    // Code "0" means the consent was recorded. Mode picks the list screen: "0"
                    // opens MedicinalRemindListActivity and any other value opens
                    // MedicinalRemindListForUserActivity.
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        String mode;
                        // The reminder-type setting is read with a single key for area hospitals,
                        // and otherwise also keyed by the stored hosId; in both cases it defaults
                        // to "0".
                        if (HospitalConfig.isAreaHos()) {
                            mode = SaveDataGlobal.getString("MEDICAL_REMINDER_TYPE","0");
                        } else {
                            mode = SaveDataGlobal.getString("MEDICAL_REMINDER_TYPE", SaveDataGlobal.getString("hosId", ""),"0");
                        }
                        if("0".equals(mode)){
                            Intent intent = new Intent(MedicinalRemindNotesActivity.this, MedicinalRemindListActivity.class);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(MedicinalRemindNotesActivity.this, MedicinalRemindListForUserActivity.class);
                            startActivity(intent);
                        }

                        // Finishing stops Back from returning to a notice that has already been
                        // signed.
                        finish();
                    } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        getCaptcha();
                    } else {
                        String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
                        if (messageOut != null && !messageOut.equals("")) {
                            alertMyDialog(messageOut);
                        }
                    }
                }
            }
            // Runs for every response, with any request code and even when the JSON cannot be
            // parsed, so the dialog never stays open.
            processObj.dismissDialog();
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
        setContentView(R.layout.activity_medicinal_remind_notes);
        setTitle("用药提醒须知");

        mimeType = getIntent().getStringExtra(MEDICINAL_REMIND_NOTES_MIME_TYPE);
        content = getIntent().getStringExtra(MEDICINAL_REMIND_NOTES_CONTENT);

        initView();
        getNotes();
    }

    private void initView() {
        webView_medicinal_remind_notes = (WebView) findViewById(R.id.webView_medicinal_remind_notes);
        WebSettings webSettings = webView_medicinal_remind_notes.getSettings();
        // 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        // Loads every link inside this WebView itself and returns true, so navigation stays on
        // this screen and does not hand off to another app.
        webView_medicinal_remind_notes.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        btn_un_agree = (Button) findViewById(R.id.btn_un_agree);
        btn_agree = (Button) findViewById(R.id.btn_agree);
        btn_un_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signMedicinalRemindNotes();
            }
        });
    }

    private void getNotes() {
        // A mimeType other than "1" or "2", or empty content, leaves the WebView blank.
        if (StringUtil.isNotEmpty(mimeType) && mimeType.equals("1") && StringUtil.isNotEmpty(content)) {
            webView_medicinal_remind_notes.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        } else if (StringUtil.isNotEmpty(mimeType) && mimeType.equals("2") && StringUtil.isNotEmpty(content)) {
            webView_medicinal_remind_notes.loadUrl(content);
        }
    }

    /**
     * With no network, only a toast is shown and nothing is sent.
     */
    private void signMedicinalRemindNotes() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        try {
            JSONObject paramJSON = new JSONObject();
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("consentType", "2");
            paramJSON.put("appName", SaveDataGlobal.getString("app_name", ""));
            paramJSON.put("consentCode", "");
            paramJSON.put("consentVersion", "");
            paramJSON.put("signLocation", "1");
            // Consent payload: consentType "2" and signLocation "1" are sent as fixed values,
            // consentCode and consentVersion go as empty strings, and signDate is the current
            // time.
            paramJSON.put("signDate", DateAction.getCurrentTimeGMT8(DateAction.yMdHmsSlashFormat));
            // The dialog is shown only once every put has succeeded; a JSONException skips both
            // the dialog and the request.
            processObj.showDialog(this, "数据上传中...", cLsner);
            sockMngObj2.startAsyncTask("10022901", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner2, SIGN_MEDICINAL_REMIND_NOTES);
        } catch (JSONException e) {
        }
    }

}
