/*
 * Lets the user filter a department list handed in through the launching Intent by typing a
 * keyword, and reports the chosen department back through SaveDataGlobal. On creation it loads a
 * comma-joined search history from the "search_dept_txt" key, shows it newest first with a
 * clear-history row at the end, and opens the soft keyboard after a short delay. Any non-empty
 * text swaps the history list for the match list and reruns doSearch on each edit. Tapping a match
 * records the keyword in history, stores "departName" and "deptid", sets RESULT_OK and finishes.
 */
package com.drarodor.cloud2.activity.multiregion;

import android.app.Activity;
import android.content.Context;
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
import com.drarodor.cloud2.activity.bean.DeptChildBean;
import com.drarodor.cloud2.adapter.SearchHistoryAdapter;
import com.drarodor.cloud2.adapter.StandardSearchDepartAdapter;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 多院区--搜索科室
 * 科室来源于本地传值
 */

public class SearchDeptByAreaHosActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller must put a parcelable ArrayList of DeptChildBean; if
     * it is absent, deptList stays null and doSearch shows a toast instead of filtering.
     */
    public static final String AREA_HOS_DEPT_LIST = "AreaHosDeptList";
    private ArrayList<DeptChildBean> deptList;

    /**
     * 数据集合
     */
    private List<String> searchHistoryList = new ArrayList<>();
    /**
     * Backs the match list: doSearch clears and refills this same instance in place, then notifies
     * the adapter it was given to.
     */
    private List<DeptChildBean> inputDeptList = new ArrayList<DeptChildBean>();

    private String mKeyWord; //搜索关键词

    //清空历史项的文字
    private static final String clearHistory = "清空搜索历史";

    /**
     * 控件
     */
    private Button btn_back;             //返回按钮
    private EditText et_search;
    private ListView lv_search_history;
    private SearchHistoryAdapter searchHistoryAdapter;
    private ListView lv_input_dept;
    private StandardSearchDepartAdapter inputDeptAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_dept_by_area_hos);

        deptList = getIntent().getParcelableArrayListExtra(AREA_HOS_DEPT_LIST);

        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish();
            }
        });

        et_search = (EditText) findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text shows history only when there is some; otherwise both lists keep
                // their current visibility.
                if (s.length() == 0) {
                    if (searchHistoryList != null && !searchHistoryList.isEmpty()) {
                        lv_search_history.setVisibility(View.VISIBLE);
                        lv_input_dept.setVisibility(View.GONE);
                    }
                } else if (s.length() > 0) {
                    lv_search_history.setVisibility(View.GONE);
                    lv_input_dept.setVisibility(View.VISIBLE);
                    //每次输入文字改变都查询
                    doSearch();
                }
            }
        });

        // The watcher above uses these two lists, which is fine because nothing sets text on
        // et_search before they are assigned here.
        lv_input_dept = (ListView) findViewById(R.id.lv_input_dept);
        inputDeptAdapter = new StandardSearchDepartAdapter(this, inputDeptList);
        lv_input_dept.setAdapter(inputDeptAdapter);
        lv_input_dept.setOnItemClickListener(inputDeptItemClickListener);

        lv_search_history = (ListView) findViewById(R.id.lv_search_history);
        searchHistoryAdapter = new SearchHistoryAdapter(this, searchHistoryList);
        lv_search_history.setAdapter(searchHistoryAdapter);
        lv_search_history.setOnItemClickListener(history);

        // History is stored oldest first, so "a,b,c" becomes [c, b, a] after the reverse, followed
        // by the clear row.
        String searchText = SaveDataGlobal.getString("search_dept_txt", null);
        if (!TextUtils.isEmpty(searchText)) {
            String[] tempArr = searchText.split(",");
            if (tempArr.length > 0) {
                for (String temp : tempArr) {
                    searchHistoryList.add(temp);
                }
            }
            if (searchHistoryList != null && !searchHistoryList.isEmpty()) {
                Collections.reverse(searchHistoryList);
                lv_search_history.setVisibility(View.VISIBLE);
                // The clear row is added after the reverse so it always sits at the end, below
                // every real entry.
                searchHistoryAdapter.getSearchHistryList().add(clearHistory);
                searchHistoryAdapter.notifyDataSetChanged();
            }
        }
        //进来不显示智能搜索，先显示查询历史
        lv_input_dept.setVisibility(View.GONE);
        lv_search_history.setVisibility(View.VISIBLE);

        //延迟弹出软键盘
        showInput();

    }

    /**
     * Plain case-sensitive substring match, so keyword "ab" matches "xabx". A keyword that is
     * empty after trimming leaves the previous matches on screen.
     */
    private void doSearch() {

        mKeyWord = et_search.getText().toString().trim();

        if (StringUtil.isNotEmpty(mKeyWord)) {
            if (deptList != null) {
                inputDeptList.clear();
                for (DeptChildBean bean : deptList) {
                    if (bean.getDeptName().contains(mKeyWord.trim())) {
                        inputDeptList.add(bean);
                    }
                }
                inputDeptAdapter.notifyDataSetChanged();
            } else {
                showToast("暂无匹配科室");
            }
        }
    }

    /**
     * 查询历史子项点击
     */
    private AdapterView.OnItemClickListener history = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The entry's text comes from the row's tag, and the clear row is recognized by
            // comparing it with clearHistory.
            String searchKey = (String) view.getTag();
            if (!TextUtils.isEmpty(searchKey)) {
                if (searchKey.equals(clearHistory)) {
                    // Storing null empties the saved history, and clearing the list also removes
                    // the clear row itself.
                    SaveDataGlobal.putString("search_dept_txt", null);
                    searchHistoryList.clear();
                    searchHistoryAdapter.notifyDataSetChanged();
                } else {
                    // setText fires the text watcher, which also shows the match list and runs a
                    // search.
                    et_search.setText(searchKey);
                    et_search.setSelection(et_search.length());
                    doSearch();
                    lv_search_history.setVisibility(View.GONE);
                    lv_input_dept.setVisibility(View.VISIBLE);
                }
            }
        }
    };
    private final AdapterView.OnItemClickListener inputDeptItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	//点击时保存关键字
            String mKeyWord = et_search.getText().toString().trim();
            // The keyword is read before this line because clearing the box fires the watcher with
            // empty text.
            et_search.setText(null);

            // position still matches inputDeptList, because the watcher's empty-text branch only
            // changes visibility and never touches this list.
            DeptChildBean d = inputDeptList.get(position);
            String deptName = d.getDeptName();
            String deptId = d.getDeptId();
            //保存到本地搜索历史中 如果存在就不保存了
            saveSearchText(mKeyWord);

            SaveDataGlobal.putString("departName", deptName);
            SaveDataGlobal.putString("deptid", deptId);
            setResult(Activity.RESULT_OK);
            finish();
        }

        // A keyword already in storage only moves to the front of the on-screen list, and storage
        // stays unchanged. A new keyword is appended, so "a,b" plus "c" becomes "a,b,c". A keyword
        // containing a comma is split into separate entries when it is read back.
        private void saveSearchText(String mKeyWord) {
            if (!TextUtils.isEmpty(mKeyWord)) {
                boolean flag = true;
                String searchText = SaveDataGlobal.getString("search_dept_txt", null);
                if (!TextUtils.isEmpty(searchText)) {
                    String[] tempArr = searchText.split(",");
                    if (null != tempArr && tempArr.length > 0) {
                        for (String temp : tempArr) {
                            if (temp.equals(mKeyWord)) {
                                searchHistoryList.remove(mKeyWord);
                                searchHistoryList.add(0, mKeyWord);//有上次添加的数据 重新添加
                                flag = false;
                                break;
                            }
                        }
                    }
                }
                if (flag) {
                    // After a clear, or before any save, searchText is null, so the first keyword
                    // is stored alone with no leading comma.
                    if (null != searchText) {
                        SaveDataGlobal.putString("search_dept_txt", searchText + "," + mKeyWord);
                    } else {
                        SaveDataGlobal.putString("search_dept_txt", mKeyWord);
                    }
                    searchHistoryList.add(0, mKeyWord);
                }
            }
        }
    };


    private void showInput() {
        et_search.setFocusable(true);
        et_search.setFocusableInTouchMode(true);
        et_search.requestFocus();
        // The Timer runs its task on a background thread after 100 ms. Cancelling it inside the
        // task lets that thread end after the single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            public void run() {
                timer.cancel();
                InputMethodManager inputManager = (InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.showSoftInput(et_search, 0);
                }
            }

        }, 100);
    }
}
