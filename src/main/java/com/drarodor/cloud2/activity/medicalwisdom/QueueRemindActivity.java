/*
 * Shows the first queue-call message from the "queue_list" intent extra, giving the number of
 * patients ahead and the push time. On creation it marks stored rows of type "3" for the current
 * psnId as read in SQLHelper.TABLE_USER. Tapping the detail area opens MyCallNumberActivity.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.SQLHelper;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

/**
 * 自定义排队叫号提醒
 */
public class QueueRemindActivity extends BaseActivity{
	private TextView queue_info;
	private SQLHelper helper;
	private ArrayList<GeiTuiMessage> queue_list;
	private TextView queue_time;
	private RelativeLayout queue_detail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_queue_remind);
		setTitle("排队叫号提醒");
		helper = SQLHelper.getInstance(QueueRemindActivity.this);
		queue_info = (TextView)findViewById(R.id.queue_info);
		queue_time = (TextView)findViewById(R.id.queue_time);
		queue_detail = (RelativeLayout)findViewById(R.id.queue_detail);
		//获取未读排队信息列表
		queue_list = (ArrayList<GeiTuiMessage>) getIntent().getSerializableExtra("queue_list");
		// vc holds the column to set (READ = "1"), and vc2 holds the matching where values for
		// TYPE and PSNID, in that order. The update runs even when no list was passed.
		Vector<ContentValues> vc = new Vector<ContentValues>();
		ContentValues va = new ContentValues();
		va.put(SQLHelper.READ, "1");
		vc.add(va);
		Vector<String[]> vc2 = new Vector<String[]>();
		vc2.add(new String[]{"3", SaveDataGlobal.getString("psnId","")});
		helper.updateByBatch(SQLHelper.TABLE_USER, vc, new String[]{SQLHelper.TYPE,SQLHelper.PSNID}, vc2);
		// Only the first message is shown; any others in the list are ignored.
		if (queue_list != null&& queue_list.size() >0) {
			String beforeNum = queue_list.get(0).getBeforeNum();
			if (StringUtil.isNotEmpty(beforeNum)) {
				queue_info.setText("您好，你前面的就诊人数还有"+beforeNum+"人，请安排时间至相应就诊区就诊！");
			}
			String tsTime = queue_list.get(0).getTsTime();
			if (StringUtil.isNotEmpty(tsTime)) {
				// tsTime is taken as epoch milliseconds for Date; a non-numeric value makes
				// parseLong throw NumberFormatException.
				long times = Long.parseLong(tsTime);
				queue_time.setText(DateAction.getDateTimeWithOutSecond(new Date(times)));
			}
		}
		queue_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QueueRemindActivity.this,MyCallNumberActivity.class);
				startActivity(intent);
			}
		});
	}
}
