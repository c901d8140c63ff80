/*
 * Records one past illness and submits it to the server. The record date defaults to today in
 * yyyy-MM-dd and can be changed through a custom date dialog. The submit button checks the network
 * and requires a non-empty disease name before add builds the JSON request. add starts request
 * 101506 through sockMngObj tagged with ADDDATA, and oLsner handles the reply by that tag, closing
 * the screen on success.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Dialog;
import android.content.Context;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智慧医疗--添加既往史
 *
 */

public class AddPastHistoryActivity extends BaseActivity {

    /**
     * Request tag passed to startAsyncTask and returned as iCode, so oLsner acts only on replies
     * to this request.
     */
    private static final int ADDDATA = 1;//添加数据

    private EditText mDiseaseNameEditText;
    private EditText mDescriptionEditText;
    private TextView mRecordTimeTextView;
    /**
     * Kept in fields because the button listeners created in showYmdDialog read them; each call
     * replaces both.
     */
    private Dialog dialog;
    private DatePicker dp;


    private final ProcessDlgAction processObj = new ProcessDlgAction();
    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        mRecordTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showYmdDialog();
            }
        });

        txt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked first so no request is built while offline; a blank disease name then
                // stops submission with a dialog.
                if (!NetworkUtil.checkNetworkAvailable(AddPastHistoryActivity.this)) {
                    showToast(getString(R.string.no_network));
                    return;
                }

                String diseaseName = mDiseaseNameEditText.getText().toString();

                if (StringUtil.isEmpty(diseaseName)) {
                    alertMyDialog("请输入病症名称");
                    return;
                }

                // The date text is sent as shown: either today's default or the value written by
                // the date dialog, both in yyyy-MM-dd.
                String recordTime = mRecordTimeTextView.getText().toString();
                String description = mDescriptionEditText.getText().toString();

                add(recordTime, diseaseName, description);
            }
        });

    }

    private void initView() {
        setContentView(R.layout.activity_add_past_history);
        setTitle("添加既往史");
        txt_submit = (TextView) findViewById(R.id.txt_submit);
        txt_submit.setText("保存");
        setViewVisiableBySynchronization(txt_submit);


        mDiseaseNameEditText = (EditText) findViewById(R.id.et_add_past_history_diseaseName);
        mDescriptionEditText = (EditText) findViewById(R.id.et_add_past_history_description);
        mRecordTimeTextView = (TextView) findViewById(R.id.tv_add_past_history_recordTime);

        // Same yyyy-MM-dd shape as the dialog writes, so the server gets one date format whether
        // or not the user picks a date.
        mRecordTimeTextView.setText(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()));

    }

    /**
     * Builds a dialog whose picker starts at today's date. The current time is formatted with the
     * Chinese year-month-day pattern, and the year, month and day are read back from that string.
     */
    private void showYmdDialog() {
        String dpDate;
        Calendar c = Calendar.getInstance();

        dpDate = DateAction.convertDateToString(c.getTime(), DateAction.yMdChineseFormat);

        int year = DateAction.getYear(dpDate, DateAction.yMdChineseFormat);
        int month = DateAction.getMonth(dpDate, DateAction.yMdChineseFormat);
        int day = DateAction.getDay(dpDate, DateAction.yMdChineseFormat);

        dialog = new Dialog(this, R.style.dialog_rounded);
        LayoutInflater inflater = (LayoutInflater) dialog.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dView = inflater.inflate(R.layout.dialog_datepicker, null);

        dp = (DatePicker) dView.findViewById(R.id.dp_report);
        dp.init(year, month, day, new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {

            }
        });
        TextView tv_title = (TextView) dView.findViewById(R.id.tv_title);
        tv_title.setText("确诊时间");
        Button btn_submit = (Button) dView.findViewById(R.id.btn_submit);
        Button btn_cancel = (Button) dView.findViewById(R.id.btn_cancel);

        dialog.setContentView(dView);
        dialog.getWindow().setGravity(Gravity.CENTER);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePicker and GregorianCalendar both use zero-based months, so the picked
                // values pass through unchanged before formatting with the hyphen pattern.
                int dpYear = dp.getYear();
                int dpMonth = dp.getMonth();
                int dpDay = dp.getDayOfMonth();
                GregorianCalendar gc = new GregorianCalendar(dpYear, dpMonth,
                        dpDay);
                String dpDate = DateAction.convertDateToString(gc.getTime(),
                        DateAction.yMdHyphenFormat);

                mRecordTimeTextView.setText(dpDate);
                dialog.dismiss();

            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling leaves the record date text as it was.
                dialog.dismiss();

            }
        });

        dialog.show();

    }

    /**
     * 添加既往史 参数：
     * psnId：个人编码 diagnoseDate：确诊时间 diseaseCode：疾病编码 diseaseName：疾病名称
     * recordSource：记录来源 treatment：治疗方法
     */
    private void add(String diagnoseDate, String diseaseName,
                     String description) {
        // The description goes into the treatment field, the disease code is left empty and
        // recordSource is fixed at "2"; ids and the token come from SaveDataGlobal. A
        // JSONException is only logged, so no request is sent and the user sees no message.
        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("diagnoseDate", diagnoseDate);
            paramJSON.put("diseaseCode", "");
            paramJSON.put("diseaseName", diseaseName);
            paramJSON.put("treatment", description);
            paramJSON.put("recordSource", "2");
            sockMngObj.startAsyncTask("101506",
                    paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner, ADDDATA);
        } catch (JSONException e) {
            LogUtil.v("获取数据失败" + e.getMessage());
        }
    }

    // 服务器返回数据
    private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {

        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            // Replies with another tag are ignored apart from closing the progress dialog. Code
            // "0" reports success and finishes the screen, "501" calls BaseActivity.getCaptcha(),
            // and any other code shows the server's message while staying on the form.
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            if (iCode == ADDDATA) {
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    alertMyDialog("添加成功");
                    finish();
                } else if (JsonUtil.getStr(jsonObj, "code").
                        equals("501")) {
                    BaseActivity.getCaptcha();
                } else {
                    alertMyDialog(JsonUtil.getStr(jsonObj, "message"));
                }
            }
            processObj.dismissDialog();
        }
    };
}
