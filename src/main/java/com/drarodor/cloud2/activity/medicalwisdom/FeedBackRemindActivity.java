/*
 * Shows the feedback reply messages passed in through the intent. Before building the list it asks
 * SQLHelper to set the READ column to "1" on rows of TABLE_USER matching a fixed TYPE value and
 * the current user's psnId.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.ContentValues;
import android.os.Bundle;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.adapter.FeedBackRemindAdapter;
import com.drarodor.cloud2.common.SQLHelper;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.MyListView;

import java.util.ArrayList;
import java.util.Vector;

public class FeedBackRemindActivity extends BaseActivity{


	private MyListView lv_feedback_list;
	private FeedBackRemindAdapter adapter;
	private SQLHelper helper;
	private ArrayList<GeiTuiMessage> feedback_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back_remind);
		setTitle("意见反馈回复");
		
		lv_feedback_list = (MyListView) findViewById(R.id.lv_feedback_list);
		helper = SQLHelper.getInstance(this);
		
		// The list arrives as a serializable extra under "feedback_list" and is handed to the
		// adapter with no null check.
		feedback_list = (ArrayList<GeiTuiMessage>) getIntent().getSerializableExtra("feedback_list");
		
		//意见反馈通知消息全部标记为已读
		Vector<ContentValues> vc = new Vector<ContentValues>();
		// Each vector holds a single entry: the values to write, and the where-arguments given in
		// the same order as the TYPE and PSNID column array passed to updateByBatch.
		ContentValues va = new ContentValues();
		va.put(SQLHelper.READ, "1");
		vc.add(va);
		Vector<String[]> vc2 = new Vector<String[]>();
		// psnId comes from global storage and falls back to "" when none is saved.
		vc2.add(new String[]{"2",SaveDataGlobal.getString("psnId", "")});
		// This runs before the adapter is created, so the update is issued before any row is
		// shown.
		helper.updateByBatch(SQLHelper.TABLE_USER, vc, new String[]{SQLHelper.TYPE,SQLHelper.PSNID}, vc2);
		
		adapter = new FeedBackRemindAdapter(FeedBackRemindActivity.this, feedback_list);
		
		lv_feedback_list.setAdapter(adapter);

		adapter.notifyDataSetChanged();
		
	}
	
}
