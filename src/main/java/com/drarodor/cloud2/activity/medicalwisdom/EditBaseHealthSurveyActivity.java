/*
 * Lets the user edit height, weight, ABO blood type and RH type, seeded from the launching
 * intent's extras, and posts them as one JSON request. onCreate fills the views from the extras in
 * initView, then builds the two fixed option lists in initData. Tapping either blood field opens a
 * bottom list dialog whose rows write the picked meaning back into that same field. Pressing save
 * runs sendRequest, which checks the network and validates height, then weight, before starting
 * the async task. Its reply comes back through oLsner, which closes the screen on success.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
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
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本健康指标修改
 */
public class EditBaseHealthSurveyActivity extends BaseActivity {
    /**
     * Adapter of whichever option dialog was opened last; it is replaced on every call to
     * chooseDrugInfoDialog.
     */
    private MyAdapter myAdapter;

    private EditText et_health_height;
    private EditText et_health_weight;
    private TextView et_health_booldtype;
    private TextView et_health_booldtypeHR;

    /**
     * Request code passed to startAsyncTask and compared in oLsner to pick out the reply to the
     * save request.
     */
    private static final int EDITDATA = 1;
    /**
     * Initial values read from the intent extras. The request reads the current view text instead,
     * so these only seed the form.
     */
    private String mHeight;
    private String mWeight;
    private String mBloodType;
    private String mBloodTypeRH;

    /**
     * Progress dialog helper; oLsner dismisses it after every reply, whatever the code.
     */
    private final ProcessDlgAction processObj = new ProcessDlgAction();

    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
    /**
     * Option lists for the two blood fields, filled once by initData in display order. MyAdapter
     * keeps a reference to whichever list it is given.
     */
    private ArrayList<TermBean> booldTyList = CollectionUtil.newArrayList();
    private ArrayList<TermBean> booldTyRhList = CollectionUtil.newArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run after setContentView because it looks up views in this layout.
        // initData only fills the option lists, which are read when a blood field is tapped.
        setContentView(R.layout.activity_edit_base_health_survey);
        initView();
        initData();
    }

    private void initView() {

        setTitle(getResources().getString(R.string.subtitle_basic_index));
        txt_submit = (TextView) findViewById(R.id.txt_submit);
        //按同步开关控制保存按钮的显示
        setViewVisiableBySynchronization(txt_submit);
        txt_submit.setText("保存");

        et_health_height = (EditText) findViewById(R.id.et_health_height);
        et_health_weight = (EditText) findViewById(R.id.et_health_weight);
        et_health_booldtype = (TextView) findViewById(R.id.et_health_booldtype);
        et_health_booldtypeHR = (TextView) findViewById(R.id.et_health_booldtypeHR);

        mHeight = getIntent().getStringExtra("Height");
        mWeight = getIntent().getStringExtra("Weight");
        mBloodType = getIntent().getStringExtra("BloodType");
        mBloodTypeRH = getIntent().getStringExtra("BloodTypeRH");

        et_health_height.setText(mHeight);
        // Puts the cursor after the prefilled height so typing appends to it.
        et_health_height.setSelection(mHeight.length());

        et_health_weight.setText(mWeight);
        et_health_booldtype.setText(mBloodType);
        et_health_booldtypeHR.setText(mBloodTypeRH);

        txt_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                sendRequest();
            }
        });
        // Both blood fields share one dialog builder; each passes its own option list and itself
        // as the field to fill.
        et_health_booldtype.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chooseDrugInfoDialog(booldTyList, et_health_booldtype);
            }
        });
        et_health_booldtypeHR.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chooseDrugInfoDialog(booldTyRhList, et_health_booldtypeHR);
            }
        });
    }

    /**
     * 正则表达式判断正确输入
     */
    private boolean mathcherRegx(String text) {
        // Accepts digits with at most one fractional part. "175" and "175.5" match, while "175.",
        // ".5", "-1" and "1e2" do not, so parseDouble below only sees plain non-negative decimals.
        String regEx = "^[0-9]+([.][0-9]+){0,1}$";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(text);
        return matcher.matches();
    }

    /**
     * Builds the RH list (阴, 阳, 未测) and the ABO list (A, B, O, AB, 未测) in that order, setting only
     * meanings. A second call would append duplicates of every entry.
     */
    private void initData() {
        for (int i = 0; i < 3; i++) {
            TermBean t = new TermBean();
            switch (i) {
                case 0:
                    t.setMeaning("阴");
                    break;
                case 1:
                    t.setMeaning("阳");
                    break;
                case 2:
                    t.setMeaning("未测");
                    break;

            }
            booldTyRhList.add(t);
        }
        for (int i = 0; i < 5; i++) {
            TermBean t = new TermBean();
            switch (i) {
                case 0:
                    t.setMeaning("A");
                    break;
                case 1:
                    t.setMeaning("B");
                    break;
                case 2:
                    t.setMeaning("O");
                    break;
                case 3:
                    t.setMeaning("AB");
                    break;
                case 4:
                    t.setMeaning("未测");
                    break;

            }
            booldTyList.add(t);
        }
    }

    /**
     * Stops at the first failure and shows one message, in this order: empty height, non-numeric
     * height, height out of range, empty weight, non-numeric weight, weight out of range. Only
     * when all checks pass is the JSON built and the task started.
     */
    private void sendRequest() {
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            return;
        }
        //判断非空正确输入

        String heightStr = et_health_height.getText().toString();
        if (StringUtil.isNotEmpty(heightStr)) {
            if (mathcherRegx(heightStr) == false) {
                alertMyDialog("请输入数字！");
                return;
            }
            double height = Double.parseDouble(heightStr);
            BigDecimal b = new BigDecimal(height);
            // Rounds to two decimals, half up, before the range check, so "300.004" becomes 300.0
            // and passes while "300.01" is rejected. The rounded value is what goes into the
            // request.
            height = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            if (height > 300 || height < 0) {
                alertMyDialog("身高范围为0-300cm");
                return;
            }
            String weightStr = et_health_weight.getText().toString();
            if (StringUtil.isNotEmpty(weightStr)) {
                if (mathcherRegx(weightStr) == false) {
                    alertMyDialog("请输入数字！");
                    return;
                }
                double weight = Double.parseDouble(weightStr);
                BigDecimal b1 = new BigDecimal(weight);
                // Same two-decimal half-up rounding as height, so "65.457" becomes 65.46 for the
                // 0-300 check.
                weight = b1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                //体重判断是否有上限
                if (weight > 300 || weight < 0) {
                    alertMyDialog("体重范围为0-300kg");
                    return;
                }
            } else {
                alertMyDialog("请输入体重！");
                return;
            }
            // Identity fields come from SaveDataGlobal with empty-string defaults. The blood
            // fields send whatever text the views hold, which is the intent value until a dialog
            // pick replaces it.
            JSONObject paramJSON = new JSONObject();
            try {
                paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
                paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
                paramJSON.put("height", height);
                paramJSON.put("weight", et_health_weight.getText().toString());
                paramJSON.put("bloodType", et_health_booldtype.getText().toString());
                paramJSON.put("bloodTypeRH", et_health_booldtypeHR.getText().toString());
                // The reply is delivered to oLsner with EDITDATA as iCode; the stored token
                // travels with the JSON body.
                sockMngObj.startAsyncTask("101521", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner,
                        EDITDATA);
            } catch (JSONException e) {
                // On a JSONException no task is started and the user sees no message; only a log
                // line is written.
                LogUtil.v("获取数据失败" + e.getMessage());
            }
        } else {
            // Height is checked first, so with both fields empty the user only sees the height
            // prompt.
            alertMyDialog("请输入身高！");
        }
    }

    //处理返回数据
    private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            // Code "0" shows a success dialog and closes the screen, "501" calls getCaptcha, and
            // any other code shows the reply's messageOut text. A reply with another iCode only
            // reaches the progress dismissal below.
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
            if (iCode == EDITDATA) {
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
     * The option dialog currently open; the footer cancel row and a row tap in MyAdapter both
     * cancel whatever this points to at tap time.
     */
    private Dialog conditionDialog;

    /**
     * Builds a fresh bottom sheet on each tap: a list of the given options plus a cancel footer,
     * full width, animated, and cancelable by touching outside. The adapter is told which TextView
     * to fill, so the same method serves both blood fields.
     */
    private void chooseDrugInfoDialog(ArrayList<TermBean> list, TextView viewStr) {
        View view = getLayoutInflater().inflate(R.layout.dialog_category_seleted, null);
        ListView listview = (ListView) view.findViewById(R.id.lv_ship);
        myAdapter = new MyAdapter(this, list, viewStr);
        listview.setAdapter(myAdapter);
        View footer = getLayoutInflater().inflate(R.layout.layout_footer_ship, null);
        listview.addFooterView(footer);
        myAdapter.notifyDataSetChanged();
        LinearLayout rl_cancel = (LinearLayout) footer.findViewById(R.id.ll_cancel);
        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conditionDialog.cancel();
            }
        });
        // conditionDialog is assigned before show, so the row and footer listeners, which only run
        // after a tap, find it set.
        conditionDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        conditionDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = conditionDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The window gets x 0, a y offset equal to the display height, full width and wrap-content
        // height, applied through onWindowAttributesChanged.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        conditionDialog.onWindowAttributesChanged(wl);
        conditionDialog.setCanceledOnTouchOutside(true);
        conditionDialog.show();
    }

    /**
     * Shows one TermBean meaning per row. It keeps the caller's list and the TextView that a tap
     * should fill.
     */
    class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context mContext;
        private ArrayList<TermBean> list;
        private TextView viewStr;

        public MyAdapter(Context mContext, ArrayList<TermBean> list, TextView viewStr) {
            inflater = LayoutInflater.from(mContext);
            this.mContext = mContext;
            this.list = list;
            this.viewStr = viewStr;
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled rows reuse the ViewHolder stored in the tag, so findViewById runs only when
            // a row is first inflated.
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
            // The listener is set on every bind because a recycled row may now show a different
            // item. A tap writes that item's meaning into the target field and closes the dialog.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewStr.setText(card.getMeaning());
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
