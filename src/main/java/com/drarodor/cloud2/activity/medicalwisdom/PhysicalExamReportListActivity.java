/*
 * Lists the user's physical-exam reports and opens the detail screen for the tapped one. onCreate
 * binds the adapter to reportList and posts a single query. The reply listener refills that same
 * list in place, notifies the adapter and toggles between the list and the no-data text. A tap
 * passes the tapped report's id under the extra key the detail activity reads.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.PhysicalExamReportBean;
import com.drarodor.cloud2.adapter.PhysicalExamReportAdapter;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的体检报告列表界面
 */
public class PhysicalExamReportListActivity extends BaseActivity {

    /**
     * Request code passed back as iCode; a reply with any other code is not parsed, only the
     * dialog is closed.
     */
    private final static int PHYSICAL_EXAM_REPORT_LIST = 1;

    private ListView lv_physical_exam_report;
    private PhysicalExamReportAdapter adapter;

    private TextView tv_nodata;

    /**
     * Shared with the adapter, so it is only cleared and refilled, never reassigned; a new list
     * object would leave the adapter showing the old one.
     */
    private List<PhysicalExamReportBean> reportList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_physical_exam_report_list);

        setTitle("体检报告");

        initView();

        queryReportList();

    }

    /**
     * 初始化控件
     */
    private void initView() {
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);

        lv_physical_exam_report = (ListView) findViewById(R.id.lv_physical_exam_report);

        adapter = new PhysicalExamReportAdapter(PhysicalExamReportListActivity.this, reportList);

        lv_physical_exam_report.setAdapter(adapter);

        lv_physical_exam_report.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PhysicalExamReportListActivity.this, PhysicalExamReportDetailActivity.class);
                // position indexes reportList directly, which holds because the adapter is built
                // on that same list.
                intent.putExtra("physicalExamReportId", reportList.get(position).getReportId());
                startActivity(intent);
            }
        });

    }

    private final ProcessDlgAction processObj = new ProcessDlgAction();
    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);

            if (iCode == PHYSICAL_EXAM_REPORT_LIST) {
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        // Cleared only on success, so an error reply leaves the previous rows on
                        // screen.
                        reportList.clear();

                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data != null) {
                            JSONArray array = JsonUtil.convertJsonArry(data, "reportList");
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = JsonUtil.convertJsonObj(array, i);
                                    if (jsonObject != null) {
                                        PhysicalExamReportBean bean = new PhysicalExamReportBean();
                                        bean.setReportId(JsonUtil.getStr(jsonObject, "reportId"));
                                        bean.setPackageCode(JsonUtil.getStr(jsonObject, "packageCode"));
                                        bean.setPackageName(JsonUtil.getStr(jsonObject, "packageName"));
                                        bean.setCheckupDate(JsonUtil.getStr(jsonObject, "checkupDate"));

                                        reportList.add(bean);
                                    }
                                }
                            }
                        }

                        // With code "0" but no data or an empty reportList, the list is hidden and
                        // tv_nodata is shown.
                        adapter.notifyDataSetChanged();
                        if (reportList != null && reportList.size() > 0) {
                            lv_physical_exam_report.setVisibility(View.VISIBLE);
                            tv_nodata.setVisibility(View.GONE);
                        } else {
                            lv_physical_exam_report.setVisibility(View.GONE);
                            tv_nodata.setVisibility(View.VISIBLE);
                        }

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

            // Closed after handling every reply, whatever its code or content.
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

    /**
     * 查询体检报告列表
     */
    private void queryReportList() {
        // Without a network only a toast is shown; no dialog opens and the list stays empty.
        if (!NetworkUtil.checkNetworkAvailable(PhysicalExamReportListActivity.this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        try {
            JSONObject paramJSON = new JSONObject();
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            // The card number is read from global storage under idcard, like hosId, and is empty
            // if none is stored.
            paramJSON.put("cardId", SaveDataGlobal.getString("idcard", ""));

            processObj.showDialog(this, "获取体检报告列表中...", cLsner);
            sockMngObj2.startAsyncTask("102501", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2, PHYSICAL_EXAM_REPORT_LIST);
        } catch (JSONException e) {

        }
    }

}
