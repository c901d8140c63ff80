/*
 * Shows bed notifications held as GeiTuiMessage objects, each row giving the message info and its
 * send time, formatted without seconds by DateAction. Tapping a row's detail area opens
 * BedReserveDetailActivity, passing the message's card number and card type as extras. Rows are
 * recycled through a ViewHolder stored as the view's tag.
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
import com.drarodor.cloud2.activity.medicalwisdom.BedReserveDetailActivity;
import com.drarodor.cloud2.common.DateAction;

import java.util.ArrayList;
import java.util.Date;

/**
 * 床位通知适配器
 */
public class BedNoticeAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Caller's list, stored as given; getCount calls size() on it, so it must not be null.
     */
    private ArrayList<GeiTuiMessage> bedMessageList;
    protected Context mContext;

    public BedNoticeAdapter(Context context,ArrayList<GeiTuiMessage> feedBackList) {
        this.bedMessageList=feedBackList;
        mInflater = LayoutInflater.from(context);
        mContext=context;
    }

    @Override
    public int getCount() {
        return bedMessageList.size();
    }

    @Override
    public Object getItem(int position) {
        return bedMessageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.bed_notice_layout, parent, false);
            holder = new ViewHolder();
            holder.bed_info = (TextView) convertView.findViewById(R.id.bed_info);
            holder.feedback_time = (TextView) convertView.findViewById(R.id.feedback_time);
            holder.feedback_detail =((RelativeLayout) convertView.findViewById(R.id.feedback_detail));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With an empty list getCount is zero, so this guard only returns the unbound row.
        if(bedMessageList==null||bedMessageList.isEmpty()){
            return convertView;
        }

        final GeiTuiMessage geiTuiMessage= bedMessageList.get(pos);
        String  info =   geiTuiMessage.getInfo();
        holder.bed_info.setText(info);
        String ts_time = geiTuiMessage.getTsTime();
        // tsTime must be a decimal string of milliseconds since the epoch; "60000" is one minute
        // after it. A null or non-numeric value leaves the time blank.
        try {
            long times = Long.parseLong(ts_time);
            holder.feedback_time.setText(DateAction.getDateTimeWithOutSecond(new Date(times)));
        } catch (NumberFormatException e) {
            // Cleared explicitly because a recycled row may still show an earlier message's time.
            holder.feedback_time.setText("");
        }

        // A new listener is set on each bind so it captures this row's message instead of the one
        // the recycled view last showed.
        holder.feedback_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, BedReserveDetailActivity.class);
                intent.putExtra("cardNum",geiTuiMessage.getCardNum());//cardNum
                intent.putExtra("cardType",geiTuiMessage.getCardType());//cardType
                mContext.startActivity(intent);

            }
        });

        return convertView;
    }





    private final class ViewHolder {
        public TextView bed_info;
        //反馈时间
        public TextView feedback_time;

        public RelativeLayout feedback_detail;
    }
}
