/*
 * Fills a grid of basic physical examination results, each cell showing an item name and its
 * value. The list given to the constructor may be null, and getCount reports zero in that case.
 * The grid then never calls getItem or getView, so only getCount needs the null check. Cells are
 * inflated once and recycled through a holder kept in the view tag.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.PhysicalExamReportBasicDataBean;

import java.util.List;

/**
 * 体检报告基本数据宫格：项目名称和结果值
 */
public class PhysicalExamReportBasicDataAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<PhysicalExamReportBasicDataBean> basicDataList;

    public PhysicalExamReportBasicDataAdapter(Context context, List<PhysicalExamReportBasicDataBean> basicDataList) {
        this.inflater = LayoutInflater.from(context);
        this.basicDataList = basicDataList;
    }

    @Override
    public int getCount() {
        // 没有报告结果时列表为null
        if (basicDataList != null) {
            return basicDataList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Reached only while getCount is nonzero, so basicDataList is non-null here and position
        // is within its size.
        return basicDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_physical_exam_report_basic_data, parent, false);
            holder = new ViewHolder();
            holder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.tv_item_value = (TextView) convertView.findViewById(R.id.tv_item_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Name and value are both reset on each bind, so a recycled cell shows no stale result.
        holder.tv_item_name.setText(basicDataList.get(position).getItemName());
        holder.tv_item_value.setText(basicDataList.get(position).getItemValue());
        return convertView;
    }

    static class ViewHolder {
        TextView tv_item_name;
        TextView tv_item_value;
    }
}
