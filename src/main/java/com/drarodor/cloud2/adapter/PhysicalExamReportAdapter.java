/*
 * Lists physical examination reports, one row per report with the package name and a labelled
 * checkup date. The report list given to the constructor is read by reference for the count, the
 * item lookup and the binding. Rows are inflated from item_physical_exam_report only when no
 * recycled row is offered. Recycled rows use the holder stored in their tag and have both texts
 * rebound.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.PhysicalExamReportBean;

import java.util.List;

/**
 * 体检报告列表：体检套餐名称和体检日期
 */
public class PhysicalExamReportAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<PhysicalExamReportBean> reportList;

    public PhysicalExamReportAdapter(Context context, List<PhysicalExamReportBean> reportList) {
        this.inflater = LayoutInflater.from(context);
        this.reportList = reportList;
    }

    @Override
    public int getCount() {
        return reportList.size();
    }

    @Override
    public Object getItem(int position) {
        return reportList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, matching the index the screen uses to pick a report on click.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_physical_exam_report, parent, false);
            holder = new ViewHolder();
            holder.tv_package_name = (TextView) convertView.findViewById(R.id.tv_package_name);
            holder.tv_checkup_date = (TextView) convertView.findViewById(R.id.tv_checkup_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_package_name.setText(reportList.get(position).getPackageName());
        // The date follows a fixed Chinese label; a null date shows as the label followed by
        // "null" through string concatenation.
        holder.tv_checkup_date.setText("体检日期：" + reportList.get(position).getCheckupDate());
        return convertView;
    }

    static class ViewHolder {
        TextView tv_package_name;
        TextView tv_checkup_date;
    }
}
