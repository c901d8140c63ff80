/*
 * Lets the user find a hospital department by typing, then records the choice and leaves.
 * getDeparts flattens the cached department JSON for the current hospital into departmentInfos
 * once, in onCreate. Each edit of the search box runs doSearch, which filters that list into the
 * adapter. When the box is empty, past keywords are shown instead; they are kept as one
 * comma-joined string under "search_dept_txt". Tapping a result stores "departName" and "deptid"
 * in SaveDataGlobal and saves the keyword to history. It then either returns RESULT_OK or opens
 * the next screen, chosen by the caller's extra and the hospital config.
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
import com.drarodor.cloud2.activity.bean.DepartmentInfo;
import com.drarodor.cloud2.adapter.SearchDepartAdapter;
import com.drarodor.cloud2.adapter.SearchHistoryAdapter;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.utils.ActivityIntentUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchDepartActivity extends BaseActivity {
    /**
     * Built when the activity object is created, so it uses whatever "hosId" holds at that moment;
     * with hosId "12" the name is "departs12.dat". It picks the department cache that getDeparts
     * reads.
     */
    private final String cusDir = "departs" + SaveDataGlobal.getString("hosId", null) + ".dat";
    private EditText mSearchEdit;
    private ListView listView;
    private Button iv_backtitle;
    private SearchDepartAdapter adapter;
    // 查询关键字
    private String mKeyWord;
    private String mDeptName;
    private String mDeptHisCode;
    /**
     * Full department list for the hospital, filled by getDeparts and only read afterwards;
     * doSearch filters it without changing it.
     */
    private ArrayList<DepartmentInfo> departmentInfos;
    /**
     * Caller tag read from the intent; only "visitCenterDetail" changes behaviour, making a tapped
     * result return to the caller instead of opening another screen.
     */
    private String fromWhere;
    private ListView lv_histry_list=null;
    /**
     * The history adapter is built on this list, so changes here show after notifyDataSetChanged.
     * Newest keyword comes first, and when loaded from storage the list ends with the clearHistory
     * row.
     */
    ArrayList<String> searchHistryList = new ArrayList<>();
    /**
     * Sentinel row text: the history listener compares a tapped row's tag with it and wipes the
     * history instead of searching.
     */
    private final String clearHistory="清空搜索历史";
    private View rl_lay=null;
    private SearchHistoryAdapter searchHistoryAdapter=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_depart);

        // Reads the extra named "formWhere"; when it is absent the field is null, which the result
        // listener treats like any caller other than visitCenterDetail.
        fromWhere = getIntent().getStringExtra("formWhere");

        // 标题部分
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        mSearchEdit = (EditText) findViewById(R.id.search_input);
        listView = (ListView) findViewById(R.id.list);
        lv_histry_list=findViewById(R.id.lv_histry_list);
        rl_lay=findViewById(R.id.rl_lay);

        iv_backtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        adapter = new SearchDepartAdapter(SearchDepartActivity.this);

        searchHistoryAdapter=new SearchHistoryAdapter(this,searchHistryList);

        lv_histry_list.setAdapter(searchHistoryAdapter);

        // 获取科室数据
        departmentInfos = this.getDeparts();

        // 设置EditText文本变化监听
        mSearchEdit.addTextChangedListener(new MyTextWatcher(mSearchEdit));

        // 设置list上面的事件
        listView.setOnItemClickListener(mic);


        //设置历史记录内容
        String searchText= SaveDataGlobal.getString("search_dept_txt",null);
        if(!TextUtils.isEmpty(searchText)){
            // Keywords are stored oldest first. For example "a,b,c" splits into [a,b,c], the
            // reverse below gives [c,b,a] so the newest shows on top, and the clear row is
            // appended last, giving [c,b,a,清空搜索历史].
            String [] tempArr=searchText.split(",");
            if(tempArr!=null &&tempArr.length>0){
                for(String temp:tempArr){
                    searchHistryList.add(temp);
                }
            }

            if(searchHistryList!=null && !searchHistryList.isEmpty()){
                Collections.reverse(searchHistryList);
                lv_histry_list.setVisibility(View.VISIBLE);
                // The clear row is added only when at least one stored keyword exists, so an empty
                // history shows no clear row.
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

        // Focuses the search box and raises the soft keyboard after a short delay.
        showInput();
    }


    /**
     * Handles taps on the history list; the keyword comes from the row view's tag rather than from
     * the position, and rows with no tag are ignored.
     */
    private  final AdapterView.OnItemClickListener hirsty=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            String  searchKey=(String) v.getTag();
            if(TextUtils.isEmpty(searchKey)){
                return;
            }

            if(searchKey.equals(clearHistory)){
                // Wipes the stored string and the in-memory list, clear row included, so the
                // history list becomes empty.
                SaveDataGlobal.putString("search_dept_txt",null);
                searchHistryList.clear();
                searchHistoryAdapter.notifyDataSetChanged();
            }
            else {

                //设置编辑框的内容
                mSearchEdit.setText(searchKey);
                //搜索
                doSearch();
                lv_histry_list.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);


            }

        }




    };


    /**
     * 获取所有科室数据
     */
    public ArrayList<DepartmentInfo> getDeparts() {
        // Replaces the field with a fresh list on each call, so the method both returns and stores
        // its result.
        departmentInfos = new ArrayList<>();
        // Expected shape: a "dataList" array of groups, each holding a "deptlist" array of
        // departments. The groups are flattened into one list in their original order, and a
        // missing or empty array at either level adds nothing.
        JSONArray jsonArray=JsonUtil.convertJsonArry(RamDataGrobal.getDepartListInfo(cusDir),"dataList");

       if(null!=jsonArray&&jsonArray.length()>0){
            for(int i=0;i<jsonArray.length();i++){
               JSONArray depjsonArray=JsonUtil.convertJsonArry(JsonUtil.convertJsonObj(jsonArray,i),"deptlist");
              if(null!=depjsonArray&&depjsonArray.length()>0){
                    for(int j=0;j<depjsonArray.length();j++){
                        JSONObject departObj=JsonUtil.convertJsonObj(depjsonArray,j);
                       if(departObj!=null){
                            DepartmentInfo d=new DepartmentInfo();
                            String deptName = JsonUtil.getStr(departObj,"deptName");
                            // The JSON key "deptId" is stored as the HIS code, which the result
                            // listener later saves under "deptid".
                            String deptHisCode = JsonUtil.getStr(departObj,"deptId");
                            String jpin = JsonUtil.getStr(departObj,"jpin");
                            String qpin = JsonUtil.getStr(departObj,"qpin");
                            d.setDeptName(deptName);
                            d.setDeptHisCode(deptHisCode);
                            d.setJpin(jpin);
                            d.setQpin(qpin);
                           departmentInfos.add(d);
                        }
                    }
                }
            }
        }
        return departmentInfos;
    }

    // 提交搜索事件，给出搜索结果
    public void doSearch() {
        // 获取输入框中的关键字
        mKeyWord = mSearchEdit.getText().toString().trim();
        // An empty or blank keyword leaves the previous results untouched; mKeyWord is already
        // trimmed, so the trim calls below change nothing.
        if (!"".equals(mKeyWord) && departmentInfos != null) {
            ArrayList<DepartmentInfo> data = new ArrayList<DepartmentInfo>();
            for (Iterator<DepartmentInfo> it = departmentInfos.iterator(); it.hasNext(); ) {
                DepartmentInfo d = it.next();
                // A department is added at most once, because the else-if chain stops at the first
                // match. Names match anywhere, while jpin and qpin match only as prefixes: keyword
                // "ab" matches jpin "abc" but not "cab".
                if (d.getDeptName().contains(mKeyWord.trim())) {
                    data.add(d);
                } else if (d.getJpin() != null && d.getJpin().startsWith(mKeyWord.trim())) {
                    data.add(d);
                } else if (d.getQpin() != null && d.getQpin().startsWith(mKeyWord.trim())) {
                    data.add(d);
                }

            }
            // The adapter keeps this filtered list, and the result listener later indexes it by
            // tapped position.
            adapter.setData(data);
            // 有：展示无：提示
            if (data.size() > 0) {
                // The adapter is attached to the list only once a search returns something, so
                // before the first hit the result list has no adapter.
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                // With no match the adapter now holds an empty list, so any earlier results are
                // cleared before the toast.
                adapter.notifyDataSetChanged();
                showToast("暂无匹配科室");
            }
        }
    }



    /**
     * Switches between history and results as the text changes, and runs the search again on every
     * non-empty edit.
     */
    class MyTextWatcher implements TextWatcher {

        private final EditText et;
        private CharSequence temp;// 监听前的文本

        public MyTextWatcher(EditText editText) {
            et = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Branches on the sequence saved in beforeTextChanged. An empty box shows history only
            // if there is some; otherwise visibility is left as it was.
            if (temp.length() == 0) {
                if(searchHistryList!=null && !searchHistryList.isEmpty()) {
                    lv_histry_list.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }else if(temp.length()>0){
                lv_histry_list.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                doSearch();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On return, decides from the current text which list is visible: empty text shows history
        // (if any), otherwise the results.
        this.mKeyWord = mSearchEdit.getText().toString().trim();
        if(TextUtils.isEmpty(mKeyWord)){
            if(searchHistryList!=null && !searchHistryList.isEmpty()) {
                lv_histry_list.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                searchHistoryAdapter.notifyDataSetChanged();
            }
        }else{
            lv_histry_list.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Handles taps on a search result; the position indexes the adapter's last filtered list.
     */
    private final AdapterView.OnItemClickListener mic = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            // 获取输入框中的关键字
            String mKeyWord = mSearchEdit.getText().toString().trim();

            // Clearing notifies MyTextWatcher, which switches the screen back to the history list.
            mSearchEdit.setText(null);

            // 获取条目位置
            DepartmentInfo d = (DepartmentInfo) adapter.getData().get(position);
            mDeptName = d.getDeptName();
            mDeptHisCode = d.getDeptHisCode();

            //保存搜索条件
            saveSearchText(mKeyWord);

            // 保存科室信息到SaveDataGlobal
            SaveDataGlobal.putString("departName", mDeptName);
            SaveDataGlobal.putString("deptid", mDeptHisCode);
            // The visitCenterDetail caller gets RESULT_OK and reads the chosen department from
            // SaveDataGlobal.
            if (!TextUtils.isEmpty(fromWhere) && fromWhere.equals("visitCenterDetail")) {
                setResult(RESULT_OK);
                finish();
            } else {
                if (HospitalConfig.isAreaHos()) {
                    Intent intent = new Intent(SearchDepartActivity.this, YuyueNoticeActivity.class);
                    intent.putExtra("fromWhere", "area");
                    startActivity(intent);
                    finish();
                } else {
                    String sign = SaveDataGlobal.getString("sign", null);
                    // 跳转未来排班
                    if (!TextUtils.isEmpty(mDeptName) && !TextUtils.isEmpty(mDeptHisCode)) {
                        Intent intent = ActivityIntentUtils.getFutureScheduleIntent(SearchDepartActivity.this);
                        // Mapping from sign to extra: appointment registration gives 100701, day
                        // registration and elastic clinic give 100703, and realtime registration
                        // gives 100705, APPOINMENT 100716. Any other sign adds no
                        // code.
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
                        // "area" is put under "fromWhere" for both the area screen and the
                        // schedule screen.
                        intent.putExtra("fromWhere", "area");
                        startActivity(intent);
                        finish();
                    }
                }
            }

        }

        // Moves a known keyword to the front, or appends a new one to storage and to the front of
        // the list; empty keywords are skipped. A known keyword keeps its stored position: with
        // "a,b" stored and keyword "a", storage stays "a,b" while the list shows a first.
        private void saveSearchText(String mKeyWord) {
            if(!TextUtils.isEmpty(mKeyWord)){
                boolean flag=true;
                String searchText= SaveDataGlobal.getString("search_dept_txt",null);
                if(!TextUtils.isEmpty(searchText)){
                    String [] tempArr=searchText.split(",");
                    if(tempArr!=null &&tempArr.length>0){
                        for(String temp:tempArr){
                            if(temp.equals(mKeyWord)){
                                searchHistryList.remove(mKeyWord);
                                searchHistryList.add(0,mKeyWord);
                                flag=false;
                                break;
                            }
                        }
                    }
                }
                if(flag){
                    if(searchText!=null){
                        // New keywords go to the end of the stored string, so "a,b" plus "c"
                        // becomes "a,b,c", which the reversal on load turns into newest first.
                        SaveDataGlobal.putString("search_dept_txt",(searchText+","+mKeyWord));
                    }
                    else{
                        SaveDataGlobal.putString("search_dept_txt", mKeyWord);
                    }
                    searchHistryList.add(0,mKeyWord);
                }
            }

        }
    };


    /**
     * 弹起软键盘
     */
    private void showInput() {
        mSearchEdit.setFocusable(true);
        mSearchEdit.setFocusableInTouchMode(true);
        // 请求获得焦点
        mSearchEdit.requestFocus();
        // 调用系统输入法
        final Timer timer = new Timer();
        // Runs once after 100 ms on the Timer's own thread, then cancels the timer so that thread
        // ends.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mSearchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.showSoftInput(mSearchEdit, 0);
                }
                timer.cancel();
            }
        }, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is checked first: a result of 1 from any child is passed on to this
        // activity's caller and closes the screen. Otherwise request 18 is ignored and request 54
        // just closes the screen.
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
