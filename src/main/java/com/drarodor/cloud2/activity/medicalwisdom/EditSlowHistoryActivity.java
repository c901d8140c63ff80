/*
 * Edits one chronic-disease record passed in through intent extras: diagnosis date, disease type
 * and description. initView wires the views, then initData fills them from the extras and builds
 * the fixed four-item disease list. The order in onCreate matters because initData writes into
 * views that initView looks up. The date field opens a date picker dialog, and the disease field
 * opens a bottom list dialog that updates the shown name along with the code and name that get
 * sent. Save calls EditSlowHistory, which posts the record as JSON, and oLsner handles the reply.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.TermBean;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.CollectionUtil;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑慢病史页面
 */
public class EditSlowHistoryActivity extends BaseActivity {
    /**
     * Adapter of the most recent disease dialog, rebuilt each time the dialog opens.
     */
    private MyAdapter myAdapter;
    /**
     * Request code sent with the save task and checked in oLsner.
     */
    private static final int SUBMITDATA = 1;//提交
    /**
     * Picker of the open date dialog; the submit listener reads the chosen date from here.
     */
    private DatePicker dp;

    private final ProcessDlgAction processObj = new ProcessDlgAction();
    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
    /**
     * The open date dialog; both of its buttons dismiss whatever this field points to when tapped.
     */
    private Dialog dialog;

    private TextView mRecordTimeTextView;
    private TextView mDiseaseNameTextView;
    private EditText mDescriptionEditText;

    /**
     * Record id, code and name come from the intent. The code and name are overwritten by a pick
     * in the disease dialog and are sent as they stand, while date and description are read from
     * the views at submit.
     */
    private String mDiseaseID;
    private String mDiseaseCode;
    private String mDiseaseName;
    private String mDescription;
    private String mRecordTime;

    /**
     * Disease options with codes "1" to "4", appended by initData.
     */
    private List<TermBean> slowTypeList = CollectionUtil.newArrayList();//慢病的类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_slow_history);
        // initView must come first because initData calls setText on the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        setTitle("编辑慢病史");
        txt_submit = (TextView) findViewById(R.id.txt_submit);
        txt_submit.setText("保存");
        setViewVisiableBySynchronization(txt_submit);
        mDiseaseNameTextView = (TextView) findViewById(R.id.tv_add_slow_history_diseaseName);//点击显示对话框
        mRecordTimeTextView = (TextView) findViewById(R.id.tv_add_slow_history_recordTime);//点击显示日期选择对话框
        mDescriptionEditText = (EditText) findViewById(R.id.et_add_slow_history_description);

        mRecordTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showYmdDialog();

            }
        });


        mDiseaseNameTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chooseSlowTypeDialog();
            }
        });
        txt_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                EditSlowHistory();
            }
        });
    }

    /**
     * Copies the extras into fields and views. The diagnoseDate extra fills the date field
     * unchanged, so its format is whatever the caller sent until a picker choice replaces it with
     * the hyphen format.
     */
    private void initData() {
        Intent intent = getIntent();
        mDiseaseID = intent.getStringExtra("diseaseID");
        mDiseaseCode = intent.getStringExtra("diseaseCode");
        mDiseaseName = intent.getStringExtra("diseaseName");
        mRecordTime = intent.getStringExtra("diagnoseDate");
        mDescription = intent.getStringExtra("description");

        mRecordTimeTextView.setText(mRecordTime);
        mDiseaseNameTextView.setText(mDiseaseName);
        mDescriptionEditText.setText(mDescription);
        // The guard keeps length() off a null or empty description; for real text it puts the
        // cursor at the end.
        if (StringUtil.isNotEmpty(mDescription)) {
            mDescriptionEditText.setSelection(mDescription.length());
        }


        // The loop runs i from 1 to 4 and uses i as the code, so 糖尿病 gets "1" and 精神分裂症 gets "4".
        // A second call would append duplicate options.
        for (int i = 1; i < 5; i++) {
            TermBean trem = new TermBean();
            switch (i) {
                case 1:
                    trem.setMeaning("糖尿病");
                    break;
                case 2:
                    trem.setMeaning("高血压");
                    break;

                case 3:
                    trem.setMeaning("高血脂");
                    break;
                case 4:
                    trem.setMeaning("精神分裂症");
                    break;

            }
            trem.setCode("" + i);
            slowTypeList.add(trem);
        }
    }

    /**
     * Only the network is checked. An untouched form still posts its prefilled values, and an
     * empty date or description is sent as an empty string.
     */
    private void EditSlowHistory() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }

        JSONObject paramJSON = new JSONObject();
        try {
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("diagnoseDate", mRecordTimeTextView.getText().toString());
            paramJSON.put("id", mDiseaseID);
            paramJSON.put("diseaseCode", mDiseaseCode);
            paramJSON.put("diseaseName", mDiseaseName);
            paramJSON.put("description", mDescriptionEditText.getText().toString());
            // Sent as the same fixed value on every edit.
            paramJSON.put("recordSource", "2");
            // The reply reaches oLsner with SUBMITDATA as iCode; the stored token goes with the
            // JSON body.
            sockMngObj.startAsyncTask("101511", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner,
                    SUBMITDATA);
        } catch (JSONException e) {
            // On a JSONException nothing is sent and the user gets no message; only a log line is
            // written.
            LogUtil.v("获取数据失败" + e.getMessage());
        }
    }

    /**
     * 显示确诊日期dialog
     */

    private void showYmdDialog() {

        // Seeds the picker with today: the current time is formatted as a Chinese y-M-d string and
        // read back into year, month and day through DateAction's getters.
        Calendar c = Calendar.getInstance();
        String dpDate = DateAction.convertDateToString(c.getTime(), DateAction.yMdChineseFormat);
        int year = DateAction.getYear(dpDate, DateAction.yMdChineseFormat);
        int month = DateAction.getMonth(dpDate, DateAction.yMdChineseFormat);
        int day = DateAction.getDay(dpDate, DateAction.yMdChineseFormat);

        // 初始化dialog,layout
        dialog = new Dialog(this, R.style.dialog_rounded);
        LayoutInflater inflater =
                (LayoutInflater) dialog.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_datepicker, null);

        dp = (DatePicker) view.findViewById(R.id.dp_report);
        // The change listener does nothing; the chosen date is read from dp only when submit is
        // tapped.
        dp.init(year, month, day, new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            }
        });
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        // 初始化dialog,button
        Button btn_submit = (Button) view.findViewById(R.id.btn_submit);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        tv_title.setText("确诊时间");
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);

        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 获取时间选择器年月日，并转换成日期格式
                int dpYear = dp.getYear();
                int dpMonth = dp.getMonth();
                int dpDay = dp.getDayOfMonth();
                // DatePicker.getMonth and GregorianCalendar both count months from 0, so a month
                // value of 2 from the picker is the third month in both and the date passes
                // through unchanged into the hyphen format.
                GregorianCalendar gc = new GregorianCalendar(dpYear, dpMonth, dpDay);
                String dpDate = DateAction.convertDateToString(gc.getTime(), DateAction.yMdHyphenFormat);
                mRecordTimeTextView.setText(dpDate);
                dialog.dismiss();
            }
        });
        // Cancel only closes the dialog, leaving the date field as it was; the field changes only
        // on submit.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }


    //处理慢病史提交返回数据
    private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            // Code "0" shows a success dialog and finishes, "501" calls getCaptcha, and any other
            // code shows messageOut. The progress dialog is dismissed for every reply, including
            // ones with another iCode.
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);

            if (iCode == SUBMITDATA) {
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    alertMyDialog("修改成功");
                    finish();
                } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                    getCaptcha();
                } else {
                    alertMyDialog(JsonUtil.getStr(jsonObj, "messageOut"));
                }
            }
            processObj.dismissDialog();
        }

    };

    /**
     * The open disease dialog, cancelled by the footer row or by a row tap in MyAdapter.
     */
    private Dialog slowTypeDialog;

    /**
     * Rebuilds the bottom sheet on each tap over slowTypeList with a cancel footer: full width,
     * animated, and closable by touching outside.
     */
    private void chooseSlowTypeDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_category_seleted, null);
        ListView listview = (ListView) view.findViewById(R.id.lv_ship);
        myAdapter = new MyAdapter(this);
        listview.setAdapter(myAdapter);
        View footer = getLayoutInflater().inflate(R.layout.layout_footer_ship, null);
        listview.addFooterView(footer);
        myAdapter.notifyDataSetChanged();
        LinearLayout rl_cancel = (LinearLayout) footer.findViewById(R.id.ll_cancel);
        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slowTypeDialog.cancel();
            }
        });
        // Assigned before show so the footer and row listeners, which fire only after a tap,
        // cancel this instance.
        slowTypeDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        slowTypeDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = slowTypeDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The window gets x 0, a y offset equal to the display height, full width and wrap-content
        // height, applied through onWindowAttributesChanged.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        slowTypeDialog.onWindowAttributesChanged(wl);
        slowTypeDialog.setCanceledOnTouchOutside(true);
        slowTypeDialog.show();
    }

    /**
     * Reads slowTypeList from the activity directly rather than holding its own list, and writes
     * the pick into the activity's fields.
     */
    class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context mContext;

        public MyAdapter(Context mContext) {
            inflater = LayoutInflater.from(mContext);
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return slowTypeList.size();
        }

        @Override
        public TermBean getItem(int position) {
            return slowTypeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled rows reuse the ViewHolder from the tag, so the lookup runs only when a row
            // is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.card_item_layout, null);
                holder = new ViewHolder();
                holder.card_name = (TextView) convertView.findViewById(R.id.card_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final TermBean card = getItem(position);
            holder.card_name.setText(card.getMeaning());
            // Set on every bind because recycled rows change items. A tap updates the shown name
            // and the mDiseaseCode and mDiseaseName that EditSlowHistory sends; picking 高血压, for
            // example, sends code "2".
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//选中了哪一个

                    mDiseaseNameTextView.setText(card.getMeaning());
                    mDiseaseCode = card.getCode();
                    mDiseaseName = card.getMeaning();
                    slowTypeDialog.cancel();
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView card_name;
        }
    }
}
