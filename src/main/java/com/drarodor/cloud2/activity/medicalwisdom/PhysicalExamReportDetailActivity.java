/*
 * Shows one physical-exam report in two tabs: a results fragment and a conclusion/suggestion
 * fragment. A radio group switches between them by adding, showing and hiding the fragments in one
 * container. onCreate reads the report id from the intent, sets up the tabs (checking the first
 * one at once, so an empty results tab appears) and posts the detail query. Each reply reaches
 * oLsner2, which tells the two requests apart by their request code. The detail reply is parsed
 * into detailBean and always chains the disclaimer query, and the disclaimer reply always ends in
 * reSetFragment, which rebuilds the tabs from the finished detailBean and disclaimer.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.PhysicalExamReportBasicDataBean;
import com.drarodor.cloud2.activity.bean.PhysicalExamReportDetailBean;
import com.drarodor.cloud2.activity.bean.PhysicalExamReportDetailItemListBean;
import com.drarodor.cloud2.activity.bean.PhysicalExamReportDetailListBean;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.fragment.PhysicalExamReportResultFragment;
import com.drarodor.cloud2.fragment.PhysicalExamReportSuggestFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的体检报告详情界面
 */
public class PhysicalExamReportDetailActivity extends BaseActivity {

    /**
     * Request codes handed to startAsyncTask and passed back as iCode, so the single reply
     * listener can tell the detail reply from the disclaimer reply; the two values must stay
     * distinct.
     */
    private final static int PHYSICAL_EXAM_REPORT_DETAIL = 1;
    private final static int PHYSICAL_EXAM_REPORT_DISCLAIMER = 2;

    private RadioGroup rg_view;
    private RadioButton rb_physical_exam_result, rb_physical_exam_suggestion;

    private String reportId;
    private List<PhysicalExamReportBasicDataBean> basicDataList = new ArrayList<>();
    /**
     * Replaced by a new empty bean on each successful detail reply before parsing, so values from
     * an earlier reply never carry over into the new one.
     */
    private PhysicalExamReportDetailBean detailBean = new PhysicalExamReportDetailBean();


    private PhysicalExamReportResultFragment resultFragment;
    private PhysicalExamReportSuggestFragment suggestFragment;

    /**
     * Placeholder text kept until a disclaimer reply supplies non-empty content; it is reset to
     * this value at the start of every disclaimer reply.
     */
    private String disclaimer = "暂无";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physical_exam_report);

        setTitle("体检报告");


        // May be null if the extra is missing; org.json's put then drops the reportId key from the
        // request instead of storing null.
        reportId = getIntent().getStringExtra("physicalExamReportId");

        // initView must run before the query so that rg_view exists when reSetFragment later reads
        // its checked button.
        initView();

        queryReportDetail();

    }

    /**
     * 初始化控件
     */
    private void initView() {
        rg_view = (RadioGroup) findViewById(R.id.rg_view);
        rb_physical_exam_result = (RadioButton) findViewById(R.id.rb_physical_exam_result);
        rb_physical_exam_suggestion = (RadioButton) findViewById(R.id.rb_physical_exam_suggestion);

        // For the newly checked tab, this creates its fragment if needed, adds it to the container
        // only once, shows it, and hides the other tab's fragment if that one has been added;
        // fragments are hidden rather than removed, so switching back reuses them.
        rg_view.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();

                switch (checkedId) {
                    case R.id.rb_physical_exam_result:
                        if (null == suggestFragment) {
                            resultFragment = PhysicalExamReportResultFragment.newInstance(detailBean);
                        }

                        if (!resultFragment.isAdded()) {
                            ft.add(R.id.fl_physical_exam_view, resultFragment);
                        }
                        ft.show(resultFragment);
                        if (null != suggestFragment && suggestFragment.isAdded()) {
                            ft.hide(suggestFragment);
                        }
                        break;
                    case R.id.rb_physical_exam_suggestion:
                        if (null == suggestFragment) {
                            // Built from plain strings, so it shows the conclusion, suggestion and
                            // disclaimer as they are at this moment; reSetFragment replaces it
                            // once the replies arrive.
                            suggestFragment = PhysicalExamReportSuggestFragment.newInstance(detailBean.getConclusion(), detailBean.getSuggest(), disclaimer);
                        }

                        if (!suggestFragment.isAdded()) {
                            ft.add(R.id.fl_physical_exam_view, suggestFragment);
                        }
                        ft.show(suggestFragment);

                        if (null != resultFragment && resultFragment.isAdded()) {
                            ft.hide(resultFragment);
                        }
                        break;
                }
                ft.commit();
            }
        });

        // Checking the first button of the group fires the listener above, so a tab fragment is
        // created and shown from the still-empty detailBean before any reply arrives.
        RadioButton b = (RadioButton) rg_view.getChildAt(0);
        b.setChecked(true);
    }

    /**
     * 刷新fragment
     */
    private void reSetFragment() {
        // Removes whichever fragments are attached and builds fresh ones from the current
        // detailBean and disclaimer, but adds only the one for the checked tab; the other is added
        // later by the tab listener when its tab is checked.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        if (null != resultFragment && resultFragment.isAdded()) {
            ft.remove(resultFragment);
        }

        if (null != suggestFragment && suggestFragment.isAdded()) {
            ft.remove(suggestFragment);
        }

        resultFragment = PhysicalExamReportResultFragment.newInstance(detailBean);
        suggestFragment = PhysicalExamReportSuggestFragment.newInstance(detailBean.getConclusion(), detailBean.getSuggest(), disclaimer);

        if (rg_view.getCheckedRadioButtonId() == R.id.rb_physical_exam_result) {
            ft.add(R.id.fl_physical_exam_view, resultFragment);
            ft.show(resultFragment);
        } else {
            ft.add(R.id.fl_physical_exam_view, suggestFragment);
            ft.show(suggestFragment);
        }

        // This runs from a network reply, which can arrive after the activity has saved its state;
        // commitAllowingStateLoss avoids the exception a plain commit throws in that case.
        ft.commitAllowingStateLoss();
    }

    /***
     * 解析返回的json    JSONObject data  JSONObject report
     *
     * @param data
     */
    private void pressReussaltData(JSONObject data) {
        // Fills detailBean in place from data.report: reportId, conclusion and suggest as strings,
        // then the aList, bList and cList sections. If data or report is missing, detailBean stays
        // the empty bean the caller just made. Array entries that are not JSON objects are
        // skipped, so an aList of [object, null, object] yields two list beans.
        if (data != null) {
            JSONObject report = JsonUtil.getJsonObj(data, "report");

            if (report != null) {
                detailBean.setReportId(JsonUtil.getStr(report, "reportId"));
                detailBean.setConclusion(JsonUtil.getStr(report, "conclusion"));
                detailBean.setSuggest(JsonUtil.getStr(report, "suggest"));

                /***** aList 不定长 ****/
                JSONArray aListArray = JsonUtil.convertJsonArry(report, "aList");
                List<PhysicalExamReportDetailListBean> aList = new ArrayList<>();
                if (aListArray != null && aListArray.length() > 0) {
                    for (int i = 0; i < aListArray.length(); i++) {
                        JSONObject aListObject = JsonUtil.convertJsonObj(aListArray, i);
                        if (aListObject != null) {
                            PhysicalExamReportDetailListBean aListBean = new PhysicalExamReportDetailListBean();
                            // List type 0 marks aList entries, which carry a summary and
                            // item/result pairs; bList entries get type 1 and measured items
                            // instead.
                            aListBean.setListType(0);
                            aListBean.setProjectName(JsonUtil.getStr(aListObject, "projectName"));
                            aListBean.setSummary(JsonUtil.getStr(aListObject, "summary"));
                            aListBean.setDoctor(JsonUtil.getStr(aListObject, "doctor"));

                            /****** aList里面itemList 不定长 *****/
                            JSONArray aListItemArray = JsonUtil.convertJsonArry(aListObject, "itemList");
                            List<PhysicalExamReportDetailItemListBean> aItemList = new ArrayList<>();
                            if (aListItemArray != null && aListItemArray.length() > 0) {
                                for (int j = 0; j < aListItemArray.length(); j++) {
                                    JSONObject aListItemObject = JsonUtil.convertJsonObj(aListItemArray, j);
                                    if (aListItemObject != null) {
                                        PhysicalExamReportDetailItemListBean aListItemBean = new PhysicalExamReportDetailItemListBean();
                                        aListItemBean.setItem(JsonUtil.getStr(aListItemObject, "item"));
                                        aListItemBean.setResult(JsonUtil.getStr(aListItemObject, "result"));

                                        aItemList.add(aListItemBean);
                                    }
                                }
                            }
                            // Set even when itemList is missing, so every aList bean carries a
                            // list, possibly empty.
                            aListBean.setItemList(aItemList);

                            aList.add(aListBean);
                        }
                    }
                }
                // Set even when aList is absent, leaving an empty list rather than none.
                detailBean.setaList(aList);

                /******bList 不定长*****/
                JSONArray bListArray = JsonUtil.convertJsonArry(report, "bList");
                List<PhysicalExamReportDetailListBean> bList = new ArrayList<>();
                if (bListArray != null && bListArray.length() > 0) {
                    for (int i = 0; i < bListArray.length(); i++) {
                        JSONObject bListObject = JsonUtil.convertJsonObj(bListArray, i);
                        if (bListObject != null) {
                            PhysicalExamReportDetailListBean bListBean = new PhysicalExamReportDetailListBean();
                            bListBean.setListType(1);
                            bListBean.setProjectName(JsonUtil.getStr(bListObject, "projectName"));
                            bListBean.setDoctor(JsonUtil.getStr(bListObject, "doctor"));

                            /******bList下面 的list字段不定长 *****/
                            JSONArray bListItemArray = JsonUtil.convertJsonArry(bListObject, "list");
                            List<PhysicalExamReportDetailItemListBean> bItemList = new ArrayList<>();
                            if (bListItemArray != null && bListItemArray.length() > 0) {
                                for (int j = 0; j < bListItemArray.length(); j++) {
                                    JSONObject bListItemObject = JsonUtil.convertJsonObj(bListItemArray, j);
                                    if (bListItemObject != null) {
                                        PhysicalExamReportDetailItemListBean bListItemBean = new PhysicalExamReportDetailItemListBean();
                                        bListItemBean.setItemName(JsonUtil.getStr(bListItemObject, "itemName"));
                                        bListItemBean.setItemVal(JsonUtil.getStr(bListItemObject, "itemVal"));
                                        bListItemBean.setNormalVal(JsonUtil.getStr(bListItemObject, "normalVal"));
                                        bListItemBean.setItemUnits(JsonUtil.getStr(bListItemObject, "itemUnits"));
                                        bListItemBean.setFlag(JsonUtil.getStr(bListItemObject, "flag"));
                                        bItemList.add(bListItemBean);
                                    }
                                }
                            }
                            bListBean.setItemList(bItemList);

                            bList.add(bListBean);
                        }
                    }
                }
                detailBean.setbList(bList);

                /***cList 基础数据***/
                JSONObject cList = JsonUtil.getJsonObj(report, "cList");
                // Without cList, the basic rows, doctor and summary are not set on the new bean.
                // With it, exactly four rows are built in fixed order (height, weight, systolic
                // and diastolic pressure), each value read by its own key.
                if (cList != null) {
                    List<PhysicalExamReportBasicDataBean> basicDataList = new ArrayList<>();
                    PhysicalExamReportBasicDataBean basicDataBean = new PhysicalExamReportBasicDataBean();
                    basicDataBean.setItemName("身高");
                    basicDataBean.setItemValue(JsonUtil.getStr(cList, "height"));
                    basicDataList.add(basicDataBean);

                    PhysicalExamReportBasicDataBean basicDataBean1 = new PhysicalExamReportBasicDataBean();
                    basicDataBean1.setItemName("体重");
                    basicDataBean1.setItemValue(JsonUtil.getStr(cList, "weight"));
                    basicDataList.add(basicDataBean1);

                    PhysicalExamReportBasicDataBean basicDataBean2 = new PhysicalExamReportBasicDataBean();
                    basicDataBean2.setItemName("收缩压");
                    basicDataBean2.setItemValue(JsonUtil.getStr(cList, "SBP"));
                    basicDataList.add(basicDataBean2);

                    PhysicalExamReportBasicDataBean basicDataBean3 = new PhysicalExamReportBasicDataBean();
                    basicDataBean3.setItemName("舒张压");
                    basicDataBean3.setItemValue(JsonUtil.getStr(cList, "DBP"));
                    basicDataList.add(basicDataBean3);

                    detailBean.setBasicList(basicDataList);
                    detailBean.setBasicDoctor(JsonUtil.getStr(cList, "doctor"));
                    detailBean.setBasicSummary(JsonUtil.getStr(cList, "summary"));
                }
            }
        }
    }

    private final ProcessDlgAction processObj = new ProcessDlgAction();
    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            // Closed first for every reply, so the disclaimer query started after the detail
            // reply keeps its own dialog.
            processObj.dismissDialog();
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);

            // Detail reply: code "0" triggers parsing, "501" calls getCaptcha, and any other code
            // shows messageOut if it is non-empty.
            if (iCode == PHYSICAL_EXAM_REPORT_DETAIL) {
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        detailBean = new PhysicalExamReportDetailBean();

                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        pressReussaltData(data);
                    } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        getCaptcha();
                    } else {
                        String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
                        if (messageOut != null && !messageOut.equals("")) {
                            alertMyDialog(messageOut);
                        }
                    }
                }

                // Runs whatever the detail reply held, even an unreadable one, so a disclaimer
                // reply follows and rebuilds the tabs.
                queryDisclaimer();
            }

            if (iCode == PHYSICAL_EXAM_REPORT_DISCLAIMER) {
                // Reset first so a failed or empty disclaimer reply shows the placeholder rather
                // than an earlier value.
                disclaimer = "暂无";
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data != null) {
                            String content = JsonUtil.getStr(data, "content");
                            if (StringUtil.isNotEmpty(content)) {
                                disclaimer = content;
                            }
                        }
                    } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        getCaptcha();
                    }
                }
                // Runs for every disclaimer reply, success or not, so the tabs end up rebuilt from
                // the latest detailBean.
                reSetFragment();
            }
        }
    };

    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            // Cancels the pending request and closes the shared dialog when the user cancels it.
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };

    /**
     * 查询体检报告详情
     */
    private void queryReportDetail() {
        // Without a network only a toast is shown: no dialog, no disclaimer query, and the tabs
        // keep the empty data from initView.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            toastShort(getString(R.string.no_network));
            return;
        }

        try {
            JSONObject paramJSON = new JSONObject();
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            paramJSON.put("reportId", reportId);

            processObj.showDialog(this, "获取数据中...", cLsner);
            // The reply arrives in oLsner2 with PHYSICAL_EXAM_REPORT_DETAIL as its code; the token
            // is read from global storage, empty if none is stored.
            sockMngObj2.startAsyncTask("102502", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2, PHYSICAL_EXAM_REPORT_DETAIL);
        } catch (JSONException e) {

        }
    }

    /**
     * 查询免责声明
     */
    private void queryDisclaimer() {
        // Called only from the detail reply; without a network it returns before any disclaimer
        // reply can trigger reSetFragment, so the tabs are not rebuilt.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            toastShort(getString(R.string.no_network));
            return;
        }

        try {
            JSONObject paramJSON = new JSONObject();
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            // hosId and psnId come from global storage, not the intent, so the same disclaimer
            // request is sent for every report.
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("typeFlag", "12");

            processObj.showDialog(this, "正在查询中...", cLsner);
            sockMngObj2.startAsyncTask("10040401", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2, PHYSICAL_EXAM_REPORT_DISCLAIMER);
        } catch (JSONException e) {

        }
    }

}
