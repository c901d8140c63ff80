/*
 * Shows the family-doctor signing agreement in a WebView and lets the user accept or decline it.
 * initData first loads placeholder HTML, then querySignNotice posts the stored hosId and psnId
 * with the token through sockMngObj while a progress dialog is up. oLsner replaces the page with
 * the server's HTML content or shows an error dialog, and cancelling the dialog cancels the
 * request. Agreeing forwards the GroupBean received in the intent to FamDocConfirmActivity;
 * declining or pressing back returns RESULT_CANCELED.
 */
package com.drarodor.cloud2.activity.familydoctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.familydoctor.bean.GroupBean;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看家庭医生签约协议
 */
public class FamDocNoticeActivity extends BaseActivity {
    /**
     * Passed to startAsyncTask as the request tag and echoed back as iCode, so the switch in
     * oLsner can route the response; any other iCode is ignored.
     */
    private static final int query_notice = 51;
    private TextView notice_text;
    private WebView web_check_appointment_notice;
    /**
     * The dialog helper and the task manager are shared by querySignNotice, oLsner and
     * dialogListener, so a cancel from the dialog reaches the request that is running.
     */
    private final ProcessDlgAction processDlgAction = new ProcessDlgAction();
    private final AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
    private GroupBean groupBean;
    private Button btn_not_agree;
    private Button btn_agree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fam_doc_notice);
        setTitle("家庭医生签约协议");
        initView();
        initData();
    }

    private final View.OnClickListener cancel = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {

        }
    };
    static final String mimeType = "text/html";
    static final String encoding = "utf-8";

    private void initView() {
        // The bean is only forwarded to the confirm screen and is not read here, so a missing
        // extra leaves it null and null is what gets forwarded.
        groupBean = (GroupBean) getIntent().getSerializableExtra("groupInfo");
        notice_text = (TextView) findViewById(R.id.notice_text);
        web_check_appointment_notice = (WebView) findViewById(R.id.web_check_appointment_notice);
        btn_not_agree = (Button) findViewById(R.id.btn_not_agree);
        btn_agree = (Button) findViewById(R.id.btn_agree);

        btn_not_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the same bean under the same "groupInfo" key, then finishes, so back
                // from the confirm screen does not return to this agreement.
                Intent intent = new Intent(FamDocNoticeActivity.this, FamDocConfirmActivity.class);
                intent.putExtra("groupInfo", groupBean);
                startActivity(intent);
                finish();
            }
        });

        web_check_appointment_notice.setVerticalScrollBarEnabled(false);
        WebSettings settings = web_check_appointment_notice.getSettings();
        // 设置JS权限
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置是否让网页宽度自适应屏幕分辨率
        settings.setUseWideViewPort(true);
        // 设置是否让网页宽度自适应屏幕分辨率
        settings.setLoadWithOverviewMode(true);
        // 单列显示，所有在html中的元素都放置在单列中
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // iv_backtitle is not declared in this class; like the decline button, it reports
        // RESULT_CANCELED so a caller that started this screen for a result can tell the user did
        // not agree.
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        iv_backtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private void initData() {
        // Placeholder shown until the server content arrives; if the request fails or returns
        // empty content, this page stays visible.
        String error = "暂无";
        if (StringUtil.isNotEmpty(error))
            web_check_appointment_notice.loadDataWithBaseURL(null, error,
                    mimeType, encoding, null);

        querySignNotice();
    }

    /**
     * 查询签约协议信息
     */
    private void querySignNotice() {
        // Without a network only a toast is shown: no dialog is opened and the placeholder
        // remains.
        if (!(NetworkUtil.checkNetworkAvailable(this))) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = null;
        try {
            paramJSON = new JSONObject();
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("typeFlag", "18");
            // The dialog is shown before the task starts so that its cancel callback can abort the
            // request through sockMngObj.
            this.processDlgAction.showDialog(this, "正在查询中...",
                    this.dialogListener);
            // The token travels as a separate argument, not inside the JSON body; query_notice
            // tags the response.
            sockMngObj.startAsyncTask("10040401", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner,
                    query_notice);
        } catch (JSONException e) {
        }
    }

    AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String paramJSON, int iCode) {
            JSONObject jsonObject = JsonUtil.convertJsonObj(paramJSON);
            // The dialog is dismissed before the switch, so it closes for every response, whatever
            // its iCode.
            processDlgAction.dismissDialog();
            switch (iCode) {
                case query_notice:
                    String code = JsonUtil.getStr(jsonObject, "code");
                    // Only code "0" counts as success; data.content is loaded as HTML and replaces
                    // the placeholder, while a missing data object or empty content leaves the
                    // current page unchanged.
                    if ("0".equals(code)) {
                        JSONObject jsonObj = JsonUtil.getJsonObj(jsonObject, "data");
                        if (jsonObj != null) {
                            String content = JsonUtil.getStr(jsonObj, "content");
                            if (StringUtil.isNotEmpty(content))
                                web_check_appointment_notice.loadDataWithBaseURL(null, content,
                                        mimeType, encoding, null);
                        }
                    } else {
                        // On failure the server's messageOut is shown if present, otherwise a
                        // generic retry message.
                        String message = JsonUtil.getStr(jsonObject, "messageOut");
                        if (StringUtil.isNotEmpty(message))
                            alertMyDialog(message);
                        else
                            alertMyDialog("网络不稳定，请稍后重试！");
                    }

                    break;
            }
        }
    };

    ProcessDlgAction.onProcessDialogListener dialogListener = new ProcessDlgAction.onProcessDialogListener() {

        @Override
        public void onCancelled() {
            // Cancels the running request first, so oLsner does not receive its response after the
            // dialog is gone.
            sockMngObj.cancelAsyncTask();

            processDlgAction.dismissDialog();
        }

    };

}
