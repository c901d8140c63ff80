/*
 * Shows the doctors of the department chosen earlier, taking the department id, name and hospital
 * id from SaveDataGlobal. On each resume it looks for a doctor list stored in RamDataGrobal under
 * a key built from the hospital and department ids; if none is stored and the network is up, it
 * fetches the list with request "100503". A successful non-empty reply is stored under that key
 * and the list is redrawn. An empty reply or a failure shows the no-data text.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.adapter.SpecialDoctorIntroduceAdapter;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.AsyncThreadGetImage;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectSpecialDoctorActivity extends BaseActivity {
    private ListView specialListView = null;
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
    private SpecialDoctorIntroduceAdapter specialDoctorAdapter = null;// 专家介绍适配器
    private final int QUERY_DOCTOR_LIST = 1;// 查询科室医生列表TAG
    private TextView tv_nodata;
    /**
     * Built once, when the activity object is created, so it holds the department stored at that
     * moment. hosId "12" and deptid "34" give "introduceh12d34.dat", and a missing value becomes
     * the text "null" in the key.
     */
    private final String custom = "introduceh" + SaveDataGlobal.getString("hosId", null) + "d" + SaveDataGlobal.getString("deptid", null) + ".dat";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_special_doctor);
        AsyncThreadGetImage.set(this);
        initView();
        // 设置titlebar文本
        setTitle(SaveDataGlobal.getString("departName", ""));
        specialListView.setAdapter(specialDoctorAdapter);
    }

    private void initView() {

        specialDoctorAdapter = new SpecialDoctorIntroduceAdapter(this);
        specialListView = (ListView) findViewById(R.id.list2);

        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        tv_nodata.setVisibility(View.GONE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A missing department only raises a dialog; the method still goes on to the lookup and
        // the request.
        if (SaveDataGlobal.getString(
                "deptid", null) == null) {
            alertMyDialog("您还没有选择科室");
        }
        JSONArray jsonArray = JsonUtil.convertJsonArry(
                RamDataGrobal.getDoctorListInfo(custom),
                "docList");
        // A stored list for this key means no request is made. Each resume without a stored list
        // queries the server again.
        if (jsonArray != null) {
            specialDoctorAdapter.notifyDataSetChanged();
            tv_nodata.setVisibility(View.GONE);
        } else {
            if (!NetworkUtil
                    .checkNetworkAvailable(SelectSpecialDoctorActivity.this)) {
                SelectSpecialDoctorActivity.this
                        .showToast(getString(R.string.no_network));
                return;
            }
            queryDoctorList();
        }
    }

    private void queryDoctorList() {
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("hosId",
                    SaveDataGlobal.getString("hosId", null));
            paramJSON.put("deptId",
                    SaveDataGlobal.getString("deptid", null));
            // The dialog's cancel listener cLsner also cancels this request.
            processObj.showDialog(this, "正在查询医生列表中...", cLsner);
            sockMngObj2.startAsyncTask("100503",
                    paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2, QUERY_DOCTOR_LIST);
        } catch (JSONException e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelToast();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1 from a screen opened from here closes this one too. No result is set, so the
        // caller does not receive 1 through this path.
        if (resultCode == 1) {
            finish();
        }
    }

    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };

    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {

        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            if (iCode == QUERY_DOCTOR_LIST) {
                // The dialog closes before the reply is parsed, so it goes away whatever the
                // outcome of this request.
                processObj.dismissDialog();
                JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);

                // 请求成功
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");

                        if (data != null) {
                            JSONArray docList = JsonUtil.convertJsonArry(data, "docList");
                            // Only a non-empty docList is stored. An empty one is not kept, so the
                            // next resume asks the server again.
                            if (docList != null && docList.length() > 0) {
                                RamDataGrobal.initDoctorListInfo(data, custom);
                                // Attaching the adapter again undoes an earlier setAdapter(null)
                                // left by an empty reply.
                                specialListView.setAdapter(specialDoctorAdapter);
                                specialDoctorAdapter.notifyDataSetChanged();
                                tv_nodata.setVisibility(View.GONE);
                            } else {
                                specialListView.setAdapter(null);
                                tv_nodata.setVisibility(View.VISIBLE);
                            }
                        } else {
                            specialListView.setAdapter(null);
                            tv_nodata.setVisibility(View.VISIBLE);
                        }
                    } else if (JsonUtil.getStr(jsonObj, "code")
                            .equals("501")) {
                        getCaptcha();
                    }
                    // 请求失败
                    else {
                        String message = JsonUtil.getStr(jsonObj, "messageOut");

                        if (!TextUtils.isEmpty(message)) {
                            alertMyDialog(message);
                        }
                        tv_nodata.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };
}
