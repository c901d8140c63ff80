/*
 * Lists the medication-reminder notifications already sent to the stored psnId, read from the
 * local SQLite store when the screen is created. Tapping any row opens a reminder list screen,
 * chosen by the stored reminder-type setting.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.NotificationDetailBean;
import com.drarodor.cloud2.adapter.NotificationDetailAdapter;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.MedicinalRimindSqliteHelper;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 用药提醒详情通知页面
 */

public class MedicinalRemindNotificationActivity extends BaseActivity {
    private List<NotificationDetailBean> arrayNotificationDetail = new ArrayList<NotificationDetailBean>();
    private ListView lvMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        setTitle("用药提醒");
        // The data is loaded before initContentView so the adapter is built over a list that is
        // already filled.
        initData();
        initContentView();
    }

    private void initData() {
        arrayNotificationDetail.clear();
        // The query runs on the main thread in onCreate, so the list is not refreshed while the
        // screen stays open.
        arrayNotificationDetail.addAll(MedicinalRimindSqliteHelper.getPsnIdAllSentNotificationDetail(this, SaveDataGlobal.getString("psnId", "")));
    }

    private void initContentView() {
        lvMain = (ListView) findViewById(R.id.list_view);
        NotificationDetailAdapter mAdapter = new NotificationDetailAdapter(this, arrayNotificationDetail);
        lvMain.setAdapter(mAdapter);
        lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is not used: every row opens the same screen. Mode "0" opens
                // MedicinalRemindListActivity and any other value opens
                // MedicinalRemindListForUserActivity.
                String mode;
                if (HospitalConfig.isAreaHos()) {
                    mode = SaveDataGlobal.getString("MEDICAL_REMINDER_TYPE", "0");
                } else {
                    mode = SaveDataGlobal.getString("MEDICAL_REMINDER_TYPE", SaveDataGlobal.getString("hosId", ""), "0");
                }

                if ("0".equals(mode)) {
                    Intent intent = new Intent(MedicinalRemindNotificationActivity.this, MedicinalRemindListActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MedicinalRemindNotificationActivity.this, MedicinalRemindListForUserActivity.class);
                    startActivity(intent);
                }
            }
        });
    }
}
