/*
 * Adapts a list of chronic-disease history entries for a questionnaire view, showing each entry's
 * name in one text row and at most three entries.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.SlowHistoryListInfo;

import java.util.ArrayList;

/**
 * 问诊单慢性病病史
 */
public class SlowHistroyAdapter extends BaseAdapter {

    private ArrayList<SlowHistoryListInfo> mSlowHistoryList;
    private LayoutInflater inflater;

    public SlowHistroyAdapter(Context context,ArrayList<SlowHistoryListInfo> mSlowHistoryList) {
        this.mSlowHistoryList = mSlowHistoryList;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // Caps the row count at three: a list of five entries shows only its first three, and
        // shorter lists show all.
        return mSlowHistoryList.size() <= 3 ? mSlowHistoryList.size() : 3;
    }

    @Override
    public Object getItem(int position) {
        return mSlowHistoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row has id zero, so callers cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // The row is inflated once and its TextView cached in a holder kept as the tag;
            // recycled rows reuse both.
            convertView = inflater.inflate(R.layout.item_health_survey_slow_history, parent, false);
            holder = new ViewHolder();
            holder.tv_slow_specimen = (TextView) convertView.findViewById(R.id.tv_slow_specimen);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The name is overwritten on every bind, so a reused row never shows another entry's text.
        holder.tv_slow_specimen.setText(mSlowHistoryList.get(position).getSlowHistoryName());
        return convertView;
    }
    private final class ViewHolder {
        public TextView tv_slow_specimen;
    }
}
