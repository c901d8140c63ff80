/*
 * Lets the user search physical-examination packages by keyword, shows the paged results and keeps
 * a short list of recent keywords. A search sets packageName and calls reGetPackageList, which
 * resets paging and calls getPackageList. getPackageList sends request "102413" with
 * GET_PACKAGE_LIST as the request code; oLsner2 parses the reply into packageList, the same list
 * physicalAdapter displays. Pulling up to load more calls onLoad, which raises currentPage before
 * requesting. A failed or cancelled request goes through rollbackLoadMore, so currentPage only
 * stays raised after a successful load. Recent keywords are kept newest first in searchHistoryList
 * and persisted as one comma-joined string in SaveDataGlobal.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.PhysicalExaminationBean;
import com.drarodor.cloud2.adapter.PhysicalExaminationAdapter;
import com.drarodor.cloud2.adapter.SearchHistoryAdapter;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.common.WidgetTools;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.PaginationListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：体检套餐列表搜索页面
 */
public class SearchPhysicalExaminationActivity extends BaseActivity implements PaginationListView.OnLoadListener {
    // 对话框操作类对象
    private final ProcessDlgAction processObj = new ProcessDlgAction();

    private Button btn_back;
    private EditText et_search;
    private ListView lv_search_history;
    private Button btn_clear_history;
    /** 无数据提示布局 */
    private TextView tv_nodata;
    /** 搜索关键字 */
    private String packageName = "";
    /**
     * Paged result list; setIsShowAll(true) tells it there is nothing more to load, and false
     * allows a pull-up to trigger onLoad.
     */
    private PaginationListView lv_physical_package;
    private PhysicalExaminationAdapter physicalAdapter;
    /**
     * Backs searchExpectHistoryAdapter; list row 0 is the "历史搜索" header, so row n maps to index n
     * - 1 here.
     */
    private List<String> searchHistoryList = new ArrayList<>();
    private SearchHistoryAdapter searchExpectHistoryAdapter;
    /** 体检套餐列表数据 */
    private List<PhysicalExaminationBean> packageList = new ArrayList<>();
    // 当前页数
    private int currentPage = 1;
    // 总页数
    private int pages = 1;

    /**
     * Passed with each request and checked in oLsner2 to recognise the package-list reply.
     */
    private static final int GET_PACKAGE_LIST = 1; // 获取体检套餐列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_physical_examination);

        // initView must run first because showInput uses et_search and tv_nodata, which initView
        // looks up.
        initView();

        showInput();
    }

    /**
     * Undoes onLoad's increment after a failed later-page request, e.g. onLoad moves 2 to 3, the
     * request fails, currentPage returns to 2 and the next pull retries page 3. Page 1 has nothing
     * to undo and uses the dialog rather than the footer, so loadComplete is skipped.
     */
    private void rollbackLoadMore() {
        if (currentPage != 1) {
            currentPage--;
            lv_physical_package.loadComplete();
        }
    }

    /**
     * 获取体检套餐列表
     */
    private void getPackageList() {
        // Without a network no request is sent, so any page increment from onLoad is rolled back
        // right away.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            rollbackLoadMore();
            return;
        }

        try {
            JSONObject paramJSON = new JSONObject();
            paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
            paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            paramJSON.put("packageName", packageName);
            paramJSON.put("currentPage", currentPage);
            // Fixed page size of 15; the server's totalPages is what ends paging, not a short
            // page.
            paramJSON.put("pageSize", 15);

            // 弹出加载对话框
            processObj.showDialog(this, "获取数据中...", cLsner);
            sockMngObj2.startAsyncTask("102413", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2,
                    GET_PACKAGE_LIST);
        } catch (JSONException e) {
        }
    }

    /**
     * 自定义数据接收类
     */
    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {

        @Override
        public void onDataRecv(String jsonStr, int iCode) {
            // Null when the reply is not JSON; that case skips parsing but still reaches the
            // rollback, empty-state and dialog steps below.
            JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);

            if (iCode == GET_PACKAGE_LIST) {
                if (null != jsonObj) { // 服务器返回是json格式
                    if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) { // 返回信息为成功
                        // Page 1 replaces the list; later pages are appended after the rows
                        // already shown.
                        if (currentPage == 1) {
                            packageList.clear();
                        }
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if (data != null) {
                            JSONObject pager = JsonUtil.getJsonObj(data, "pager");
                            if (pager != null) {
                                // E.g. totalPages 3: on page 1 or 2 setIsShowAll(false) keeps
                                // pull-up active, and on page 3 it is set to true so no further
                                // load is offered.
                                pages = JsonUtil.getInt(pager, "totalPages");
                                if (currentPage < pages) {
                                    lv_physical_package.setIsShowAll(false);
                                } else {
                                    lv_physical_package.setIsShowAll(true);
                                }
                            }
                            // Each non-null array element becomes one bean with string fields;
                            // null elements are skipped and an empty or absent array adds nothing.
                            JSONArray jsonArray = JsonUtil.convertJsonArry(data, "packageList");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = JsonUtil.convertJsonObj(jsonArray, i);
                                    if (object != null) {
                                        PhysicalExaminationBean bean = new PhysicalExaminationBean();
                                        bean.setPackageCode(JsonUtil.getStr(object, "packageCode"));
                                        bean.setPackageName(JsonUtil.getStr(object, "packageName"));
                                        bean.setFitPeople(JsonUtil.getStr(object, "fitPeople"));
                                        bean.setPrice(JsonUtil.getStr(object, "price"));
                                        bean.setIntroduce(JsonUtil.getStr(object, "introduce"));
                                        bean.setMarriage(JsonUtil.getStr(object, "marriage"));
                                        bean.setPregnant(JsonUtil.getStr(object, "pregnant"));
                                        bean.setSex(JsonUtil.getStr(object, "sex"));
                                        packageList.add(bean);
                                    }
                                }
                            }
                        }
                        physicalAdapter.notifyDataSetChanged();
                        // Only later pages were started by a pull-up, so only they need the list's
                        // loading footer finished.
                        if (currentPage != 1) {
                            lv_physical_package.loadComplete();
                        }
                    } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) { // 重新获取验证码
                        // This branch is not a success, so the rollback check below also runs for
                        // it.
                        getCaptcha();
                    }
                }
                // Covers unparseable replies and every non-"0" code, including "501".
                if (null == jsonObj || !"0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                    rollbackLoadMore();
                }

                // The empty-state text replaces the list whenever nothing has loaded, e.g. a
                // page-1 search that returns zero packages.
                if (packageList != null && packageList.size() > 0) {
                    tv_nodata.setVisibility(View.GONE);
                    lv_physical_package.setVisibility(View.VISIBLE);
                } else {
                    tv_nodata.setVisibility(View.VISIBLE);
                    lv_physical_package.setVisibility(View.GONE);
                }
            }

            // Dismissed for every reply, including ones with an unexpected request code.
            processObj.dismissDialog();
        }
    };

    /**
     * 加载框取消监听，用于关闭正在运行的后台任务
     */
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

        @Override
        public void onCancelled() {
            // Cancelling leaves no reply to process, so paging is rolled back here instead of in
            // oLsner2.
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
            rollbackLoadMore();
        }
    };

    private void initView() {
        et_search = findViewById(R.id.et_search);
        tv_nodata = findViewById(R.id.tv_nodata);

        lv_physical_package = findViewById(R.id.lv_physical_package);
        physicalAdapter = new PhysicalExaminationAdapter(this, packageList);
        lv_physical_package.setAdapter(physicalAdapter);
        lv_physical_package.setOnLoadListener(this);
        // Starts in the "all shown" state so pull-up does nothing before the first search sets it
        // from totalPages.
        lv_physical_package.setIsShowAll(true);
        lv_physical_package.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PhysicalExaminationBean bean = packageList.get(position);
                Intent intent = new Intent(SearchPhysicalExaminationActivity.this,
                        PhysicalExaminationDetailsActivity.class);
                // Only the package code is passed; the details screen works from that key.
                intent.putExtra("packageCode", bean.getPackageCode());
                startActivity(intent);
            }
        });

        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lv_search_history = findViewById(R.id.lv_search_history);
        TextView tv_history_tip = new TextView(this);
        tv_history_tip.setText("历史搜索");
        tv_history_tip.setTextSize(15);
        tv_history_tip.setTextColor(getResources().getColor(R.color.gray_two_font));
        tv_history_tip.setBackgroundResource(R.color.white);
        tv_history_tip.setPadding(WidgetTools.Dp2Px(this, 10), WidgetTools.Dp2Px(this, 10), WidgetTools.Dp2Px
                (this, 10), WidgetTools.Dp2Px(this, 10));
        // Views added to a ListView as headers need AbsListView.LayoutParams.
        tv_history_tip.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT));
        lv_search_history.addHeaderView(tv_history_tip);
        // Footer row holding the clear-history button.
        View view_clearHistory = getLayoutInflater().inflate(R.layout.ll_search_expect_history_footer, null, true);
        btn_clear_history = (Button) view_clearHistory.findViewById(R.id.btn_clear_history);
        // 删除历史记录
        btn_clear_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the memory copy and the stored string together so the history does not
                // return on the next launch.
                searchHistoryList.clear();
                searchExpectHistoryAdapter.notifyDataSetChanged();
                SaveDataGlobal.putString("searchPhysicalExaminationNameText", null);
            }
        });
        lv_search_history.addFooterView(view_clearHistory);
        searchExpectHistoryAdapter = new SearchHistoryAdapter(this, searchHistoryList);
        lv_search_history.setAdapter(searchExpectHistoryAdapter);
        lv_search_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 位置0是"历史搜索"标题头
                if (position != 0) {
                    String searchKey = searchHistoryList.get(position - 1);

                    if (!TextUtils.isEmpty(searchKey)) {
                        et_search.setText(searchKey);
                        et_search.setSelection(et_search.length());
                        // packageName must be set before reGetPackageList because getPackageList
                        // reads it into the request.
                        packageName = searchKey;
                        closeInput();
                        reGetPackageList();

                        lv_search_history.setVisibility(View.GONE);
                        tv_nodata.setVisibility(View.GONE);
                        // Moves the chosen keyword to the front of the history.
                        saveSearchText(searchKey);
                    }
                }

            }

        });
        // Rebuilds the history from the comma-joined string written by saveSearchText, e.g. "b,a"
        // gives ["b", "a"] in that order.
        String searchText = SaveDataGlobal.getString("searchPhysicalExaminationNameText", null);
        if (StringUtil.isNotEmpty(searchText)) {
            String[] tempArr = searchText.split(",");
            if (tempArr.length > 0) {
                for (String temp : tempArr) {
                    searchHistoryList.add(temp);
                }
            }
            if (searchHistoryList != null && searchHistoryList.size() > 0) {
                lv_search_history.setVisibility(View.VISIBLE);
                searchExpectHistoryAdapter.notifyDataSetChanged();
            }
        }

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Soft-keyboard search and hardware Enter both trigger a search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent
                        .KEYCODE_ENTER)) {
                    // A hardware Enter sends both down and up events; only the down event
                    // searches, and the up is consumed so the search runs once.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    et_search.setSelection(et_search.length());
                    packageName = v.getText().toString();
                    // Submitting an empty field cancels any pending request and returns to the
                    // history view instead of searching.
                    if (StringUtil.isEmpty(packageName)) {
                        sockMngObj2.cancelAsyncTask();
                        processObj.dismissDialog();
                        packageList.clear();
                        physicalAdapter.notifyDataSetChanged();
                        lv_physical_package.setVisibility(View.GONE);
                        lv_search_history.setVisibility(View.VISIBLE);
                        tv_nodata.setVisibility(View.GONE);
                    } else {
                        // Hides the keyboard, restarts from page 1 and records the keyword in the
                        // history.
                        closeInput();
                        reGetPackageList();
                        lv_search_history.setVisibility(View.GONE);
                        lv_physical_package.setVisibility(View.VISIBLE);
                        tv_nodata.setVisibility(View.GONE);
                        saveSearchText(packageName);
                    }
                    return true;
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Deleting the text to nothing resets the screen the same way an empty search
                // does, without waiting for a submit.
                if (s.length() == 0) {
                    sockMngObj2.cancelAsyncTask();
                    processObj.dismissDialog();
                    packageList.clear();
                    physicalAdapter.notifyDataSetChanged();
                    lv_search_history.setVisibility(View.VISIBLE);
                    lv_physical_package.setVisibility(View.GONE);
                    tv_nodata.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 保存用户输入的历史搜索信息
     */
    private void saveSearchText(String mKeyWord) {
        // Index of an existing copy of the keyword (the last one found), or -1 if it is new.
        int savedPosition = -1;
        // Tracks the history size as entries are removed, so the branches below can decide how to
        // insert.
        int savedHistoryNum = 0;
        if (StringUtil.isNotEmpty(mKeyWord)) {
            if (searchHistoryList != null && searchHistoryList.size() > 0) {
                savedHistoryNum = searchHistoryList.size();
                for (int index = 0; index < searchHistoryList.size(); index++) {
                    if (searchHistoryList.get(index).equals(mKeyWord)) {
                        savedPosition = index;
                    }
                }
            }
            // A repeated keyword is removed here and reinserted at the front, so it moves to the
            // front instead of appearing twice.
            if (savedPosition != -1) {
                searchHistoryList.remove(savedPosition);
                savedHistoryNum--;
            }
            // A full history of five drops its last, oldest entry, e.g. [a,b,c,d,e] plus "f"
            // becomes [f,a,b,c,d].
            if (savedHistoryNum == 5) {
                searchHistoryList.remove(searchHistoryList.size() - 1);
                savedHistoryNum--;
            }
            // With no earlier entries left, the keyword is simply added, e.g. an empty history or
            // [x] re-searching "x".
            if (savedHistoryNum == 0) {
                searchHistoryList.add(mKeyWord);
                searchExpectHistoryAdapter.notifyDataSetChanged();
            } else if (savedHistoryNum < 5 && savedHistoryNum > 0) {
                List<String> list = new ArrayList<>();
                list.addAll(searchHistoryList);
                searchHistoryList.clear();
                searchHistoryList.add(mKeyWord);
                searchHistoryList.addAll(list);
                searchExpectHistoryAdapter.notifyDataSetChanged();
            }
            // Persists the list joined by commas in display order, e.g. [c,a,b] becomes "c,a,b";
            // an empty list stores null.
            if (searchHistoryList != null && searchHistoryList.size() > 0) {
                String names = "";
                for (int index = 0; index < searchHistoryList.size(); index++) {
                    if (index == 0) {
                        names = searchHistoryList.get(index);
                    } else {
                        names = names + "," + searchHistoryList.get(index);
                    }
                }
                SaveDataGlobal.putString("searchPhysicalExaminationNameText", names);
            } else {
                SaveDataGlobal.putString("searchPhysicalExaminationNameText", null);
            }
        }
    }

    /**
     * 显示键盘，并获取焦点
     */
    private void showInput() {
        et_search.setFocusable(true);
        et_search.setFocusableInTouchMode(true);
        // Focus goes to the search field first so the keyboard shown later attaches to it.
        et_search.requestFocus();
        final Timer timer = new Timer();
        setViewGoneBySynchronization(tv_nodata);
        // The keyboard is requested 100 ms later on the timer's thread, after focus has been
        // requested; the task cancels its own timer so it runs once.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodManager inputManager = (InputMethodManager) et_search.getContext().getSystemService
                        (Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.showSoftInput(et_search, 0);
                }
            }
        }, 100);
    }

    /**
     * 关闭键盘
     */
    private void closeInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the search field's window token, so this hides the keyboard opened for that window.
        imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
    }

    /**
     * 重新获取列表
     */
    private void reGetPackageList() {
        // Resetting to page 1 makes the reply replace the list instead of appending, and a failure
        // then leaves currentPage unchanged.
        currentPage = 1;
        pages = 1;
        getPackageList();
    }

    /*
     * (non-Javadoc) 上拉加载更多
     * @see com.drarodor.cloud2.view.PaginationListView.OnLoadListener#onLoad()
     */
    @Override
    public void onLoad() {
        // Requests the next page only while pages remain; otherwise it just ends the footer's
        // loading state.
        if (currentPage < pages) {
            currentPage++;
            getPackageList();
        } else {
            lv_physical_package.loadComplete();
        }
    }
}
