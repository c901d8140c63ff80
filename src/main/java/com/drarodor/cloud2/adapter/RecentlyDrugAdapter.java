/*
 * Binds a list of recent-drug records to list rows. getCount and getItem read the list passed to
 * the constructor directly, so changes to that list show only after the owner asks the view to
 * refresh. getView inflates a row layout once per recycled view and caches its eight TextViews in
 * a ViewHolder stored as the view's tag. It then fills those views from the record at the given
 * position.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.RecentDrugListInfo;

import java.util.ArrayList;

public class RecentlyDrugAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Held by reference from the constructor, not copied. Every position the view asks for must be
     * a valid index into it.
     */
    private ArrayList<RecentDrugListInfo> mRecentDrugArrayList;

    public RecentlyDrugAdapter(Context mContext, ArrayList<RecentDrugListInfo> mRecentDrugArrayList) {
        this.mRecentDrugArrayList = mRecentDrugArrayList;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mRecentDrugArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRecentDrugArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A null convertView means no row is free for reuse, so a new one is inflated and its
        // lookups are cached. A recycled view brings its holder back through getTag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_health_survey_recently_drug, parent, false);

            holder = new ViewHolder();
            holder.tv_start_end_time = (TextView) convertView.findViewById(R.id.tv_start_end_time);
            holder.tv_recordSource = (TextView) convertView.findViewById(R.id.tv_recordSource);
            holder.tv_drugName = (TextView) convertView.findViewById(R.id.tv_drugName);
            holder.tv_drugtime = (TextView) convertView.findViewById(R.id.tv_drugtime);
            holder.tv_drugtype = (TextView) convertView.findViewById(R.id.tv_drugtype);
            holder.tv_drugHz = (TextView) convertView.findViewById(R.id.tv_drugHz);
            holder.tv_drugAmount = (TextView) convertView.findViewById(R.id.tv_drugAmount);
            holder.tv_drugDesc = (TextView) convertView.findViewById(R.id.tv_drugDesc);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RecentDrugListInfo recentDrugListInfo = mRecentDrugArrayList.get(position);
        // Start and end are joined with a tilde, so start "A" and end "B" show as "A~B". A null
        // part prints as the text "null" through string concatenation.
        holder.tv_start_end_time.setText(recentDrugListInfo.getStartTime() + "~" + recentDrugListInfo.getEndTime());
        holder.tv_recordSource.setText(recentDrugListInfo.getRecordSource());
        holder.tv_drugName.setText(recentDrugListInfo.getDrugName());
        holder.tv_drugtime.setText(recentDrugListInfo.getTakeTimeName());
        holder.tv_drugtype.setText(recentDrugListInfo.getTakeWayName());
        holder.tv_drugHz.setText(recentDrugListInfo.getFrequencyName());
        holder.tv_drugAmount.setText(recentDrugListInfo.getAmount());
        holder.tv_drugDesc.setText(recentDrugListInfo.getDrugDesc());
        return convertView;
    }

    /**
     * Cached view lookups for one row. Each field is set once when the row is inflated and reused
     * on every later bind.
     */
    private final class ViewHolder {

        public TextView tv_start_end_time;
        public TextView tv_recordSource;
        public TextView tv_drugName;
        public TextView tv_drugtime;
        public TextView tv_drugtype;
        public TextView tv_drugHz;
        public TextView tv_drugAmount;
        public TextView tv_drugDesc;


    }


}
