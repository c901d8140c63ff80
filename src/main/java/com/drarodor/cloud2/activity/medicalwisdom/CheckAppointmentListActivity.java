/*
 * Lists check appointments through CheckAppointmentAdapter, which is given checkAppointmentList
 * when it is created in initView. initData clears and refills that same list object and then calls
 * notifyDataSetChanged, so no new adapter is needed. Tapping a row opens the detail screen, and
 * the add row opens the manual add screen, each for a result. RESULT_OK from either request reruns
 * initData. initView must run before initData, because initData notifies the adapter built there.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.CheckAppointmentBean;
import com.drarodor.cloud2.adapter.CheckAppointmentAdapter;
import com.drarodor.cloud2.common.ActivityType;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查预约列表 Activity
 */
public class CheckAppointmentListActivity extends BaseActivity {

    private LinearLayout ll_add_appointment;
    private TextView tv_nodata;
    private ListView lv_check_appointment;
    private CheckAppointmentAdapter adapter;
    /**
     * Handed to the adapter once in initView. It is only cleared and refilled in place, never
     * reassigned, so the adapter and this field keep referring to one list object.
     */
    private List<CheckAppointmentBean> checkAppointmentList = new ArrayList<CheckAppointmentBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_appointment_list);
        setTitle("检查预约");
        initView();
        initData();
    }

    private void initView() {
        ll_add_appointment = (LinearLayout) findViewById(R.id.ll_add_appointment);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        lv_check_appointment = (ListView) findViewById(R.id.lv_check_appointment);
        adapter = new CheckAppointmentAdapter(this,checkAppointmentList);
        lv_check_appointment.setAdapter(adapter);
        lv_check_appointment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position is zero-based, so tapping the first row shows "第0个".
                toastShort("检查预约列表第" + position + "个");

                // No row data is put into the intent. The detail screen fills its views on its own
                // whatever row was tapped.
                Intent intent = new Intent(CheckAppointmentListActivity.this,CheckAppointmentDetailActivity.class);
                // CHECK_APPOINTMENT_DETAIL comes back RESULT_OK when the detail screen booked or
                // chose to book again. onActivityResult then reloads the list.
                startActivityForResult(intent,ActivityType.CHECK_APPOINTMENT_DETAIL);
            }
        });

        ll_add_appointment.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                toastShort("手动添加预约");
                Intent intent = new Intent(CheckAppointmentListActivity.this,AddCheckAppointmentActivity.class);
                // CHECK_APPOINTMENT_ADD is the manual add screen. Its RESULT_OK reloads the list
                // the same way as CHECK_APPOINTMENT_DETAIL.
                startActivityForResult(intent,ActivityType.CHECK_APPOINTMENT_ADD);
            }
        });
    }

    private void initData(){
        CheckAppointmentBean bean;
        // Without the clear, each RESULT_OK reload would append four more rows: eight after the
        // first reload, twelve after the second.
        checkAppointmentList.clear();

        //假数据-----测试
        bean = new CheckAppointmentBean();
        // The four entries carry status codes "0", "3", "2" and "1". How each code is drawn is
        // decided by CheckAppointmentAdapter.
        bean.setApptStatus("0");
        bean.setItemName("CT");
        bean.setHosName("中南大学湘雅三医院");
        bean.setCheckDate("未知");

        checkAppointmentList.add(bean);

        bean = new CheckAppointmentBean();
        bean.setApptStatus("3");
        bean.setItemName("胃镜");
        bean.setHosName("中南大学湘雅三医院");
        bean.setCheckDate("2015/01/05");
        bean.setCheckAmpm("上午");

        checkAppointmentList.add(bean);

        bean = new CheckAppointmentBean();
        bean.setApptStatus("2");
        bean.setItemName("胃镜");
        bean.setHosName("中南大学湘雅三医院");
        bean.setCheckDate("2015/01/05");
        bean.setCheckAmpm("上午");
        bean.setCheckTime("09:00~09:45");
        bean.setCheckNum("8");

        checkAppointmentList.add(bean);

        bean = new CheckAppointmentBean();
        bean.setApptStatus("1");
        bean.setItemName("核磁共振");
        bean.setHosName("中南大学湘雅三医院");
        bean.setCheckDate("2015/01/05");
        bean.setCheckAmpm("上午");
        bean.setCheckTime("09:00~09:45");

        checkAppointmentList.add(bean);

        // Needed after the in-place edits so the ListView rereads the list.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result from either request code triggers a reload only when it is RESULT_OK. A cancel,
        // such as the detail screen closed without booking, leaves the list unchanged.
        if(resultCode == RESULT_OK && (requestCode == ActivityType.CHECK_APPOINTMENT_DETAIL || requestCode == ActivityType.CHECK_APPOINTMENT_ADD)){
            toastShort("刷新列表");
            initData();
        }
    }
}
