/*
 * Shows the check items of a physical examination package, one row per item with its name and its
 * clinical meaning. The item list passed to the constructor is kept by reference and drives the
 * count, the lookup and the binding. New rows come from item_physical_examination_detail with
 * their two text views cached in a tag holder. Recycled rows skip the lookup and only have their
 * texts replaced.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.PhysicalDetailBean;

import java.util.List;

/**
 * 体检套餐详情的检查项目列表：项目名称和临床意义
 */
public class PhysicalExaminationDetailAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<PhysicalDetailBean> itemList;

    public PhysicalExaminationDetailAdapter(Context context, List<PhysicalDetailBean> itemList) {
        this.inflater = LayoutInflater.from(context);
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id; no separate key is taken from the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_physical_examination_detail, parent, false);
            holder = new ViewHolder();
            holder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.tv_clinical = (TextView) convertView.findViewById(R.id.tv_clinical);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both texts come from the entry at the current position on every bind.
        holder.tv_item_name.setText(itemList.get(position).getItemName());
        holder.tv_clinical.setText(itemList.get(position).getClinical());
        return convertView;
    }

    static class ViewHolder {
        TextView tv_item_name;
        TextView tv_clinical;
    }
}
