/*
 * Lets the user pick a hospital by typing part of its name, from a list handed in by the caller.
 * The list arrives as a parcelable extra under AREA_HOS_LIST. Each non-empty edit of the search
 * box filters it into inputHosList, which backs the result adapter. An empty box shows earlier
 * keywords, stored comma-joined under "search_hos_txt". Choosing a hospital saves its name, id and
 * alias to SaveDataGlobal, clears the stored department, records the keyword and returns
 * RESULT_OK.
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
import com.drarodor.cloud2.activity.bean.HospitalBean;
import com.drarodor.cloud2.adapter.SearchHistoryAdapter;
import com.drarodor.cloud2.adapter.StandardSearchHosAdapter;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchHosBykeyWordsActivity extends BaseActivity {
    /**
     * Text of the history row that wipes the history when tapped, instead of being searched.
     */
    private static final String clearHistory = "清空搜索历史";
    /**
     * Intent extra key the caller must use for the hospital list; without it hosList is null and
     * every search only shows the no-match toast.
     */
    public static final String AREA_HOS_LIST = "AreaHosList";  //所有区域内的医院信息
    private Button btn_back;
    private EditText et_search;
    private StandardSearchHosAdapter inputHosAdapter;
    private ListView lv_input_hos;
    private SearchHistoryAdapter searchHistoryAdapter;
    private ListView lv_search_history;
    private List<String> searchHistoryList = new ArrayList<>();
    /**
     * The same list object is given to inputHosAdapter; doSearch clears and refills it in place so
     * the adapter sees the change.
     */
    private List<HospitalBean> inputHosList = new ArrayList<>();
    private  String mKeyWord;
    private ArrayList<HospitalBean> hosList;  //所有区域内的医院信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_hos_by_keywords);


        Intent intent=getIntent();
        // Null when the caller sent no list under this key.
        hosList= intent.getParcelableArrayListExtra(AREA_HOS_LIST);



        btn_back=findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_search=findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Empty text shows history only when there is some; any text hides the history and
                // filters again.
                if (s.length() == 0) {
                    if (searchHistoryList != null && !searchHistoryList.isEmpty()) {
                        lv_search_history.setVisibility(View.VISIBLE);
                        lv_input_hos.setVisibility(View.GONE);
                    }
                } else if (s.length() > 0) {
                    lv_search_history.setVisibility(View.GONE);
                    lv_input_hos.setVisibility(View.VISIBLE);
                    //搜索
                    doSearch();
                }

            }
        });
        lv_input_hos=findViewById(R.id.lv_input_dept);
        inputHosAdapter=new StandardSearchHosAdapter(this,inputHosList);
        lv_input_hos.setAdapter(inputHosAdapter);
        lv_input_hos.setOnItemClickListener(mic);

         lv_search_history=findViewById(R.id.lv_search_history);
        searchHistoryAdapter=new SearchHistoryAdapter(this,searchHistoryList);
        lv_search_history.setAdapter(searchHistoryAdapter);
        lv_search_history.setOnItemClickListener(history);


        //设置历史记录内容
        String searchText= SaveDataGlobal.getString("search_hos_txt",null);
        // Keywords are stored oldest first, so "a,b" loads as [b,a] after the reverse below, and
        // the clear row is then added last.
        if(!TextUtils.isEmpty(searchText)){
            String [] tempArr=searchText.split(",");
            if(tempArr!=null &&tempArr.length>0){
                for(String temp:tempArr){
                    searchHistoryList.add(temp);
                }
            }

            if(searchHistoryList!=null && !searchHistoryList.isEmpty()){
                Collections.reverse(searchHistoryList);
                lv_search_history.setVisibility(View.VISIBLE);
                searchHistoryAdapter.getSearchHistryList().add(clearHistory);
                searchHistoryAdapter.notifyDataSetChanged();
            }

        }

        //设置lisview的默认显示
        lv_input_hos.setVisibility(View.GONE);
        lv_search_history.setVisibility(View.VISIBLE);

        //显示输入法
        showInput();
    }


    /**
     * 搜索事件
     */
    private void doSearch() {
         // 获取输入框中的关键字
        mKeyWord = et_search.getText().toString().trim();
        // Blank input does nothing and leaves the previous matches in place.
        if (StringUtil.isNotEmpty(mKeyWord)) {
            if (hosList  != null) {
                inputHosList.clear();
                for (HospitalBean bean:hosList) {
                    // Plain substring match on the hospital name: keyword "City" matches "North
                    // City Hospital". With no match the list is emptied and no toast appears; the
                    // toast shows only when hosList is null.
                    if (bean.getHosName().contains(mKeyWord.trim())) {
                         inputHosList.add(bean);
                    }
                }
                inputHosAdapter.notifyDataSetChanged();
            } else {
                showToast("暂无匹配医院");
            }
        }
    }

    //输入匹配完成后点击,选择选取数据返回原界面
    private final AdapterView.OnItemClickListener mic = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            // 获取输入框中的关键字
            String mKeyWord = et_search.getText().toString().trim();

            //清空输入框
            et_search.setText(null);

            // 获取条目位置
            HospitalBean h = inputHosList.get(position);
            String hosName = h.getHosName();
            String hosId = h.getHosId();
            String hosAliaName = h.getAliasName();

            //保存搜索历史记录内容
            saveSearchText(mKeyWord);
            // Clears the department chosen earlier so it does not carry over to the newly chosen
            // hospital.
            SaveDataGlobal.putString("deptid", null);
            SaveDataGlobal.putString("departName", null);
            SaveDataGlobal.putString("hosAliasName", hosAliaName);
            SaveDataGlobal.putString("hosName", hosName);
            SaveDataGlobal.putString("hosId", hosId);
            // The caller reads the selection from SaveDataGlobal; the result carries no data
            // intent.
            setResult(RESULT_OK);
            finish();
        }


        /**
         *保存搜索历史记录内容
         */
        private void saveSearchText(String mKeyWord) {
            if (!TextUtils.isEmpty(mKeyWord)) {
                boolean flag = true;
                String searchText = SaveDataGlobal.getString("search_hos_txt", null);
                if (!TextUtils.isEmpty(searchText)) {
                    String[] tempArr = searchText.split(",");
                    if (tempArr != null && tempArr.length > 0) {
                        for (String temp : tempArr) {
                            if (temp.equals(mKeyWord)) {
                                searchHistoryList.remove(mKeyWord);
                                searchHistoryList.add(0, mKeyWord);
                                flag = false;
                                break;
                            }
                        }
                    }
                }
                if (flag) {
                    if (searchText != null) {
                        SaveDataGlobal.putString("search_hos_txt", (searchText + "," + mKeyWord));
                    } else {
                        SaveDataGlobal.putString("search_hos_txt", mKeyWord);
                    }
                    searchHistoryList.add(0, mKeyWord);
                }
            }

        }
    };


    //输入框没有内容的情况下的监听器
    private AdapterView.OnItemClickListener history = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // The keyword comes from the row's tag; rows with no tag are ignored.
            String searchKey = (String) v.getTag();
            if (TextUtils.isEmpty(searchKey)) {
                return;
            }

            if (searchKey.equals(clearHistory)) {
                // Removes the stored string and every row, including the clear row.
                SaveDataGlobal.putString("search_hos_txt", null);
                searchHistoryList.clear();
                searchHistoryAdapter.notifyDataSetChanged();
            } else {

                //设置编辑框的内容
                et_search.setText(searchKey);
                //设置光标位置
                et_search.setSelection(et_search.length());
                //搜索
                doSearch();
                lv_search_history.setVisibility(View.GONE);
                lv_input_hos.setVisibility(View.VISIBLE);

            }

        }
    };


    /**
     * 弹起软键盘
     */
    private void showInput() {
        et_search.setFocusable(true);
        et_search.setFocusableInTouchMode(true);
        // 请求获得焦点
        et_search.requestFocus();
        // 调用系统输入法
        final Timer timer = new Timer();
        // Shows the keyboard once, after 100 ms, from the Timer's thread, then cancels the timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.showSoftInput(et_search, 0);
                }
                timer.cancel();
            }
        }, 100);
    }


}
