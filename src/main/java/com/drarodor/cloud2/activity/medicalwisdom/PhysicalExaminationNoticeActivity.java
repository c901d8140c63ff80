/*
 * Shows a notice fetched from the server in a WebView, and only lets the user move on to
 * PhysicalExaminationIndexActivity after an agree toggle is set. onCreate binds the views and
 * calls getNotice, which posts a request built from stored session values and shows a progress
 * dialog. The response arrives in oLsner2, which closes the dialog and either loads the returned
 * HTML or reports the error. The agree state lives only in agree_lay's tag, "choose" or
 * "un_choose": the row click flips it, onResume resets it, and isAccept reads it when the purchase
 * button is pressed.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.json.JSONObject;

public class PhysicalExaminationNoticeActivity extends BaseActivity {
    /**
     * Request code passed to startAsyncTask and handed back as iCode, so the listener only acts on
     * responses to the notice request.
     */
    private final static int GET_NOTICE = 1;
    private WebView notice_webview;
    private LinearLayout agree_lay;
    private ImageView iv_examination_agree;
    private Button btn_purchase_packages;
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    static final String mimeType = "text/html";
    static final String encoding = "utf-8";

    protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physical_examination_notice);
        setTitle("体检套餐");
        initView();
        getNotice();
    }

    /**
     * Runs when the request finishes and dismisses the dialog first for every response, even
     * unparsable JSON or another iCode. On code "0" with non-empty data.content, it renders the
     * content as single-column UTF-8 HTML with a null base URL. Code "501" is handed to
     * BaseActivity.getCaptcha. Any other code shows messageOut only when it is non-empty;
     * otherwise nothing visible happens.
     */
    AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String paramJSON, int iCode) {
            JSONObject jsonObj = JsonUtil.convertJsonObj(paramJSON);
            processObj.dismissDialog();
            if (iCode == GET_NOTICE && jsonObj != null) {
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                    if (data != null) {
                        String content = JsonUtil.getStr(data, "content");
                        if (StringUtil.isNotEmpty(content)) {
                            WebSettings ws = notice_webview.getSettings();
                            ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                            if (StringUtil.isNotEmpty(content)) {
                                notice_webview.loadDataWithBaseURL(null, content, mimeType, encoding, null);
                            }
                        }
                    }
                } else {
                    if ("501".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        BaseActivity.getCaptcha();
                    } else {
                        String message = JsonUtil.getStr(jsonObj, "messageOut");
                        if (StringUtil.isNotEmpty(message)) {
                            alertMyDialog(message);
                        }
                    }
                }
            }
        }
    };

    private void initView() {
        notice_webview = (WebView) findViewById(R.id.notice_webview);
        agree_lay = (LinearLayout) findViewById(R.id.agree_lay);
        iv_examination_agree = (ImageView) findViewById(R.id.iv_examination_agree);
        btn_purchase_packages = (Button) findViewById(R.id.btn_purchase_packages);
        // Flips the agree state by swapping the row's tag and its icon. onResume always sets the
        // tag before the screen takes clicks, so getTag is not null here.
        agree_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag().equals("un_choose")) {
                    v.setTag("choose");
                    iv_examination_agree.setBackgroundResource(R.drawable.ic_agree);
                } else {
                    v.setTag("un_choose");
                    iv_examination_agree.setBackgroundResource(R.drawable.ic_un_agree);
                }
            }
        });

        btn_purchase_packages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    if (isAccept()) {
                        Intent intent = new Intent();
                        intent.setClass(PhysicalExaminationNoticeActivity.this, PhysicalExaminationIndexActivity.class);
                        startActivity(intent);
                    }
            }
        });
    }

    /**
     * Resets agreement every time the screen becomes visible, including on return from the
     * purchase screen, so the user must agree again before each purchase.
     */
    @Override
    protected void onResume() {
        super.onResume();
        agree_lay.setTag("un_choose");
        iv_examination_agree.setBackgroundResource(R.drawable.ic_un_agree);
    }

    /**
     * Any tag other than exactly "un_choose" counts as agreed. On refusal it shows a prompt and
     * returns false, so the button click starts nothing.
     */
    public boolean isAccept() {
        if ("un_choose".equals(agree_lay.getTag())) {
            alertMyDialog("请阅读并同意声明");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取体检注意事项
     */
    private void getNotice() {
        // Without a network the method returns before showing the dialog, which leaves the WebView
        // empty with no retry.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            paramJSON.put("typeFlag", "3");
            // The dialog is shown before the task starts, so cancelling it through cLsner can stop
            // the request that is running.
            processObj.showDialog(this, "正在查询中...", cLsner);
            // The token falls back to null when none is stored, unlike the other fields, which
            // fall back to an empty string.
            sockMngObj2.startAsyncTask("10040401", paramJSON.toString(), SaveDataGlobal.getString("token", null), oLsner2, GET_NOTICE);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * Cancelling the progress dialog cancels the pending request and then closes the dialog.
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

        @Override
        public void onCancelled() {
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };
}
