/*
 * Shows the signed-in person's allergy history as a list and lets them add, edit or delete
 * entries. onResume calls updateUIData, which sends request "101501". oLsner then rebuilds
 * mAllergicQueryInfoArrayList, the list the adapter reads, sorts it and switches between the list
 * and the empty-state text. A long press stores the row in mInfo and asks for confirmation;
 * confirming runs deleteData (request "101504"), and a successful delete reloads the list. Tapping
 * a row whose recordSource is "个人添加" opens EditAllergicHistoryActivity with that row's fields. The
 * "添加" button opens AddAllergicHistoryActivity, and returning from either screen reloads through
 * onResume.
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
import com.drarodor.cloud2.activity.bean.AllergicQueryInfo;
import com.drarodor.cloud2.adapter.AllergicHistoryAdapter;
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
 * @description 过敏史的activity
 */

public class AllergicHistoryActivity extends BaseActivity {

    /**
     * The row last tapped or long-pressed; deleteData reads its id and turnEditAllergic reads its
     * fields, so one of those clicks must set it first.
     */
    protected AllergicQueryInfo mInfo;
    /**
     * Request codes passed to startAsyncTask and handed back as iCode, so the one listener can
     * tell a list reply from a delete reply.
     */
    private final static int LOADDATA = 1;
    private final static int DELETEDATA = 2;

    private ListView mAllergicListView;

    private AllergicHistoryAdapter mAllergicHistoryAdapter;

    /**
     * The same instance is given to the adapter in onCreate, so it is only cleared and refilled
     * and never reassigned; a new list would not reach the adapter.
     */
    private ArrayList<AllergicQueryInfo> mAllergicQueryInfoArrayList;

    private final ProcessDlgAction processObj = new ProcessDlgAction();

    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();

    /**
     * Handles the replies to both requests and branches on iCode. A "code" of "0" is success,
     * "501" calls getCaptcha, and any other code shows the server's "messageOut" in a dialog.
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {

        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            JSONObject jsonobj = JsonUtil.convertJsonObj(jsonStr);
            if (iCode == LOADDATA) {
                if ("0".equals(JsonUtil.getStr(jsonobj, "code"))) {

                    // Clearing before the refill makes each reload replace the rows instead of
                    // appending to them; otherwise every onResume would duplicate the list.
                    if (mAllergicQueryInfoArrayList != null && mAllergicQueryInfoArrayList.size() > 0) {
                        mAllergicQueryInfoArrayList.clear();
                    }

                    JSONArray jsonarray = JsonUtil.convertJsonArry(jsonobj, "data");

                    if (jsonarray != null && jsonarray.length() > 0) {
                        int size = jsonarray.length();

                        JSONObject object = null;
                        AllergicQueryInfo allergicQueryInfo = null;

                        // Each array element becomes one AllergicQueryInfo. If reading an element
                        // throws, the loop breaks, so the rows parsed before it are kept and the
                        // rest are skipped.
                        for (int index = 0; index < size; index++) {
                            try {
                                object = jsonarray.getJSONObject(index);
                                allergicQueryInfo = new AllergicQueryInfo();
                                String id = JsonUtil.getStr(object, "id");
                                String allergyDate = JsonUtil.getStr(object, "allergyDate");
                                String anaphylactogenCode = JsonUtil.getStr(object, "anaphylactogenCode");
                                String anaphylactogenName = JsonUtil.getStr(object, "anaphylactogenName");
                                String symptom = JsonUtil.getStr(object, "symptom");
                                String recordSource = JsonUtil.getStr(object, "recordSource");
                                allergicQueryInfo.setId(id);
                                allergicQueryInfo.setRecordSource(recordSource);
                                allergicQueryInfo.setAnaphylactogenCode(anaphylactogenCode);
                                allergicQueryInfo.setAnaphylactogenName(anaphylactogenName);
                                // An empty symptom is stored as placeholder text for display;
                                // the edit screen receives an empty "symptom" extra instead.
                                if (StringUtil.isEmpty(symptom)) {
                                    symptom = "暂无描述";
                                }
                                allergicQueryInfo.setSymptom(symptom);
                                allergicQueryInfo.setAllergyDate(allergyDate);

                                mAllergicQueryInfoArrayList.add(allergicQueryInfo);

                            } catch (Exception e) {
                                e.getStackTrace();
                                break;
                            }
                        }

                    }

                    // Sorting happens before notifyDataSetChanged so the adapter draws the final
                    // order. With no rows, the empty-state text replaces the list, and a
                    // successful reply with an empty "data" array also ends up here.
                    if (mAllergicQueryInfoArrayList != null && mAllergicQueryInfoArrayList.size() > 0) {
                        sortList(mAllergicQueryInfoArrayList);
                        setViewGoneBySynchronization(tv_nodata);
                        setViewVisiableBySynchronization(mAllergicListView);
                    } else {
                        setViewVisiableBySynchronization(tv_nodata);
                        setViewGoneBySynchronization(mAllergicListView);
                    }

                    mAllergicHistoryAdapter.notifyDataSetChanged();
                } else {
                    if (JsonUtil.getStr(jsonobj, "code").equals("501")) {
                        getCaptcha();
                    } else {
                        alertMyDialog(JsonUtil.getStr(jsonobj, "messageOut"));
                    }

                }
            }

            if (iCode == DELETEDATA) {
                // On success the list is fetched again rather than edited locally, so the screen
                // shows what the server now holds.
                if ("0".equals(JsonUtil.getStr(jsonobj, "code"))) {
                    toastShort("当前项已经成功删除");
                    updateUIData();
                } else {
                    if (JsonUtil.getStr(jsonobj, "code").equals("501")) {
                        getCaptcha();
                    } else {
                        alertMyDialog(JsonUtil.getStr(jsonobj, "messageOut"));
                    }

                }
            }
            // Runs for both request codes, on success and on failure.
            processObj.dismissDialog();
        }
    };

    private final View.OnClickListener delete = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ShowDlgAction.showInfoDialogOfCustom(AllergicHistoryActivity.this, "提示 ", "确认删除该既往史信息吗？", "取消", "确定", cancel,
                    dialogButtonClickListener);
        }

    };
    private final View.OnClickListener dialogButtonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            deleteData();
        };
    };

    private final View.OnClickListener cancel = new View.OnClickListener() {
        public void onClick(View v) {

        };
    };


    private TextView tv_nodata;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allergic_history);
        setTitle("过敏史");
        // txt_submit is not declared here; the base layout's top-right text is reused as the add
        // button.
        txt_submit = (TextView) findViewById(R.id.txt_submit);
        txt_submit.setText("添加");
        //设置右上角的文本可见
        setViewVisiableBySynchronization(txt_submit);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        mAllergicListView = (ListView) findViewById(R.id.allergic_listView);
        mAllergicListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the shared list directly, so rows and list entries must stay in
                // the same order, which the sort before notifyDataSetChanged keeps.
                mInfo = mAllergicQueryInfoArrayList.get(position);
                ShowDlgAction.showInfoDialogOfCustom(AllergicHistoryActivity.this, "提示 ", "是否删除过敏史信息?", "否", "是", cancel,
                        dialogButtonClickListener);

                return true;
            }

        });

        mAllergicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mInfo = mAllergicQueryInfoArrayList.get(position);
                // Only entries the person added themselves can be edited; tapping rows from any
                // other source does nothing.
                if (mInfo.getRecordSource().equals("个人添加")) {// 个人添加
                    turnEditAllergic();
                }
            }
        });

        // Created in onCreate so it exists before onResume triggers the first load, which fills
        // this list through oLsner.
        mAllergicQueryInfoArrayList = new ArrayList<AllergicQueryInfo>();
        mAllergicHistoryAdapter = new AllergicHistoryAdapter(this, mAllergicQueryInfoArrayList);

        mAllergicListView.setAdapter(mAllergicHistoryAdapter);

        txt_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent it = new Intent(AllergicHistoryActivity.this, AddAllergicHistoryActivity.class);
                startActivity(it);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume also picks up changes made in the add and edit screens after
        // they close.
        updateUIData();
    }

    /**
     * @description 获取数据
     */
    private void updateUIData() {
        // 判断网络是否正常

        if (!NetworkUtil.checkNetworkAvailable(this)) {

            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();

        try {
            // Every value comes from SaveDataGlobal with an empty-string default, so missing
            // stored values are sent as "" rather than left out.
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("idCard", SaveDataGlobal.getString("idcard", ""));
            paramJSON.put("appImei", SaveDataGlobal.getString("deviceId", ""));

            sockMngObj.startAsyncTask("101501", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner, LOADDATA);

        } catch (JSONException e) {

            LogUtil.v("获取数据失败" + e.getMessage());
        }
    }

    /**
     * @description 删除数据
     */
    private void deleteData() {
        // 判断网络是否正常

        if (!NetworkUtil.checkNetworkAvailable(this)) {

            showToast(getString(R.string.no_network));
            return;
        }

        JSONObject paramJSON = new JSONObject();

        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            // Only the record id identifies what to delete; mInfo is the row chosen by the long
            // press that opened the confirmation dialog.
            paramJSON.put("id", mInfo.getId());

            sockMngObj.startAsyncTask("101504", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner, DELETEDATA);

        } catch (JSONException e) {

            LogUtil.v("获取数据失败" + e.getMessage());
        }
    }

    /**
     * Function:进入编辑个人添加过的过敏史信息
     * 
     */
    private void turnEditAllergic() {
        Intent it = new Intent(AllergicHistoryActivity.this, EditAllergicHistoryActivity.class);
        it.putExtra("anaphylactogenID", mInfo.getId());
        it.putExtra("anaphylactogenCode", mInfo.getAnaphylactogenCode());
        it.putExtra("anaphylactogenName", mInfo.getAnaphylactogenName());
        it.putExtra("recordSource", mInfo.getRecordSource());
        it.putExtra("recordTime", mInfo.getAllergyDate());
        // Turns the display placeholder back into an empty string, so the edit screen never
        // receives the placeholder as real text.
        it.putExtra("symptom", "暂无描述".equals(mInfo.getSymptom()) ? "" : mInfo.getSymptom());
        startActivity(it);

    }

    // 排序
    private void sortList(ArrayList<AllergicQueryInfo> infoList) {
        // Sorts with the newest allergyDate first. Equal dates compare as equal, and records
        // with an empty date go last.
        Collections.sort(infoList, new Comparator<AllergicQueryInfo>() {

            @Override
            public int compare(AllergicQueryInfo lhs, AllergicQueryInfo rhs) {
                // Example: if lhs parses to time 200 and rhs to 100, the result is -1 and lhs
                // comes first. If only lhs has no date, the result is 1 and it goes after rhs. If
                // both are empty, the result is 0.
                if (StringUtil.isEmpty(lhs.getAllergyDate())) {
                    return StringUtil.isEmpty(rhs.getAllergyDate()) ? 0 : 1;
                }
                if (StringUtil.isNotEmpty(rhs.getAllergyDate())) {
                    long time = DateAction.getDateTime(lhs.getAllergyDate());
                    long timeNext = DateAction.getDateTime(rhs.getAllergyDate());
                    if (time < timeNext) {
                        return 1;
                    } else if (time > timeNext) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else {
                    return -1;
                }
            }
        });

    }
}
