/*
 * Lists recent drugs as single-line rows, each showing the drug name of the RecentDrugListInfo at
 * that position. The ArrayList handed to the constructor is kept by reference and drives the
 * count, the item lookup and the binding. New rows are inflated from item_my_recently_drug with
 * the name view cached in a tag holder. Recycled rows reuse that holder and only their text is
 * replaced.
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

/**
 * 健康档案的近期用药：每行一个药品名称（档案只带回id和药品名称）
 */
public class MyRecentlyDrugAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<RecentDrugListInfo> drugList;

    public MyRecentlyDrugAdapter(Context context, ArrayList<RecentDrugListInfo> drugList) {
        this.inflater = LayoutInflater.from(context);
        this.drugList = drugList;
    }

    @Override
    public int getCount() {
        return drugList.size();
    }

    @Override
    public Object getItem(int position) {
        return drugList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the row id; entries shift ids if the list changes before them.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_recently_drug, parent, false);
            holder = new ViewHolder();
            holder.tv_drugName = (TextView) convertView.findViewById(R.id.tv_drugName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_drugName.setText(drugList.get(position).getDrugName());
        return convertView;
    }

    static class ViewHolder {
        TextView tv_drugName;
    }
}
