/*
 * Binds MedicalCostBean settlement records to item_settlement_ty_list rows showing visit date,
 * hospital, department, cost type and total cost. getView reuses the recycled convertView when the
 * ListView passes one, taking its cached TextViews from the ViewHolder tag instead of searching
 * the layout again. It inflates with attachToRoot false because the ListView adds the row itself.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.MedicalCostBean;

import java.util.List;

/**
 * 门诊缴费记录列表：就诊日期、医院、科室、费用类别和总金额
 */
public class SettlementTyListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Held by reference and must be non-null; after changing it the caller calls
     * notifyDataSetChanged, since getCount reads its size directly.
     */
    private List<MedicalCostBean> settlementList;

    public SettlementTyListAdapter(Context context, List<MedicalCostBean> settlementList) {
        this.inflater = LayoutInflater.from(context);
        this.settlementList = settlementList;
    }

    @Override
    public int getCount() {
        return settlementList.size();
    }

    @Override
    public Object getItem(int position) {
        return settlementList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_settlement_ty_list, parent, false);
            holder = new ViewHolder();
            holder.tv_visit_date = (TextView) convertView.findViewById(R.id.tv_visit_date);
            holder.tv_hos_name = (TextView) convertView.findViewById(R.id.tv_hos_name);
            holder.tv_dept_name = (TextView) convertView.findViewById(R.id.tv_dept_name);
            holder.tv_cost_type_name = (TextView) convertView.findViewById(R.id.tv_cost_type_name);
            holder.tv_total_cost = (TextView) convertView.findViewById(R.id.tv_total_cost);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All five fields are set on every call with no conditional branch, so a recycled row
        // never keeps text from the item it showed before.
        MedicalCostBean bean = settlementList.get(position);
        holder.tv_visit_date.setText(bean.getVisitDate());
        holder.tv_hos_name.setText(bean.getHosName());
        holder.tv_dept_name.setText(bean.getDeptName());
        holder.tv_cost_type_name.setText(bean.getCostTypeName());
        holder.tv_total_cost.setText(bean.getTotalCost());
        return convertView;
    }

    static class ViewHolder {
        TextView tv_visit_date;
        TextView tv_hos_name;
        TextView tv_dept_name;
        TextView tv_cost_type_name;
        TextView tv_total_cost;
    }
}
