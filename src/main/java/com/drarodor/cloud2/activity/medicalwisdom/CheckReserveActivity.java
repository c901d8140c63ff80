/*
 * Lets the user look up their examination appointments by hospital card or admission number. On
 * creation it prefills name and ID card from SaveDataGlobal and resolves the hospital id; on area
 * builds this means copying the saved area-report hospital into the global hosId, hosName and
 * hosAliasName keys. It then requests the notice text. The query button checks the card number and
 * sends hospital, ID card and card number. On success it parses examAppointmentList into
 * CheckReserveBean objects and opens CheckReserveListActivity with them. Both replies go through
 * one listener keyed by INSPECT_REPORT or CHEKC_RESERVICE_NOTICE and share one progress dialog.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.CheckReserveBean;
import com.drarodor.cloud2.activity.bean.VisitCardBean;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 检查预约页面
 *
 */
public class CheckReserveActivity extends BaseActivity implements View.OnClickListener {
    private final static int SCANNIN_CARD_CODE = 1; //返回扫描就诊卡
    private final static int SCANNIN_REPORT_CODE = 2; //返回扫描检验报告单

    private static final int CHOOSE_HOSPITAL_CODE = 3;// 选择了医院
    private static final int CAMERA_ASK = 3;
    private static final int GET_USER_INFO = 4;// 获取用户信息
    /**
     * INSPECT_REPORT and CHEKC_RESERVICE_NOTICE are the tags passed to startAsyncTask and checked
     * in oLsner2 to route each reply.
     */
    private static final int INSPECT_REPORT = 2;//检查预约列表
    private static final int CHEKC_RESERVICE_NOTICE = 5;//检查预约须知

    private DatePicker dp;
    private Dialog dialog;

    private TextView tv_time_start;
    private TextView tv_time_end;
    private EditText et_username, et_idcard, et_card_num, et_report_num;
    private String str_timeStart, str_timeEnd, str_userName, str_idCard, str_cardNum, str_reportNum;
    private String userName;// 姓名
    private String idCard; //身份证号
    /**
     * Set from the stored hosId in getPersonData and replaced by changeChooseHos. The list query
     * sends this field, while the notice query reads the stored value directly.
     */
    private String hosId; //医院编码
    private int CheckdayNum;
    private boolean isChangeStartDate;
    private TextView tv_hospital;
    private Button looknow;
    private String cardType;//卡类型
    private boolean isFirstGetVisitCard;//是否第一次获取就诊卡
    private VisitCardBean visitCardBean;//就诊卡数据
    private TextView tv_card_num_tip, tv_report_search_tip;
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    private int page = 1;
    private int pageSize = 1000;

    @Override
    public void setTitle(String str) {
        tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        tv_titlebar.setText(str);
        iv_backtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_reserve);

        // A caller-supplied title replaces the default one.
        String title = getIntent().getStringExtra("activityTitle");
        if (StringUtil.isNotEmpty(title)) {
            setTitle(title);
        } else {
            setTitle("检查预约");
        }
        // initView must run before getPersonData, which writes into the edit fields. getPersonData
        // must run before the notice query so that area builds have already stored the area
        // hospital id that query sends.
        initView();
        getPersonData();
        queryCheckReserveNotice();
    }

    private void initView() {
        tv_report_search_tip = (TextView) findViewById(R.id.tv_report_search_tip);
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        // 开始时间
        tv_time_start = (TextView) findViewById(R.id.tv_time_start);
        // 结束时间
        tv_time_end = (TextView) findViewById(R.id.tv_time_end);


        // 个人基本信息
        et_username = (EditText) findViewById(R.id.et_username);
        // 身份证号
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        // 就诊卡|住院号 输入框
        tv_card_num_tip = (TextView) findViewById(R.id.tv_card_num_tip);
        et_card_num = (EditText) findViewById(R.id.et_card_num);
        //检验报告单号
        et_report_num = (EditText) findViewById(R.id.et_report_num);
        // “查询”按钮
        looknow = (Button) findViewById(R.id.btnlook);
        // The activity itself handles the click, and onClick dispatches only the query button.
        looknow.setOnClickListener(this);
    }

    private void getPersonData() {
        userName = SaveDataGlobal.getString("name", ""); // 姓名
        idCard = SaveDataGlobal.getString("idcard", ""); // 身份证号
        // On area builds the global hospital keys are overwritten with the area-report hospital,
        // so later reads of "hosId", including the notice query, see that hospital;
        // changeChooseHos writes the reverse copy.
        if (HospitalConfig.isAreaHos()) {//如果是区域版
            SaveDataGlobal.putString("hosId", SaveDataGlobal.getString("areaReportHosId", ""));//医院id
            SaveDataGlobal.putString("hosName", SaveDataGlobal.getString("areaReportHosName", ""));//医院的名字
            SaveDataGlobal.putString("hosAliasName", SaveDataGlobal.getString("areaReportHosAliasName", ""));//医院的别名
        }
        hosId = SaveDataGlobal.getString("hosId", ""); // 得到医院编号

        et_username.setText(userName); // 姓名
        et_idcard.setText(idCard); // 身份证号
        isFirstGetVisitCard = true;
    }

    /**
     * 查询检查预约条款
     */
    private void queryCheckReserveNotice() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        try {
            JSONObject paramJSON = new JSONObject();
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            // Same request as the lab report disclaimer, but with typeFlag "21"; the reply fills
            // tv_report_search_tip.
            paramJSON.put("typeFlag", "21");
            processObj.showDialog(CheckReserveActivity.this, "正在查询中...", cLsner);
            sockMngObj2.startAsyncTask("10040401", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2, CHEKC_RESERVICE_NOTICE);
        } catch (JSONException e) {

        }
    }

    /**
     * 初始化就诊卡信息展示
     */
    private void initVisitCardDisplay() {
        //判断当前选择的医院ID和就诊卡对应的医院ID是否一致
        if (visitCardBean != null
                && (TextUtils.isEmpty(visitCardBean.getHosId()) || visitCardBean.getHosId().equals(hosId))
                && !TextUtils.isEmpty(visitCardBean.getCardNum())) {
            {
                // The saved card number is filled in only when the card has a number and either
                // names no hospital or names the current one. For example, a card for hospital "B"
                // while hosId is "A" leaves this field alone and clears the report number instead.
                et_card_num.setText(visitCardBean.getCardNum());
                // Puts the cursor after the filled number.
                et_card_num.setSelection(et_card_num.length());
            }
        } else {
            et_report_num.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnlook:
                LookNow();
                break;

        }
    }

    // “查询”按钮
    private void LookNow() {
        // 就诊卡
        str_cardNum = et_card_num.getText().toString().trim();
        // 身份证号
        str_idCard = et_idcard.getText().toString();
        // 姓名
        str_userName = et_username.getText().toString();
        // Only the card or admission number is required, and only it is trimmed. The request sends
        // the idCard read from the field here.
        if (TextUtils.isEmpty(str_cardNum)) {
            // The dialog title is the stored app name, and no request is sent until a card number
            // is entered.
            ShowDlgAction.alertMyDialog(CheckReserveActivity.this, SaveDataGlobal.getString("app_name", ""),
                    "请输入就诊卡号或住院号", "确认");
        } else {
            queryCheckReserveList();
        }
    }

    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String result, int action) {
            // A null jsonObj skips both branches; the dialog is still dismissed at the end.
            JSONObject jsonObj = JsonUtil.convertJsonObj(result);
            if (action == INSPECT_REPORT) {//查询检查预约列表
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        JSONObject actJson = JsonUtil.getJsonObj(jsonObj, "data");
                        if (actJson != null) {
                            JSONArray dataArray = JsonUtil.convertJsonArry(actJson, "examAppointmentList");
                            Intent intent = new Intent(CheckReserveActivity.this, CheckReserveListActivity.class);
                            // When data has no examAppointmentList, the list screen still opens,
                            // but without the checkList and cardNum extras; when data itself is
                            // missing, nothing opens.
                            if (dataArray != null) {
                                // fastjson maps each array entry onto CheckReserveBean, and the
                                // ArrayList goes through the Serializable putExtra overload.
                                ArrayList<CheckReserveBean> checkReserveBeanArrayList = (ArrayList<CheckReserveBean>) JSON.parseArray(dataArray.toString(), CheckReserveBean.class);
                                intent.putExtra("checkList", checkReserveBeanArrayList);
                                intent.putExtra("cardNum", str_cardNum);
                            }
                            startActivity(intent);
                        }
                    } else {
                        // "501" starts the captcha flow; other failures show messageOut, or a
                        // default hint about the card or admission number when it is empty.
                        if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                            BaseActivity.getCaptcha();
                        } else {//处理失败
                            String msg = JsonUtil.getStr(jsonObj, "messageOut");
                            if (!TextUtils.isEmpty(msg)) {
                                toastShort(msg);
                            } else {
                                toastShort("查询失败，请检查你的卡号或住院号");
                            }
                        }
                    }
                }
            } else if (action == CHEKC_RESERVICE_NOTICE) {//查询检查预约条款
                if (jsonObj != null) {
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        String content = JsonUtil.getStr(JsonUtil.getJsonObj(jsonObj, "data"), "content");
                        // An empty notice hides the tip view instead of leaving its layout text.
                        if (!TextUtils.isEmpty(content)) {
                            tv_report_search_tip.setText(content);
                        } else {
                            tv_report_search_tip.setVisibility(View.GONE);
                        }
                    } else {
                        if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                            BaseActivity.getCaptcha();
                        } else {//处理失败
                            JsonUtil.getStr(jsonObj, "messageOut");
                        }
                    }
                }
            }
            // Runs for both replies and for unparseable ones, closing the dialog opened by either
            // request.
            processObj.dismissDialog();
        }
    };
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            // Cancelling the progress dialog cancels whichever request is in flight.
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };


    /**
     * 查询检查预约列表
     */
    private void queryCheckReserveList() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        try {
            JSONObject paramJSON = new JSONObject();
            // str_cardNum is never empty here, because LookNow calls this only after its check.
            paramJSON.put("hosId", hosId);
            paramJSON.put("idCard", str_idCard);
            paramJSON.put("cardNumber", str_cardNum);
            processObj.showDialog(CheckReserveActivity.this, "正在查询中...", cLsner);
            sockMngObj2.startAsyncTask("102601", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2, INSPECT_REPORT);
        } catch (JSONException e) {

        }
    }

    /**
     * 选择了新医院
     */
    private void changeChooseHos() {
        // Adopts a newly stored hospital only when it is non-empty and differs from hosId, or when
        // hosId is empty. It then mirrors id, name and alias into the area-report keys that
        // getPersonData copies back on area builds. For example, hosId "A" and stored "B" give
        // hosId "B" and areaReportHosId "B".
        String newHosId = SaveDataGlobal.getString("hosId", "");
        if (!TextUtils.isEmpty(newHosId)) {
            if (TextUtils.isEmpty(hosId) || (!newHosId.equals(hosId))) {
                hosId = newHosId;//重新赋值
                String newHosName = SaveDataGlobal.getString("hosName", "");
                String hosAliasName = SaveDataGlobal.getString("hosAliasName", "");
                SaveDataGlobal.putString("areaReportHosAliasName", hosAliasName);
                SaveDataGlobal.putString("areaReportHosId", hosId);
                SaveDataGlobal.putString("areaReportHosName", newHosName);
            }
        }
    }
}
