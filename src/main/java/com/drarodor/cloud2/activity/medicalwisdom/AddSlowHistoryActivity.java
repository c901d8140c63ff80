/*
 * Collects a chronic-disease entry (type, description and diagnosis date) and posts it as one JSON
 * request. initData fills slowTypeList with four fixed terms. chooseSlowTypeDialog lists them in a
 * bottom dialog through MyAdapter, and a row tap there sets both the name text and mDiseaseCode.
 * The date text starts as today, and showYmdDialog replaces it with the picked date. The save
 * button checks the network and that a type is shown, then addSlowHistory sends the request tagged
 * ADDDATA, and oLsner handles the reply by that tag.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Dialog;
import android.content.Context;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddSlowHistoryActivity extends BaseActivity {
    private TextView mDiseaseNameTextView;
    private EditText mDescriptionEditText;
    private TextView mRecordTimeTextView;
    private Dialog dialog;
    private DatePicker dp;
    private MyAdapter myAdapter;
    private Dialog slowTypeDialog;
    /**
     * Written once by initData and read by MyAdapter for every row, so the adapter's count and
     * items always come from this one list.
     */
    private List<TermBean> slowTypeList = CollectionUtil.newArrayList();
    /**
     * Request tag passed to startAsyncTask and handed back to oLsner, which switches on it to pick
     * the reply handling.
     */
    private static final int ADDDATA = 1;
    private final ProcessDlgAction processObj = new ProcessDlgAction();// 设置一个dialog
    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
    /**
     * Stays null until a row in the type dialog is tapped; the only code that sets the name text
     * is that same tap, which sets this code at the same moment.
     */
    private String mDiseaseCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there looks in it.
        setContentView(R.layout.activity_add_slow_history);
        initView();
        initData();
    }

    private void initView() {
        setTitle("添加慢病史");
        txt_submit = (TextView) findViewById(R.id.txt_submit);
        txt_submit.setText("保存");
        setViewVisiableBySynchronization(txt_submit);
        mDiseaseNameTextView = (TextView) findViewById(R.id.tv_add_slow_history_diseaseName);
        mDescriptionEditText = (EditText) findViewById(R.id.et_add_slow_history_description);
        mRecordTimeTextView = (TextView) findViewById(R.id.tv_add_slow_history_recordTime);
        // Pre-filling today's date means the diagnosis date is never empty when saving, even if
        // the picker is never opened.
        mRecordTimeTextView.setText(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()));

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
                // The network is checked before the form, so with no connection the user only sees
                // the no-network toast.
                if (!NetworkUtil.checkNetworkAvailable(AddSlowHistoryActivity.this)
                        ) {
                    showToast(getString(R.string.no_network));
                    return;
                }
                // An empty name means no type was chosen, so the request would carry a null
                // diseaseCode; the save stops here with a prompt instead.
                if (StringUtil.isEmpty(mDiseaseNameTextView.getText().toString())) {
                    alertMyDialog("请选择慢病类型");
                    return;
                }
                addSlowHistory();
            }
        });

    }

    private void initData() {
        // Runs for i = 1 to 4, so the list holds exactly four terms, each meaning chosen by the
        // switch below.
        for(int i=1;i<5;i++){
            TermBean trem = new TermBean();
            switch(i){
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
            (trem).setCode(""+i);
            slowTypeList.add(trem);
        }
    }

    private void addSlowHistory() {
        JSONObject paramJSON = new JSONObject();
        try {
            // sysCode and psnId come from stored global data and fall back to empty strings when
            // absent.
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
            // Sent as the displayed text, so its format is whatever was last written into the date
            // view.
            paramJSON.put("diagnoseDate", mRecordTimeTextView.getText().toString());
            paramJSON.put("diseaseCode", mDiseaseCode);
            paramJSON.put("diseaseName", mDiseaseNameTextView.getText().toString());
            paramJSON.put("description", mDescriptionEditText.getText().toString());
            paramJSON.put("recordSource", "2");
            // The stored token is sent with an empty-string fallback; the reply arrives later in
            // oLsner with ADDDATA as its code.
            sockMngObj.startAsyncTask("101510", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner, ADDDATA);
        } catch (JSONException e) {
            // A JSON failure is only logged, and no request is sent.
            LogUtil.v("获取数据失败" + e.getMessage());
        }
    }

    private void showYmdDialog() {

        Calendar c = Calendar.getInstance();
        // Today's date is formatted and parsed back through the same pattern to get the year,
        // month and day that seed the picker.
        String dpDate = DateAction.convertDateToString(c.getTime(),
                DateAction.yMdChineseFormat);
        int year = DateAction.getYear(dpDate, DateAction.yMdChineseFormat);
        int month = DateAction.getMonth(dpDate, DateAction.yMdChineseFormat);
        int day = DateAction.getDay(dpDate, DateAction.yMdChineseFormat);

        dialog = new Dialog(this, R.style.dialog_rounded);
        LayoutInflater inflater = (LayoutInflater) dialog.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_datepicker, null);
        dp = (DatePicker) view.findViewById(R.id.dp_report);
        // The change listener does nothing; the chosen date is read from the picker only when the
        // confirm button is pressed.
        dp.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
            }
        });

        ((TextView) view.findViewById(R.id.tv_title)).setText("确诊时间");

        Button btn_submit = (Button) view.findViewById(R.id.btn_submit);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int dpYear = dp.getYear();
                // DatePicker months are 0-based, and so is GregorianCalendar's month argument, so
                // the value passes straight through; March is 2 in both.
                int dpMonth = dp.getMonth();
                int dpDay = dp.getDayOfMonth();
                GregorianCalendar gc = new GregorianCalendar(dpYear,
                        dpMonth, dpDay);
                String dpDate = DateAction.convertDateToString(
                        gc.getTime(), DateAction.yMdHyphenFormat);
                mRecordTimeTextView.setText(dpDate);
                // The dialog is dismissed only after the text is updated, so cancelling leaves the
                // previous date unchanged.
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
     * 选择慢病类型
     */
    private void chooseSlowTypeDialog() {
        // 选择类型时显示的dialog
        View view = getLayoutInflater().inflate(R.layout.dialog_category_seleted, null);
        ListView listview = (ListView) view.findViewById(R.id.lv_ship);
        // A new adapter is made each time the dialog opens, but it reads the same shared
        // slowTypeList.
        myAdapter = new MyAdapter(this);
        listview.setAdapter(myAdapter);
        View footer = getLayoutInflater().inflate(R.layout.layout_footer_ship, null);
        listview.addFooterView(footer);
        myAdapter.notifyDataSetChanged();
        LinearLayout rl_cancel = (LinearLayout) footer.findViewById(R.id.ll_cancel);
        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // slowTypeDialog is assigned further down, before show(), so this click can only
                // fire once the field is set.
                slowTypeDialog.cancel();
            }
        });
        // 定义Dialog
        slowTypeDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        // The content fills the full width and only as much height as its rows need.
        slowTypeDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 获得dialog的window窗口
        Window window = this.slowTypeDialog.getWindow();
        // 设置dialog从底部弹出
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the display height places the dialog against the bottom edge, and the
        // window animation slides it in from there.
        wl.y = this.getWindowManager().getDefaultDisplay().getHeight();
        // 设置dialog的宽度为当前手机屏幕的宽度
        wl.width = ViewGroup.LayoutParams.FILL_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 将属性设置给dialog
        slowTypeDialog.onWindowAttributesChanged(wl);
        // Tapping outside closes the dialog without changing the chosen type.
        slowTypeDialog.setCanceledOnTouchOutside(true);
        slowTypeDialog.show();
    }

    /**
     * An inner class, so it reads slowTypeList and writes the activity's name view and
     * mDiseaseCode directly.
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
            // The row position doubles as its id because the list never changes after initData.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Only newly inflated rows get a holder; recycled rows reuse the holder stored in
            // their tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.card_item_layout, null);
                ViewHolder holder = new ViewHolder();
                holder.card_name = (TextView) convertView.findViewById(R.id.card_name);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            final TermBean card = getItem(position);
            holder.card_name.setText(card.getMeaning());
            // The listener is replaced on every bind so that a recycled row selects its current
            // term, not the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDiseaseNameTextView.setText(card.getMeaning());
                    mDiseaseCode = card.getCode();
                    // Closing the dialog right after the pick means each opening selects at most
                    // one type.
                    slowTypeDialog.cancel();
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView card_name;
        }
    }

    /**
     * 请求结果回调
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {

        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            // The reply text is parsed once here and then read by key for each case.
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            switch (iCode) {
                case ADDDATA://新增
                    // Code "0" shows the success dialog and closes the screen.
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                        alertMyDialog("添加成功");
                        finish();
                    } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                        // Code "501" calls the base class's getCaptcha; any other code shows the
                        // server's messageOut text.
                        getCaptcha();
                    } else {
                        alertMyDialog(JsonUtil.getStr(jsonObj, "messageOut"));
                    }
                    break;
                default:
                    break;
            }
            // Runs after every reply, whatever the tag or result.
            processObj.dismissDialog();
        }
    };
}
