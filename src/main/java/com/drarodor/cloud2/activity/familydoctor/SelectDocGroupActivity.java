/*
 * Shows two linked lists: divisions in hospitalList and the doctor groups of the selected division
 * in groupList. On creation, divisions come from the DivisionDataHolder cache or from a server
 * request, and the first division is auto-selected with its groups loaded. Groups are cached per
 * divisionCode in GroupDataHolder, and a cache miss queries the server. currentDivision records
 * which division a pending reply belongs to. Both replies arrive at oLsner, keyed by request tag,
 * while a cancellable progress dialog is shown. Tapping a group opens GroupInfoActivity, and the
 * search bar opens SearchActivity.
 */
package com.drarodor.cloud2.activity.familydoctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.familydoctor.bean.DivisionBean;
import com.drarodor.cloud2.activity.familydoctor.bean.GroupBean;
import com.drarodor.cloud2.activity.familydoctor.bean.GroupDataHolder;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectDocGroupActivity extends BaseActivity {

    private ListView hospitalList, groupList;

    private DivisionAdapter divisionAdapter;

    private GroupAdapter groupAdapter;

    private ArrayList<DivisionBean> divisionBeanArrayList;

    private ArrayList<GroupBean> groupBeanArrayList;

    /**
     * Tags that let oLsner tell the division reply from the group reply.
     */
    private static final int queryDiviSion = 1;

    private static final int queryGroupList = 2;

    /**
     * Set just before a group request is sent, so the reply can be cached under that division
     * code, since the response handler has no other way to know it.
     */
    private String currentDivision;

    private View search_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_select_group);
        setTitle("选择家庭医生签约团队");
        initView();
        initData();
        addListener();
    }

    private void initView() {
        hospitalList = (ListView) findViewById(R.id.hospital_list);
        groupList = (ListView) findViewById(R.id.group_list);
        search_layout = findViewById(R.id.search_layout);
    }

    /**
     * Adapters are bound before any query, so the later notify calls update lists that are already
     * shown.
     */
    private void initData() {
        groupBeanArrayList = new ArrayList<>();
        groupAdapter = new GroupAdapter(this, groupBeanArrayList);
        groupList.setAdapter(groupAdapter);

        divisionBeanArrayList = new ArrayList<>();
        divisionAdapter = new DivisionAdapter(this, divisionBeanArrayList);
        hospitalList.setAdapter(divisionAdapter);

        //查询几个院区
        queryDiviSionList();

    }

    private void addListener() {
        hospitalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single selection: only the tapped row is marked selected and every other row is
                // cleared.
                for (int i = 0; i < divisionBeanArrayList.size(); i++) {
                    if (i == position) {
                        divisionBeanArrayList.get(i).setSelected(true);
                    } else {
                        divisionBeanArrayList.get(i).setSelected(false);
                    }
                }
                divisionAdapter.notifyDataSetChanged();

                DivisionBean divisionBean = divisionBeanArrayList.get(position);
                // Loads the tapped division's groups, from cache when present.
                queryGroupList(divisionBean.getDivisionCode());
            }
        });


        groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position maps straight into groupBeanArrayList, the adapter's data; unlike
                // SearchActivity, this screen stays open underneath.
                if (groupBeanArrayList != null && groupBeanArrayList.size() != 0) {
                    GroupBean groupBean = groupBeanArrayList.get(position);
                    Intent intent = new Intent(SelectDocGroupActivity.this, GroupInfoActivity.class);
                    intent.putExtra("groupInfo", groupBean);
                    startActivity(intent);
                }
            }
        });

        search_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectDocGroupActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });

    }

    private void queryDiviSionList() {
        // Only a non-empty cache counts as a hit; an empty cache falls through to the network.
        if (DivisionDataHolder.getInstance().getDivisionDatas().size() != 0) {
            notifyHospitalData(DivisionDataHolder.getInstance().getDivisionDatas());
            return;
        }
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            //提示
            alertMyDialog(getString(R.string.no_network));
            return;
        }

        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode",""));
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId",""));
            String divisionCode=SaveDataGlobal.getString("divisionCode","");
            paramJSON.put("divisionCode",divisionCode);

            // The dialog is tied to cLsner, so the user cancelling it also cancels the request.
            processObj.showDialog(SelectDocGroupActivity.this,"正在查询中...",cLsner);
            // The division request carries the stored divisionCode; without a token, null is
            // passed.
            sockMngObj2.startAsyncTask(
                    "300111",
                    paramJSON.toString(),
                    SaveDataGlobal.getString("token", null),
                    oLsner,
                    queryDiviSion);
        } catch (Exception e) {
        }
    }

    private void queryGroupList(String divisionCode) {
        // null means not cached; a cached empty list is still a hit and shows no groups without a
        // request.
        ArrayList<GroupBean> tempList = GroupDataHolder.getInstance().getGroups(divisionCode);
        if (tempList != null) {
            notifyGroupData(tempList);
            return;
        }
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            //提示
            alertMyDialog(getString(R.string.no_network));
            return;
        }


        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId",""));
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode",""));
            // hosId is sent empty; the division code alone selects the groups.
            paramJSON.put("hosId","");
            paramJSON.put("divisionCode",divisionCode);
            currentDivision=divisionCode;

            processObj.showDialog(SelectDocGroupActivity.this,"正在查询中...",cLsner);
            sockMngObj2.startAsyncTask("120310",
                    paramJSON.toString(),
                    SaveDataGlobal.getString("token", null),
                    oLsner,
                    queryGroupList);
        } catch (Exception e) {
        }
    }

    private void notifyHospitalData(List<DivisionBean> tempList) {
        // A null list is ignored. For a non-empty list, the first item is selected and its groups
        // are requested at once; for divisions A, B and C, A is marked selected, B and C are
        // cleared, and queryGroupList runs with A's code.
        if (tempList != null) {
            if (tempList.size() != 0) {
                for (int i = 0; i < tempList.size(); i++) {
                    if (i == 0) {
                        tempList.get(i).setSelected(true);
                        queryGroupList(tempList.get(0).getDivisionCode());
                    } else {
                        tempList.get(i).setSelected(false);
                    }
                }
            }
            // An empty list still clears the division pane.
            divisionBeanArrayList.clear();
            divisionBeanArrayList.addAll(tempList);
            divisionAdapter.notifyDataSetChanged();
        }
    }


    /**
     * A null list is ignored; an empty list clears the group pane.
     */
    private void notifyGroupData(List<GroupBean> tempList) {
        if (tempList != null) {
            groupBeanArrayList.clear();
            groupBeanArrayList.addAll(tempList);
            groupAdapter.notifyDataSetChanged();
        }
    }


    private final ProcessDlgAction processObj = new ProcessDlgAction();
    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();

    private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {

        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            // The dialog is dismissed for every reply, before the code is checked.
            processObj.dismissDialog();
            if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                switch (iCode) {

                    case queryDiviSion:
                        JSONArray data = JsonUtil.convertJsonArry(jsonObj, "data");
                        if (data != null) {
                            // The data text is parsed by fastjson, re-serialised and then bound to
                            // DivisionBean.
                            com.alibaba.fastjson.JSONArray dataJson = JSON.parseArray(data.toString());
                            List<DivisionBean> list = JSON.parseArray(dataJson.toJSONString(), DivisionBean.class);
                            // Caching the divisions lets the next opening of this screen skip the
                            // network.
                            DivisionDataHolder.getInstance().setDivisionBeanArrayList(list);
                            notifyHospitalData(list);
                        }
                        break;

                    case queryGroupList:
                        JSONArray data2 = JsonUtil.convertJsonArry(jsonObj, "data");
                        if (data2 != null) {
                            com.alibaba.fastjson.JSONArray dataJson2 = JSON.parseArray(data2.toString());
                            List<GroupBean> tempList = JSON.parseArray(dataJson2.toJSONString(), GroupBean.class);
                            // Stored under currentDivision so that tapping this division again is
                            // served from GroupDataHolder.
                            GroupDataHolder.getInstance().putGroupInfo(tempList, currentDivision);
                            notifyGroupData(tempList);
                        }
                        break;

                    default:
                        break;
                }

            } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                getCaptcha();
            } else {
                alertMyDialog(JsonUtil.getStr(jsonObj, "messageOut"));
            }
        }

    };

    /**
     * Cancelling the progress dialog stops the in-flight request on sockMngObj2 and closes the
     * dialog.
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

        @Override
        public void onCancelled() {
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };
}
