/*
 * Shows a timeline grouped by encounter date. Each row displays one TimeLineQueryInfo's date and
 * embeds a ListView of that entry's sub-entries, driven by a TimeLineDetailsAdapter. After each
 * bind, LvHeightUtil sets the nested list's height from its children.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.TimeLineQueryInfo;
import com.drarodor.cloud2.common.LvHeightUtil;

import java.util.ArrayList;

public class TimeLineAdapter extends BaseAdapter {
    private ArrayList<TimeLineQueryInfo> mMedicalDetailsQueryList;
    private Context mContext;
    private LayoutInflater inflater;

    public TimeLineAdapter(Context mContext, ArrayList<TimeLineQueryInfo> mMedicalDetailsQueryList) {
        inflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.mMedicalDetailsQueryList = mMedicalDetailsQueryList;
    }

    @Override
    public int getCount() {
        return mMedicalDetailsQueryList.size();
    }

    @Override
    public TimeLineQueryInfo getItem(int position) {
        return mMedicalDetailsQueryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_timeline, parent, false);
            holder = new ViewHolder();
            holder.show_time = convertView.findViewById(R.id.show_time);
            holder.timeling_detail =  convertView.findViewById(R.id.lv_timeline_detail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getItem returns the entry at this position directly, so each row binds its own entry.
        TimeLineQueryInfo info = getItem(position);
        if (info != null) {
            holder.show_time.setText(info.getEncountDate());

            // A new detail adapter is built on every bind, so a recycled row always shows the
            // current entry's sub-list and never the previous one's.
            TimeLineDetailsAdapter detailAdapter = new TimeLineDetailsAdapter(mContext, info.getTimeLineList());
            holder.timeling_detail.setAdapter(detailAdapter);
            detailAdapter.notifyDataSetChanged();

            // Runs after setAdapter so the height is computed from the rows the new adapter
            // supplies.
            LvHeightUtil.setListViewHeightBasedOnChildren(holder.timeling_detail);
        }
        return convertView;
    }

    /**
     * Holds the date view and nested list of one row, stored as its tag so reuse skips the
     * lookups.
     */
    private final class ViewHolder {
        public TextView show_time;
        public ListView timeling_detail;
    }
}
