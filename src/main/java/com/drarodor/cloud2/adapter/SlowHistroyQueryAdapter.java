/*
 * Adapts chronic-disease history records into list rows, each showing the record time, disease
 * name, record source and description. Rows are recycled through a ViewHolder kept as the tag, and
 * every bind overwrites all four texts, so no stale data stays on a reused row.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.SlowHistoryQueryInfo;

import java.util.ArrayList;

/**
 * 慢性病史记录列表
 */
public class SlowHistroyQueryAdapter extends BaseAdapter {
    private ArrayList<SlowHistoryQueryInfo> mSlowHistroyQueryInfoArrayList;
    private LayoutInflater inflater;

    public SlowHistroyQueryAdapter(Context mContext,ArrayList<SlowHistoryQueryInfo> mSlowHistroyQueryInfoArrayList) {
        this.mSlowHistroyQueryInfoArrayList = mSlowHistroyQueryInfoArrayList;
        inflater = LayoutInflater.from(mContext);
    }
    @Override
    public int getCount() {
        // Counts every record with no cap; the list given to the constructor must be non-null.
        return mSlowHistroyQueryInfoArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSlowHistroyQueryInfoArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row has id zero, so ids cannot distinguish records.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // attachToRoot is false: the parent only supplies layout params, and the ListView adds
            // the returned row itself.
            convertView = inflater.inflate(R.layout.item_slow_history,parent,false);
            holder = new ViewHolder();
            holder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
            holder.tv_title1 = (TextView) convertView.findViewById(R.id.tv_title1);
            holder.tv_title2 = (TextView) convertView.findViewById(R.id.tv_title2);
            holder.tv_slow_content = (TextView) convertView.findViewById(R.id.tv_slow_content);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Mapping from record to views: tv_data gets the record time, tv_title1 the disease name,
        // tv_title2 the record source and tv_slow_content the description.
        holder.tv_data.setText(mSlowHistroyQueryInfoArrayList.get(position).getRecordTime());
        holder.tv_title1.setText(mSlowHistroyQueryInfoArrayList.get(position).getDiseaseName());
        holder.tv_title2.setText(mSlowHistroyQueryInfoArrayList.get(position).getRecordSource());
        holder.tv_slow_content.setText(mSlowHistroyQueryInfoArrayList.get(position).getDescription());
        return convertView;
    }

    private final class ViewHolder {
        /**
         * Lookups are done once per inflated row and reused for every later bind of that view.
         */
        public TextView tv_data,tv_title1,tv_title2,tv_slow_content;
    }
}
