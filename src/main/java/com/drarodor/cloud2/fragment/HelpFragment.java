/*
 * Loads a list of bulletins from the server (request "100401" for the stored hosId) and shows
 * them; tapping a row opens HelpForQuestionActivity with that entry. onCreateView first binds
 * HelpAdapter to helpList in initView and then calls getHelpList, whose reply arrives in oLsner.
 * helpList is the single list instance shared with the adapter. oLsner therefore refills it in
 * place and calls notifyDataSetChanged, and the click listener reads rows from that same list by
 * position. cLsner cancels the request when the progress dialog is cancelled.
 */
package com.drarodor.cloud2.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.InformationBean;
import com.drarodor.cloud2.activity.bean.InformationTypeBean;
import com.drarodor.cloud2.activity.personalcenter.HelpForQuestionActivity;
import com.drarodor.cloud2.adapter.HelpAdapter;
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

public class HelpFragment extends Fragment {
    private ListView elv_help;
    private HelpAdapter adapter;
    /**
     * Created once and never reassigned. The adapter holds this same instance, so contents change
     * through clear and add rather than by assigning a new list.
     */
    private List<InformationBean> helpList = new ArrayList<>();
    /**
     * Request code sent with the task and returned as iCode to oLsner.
     */
    private static final int GET_HELP_LIST = 1;
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        initView(view);
        getHelpList();
        return view;
    }

    private void initView(View view) {
        elv_help = (ListView) view.findViewById(R.id.elv_help);
        adapter = new HelpAdapter(getActivity(), helpList);
        elv_help.setAdapter(adapter);
        elv_help.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes helpList directly, matching the row order that oLsner builds.
                if (helpList != null) {
                    InformationBean bean = helpList.get(position);
                    Intent intent = new Intent(getActivity(), HelpForQuestionActivity.class);
                    // The whole bean is passed as the "helpBean" extra for the opened activity to
                    // read.
                    intent.putExtra("helpBean", bean);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * 获取帮助列表
     */
    private void getHelpList() {
        // 判断网络
        if (!NetworkUtil.checkNetworkAvailable(getActivity())) {
            // Without a network only a toast appears: no dialog, no request, and the list stays as
            // it is.
            showToast("网络连接失败，请稍后重试");
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            // typeId is fixed at 71; hosId comes from stored data and is empty if none is stored.
            paramJSON.put("typeId", 71);
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId",""));
            // The dialog goes up before the task starts, so cancelling it reaches cLsner.
            processObj.showDialog(getActivity(), "正在获取数据...", cLsner);
            sockMngObj.startAsyncTask("100401", paramJSON.toString(), SaveDataGlobal.getString("token",""), oLsner, GET_HELP_LIST);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 事务处理线程回调操作
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {

        @Override
        public void onDataRecv(String jsonStr, int iCode) {

            switch (iCode) {
                case GET_HELP_LIST:
                    JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
                    // An unparsable reply skips all handling, but the dialog below is still
                    // dismissed.
                    if (jsonObj != null) {
                        // 网络请求成功
                        if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                            // The list is cleared only on success, so a failed reply leaves the
                            // earlier rows in place.
                            helpList.clear();
                            JSONObject data =JsonUtil.getJsonObj(jsonObj, "data");
                            if (data != null) {
                                // The reply nests bulletins under each entry of data.typeList, and
                                // they are flattened into one list in type order; e.g. two types
                                // with 3 and 2 bulletins give 5 rows, with the first type's 3
                                // first.
                                JSONArray typeArray = JsonUtil.convertJsonArry(data, "typeList");
                                if (typeArray != null && typeArray.length() > 0) {
                                    for (int i = 0; i < typeArray.length(); i++) {
                                        JSONObject typeObject = JsonUtil.convertJsonObj(typeArray, i);
                                        InformationTypeBean typeBean = new InformationTypeBean();
                                        // A null type entry is skipped together with all its
                                        // bulletins.
                                        if (typeObject != null) {
                                            typeBean.setTypeId(JsonUtil.getStr(typeObject, "typeId"));
                                            typeBean.setTypeName(JsonUtil.getStr(typeObject, "typeName"));
                                            JSONArray array = JsonUtil.convertJsonArry(typeObject,"bulletin");
                                            if (array != null && array.length() > 0) {
                                                for (int j = 0; j < array.length(); j++) {
                                                    JSONObject object = JsonUtil.convertJsonObj(array, j);
                                                    InformationBean bean = new InformationBean();
                                                    // A null bulletin entry still adds an empty
                                                    // InformationBean, which shows as a blank row.
                                                    if (object != null) {
                                                        bean.setBulletinId(JsonUtil.getInt(object, "bulletinId"));
                                                        bean.setTitle(JsonUtil.getStr(object, "title"));
                                                        bean.setContent(JsonUtil.getStr(object, "content"));
                                                        bean.setCreateTime(JsonUtil.getLong(object, "createTime"));
                                                        bean.setPlace(JsonUtil.getStr(object, "place"));
                                                        bean.setSort(JsonUtil.getInt(object, "sort"));
                                                        bean.setSource(JsonUtil.getStr(object, "source"));
                                                        bean.setTitleImg(JsonUtil.getStr(object, "titleImg"));
                                                    }
                                                    helpList.add(bean);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Tells the adapter to redraw from the refilled helpList; without this
                            // call the ListView keeps its old rows.
                            adapter.notifyDataSetChanged();
                        } else {
                            // On a non-zero code, the server's messageOut is toasted if present,
                            // and the list is left untouched.
                            String message = JsonUtil.getStr(jsonObj, "messageOut");
                            if (!TextUtils.isEmpty(message)) {
                                showToast(message);
                            }
                        }
                    }
                    // The dialog is closed for each GET_HELP_LIST reply, whether it parsed,
                    // succeeded or failed.
                    processObj.dismissDialog();
                    break;
            }

        }

    };

    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

        @Override
        public void onCancelled() {
            // Cancelling the progress dialog cancels the running request and then closes the
            // dialog.
            sockMngObj.cancelAsyncTask();
            processObj.dismissDialog();
        }

    };

    private void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
