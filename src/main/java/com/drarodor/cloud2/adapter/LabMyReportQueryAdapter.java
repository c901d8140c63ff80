/*
 * Binds a list of lab test report entries to list rows, each showing the test name and test date.
 * The public data list is not set by the constructor, so the screen must assign it before the
 * adapter is attached. getCount, getItem and getView all index into it. The adapter inflates the
 * same item_my_report_query layout as the examination report list and recycles rows through a
 * tag-held holder.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.HealthReportInfo;

import java.util.List;

/** 就诊详情中的检验报告列表 **/
public class LabMyReportQueryAdapter extends BaseAdapter {

    /**
     * Not set by the constructor; the screen assigns it before attaching the adapter.
     */
    public List<HealthReportInfo> data;
    /**
     * Created once from the constructor's context and used for every newly inflated row.
     */
    private LayoutInflater inflater;

    public LabMyReportQueryAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_report_query, parent, false);
            holder = new ViewHolder();
            holder.tv_report_name = (TextView) convertView.findViewById(R.id.tv_report_name);
            holder.tv_report_date = (TextView) convertView.findViewById(R.id.tv_report_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Name and date are read from the same entry on each bind, replacing whatever a recycled
        // row showed.
        holder.tv_report_name.setText(data.get(position).getLabTestName());
        holder.tv_report_date.setText(data.get(position).getLabTestDate());
        return convertView;
    }

    private final class ViewHolder {
        public TextView tv_report_name;
        public TextView tv_report_date;
    }
}
