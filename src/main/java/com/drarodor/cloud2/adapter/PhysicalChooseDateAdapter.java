/*
 * Shows bookable health-check time slots, one row per PhysicalSchemeBean, with the formatted date,
 * the morning or afternoon label and the remaining count. Rows are inflated with mInflater, which
 * comes from the RCAdapter superclass and is set up by super(context), and are recycled through a
 * tagged ViewHolder. A click on any row passes that row's raw date, time-slot code and time-slot
 * name to the OnListItemnClickListener.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.PhysicalSchemeBean;
import com.drarodor.cloud2.common.DateAction;

import java.util.ArrayList;

/**
 * 体检中心日期选择
 */
public class PhysicalChooseDateAdapter extends RCAdapter {

    /**
     * The slot list, kept by reference; getCount and getView index into it.
     */
    private final ArrayList<PhysicalSchemeBean> list;

    private Context context;

    /**
     * Called on every row click without a null check.
     */
    private OnListItemnClickListener listener;

    public PhysicalChooseDateAdapter(Context context, ArrayList<PhysicalSchemeBean> list, OnListItemnClickListener listener) {
        super(context);

        this.list = list;
        this.listener = listener;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers must read slot data through the listener or
        // from their own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every row.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.physical_time_item, parent, false);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_ampm = (TextView) convertView.findViewById(R.id.tv_ampm);
            holder.tv_numRemain = (TextView) convertView.findViewById(R.id.tv_numRemain);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The date, code and name are final so the click listener created below can capture this
        // row's values.
        final String dateStr = list.get(position).getSchDate(); //日期
        final String ampmStr = list.get(position).getAmpmName();   //时间状态名称
        final String ampm = list.get(position).getAmpm();   //时间状态编码
        String numRemain = list.get(position).getNumRemain();   //剩余人数

        // Only the displayed text goes through DateAction.getYMD3; the click still passes the raw
        // dateStr.
        String date = DateAction.getYMD3(dateStr); // 页面显示
        holder.tv_date.setText(date);
        holder.tv_ampm.setText(ampmStr);    //页面显示
        holder.tv_numRemain.setText(numRemain);

        // A new listener replaces the old one on every bind, so a recycled row reports the slot it
        // now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The argument order is date, code, name, matching the interface's date, ampmnum,
                // ampm parameters.
                listener.listItemClick(dateStr, ampm, ampmStr);
            }
        });

        return convertView;
    }

    private class ViewHolder {

        private TextView tv_date;
        private TextView tv_ampm;
        private TextView tv_numRemain;

    }

    /**
     * Receives the raw date string, the time-slot code and the time-slot display name of the
     * clicked row.
     */
    public interface OnListItemnClickListener {
        void listItemClick(String date, String ampmnum, String ampm);
    }
}
