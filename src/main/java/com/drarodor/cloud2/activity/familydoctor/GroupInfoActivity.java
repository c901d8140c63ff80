/*
 * Shows a family-doctor team's profile: its name as the title, profile text and image. If the
 * intent carries a GroupBean under "groupInfo", it is shown at once; otherwise the team is fetched
 * by teamId, parsed with fastjson into a GroupBean and passed to the same notifyData. The "sign"
 * extra, true by default, toggles the signing section, and tapping its text opens
 * FamDocNoticeActivity with the current groupBean. onCreate must run initView before initData,
 * because initData writes to the views found there.
 */
package com.drarodor.cloud2.activity.familydoctor;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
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
import com.drarodor.cloud2.common.SetImageGrobal;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupInfoActivity extends BaseActivity {
    private String groupName;
    private WebView webView;
    private ImageView group_img;
    private static final int GET_GROUP_INFO = 1;
    private TextView info_text;
    private GroupBean groupBean;
    private View sign_layout;
    private TextView signText;


    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title is set after initData, so it uses the groupName from the bean or from the
        // "teamName" extra; a later async response updates the field but does not call setTitle
        // again.
        setContentView(R.layout.acitvity_group_info);
        initView();
        initData();
        addListener();
        setTitle(groupName);

    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void initView() {
        sign_layout = findViewById(R.id.sign_layout);
        signText = (TextView) findViewById(R.id.sign_instance_text);
        group_img = (ImageView) findViewById(R.id.group_img);
        webView = (WebView) findViewById(R.id.web_view);
        info_text = (TextView) findViewById(R.id.info_text);
        initWebView();
    }

    private void initData() {
        // Defaults to true, so callers that omit the extra still see the signing section.
        boolean sign = getIntent().getBooleanExtra("sign", true);
        if (sign) {
            sign_layout.setVisibility(View.VISIBLE);
        } else {
            sign_layout.setVisibility(View.GONE);
        }
        groupBean = (GroupBean) getIntent().getSerializableExtra("groupInfo");
        // A bean from the intent avoids any network call; only its absence triggers the fetch by
        // teamId.
        if (groupBean != null) {
            notifyData(groupBean);
        } else {
            groupName = getIntent().getStringExtra("teamName");
            String teamId = getIntent().getStringExtra("teamId");
            // teamId is sent as read from the intent, null included when the extra is missing.
            getTeamInfo(teamId);
        }
    }

    /**
     * 刷新界面数据
     */
    private void notifyData(GroupBean groupBean) {
        // Called both from initData and from the network callback, so it must accept the bean from
        // either source.
        if (groupBean != null) {
            groupName = groupBean.getTeamName();
            info_text.setText(groupBean.getTeamProfile());
            String imageUrl = groupBean.getTeamItem();
            // Loads the image URL through the download directory and falls back to index_default.
            SetImageGrobal.setImage(group_img,imageUrl,RamDataGrobal.getDownloadDir(), R.drawable.index_default);

        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        //设置插件
        settings.setPluginState(WebSettings.PluginState.ON);
        // 设置JS权限
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置支持同时打开多个窗口
        settings.setSupportMultipleWindows(true);
        // 设置是否让网页宽度自适应屏幕分辨率
        settings.setUseWideViewPort(true);
        // 设置是否让网页宽度自适应屏幕分辨率
        settings.setLoadWithOverviewMode(true);
        //设置开启缓存
        settings.setAppCacheMaxSize(1024 * 1024 * 5);
        settings.setAppCacheEnabled(true);

        settings.setJavaScriptEnabled(true);

        settings.setAllowFileAccess(true);   //设置允许访问文件数据
        settings.setDatabaseEnabled(true);
        settings.setBlockNetworkImage(false); //解决图片不显示
        //开启DOM
        settings.setDomStorageEnabled(true);  //开启本地DOM存储
        settings.setGeolocationEnabled(true); //开启定位功能
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        // Android 5.0 以上默认禁止了https和http混用
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(0);
        }
    }

    private void addListener() {
        signText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupInfoActivity.this, FamDocNoticeActivity.class);
                // groupBean may still be null if the fetch has not finished or has failed; it is
                // passed as-is, and the notice screen forwards it unchanged.
                intent.putExtra("groupInfo", groupBean);
                startActivity(intent);
            }
        });
    }

    /**
     * The dialog and the task manager are shared by getTeamInfo, oLsner and cLsner, so cancelling
     * the dialog stops this request.
     */
    private final ProcessDlgAction processObj=new ProcessDlgAction();
    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
    /**
     * 根据teamId查询团队信息
     */
    private void getTeamInfo(String teamId) {
        if (!(NetworkUtil.checkNetworkAvailable(this))) {
            showToast(getString(R.string.no_network));
            return;
        }
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("teamId", teamId);
            // hosId is sent as an empty string; the team is selected by teamId together with the
            // stored sysCode and psnId.
            paramJSON.put("hosId", "");
            // The dialog opens before the task starts so its cancel listener can abort the
            // request.
            processObj.showDialog(this, "获取数据中...", cLsner);
            this.sockMngObj.startAsyncTask("120321", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner,
                    GET_GROUP_INFO);
        } catch (JSONException e) {
            LogUtil.v("获取数据失败" + e.getMessage());
        }
    }

    private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {

        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            JSONObject jsonObj=JsonUtil.convertJsonObj(jsonStr);
            switch (iCode){
                case GET_GROUP_INFO:
                    String code = JsonUtil.getStr(jsonObj, "code");
                    if ("0".equals(code)) {
                        JSONObject dataJsonObject = JsonUtil.getJsonObj(jsonObj, "data");
                        if (dataJsonObject != null) {
                            // The org.json object is turned back into a string and parsed by
                            // fastjson into a GroupBean; this replaces the field, so the sign
                            // button then forwards the fetched bean.
                            groupBean = JSON.parseObject(dataJsonObject.toString(), GroupBean.class);
                            notifyData(groupBean);
                        }
                    } else {
                        // Code "501" calls BaseActivity.getCaptcha() instead of showing a dialog;
                        // any other failure shows messageOut.
                        if(JsonUtil.getStr(jsonObj, "code").equals("501")){
                            BaseActivity.getCaptcha();
                        }else {
                            alertMyDialog(JsonUtil.getStr(jsonObj, "messageOut"));
                        }

                    }
            }
            // Dismissed after the switch, so the dialog also closes for responses with an
            // unrecognised iCode.
            processObj.dismissDialog();
        }

    };

    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

        @Override
        public void onCancelled() {
            //请求任务取消
            sockMngObj.cancelAsyncTask();

            processObj.dismissDialog();
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        group_img = null;
    }
}
