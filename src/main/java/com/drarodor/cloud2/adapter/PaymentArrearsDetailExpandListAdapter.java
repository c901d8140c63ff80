/*
 * Builds the rows of an expandable bill list from two parallel lists, where group i shows
 * fatherList.get(i) and its children are the beans in childList.get(i). ExpandableListView asks
 * getGroupCount and getChildrenCount for the shape, then getGroupView and getChildView for each
 * visible row. Both view methods inflate a layout only when no recycled row is offered, cache the
 * looked-up views in a holder stored as the row's tag, and rebind every field on each call. Ids
 * are plain positions and are reported as unstable.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.PaymentArrearsBillBean;
import com.drarodor.cloud2.activity.bean.PaymentArrearsBillTypeBean;

import java.util.List;

public class PaymentArrearsDetailExpandListAdapter extends BaseExpandableListAdapter {
    /**
     * 上下文
     */
    private final Context mContext;
    /**
     * LayoutInflater对象
     */
    private final LayoutInflater mLayoutInflater;

    /**
     * Group beans, indexed by groupPosition; its size sets the group count.
     */
    private List<PaymentArrearsBillTypeBean> fatherList;
    /**
     * Children per group, indexed the same way as fatherList, so it must hold at least one inner
     * list for each group or getChildrenCount throws IndexOutOfBoundsException.
     */
    private List<List<PaymentArrearsBillBean>> childList;

    /**
     * Keeps both list references as given rather than copies, so changes the caller makes to them
     * show up after notifyDataSetChanged.
     */
    public PaymentArrearsDetailExpandListAdapter(Context context, List<PaymentArrearsBillTypeBean> fatherList, List<List<PaymentArrearsBillBean>> childList) {
        this.mContext = context;
        // Fetched once here and reused for every inflated group and child row.
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fatherList = fatherList;
        this.childList = childList;
    }

    @Override
    public int getGroupCount() {
        return fatherList.size();
    }

    /**
     * 返回父列表项的Object对象
     *
     * @param groupPosition
     * @return
     */
    @Override
    public Object getGroup(int groupPosition) {
        return fatherList.get(groupPosition);
    }

    /**
     * 返回父列表的项id
     *
     * @param groupPosition
     * @return
     */
    @Override
    public long getGroupId(int groupPosition) {
        // The position doubles as the id, so an id names a slot rather than a bean and changes
        // when the list is reordered.
        return groupPosition;
    }

    /**
     * 获得父列表的具体View
     *
     * @param groupPosition
     * @param isExpanded
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderFather holderFather;
        // A null convertView means no row can be recycled, so a new one is inflated and its views
        // are looked up once into the holder; otherwise the holder is read back from the tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_daily_expense_father, parent, false);
            holderFather = new ViewHolderFather();
            holderFather.ivIsExpand = (ImageView) convertView.findViewById(R.id.iv_isExpand);
            holderFather.tvItemName = (TextView) convertView.findViewById(R.id.tv_item_name);
            holderFather.tvItemCost = (TextView) convertView.findViewById(R.id.tv_item_cost);
            holderFather.llFatherItem = (LinearLayout) convertView.findViewById(R.id.ll_father_item);
            convertView.setTag(holderFather);
        } else {
            holderFather = (ViewHolderFather) convertView.getTag();
        }


        // Guards against an empty group list; the background, arrow and texts are then left as
        // they were.
        if (fatherList.size() > 0) {
            PaymentArrearsBillTypeBean fatherBean = fatherList.get(groupPosition);

            // Both branches set the background and the arrow because a recycled row may still show
            // the other state from its last use.
            if (isExpanded) {//展开
                holderFather.llFatherItem.setBackgroundResource(R.color.home_bg_light_gray);
                holderFather.ivIsExpand.setImageResource(R.drawable.ic_arrow_up_round);
            } else {
                holderFather.llFatherItem.setBackgroundResource(R.color.white);
                holderFather.ivIsExpand.setImageResource(R.drawable.ic_arrow_down_round);
            }
            holderFather.tvItemName.setText(fatherBean.getTypeName());
            holderFather.tvItemCost.setText(fatherBean.getTotalAmountToPay());
        }
        return convertView;
    }

    /**
     * 获得父列表的项中的子列表长度
     *
     * @param groupPosition
     * @return
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws if childList has no entry for this group.
        return childList.get(groupPosition).size();
    }

    /**
     * 获得父列表的项中的子列表的Object对象
     *
     * @param groupPosition
     * @param childPosition
     * @return
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    /**
     * 同父列表的项id一样
     *
     * @param groupPosition
     * @param childPosition
     * @return
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Unique only within one group: child 0 of every group gets id 0.
        return childPosition;
    }

    /**
     * 子列表的每条数据View
     *
     * @param groupPosition
     * @param childPosition
     * @param isLastChild
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Child rows use their own layout and holder type, so group and child rows never share
            // recycled views.
            convertView = mLayoutInflater.inflate(R.layout.item_daily_expense_child, parent, false);
            holder = new ViewHolder();
            holder.tvSubItemName = (TextView) convertView.findViewById(R.id.tv_sub_item_name);
            holder.tvSubItemCost = (TextView) convertView.findViewById(R.id.tv_sub_item_cost);
            holder.tvUnit = (TextView) convertView.findViewById(R.id.tv_unit);
            holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
            holder.tvUnitPrice = (TextView) convertView.findViewById(R.id.tv_unit_price);
            holder.llChildItemNum = (LinearLayout) convertView.findViewById(R.id.ll_child_item_num);
            holder.tvChildItemNum = (TextView) convertView.findViewById(R.id.tv_child_item_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        List<PaymentArrearsBillBean> childBeansList = childList.get(groupPosition);
        // Guards against an empty child list for this group, which leaves a recycled row's old
        // texts in place.
        if (childBeansList.size() > 0) {
            PaymentArrearsBillBean childBean = (PaymentArrearsBillBean) getChild(groupPosition, childPosition);
            holder.tvSubItemName.setText(childBean.getBillItemName());
            holder.tvSubItemCost.setText(childBean.getBillItemCost());
            holder.tvUnit.setText(childBean.getBillItemUnit());
            holder.tvNumber.setText(childBean.getBillItemAmount());
            holder.tvUnitPrice.setText(childBean.getBillItemUnitPrice());

            // Only the last child of a group shows the count row. Example: a group with 3 children
            // shows "3" on childPosition 2 and hides the row on positions 0 and 1.
            if (childPosition == (getChildrenCount(groupPosition) - 1)) {//最后一个子条目展示
                holder.llChildItemNum.setVisibility(View.VISIBLE);
                holder.tvChildItemNum.setText("" + getChildrenCount(groupPosition));
            } else {//不显示
                // GONE must be set explicitly, because a recycled row that was the last child
                // earlier would otherwise keep the count visible.
                holder.llChildItemNum.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    // 若此方法返回true，那么在通知数据集改变后，expandlistview就会维持这个展开状态。
    @Override
    public boolean hasStableIds() {
        // Returns false because ids are positions.
        return false;
    }

    // 指定位置上的子元素是否可选中
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Caches the group row's views so findViewById runs once per inflated row.
     */
    static class ViewHolderFather {
        /**
         * 父条目展开图标
         */
        ImageView ivIsExpand;
        /**
         * 父条目名称
         */
        TextView tvItemName;
        /**
         * 父条目费用总计
         */
        TextView tvItemCost;
        /**
         * 父条目
         */
        LinearLayout llFatherItem;

    }

    /**
     * Caches the child row's views, including the count row shown only on a group's last child.
     */
    static class ViewHolder {
        /**
         * 子条目名称
         */
        TextView tvSubItemName;
        /**
         * 子条目费用
         */
        TextView tvSubItemCost;
        /**
         * 子条目单位
         */
        TextView tvUnit;
        /**
         * 个数
         */
        TextView tvNumber;
        /**
         * 单价
         */
        TextView tvUnitPrice;
        /**
         * 子条目数量布局
         */
        LinearLayout llChildItemNum;
        /**
         * 子条目数量
         */
        TextView tvChildItemNum;
    }
}
