/*
 * Lets the user choose a time slot for a chosen clinic session. onCreate reads the schedule date,
 * scheme id, am/pm sign, department, doctor and fees from SaveDataGlobal, fills the header and
 * then requests the slots. oLsner parses the reply into ClinicPeriod items in dataList. Both
 * adapters share that list, so the list view and the grid show the same items. onResume uses a
 * per-hospital setting to decide which of the two is visible. Tapping a slot in either view opens
 * ConfirmMyOrderActivity for a result, and a result of 1 closes this screen as well. Cancelling
 * the progress dialog cancels the request.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.ClinicPeriod;
import com.drarodor.cloud2.adapter.ClinicPeriodAdapter;
import com.drarodor.cloud2.adapter.ExactNumberAdapter;
import com.drarodor.cloud2.common.ActivityType;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：选择就诊时段页面
 */

public class ChooseClinicPeriodActivity extends BaseActivity implements ExactNumberAdapter.OnGridClickListener, ClinicPeriodAdapter.OnListItemnClickListener {
    /**
     * 请求查询时段数据
     */
    private static final int GET_PERIOD = 0;
    /**
     * 就诊日期
     */
    private TextView registrationDate;
    /**
     * 医院名称
     */
    private TextView hos_name;
    /**
     * 分隔线
     */
    private View hos_line;
    /**
     * 科室
     */
    private TextView departName;
    /**
     * 医生
     */
    private TextView doctorName;
    /**
     * 就诊费用
     */
    private TextView clinicFee;
    /**
     * 号源标题
     */
    private TextView type;
    /**
     * 时间段
     */
    private MyListView arrangeByTime;
    /**
     * 准确号源
     */
    private GridView exactnumber;

    /**
     * This container is shown together with the time-period list and hidden when the grid is used,
     * in onResume.
     */
    private LinearLayout lay_arrange;
    /**
     * 就诊时段适配器
     */
    private ClinicPeriodAdapter clinicPeriodAdapter;

    /**
     * 准确号源适配器
     */
    private ExactNumberAdapter exactNumberAdapter;

    /**
     * 挂号金额
     */
    private TextView txt_registerfee;
    /**
     * 数据集
     */
    private final ArrayList<ClinicPeriod> dataList = new ArrayList<>();
    private String syscode;
    /**
     * 排班日期
     */
    private String schdate;
    /**
     * 排班id
     */
    private String schId;
    /**
     * 时段标识
     */
    private String ampm;
    /**
     * 医院时段类型
     */
    private String timeSharingType;
    private String Type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arrange_by_time);

        // HospitalConfig.isZljy chooses between the slot-for-ticket-pickup title and the plain
        // visit-period title.
        if (HospitalConfig.isZljy()) {
            setTitle("选择预约取号时段");
        } else {
            setTitle("选择就诊时段");
        }
        init();
        // schdate must hold at least eight characters, because the date text below reads
        // characters 0–3, 4–5 and 6–7 as year, month and day.
        schdate = SaveDataGlobal.getString("resDate", "20141114");
        schId = SaveDataGlobal.getString("schemeId", null);
        ampm = SaveDataGlobal.getString("resTimeSign", null);
        // Both adapters wrap the same dataList, so filling it once and notifying both adapters
        // updates both views.
        clinicPeriodAdapter = new ClinicPeriodAdapter(this, dataList, this);
        exactNumberAdapter = new ExactNumberAdapter(this, dataList, this);

        hos_name.setText(SaveDataGlobal.getString("hosAliasName", ""));
        // isAreaHos decides whether the hospital name and its divider line are shown.
        if (HospitalConfig.isAreaHos()) {
            setViewVisiableBySynchronization(hos_name);
            setViewVisiableBySynchronization(hos_line);
        } else {
            setViewGoneBySynchronization(hos_name);
            setViewGoneBySynchronization(hos_line);
        }
        departName.setText(SaveDataGlobal.getString("departName", null));
        doctorName.setText(SaveDataGlobal.getString("doctorname", null));
        // The date text is built as year/month/day with slashes, then two spaces and
        // StringAction.getAmPm(ampm).
        registrationDate.setText(schdate.subSequence(0, 4) + "/" + schdate.substring(4, 6)
                + "/" + schdate.substring(6, 8) + "  "
                + StringAction.getAmPm(ampm));
        String reg_fee = SaveDataGlobal.getString("regFee", "");
        String fee = SaveDataGlobal.getString("fee", "");
        // totalFee is regFee plus fee, and a blank value is skipped; for example, "5" and "10.5"
        // give 15.5, and a blank regFee with fee "10" shows "10.0", because a double is
        // concatenated to text. A non-numeric value makes Double.parseDouble throw
        // NumberFormatException.
        double totalFee = 0;
        logError(reg_fee + "---------------" + fee);
        if (StringUtil.isNotEmpty(reg_fee.trim())) {
            totalFee = Double.parseDouble(reg_fee);
        }

        if (StringUtil.isNotEmpty(fee.trim())) {

            totalFee = totalFee + Double.parseDouble(fee);
        }
        clinicFee.setText(totalFee + "");
        arrangeByTime.setAdapter(clinicPeriodAdapter);
        exactnumber.setAdapter(exactNumberAdapter);
        // dataList is still empty here; the views fill in once the slot reply is parsed.
        clinicPeriodAdapter.notifyDataSetChanged();
        exactNumberAdapter.notifyDataSetChanged();

        // The query starts only after both adapters are attached, so the reply has views to show
        // in.
        getClinicPeriod();
    }

    /**
     * 初始化元素
     */
    private void init() {

        hos_name = (TextView) findViewById(R.id.hos_name);
        hos_line = findViewById(R.id.hos_line);
        departName = (TextView) findViewById(R.id.depart_name);
        doctorName = (TextView) findViewById(R.id.doctor_name);
        registrationDate = (TextView) findViewById(R.id.period);
        clinicFee = (TextView) findViewById(R.id.total_fee);
        arrangeByTime = (MyListView) findViewById(R.id.arrangeByTime);
        exactnumber = (GridView) findViewById(R.id.exactnumber);
        type = (TextView) findViewById(R.id.type);
        lay_arrange = (LinearLayout) findViewById(R.id.lay_arrange);
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        iv_backtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txt_registerfee = (TextView) findViewById(R.id.txt_registerfee);
        // The fee label is looked up under REGISTER_AMOUNT_DISP_CONTENT for the current hosId;
        // when it is empty, the fixed 挂号金额 label is used.
        String registerFeeName = SaveDataGlobal.getString("REGISTER_AMOUNT_DISP_CONTENT", SaveDataGlobal.getString("hosId", null), "");
        if (StringUtil.isNotEmpty(registerFeeName)) {
            txt_registerfee.setText(registerFeeName);
        } else {
            txt_registerfee.setText("挂号金额");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 医院的挂号时段排班类型：2 只显示时间坐标信息，3 显示时间段信息
        String timeSharingType = SaveDataGlobal.getString("HOS_GH_TIME_SHARING_TYPE", SaveDataGlobal.getString("hosId", ""), "");
        // onResume runs after onCreate and on every return to this screen; an empty value or any
        // value other than "2" or "3" leaves visibility as the layout set it.
        if (StringUtil.isNotEmpty(timeSharingType)){
            if (timeSharingType.equals("2")) {
                setViewGoneBySynchronization(arrangeByTime);
                setViewVisiableBySynchronization(exactnumber);
                setViewGoneBySynchronization(lay_arrange);
            } else if (timeSharingType.equals("3")) {
                setViewGoneBySynchronization(exactnumber);
                setViewVisiableBySynchronization(arrangeByTime);
                setViewVisiableBySynchronization(lay_arrange);
            }
        }
    }

    /**
     * 查询就诊时段
     */
    private void getClinicPeriod() {
        // Without a network, an alert is shown and no dialog or request starts.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            alertMyDialog(getString(R.string.no_network));
            return;
        }

        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("schDate", schdate);
            paramJson.put("ampm", ampm);
            String sign = SaveDataGlobal.getString("sign", "");
            // isFlexible is "0" when the stored sign equals the ELASTIC_CLINIC value and "1" for
            // every other sign, including an empty one.
            if (sign.equals(Constant.REGISTER_SIGN_TYPE.ELASTIC_CLINIC.getValue())) {
                paramJson.put("isFlexible", "0");
            } else {
                paramJson.put("isFlexible", "1");
            }
            // hosId, docId and deptid are read with null defaults.
            paramJson.put("hosId", SaveDataGlobal.getString("hosId", null));
            paramJson.put("docId", SaveDataGlobal.getString("docId", null));
            paramJson.put("deptId", SaveDataGlobal.getString("deptid", null));
            paramJson.put("schId", schId);
            paramJson.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The dialog is shown with cLsner before the task starts, so cancelling it can stop the
        // request.
        processObj.showDialog(this, "正在查询中...", cLsner);
        // The request is tagged GET_PERIOD, which is the only code oLsner handles.
        sockMngObj.startAsyncTask("100708", paramJson.toString(), SaveDataGlobal.getString("token", null), oLsner, GET_PERIOD);

    }

    AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String paramJSON, int iCode) {
            JSONObject jsonObject = JsonUtil.convertJsonObj(paramJSON);
            // The dialog is dismissed first on every reply, before the code is checked.
            processObj.dismissDialog();
            if (iCode == GET_PERIOD) {
                if ("0".equals(JsonUtil.getStr(jsonObject, "code"))) {
                    // The slots are read from the dataList array inside the reply's data object.
                    JSONArray jsonArray = JsonUtil.convertJsonArry(
                            JsonUtil.getJsonObj(jsonObject, "data"), "dataList");
                    type.setText("剩余号源");
                    if (jsonArray != null && jsonArray.length() > 0) {

                        // Each element becomes a ClinicPeriod appended to dataList; this loop does
                        // not clear the list first.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = JsonUtil.convertJsonObj(jsonArray, i);
                            ClinicPeriod cp = new ClinicPeriod();
                            String disNo = JsonUtil.getStr(obj, "disNo");
                            String start = JsonUtil.getStr(obj, "startTime");
                            String end = JsonUtil.getStr(obj, "endTime");
                            String numId = JsonUtil.getStr(obj, "numId");
                            String timeDesc = JsonUtil.getStr(obj, "timeDesc");
                            String timePoint = JsonUtil.getStr(obj, "timePoint");
                            cp.setStartTime(start);
                            cp.setEndTime(end);
                            cp.setNumId(numId);
                            cp.setTimeDesc(timeDesc);
                            cp.setTimePoint(timePoint);
                            cp.setDisNo(disNo);
                            dataList.add(cp);
                        }
                        clinicPeriodAdapter.notifyDataSetChanged();
                        exactNumberAdapter.notifyDataSetChanged();
                    } else {
                        // A success code with a missing or empty array shows a no-data alert.
                        alertMyDialog("暂无数据！");

                    }
                } else {
                    // "501" calls getCaptcha; any other non-zero code shows messageOut, or a
                    // generic retry message when messageOut is empty.
                    if (JsonUtil.getStr(jsonObject, "code").equals("501")) {
                        getCaptcha();
                    } else {
                        String message = JsonUtil.getStr(jsonObject, "messageOut");
                        if (StringUtil.isNotEmpty(message)){
                            alertMyDialog(message);
                        }else {
                            alertMyDialog("网络不稳定，请稍后重试！");
                        }
                    }
                }
            }
        }

    };
    /**
     * 进度条工具
     */
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    /**
     * 异步请求工具
     */
    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
    /**
     * 对话框监听器
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

        @Override
        public void onCancelled() {
            // Cancelling the dialog cancels the pending slot query through sockMngObj and closes
            // the dialog.
            sockMngObj.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When ConfirmMyOrderActivity returns result 1 for request confirmOrderActivity, this
        // screen closes too. The user then goes back past the time-slot list.
        if (requestCode == ActivityType.confirmOrderActivity && resultCode == 1) {
            finish();
        }
    }


    /**
     * The grid passes no timePoint, so this Intent has no "timePoint" extra, unlike listItemClick.
     * Both use the confirmOrderActivity request code so that onActivityResult can recognise the
     * result.
     */
    @Override
    public void gridItemClick(String endTime, String startTime,
                              String numberId, String timeDesc) {
        Intent intent = new Intent();
        intent.setClass(this, ConfirmMyOrderActivity.class);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("numberId", numberId);
        intent.putExtra("timeDesc", timeDesc);
        startActivityForResult(intent, ActivityType.confirmOrderActivity);

    }

    /**
     * The list passes timePoint along with the slot's times, number id and description.
     */
    @Override
    public void listItemClick(String endTime, String startTime,
                              String numberId, String timeDesc, String timePoint) {
        Intent intent = new Intent();
        intent.setClass(this, ConfirmMyOrderActivity.class);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("numberId", numberId);
        intent.putExtra("timeDesc", timeDesc);
        intent.putExtra("timePoint", timePoint);
        startActivityForResult(intent, ActivityType.confirmOrderActivity);

    }

}
