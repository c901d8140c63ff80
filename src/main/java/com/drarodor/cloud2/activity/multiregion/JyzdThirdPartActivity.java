/*
 * Shows the third-party platforms for the hospital saved under "hosId", and opens the WeChat URL
 * of a tapped entry in JyzdHosWebActivity. onCreate sets the title from the saved "hosAliasName".
 * It then builds the adapter over the shared thirdPartList and sends request 300108. The reply
 * arrives in oLsner2, which refills that same list, notifies the adapter and installs the
 * item-click handler. The progress dialog is shown just before the request and closed at the end
 * of the callback, or by cLsner if the user cancels, which also cancels the pending task on
 * sockMngObj2.
 */
package com.drarodor.cloud2.activity.multiregion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.ThirdPartBean;
import com.drarodor.cloud2.activity.medicalwisdom.JyzdHosWebActivity;
import com.drarodor.cloud2.adapter.ThirdPartAdapter;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 三方平台列表
 */
public class JyzdThirdPartActivity extends BaseActivity {

    private ListView lv_third_part;
    private ThirdPartAdapter adapter;
    /**
     * The adapter is built over this list, so replies clear and refill this same instance and then
     * notify the adapter, instead of assigning a new list.
     */
    private List<ThirdPartBean> thirdPartList = new ArrayList<>();
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    private String title;
    /**
     * Sent with request 300108 and compared in oLsner2 so the reply to that request can be picked
     * out.
     */
    private static final int GET_THIRD_PART_LIST = 1;



    /**
     * 请求结果回调类
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String result, int what) {
            // 对返回值的处理
            JSONObject jsonObj = JsonUtil.convertJsonObj(result);
            // A reply with any other request code is ignored, but the dialog is still dismissed at
            // the end.
            if (what == GET_THIRD_PART_LIST) {
                if (jsonObj != null) {
                    // Code "0" means success, "501" triggers the re-login flow, and any other code
                    // shows the server's messageOut text.
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        // 数据层信息
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        // The list is cleared only on success, so a failed reply keeps the
                        // previous rows. A successful reply without "data" empties the list.
                        thirdPartList.clear();
                        if (data != null) {
                            JSONArray array = JsonUtil.convertJsonArry(data, "thirdPartyList");
                            if (array != null && array.length() > 0) {
                                for(int i=0; i<array.length(); i++) {
                                    JSONObject jsonObject = JsonUtil.convertJsonObj(array, i);
                                    // Array entries that are not objects are skipped, so list
                                    // positions follow the parsed beans rather than the raw array
                                    // indexes.
                                    if (jsonObject != null) {
                                        ThirdPartBean bean = new ThirdPartBean();
                                        bean.setId(JsonUtil.getStr(jsonObject, "id"));
                                        bean.setName(JsonUtil.getStr(jsonObject, "name"));
                                        bean.setAliasName(JsonUtil.getStr(jsonObject, "aliasName"));
                                        bean.setTpPhoto(JsonUtil.getStr(jsonObject, "tpPhoto"));
                                        bean.setRemarks(JsonUtil.getStr(jsonObject, "remarks"));
                                        bean.setTpWechatUrl(JsonUtil.getStr(jsonObject, "tpWechatUrl"));
                                        bean.setHosId(JsonUtil.getStr(jsonObject, "hosId"));
                                        thirdPartList.add(bean);
                                    }
                                }
                            }
                        }

                        adapter.notifyDataSetChanged();

                        // Installed again on each successful reply, replacing the previous
                        // handler. It reads thirdPartList at tap time, so a position always
                        // indexes the current contents.
                        lv_third_part.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                ThirdPartBean bean = thirdPartList.get(position);
                                // 跳到H5 跳转到微信公众号
                                Intent intent = new Intent(JyzdThirdPartActivity.this, JyzdHosWebActivity.class);
                                // The platform's alias becomes the page title and its WeChat URL
                                // the page to load.
                                intent.putExtra("link_title", bean.getAliasName());
                                intent.putExtra("link_url", bean.getTpWechatUrl());
                                startActivity(intent);
                            }
                        });

                    } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        // 如果存在有效的重新登陆，通知客户端重新登陆
                        BaseActivity.getCaptcha();
                    } else {
                        // 错误弹窗提示
                        String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
                        // An empty or missing message shows no dialog, so the failure is silent.
                        if (messageOut != null && !messageOut.equals("")) {
                            alertMyDialog(messageOut);
                        }
                    }
                }
            }
            // Runs for every reply, including errors and unknown codes, so the dialog always
            // closes.
            processObj.dismissDialog();
        }
    };

    /**
     * 数据加载框回调类
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            // 当结束操作
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jyzd_third_part);
        // The title is replaced only when the saved alias is non-empty. Otherwise the default
        // title stays.
        title = SaveDataGlobal.getString("hosAliasName","");
        if (StringUtil.isNotEmpty(title)) {
            setTitle(title);
        }
        // Must run before the request, because the callback uses the adapter and the list view set
        // up here.
        initView();

        getThirdPartList();
    }

    private void initView() {
        lv_third_part = (ListView) findViewById(R.id.lv_third_part);

        adapter = new ThirdPartAdapter(this, thirdPartList);
        lv_third_part.setAdapter(adapter);
    }


    /**
     * 300108 获取三方平台列表
     */
    private void getThirdPartList() {
        // When offline, only a toast appears and no dialog is shown, so the list stays empty.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        try {
            // 获取数据
            JSONObject paramJSON = new JSONObject();
            // If no hosId is saved, an empty string is sent.
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            // 请求发送
            this.processObj.showDialog(this, "获取数据中...", this.cLsner);
            this.sockMngObj2.startAsyncTask("300108", paramJSON.toString(), SaveDataGlobal
                    .getString("token", ""), this.oLsner2, GET_THIRD_PART_LIST);
        } catch (JSONException ex) {

        }

    }
}
