/*
 * Lists the user's past-history records, lets the user add, delete and edit them, and keeps the
 * list in sync with the server. onResume calls updateUIData, which posts a load request. oLsner
 * fills the shared ArrayList in place, sorts it newest first and tells the adapter to redraw. A
 * long press stores the chosen record in mInfo and asks for confirmation before deleteData sends
 * its id; a successful delete reloads the list. A tap on a record whose source is "个人添加" opens the
 * edit screen with that record's fields.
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
import com.drarodor.cloud2.activity.bean.PastHistroyQueryInfo;
import com.drarodor.cloud2.adapter.PastHistroyQueryAdapter;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//既往史查询
public class PastHistoryActivity extends BaseActivity {

    private ListView mPastHistoryListView;

    private PastHistroyQueryAdapter mPastHistroyQueryAdapter = null;

    /**
     * The same list instance is handed to the adapter in onCreate, so replies must clear and
     * refill it rather than replace it, or the adapter would keep showing the old data.
     */
    private ArrayList<PastHistroyQueryInfo> mPastHistroyQueryInfoArrayList = null;

    /**
     * LOADDATA and DELETEDATA tag the two requests so the single shared listener can tell their
     * replies apart.
     */
    private static final int LOADDATA = 0x1;

    private static final int DELETEDATA = 0x2;

    private TextView tv_nodata;

    /**
     * The record last tapped or long-pressed. deleteData reads its id and turnEditPast reads its
     * fields, so it must be set before either runs.
     */
    PastHistroyQueryInfo mInfo = null;

    private final ProcessDlgAction processObj = new ProcessDlgAction();

    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();

    /**
     * Handles both load and delete replies. A "code" of "0" means success, "501" calls
     * BaseActivity.getCaptcha, and any other code shows the server "message" in a dialog.
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            if (iCode == LOADDATA) {
                // 处理数据
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    // The old rows are cleared only after a successful reply, so a failed load
                    // leaves the previous list on screen.
                    if (mPastHistroyQueryInfoArrayList != null
                            && mPastHistroyQueryInfoArrayList.size() > 0) {
                        mPastHistroyQueryInfoArrayList.clear();
                    }
                    // An absent or empty "data" array leaves the list empty, which then switches
                    // the view to the no-data text.
                    JSONArray array = JsonUtil.convertJsonArry(jsonObj, "data");
                    if (array != null && array.length() > 0) {
                        int len = array.length();
                        for (int i = 0; i < len; i++) {
                            try {
                                JSONObject obj = array.getJSONObject(i);
                                PastHistroyQueryInfo info = new PastHistroyQueryInfo();
                                String id = JsonUtil.getStr(obj, "id");
                                String diagnosesDate = JsonUtil.getStr(obj,
                                        "diagnoseDate");
                                String diseaseCode = JsonUtil.getStr(obj,
                                        "diseaseCode");
                                String diseaseName = JsonUtil.getStr(obj,
                                        "diseaseName");
                                String treatment = JsonUtil.getStr(obj,
                                        "treatment");
                                String recordSource = JsonUtil.getStr(obj,
                                        "recordSource");
                                info.setId(id);
                                info.setDiagnosesDate(diagnosesDate);
                                info.setRecordSource(recordSource);
                                info.setDiseaseCode(diseaseCode);
                                info.setDiseaseName(diseaseName);
                                // An empty treatment is replaced by a placeholder for display;
                                // the edit screen receives an empty description instead.
                                if(StringUtil.isEmpty(treatment)) {
                                    treatment = "暂无描述";
                                }
                                info.setTreatment(treatment);
                                mPastHistroyQueryInfoArrayList.add(info);
                            } catch(Exception e) {
                                // A record that fails to parse stops the loop, so the records
                                // before it are kept and those after it are dropped.
                                e.getStackTrace();
                                break;
                            }
                        }
                    }
                    // Sorting happens only for a non-empty list, and the visibility of the no-data
                    // text and the ListView is switched to match.
                    if (mPastHistroyQueryInfoArrayList != null
                            && mPastHistroyQueryInfoArrayList.size() > 0) {
                        sortList(mPastHistroyQueryInfoArrayList);
                        setViewGoneBySynchronization(tv_nodata);
                        setViewVisiableBySynchronization(mPastHistoryListView);
                    } else {
                        setViewVisiableBySynchronization(tv_nodata);
                        setViewGoneBySynchronization(mPastHistoryListView);
                    }
                    // Because the adapter holds this same list, this redraw is what makes the
                    // cleared, refilled and sorted rows appear.
                    mPastHistroyQueryAdapter.notifyDataSetChanged();
                } else {
                    if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        BaseActivity.getCaptcha();
                    } else {
                        alertMyDialog(JsonUtil.getStr(jsonObj, "message"));
                    }
                }
            }
            if (iCode == DELETEDATA) {
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    alertMyDialog("当前项已经成功删除");
                    // After a successful delete the whole list is fetched again rather than
                    // removing the row locally.
                    updateUIData();
                } else {
                    if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        BaseActivity.getCaptcha();
                    } else {
                        alertMyDialog(JsonUtil.getStr(jsonObj, "message"));
                    }
                }
            }
            // The progress dialog is dismissed for every reply, whatever the request tag or result
            // code.
            processObj.dismissDialog();
        }
    };

    /**
     * Bound to the "是" button of the delete confirmation; it deletes the record stored in mInfo by
     * the long press.
     */
    private final View.OnClickListener dialogButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            deleteData();
        }
    };

    /**
     * Bound to the "否" button; it does nothing, so the record and mInfo stay as they are.
     */
    private final View.OnClickListener cancel = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_past_history);
        setTitle("既往史");
        // The title-bar action is relabelled "添加" and opens AddPastHistoryActivity; the new record
        // appears when onResume reloads on return.
        txt_submit = (TextView) findViewById(R.id.txt_submit);
        txt_submit.setText("添加");
        setViewVisiableBySynchronization(txt_submit);

        tv_nodata = (TextView) findViewById(R.id.tv_nodata);

        mPastHistoryListView = (ListView) findViewById(R.id.past_history_listview);
        mPastHistroyQueryInfoArrayList = new ArrayList<PastHistroyQueryInfo>();
        mPastHistroyQueryAdapter = new PastHistroyQueryAdapter(this,
                mPastHistroyQueryInfoArrayList);
        mPastHistoryListView.setAdapter(mPastHistroyQueryAdapter);

        txt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(PastHistoryActivity.this,
                        AddPastHistoryActivity.class);
                startActivity(it);
            }
        });

        mPastHistoryListView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, int position, long id) {
                        mInfo = mPastHistroyQueryInfoArrayList.get(position);
                        ShowDlgAction.showInfoDialogOfCustom(PastHistoryActivity.this,
                                "提示 ",
                                "是否删除既往史信息?",
                                "否",
                                "是",
                                cancel,
                                dialogButtonClickListener);
                        // Returning true consumes the long press, so the ordinary item click does
                        // not also fire.
                        return true;
                    }

                });

        mPastHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mInfo = mPastHistroyQueryInfoArrayList.get(i);
                // Only records added by the user are editable; taps on records from other sources
                // set mInfo but open nothing.
                if (mInfo.getRecordSource().equals("个人添加")) {
                    turnEditPast();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded every time the screen returns, which picks up records added or
        // edited on other screens.
        updateUIData();
    }

    private void updateUIData() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            // Service code "101505" loads the list for the stored psnId, and the reply arrives in
            // oLsner with the LOADDATA tag.
            sockMngObj.startAsyncTask("101505", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner,
                    LOADDATA);
        } catch (JSONException e) {
            LogUtil.v("获取数据失败" + e.getMessage());
        }
    }

    private void deleteData() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            // The id comes from mInfo, so this request deletes whichever record was last
            // long-pressed.
            paramJSON.put("id", mInfo.getId());
            sockMngObj.startAsyncTask("101508", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner,
                    DELETEDATA);
        } catch (JSONException e) {
            LogUtil.v("获取数据失败" + e.getMessage());
        }
    }

    private void turnEditPast() {
        Intent it = new Intent(this,
                PastHistoryUpdateActivity.class);
        it.putExtra("id", mInfo.id);
        it.putExtra("diseaseName", mInfo.diseaseName);
        it.putExtra("recordTime", mInfo.diagnosesDate);
        // A treatment text that equals the placeholder exactly is also sent as empty.
        it.putExtra("description", "暂无描述".equals(mInfo.treatment) ? "" : mInfo.treatment);
        startActivity(it);
    }

    /**
     * Sorts in place, newest diagnosis date first, with records that have no date placed last;
     * Collections.sort is stable, so ties keep the server order.
     */
    private void sortList(ArrayList<PastHistroyQueryInfo> list) {
        Collections.sort(list, new Comparator<PastHistroyQueryInfo>() {
            @Override
            public int compare(PastHistroyQueryInfo lhs, PastHistroyQueryInfo rhs) {
                // With two dates, an earlier lhs returns 1 and goes after rhs. For example, lhs
                // parsing to 100 and rhs to 200 gives 1, so rhs comes first. An empty lhs against
                // a dated rhs also returns 1.
                if (StringUtil.isNotEmpty(rhs.getDiagnosesDate())) {
                    if (StringUtil.isEmpty(lhs.getDiagnosesDate())) {
                        return 1;
                    }
                    long time = DateAction.getDateTime(lhs.getDiagnosesDate());
                    long timeNext = DateAction.getDateTime(rhs.getDiagnosesDate());
                    if(time < timeNext) {
                        return 1;
                    } else if (time > timeNext) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else {
                    // When rhs has no date, a dated lhs returns -1 and stays ahead, and two
                    // undated records compare equal.
                    return StringUtil.isEmpty(lhs.getDiagnosesDate()) ? 0 : -1;
                }
            }
            }) ;
    }

}
