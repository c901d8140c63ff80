/*
 * Shows one lab test report: its header fields (report name, project number, sampling and report
 * times) and a disclaimer text. When the launching intent carries both repId and hosId, the detail
 * is fetched from the server. The first list entry is then merged with the scheme fields and
 * cached in RamDataGrobal under "reportInfo", and the view is filled from that cache. Without
 * those extras, the cached entry is shown directly. Both server replies arrive through one
 * listener keyed by DISCLAIMER or CHECK_REPORT_DETAIL. The disclaimer request starts only after
 * the detail reply has been handled, so each progress dialog is dismissed before the next one is
 * shown.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.adapter.CheckReportAdapter;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckReportActivity extends BaseActivity {
    private TextView tv_check_project = null;// 项目名称
    private TextView tv_check_file = null;// 标本
    private TextView tv_check_time = null;// 采集时间
    private TextView tv_report_time = null;// 报告时间
    private ListView ll_list = null;// 展示列表
    private CheckReportAdapter checkReportAdapter = null;
    private TextView tv_hint_content;// 须知
    private LinearLayout ll_cj_time, ll_check_hint;
    /**
     * Action tags passed to startAsyncTask and handed back to oLsner2, which uses them to tell the
     * disclaimer reply (1) from the report detail reply (2).
     */
    private static final int DISCLAIMER = 1;// 免责声明
    private static final int CHECK_REPORT_DETAIL = 2;// 查看报告详情
    /**
     * Filled from the "repName" extra, and used as the report name when the server's first list
     * entry has none; it stays null when the extra is absent.
     */
    private String currentRepName="";// 当前报告名称
    /**
     * One progress dialog shared by both requests; cLsner cancels the running task when the user
     * cancels it.
     */
    private final ProcessDlgAction processObj = new ProcessDlgAction();

    @Override
    public void setTitle(String str) {
        // Binds the shared title bar and makes its back button close this screen.
        tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        tv_titlebar.setText(str);
        iv_backtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckReportActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_report);
        setTitle("检验报告");
        tv_check_project = (TextView) findViewById(R.id.tv_check_project);
        tv_check_file = (TextView) findViewById(R.id.tv_check_file);
        tv_report_time = (TextView) findViewById(R.id.tv_report_time);
        tv_check_time = (TextView) findViewById(R.id.tv_check_time);
        ll_cj_time = (LinearLayout) findViewById(R.id.ll_cj_time);
        ll_list = (ListView) findViewById(R.id.ll_list);
        // The adapter is attached to the list only in setData2View, once report data exists.
        checkReportAdapter = new CheckReportAdapter(CheckReportActivity.this, this);
        tv_hint_content = (TextView) findViewById(R.id.tv_hint_content);
        ll_check_hint = (LinearLayout) findViewById(R.id.ll_check_hint);
        // Must run after every view is bound, because the local-data path fills the views
        // synchronously.
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        String repId = getIntent().getStringExtra("repId");
        String hosId = getIntent().getStringExtra("hosId");
        String actNumber = getIntent().getStringExtra("actNumber");
        // Null extras become "" so the request JSON still carries these keys; org.json removes a
        // key when it is put with a null value.
        actNumber = TextUtils.isEmpty(actNumber) ? "" : actNumber;
        String itemNo = getIntent().getStringExtra("itemNo");
        currentRepName = getIntent().getStringExtra("repName");
        itemNo = TextUtils.isEmpty(itemNo) ? "" : itemNo;
        // The server query needs both repId and hosId. If either is missing, the screen shows the
        // report already cached in RamDataGrobal and only asks for the disclaimer.
        if (TextUtils.isEmpty(repId) || TextUtils.isEmpty(hosId)) {
            queryDisclaimer();
            setData2View(getDataFromLocal());
        } else {
            getDataFromNet(repId, hosId, actNumber, itemNo);
        }
    }

    /**
     * 从网络获取数据
     * @param repId 报告编号
     * @param hosId 医院编号
     */
    private void getDataFromNet(String repId, String hosId, String actNumber, String itemNo) {
        try {
            JSONObject paramJSON = new JSONObject();
            paramJSON.put("appImei", SaveDataGlobal.getString("deviceId", ""));//设备IMEl号
            paramJSON.put("actNumber", actNumber);//报告单流水号
            paramJSON.put("repId", repId);//检验报告序号（唯一）
            String cardNum = SaveDataGlobal.getString("idcard", "");
            paramJSON.put("cardNo", cardNum);
            paramJSON.put("itemNo", itemNo);//检验组合项目序号
            paramJSON.put("hosId", hosId);//医院编号
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));//系统编号
            paramJSON.put("patName", SaveDataGlobal.getString("name", ""));//患者姓名
            // On TJJY builds the barcode is the stored ID card number when present, otherwise
            // repId. repId is never empty here because getData checks it first, so barCode is
            // always set in this branch.
            if(HospitalConfig.isTJJY()){
                if(StringUtil.isNotEmpty(cardNum)){
                    paramJSON.put("barCode", cardNum);//条码
                }else if(StringUtil.isNotEmpty(repId)){
                    paramJSON.put("barCode", repId);//条码
                }
            }
            processObj.showDialog(CheckReportActivity.this, "正在查询中...", cLsner);
            // The reply returns to oLsner2 tagged CHECK_REPORT_DETAIL. If building the JSON
            // throws, neither the dialog nor the request is started.
            sockMngObj2.startAsyncTask("101004", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2, CHECK_REPORT_DETAIL);
        } catch (JSONException e) {

        }
    }

    /**
     * 获取本地数据
     */
    private JSONObject getDataFromLocal() {
        // Returns whatever the last detail reply stored under "reportInfo", which is an empty
        // object after an empty or malformed reply.
        return RamDataGrobal.getReportList("reportInfo");
    }

    /**
     * 设置数据到view
     */
    private void setData2View(JSONObject data) {
        // A null record leaves every label and the list untouched.
        if (data != null) {
            String itemName = JsonUtil.getStr(data, "repId");
            String hisLabTestID = JsonUtil.getStr(data, "hisLabTestID");
            String regTime = JsonUtil.getStr(data, "regTime");
            String repTime = JsonUtil.getStr(data, "repTime");
            String sampleName = JsonUtil.getStr(data, "repName");
            if (StringUtil.isNotEmpty(sampleName)) {
                tv_check_file.setText(sampleName);
            }
            // The project label shows the report's repId, or hisLabTestID on Jkgy builds; every
            // label keeps its layout text when its value is empty.
            if (HospitalConfig.isJkgy()) {
                if (StringUtil.isNotEmpty(hisLabTestID)) {
                    tv_check_project.setText(hisLabTestID);
                }
            } else {
                if (StringUtil.isNotEmpty(itemName)) {
                    tv_check_project.setText(itemName);
                }
            }
            // The whole sampling-time row is hidden when regTime is empty, while an empty repTime
            // only leaves the report time label unchanged.
            if (StringUtil.isNotEmpty(regTime)) {
                setViewVisiableBySynchronization(ll_cj_time);
                tv_check_time.setText(DateAction.getYMD3(regTime));
            } else {
                setViewGoneBySynchronization(ll_cj_time);
            }
            if (StringUtil.isNotEmpty(repTime)) {
                tv_report_time.setText(DateAction.getYMD3(repTime));
            }
            ll_list.setAdapter(checkReportAdapter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the result pair 18 and 7 also closes this screen; every other result is ignored.
        if (requestCode == 18 && resultCode == 7) {
            finish();
        }
    }

    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String result, int action) {
            // When jsonObj is null, each branch skips its parsing; the dialog is still dismissed,
            // and after a detail reply the disclaimer is still requested.
            JSONObject jsonObj = JsonUtil.convertJsonObj(result);
            if (action == DISCLAIMER) {//免责声明
                if (jsonObj != null) {
                    // Code "0" means success and "501" starts getCaptcha; any other code shows
                    // messageOut when it is non-empty.
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        JSONObject actJson = JsonUtil.getJsonObj(jsonObj, "data");
                        if (actJson != null) {
                            String content = JsonUtil.getStr(actJson, "content");
                            if (StringUtil.isNotEmpty(content)) {
                                setViewVisiableBySynchronization(ll_check_hint);
                                // The disclaimer content is HTML, so it is rendered through
                                // Html.fromHtml, and the hint block becomes visible only when
                                // there is content.
                                tv_hint_content.setText(Html.fromHtml(content));
                            }
                        }
                    } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        getCaptcha();
                    } else {//处理失败 或 无数据
                        String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
                        if (messageOut != null && !messageOut.equals("")) {
                            alertMyDialog(messageOut);
                        }
                    }
                }
            } else if (action == CHECK_REPORT_DETAIL) {//查看报告详情
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        JSONObject object = JsonUtil.getJsonObj(jsonObj, "data");
                        JSONArray val = JsonUtil.convertJsonArry(object, "list");
                        // The detail comes in two parts: data.list, whose first entry becomes the
                        // cached record, and data.scheme, whose repId, times and hisLabTestID are
                        // copied onto that record along with data.specimen.
                        JSONObject repSchemeObject = JsonUtil.getJsonObj(object, "scheme");//scheme节点的内容
                        JSONObject jsonObject;
                        if (val != null && val.length() > 0) {
                            try {
                                jsonObject = val.getJSONObject(0);
                                String repId = JsonUtil.getStr(repSchemeObject, "repId");
                                String regTime = JsonUtil.getStr(repSchemeObject, "regTime");
                                String repTime = JsonUtil.getStr(repSchemeObject, "repTime");
                                String hisLabTestID = JsonUtil.getStr(repSchemeObject, "hisLabTestID");
                                String repName = JsonUtil.getStr(jsonObject, "repName");
                                String specimen = JsonUtil.getStr(object, "specimen");
                                JSONObject retObj = JsonUtil.convertJsonObj(val, 0);
                                try {
                                    // A missing or empty repId, or the literal text "null", is
                                    // stored as "未知", so the record has a displayable repId
                                    // whenever this path runs.
                                    if (repId != null && StringUtil.isNotEmpty(repId) && !repId.equals("null")) {//检验报告序号
                                        retObj.put("repId", repId);
                                    } else {
                                        retObj.put("repId", "未知");
                                    }
                                    retObj.put("regTime", regTime);//采集时间
                                    retObj.put("repTime", repTime);//报告时间
                                    // For example, an entry with no repName and an intent extra
                                    // "Blood routine" stores "Blood routine".
                                    retObj.put("repName", TextUtils.isEmpty(repName) ? currentRepName : repName);// 报告名称
                                    retObj.put("specimen", specimen);//标本类型
                                    retObj.put("hisLabTestID", hisLabTestID);//医技申请单号
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Caching first and then reading back through getDataFromLocal
                                // lets both entry paths fill the view from the same record.
                                RamDataGrobal.initReportInfo(retObj, "reportInfo");
                                setData2View(getDataFromLocal());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                RamDataGrobal.initReportInfo(new JSONObject(), "reportInfo");
                            }
                        } else {
                            // An empty list, like a malformed first entry, replaces the cache with
                            // an empty object so a later local view cannot show an earlier report;
                            // the current labels are left as they are.
                            RamDataGrobal.initReportInfo(new JSONObject(), "reportInfo");
                        }
                    } else {
                        if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                            getCaptcha();
                        } else {
                            alertMyDialog("暂无详情数据！");
                        }
                    }
                }
                // The detail dialog is dismissed before queryDisclaimer shows its own. The early
                // return then keeps the shared dismiss below from closing that new dialog.
                processObj.dismissDialog();
                queryDisclaimer();
                return;
            }
            // Runs for every reply except the detail one, including replies where jsonObj is null.
            processObj.dismissDialog();
        }
    };
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            // Cancels whichever request is running, detail or disclaimer.
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };

    /**
     * 免责声明
     */
    private void queryDisclaimer() {
        // Without a network a toast is shown and no dialog opens, so nothing waits on a reply.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        try {
            JSONObject paramJSON = new JSONObject();
            // Uses the stored hosId, not the intent's hosId extra. CheckReserveActivity sends this
            // same request with typeFlag "21" instead of "7".
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("typeFlag", "7");
            processObj.showDialog(CheckReportActivity.this, "正在查询中...", cLsner);
            sockMngObj2.startAsyncTask("10040401", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2, DISCLAIMER);
        } catch (JSONException e) {

        }
    }
}
