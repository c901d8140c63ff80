/*
 * Binds a list of CostBean cost categories to item_settlement_detail_xy rows showing the
 * sub-category name, its amount passed through StringUtil.PointTwoFormat, and an arrow. getView
 * inflates a row only when the ListView offers no recycled view, keeps its three TextViews in a
 * ViewHolder stored as the view's tag, and rebinds every field on each call.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.CostBean;
import com.drarodor.cloud2.common.StringUtil;

import java.util.List;

/**
 * 门诊缴费详情的费用分类列表：分类名称和金额，有下级明细的行显示箭头
 */
public class SettlementDetailXyAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Kept by reference, not copied, and must be non-null; after changing it the caller calls
     * notifyDataSetChanged so getCount and getView see the new contents.
     */
    private List<CostBean> costList;

    public SettlementDetailXyAdapter(Context context, List<CostBean> costList) {
        this.inflater = LayoutInflater.from(context);
        this.costList = costList;
    }

    @Override
    public int getCount() {
        return costList.size();
    }

    @Override
    public Object getItem(int position) {
        return costList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_settlement_detail_xy, parent, false);
            holder = new ViewHolder();
            holder.tv_cost_name = (TextView) convertView.findViewById(R.id.tv_cost_name);
            holder.tv_cost = (TextView) convertView.findViewById(R.id.tv_cost);
            holder.tv_arrow = (TextView) convertView.findViewById(R.id.tv_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field, arrow visibility included, is set on each call because a recycled row still
        // carries the previous item's values; INVISIBLE rather than GONE keeps the arrow's space,
        // so the row layout is the same either way.
        CostBean bean = costList.get(position);
        holder.tv_cost_name.setText(bean.getSubCostTypeName());
        holder.tv_cost.setText(StringUtil.PointTwoFormat(bean.getSubCost()));
        // 只有带明细(listObject非空)的行可以点进去
        holder.tv_arrow.setVisibility(TextUtils.isEmpty(bean.getListObject()) ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    static class ViewHolder {
        TextView tv_cost_name;
        TextView tv_cost;
        TextView tv_arrow;
    }
}
