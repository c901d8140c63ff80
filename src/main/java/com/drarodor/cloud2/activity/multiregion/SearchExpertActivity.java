/*
 * Searches doctors by name through a paged request and keeps a short history of recent keywords. A
 * keyword typed or tapped from the history goes through reGetExpectList, which resets paging, then
 * through getExpectList, which posts the request. The oLsner2 callback fills expectList and sets
 * whether the list footer may load more, and onLoad asks for the next page while currentPage is
 * below pages. The history lives in searchHistoryList and is saved as one comma-joined string in
 * SaveDataGlobal, newest keyword first. Tapping a doctor copies its fields into SaveDataGlobal and
 * opens SpecialDoctorInfoActivity.
 */
package com.drarodor.cloud2.activity.multiregion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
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
import com.drarodor.cloud2.activity.bean.AreaDoctorBean;
import com.drarodor.cloud2.activity.medicalwisdom.SpecialDoctorInfoActivity;
import com.drarodor.cloud2.adapter.ExpectIntroductionAdapter;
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
 * 搜索医生
 *
 */
public class SearchExpertActivity extends BaseActivity implements PaginationListView.OnLoadListener {
    /**
     * Shown only when a search has returned no doctors; it takes turns with lv_doctor.
     */
    private TextView tv_nodata;
    private EditText et_search;
    private PaginationListView lv_doctor;
    private ListView lv_search_history;
    private Button btn_back, btn_clear_history;
    /**
     * Recent keywords, newest at index 0; this list is shared by reference with
     * searchExpectHistoryAdapter, so every change must be followed by notifyDataSetChanged.
     */
    private List<String> searchHistoryList = new ArrayList<>();
    /**
     * Doctors of all pages loaded so far for docName; shared by reference with expectAdapter and
     * indexed directly by the item click handler.
     */
    private List<AreaDoctorBean> expectList = new ArrayList<>();
    /**
     * One-based page last requested; onLoad raises it before the request and getExpectList lowers
     * it again when there is no network.
     */
    private int currentPage = 1;
    /**
     * Total pages the server reported for the current search; reset to 1 on each new search so
     * onLoad cannot run ahead before the first reply.
     */
    private int pages = 1;
    /**
     * Keyword sent as docName in every request, including the later pages that onLoad fetches.
     */
    private String docName = "";
    /**
     * Department filter read once in onCreate and sent with every search.
     */
    private String gbDeptId = "";
    /**
     * Request code passed to startAsyncTask and echoed back to onDataRecv to pick the switch
     * branch.
     */
    private final static int GET_EXPERT_LIST = 1;
    private ExpectIntroductionAdapter expectAdapter;
    private SearchHistoryAdapter searchExpectHistoryAdapter;
    /**
     * Set from the launching intent; chooses the button and title passed to the doctor screen.
     */
    private boolean isFromIntelligentTriage = false;
    private final ProcessDlgAction processObj = new ProcessDlgAction();
    // 网络回调
    private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String t, int code) {
            // Parses the reply once; a null result skips all list updates but still reaches the
            // empty-state check and the dialog dismissal.
            JSONObject jsonObj = JsonUtil.convertJsonObj(t);
            switch (code) {
                case GET_EXPERT_LIST://获取专家列表
                    if (jsonObj != null) {
                        if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
                            // A first page belongs to a new search, so the old results are
                            // dropped; later pages are appended.
                            if (currentPage == 1) {
                                expectList.clear();
                            }
                            JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                            if (data != null) {
                                JSONObject pager = JsonUtil.getJsonObj(data, "pager");
                                if (pager != null) {
                                    // With totalPages 3 and currentPage 1 the footer stays able to
                                    // load more; on page 3 it is marked as showing all.
                                    pages = JsonUtil.getInt(pager, "totalPages");
                                    if (currentPage < pages) {
                                        lv_doctor.setIsShowAll(false);
                                    } else {
                                        lv_doctor.setIsShowAll(true);
                                    }
                                }
                                // Each docList entry becomes one AreaDoctorBean; entries that are
                                // not objects are skipped.
                                JSONArray jsonArray = JsonUtil.convertJsonArry(data, "docList");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = JsonUtil.convertJsonObj(jsonArray, i);
                                        if (object != null) {
                                            AreaDoctorBean bean = new AreaDoctorBean();
                                            bean.setDeptId(JsonUtil.getStr(object, "deptId"));
                                            bean.setDocEdu(JsonUtil.getStr(object, "docEdu"));
                                            bean.setDocId(JsonUtil.getStr(object, "docId"));
                                            bean.setDocJob(JsonUtil.getStr(object, "docJob"));
                                            bean.setDocName(JsonUtil.getStr(object, "docName"));
                                            bean.setDocPhoto(JsonUtil.getStr(object, "docPhoto"));
                                            bean.setDocSex(JsonUtil.getStr(object, "docSex"));
                                            bean.setDocTitle(JsonUtil.getStr(object, "docTitle"));
                                            bean.setGoodat(JsonUtil.getStr(object, "goodat"));
                                            bean.setHosDocId(JsonUtil.getStr(object, "hosDocId"));
                                            bean.setHosId(JsonUtil.getStr(object, "hosId"));
                                            bean.setIntro(JsonUtil.getStr(object, "intro"));
                                            bean.setSource(JsonUtil.getStr(object, "source"));
                                            bean.setWeibo(JsonUtil.getStr(object, "weibo"));
                                            bean.setWeixin(JsonUtil.getStr(object, "weixin"));
                                            bean.setDeptName(JsonUtil.getStr(object, "deptName"));
                                            bean.setHosName(JsonUtil.getStr(object, "hosName"));
                                            expectList.add(bean);
                                        }
                                    }
                                }
                            }
                            // Runs even when docList is missing or empty, so a first page with no
                            // doctors clears the list on screen.
                            expectAdapter.notifyDataSetChanged();
                            // Only later pages come from the footer's load request, so only they
                            // need the footer reset.
                            if (currentPage != 1) {
                                lv_doctor.loadComplete();
                            }
                        } else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
                            BaseActivity.getCaptcha();
                        }
                    }
                    // Decided from the whole accumulated list, so a failed reply for a later page
                    // still leaves earlier results visible.
                    if (expectList != null && expectList.size() > 0) {
                        tv_nodata.setVisibility(View.GONE);
                        lv_doctor.setVisibility(View.VISIBLE);
                    } else {
                        tv_nodata.setVisibility(View.VISIBLE);
                        lv_doctor.setVisibility(View.GONE);
                    }
                    break;
            }
            // Dismisses the dialog for every reply, whatever its code or content.
            processObj.dismissDialog();
        }
    };
    // 对话框回调
    private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
        @Override
        public void onCancelled() {
            // Stops the request started in getExpectList so its reply does not arrive after the
            // user has cancelled.
            sockMngObj2.cancelAsyncTask();
            processObj.dismissDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_expect);
        // Defaults to false when the caller sets no extra.
        isFromIntelligentTriage = getIntent().getBooleanExtra("isFromIntelligentTriage", false);
        // Snapshot of the department chosen elsewhere; later writes to the same key do not reach
        // this screen.
        gbDeptId = SaveDataGlobal.getString("deptid", "");
        initView();
        showInput();
    }

    private void initView() {
        et_search = (EditText) findViewById(R.id.et_search);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);

        lv_doctor = (PaginationListView) findViewById(R.id.lv_doctor);
        expectAdapter = new ExpectIntroductionAdapter(this, expectList);
        lv_doctor.setAdapter(expectAdapter);
        lv_doctor.setOnLoadListener(this);
        // Starts with the footer closed until a reply reports more pages than the current one.
        lv_doctor.setIsShowAll(true);
        lv_doctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight onto expectList because this list adds no header
                // view.
                AreaDoctorBean bean = expectList.get(position);
                // Stores the tapped doctor's identity in globals before the next screen starts.
                SaveDataGlobal.putString("hosId", bean.getHosId());
                SaveDataGlobal.putString("docId", bean.getDocId());
                SaveDataGlobal.putString("doctorname", bean.getDocName());
                SaveDataGlobal.putString("hosAliasName", bean.getHosName());
                // "deptid" is read for gbDeptId only when this screen is created, so it does not
                // change the scope of later searches here.
                SaveDataGlobal.putString("deptid", bean.getDeptId());
                SaveDataGlobal.putString("departName", bean.getDeptName());
                Intent intent = new Intent(SearchExpertActivity.this, SpecialDoctorInfoActivity.class);
                // From triage the doctor screen opens with a register button and a booking title;
                // otherwise it opens as a plain introduction.
                if (isFromIntelligentTriage) {
                    intent.putExtra("isShowRegisterBtn", true);
                    intent.putExtra("activityTitle", "预约医生");
                } else {
                    intent.putExtra("isShowRegisterBtn", false);
                    intent.putExtra("activityTitle", "专家介绍");
                }
                startActivity(intent);
            }
        });

        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        lv_search_history = (ListView) findViewById(R.id.lv_search_history);
        // Header label built in code; it takes list position 0, which the history click handler
        // skips.
        TextView tv_history_tip = new TextView(this);
        tv_history_tip.setText("历史搜索");
        tv_history_tip.setTextSize(15);
        tv_history_tip.setTextColor(getResources().getColor(R.color.gray_two_font));
        tv_history_tip.setBackgroundResource(R.color.white);
        tv_history_tip.setPadding(WidgetTools.Dp2Px(this, 10), WidgetTools.Dp2Px(this, 10), WidgetTools.Dp2Px(this, 10),
                WidgetTools.Dp2Px(this, 10));
        tv_history_tip.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        lv_search_history.addHeaderView(tv_history_tip);
        View view_clearHistory = getLayoutInflater().inflate(R.layout.ll_search_expect_history_footer, null, true);
        btn_clear_history = (Button) view_clearHistory.findViewById(R.id.btn_clear_history);
        btn_clear_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the screen list and stores null, so the history starts empty the next
                // time this screen opens.
                searchHistoryList.clear();
                searchExpectHistoryAdapter.notifyDataSetChanged();
                SaveDataGlobal.putString("searchExpectNameText", null);
            }
        });
        lv_search_history.addFooterView(view_clearHistory);

        searchExpectHistoryAdapter = new SearchHistoryAdapter(this, searchHistoryList);
        lv_search_history.setAdapter(searchExpectHistoryAdapter);
        lv_search_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header, the last position the footer
                if (position < 1 || position > searchHistoryList.size()) {
                    return;
                }
                // Shifts by one to step over the header view.
                String searchKey = searchHistoryList.get(position - 1);
                if (!TextUtils.isEmpty(searchKey)) {
                    et_search.setText(searchKey);
                    et_search.setSelection(et_search.length());
                    docName = searchKey;
                    // Runs a fresh page-1 search for the tapped keyword and then moves it to the
                    // front of the history.
                    reGetExpectList();
                    lv_search_history.setVisibility(View.GONE);
                    tv_nodata.setVisibility(View.GONE);
                    lv_doctor.setVisibility(View.VISIBLE);
                    saveSearchText(searchKey);
                }
            }
        });

        // Rebuilds the history from the saved comma-joined string; the list is shown only when
        // that string yields at least one entry.
        String searchText = SaveDataGlobal.getString("searchExpectNameText", null);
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
                // Accepts both the keyboard's search action and a hardware Enter key.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    et_search.setSelection(et_search.length());
                    docName = v.getText().toString();
                    // An empty query clears the results and shows the history again instead of
                    // sending a request.
                    if (StringUtil.isEmpty(docName)) {
                        expectList.clear();
                        expectAdapter.notifyDataSetChanged();
                        lv_doctor.setVisibility(View.GONE);
                        lv_search_history.setVisibility(View.VISIBLE);
                        tv_nodata.setVisibility(View.GONE);
                    } else {
                        // The request is sent before the keyword is saved, so the history order
                        // has no effect on the search.
                        reGetExpectList();
                        lv_search_history.setVisibility(View.GONE);
                        lv_doctor.setVisibility(View.VISIBLE);
                        tv_nodata.setVisibility(View.GONE);
                        saveSearchText(docName);
                    }
                    return true;
                }
                return false;
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box by hand returns to the history view, the same way an empty
                // submitted query does.
                if (s.length() == 0) {
                    expectList.clear();
                    expectAdapter.notifyDataSetChanged();
                    lv_search_history.setVisibility(View.VISIBLE);
                    lv_doctor.setVisibility(View.GONE);
                    tv_nodata.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onLoad() {
        if (currentPage < pages) {
            currentPage++;
            getExpectList();
        } else {
            lv_doctor.loadComplete();
        }
    }

    /**
     * Moves the keyword to the front of the history and saves the list. With history [a,b,c] and
     * keyword c, c is removed and the count drops to 2, giving [c,a,b]. With five entries
     * [a,b,c,d,e] and keyword f, e is dropped and the count becomes 4, giving [f,a,b,c,d].
     */
    private void saveSearchText(String mKeyWord) {
        int savedPosition = -1;
        int savedHistoryNum = 0;
        if (StringUtil.isNotEmpty(mKeyWord)) {
            if (searchHistoryList != null && searchHistoryList.size() > 0) {
                savedHistoryNum = searchHistoryList.size();
                // Scans the whole list, so if the keyword appears more than once the last index
                // wins.
                for (int k = 0; k < searchHistoryList.size(); k++) {
                    if (searchHistoryList.get(k).equals(mKeyWord)) {
                        savedPosition = k;
                    }
                }
            }
            if (savedPosition != -1) {
                searchHistoryList.remove(savedPosition);
                savedHistoryNum -= 1;
            }
            if (savedHistoryNum == 5) {
                searchHistoryList.remove(searchHistoryList.size() - 1);
                savedHistoryNum -= 1;
            }
            // A count of zero means the list is now empty, so a plain add already puts the keyword
            // first.
            if (savedHistoryNum == 0) {
                searchHistoryList.add(mKeyWord);

                searchExpectHistoryAdapter.notifyDataSetChanged();
            } else if (savedHistoryNum < 5 && savedHistoryNum > 0) {
                // Copies the rest of the list so the keyword can be inserted in front of it.
                List<String> list = new ArrayList<>();
                list.addAll(searchHistoryList);
                searchHistoryList.clear();
                searchHistoryList.add(mKeyWord);
                searchHistoryList.addAll(list);
                searchExpectHistoryAdapter.notifyDataSetChanged();
            }
            // Joins the entries with commas in list order; the load step in initView splits on the
            // same separator.
            if (searchHistoryList != null && searchHistoryList.size() > 0) {
                String names = "";
                for (int i = 0; i < searchHistoryList.size(); i++) {
                    if (i == 0) {
                        names = searchHistoryList.get(i);
                    } else {
                        names = names + "," + searchHistoryList.get(i);
                    }
                }
                SaveDataGlobal.putString("searchExpectNameText", names);
            } else {
                SaveDataGlobal.putString("searchExpectNameText", null);
            }
        }
    }

    /**
     * 软键盘auto弹出
     */
    private void showInput() {
        et_search.setFocusable(true);
        et_search.setFocusableInTouchMode(true);
        et_search.requestFocus();
        // Shows the keyboard after a 100 ms delay; the timer cancels itself inside run so its
        // thread stops after that one task.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                timer.cancel();
                InputMethodManager inputManager = (InputMethodManager) et_search.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if(inputManager!=null){
                    inputManager.showSoftInput(et_search, 0);
                }
            }

        }, 100);
    }

    private void reGetExpectList() {
        // Restarts paging, which makes the reply handler clear old results and stops onLoad going
        // past page 1 until a reply arrives.
        currentPage = 1;
        pages = 1;
        getExpectList();
    }

    private void getExpectList() {
        // With no network the request is skipped before the dialog opens, and a page that onLoad
        // already counted is given back and its footer completed.
        if (!NetworkUtil.checkNetworkAvailable(this)) {
            showToast(getString(R.string.no_network));
            // Page 1 has no footer load in progress, so only later pages need the counter and
            // footer undone.
            if (currentPage != 1) {
                currentPage--;
                lv_doctor.loadComplete();
            }
            return;
        }
        try {
            JSONObject paramJSON = new JSONObject();
            // The department filter is the "deptid" global as it stood when this screen was
            // created, so opening a doctor does not narrow later searches.
            paramJSON.put("gbDeptId", gbDeptId);//所选中的科室id
            // Hospital, title and level filters are always sent empty, so only department and name
            // narrow the search.
            paramJSON.put("hosId", "");
            paramJSON.put("docTitle", "");
            paramJSON.put("hosLevel", "");
            paramJSON.put("docName", docName);
            paramJSON.put("page", currentPage);
            // Pages hold 15 doctors, so totalPages in the reply follows from this size.
            paramJSON.put("pageSize", 15);
            // The dialog opens before the request and closes in oLsner2 or in cLsner when it is
            // cancelled.
            processObj.showDialog(this, "获取数据中...", cLsner);
            sockMngObj2.startAsyncTask("100511", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""), oLsner2, GET_EXPERT_LIST);
        } catch (JSONException e) {
        }
    }
}
