/*
 * Lets the user find a hospital department by typing part of its name, pick one, and hand the
 * choice on. onCreate flattens the department tree from DeptInfoOf301Hodler into departmentInfos
 * and loads the comma-joined search history stored in SaveDataGlobal under search_dept_txt.
 * lv_histry_list shows while the box is empty and listView shows while it holds text;
 * MyTextWatcher switches between them and onResume does it again. Each text change runs doSearch,
 * a substring filter over departmentInfos. Picking a result records the typed keyword in the
 * history, stores departName and deptid in SaveDataGlobal, and then either returns RESULT_OK or
 * opens a next screen chosen by HospitalConfig and the stored sign.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.DeptInfoOf301;
import com.drarodor.cloud2.activity.bean.DeptInfoOf301Hodler;
import com.drarodor.cloud2.activity.bean.OneLevelDeptInfoOf301;
import com.drarodor.cloud2.adapter.Search301DepartAdapter;
import com.drarodor.cloud2.adapter.SearchHistoryAdapter;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.utils.ActivityIntentUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 医院科室查询
 */
public class Search301DepartActivity extends BaseActivity {
    /** 按医院区分的科室数据文件名 */
    private final String cusDir = "departs" + SaveDataGlobal.getString("hosId", null) + ".dat";
    /** 科室输入搜索框 */
    private EditText mSearchEdit;
    /** 返回按钮 */
    private Button iv_backtitle;
    /** 搜索结果列表 */
    private ListView listView;
    /** 搜索历史列表 */
    private ListView lv_histry_list = null;
    /**
     * In-memory search history shown by searchHistoryAdapter, newest first; onCreate appends the
     * clear-history row after the entries.
     */
    ArrayList<String> searchHistryList = new ArrayList<String>();
    /**
     * Set from the "formWhere" intent extra; only the value "visitCenterDetail" changes what a
     * pick does, in mic.
     */
    private String fromWhere;// 判断是跳转来自于哪里

    private View rl_lay = null;

    /**
     * Text of the last history row; hirsty compares a clicked row's tag with it to choose between
     * clearing the history and replaying a search.
     */
    private final String clearHistory = "清空搜索历史";

    private SearchHistoryAdapter searchHistoryAdapter = null;

    /**
     * 科室信息适配器
     */
    private Search301DepartAdapter adapter;
    /**
     * 所有可供搜索的科室信息
     */
    private ArrayList<DeptInfoOf301> departmentInfos;
    /**
     * 屏幕上输入框中的科室信息
     */
    private String mKeyWord;
    /**
     * 从科室列表中选中的科室名和号转换后
     */
    private String mDeptName;
    /**
     * Department code of the picked DeptInfoOf301, later stored under deptid.
     */
    private String mDeptHisCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_depart);
        fromWhere = getIntent().getStringExtra("formWhere");
        // 初始化控件
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        mSearchEdit = (EditText) findViewById(R.id.search_input);
        listView = (ListView) findViewById(R.id.list);
        lv_histry_list = (ListView) findViewById(R.id.lv_histry_list);
        rl_lay = findViewById(R.id.rl_lay);
        iv_backtitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 初始化科室那主列表
        adapter = new Search301DepartAdapter(this);
        // 初始化搜索历史适配器
        searchHistoryAdapter = new SearchHistoryAdapter(this, searchHistryList);
        // 默认显示查看搜索历史
        lv_histry_list.setAdapter(searchHistoryAdapter);

        // 汇总所有科室信息
        departmentInfos = getDeparts();
        mSearchEdit.addTextChangedListener(new MyTextWatcher(mSearchEdit));
        // 科室列表项点击监听时间
        listView.setOnItemClickListener(mic);
        // 读取搜索过的历史科室
        String searchText = SaveDataGlobal.getString("search_dept_txt", null);
        // History is stored oldest first as one comma-joined string, for example "a,b,c".
        if (!TextUtils.isEmpty(searchText)) {
            String[] tempArr = searchText.split(",");
            if (tempArr != null && tempArr.length > 0) {

                for (String temp : tempArr) {
                    searchHistryList.add(temp);
                }

            }
            if (searchHistryList != null && !searchHistryList.isEmpty()) {
                // Reversing puts the newest first, so "a,b,c" becomes [c,b,a], and then the clear
                // row is added to give [c,b,a,清空搜索历史]; with no stored entries neither the clear
                // row nor the history list is shown.
                Collections.reverse(searchHistryList);
                lv_histry_list.setVisibility(View.VISIBLE);
                searchHistoryAdapter.getSearchHistryList().add(clearHistory);
                searchHistoryAdapter.notifyDataSetChanged();
            }
        }

        rl_lay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_histry_list.setOnItemClickListener(hirsty);
        // Focuses the box and opens the keyboard so the user can type at once.
        showInput();
    }

    /**
     * 科室搜索历史点击事件
     */
    private final AdapterView.OnItemClickListener hirsty = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                                long id) {
            // 将历史记录中的文本赋值给mSearchEdit
            String searchKey = (String) v.getTag();
            if (!TextUtils.isEmpty(searchKey)) {
                if (searchKey.equals(clearHistory)) {
                    // Both the stored string and searchHistryList are emptied, so the history is
                    // also gone the next time this screen is created.
                    SaveDataGlobal.putString("search_dept_txt", null);
                    searchHistryList.clear();
                    searchHistoryAdapter.notifyDataSetChanged();
                } else {
                    // Replaying an entry puts it in the box, runs the filter, and shows results in
                    // place of the history.
                    mSearchEdit.setText(searchKey);
                    doSearch();
                    lv_histry_list.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * 将所有一级科室下的科室汇总到一个列表中
     */
    public ArrayList<DeptInfoOf301> getDeparts() {
        // Rebuilds the field itself and returns the same list, so the assignment in onCreate
        // points at this list.
        departmentInfos = new ArrayList<DeptInfoOf301>();
        ArrayList<OneLevelDeptInfoOf301> oneLevelDeptInfoOf301s = DeptInfoOf301Hodler
                .getInstance().getDeptInfoOf301();
        // With no tree loaded the list stays empty, and every later search ends in the no-match
        // toast.
        if (oneLevelDeptInfoOf301s == null || oneLevelDeptInfoOf301s.size() == 0) {
            return departmentInfos;
        }
        for (OneLevelDeptInfoOf301 oneLevelDeptInfoOf301 : oneLevelDeptInfoOf301s) {

            // Null first-level entries and entries without a sub-list are skipped; two entries
            // holding 3 and null children yield 3 departments.
            if (oneLevelDeptInfoOf301 == null || oneLevelDeptInfoOf301.getDeptlist() == null) {
                continue;
            }
            departmentInfos.addAll(oneLevelDeptInfoOf301.getDeptlist());
        }
        return departmentInfos;
    }

    /**
     * 科室列表项点击事件
     */
    private final AdapterView.OnItemClickListener mic = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, final View v,
                                int position, long id) {
            // 取出搜索框中的文本，存储再Preferen中，往preferen中添加一条搜索结果后先删除，放到第一位。
            String mKeyWord = mSearchEdit.getText().toString().trim();
            // Clearing the box fires MyTextWatcher with empty text, which switches back to the
            // history list if it has entries.
            mSearchEdit.setText(null);
            // position indexes the list last given to the adapter by doSearch.
            DeptInfoOf301 d = (DeptInfoOf301) adapter.getData().get(position);
            Search301DepartActivity.this.mDeptName = d.getDeptName();
            Search301DepartActivity.this.mDeptHisCode = d.getDeptCode();
            // History is saved before this screen is left, on every branch below.
            saveSearchText(mKeyWord);

            SaveDataGlobal.putString("departName", mDeptName);
            SaveDataGlobal.putString("deptid", mDeptHisCode);
            // The caller gets only RESULT_OK; the picked name and code are left in SaveDataGlobal
            // under departName and deptid.
            if (TextUtils.isEmpty(fromWhere) == false
                    && fromWhere.equals("visitCenterDetail")) {
                setResult(RESULT_OK);
                finish();
            } else {
                //判断是周边医院，还是本院的
                if (HospitalConfig.isAreaHos()) {
                    Intent intent = new Intent(Search301DepartActivity.this,
                            YuyueNoticeActivity.class);
                    intent.putExtra("fromWhere", "area");
                    startActivity(intent);
                    finish();
                } else {
                    String sign = SaveDataGlobal.getString("sign", null);

                    // If the picked department has no name or no code, nothing is started and this
                    // screen stays open.
                    if (!TextUtils.isEmpty(mDeptName) && !TextUtils.isEmpty(mDeptHisCode)) {
                        Intent intent = ActivityIntentUtils.getFutureScheduleIntent(Search301DepartActivity.this);
                        // sign picks the code: appointment 100701, day and elastic clinic 100703,
                        // realtime 100705, APPOINMENT 100716. Any other sign
                        // sends no code.
                        if (sign.equals(Constant.REGISTER_SIGN_TYPE.APPOINMENT_REGISTRATION.getValue())) {
                            intent.putExtra("functionCode", "100701");
                        }
                        if (sign.equals(Constant.REGISTER_SIGN_TYPE.DAY_REGISTRATION.getValue())) {
                            intent.putExtra("functionCode", "100703");
                        }
                        if (sign.equals(Constant.REGISTER_SIGN_TYPE.ELASTIC_CLINIC.getValue())) {
                            intent.putExtra("functionCode", "100703");
                        }
                        if (sign.equals(Constant.REGISTER_SIGN_TYPE.REALTIME_REGISTRATION.getValue())) {
                            intent.putExtra("functionCode", "100705");
                        }
                        if (sign.equals(Constant.REGISTER_SIGN_TYPE.APPOINMENT.getValue())) {
                            intent.putExtra("functionCode", "100716");
                        }
                        // Both branches that start a new screen mark the intent with fromWhere
                        // "area".
                        intent.putExtra("fromWhere", "area");
                        startActivity(intent);
                        finish();
                    }

                }

            }
        }

        // Worked example: stored "a,b" with keyword "c" becomes "a,b,c" and "c" goes to the front
        // of the list. With keyword "a", the stored string is unchanged and "a" only moves to the
        // front of the in-memory list. Matching compares whole comma-separated entries.
        private void saveSearchText(String mKeyWord) {
            if (!TextUtils.isEmpty(mKeyWord)) {
                boolean flag = true;
                String searchText = SaveDataGlobal.getString("search_dept_txt", null);
                // 历史中已经存在添加的这条数据，将存在的删除，并将数据放到列表的第一位
                if (!TextUtils.isEmpty(searchText)) {
                    String[] tempArr = searchText.split(",");
                    if (tempArr != null && tempArr.length > 0) {

                        for (String temp : tempArr) {
                            if (temp.equals(mKeyWord)) {
                                searchHistryList.remove(mKeyWord);
                                searchHistryList.add(0, mKeyWord);
                                flag = false;
                                break;
                            }
                        }
                    }
                }
                // 将搜索到的科室名称加入到搜索历史记录列表里
                if (flag) {
                    // With no stored history the keyword becomes the whole stored string, with no
                    // leading comma.
                    if (searchText != null) {
                        SaveDataGlobal.putString("search_dept_txt", searchText
                                + "," + mKeyWord);
                    } else {
                        SaveDataGlobal.putString("search_dept_txt", mKeyWord);
                    }
                    searchHistryList.add(0, mKeyWord);
                }
            }
        }
    };

    /**
     * 执行搜索，搜索随输入框的变化而变化
     */
    public void doSearch() {
        // The keyword is trimmed; an empty one returns early and leaves the previous results on
        // screen.
        mKeyWord = mSearchEdit.getText().toString().trim();
        if ("".equals(mKeyWord)) {
            return;
        }
        if (departmentInfos == null)
            return;

        ArrayList<DeptInfoOf301> data = new ArrayList<>();
        // 遍历所有科室
        for (DeptInfoOf301 d : departmentInfos) {
            // 将所有匹配的科室筛选出来
            if (d.getDeptName().contains(mKeyWord.trim())) {
                data.add(d);
            }
        }
        adapter.setData(data);
        // When nothing matches, the previous results are cleared and a toast is shown.
        if (data.size() > 0) {
            // The adapter is attached to listView only once some search has matches; before that
            // listView has no adapter.
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
            showToast("暂无匹配科室");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-syncs which list is visible with the box contents, for example after coming back from
        // another screen.
        mKeyWord = mSearchEdit.getText().toString().trim();
        // An empty box with an empty history leaves both lists as they were.
        if (TextUtils.isEmpty(mKeyWord)) {
            if (searchHistryList != null && !searchHistryList.isEmpty()) {
                lv_histry_list.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                searchHistoryAdapter.notifyDataSetChanged();
            }
        } else {
            lv_histry_list.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 弹出软件盘
     */
    private void showInput() {
        // Focus is requested first so the keyboard has a target when it opens.
        mSearchEdit.setFocusable(true);
        mSearchEdit.setFocusableInTouchMode(true);
        mSearchEdit.requestFocus();
        // The Timer runs its task on a background thread 100 ms later, after the window has had
        // time to appear; cancel ends that thread after its single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mSearchEdit
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    // 第一个参数需要一个EditText对象
                    inputManager.showSoftInput(mSearchEdit, 0);
                }
                timer.cancel();
            }
        }, 100);
    }

    /**
     * 监听EditText中的文本变化：为空时显示搜索历史，否则显示搜索结果并执行搜索。
     */
    class MyTextWatcher implements TextWatcher {
        /**
         * afterTextChanged chooses what to show from temp's length, which is saved in
         * beforeTextChanged, rather than from its own argument.
         */
        private CharSequence temp;
        private final EditText et;

        public MyTextWatcher(EditText editText) {

            this.et = editText;
        }


        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        public void afterTextChanged(Editable s) {
            // Zero length shows the history only if it has entries; any other length hides the
            // history and runs the search.
            if (temp.length() == 0) {

                if (searchHistryList != null && !searchHistryList.isEmpty()) {
                    lv_histry_list.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            } else if (temp.length() > 0) {
                lv_histry_list.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                doSearch();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child's resultCode 1 is passed on to this screen's caller and closes this screen;
        // request 54 closes it with no result set, and request 18 does nothing.
        if (resultCode == 1) {
            setResult(1);
            finish();
        } else if (requestCode == 18) {

        } else if (requestCode == 54) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
