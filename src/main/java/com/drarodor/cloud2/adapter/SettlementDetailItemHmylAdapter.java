/*
 * Renders cost details grouped by taking area. Each outer row holds an optional area heading and
 * an inner ListView of that area's cost entries. For each group, the outer adapter passes the cost
 * list and the listener it was given to a new SettlementDetailItemAdapter, so clicks in inner rows
 * reach that same listener. After the inner adapter is set, LvHeightUtil resizes the inner list,
 * so the order of setting the adapter and then sizing matters on every bind.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.TakingAreaExpand;
import com.drarodor.cloud2.common.LvHeightUtil;
import com.drarodor.cloud2.common.StringUtil;

import java.util.List;

/**
 * 检查费用条目明细，按执行地点(takingArea)分组：每行是一个地点和它的费用条目列表，
 * 条目列表由SettlementDetailItemAdapter显示，条形码点击交给listener。
 */
public class SettlementDetailItemHmylAdapter extends BaseAdapter {

    /**
     * Kept to inflate outer rows and to build each inner adapter.
     */
    private Context mContext;
    private List<TakingAreaExpand> takingAreaList;
    /**
     * Shared by every inner adapter; it is handed on unchanged and never called here.
     */
    private SettlementDetailItemAdapter.OnClickListItemListener itemListener;

    public SettlementDetailItemHmylAdapter(Context mContext, List<TakingAreaExpand> takingAreaList,
                                           SettlementDetailItemAdapter.OnClickListItemListener listener) {
        this.mContext = mContext;
        this.takingAreaList = takingAreaList;
        this.itemListener = listener;
    }

    @Override
    public int getCount() {
        return takingAreaList.size();
    }

    @Override
    public Object getItem(int position) {
        return takingAreaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_settlement_detail_hmyl, parent, false);
            holder = new ViewHolder();
            holder.tv_taking_area = (TextView) convertView.findViewById(R.id.tv_taking_area);
            holder.lv_cost_item = (ListView) convertView.findViewById(R.id.lv_cost_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TakingAreaExpand area = takingAreaList.get(position);
        // An empty or missing area hides the heading instead of showing blank text, so such groups
        // show only their entries. VISIBLE is set again on the other branch because the row may be
        // recycled from one that was hidden.
        if (StringUtil.isNotEmpty(area.getTakingArea())) {
            holder.tv_taking_area.setText(area.getTakingArea());
            holder.tv_taking_area.setVisibility(View.VISIBLE);
        } else {
            holder.tv_taking_area.setVisibility(View.GONE);
        }
        // 每次绑定都新建子列表的适配器，复用的行显示的是当前地点的条目
        holder.lv_cost_item.setAdapter(new SettlementDetailItemAdapter(mContext, area.getListCost(), itemListener, false));
        // 子列表不滚动，高度按内容撑开
        LvHeightUtil.setListViewHeightBasedOnChildren(holder.lv_cost_item);
        return convertView;
    }

    static class ViewHolder {
        TextView tv_taking_area;
        ListView lv_cost_item;
    }
}
