/*
 * Shows the user's own health-exam reports on two tabs: check reports from request 101532 and
 * inspection reports from request 101533, each in an ExpandableListView. All groups are expanded
 * and group clicks are consumed, so groups cannot be collapsed. onCreate picks the starting tab
 * from the "firstload" extra, and later tab taps query the chosen type again. Every request goes
 * through sockMngObj2 with a request code, and oLsner routes the reply by that code. On success
 * the whole reply is stored in RamDataGrobal under "healthReportList" or "healthPacsList" before
 * the adapter is notified. Child taps then open the matching detail screen with ids read from the
 * tapped row. An empty reply or an error code shows the nodata image and hides both lists.
 */
package com.drarodor.cloud2.activity.multiregion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HealthCheckReportDetailActivity;
import com.drarodor.cloud2.activity.medicalwisdom.HealthInspectReportDetailActivity;
import com.drarodor.cloud2.activity.medicalwisdom.InspectReportActivity;
import com.drarodor.cloud2.adapter.HealthCheckAdapter;
import com.drarodor.cloud2.adapter.HealthInspectAdapter;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的报告 - 健康体检检验检查报告
 */
public class MyHealthInspectAndCheckActivity extends BaseActivity {

    private ImageView nodata;
    private ExpandableListView list_check;
    private ExpandableListView list_inspect;
    private TextView check;
    private TextView inspect;
    /**
     * Resolved once in onCreate. The selected tab gets white text on tab_choosed and the other tab
     * gets this colour on tab_default.
     */
    private int white;
    private int blue;
    /**
     * Only the exact value "check" opens the check tab. Any other value, including a missing
     * extra, opens the inspection tab.
     */
    private String firstload;
    private LinearLayout ll_choose_report_type;

    private HealthInspectAdapter inspectAdapter = null;
    private HealthCheckAdapter checkAdapter = null;

        /** 进度条 */
        private final ProcessDlgAction processObj = new ProcessDlgAction();
        /** 异步接口调用实例 */
        protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
        /** 获取体检检查报告 */
        private static final int CHECK_REPORT;
        /** 获取体检检验报告 */
        private static final int INSPECT_REPORT;
        /** 请求检验报告详情  */
        private static final int INSPECT_REPORT_DETAIL;
        /** 当前点击的报告号 */
        private String originRepId;

        static {
            // These codes travel with each request and are compared in oLsner. They only need to
            // differ from one another.
            CHECK_REPORT = 1;
            INSPECT_REPORT = 2;
            INSPECT_REPORT_DETAIL =4;
        }

        // 数据加载框回调类
        private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
            @Override
            public void onCancelled() {
                // 当数据加载过程结束时
                MyHealthInspectAndCheckActivity.this.sockMngObj2.cancelAsyncTask();
                // Cancelling aborts the pending task and closes the dialog, leaving both lists
                // hidden as the query left them.
                MyHealthInspectAndCheckActivity.this.processObj.dismissDialog();
            }
        };

        // 请求结果回调类
        private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
            @Override
            public void onDataRecv(String result, int what) {
                // 解析返回结果
                JSONObject jsonObj = JsonUtil.convertJsonObj(result);
                // A null (unparseable) reply matches no inner branch, so only the dialog is closed
                // and the screen stays blank, because the query had already hidden both lists.
                if (what == CHECK_REPORT) {
                    // 检查报告
                    if (jsonObj != null) {
                        // 返回的结果不为空
                        if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                            // initCheck decides between showing the list and showing the nodata
                            // image. Group expansion runs afterwards so it walks the groups the
                            // adapter now reports.
                            initCheck(jsonObj);
                            expandAllGroup(checkAdapter, list_check);
                        } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                            // 如果存在有效的重新登陆，通知客户端重新登陆
                            BaseActivity.getCaptcha();
                        } else {
                            // 返回结果为错误
                            nodata.setBackgroundResource(R.drawable.no_testreport);
                            nodata.setVisibility(View.VISIBLE);
                            list_inspect.setVisibility(View.GONE);
                            // Reached for any code other than "0" or "501". The check tab uses
                            // no_testreport here, while the inspection tab uses no_check_report.
                            list_check.setVisibility(View.GONE);
                        }
                    }
                } else if (what == INSPECT_REPORT) {
                    // 检验报告
                    if (jsonObj != null) {
                        // 返回的结果不为空
                        if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                            initIspectReport(jsonObj);
                            expandAllGroup(inspectAdapter, list_inspect);
                        } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                            // 如果存在有效的重新登陆，通知客户端重新登陆
                            BaseActivity.getCaptcha();
                        } else {
                            // 返回结果为错误
                            nodata.setBackgroundResource(R.drawable.no_check_report);
                            nodata.setVisibility(View.VISIBLE);
                            list_inspect.setVisibility(View.GONE);
                            list_check.setVisibility(View.GONE);
                        }
                    }
                } else if(what == INSPECT_REPORT_DETAIL ){
                    // 检验报告详情
                    if (jsonObj != null) {
                        // 返回的结果不为空
                        if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                            // Reply to request 101002. The data is stored under "pacsInfo" before
                            // the detail screen is started. Non-zero codes or missing data do
                            // nothing except close the dialog.
                            JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                            if (data != null) {
                                // 存储报告信息
                                RamDataGrobal.initReportInfo(data, "pacsInfo");
                                queryInspectReportDetail();
                            }
                        }
                    }
                }
                // 关闭进度条对话框
                processObj.dismissDialog();
            }
        };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_and_inspect);
        white = getResources().getColor(R.color.white);
        // Read before initView and the tab setup below, which use these colours.
        blue = getResources().getColor(R.color.titlebar_bg);
        initView();
        firstload = getIntent().getStringExtra("firstload");
        // 如果跳转后的默认显示为检查报告  101532
        if (StringUtil.isNotEmpty(firstload) && firstload.equals("check")) {
            setTitle("我的报告");
            ll_choose_report_type.setVisibility(View.VISIBLE);
            list_inspect.setVisibility(View.GONE);
            list_check.setVisibility(View.VISIBLE);

            check.setBackgroundResource(R.drawable.tab_choosed);
            check.setTextColor(white);
            inspect.setBackgroundResource(R.drawable.tab_default);
            inspect.setTextColor(blue);
            // 请求检查报告
            queryCheckReport();
        } else {
            // 如果跳转后默认显示为检验报告 101533
            setTitle("我的报告");
            ll_choose_report_type.setVisibility(View.VISIBLE);
            list_check.setVisibility(View.GONE);
            list_inspect.setVisibility(View.VISIBLE);

            inspect.setTextColor(white);
            inspect.setBackgroundResource(R.drawable.tab_choosed);
            check.setTextColor(blue);
            check.setBackgroundResource(R.drawable.tab_default);
            // 请求检验报告
            queryInspectReport();
        }

        // Listeners are attached after the first request has been sent. The reply comes back
        // through oLsner afterwards, so the views already have these listeners by then.
        showview();
    }

    // 用于调整显示
    private void showview() {
        // Returning true consumes the click, which stops the user from collapsing a group that
        // expandAllGroup opened.
        list_check.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        list_inspect.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // This handler sends request 101002 with only sysCode. It stays active only until
        // initIspectReport installs its own child listener on the same list after a non-empty
        // reply, which replaces this one.
        list_inspect.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                JSONArray arr1 = getSubArray(groupPosition, "pacsList");
                JSONObject subobj = JsonUtil.convertJsonObj(arr1, childPosition);
                if (!NetworkUtil.checkNetworkAvailable(MyHealthInspectAndCheckActivity.this)) {
                    showToast(getString(R.string.no_network));
                } else {
                    try {
                        JSONObject paramJSON = new JSONObject();
                        paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
                        processObj.showDialog(MyHealthInspectAndCheckActivity.this, "正在查询中...", cLsner);
                        sockMngObj2.startAsyncTask("101002", paramJSON.toString(),
                            SaveDataGlobal.getString("token", ""), oLsner,
                            INSPECT_REPORT_DETAIL);
                    } catch (JSONException ex) {
                        // 此处不做错误处理
                    }
                }
                // Returns true, so the click is consumed whether or not a request was sent.
                return true;
            }
        });
        // Each tap queries again, even if the tab is already selected. The query hides both lists
        // until the reply arrives.
        inspect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                list_check.setVisibility(View.GONE);
                list_inspect.setVisibility(View.VISIBLE);

                inspect.setTextColor(white);
                inspect.setBackgroundResource(R.drawable.tab_choosed);
                check.setTextColor(blue);
                check.setBackgroundResource(R.drawable.tab_default);

                queryInspectReport();
            }
        });
        // Mirrors the inspection tab: the check list is made visible, the check tab is styled as
        // selected, and check reports are fetched.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                list_inspect.setVisibility(View.GONE);
                list_check.setVisibility(View.VISIBLE);

                check.setBackgroundResource(R.drawable.tab_choosed);
                check.setTextColor(white);
                inspect.setBackgroundResource(R.drawable.tab_default);
                inspect.setTextColor(blue);

                queryCheckReport();
            }
        });
    }

    /**
     * 全部展开父List(Group)直属的子List(Group)
     *
     * @param list
     * @param expandableList
     */
    private void expandAllGroup(ExpandableListAdapter list, ExpandableListView expandableList) {
        // Expands each group index from 0 to count−1. For example, a count of 3 expands groups 0,
        // 1 and 2, and a count of 0 expands nothing.
        for (int i = 0; i < list.getGroupCount(); i++) {
            expandableList.expandGroup(i);
        }
    }

    /**
     * 获取父List(Group)中的日期数据
     *
     * @return
     */
    private JSONArray getParentArray(String path) {
        // Reads the "list" array from the report object stored in RamDataGrobal under the given
        // path.
        JSONArray dateList = JsonUtil.convertJsonArry(RamDataGrobal.getReportList(path), "list");
        return dateList;
    }

    /**
     * 根据选择获取子List数据
     *
     * @param pnum
     * @return
     */
    private JSONArray getSubArray(int pnum, String path) {
        // The stored parent array is read twice. pnum picks the group object, and that object's
        // "sublist" is returned. For example, pnum 1 returns the second group's sublist, and a
        // missing parent array returns null.
        if (getParentArray(path) != null) {
            JSONArray subArray = JsonUtil.convertJsonArry(JsonUtil.convertJsonObj(getParentArray(path),pnum), "sublist");
            return subArray;
        }
        return null;
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // Must run before any query or reply handling, since those use nodata, both lists and both
        // adapters.
        list_check = (ExpandableListView) findViewById(R.id.check_list);
        list_inspect = (ExpandableListView) findViewById(R.id.inspect_list);
        inspectAdapter = new HealthInspectAdapter(this);
        checkAdapter = new HealthCheckAdapter(this);
        list_check.setAdapter(checkAdapter);
        list_inspect.setAdapter(inspectAdapter);

        nodata = (ImageView) findViewById(R.id.nodata);
        inspect = (TextView) findViewById(R.id.my_inspect);
        check = (TextView) findViewById(R.id.my_check);
        ll_choose_report_type = (LinearLayout) findViewById(R.id.ll_choose_report_type);
    }


    /**
     * Opens InspectReportActivity with no extras. It is called only after "pacsInfo" has been
     * stored.
     */
    private void queryInspectReportDetail(){
        Intent intent = new Intent();
        intent.setClass(this,InspectReportActivity.class);
        startActivity(intent);
    }
    /**
     * 101532 获取自己的体检检查报告
     */
    private void queryCheckReport() {
        // When offline only a toast appears, and the visibility and tab styles set by the caller
        // stay as they are.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        // All three views are hidden while waiting, so an image or list from the other tab does
        // not stay visible.
        nodata.setVisibility(View.GONE);
        list_inspect.setVisibility(View.GONE);
        list_check.setVisibility(View.GONE);

        try {
            JSONObject paramJSON = new JSONObject();
            // psnId and sysCode are sent as empty strings if they were never saved.
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            processObj.showDialog(this, "正在查询中...", cLsner);
            sockMngObj2.startAsyncTask("101532", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner,
                    CHECK_REPORT);
        } catch (JSONException ex) {
            // 此处不做错误处理
        }
    }

    /***
     * 101533 获取自己的体检检验报告
     */
    private void queryInspectReport() {
        // Same offline rule as queryCheckReport: a toast, and no change to the views.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        nodata.setVisibility(View.GONE);
        list_inspect.setVisibility(View.GONE);
        list_check.setVisibility(View.GONE);
        try {
            JSONObject paramJSON = new JSONObject();
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            processObj.showDialog(this, "正在查询中...", cLsner);
            sockMngObj2.startAsyncTask("101533", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner,
                    INSPECT_REPORT);
        } catch (JSONException ex) {
            // 此处不做错误处理
        }
    }

    /**
     * 初始化检验报告列表
     *
     * @param jsonObj
     */
    private void initIspectReport(JSONObject jsonObj) {
        // The caller has already checked for null. Data counts as present only when the "data"
        // array exists and has at least one entry.
        if (jsonObj != null) {
            JSONArray repList = JsonUtil.convertJsonArry(jsonObj, "data");
            if (repList != null && repList.length() > 0) {
                nodata.setVisibility(View.GONE);
                list_inspect.setVisibility(View.VISIBLE);
                list_check.setVisibility(View.GONE);
                // 存储当前获取到的报告内容
                RamDataGrobal.initReportList(jsonObj, "healthPacsList");
                inspectAdapter.notifyDataSetChanged();
                // Installed on each non-empty reply, replacing the earlier 101002 handler. It
                // takes examNo and healthEvnId from the tapped child object.
                list_inspect.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                        JSONObject subobj = null;
                        subobj = (JSONObject) inspectAdapter.getChild(groupPosition, childPosition);
                        Intent intent = new Intent(MyHealthInspectAndCheckActivity.this,
                                HealthInspectReportDetailActivity.class);
                        intent.putExtra("examNo", JsonUtil.getStr(subobj, "examNo"));
                        intent.putExtra("healthEvnId", JsonUtil.getStr(subobj, "healthEvnId"));
                        startActivity(intent);
                        // Returns false, so the click is reported as not consumed even though the
                        // detail screen was started.
                        return false;
                    }
                });
            } else {
                // An empty or missing "data" array shows the same image as an error code on this
                // tab.
                nodata.setBackgroundResource(R.drawable.no_check_report);
                nodata.setVisibility(View.VISIBLE);
                list_inspect.setVisibility(View.GONE);
                list_check.setVisibility(View.GONE);
            }
        } else {
            nodata.setBackgroundResource(R.drawable.no_check_report);
            nodata.setVisibility(View.VISIBLE);
            list_inspect.setVisibility(View.GONE);
            list_check.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化检查报告列表
     *
     * @param jsonObj
     */
    private void initCheck(JSONObject jsonObj) {
        // Same flow as initIspectReport, but for check reports and the check list.
        if (jsonObj != null) {
            JSONArray repList = JsonUtil.convertJsonArry(jsonObj, "data");
            if (repList != null && repList.length() > 0) {
                nodata.setVisibility(View.GONE);
                list_inspect.setVisibility(View.GONE);
                list_check.setVisibility(View.VISIBLE);
                // 存储当前获取到的报告内容
                RamDataGrobal.initReportList(jsonObj, "healthReportList");
                checkAdapter.notifyDataSetChanged();
                // Installed on each non-empty reply. It passes labTestNo, healthEvnId and
                // labTestName from the tapped child to the check detail screen.
                list_check.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                        JSONObject subobj = null;
                        subobj = (JSONObject) checkAdapter.getChild(groupPosition, childPosition);
                        Intent intent = new Intent(MyHealthInspectAndCheckActivity.this,
                                HealthCheckReportDetailActivity.class);
                        intent.putExtra("labTestNo", JsonUtil.getStr(subobj,"labTestNo"));
                        intent.putExtra("healthEvnId", JsonUtil.getStr(subobj,"healthEvnId"));
                        intent.putExtra("labTestName", JsonUtil.getStr(subobj, "labTestName"));
                        startActivity(intent);
                        return false;
                    }
                });
            } else {
                // Uses no_testreport, the same image oLsner shows for a check-report error code.
                nodata.setBackgroundResource(R.drawable.no_testreport);
                nodata.setVisibility(View.VISIBLE);
                list_inspect.setVisibility(View.GONE);
                list_check.setVisibility(View.GONE);
            }
        } else {
            nodata.setBackgroundResource(R.drawable.no_testreport);
            nodata.setVisibility(View.VISIBLE);
            list_inspect.setVisibility(View.GONE);
            list_check.setVisibility(View.GONE);
        }
    }

    /**
     * Only calls super, so returning to this screen does not reload anything and the last loaded
     * reports stay shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
