/*
 * Shows one lab test report. onCreate reads labTestNo, healthEvnId and labTestName from the
 * launching Intent and binds the views. It also binds an adapter over an empty list. getData then
 * posts request "101535" through sockMngObj2. Both that request and the later disclaimer request
 * "10040401" answer to the single listener oLsner2, which tells them apart by the request code.
 * The detail branch fills the header fields, appends one row per labTestReportList entry and then
 * starts the disclaimer query. The two calls therefore run one after the other and share the
 * progress dialog in processObj, and cancelling that dialog cancels the pending task.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.HealthCheckReportInfo;
import com.drarodor.cloud2.adapter.HealthCheckReportDetailAdapter;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.CollectionUtil;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 检验报告单
public class HealthCheckReportDetailActivity extends BaseActivity {

    /**
     * Request code sent with the disclaimer query and checked in oLsner2 to route its response; it
     * must stay different from CHECK_REPORT_DETAIL.
     */
    private static final int DISCLAIMER = 1;

    /**
     * Request code sent with the report request in getData; oLsner2 uses it to pick the branch
     * that fills the report views.
     */
    private static final int CHECK_REPORT_DETAIL = 2;

    /**
     * Sent as labTestNo in the request; it is whatever the Intent extra holds, null when the extra
     * is absent.
     */
    private String labTestNo;

    private String healthEvnId;

    /**
     * Used only for display: the file label shows it, or 未知 when it is null or empty.
     */
    private String labTestName;

    // 控件声明
    private LinearLayout ll_cj_time;

    private LinearLayout ll_report_time;

    /**
     * One dialog serves both requests: it is shown before each request starts and dismissed at the
     * top of every response.
     */
    private final ProcessDlgAction processObj = new ProcessDlgAction();

    private TextView tv_check_project = null;

    private TextView tv_check_file = null;

    private TextView tv_report_time = null;

    private TextView tv_check_time = null;

    private ListView ll_list = null;

    private LinearLayout ll_check_hint = null;

    private TextView tv_hint_content;

    // list 数据
    private ArrayList<HealthCheckReportInfo> reportList;

    // adpter数据
    private HealthCheckReportDetailAdapter checkReportAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_report);
        setTitle("检验报告");
        labTestNo = getIntent().getStringExtra("labTestNo");
        healthEvnId = getIntent().getStringExtra("healthEvnId");
        labTestName = getIntent().getStringExtra("labTestName");
        tv_check_project = (TextView) findViewById(R.id.tv_check_project);
        tv_check_file = (TextView) findViewById(R.id.tv_check_file);
        tv_report_time = (TextView) findViewById(R.id.tv_report_time);
        tv_check_time = (TextView) findViewById(R.id.tv_check_time);
        ll_check_hint = (LinearLayout) findViewById(R.id.ll_check_hint);
        ll_list = (ListView) findViewById(R.id.ll_list);
        ll_cj_time = (LinearLayout) findViewById(R.id.ll_cj_time);
        ll_report_time = (LinearLayout) findViewById(R.id.ll_report_time);
        // The same list object is handed to the adapter, so rows appended to it in oLsner2 appear
        // after notifyDataSetChanged; assigning a new list later would leave the adapter on the
        // old one.
        reportList = CollectionUtil.newArrayList();
        checkReportAdapter = new HealthCheckReportDetailAdapter(
                HealthCheckReportDetailActivity.this, reportList);
        ll_list.setAdapter(checkReportAdapter);
        // The list is still empty here, so this only draws the empty list.
        checkReportAdapter.notifyDataSetChanged();
        tv_hint_content = (TextView) findViewById(R.id.tv_hint_content);
        // Called last because oLsner2 writes into every view bound above, tv_hint_content
        // included.
        getData();
    }

    @Override
    public void setTitle(String title) {
        tv_titlebar = (TextView) findViewById(R.id.tv_titlebar); // 标题
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle); // 返回按钮
        tv_titlebar.setText(title);
        iv_backtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 获取数据
    private void getData() {
        // 判断网络是否有
        if (!NetworkUtil.checkNetworkAvailable(HealthCheckReportDetailActivity.this)) {
            // Without a network no dialog and no request start, and because the disclaimer is only
            // queried from the report response it is skipped as well.
            showToast(getString(R.string.no_network));
        } else {
            try {
                JSONObject paramJSON = new JSONObject();
                paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
                paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
                paramJSON.put("labTestNo", labTestNo);
                paramJSON.put("healthEvnId", healthEvnId);
                // The dialog is shown before the task starts so that cancelling it through cLsner
                // can cancel that task.
                processObj.showDialog(HealthCheckReportDetailActivity.this,
                        "正在查询中...", cLsner);
                sockMngObj2.startAsyncTask("101535", paramJSON.toString(),
                        SaveDataGlobal.getString("token", ""), oLsner2,
                        CHECK_REPORT_DETAIL);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Fetches the disclaimer text with typeFlag "7" (the inspection screen sends "6"); it is only
     * started from the report response, after that dialog has been dismissed.
     */
    private void queryDisclaimer() {
        // 判断网络是否有
        if (!NetworkUtil.checkNetworkAvailable(HealthCheckReportDetailActivity.this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        try {
            JSONObject paramJSON = new JSONObject();
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("typeFlag", "7");
            processObj.showDialog(HealthCheckReportDetailActivity.this,
                    "正在查询中...", cLsner);
            sockMngObj2.startAsyncTask("10040401", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner2, DISCLAIMER);
        } catch (JSONException e) {
        }
    }

    /**
     * Parses the reply first, then closes the dialog, then branches on iCode; a reply whose code
     * matches neither constant only closes the dialog.
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            processObj.dismissDialog();
            if (iCode == DISCLAIMER) {
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        JSONObject data = JsonUtil
                                .getJsonObj(jsonObj, "data");
                        if (data != null) {
                            String content = JsonUtil.getStr(data, "content");
                            if (StringUtil.isNotEmpty(content)) {
                                // The hint box is shown only for non-empty content; otherwise it
                                // keeps the visibility set by the layout.
                                setViewVisiableBySynchronization(ll_check_hint);
                                // The content is rendered as HTML, so markup in the reply turns
                                // into styled text.
                                tv_hint_content.setText(Html.fromHtml(content));
                            }
                        }

                    } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        // Code "501" hands off to getCaptcha from BaseActivity; any other non-zero
                        // code shows messageOut in a dialog, and only when it is non-empty.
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
            } else if (iCode == CHECK_REPORT_DETAIL) {
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (null != data) {
                            JSONObject labTestDetail = JsonUtil.getJsonObj(
                                    data, "labTestDetail");
                            if (null != labTestDetail) {
                                String labTestDate = JsonUtil.getStr(
                                        labTestDetail, "labTestDate"); // 检验完成时间
                                String reportDateTime = JsonUtil.getStr(
                                        labTestDetail, "reportDateTime"); // 报告时间
                                String labTestSubjectName = JsonUtil.getStr(
                                        labTestDetail, "labTestSubjectName");// 检验部位名称
                                String labTestId = JsonUtil.getStr(labTestDetail, "labTestId"); //检验项目编号
                                String hisLabTestID = JsonUtil.getStr(labTestDetail, "hisLabTestID"); //HIS检验项目编号
                                // The file label comes from the labTestName extra, not from the
                                // reply.
                                if (StringUtil.isNotEmpty(labTestName)) {
                                    tv_check_file.setText(labTestName);
                                } else {
                                    tv_check_file.setText("未知"); // 检验部位名称
                                }
                                // 检验项目
                                if(HospitalConfig.isJkgy()) {
                                    // When HospitalConfig.isJkgy() holds, the project shows
                                    // hisLabTestID, otherwise labTestId; in both cases an empty id
                                    // shows 未知.
                                    if (StringUtil.isNotEmpty(hisLabTestID)) {
                                        tv_check_project.setText(hisLabTestID);
                                    } else {
                                        tv_check_project.setText("未知"); // 检验项目
                                    }
                                }else{
                                    if (StringUtil.isNotEmpty(labTestId)) {
                                        tv_check_project.setText(labTestId);
                                    } else {
                                        tv_check_project.setText("未知"); // 检验项目
                                    }
                                }

                                // 设置报告单时间
                                if (StringUtil.isNotEmpty(reportDateTime)) {
                                    // Each time row is shown only when its value is non-empty; for
                                    // example an empty reportDateTime hides ll_report_time so no
                                    // blank label row remains.
                                    tv_report_time.setText(reportDateTime);
                                    setViewVisiableBySynchronization(ll_report_time);
                                } else {
                                    setViewGoneBySynchronization(ll_report_time);
                                }

                                // 设置检查时间
                                if (StringUtil.isNotEmpty(labTestDate)) {
                                    tv_check_time.setText(labTestDate);
                                    setViewVisiableBySynchronization(ll_cj_time);
                                } else {
                                    setViewGoneBySynchronization(ll_cj_time);
                                }
                                JSONArray labTestReportList = JsonUtil
                                        .convertJsonArry(labTestDetail,
                                                "labTestReportList");
                                if (labTestReportList != null
                                        && labTestReportList.length() > 0) {
                                    // Each array entry becomes one HealthCheckReportInfo; an
                                    // absent or empty array adds no rows.
                                    int len = labTestReportList.length();
                                    for (int i = 0; i < len; i++) {
                                        JSONObject obj = null;
                                        try {
                                            // getJSONObject throws when an entry is not an object,
                                            // and the break keeps only the rows already added;
                                            // with entries 0 and 1 as objects and entry 2 a
                                            // string, two rows appear.
                                            obj = labTestReportList
                                                    .getJSONObject(i);
                                            HealthCheckReportInfo info = new HealthCheckReportInfo();
                                            info.setAbnormalIndicato(JsonUtil
                                                    .getStr(obj,
                                                            "abnormalIndicator"));
                                            info.setNormalReferenceValues(JsonUtil
                                                    .getStr(obj,
                                                            "normalReferenceValues"));
                                            info.setResult(JsonUtil.getStr(obj,
                                                    "result"));
                                            info.setTestItemName(JsonUtil
                                                    .getStr(obj,
                                                            "testItemName"));
                                            info.setUnits(JsonUtil.getStr(obj,
                                                    "units"));
                                            // reportList is not cleared first, so a second report
                                            // response would add its rows after the existing ones.
                                            reportList.add(info);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            break;
                                        }
                                    }
                                }
                                // A single refresh after the loop; it runs only when labTestDetail
                                // is present, so a failed reply leaves the list as it was.
                                checkReportAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                // Runs for every report response, whether it succeeded, failed or could not be
                // parsed, so the disclaimer always follows the report and the two tasks never
                // overlap on sockMngObj2.
                queryDisclaimer();

            }

        }
    };

    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            // Cancels the running task and closes the dialog, so no callback arrives for that
            // request and no disclaimer query follows it.
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Closes this screen only for request code 18 with result code 7; every other result is
        // ignored and super is not called.
        if (requestCode == 18 && resultCode == 7) {
            finish();
        }
    }

}
