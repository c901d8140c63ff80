/*
 * Shows the user's family-doctor signing state and the signed family's members, team and service
 * package. Creating the activity builds the views, binds an adapter to a member list whose header
 * holds the team/package details, and sends one sign-status query; the response listener stores
 * the sign, person and relation fields, picks which layout to show, refills the list and fills the
 * header. Those stored fields are then passed as extras when the user taps add member, a member
 * row, pay or the team name. A camera-permission check leads to a QR scanner whose URL result
 * supplies the team id and name for the team screen.
 */
package com.drarodor.cloud2.activity.familydoctor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.familydoctor.bean.ComboAndTeamInfo;
import com.drarodor.cloud2.activity.familydoctor.bean.MemberInfo;
import com.drarodor.cloud2.activity.medicalwisdom.CommenActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ToPayWebActivity;
import com.drarodor.cloud2.codescan.MipcaActivityCapture;
import com.drarodor.cloud2.common.ActivityType;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.utils.PermissionManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamDocMainActivity extends BaseActivity {

    /**
     * Progress dialog shown while the sign-status query runs; the response listener or a user
     * cancel dismisses it.
     */
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    /**
     * Runs the network request; cancelled from cLsner when the progress dialog is cancelled.
     */
    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();

    private ImageView iv_img;
    private TextView no_sign_text;
    private Button gotoSignButton;
    private View familyLayout;
    private View noSignLayout;
    private ListView familyList;
    private TextView add_member_text;
    private View add_member_layout;

    private FamMemberAdapter adapter;
    private ArrayList<MemberInfo> memberInfos;
    private ComboAndTeamInfo comboAndTeamInfo;

    /**
     * Filled from the response as decimal strings of integer fields and read by the pay button;
     * null until the first successful response.
     */
    private String signId;
    private String patientId;
    private String psnId;

    private View pay_layout;
    private TextView pay_text;

    private View name_layout;
    private TextView team_name_text;
    private TextView combo_name_text;
    private TextView combo_fee_text;
    private TextView combo_prfile_text;

    /**
     * These four are set from the response and handed to the add-member and member-detail screens;
     * before a response arrives they are null.
     */
    private String address;
    private String isMaster;
    private String masterIdCard;
    private String relationPatId;

    /**
     * Message id attached to the query and checked in oLsner so only this request's reply is
     * handled.
     */
    private static final int querySignStatus = 1;
    /**
     * Request code that lets onActivityResult recognise the scanner's result.
     */
    private static final int SCAN_FAM_DOC = 51;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.acitvity_fam_doc_main);
        setTitle("家庭医生");

        // initView must run first because initData sets the adapter on familyList and addListener
        // attaches to the views it finds; initData also starts the first query.
        initView();

        initData();

        addListener();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity is refreshed from the server whenever it receives a new intent rather than
        // being recreated.
        querySignStatus();
    }


    private void initView() {
        iv_img = (ImageView) findViewById(R.id.iv_img);
        no_sign_text = (TextView) findViewById(R.id.no_sign_text);

        gotoSignButton = (Button) findViewById(R.id.goto_sign_button);

        familyLayout = findViewById(R.id.family_layout);
        noSignLayout = findViewById(R.id.no_sign_layout);

        familyList = (ListView) findViewById(R.id.family_list);

        add_member_text = (TextView) findViewById(R.id.add_member_text);
        add_member_layout = findViewById(R.id.add_member_layout);

        // The header is the first list row, so every member row sits one position after its index
        // in memberInfos.
        View headerView = LayoutInflater.from(this).inflate(R.layout.member_head_layout, null);

        pay_layout = headerView.findViewById(R.id.pay_layout);
        name_layout = headerView.findViewById(R.id.name_layout);

        pay_text = (TextView) headerView.findViewById(R.id.pay_text);
        team_name_text = (TextView) headerView.findViewById(R.id.team_name_text);
        combo_name_text = (TextView) headerView.findViewById(R.id.combo_name_text);
        combo_fee_text = (TextView) headerView.findViewById(R.id.combo_fee_text);
        combo_prfile_text = (TextView) headerView.findViewById(R.id.combo_prfile_text);

        // Added here, before initData calls setAdapter, which older Android versions require for
        // header views.
        familyList.addHeaderView(headerView);
    }

    private void initData() {
        memberInfos = new ArrayList<>();
        comboAndTeamInfo = new ComboAndTeamInfo();

        // The adapter keeps this same list instance; notifyMembers changes it in place so the
        // adapter sees new data.
        adapter = new FamMemberAdapter(this, memberInfos);
        familyList.setAdapter(adapter);

        querySignStatus();

    }

    private void addListener() {
        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestScan();
            }
        });

        gotoSignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FamDocMainActivity.this, SelectDocGroupActivity.class);
                startActivity(intent);
            }
        });

        add_member_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FamDocMainActivity.this, AddMemeberActivity.class);
                intent.putExtra("comboAndTeamInfo", comboAndTeamInfo);
                intent.putExtra("masterIdCard", masterIdCard);
                intent.putExtra("address", address);
                intent.putExtra("isMaster", isMaster);
                startActivity(intent);
            }
        });

        pay_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String hosId = SaveDataGlobal.getString("hosId", "");
                // The payment page URL is stored per hospital, looked up with the current hosId.
                String url = SaveDataGlobal.getString("HRREN_PAYFOR_URL", hosId, "");
                // Uses signId and psnId from the last sign-status response.
                ToPayWebActivity.famDocSignPay(FamDocMainActivity.this, signId + "", psnId, Constant.PAY_WEB_TYPE.FAMDOCSIGN.getValue(), url, ActivityType.FAM_DOC_SIGN_PAY);
            }
        });

        familyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position != 0) {
                    if (memberInfos != null) {
                        // Shifts past the header row: list position 3 maps to memberInfos index 2.
                        int truePosition = position - 1;
                        MemberInfo memberInfo = memberInfos.get(truePosition);
                        if (memberInfo != null) {
                            Intent intent = new Intent(FamDocMainActivity.this, MemberInfoActivity.class);
                            intent.putExtra("memberInfo", memberInfo);
                            intent.putExtra("comboAndTeamInfo", comboAndTeamInfo);
                            intent.putExtra("isMaster", isMaster);
                            intent.putExtra("fee", comboAndTeamInfo.getComboFee());
                            intent.putExtra("address", address);
                            intent.putExtra("masterIdCard", masterIdCard);
                            intent.putExtra("fromWhere", "main");
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        name_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before a response fills team id and name, gotoGroupInfoActivity ignores the tap.
                gotoGroupInfoActivity(comboAndTeamInfo.getTeamId(), comboAndTeamInfo.getTeamName(), false);
            }
        });
    }


    /**
     * Opens the team screen only when both id and name are non-empty; sign is false from the
     * header tap and true from a scanned code.
     */
    private void gotoGroupInfoActivity(String teamId, String teamName, boolean sign) {
        if (!TextUtils.isEmpty(teamId) && !TextUtils.isEmpty(teamName)) {
            Intent intent = new Intent(FamDocMainActivity.this, GroupInfoActivity.class);
            intent.putExtra("teamId", teamId);
            intent.putExtra("teamName", teamName);
            intent.putExtra("sign", sign);
            startActivity(intent);
        }
    }

    private void querySignStatus() {
        // Without a network the method returns before the dialog is shown, so no dialog is left
        // open.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        int msgID = querySignStatus;
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            paramJSON.put("idCard", SaveDataGlobal.getString("idcard", ""));

            // Dialog goes up before the task starts so cLsner can cancel that task.
            processObj.showDialog(this, "正在查询中...", cLsner);
            // The reply, sent with the stored token, arrives in oLsner tagged with msgID.
            sockMngObj.startAsyncTask("120313", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner, msgID);
        } catch (JSONException e) {
            LogUtil.v("获取数据失败" + e.getMessage());
        }
    }


    private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String jsonStr, int iCode) {

            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            if (iCode == querySignStatus) {
                // Code "0" is success; "501" triggers getCaptcha; any other code shows the
                // server's messageOut text.
                if ("0".equals(JsonUtil
                        .getStr(jsonObj, "code"))) {

                    JSONObject dataJsonObj = JsonUtil.getJsonObj(jsonObj, "data");
                    if(dataJsonObj != null){
                        String signStatus = JsonUtil.getStr(dataJsonObj, "signStatus");
                        address = JsonUtil.getStr(dataJsonObj, "address");
                        isMaster = JsonUtil.getStr(dataJsonObj, "master");
                        // Integer fields become strings, e.g. 123 becomes "123".
                        signId = JsonUtil.getInt(dataJsonObj, "signId") + "";
                        psnId = JsonUtil.getInt(dataJsonObj, "psnId") + "";
                        patientId = JsonUtil.getInt(dataJsonObj, "patientId") + "";
                        masterIdCard = JsonUtil.getStr(dataJsonObj, "relationIdCard");
                        relationPatId = JsonUtil.getStr(dataJsonObj, "relationPatId");

                        // Chooses the visible layout first; members and header text are filled
                        // afterwards from the same response.
                        checkSignStatus(signStatus, isMaster);

                        JSONArray memberArray = JsonUtil.convertJsonArry(dataJsonObj, "memberList");
                        // If memberList is absent the previous members stay on screen.
                        if(memberArray != null){
                            // fastjson maps each array element onto a MemberInfo by field name.
                            ArrayList<MemberInfo> tempMemberList = (ArrayList<MemberInfo>) JSON.parseArray(memberArray.toString(), MemberInfo.class);
                            notifyMembers(tempMemberList);
                        }

                        JSONObject comboObj = JsonUtil.getJsonObj(dataJsonObj, "comboObj");
                        int comboId =JsonUtil.getInt(comboObj,"comboId");
                        String comboName=JsonUtil.getStr(comboObj,"comboName");
                        String detail=JsonUtil.getStr(comboObj,"detail");
                        int teamId=JsonUtil.getInt(comboObj,"teamId");
                        double yearCost=JsonUtil.getDouble(comboObj,"yearCost");

                        JSONObject teamObj = JsonUtil.getJsonObj(dataJsonObj,"teamObj");
                        String teamName=JsonUtil.getStr(teamObj,"teamName");
                        String hosId=JsonUtil.getStr(teamObj,"hosId");

                        comboAndTeamInfo.setComboId(comboId);
                        comboAndTeamInfo.setComboName(comboName);
                        comboAndTeamInfo.setComboProfile(detail);
                        // Team id is kept as a string, e.g. 7 becomes "7", matching what
                        // gotoGroupInfoActivity expects.
                        comboAndTeamInfo.setTeamId(teamId + "");
                        comboAndTeamInfo.setTeamName(teamName);
                        comboAndTeamInfo.setComboFee(yearCost);
                        comboAndTeamInfo.setHosId(hosId);

                        setComboAndTeadInfo(comboAndTeamInfo);
                    }

                }else if (JsonUtil.getStr(jsonObj, "code")
                        .equals("501")) {
                    getCaptcha();
                }else {
                    alertMyDialog(JsonUtil.getStr(jsonObj, "messageOut"));
                }
            }
            // Runs for every reply after its handling, including the error branches, so the dialog
            // always closes.
            processObj.dismissDialog();
        }
    };

    // 取消对话框监听
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            // Stops the pending query so no reply is delivered after the user backs out.
            sockMngObj.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };

    private void toScanner() {
        Intent intent = new Intent();
        intent.setClass(this, MipcaActivityCapture.class);
        intent.putExtra("notice", "扫一扫，签约家庭医生");
        // CLEAR_TOP removes any activities above an existing scanner instance in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, SCAN_FAM_DOC);
    }


    private void notifyMembers(ArrayList<MemberInfo> tempList) {
        if (tempList != null) {
            memberInfos.clear();
            memberInfos.addAll(tempList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * "90" means not signed: show the scan icon and a sign prompt. "30" is a rejection: a master
     * ("1") gets a re-sign prompt, others see the family layout while the scan icon stays visible.
     * Every other status hides the scan icon and shows the family layout.
     */
    private void checkSignStatus(String signStatus, String isMaster) {

        if ("90".equals(signStatus) || "30".equals(signStatus)) {
            iv_img.setVisibility(View.VISIBLE);
            iv_img.setImageResource(R.drawable.famdoc_scan);
            noSignLayout.setVisibility(View.VISIBLE);
            familyLayout.setVisibility(View.GONE);
            if ("90".equals(signStatus)) {
                no_sign_text.setText("您暂未签约家庭医生");
                gotoSignButton.setText("去签约");
            }
            else if ("30".equals(signStatus)) {

                if ("1".equals(isMaster)) {
                    no_sign_text.setText("已被医生团队拒绝，请重新签约");
                    gotoSignButton.setText("重新签约");
                }else {
                    showFamilyInfo(signStatus);
                }
            }
        } else {
            iv_img.setVisibility(View.GONE);
            showFamilyInfo(signStatus);
        }
    }

    /**
     * Pay row appears only for status "10"; the add-member row only for status "0" when the stored
     * isMaster field is "1".
     */
    private void showFamilyInfo(String signStatus) {
        noSignLayout.setVisibility(View.GONE);
        familyLayout.setVisibility(View.VISIBLE);

        if("10".equals(signStatus)){
            pay_layout.setVisibility(View.VISIBLE);
        }else {
            pay_layout.setVisibility(View.GONE);
        }

        if ("0".equals(signStatus) && "1".equals(isMaster)) {
            add_member_layout.setVisibility(View.VISIBLE);
        }else {
            add_member_layout.setVisibility(View.GONE);
        }
    }

    private void setComboAndTeadInfo(ComboAndTeamInfo comboAndTeamInfo) {
        if(comboAndTeamInfo != null){
            team_name_text.setText(comboAndTeamInfo.getTeamName());
            combo_name_text.setText(comboAndTeamInfo.getComboName());
            // Fee is the double appended after the yuan sign, so 120 shows as "￥120.0".
            combo_fee_text.setText("￥"+comboAndTeamInfo.getComboFee());
            combo_prfile_text.setText(comboAndTeamInfo.getComboProfile());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans and results from other request codes are ignored.
        if (requestCode == SCAN_FAM_DOC && resultCode == Activity.RESULT_OK) {
            // 二维码
            String scanResult = data.getStringExtra("result");
            try {
                // Text that is not a URL throws MalformedURLException, which is printed and
                // nothing opens.
                URL url = new URL(scanResult);
                String query = url.getQuery();
                Log.d("phs_","query="+query);
                // A URL without a query string carries no team data, so nothing happens.
                if (query == null) {
                    return;
                }
                // Example: "teamId=5&teamName=A" gives {teamId=5, teamName=A}; a bare "flag" maps
                // to an empty string; "a=b=c" splits into three parts and is dropped. Values are
                // not URL-decoded.
                String[] params = query.split("&");

                Map<String,String> paramMap = new HashMap<>();
                if(params != null){
                    for (String param : params){
                        String[] subParams = param.split("=");
                        if(subParams.length == 2){
                            paramMap.put(subParams[0], subParams[1]);
                        }else if(subParams.length == 1){
                            paramMap.put(subParams[0], "");
                        }
                    }
                }

                String teamId = paramMap.get("teamId");
                String teamName = paramMap.get("teamName");

                // Missing keys yield null, which gotoGroupInfoActivity treats as empty and skips.
                gotoGroupInfoActivity(teamId, teamName, true);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionManager reports the outcome through mListener.
        PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults, mListener);

    }

    /**
     * Granted camera access opens the scanner; a denial shows the settings prompt.
     */
    PermissionManager.PermissionListener mListener = new PermissionManager.PermissionListener() {
        @Override
        public void onGranted() {
            toScanner();
        }

        @Override
        public void onDenied(List<String> deniedPermission) {
            userRefusePermissionsDialog();
        }
    };

    public void requestScan() {
        // Below API 23 permissions are granted at install, so the camera is probed directly; from
        // 23 on the runtime permission is requested.
        if (Build.VERSION.SDK_INT < 23) {
            if (CommenActivity.isCameraCanUse()) {
                toScanner();
            } else {
                userRefusePermissionsDialog();
            }
        } else {
            PermissionManager.requestRunPermission(new String[]{Manifest.permission.CAMERA},
                    mListener,FamDocMainActivity.this);
        }
    }

    private void userRefusePermissionsDialog() {

        // "设置" opens this app's system details page so the user can grant the permission; "取消"
        // just closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage("需要开启权限才能使用此功能，否则无法正常使用")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", FamDocMainActivity.this.getPackageName(), null));
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

}
