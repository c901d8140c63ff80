/*
 * Lists the user's chronic disease history records fetched from the server, with an add button,
 * tap-to-edit and long-press-to-delete. onResume reloads through request 101509 on every resume,
 * including the first, so records added or edited in other screens appear on return; a delete goes
 * through request 101512 and reloads on success. Both requests share the reply listener oLsner,
 * told apart by the LOADDATA and DELETEDATA tags. mInfo holds the row last tapped or long-pressed
 * and is read later by turnEditPast and deleteData, so it must be set before either runs. The list
 * is rebuilt in place and sorted newest first before the adapter is notified.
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
import com.drarodor.cloud2.activity.bean.SlowHistoryQueryInfo;
import com.drarodor.cloud2.adapter.SlowHistroyQueryAdapter;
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

/**
 * 慢病史列表
 */


public class SlowHistoryActivity extends BaseActivity {
    private ListView mSlowHistoryListView;
    /**
     * Backing list shared with the adapter; it is only cleared and refilled, never reassigned
     * after initView, so the adapter keeps seeing the same object.
     */
    private ArrayList<SlowHistoryQueryInfo> mSlowHistroyQueryInfoArrayList;
    private SlowHistroyQueryAdapter mSlowHistroyQueryAdapter;
    /**
     * Row chosen by the last tap or long press; deleteData and turnEditPast read their id and
     * fields from it.
     */
    private SlowHistoryQueryInfo mInfo;
    /**
     * Tags passed with each request and returned as iCode, so oLsner can route load and delete
     * replies.
     */
    private static final int LOADDATA = 1;
    private static final int DELETEDATA = 2;
    private TextView tv_nodata;
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slow_history);
        initView();

    }

    private void initView() {
        txt_submit = (TextView) findViewById(R.id.txt_submit);
        setViewVisiableBySynchronization(txt_submit);
        txt_submit.setText("添加");
        setTitle("慢病史");
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        mSlowHistoryListView = (ListView) findViewById(R.id.slow_history_listview);
        // Created before the adapter, which is handed this same list.
        mSlowHistroyQueryInfoArrayList = new ArrayList<>();
        mSlowHistroyQueryAdapter = new SlowHistroyQueryAdapter(this,
                mSlowHistroyQueryInfoArrayList);
        mSlowHistoryListView.setAdapter(mSlowHistroyQueryAdapter);

        //添加
        txt_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent it = new Intent(SlowHistoryActivity.this, AddSlowHistoryActivity.class);
                startActivity(it);

            }
        });

        mSlowHistoryListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                                // Remembers the row and asks for confirmation; only the 是 button
                                // runs deleteData. Returning true consumes the long press so the
                                // plain item click does not fire as well.
                                mInfo = mSlowHistroyQueryInfoArrayList.get(position);
                                ShowDlgAction.showInfoDialogOfCustom(SlowHistoryActivity.this, "提示 ", "是否删除慢病史信息?", "否", "是", cancel, dialogButtonClickListener);
                                return true;
                            }
                        }
        );
        mSlowHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mInfo = mSlowHistroyQueryInfoArrayList.get(position);
                // Only rows whose recordSource is 个人添加 open the editor; taps on other rows do
                // nothing.
                if (mInfo.getRecordSource().equals("个人添加")) {
                    turnEditPast();
                }

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, not only in onCreate, refreshes the list after returning from the add or
        // edit screens.
        updateUIData();
    }

    private void updateUIData() {
        // Without a network only a toast is shown and the list keeps its current rows.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            sockMngObj.startAsyncTask("101509", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner, LOADDATA);
        } catch (JSONException ex) {
            LogUtil.v("获取数据失败" + ex.getMessage());
        }

    }

    private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            //Json转对象
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            if (iCode == LOADDATA) {
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    // Cleared before refilling so a reload replaces the rows instead of appending
                    // duplicates.
                    if (mSlowHistroyQueryInfoArrayList != null && mSlowHistroyQueryInfoArrayList.size() > 0) {
                        mSlowHistroyQueryInfoArrayList.clear();
                    }
                    JSONArray array = JsonUtil.convertJsonArry(jsonObj, "data");
                    // A missing or empty data array leaves the list empty, which later shows the
                    // no-data text.
                    if (array != null && array.length() > 0) {
                        SlowHistoryQueryInfo info;
                        String id, recordTime, diseaseCode, diseaseName, description, recordSource;
                        int len = array.length();

                        // An exception on any element ends the loop; rows added before it stay in
                        // the list and the rest are dropped.
                        try {
                            for (int i = 0; i < len; ++i) {
                                JSONObject tmpObj = array.getJSONObject(i);

                                info = new SlowHistoryQueryInfo();

                                id = JsonUtil.getStr(tmpObj, "id");
                                recordTime = JsonUtil.getStr(tmpObj, "diagnoseDate");
                                diseaseCode = JsonUtil.getStr(tmpObj, "diseaseCode");
                                diseaseName = JsonUtil.getStr(tmpObj, "diseaseName");
                                description = JsonUtil.getStr(tmpObj, "description");
                                recordSource = JsonUtil.getStr(tmpObj, "recordSource");

                                info.setId(id);
                                info.setDiseaseCode(diseaseCode);
                                info.setDiseaseName(diseaseName);
                                // An empty description becomes 暂无描述 for display; turnEditPast
                                // passes an empty description to the editor instead.
                                if (StringUtil.isEmpty(description)) {
                                    description = "暂无描述";
                                }
                                info.setDescription(description);
                                info.setRecordSource(recordSource);
                                info.setRecordTime(recordTime);

                                mSlowHistroyQueryInfoArrayList.add(info);
                            }
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                    // Sorting happens before notifyDataSetChanged so the adapter draws the rows
                    // already in order.
                    if (mSlowHistroyQueryInfoArrayList != null && mSlowHistroyQueryInfoArrayList.size() > 0) {
                        sortList(mSlowHistroyQueryInfoArrayList);

                        setViewGoneBySynchronization(tv_nodata);
                        setViewVisiableBySynchronization(mSlowHistoryListView);
                    } else {
                        setViewVisiableBySynchronization(tv_nodata);
                        setViewGoneBySynchronization(mSlowHistoryListView);
                    }
                    // Runs for both the filled and the empty case, so an emptied list is also
                    // redrawn.
                    mSlowHistroyQueryAdapter.notifyDataSetChanged();
                } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                    getCaptcha();
                } else {
                    // Any code other than "0" or "501" shows the server's message field.
                    alertMyDialog(JsonUtil.getStr(jsonObj, "message"));

                }
            }
            if (iCode == DELETEDATA) {
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    // A successful delete reloads the list from the server instead of removing the
                    // row locally.
                    alertMyDialog("当前项已经成功删除");
                    updateUIData();

                } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                    getCaptcha();
                } else {
                    alertMyDialog(JsonUtil.getStr(jsonObj, "message"));
                }
            }
            // Dismissed after every reply, whichever tag or code it carries.
            processObj.dismissDialog();

        }
    };


    private void turnEditPast() {
        Intent it = new Intent(this, EditSlowHistoryActivity.class);
        // The row's id is passed as diseaseID and its recordTime under diagnoseDate, the key it
        // was read from.
        it.putExtra("diseaseID", mInfo.getId());
        it.putExtra("diagnoseDate", mInfo.getRecordTime());
        it.putExtra("diseaseCode", mInfo.getDiseaseCode());
        it.putExtra("diseaseName", mInfo.getDiseaseName());
        it.putExtra("description", "暂无描述".equals(mInfo.getDescription()) ? "" : mInfo.getDescription());
        startActivity(it);
    }

    private void deleteData() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            // Deletes by the id of mInfo, the row last long-pressed and confirmed.
            paramJSON.put("id", mInfo.getId());
            sockMngObj.startAsyncTask("101512", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner, DELETEDATA);
        } catch (JSONException ex) {
            LogUtil.v("获取数据失败" + ex.getMessage());
        }

    }

    //dialog取消
    private final View.OnClickListener cancel = new View.OnClickListener() {
        // Does nothing, so choosing 否 keeps the record.
        @Override
        public void onClick(View v) {

        }
    };

    //dialog确定
    private final View.OnClickListener dialogButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Runs the delete for mInfo, which the long press set just before showing the dialog.
            deleteData();
        }
    };

    //排序
    private void sortList(ArrayList<SlowHistoryQueryInfo> list) {
        // Newest diagnoseDate first. Rows with an empty time go after rows with a time.
        // Equal times, or two empty times, compare as 0.
        Collections.sort(list, new Comparator<SlowHistoryQueryInfo>() {
            @Override
            public int compare(SlowHistoryQueryInfo lhs, SlowHistoryQueryInfo rhs) {
                if (StringUtil.isNotEmpty(rhs.getRecordTime())) {
                    if (StringUtil.isEmpty(lhs.getRecordTime())) {
                        return 1;
                    }
                    // Both times are parsed to longs by DateAction.getDateTime; when lhs parses
                    // smaller than rhs the result is 1, so the earlier record sorts after the
                    // later one.
                    long time = DateAction.getDateTime(lhs.getRecordTime());
                    long timeNext = DateAction.getDateTime(rhs.getRecordTime());

                    if (time < timeNext) {
                        return 1;
                    } else if (time > timeNext) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else {
                    return StringUtil.isEmpty(lhs.getRecordTime()) ? 0 : -1;
                }
            }
        });
    }

}
