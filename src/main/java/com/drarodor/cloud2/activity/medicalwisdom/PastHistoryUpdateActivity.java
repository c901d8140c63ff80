/*
 * Lets the user edit one past-history (diagnosed illness) record and save it to the server.
 * onCreate runs initView before initDate, because initDate writes the old values from the
 * launching Intent into the views that initView looks up. The date dialog writes the chosen date
 * into the record-time TextView. The submit button reads all three views and passes them to
 * update, which sends request "101507" through sockMngObj. The reply comes back to oLsner, which
 * closes the screen on success, calls getCaptcha on "501" and otherwise shows the server's
 * message.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

public class PastHistoryUpdateActivity extends BaseActivity {

    //任务Id
    private static final int UPDATEDATA = 1;

    private EditText et_update_past_history_diseaseName; // 病症名称
    private EditText et_update_past_history_description; // 描述
    private TextView tv_update_past_history_recordTime; // 记录时间
    /**
     * recordTime, diseaseName and description hold the values passed in by the caller and only
     * prefill the views; update sends what the views hold at submit time, not these fields.
     */
    private String recordTime; // 旧记录时间
    private String diseaseName; // 旧疾病名称
    private String description; // 旧描述
    private String pastHistoryId; //id
    /* 日期选择 控件 */
    private Dialog dialog;
    /**
     * Replaced each time showYmdDialog runs; the confirm listener reads the picker through this
     * field, so it always sees the dialog most recently opened.
     */
    private DatePicker dp;

    // 和服务器交互
    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();

    // 弹出加载框
    private final ProcessDlgAction processObj = new ProcessDlgAction();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_past_history);
        // Order matters: initDate calls setText on views that are still null until initView has
        // found them.
        initView();
        initDate();
        tv_update_past_history_recordTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showYmdDialog();
            }
        });
        // txt_submit is the inherited title-bar action, assigned and labelled in initView.
        txt_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Without a network neither validation nor the request runs; only a toast is
                // shown.
                if (!NetworkUtil.checkNetworkAvailable(PastHistoryUpdateActivity.this)) {
                    showToast(getString(R.string.no_network));
                    return;
                }
                String newDiseaseName = et_update_past_history_diseaseName.getText().toString();
                // Only the disease name is required; an empty record time or description is sent
                // as an empty string.
                if (StringUtil.isEmpty(newDiseaseName)) {
                    alertMyDialog("请输入病症名称");
                    return;
                }
                // Holds the Intent's recordTime unless the date dialog has since replaced it.
                String newRecordTime = tv_update_past_history_recordTime.getText().toString();
                String newDescription = et_update_past_history_description.getText().toString();
                update(newDiseaseName, newRecordTime, newDescription);
            }
        });
    }

    private void initView() {
        setTitle("编辑既往史");
        txt_submit = (TextView) findViewById(R.id.txt_submit);
        txt_submit.setText("保存");
        setViewVisiableBySynchronization(txt_submit);
        et_update_past_history_description = (EditText) findViewById(R.id.et_update_past_history_description);
        et_update_past_history_diseaseName = (EditText) findViewById(R.id.et_update_past_history_diseaseName);
        tv_update_past_history_recordTime = (TextView) findViewById(R.id.tv_update_past_history_recordTime);

    }

    private void initDate() {
        Intent intent = getIntent();
        // The record id is sent back unchanged as "id" so the server knows which record to change.
        pastHistoryId = intent.getStringExtra("id");
        recordTime = intent.getStringExtra("recordTime");
        diseaseName = intent.getStringExtra("diseaseName");
        description = intent.getStringExtra("description");

        tv_update_past_history_recordTime.setText(recordTime);
        et_update_past_history_diseaseName.setText(diseaseName);
        // Puts the cursor after the last character; this needs the "diseaseName" extra to be
        // present, since length() is called on it.
        et_update_past_history_diseaseName.setSelection(diseaseName.length());
        // An empty description leaves the field untouched, so it keeps whatever the layout gives
        // it.
        if (StringUtil.isNotEmpty(description)) {
            et_update_past_history_description.setText(description);
        }

    }

    //初始化日期对话框
    private void showYmdDialog() {

        // The picker always opens on today's date, not on the record time currently shown.
        Calendar c = Calendar.getInstance();

        int year, month, day;
        // Today is formatted with the Chinese year-month-day pattern and parsed back, and the
        // year, month and day read from that string seed the picker.
        String dpDate = DateAction.convertDateToString(c.getTime(), DateAction.yMdChineseFormat);
        year = DateAction.getYear(dpDate, DateAction.yMdChineseFormat);
        month = DateAction.getMonth(dpDate, DateAction.yMdChineseFormat);
        day = DateAction.getDay(dpDate, DateAction.yMdChineseFormat);
        dialog = new Dialog(this, R.style.dialog_rounded);
        View view = ((LayoutInflater) dialog.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.dialog_datepicker, null);
        dp = (DatePicker) view.findViewById(R.id.dp_report);
        // 初始化时间，并设置对时间的监听
        dp.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            }
        });
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("确诊时间");
        Button btn_submit = (Button) view.findViewById(R.id.btn_submit);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int dpYear = dp.getYear();
                int dpMonth = dp.getMonth();
                int dpDay = dp.getDayOfMonth();
                // DatePicker.getMonth and GregorianCalendar both count months from zero, so the
                // value is passed straight through; for example, March gives 2, and new
                // GregorianCalendar(2021, 2, 5) is 5 March 2021.
                GregorianCalendar gc = new GregorianCalendar(dpYear, dpMonth, dpDay);
                String sDate = DateAction.convertDateToString(gc.getTime(), DateAction.yMdHyphenFormat);
                // The hyphen-formatted date is what the submit button later reads and sends as
                // "diagnoseDate".
                tv_update_past_history_recordTime.setText(sDate);
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // 修改既往史
    private void update(String newDiseaseName, String newRecordTime, String newDescription) {
        // sysCode, psnId and token come from SaveDataGlobal with "" as the default. The new
        // description travels as "treatment", diseaseCode is always empty and recordSource is
        // fixed at "2".
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("id", pastHistoryId);
            paramJSON.put("diagnoseDate", newRecordTime);
            paramJSON.put("diseaseCode", "");
            paramJSON.put("diseaseName", newDiseaseName);
            paramJSON.put("treatment", newDescription);
            paramJSON.put("recordSource", "2");
            // UPDATEDATA is returned as iCode in oLsner, which is how the reply is told apart.
            sockMngObj.startAsyncTask("101507", paramJSON.toString(), SaveDataGlobal.getString(
                    "token", ""), oLsner, UPDATEDATA);
        } catch (JSONException e) {
            // If building the JSON fails, no request is sent and the user sees nothing; the error
            // is only logged.
            LogUtil.v("获取数据失败" + e.getMessage());
        }
    }

    private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            // Only the UPDATEDATA reply is handled; for any other iCode the listener just closes
            // the progress dialog.
            if (iCode == UPDATEDATA) {
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    alertMyDialog("修改成功");
                    // Closes the editor straight after the success alert is requested, returning
                    // to the previous screen.
                    finish();
                } else {
                    // Server code "501" goes to getCaptcha; any other non-zero code shows the
                    // server's "messageOut" text.
                    if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        getCaptcha();
                    } else {
                        alertMyDialog(JsonUtil.getStr(jsonObj, "messageOut"));
                    }
                }
            }
            // Runs after every reply, whatever its iCode or result.
            processObj.dismissDialog();
        }
    };

}
