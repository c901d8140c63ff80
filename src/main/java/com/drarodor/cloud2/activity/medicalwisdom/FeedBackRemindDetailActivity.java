/*
 * Shows a single feedback exchange: the user's question and the reply, each with a heading that
 * carries its time. All four values arrive as string extras. The two time extras must be decimal
 * millisecond counts, because Long.parseLong throws NumberFormatException on null or non-numeric
 * text and onCreate would fail.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.os.Bundle;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.DateAction;

import java.util.Date;

public class FeedBackRemindDetailActivity extends BaseActivity{
	private TextView question_time, question_info, answer_time, answer_info;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back_remind_detail);
		setTitle("回复详情");
		question_time = (TextView) findViewById(R.id.question_time);
		question_info = (TextView) findViewById(R.id.question_info);
		answer_time = (TextView) findViewById(R.id.answer_time);
		answer_info = (TextView) findViewById(R.id.answer_info);
		
		String content = getIntent().getStringExtra("content");
		String operateTime = getIntent().getStringExtra("operateTime");
		String userContent = getIntent().getStringExtra("userContent");
		String ts_time = getIntent().getStringExtra("ts_time");
		question_info.setText(userContent);
		answer_info.setText(content);
		// new Date(long) reads the value as milliseconds since the epoch, so operateTime gives the
		// question time and ts_time the reply time.
		long q_time = Long.parseLong(operateTime);
		long a_time = Long.parseLong(ts_time);
		question_time.setText("您于"+DateAction.getDate(new Date(q_time))+"的反馈意见：");
		answer_time.setText("回复于"+DateAction.getDate(new Date(a_time))+"：");
	}

}
