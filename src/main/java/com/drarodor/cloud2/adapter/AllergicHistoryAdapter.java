/*
 * Binds a list of allergy query records to list rows, one row per record, showing each record's
 * date, allergen name, record source and symptom. Rows are recycled: a new view is inflated only
 * when no convertView is passed. The looked-up TextViews are kept in a ViewHolder set as the
 * view's tag, so later binds skip the lookups.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.AllergicQueryInfo;

import java.util.List;

public class AllergicHistoryAdapter extends BaseAdapter {


    /**
     * Caller's list, stored as given; getCount and getItem index straight into it, so it must not
     * be null.
     */
    private List<AllergicQueryInfo> mAllergicQueryInfoArrayList;
    protected LayoutInflater mInflater;

    public AllergicHistoryAdapter(Context context, List<AllergicQueryInfo> mAllergicQueryInfoArrayList) {
        mInflater = LayoutInflater.from(context);
        this.mAllergicQueryInfoArrayList = mAllergicQueryInfoArrayList;
    }

    @Override
    public int getCount() {
        return mAllergicQueryInfoArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAllergicQueryInfoArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view already carries its ViewHolder as tag, so only a fresh view needs the
        // findViewById lookups.
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.allergic_history_item, parent, false);
            holder = new ViewHolder();
            holder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
            holder.tv_title1 = (TextView) convertView.findViewById(R.id.tv_title1);
            holder.tv_title2 = (TextView) convertView.findViewById(R.id.tv_title2);
            holder.tv_allergic_content = (TextView) convertView.findViewById(R.id.tv_allergic_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each field is rewritten on every bind, so a recycled row never keeps text from the
        // record it showed before.
        holder.tv_data.setText(mAllergicQueryInfoArrayList.get(position).allergyDate);
        holder.tv_title1.setText(mAllergicQueryInfoArrayList.get(position).anaphylactogenName);
        holder.tv_title2.setText(mAllergicQueryInfoArrayList.get(position).recordSource);
        holder.tv_allergic_content.setText(mAllergicQueryInfoArrayList.get(position).symptom);

        return convertView;
    }

    private final class ViewHolder {
        public TextView tv_data;
        public TextView tv_title1;
        public TextView tv_title2;
        public TextView tv_allergic_content;
    }
}
