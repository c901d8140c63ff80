/*
 * Lists already-booked examinations that arrive in the Intent as a serializable "checkList"; this
 * screen sends no request. initData builds the adapter over a list held in a field, and notifyData
 * copies the Intent's list into it and switches between the empty-state text and the list. Tapping
 * an item calls onItemClick through the adapter, which opens CheckReserveDetailActivity with that
 * appointment's id and the card number.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.CheckReserveBean;
import com.drarodor.cloud2.adapter.CheckReserveAdapter;

import java.util.ArrayList;

/**
 * 功能：已预约检查列表
 */
public class CheckReserveListActivity extends BaseActivity implements CheckReserveAdapter.OnReserveItemClickListener{
    /** 空数据 */
    private TextView tv_nodata;
    /** 列表 */
    private ListView listView;
    /** 已预约检查适配器 */
    private CheckReserveAdapter checkReserveAdapter;
    /** 已预约检查列表 */
    private ArrayList<CheckReserveBean> checkReserveBeanArrayList;
    /** 健康卡号 */
    private String cardNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_reserve_list);
        initView();
        initData();
        addListener();
    }

    /** 初始化布局 */
    private void initView(){
        listView = (ListView) findViewById(R.id.check_list);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
    }

    /** 初始化数据 */
    private void initData(){
        setTitle("检查预约");
        checkReserveBeanArrayList = new ArrayList<>();
        // The adapter keeps this same list object, so notifyData changes its contents in place
        // instead of replacing the reference; the activity passes itself as the item-click
        // listener.
        checkReserveAdapter = new CheckReserveAdapter(this,checkReserveBeanArrayList,this);
        listView.setAdapter(checkReserveAdapter);

        notifyData();
    }

    /** 通知页面刷新 */
    private void notifyData(){
        ArrayList<CheckReserveBean> tempList  = getCheckReserveBeanArrayList();
        // A null or empty list shows tv_nodata and hides the ListView; otherwise the rows are
        // replaced and the adapter is told to redraw.
        if ( tempList == null || tempList.size() == 0){
            tv_nodata.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }else {
            checkReserveBeanArrayList.clear();
            checkReserveBeanArrayList.addAll(tempList);
            checkReserveAdapter.notifyDataSetChanged();
            tv_nodata.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /** 监听 */
    void addListener(){
        iv_backtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /** 获取列表信息 */
    private ArrayList<CheckReserveBean> getCheckReserveBeanArrayList(){
        ArrayList<CheckReserveBean> tempList  = null;
        Intent intent = getIntent();
        if (intent != null){
            // The cast expects the extra to be an ArrayList of CheckReserveBean. This call also
            // sets cardNum, which onItemClick later forwards.
            tempList = (ArrayList<CheckReserveBean>) intent.getSerializableExtra("checkList");
            cardNum = intent.getStringExtra("cardNum");
        }
        return tempList;
    }

    @Override
    public void onItemClick(CheckReserveBean checkReserveBean) {
        // A null bean is ignored and nothing opens.
        if (checkReserveBean != null){
            Intent intent = new Intent(this,CheckReserveDetailActivity.class);
            intent.putExtra("checkId",checkReserveBean.getExamAppointmentId());
            intent.putExtra("cardNum",cardNum);
            startActivity(intent);
        }
    }
}
