/*
 * Shows the medical organizations where a user's record can be set up, loaded with one request as
 * soon as the screen is created. The response listener clears and refills a list that the adapter
 * holds by reference, then tells the adapter to redraw. Cancelling the progress dialog cancels the
 * request.
 */
package com.drarodor.cloud2.activity.personalcenter;

import android.os.Bundle;
import android.widget.ListView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.VerifyOrganizationBean;
import com.drarodor.cloud2.adapter.VerifyOrganizationListAdapter;
import com.drarodor.cloud2.common.AsyncTaskManager2;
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

public class UserVerifyOrganizationActivity extends BaseActivity {

    /**
     * The adapter is built on this same list object, so changes made here show up after
     * notifyDataSetChanged.
     */
    private List<VerifyOrganizationBean> organizationList = new ArrayList<>();  // 医疗机构列表

    private ListView lv_verify_organization;    // 建档医疗机构列表
    private VerifyOrganizationListAdapter adapter;  // 医疗机构适配器

    /**
     * Request code passed to startAsyncTask and matched against iCode in oLsner.
     */
    private static final int GET_ORGANIZATION = 0x1; // 获取医疗机构列表

    private final ProcessDlgAction processObj = new ProcessDlgAction();
    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
    /**
     * Replies that do not parse to JSON are dropped after the progress dialog closes. Code "0"
     * rebuilds the list, "501" calls getCaptcha, and any other code shows messageOut.
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            processObj.dismissDialog();
            if (iCode == GET_ORGANIZATION) {// 获取医疗机构列表
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        // Clearing before parsing keeps a repeated load from duplicating entries.
                        // If "data" or "orgList" is missing, the list is left empty and the view
                        // shows no rows.
                        organizationList.clear();
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data != null) {
                            JSONArray array = JsonUtil.convertJsonArry(data, "orgList");
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    // Array entries that do not convert to an object are skipped,
                                    // so the list can end up shorter than the array.
                                    JSONObject object = JsonUtil.convertJsonObj(array, i);
                                    if (object != null) {
                                        VerifyOrganizationBean bean = new VerifyOrganizationBean();
                                        bean.setAddress(JsonUtil.getStr(object, "address"));
                                        bean.setAliasName(JsonUtil.getStr(object, "aliasName"));
                                        bean.setHosCode(JsonUtil.getStr(object, "hosCode"));
                                        bean.setHosId(JsonUtil.getStr(object, "hosId"));
                                        bean.setHosName(JsonUtil.getStr(object, "hosName"));
                                        bean.setOtherContactTel(JsonUtil.getStr(object, "otherContactTel"));
                                        bean.setOtherTel(JsonUtil.getStr(object, "otherTel"));
                                        bean.setTel(JsonUtil.getStr(object, "tel"));
                                        organizationList.add(bean);
                                    }
                                }
                            }
                        }
                        // Runs on every code "0" reply, including empty ones, so the view always
                        // matches the cleared or refilled list.
                        adapter.notifyDataSetChanged();
                    }else if(JsonUtil.getStr(jsonObj,"code").equals("501")){
                        getCaptcha();
                    } else {
                        String message = JsonUtil.getStr(jsonObj, "messageOut");
                        alertMyDialog(message);
                    }
                }
            }
        }
    };

    /**
     * Cancelling the progress dialog cancels the running request, so oLsner is not reached for it.
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

        @Override
        public void onCancelled() {
            sockMngObj.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_verify_organization);
        setTitle("建档医疗机构");
        initView();
        // initView must run first, because the adapter has to exist before a reply calls
        // notifyDataSetChanged.
        getOrganization();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        lv_verify_organization = (ListView) findViewById(R.id.lv_verify_organization);
        adapter = new VerifyOrganizationListAdapter(this, organizationList);
        lv_verify_organization.setAdapter(adapter);
    }

    /**
     * 获取医疗机构列表
     */
    private void getOrganization() {
        // Without a network connection an alert is shown and no request is made, so the list stays
        // empty.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            // The progress dialog opens before the task starts, and oLsner dismisses it when the
            // reply arrives.
            processObj.showDialog(this, "获取数据中...", cLsner);
            sockMngObj.startAsyncTask("100233", paramJSON.toString(), SaveDataGlobal.getString("token", null),
                    oLsner, GET_ORGANIZATION);
        } catch (JSONException e) {

        }
    }
}
