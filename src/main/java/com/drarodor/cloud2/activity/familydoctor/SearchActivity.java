/*
 * Shows a search box and lists the family-doctor groups whose team name matches the typed text.
 * Each edit drops the pending query and, for non-blank text, posts a new one through sockMngObj
 * with sysCode, psnId and the text, authorised by the stored token. The reply comes back to oLsner
 * tagged queryGroup: code "0" fills the list, "501" calls getCaptcha, and any other code shows
 * messageOut in a dialog. Tapping a result opens GroupInfoActivity with that GroupBean and closes
 * this screen, as does the cancel text.
 */
package com.drarodor.cloud2.activity.familydoctor;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.familydoctor.bean.GroupBean;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

    /**
     * Request tag passed to startAsyncTask and matched in oLsner's switch, so the reply is routed
     * to the group-search branch.
     */
    private static final int queryGroup = 1;

    private TextView cancel_text, noData;

    private EditText search_input;

    private ListView list;

    /**
     * Backing list shared with groupAdapter; it is created once in initData and later changed in
     * place (clear/addAll), so the adapter always reads the same instance.
     */
    private ArrayList<GroupBean> groupBeanArrayList;

    private GroupAdapter groupAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_search_group);
        // initView must run first: initData binds the adapter to list, and addListener attaches
        // listeners to the views it finds.
        initView();
        initData();
        addListener();
    }


    private void initView() {
        cancel_text = (TextView) findViewById(R.id.cancel_text);
        list = (ListView) findViewById(R.id.list);
        search_input = (EditText) findViewById(R.id.search_input);
        noData = (TextView) findViewById(R.id.tv_nodata);
    }

    /**
     * The placeholder and the list are always toggled opposite each other.
     */
    private void showNoData() {
        noData.setVisibility(View.VISIBLE);
        list.setVisibility(View.GONE);
    }

    private void showData() {
        noData.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
    }

    private void initData() {
        groupBeanArrayList = new ArrayList<>();
        groupAdapter = new GroupAdapter(this, groupBeanArrayList);
        list.setAdapter(groupAdapter);
    }


    private void addListener() {
        cancel_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        search_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Fires after every edit, so each keystroke starts a new search; typing "ab" sends
            // "a", then cancels it and sends "ab".
            @Override
            public void afterTextChanged(Editable s) {
                String key = search_input.getText().toString().trim();
                searchGroup(key);
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes groupBeanArrayList directly, because that list is the adapter's
                // backing data.
                if (groupBeanArrayList != null && groupBeanArrayList.size() != 0) {
                    GroupBean groupBean = groupBeanArrayList.get(position);
                    Intent intent = new Intent(SearchActivity.this, GroupInfoActivity.class);
                    intent.putExtra("groupInfo", groupBean);
                    startActivity(intent);
                    // Closing the search screen means Back from the group info returns to the
                    // screen that opened the search.
                    finish();
                }
            }
        });
    }

    private void searchGroup(String key) {
        // The search for the previous text is dropped, so only the reply for the text now in the
        // field is shown. A new search would replace it too, but an emptied field starts none.
        sockMngObj.cancelAsyncTask();
        // Text that is empty after trimming hides both the list and the placeholder and sends
        // nothing; previous results stay in groupBeanArrayList, but they are not shown.
        if (TextUtils.isEmpty(key)) {
            noData.setVisibility(View.GONE);
            list.setVisibility(View.GONE);
            return;
        }

        // When offline, only a toast appears and the views keep their current state.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }

         JSONObject paramJSON = new JSONObject();
            try {
                paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
                paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
                paramJSON.put("teamName", key);
                // The trimmed text goes out as teamName; if no token is stored, an empty string is
                // sent.
                sockMngObj.startAsyncTask("120318",
                        paramJSON.toString(),
                        SaveDataGlobal.getString("token", ""),
                        oLsner,
                        queryGroup);
            } catch (JSONException e) {
                LogUtil.v("获取数据失败" + e.getMessage());
            }
    }

    /**
     * A null or empty result shows the placeholder without clearing the old items, which remain in
     * the backing list while it is hidden.
     */
    private void notifyGroupData(ArrayList<GroupBean> tempList) {
        if (tempList != null && tempList.size() != 0) {
            showData();
            groupBeanArrayList.clear();
            groupBeanArrayList.addAll(tempList);
            groupAdapter.notifyDataSetChanged();
        } else {
            showNoData();
        }
    }


    private final ProcessDlgAction processObj = new ProcessDlgAction();
    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();

    private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {

        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            // The whole reply is parsed once; iCode tells which request it answers.
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            switch (iCode) {
                case queryGroup:
                    // Comparing as "0".equals(...) keeps this test false when no code could be
                    // read.
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        JSONArray dataArray = JsonUtil.convertJsonArry(jsonObj, "data");
                        if (dataArray != null) {
                            // fastjson turns the data array's text into GroupBean objects for the
                            // adapter.
                            ArrayList<GroupBean> tempList = (ArrayList<GroupBean>) JSON.parseArray(dataArray.toString(), GroupBean.class);
                            notifyGroupData(tempList);
                        } else {
                            showNoData();
                        }
                    } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        getCaptcha();
                    } else {
                        alertMyDialog(JsonUtil.getStr(jsonObj, "messageOut"));
                    }
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * If the progress dialog is cancelled, the request on sockMngObj2 is cancelled and the dialog
     * is dismissed.
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

        @Override
        public void onCancelled() {
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };

}
