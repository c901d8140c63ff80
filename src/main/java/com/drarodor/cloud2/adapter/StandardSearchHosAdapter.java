/*
 * Lists HospitalBean search results in item_search_hos rows with the hospital name and, when
 * present, its level. Rows are recycled through a ViewHolder tag, so the level view's visibility
 * is decided on every bind rather than at inflation.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.HospitalBean;
import com.drarodor.cloud2.common.StringUtil;

import java.util.List;

/**
 * 医院搜索：名称与关键字匹配的医院列表
 */
public class StandardSearchHosAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Held by reference and must be non-null; keyword matching happens wherever the list is
     * filled, not here.
     */
    private List<HospitalBean> inputHosList;

    public StandardSearchHosAdapter(Context context, List<HospitalBean> inputHosList) {
        this.inflater = LayoutInflater.from(context);
        this.inputHosList = inputHosList;
    }

    @Override
    public int getCount() {
        return inputHosList.size();
    }

    @Override
    public Object getItem(int position) {
        return inputHosList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_hos, parent, false);
            holder = new ViewHolder();
            holder.tv_hos_name = (TextView) convertView.findViewById(R.id.tv_hos_name);
            holder.tv_hos_level = (TextView) convertView.findViewById(R.id.tv_hos_level);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HospitalBean hos = inputHosList.get(position);
        holder.tv_hos_name.setText(hos.getHosName());
        // 没有等级的医院不显示等级
        if (StringUtil.isNotEmpty(hos.getHosLevel())) {
            holder.tv_hos_level.setText(hos.getHosLevel());
            holder.tv_hos_level.setVisibility(View.VISIBLE);
        } else {
            holder.tv_hos_level.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tv_hos_name;
        TextView tv_hos_level;
    }
}
