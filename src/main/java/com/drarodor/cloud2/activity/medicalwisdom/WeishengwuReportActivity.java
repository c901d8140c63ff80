/*
 * Displays one lab report. Its number, name and time come from intent extras, and its result rows
 * are fetched from the server and listed in a RecyclerView. Requests are chained on sockMngObj2
 * and answered by a single listener, oLsner2, which routes them by request code. The detail reply
 * fills the list and then always triggers a disclaimer query; any non-empty content from that
 * query is shown as HTML in the hint area. Both requests share one progress dialog, which cLsner
 * can cancel along with the running task.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.GermReportDetailsItem;
import com.drarodor.cloud2.adapter.GermTestReportAdapter;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.utils.FastJsonUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WeishengwuReportActivity extends BaseActivity{
    private RecyclerView recyclerView;
    private TextView report_num_text, report_title_text, report_time_text;
    private TextView tv_hint_content;//检查提示
    private LinearLayout ll_check_hint;//检查提示
    private GermTestReportAdapter germTestReportAdapter;
    /**
     * Backing list handed to the adapter once in initData. notifyData refills it in place instead
     * of replacing it.
     */
    private ArrayList<GermReportDetailsItem> germReportDetailsItems;
    private static final int DISCLAIMER = 1;//免责声明----> 7：微生物
    /**
     * Both codes are echoed to oLsner2 as iCode to route each reply.
     */
    private static final int INSPECT_REPORT_DETAIL = 2;//检查报告详情

    @Override
    public void setTitle(String title) {
        tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        tv_titlebar.setText(title);
        //添加返回按钮的动作侦听
        iv_backtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Activity生命周期中的退出方法
                finish();
            }
        });
    }

    /**
     * 检查报告
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weishengwu_report);
        setTitle("检验报告");
        // Order matters here. Views are bound before initData attaches the adapter to
        // recyclerView, and the adapter exists before getData starts a request whose reply calls
        // notifyData.
        initView();
        initData();
        //获取传入的参数
        getData();
    }

    private void initData() {
        //设置布局管理器
        germReportDetailsItems=new ArrayList<>();
        germTestReportAdapter = new GermTestReportAdapter(germReportDetailsItems, WeishengwuReportActivity.this);
        recyclerView.setLayoutManager(new LinearLayoutManager(WeishengwuReportActivity.this));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(germTestReportAdapter);
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        report_num_text = (TextView) findViewById(R.id.report_num_text);
        report_title_text = (TextView) findViewById(R.id.report_title_text);
        report_time_text = (TextView) findViewById(R.id.report_time_text);
        ll_check_hint = (LinearLayout) findViewById(R.id.ll_check_hint);
        tv_hint_content = (TextView) findViewById(R.id.tv_hint_content);
    }

    private void notifyData(ArrayList<GermReportDetailsItem> tempItems) {
        // Null or empty input clears the rows, so a reply with no items leaves an empty list
        // rather than the previous one.
        if (null != tempItems && tempItems.size() != 0) {
            germReportDetailsItems.clear();
            germReportDetailsItems.addAll(tempItems);
            germTestReportAdapter.notifyDataSetChanged();
        } else {
            germReportDetailsItems.clear();
            germTestReportAdapter.notifyDataSetChanged();
        }
    }

    private void getData() {
        //接收 repId、提供接口用、 hosId;医院ID、 actNumber;就诊卡号、 itemNo
        String repId = getIntent().getStringExtra("repId");
        String hosId = getIntent().getStringExtra("hosId");
        String actNumber = getIntent().getStringExtra("actNumber");
        // Missing actNumber and itemNo are sent as empty strings, and the text views likewise show
        // empty text for absent extras.
        actNumber = TextUtils.isEmpty(actNumber) ? "" : actNumber;
        String itemNo = getIntent().getStringExtra("itemNo");
        // 报告名称、 报告时间
        String repName = getIntent().getStringExtra("repName");
        String repTime = getIntent().getStringExtra("repTime");

        itemNo = TextUtils.isEmpty(itemNo) ? "" : itemNo;
        report_title_text.setText(TextUtils.isEmpty(repName) ? "" : repName);
        report_num_text.setText(TextUtils.isEmpty(repId) ? "" : repId);
        report_time_text.setText(TextUtils.isEmpty(repTime) ? "" : repTime);

        // No request is made unless both repId and hosId are present; otherwise only the header
        // texts are shown and no disclaimer is fetched.
        if (!TextUtils.isEmpty(repId) && !TextUtils.isEmpty(hosId)) {
            getDataFromNet(repId, hosId, actNumber, itemNo);
        }
    }

    private final ProcessDlgAction processObj = new ProcessDlgAction();
    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {

        public void onDataRecv(String jsonStr, int iCode) {
            // Parsed once up front for the code checks. The result may be null for input that
            // cannot be parsed, and the DISCLAIMER branch then does nothing.
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            // For a disclaimer reply, code "0" with a non-empty data.content makes ll_check_hint
            // visible and renders the content as HTML. Code "501" calls getCaptcha, and any other
            // code shows messageOut in a dialog.
            if(iCode == DISCLAIMER){
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObj,"data");
                        if(data != null){
                            String content = JsonUtil.getStr(data, "content");
                            if(StringUtil.isNotEmpty(content)){
                                setViewVisiableBySynchronization(ll_check_hint);
                                tv_hint_content.setText(Html.fromHtml(content));
                            }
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
            }else if(iCode == INSPECT_REPORT_DETAIL){//检查报告
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    // On code "0" the raw string is parsed again with fastjson, so data.list can
                    // be mapped straight to GermReportDetailsItem objects.
                    com.alibaba.fastjson.JSONObject jsonObject= FastJsonUtils.parseJsonObject(jsonStr);
                    com.alibaba.fastjson.JSONObject dataObject= FastJsonUtils.getJsonObject("data",jsonObject);
                    if(dataObject!=null){
                        JSONArray dataJsonArray=FastJsonUtils.getJsonArray("list",dataObject);
                        if(dataJsonArray!=null){
                            ArrayList<GermReportDetailsItem> tempItems=FastJsonUtils.parseArrayObj(dataJsonArray.toJSONString(),GermReportDetailsItem.class);
                            notifyData(tempItems);
                        }
                    }
                }else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                    getCaptcha();
                } else {
                    String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
                    if (messageOut != null && !messageOut.equals("")) {
                        alertMyDialog(messageOut);
                    }
                }
                // The dialog is dismissed here and the disclaimer query starts whatever the detail
                // outcome. The return skips the shared dismiss below, so the dialog that
                // queryDisclaimer has just shown stays up.
                processObj.dismissDialog();
                //查询免责声明
                queryDisclaimer();
                return;
            }
            processObj.dismissDialog();
        }
    };

    // 对话框中取消按钮的回调方法
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

        public void onCancelled() {

            // Cancels whichever of the two chained requests is running at the time.
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };
    /**
     * 根据报告编号以及医院ID获取检验报告详情
     *
     * @param repId 报告单号
     * @param hosId 医院ID
     */
    private void getDataFromNet(String repId, String hosId, String actNumber, String itemNo) {
        try {
            JSONObject paramJSON = new JSONObject();
            // The request body combines the stored device id, name and sysCode with the report
            // identifiers passed in from getData.
            paramJSON.put("appImei", SaveDataGlobal.getString("deviceId", null));
            paramJSON.put("actNumber", actNumber);
            paramJSON.put("patName", SaveDataGlobal.getString("name", ""));
            paramJSON.put("hosId", hosId);
            paramJSON.put("repId", repId);
            paramJSON.put("itemNo", itemNo);
            paramJSON.put("sysCode",SaveDataGlobal.getString("sysCode",""));
            processObj.showDialog(WeishengwuReportActivity.this, "正在查询中...", cLsner);
            // The reply arrives in oLsner2 tagged INSPECT_REPORT_DETAIL.
            sockMngObj2.startAsyncTask("10100401", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner2,INSPECT_REPORT_DETAIL);
        } catch (JSONException e) {
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Finishes only for request code 18 with result code 7; any other result is ignored.
        if (requestCode == 18 && resultCode == 7) {
            finish();
        }
    }

    private void queryDisclaimer(){
        // With no network a toast is shown and the hint area stays hidden; by this point the
        // caller has already dismissed the progress dialog.
        if (!NetworkUtil.checkNetworkAvailable(WeishengwuReportActivity.this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        try {
            JSONObject paramJSON = new JSONObject();

            // Uses the stored hosId and psnId, not the hosId from the intent, and typeFlag is
            // fixed. The reply reaches oLsner2 tagged DISCLAIMER.
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId",""));
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId",""));
            paramJSON.put("typeFlag", "7");
            processObj.showDialog(WeishengwuReportActivity.this, "正在查询中...", cLsner);
            sockMngObj2.startAsyncTask("10040401", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner2,DISCLAIMER);

        } catch (JSONException e) {
        }

    }
}
