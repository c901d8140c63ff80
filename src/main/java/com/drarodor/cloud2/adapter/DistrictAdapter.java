/*
 * Adapter for the district column in a two-column picker. It holds the caller's list by reference
 * and shows each district's name, marking the row whose position equals currentPos with a
 * different background. Selection is changed only through setCurrentPos, which does not redraw, so
 * the caller must call notifyDataSetChanged afterwards for the new highlight to appear.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.DistrictBean;

import java.util.List;

/**
 * 相关医生筛选：左侧地区列表，currentPos所在行显示为选中
 */
public class DistrictAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<DistrictBean> districtList;
    /**
     * -1 matches no position, so no row is highlighted until a selection is set.
     */
    private int currentPos = -1;

    public DistrictAdapter(Context context, List<DistrictBean> districtList) {
        this.inflater = LayoutInflater.from(context);
        this.districtList = districtList;
    }

    /**
     * Only stores the position. The highlight changes when the rows are next rebuilt.
     */
    public void setCurrentPos(int pos) {
        currentPos = pos;
    }

    public int getCurrentPos() {
        return currentPos;
    }

    @Override
    public int getCount() {
        // The list must not be null. Changes the caller makes to it show up after
        // notifyDataSetChanged.
        return districtList.size();
    }

    @Override
    public Object getItem(int position) {
        return districtList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a row only when there is none to reuse, and keeps the TextView in a ViewHolder
        // tag so reused rows skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_left_choose, parent, false);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(districtList.get(position).getDistrictName());
        // 选中行与其他行背景不同，复用的行每次都重新设置
        if (currentPos == position) {
            convertView.setBackgroundResource(R.drawable.listview_selector_false);
        } else {
            convertView.setBackgroundResource(R.drawable.listview_selector2);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tv_name;
    }
}
