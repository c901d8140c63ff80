/*
 * Shows the bed reservation reminder messages passed in the "bedMessageList" extra. Before the
 * list is bound, stored messages of type "21" for the current psnId are marked as read in the
 * local database.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.ContentValues;
import android.os.Bundle;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.adapter.BedNoticeAdapter;
import com.drarodor.cloud2.common.SQLHelper;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.MyListView;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 描述：    床位预约提醒Active
 */
public class BedreserveNoticeActivity extends BaseActivity {
    /**
     *  床位预约提醒列表
     */
    private MyListView lv_feedback_list;
    private BedNoticeAdapter adapter;
    private ArrayList<GeiTuiMessage> bedMessageList;
    private SQLHelper helper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bed_rederve_notice);
        setTitle("床位预约提醒");
        lv_feedback_list = (MyListView) findViewById(R.id.lv_feedback_list);
        helper = SQLHelper.getInstance(this);

        // The extra is cast unchecked to ArrayList, and the adapter receives it as is, including
        // null if the caller did not set it.
        bedMessageList = (ArrayList<GeiTuiMessage>) getIntent().getSerializableExtra("bedMessageList");
        // 修改为已读
        Vector<ContentValues> vc = new Vector<>();
        ContentValues va = new ContentValues();
        va.put(SQLHelper.READ,"1");
        vc.add(va);
        Vector<String[]> vc2 = new Vector<>();
        // These arguments match, in order, the columns TYPE and PSNID given to updateByBatch, so
        // only type "21" rows for the signed-in psnId get READ set to "1".
        vc2.add(new String[]{"21",SaveDataGlobal.getString("psnId","")});
        helper.updateByBatch(SQLHelper.TABLE_USER,vc,new String[]{SQLHelper.TYPE,SQLHelper.PSNID},vc2);

        adapter = new BedNoticeAdapter(this, bedMessageList);
        lv_feedback_list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

}
