/*
 * Shows one examination report. onCreate reads healthEvnId, examNo and formHealth from the
 * launching Intent, binds the text views and picks the label for the part field. getData then
 * posts request "101534". The reply reaches oLsner2, which closes the dialog, fills the report
 * fields from examDetail and the department from visitInfo, and then starts the disclaimer query
 * "10040401" with typeFlag "6". That reply returns to the same listener under DISCLAIMER and fills
 * the hint box. The requests run in sequence and share the processObj dialog, and cancelling the
 * dialog cancels the pending task through cLsner.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.json.JSONException;
import org.json.JSONObject;

//检查报告单
public class HealthInspectReportDetailActivity extends BaseActivity {

    /**
     * Request code of the disclaimer query; oLsner2 compares against it and against
     * INSPECT_REPORT_DETAIL, so the two must differ.
     */
    private static final int DISCLAIMER = 1;

    private static final int INSPECT_REPORT_DETAIL = 2;
    private TextView tv_hint_content;

    private String examNo;

    private String healthEvnId;

    /**
     * Only the value "myHealth" changes the screen, by relabelling the part field; any other
     * value, or none, keeps the default label.
     */
    private String formHealth;

    // 控件声明
    private TextView tv_report_id = null;

    private TextView tv_depart_name = null;

    private TextView tv_check_project = null;

    private TextView tv_check_file = null;

    private TextView tv_check_str = null;

    private TextView tv_check_time = null;

    private TextView tv_report_time = null;

    private TextView tv_report_description = null;

    private TextView tv_report_diagnose = null;

    private TextView tv_report_suggest = null;

    /**
     * Becomes visible only when the disclaimer reply carries non-empty content.
     */
    private LinearLayout ll_hint_report = null;

    private final ProcessDlgAction processObj = new ProcessDlgAction();

    @Override
    public void setTitle(String title) {
        tv_titlebar = (TextView) findViewById(R.id.tv_titlebar); // 标题
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle); // 返回按钮
        btn_more = (Button) findViewById(R.id.btn_more);
        tv_titlebar.setText(title);
        btn_more.setVisibility(View.GONE);

        iv_backtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inspect_report);

        // Runs right after setContentView, because setTitle looks its views up in the inflated
        // layout.
        setTitle("检查报告");
        healthEvnId = this.getIntent().getStringExtra("healthEvnId");
        examNo = this.getIntent().getStringExtra("examNo");
        formHealth = this.getIntent().getStringExtra("formHealth");
        tv_report_id = (TextView) findViewById(R.id.tv_report_id);
        tv_depart_name = (TextView) findViewById(R.id.tv_depart_name);
        tv_check_project = (TextView) findViewById(R.id.tv_check_project);
        tv_check_file = (TextView) findViewById(R.id.tv_check_file);
        tv_check_str = (TextView) findViewById(R.id.tv_check_str);
        tv_check_time = (TextView) findViewById(R.id.tv_check_time);
        tv_report_time = (TextView) findViewById(R.id.tv_report_time);
        tv_report_description = (TextView) findViewById(R.id.tv_report_description);
        tv_report_diagnose = (TextView) findViewById(R.id.tv_report_diagnose);
        tv_report_suggest = (TextView) findViewById(R.id.tv_report_suggest);
        tv_hint_content = (TextView) findViewById(R.id.tv_hint_content);
        ll_hint_report = (LinearLayout) findViewById(R.id.ll_hint_report);

        // Only the label changes: "myHealth" gives 检查目的：, anything else (null included) gives
        // 检查部位：, while the value shown is always examParameter.
        if (StringUtil.isNotEmpty(formHealth) && formHealth.equals("myHealth")) {
            tv_check_str.setText("检查目的：");
        } else {
            tv_check_str.setText("检查部位：");
        }
        // Started after every view is bound, since the reply writes into all of them.
        getData();
    }

    @Override
    protected void onResume() {
        // Only calls super; nothing is reloaded on resume.
        super.onResume();
    }

    // 获取数据
    private void getData() {
        // 判断网络是否有
        if (!NetworkUtil.checkNetworkAvailable(HealthInspectReportDetailActivity.this)) {
            // With no network nothing is requested, and the disclaimer is skipped too because only
            // the report reply starts it.
            showToast(getString(R.string.no_network));
        } else {
            try {
                JSONObject paramJSON = new JSONObject();
                paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
                paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
                paramJSON.put("examNo", examNo);
                paramJSON.put("healthEvnId", healthEvnId);
                processObj.showDialog(HealthInspectReportDetailActivity.this,
                        "正在查询中...", cLsner);
                // The INSPECT_REPORT_DETAIL code makes the reply land in the report branch of
                // oLsner2.
                sockMngObj2.startAsyncTask("101534", paramJSON.toString(),
                        SaveDataGlobal.getString("token", ""), oLsner2,
                        INSPECT_REPORT_DETAIL);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Ignores every result and does not call super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            // Closed first for every response, including codes that match neither branch, so
            // the disclaimer query started below keeps its own dialog.
            processObj.dismissDialog();
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            // The disclaimer reply fills the hint box only when code is "0" and content is
            // non-empty; errors are handled the same way as on the lab report screen.
            if (iCode == DISCLAIMER) {
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        JSONObject data = JsonUtil
                                .getJsonObj(jsonObj, "data");
                        if (data != null) {
                            String content = JsonUtil.getStr(data, "content");
                            if (StringUtil.isNotEmpty(content)) {
                                setViewVisiableBySynchronization(ll_hint_report);
                                tv_hint_content.setText(Html.fromHtml(content));
                            }
                        }

                    } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        // Code "501" goes to getCaptcha from BaseActivity; other non-zero codes
                        // show messageOut only when it is non-empty.
                        getCaptcha();
                    } else {
                        String messageOut = JsonUtil.getStr(jsonObj,
                                "messageOut");
                        // 弹出提示框
                        if (messageOut != null && !messageOut.equals("")) {
                            alertMyDialog(messageOut);
                        }
                    }
                }
            } else if (iCode == INSPECT_REPORT_DETAIL) {
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data != null) {
                            JSONObject examDetail = JsonUtil.getJsonObj(data,
                                    "examDetail");
                            // visitInfo is handled on its own, so the department still shows when
                            // examDetail is absent, and the reverse.
                            JSONObject visitInfo = JsonUtil.getJsonObj(data,
                                    "visitInfo");

                            if (examDetail != null) {
                                String itemName = JsonUtil.getStr(examDetail,
                                        "examItemName"); // 检查项目名
                                String pacsId = JsonUtil.getStr(examDetail,
                                        "examId"); // 检查单号
                                String hisExamId = JsonUtil.getStr(examDetail, "hisExamID"); //HIS检查编号
                                String examImpression = JsonUtil.getStr(
                                        examDetail, "examImpression"); // 印象
                                String repDesc = JsonUtil.getStr(examDetail,
                                        "examDescription"); // 描述
                                String isAbnormal = JsonUtil.getStr(examDetail,
                                        "isAbnormal"); // 是否有异常
                                String repSugg = JsonUtil.getStr(examDetail,
                                        "recommendation"); // 提示
                                String repTime = JsonUtil.getStr(examDetail,
                                        "examDate"); // 开单时间（用来表示报告时间）
                                String checkPoint = JsonUtil.getStr(examDetail,
                                        "examParameter"); // 检查部位

                                //检查单号获取特殊处理
                                if(HospitalConfig.isJkgy()){
                                    // When HospitalConfig.isJkgy() holds, the report number shows
                                    // hisExamID, otherwise examId; an empty id leaves the field
                                    // blank rather than showing 未知.
                                    if (StringUtil.isNotEmpty(hisExamId)) {
                                        tv_report_id.setText(hisExamId);
                                    } else {
                                        tv_report_id.setText("");
                                    }

                                }else {
                                    if (StringUtil.isNotEmpty(pacsId)) {
                                        tv_report_id.setText(pacsId);
                                    } else {
                                        tv_report_id.setText("");
                                    }
                                }
                                // These fields take the reply values directly with no fallback
                                // text.
                                tv_check_project.setText(itemName);
                                tv_check_file.setText(checkPoint);
                                tv_report_description.setText(repDesc);
                                tv_report_diagnose.setText(examImpression);
                                tv_report_suggest.setText(repSugg);
                                // The check time is always blanked; the only date shown is
                                // examDate, in the report time field.
                                tv_check_time.setText("");
                                // A space is appended after examDate, so "X" is displayed as "X ".
                                tv_report_time.setText(repTime + " ");
                            }
                            if (visitInfo != null) {
                                String deptName = JsonUtil.getStr(visitInfo,
                                        "hisDeptName"); // 科室名称
                                tv_depart_name.setText(deptName);
                            }
                        }
                    }
                }
                // Runs after every report reply, successful or not, so the disclaimer query starts
                // once the report dialog has been closed.
                queryDisclaimer();
            }
        }
    };

    /**
     * Fetches the disclaimer text with typeFlag "6"; without a network it shows a toast and
     * returns before any dialog opens.
     */
    private void queryDisclaimer() {
        // 判断网络是否有
        if (!NetworkUtil.checkNetworkAvailable(HealthInspectReportDetailActivity.this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        try {
            JSONObject paramJSON = new JSONObject();
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("typeFlag", "6");
            processObj.showDialog(HealthInspectReportDetailActivity.this,
                    "正在查询中...", cLsner);
            sockMngObj2.startAsyncTask("10040401", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner2, DISCLAIMER);
        } catch (JSONException e) {
        }
    }

    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            // Cancels the running task before closing the dialog, so a cancelled report request
            // never triggers the disclaimer query.
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };

}
