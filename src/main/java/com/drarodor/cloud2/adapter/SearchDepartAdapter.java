/*
 * Shows department search results as one name per row on top of RCAdapter, which holds the data
 * list set by setData and the mInflater used here. Each entry is cast to DepartmentInfo, so the
 * list must contain only that type. Rows share the item_dept_name layout with
 * Search301DepartAdapter and are recycled through a holder in the tag.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.DepartmentInfo;

/**
 * 科室搜索结果，数据由setData放入(DepartmentInfo列表)
 */
public class SearchDepartAdapter extends RCAdapter {

    public SearchDepartAdapter(Context context) {
        super(context);
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_dept_name, parent, false);
            holder = new ViewHolder();
            holder.tv_dept_name = (TextView) convertView.findViewById(R.id.tv_dept_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The DepartmentInfo cast is the only difference from Search301DepartAdapter; a list of
        // other beans fails here.
        DepartmentInfo info = (DepartmentInfo) data.get(position);
        holder.tv_dept_name.setText(info.getDeptName());
        return convertView;
    }

    static class ViewHolder {
        TextView tv_dept_name;
    }
}
