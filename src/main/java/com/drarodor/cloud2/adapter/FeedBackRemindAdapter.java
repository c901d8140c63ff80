/*
 * Shows pushed feedback reminder messages as rows with the content text and a formatted time.
 * Tapping a row's detail area opens FeedBackRemindDetailActivity and passes the message's content,
 * operate time, user content and raw time as intent extras. The adapter uses its own inflater, and
 * it keeps views in a ViewHolder stored as each row's tag. Text and the click listener are rebound
 * on every call, so reused rows show their current message.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.activity.medicalwisdom.FeedBackRemindDetailActivity;
import com.drarodor.cloud2.common.DateAction;

import java.util.ArrayList;
import java.util.Date;

/**
 * 反馈提醒界面的adapter
 * 
 */
public class FeedBackRemindAdapter extends BaseAdapter {
   
	private ArrayList<GeiTuiMessage> feedBackInfoList;
  
    private LayoutInflater mInflater;
    protected Context mContext;
    
    public FeedBackRemindAdapter(Context mContext,
            ArrayList<GeiTuiMessage> feedBackInfoList) {
        this.feedBackInfoList = feedBackInfoList;
        this.mInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
    }
    
    @Override
    public int getCount() {
        return feedBackInfoList.size();

    }

    @Override
    public Object getItem(int position) {
        return feedBackInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }
    
    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.feedback_remind_layout, parent, false);
            holder = new ViewHolder();
            holder.feedback_info = (TextView) convertView
                    .findViewById(R.id.feedback_info);
			holder.feedback_time = (TextView) convertView
					.findViewById(R.id.feedback_time);
			holder.feedback_detail = (RelativeLayout) convertView
					.findViewById(R.id.feedback_detail);
			convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With a null list, getCount would already fail, so this check mainly skips binding when
        // the list is empty.
        if (feedBackInfoList != null && !feedBackInfoList.isEmpty()) {
        	 // The values are final so that the click listener below can capture this row's data.
        	 final String info = feedBackInfoList.get(pos).getContent();
        	 holder.feedback_info.setText(info);
			 final String ts_time = feedBackInfoList.get(pos).getTsTime();
			 // tsTime must be a decimal string of epoch milliseconds, passed to Date(long) below. A
			 // null or non-numeric value leaves the time blank.
			 final String operateTime = feedBackInfoList.get(pos).getOperateTime();
			 final String userContent = feedBackInfoList.get(pos).getUserContent();
			 
			 // Example: "1500000000000" parses to a long and is formatted by DateAction without
			 // seconds. The catch clears the text so that a reused row does not keep the previous
			 // message's time.
			 try {
				 long times = Long.parseLong(ts_time);
				 holder.feedback_time.setText(DateAction.getDateTimeWithOutSecond(new Date(times)));
			 } catch (NumberFormatException e) {
				 holder.feedback_time.setText("");
			 }
			 // The listener is replaced on each bind, so a reused row opens the detail for its
			 // current message.
			 holder.feedback_detail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,FeedBackRemindDetailActivity.class);
						// These string keys are the names the values travel under. Code that reads
						// the extras must use the same four keys.
						intent.putExtra("content", info);
						intent.putExtra("operateTime", operateTime);
						intent.putExtra("userContent", userContent);
						intent.putExtra("ts_time", ts_time);						
						mContext.startActivity(intent);
					}
				});
        }
        return convertView;
    }
				
	/**
	 * Holds the three views of one row so that recycled rows skip the lookups.
	 */
	private final class ViewHolder {
		public TextView feedback_info;
		public TextView feedback_time;
		public RelativeLayout feedback_detail;
	}

   
}
