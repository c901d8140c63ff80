/*
 * Lets the user edit one recent-medication record passed in as intent extras, then posts the
 * changed record to the server. onCreate runs initView, which fills the form from the extras and
 * wires the click handlers, then initData, which builds the fixed code lists for take-time, route
 * and frequency. The two date fields open showYmdDialog. The three coded fields open
 * chooseDrugInfoDialog, whose MyAdapter writes both the chosen label and its code into paired
 * TextViews. The save button validates the form and calls update; the reply arrives in oLsner, and
 * cLsner cancels the request if the progress dialog is cancelled.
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateRecentlyDrugHistoryActivity extends BaseActivity {
    private EditText et_drugname;
    /**
     * Each visible label view (way, time, hz) is paired with a *_code view that holds the code of
     * the chosen term, and the save handler reads both so the server gets the name and code
     * together.
     */
    private TextView tv_start_time, tv_end_time, tv_drug_way, tv_drug_way_code, tv_drug_time, tv_drug_time_code, tv_drug_hz, tv_drug_hz_code;
    private EditText et_drug_amount, et_drug_desc;
    /**
     * Server id of the record being edited, read from the "id" extra and sent back unchanged in
     * update.
     */
    private String id;

    /**
     * Date-picker dialog most recently built by showYmdDialog; its confirm and cancel buttons
     * dismiss it through this field.
     */
    private Dialog dialog;
    /**
     * Bottom selection dialog from chooseDrugInfoDialog; the footer cancel button and every
     * MyAdapter row close it through this field, so it must refer to the latest dialog shown.
     */
    private Dialog conditionDialog;
    private DatePicker dp;
    private MyAdapter myAdapter;

    private final ProcessDlgAction processObj = new ProcessDlgAction();
    /**
     * Runs the save request; cLsner cancels it through this same instance.
     */
    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();

    /**
     * Filled once by initData and only read when a coded field is tapped.
     */
    private ArrayList<TermBean> drugWayList = CollectionUtil.newArrayList();
    private ArrayList<TermBean> drugTimeList = CollectionUtil.newArrayList();
    /**
     * Holds the frequency terms; initData adds only TermBean values, and it is passed where an
     * ArrayList<TermBean> is expected.
     */
    private ArrayList drugHzList = CollectionUtil.newArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_recentlydrug_history);
        // The lists are read only when a field is tapped, so filling them after the listeners are
        // attached in initView is enough.
        initView();
        initData();
    }

    private void initView() {
        setTitle("编辑近期药物");
        // txt_submit is not declared in this class, so it is a field inherited through
        // BaseActivity; here it becomes the save button.
        txt_submit = (TextView) findViewById(R.id.txt_submit);
        txt_submit.setText("保存");
        setViewVisiableBySynchronization(txt_submit);
        et_drugname = (EditText) findViewById(R.id.et_drugname);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_drug_time = (TextView) findViewById(R.id.tv_drug_time);
        tv_drug_way = (TextView) findViewById(R.id.tv_drug_way);
        tv_drug_way_code = (TextView) findViewById(R.id.tv_drug_way_code);
        tv_drug_time_code = (TextView) findViewById(R.id.tv_drug_time_code);
        tv_drug_hz = (TextView) findViewById(R.id.tv_drug_hz);
        tv_drug_hz_code = (TextView) findViewById(R.id.tv_drug_hz_code);
        et_drug_amount = (EditText) findViewById(R.id.et_drug_amount);
        et_drug_desc = (EditText) findViewById(R.id.et_drug_desc);

        Intent intent = getIntent();
        // Every form value arrives as a string extra from the caller; id is kept for the request,
        // the rest only seed the views.
        id = intent.getStringExtra("id");
        String drugName = intent.getStringExtra("drugName");
        String startTime = intent.getStringExtra("startTime");
        String endTime = intent.getStringExtra("endTime");
        String takeTimeCode = intent.getStringExtra("takeTimeCode");
        String takeTimeName = intent.getStringExtra("takeTimeName");
        String takeWayCode = intent.getStringExtra("takeWayCode");
        String takeWayName = intent.getStringExtra("takeWayName");
        String frequencyCode = intent.getStringExtra("frequencyCode");
        String frequencyName = intent.getStringExtra("frequencyName");
        String amount = intent.getStringExtra("amount");
        String drugDesc = intent.getStringExtra("drugDesc");

        et_drugname.setText(drugName);
        // Puts the cursor after the prefilled name, which needs the "drugName" extra to be
        // non-null because length() is called on it.
        et_drugname.setSelection(drugName.length());
        tv_start_time.setText(startTime);
        tv_end_time.setText(endTime);
        // A code and its label are written only when the label is non-empty, so an empty label
        // leaves both views at their layout values and the pair stays matched.
        if (StringUtil.isNotEmpty(takeTimeName)) {
            tv_drug_time_code.setText(takeTimeCode);
            tv_drug_time.setText(takeTimeName);

        }
        if (StringUtil.isNotEmpty(takeWayName)) {
            tv_drug_way.setText(takeWayName);
            tv_drug_way_code.setText(takeWayCode);
        }
        if (StringUtil.isNotEmpty(frequencyName)) {
            tv_drug_hz.setText(frequencyName);
            tv_drug_hz_code.setText(frequencyCode);
        }
        // Optional free-text fields are filled only when the caller supplied text.
        if (StringUtil.isNotEmpty(amount)) {
            et_drug_amount.setText(amount);
        }
        if (StringUtil.isNotEmpty(drugDesc)) {
            et_drug_desc.setText(drugDesc);
        }


        // Both date fields share showYmdDialog, which writes the picked date back into the view
        // passed to it.
        tv_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showYmdDialog(tv_start_time);
            }
        });

        tv_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showYmdDialog(tv_end_time);
            }
        });

        // Each coded field passes its own list plus its label and code views, so one dialog method
        // serves all three.
        tv_drug_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                chooseDrugInfoDialog(drugTimeList, tv_drug_time, tv_drug_time_code);
            }
        });

        tv_drug_way.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chooseDrugInfoDialog(drugWayList, tv_drug_way, tv_drug_way_code);
            }
        });

        tv_drug_hz.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chooseDrugInfoDialog(drugHzList, tv_drug_hz, tv_drug_hz_code);
            }
        });

        // Checks run in a fixed order (network, name, start date, end date, date order), and the
        // first failure shows a message and stops without sending anything.
        View.OnClickListener saveListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!NetworkUtil.checkNetworkAvailable(UpdateRecentlyDrugHistoryActivity.this)) {
                    showToast(getString(R.string.no_network));
                    return;
                }
                String drugName = et_drugname.getText().toString();
                if (StringUtil.isEmpty(drugName)) {
                    alertMyDialog("请输入药物名称");
                    return;
                }

                String startTime = tv_start_time.getText().toString();
                String endTime = tv_end_time.getText().toString();
                // Take-time, route, frequency, amount and description are optional and are sent as
                // shown, even when empty.
                String drugTime = tv_drug_time.getText().toString();
                String drugTimeCode = tv_drug_time_code.getText().toString();
                String drugWay = tv_drug_way.getText().toString();
                String drugWayCode = tv_drug_way_code.getText().toString();
                String drugHz = tv_drug_hz.getText().toString();
                String drugHzCode = tv_drug_hz_code.getText().toString();
                String drugAmount = et_drug_amount.getText().toString();
                String drugDesc = et_drug_desc.getText().toString();
                if (StringUtil.isEmpty(startTime)) {
                    alertMyDialog("请选择开始日期");
                    return;
                }
                if (StringUtil.isEmpty(endTime)) {
                    alertMyDialog("请选择结束日期");
                    return;
                }
                // Both dates are parsed with the yyyy-MM-dd pattern into longs for comparison;
                // only a strictly earlier end is rejected, so equal start and end days pass.
                long startTime1 = DateAction.getTimeByPattern(startTime, "yyyy-MM-dd");
                long endTime1 = DateAction.getTimeByPattern(endTime, "yyyy-MM-dd");
                if (endTime1 < startTime1) {
                    alertMyDialog("结束日期应比开始日期晚");
                    return;
                }
                // Argument order matches update's parameters: label before code for take-time,
                // route and frequency.
                update(drugName, startTime, endTime, drugTime, drugTimeCode, drugWay, drugWayCode, drugHz, drugHzCode, drugAmount, drugDesc);
            }
        };
        txt_submit.setOnClickListener(saveListener);
    }

    private void initData() {
        // Take-time terms get codes "1" to "3" (before meals, after meals, other).
        TermBean tb = new TermBean();
        tb.setCode("1");
        tb.setMeaning("饭前");
        TermBean tb1 = new TermBean();
        tb1.setCode("2");
        tb1.setMeaning("饭后");
        TermBean tb2 = new TermBean();
        tb2.setCode("3");
        tb2.setMeaning("其他");
        drugTimeList.add(tb);
        drugTimeList.add(tb1);
        drugTimeList.add(tb2);
        // Builds route terms with codes "1" to "6"; for example i = 4 gives code "4" with the
        // injection label.
        for (int i = 1; i < 7; i++) {
            TermBean term = new TermBean();
            term.setCode(i + "");
            switch (i) {
                case 1:
                    term.setMeaning("口服");
                    break;
                case 2:
                    term.setMeaning("直肠给药");
                    break;
                case 3:
                    term.setMeaning("舌下给药");
                    break;
                case 4:
                    term.setMeaning("注射给药");
                    break;
                case 5:
                    term.setMeaning("吸入给药");
                    break;
                case 6:
                    term.setMeaning("局部给药");
                    break;
            }
            drugWayList.add(term);
        }
        TermBean tt = new TermBean();
        // The "other route" entry uses code "9", so the route codes are 1 to 6 and then 9, not a
        // contiguous run.
        tt.setCode("9");
        tt.setMeaning("其他给药途径" );
        drugWayList.add(tt);

        // Frequency terms get codes "1" to "5"; i = 3, for example, gives code "3" meaning three
        // times a day, and "as needed" is code "5".
        for (int i = 1; i < 6; i++) {
            TermBean term = new TermBean();
            term.setCode(i + "");
            switch (i) {
                case 1:
                    term.setMeaning("一日一次");
                    break;
                case 2:
                    term.setMeaning("一日两次");
                    break;
                case 3:
                    term.setMeaning("一日三次");
                    break;
                case 4:
                    term.setMeaning("一日四次");
                    break;
                case 5:
                    term.setMeaning("必要时");
                    break;
            }
            drugHzList.add(term);
        }
        TermBean ttt = new TermBean();
        // As with routes, the catch-all frequency term is code "9".
        ttt.setCode("9");
        ttt.setMeaning("其他");
        drugHzList.add(ttt);
    }

    private void showYmdDialog(final TextView tv) {
        // The picker always starts at today rather than at the field's current text; today is
        // formatted with the Chinese y-M-d format and read back into year, month and day through
        // DateAction.
        Calendar c = Calendar.getInstance();
        String dpDate = DateAction.convertDateToString(c.getTime(), DateAction.yMdChineseFormat);

        int year = DateAction.getYear(dpDate, DateAction.yMdChineseFormat);
        int month = DateAction.getMonth(dpDate, DateAction.yMdChineseFormat);
        int day = DateAction.getDay(dpDate, DateAction.yMdChineseFormat);

        dialog = new Dialog(UpdateRecentlyDrugHistoryActivity.this, R.style.dialog_rounded);
        LayoutInflater inflater = (LayoutInflater) dialog.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_datepicker, null);
        dp = (DatePicker) view.findViewById(R.id.dp_report);
        // The change listener is empty; the picked value is read only when the confirm button is
        // pressed.
        dp.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            }
        });

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("请选择");
        Button btn_submit = (Button) view.findViewById(R.id.btn_submit);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePicker months and GregorianCalendar months are both zero-based, so a picker
                // month of 2 builds a calendar in March with no adjustment.
                int dpYear = dp.getYear();
                int dpMonth = dp.getMonth();
                int dpDay = dp.getDayOfMonth();
                GregorianCalendar gc = new GregorianCalendar(dpYear, dpMonth, dpDay);

                // Written in the hyphen format because the save handler later parses both date
                // fields with yyyy-MM-dd.
                String dpDate = DateAction.convertDateToString(gc.getTime(), DateAction.yMdHyphenFormat);
                tv.setText(dpDate);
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

    /**
     * Request code passed with the save request and echoed back to oLsner as requestCode.
     */
    private static final int UPDATEDATA = 1;

    private void update(String drugName, String startTime, String endTime, String takeTimeName, String takeTimeCode, String takeWayName, String takeWayCode, String frequencyName, String frequencyCode, String amount, String drugDesc) {
        JSONObject paramJSON = new JSONObject();
        // The progress dialog is shown before the request is built, and cLsner is attached to it
        // so cancelling it also aborts the request.
        processObj.showDialog(UpdateRecentlyDrugHistoryActivity.this, "保存中....", cLsner);
        try {
            // sysCode, psnId and the token come from SaveDataGlobal, and each defaults to an empty
            // string when not stored.
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            paramJSON.put("id", id);
            paramJSON.put("drugName", drugName);
            paramJSON.put("startTime", startTime);
            paramJSON.put("endTime", endTime);
            paramJSON.put("takeTimeName", takeTimeName);
            paramJSON.put("takeTimeCode", takeTimeCode);
            paramJSON.put("takeWayCode", takeWayCode);
            paramJSON.put("takeWayName", takeWayName);
            paramJSON.put("frequencyCode", frequencyCode);
            paramJSON.put("frequencyName", frequencyName);
            paramJSON.put("amount", amount);
            paramJSON.put("drugDesc", drugDesc);
            // Every update sends the same fixed recordSource value "2".
            paramJSON.put("recordSource", "2");
            // The first argument selects the server action; the reply comes back through oLsner
            // tagged with UPDATEDATA.
            sockMngObj.startAsyncTask("101524", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner, UPDATEDATA);
        } catch (JSONException e) {
            LogUtil.v("获取数据失败" + e.getMessage());
        }
    }

    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            sockMngObj.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };

    private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String data, int requestCode) {
            // For the save reply, code "0" shows a success message and closes the screen, code
            // "501" calls the inherited getCaptcha, and any other code shows the server's message.
            JSONObject jsonObj = JsonUtil.convertJsonObj(data);
            if (requestCode == UPDATEDATA) {
                if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    alertMyDialog("修改成功");
                    finish();
                } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                    getCaptcha();
                } else {
                    alertMyDialog(JsonUtil.getStr(jsonObj, "message"));
                }
            }
            // Runs for every reply, whatever its request code or result, so the progress dialog is
            // always closed once a response arrives.
            processObj.dismissDialog();
        }

    };

    private void chooseDrugInfoDialog(final ArrayList<TermBean> list, final TextView viewStr, final TextView viewCode) {
        // Builds a new dialog and a new adapter on every call, with the adapter bound to the label
        // and code views of the field that was tapped.
        View view = getLayoutInflater().inflate(R.layout.dialog_category_seleted, null);
        ListView listview = (ListView) view.findViewById(R.id.lv_ship);
        myAdapter = new MyAdapter(this, list, viewStr, viewCode);
        listview.setAdapter(myAdapter);

        View footer = getLayoutInflater().inflate(R.layout.layout_footer_ship, null);
        // The footer row carries the cancel control below the list items.
        listview.addFooterView(footer);

        myAdapter.notifyDataSetChanged();

        LinearLayout rl_cancel = (LinearLayout) footer.findViewById(R.id.ll_cancel);
        // The listener reads conditionDialog when it is clicked, so it closes the dialog created a
        // few lines below, not an earlier one.
        rl_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                conditionDialog.cancel();
            }
        });
        conditionDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        conditionDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = conditionDialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        // Stretches the window to full width with height fitted to the list, and sets y to the
        // display height.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.FILL_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        conditionDialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        conditionDialog.setCanceledOnTouchOutside(true);
        conditionDialog.show();
    }

    /**
     * Shows the label of each TermBean in the list. Tapping a row copies its label and code into
     * the two bound views and closes conditionDialog.
     */
    class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context mContext;
        private ArrayList<TermBean> list;
        private TextView viewStr;
        private TextView viewCode;

        public MyAdapter(Context mContext, ArrayList<TermBean> list, TextView viewStr, TextView viewCode) {
            this.inflater = LayoutInflater.from(mContext);
            this.mContext = mContext;
            this.list = list;
            this.viewStr = viewStr;
            this.viewCode = viewCode;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public TermBean getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's id is simply its position in the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A holder is created only when a row view is inflated; recycled views keep their
            // holder as the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.card_item_layout, null);
                ViewHolder holder = new ViewHolder();

                holder.card_name = (TextView) convertView.findViewById(R.id.card_name);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            final TermBean card = getItem(position);

            holder.card_name.setText(card.getMeaning());

            // The click listener is set again on every bind, so a recycled row always copies the
            // term now shown in it, not the one it first displayed.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    viewStr.setText(card.getMeaning());
                    viewCode.setText(card.getCode());
                    conditionDialog.cancel();
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView card_name;
        }
    }
}
