/*
 * Shows report reminder messages passed in the intent as "reportMessageList" and, on open, marks
 * the matching stored messages as read. There is no network request: the list is bound once in
 * onCreate and not refreshed.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.ContentValues;
import android.os.Bundle;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.adapter.ReprotRemindAdapter;
import com.drarodor.cloud2.common.SQLHelper;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.MyListView;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 报告提醒
 *
 */
public class ReportNoticeActivity extends BaseActivity {
	private MyListView lv_feedback_list;
	private ReprotRemindAdapter adapter;
	private SQLHelper helper;
	private ArrayList<GeiTuiMessage> reportMessageList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bed_rederve_notice);
        setTitle("报告提醒");
		lv_feedback_list = (MyListView) findViewById(R.id.lv_feedback_list);
		helper = SQLHelper.getInstance(this);
		reportMessageList = (ArrayList<GeiTuiMessage>) getIntent()
				.getSerializableExtra("reportMessageList");
		// 更新数据库
		Vector<ContentValues> updateValues = new Vector<ContentValues>();
		ContentValues readValue = new ContentValues();
		readValue.put(SQLHelper.READ, "1");
		updateValues.add(readValue);
		Vector<String[]> whereValues = new Vector<String[]>();
		whereValues.add(new String[] { "12",
				SaveDataGlobal.getString("psnId", "") });
		// The same batch-update shape as the registration reminder screen, but it matches TYPE
		// "12" with the stored psnId, so only this user's rows of that type get READ "1".
		helper.updateByBatch(SQLHelper.TABLE_USER, updateValues, new String[] {
				SQLHelper.TYPE, SQLHelper.PSNID }, whereValues);
		// adapter
		adapter = new ReprotRemindAdapter(this, reportMessageList);
		lv_feedback_list.setAdapter(adapter);
		adapter.notifyDataSetChanged();

	}
}
