/*
 * Drives an expandable list of settlement orders grouped by visit date. Each group view shows a
 * formatted date from fatherList, and each child view shows one ExamSettlementOrderBean from the
 * matching inner list of childList. Consecutive children form runs that start at a bean flagged
 * isFirstItem. The first row of a run carries a department and doctor header and the last row gets
 * a rounded bottom background, so each run looks like one card. Tapping a child forwards its group
 * and child positions to OnChildListClick, read from tags that every bind refreshes.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.ExamSettlementDateBean;
import com.drarodor.cloud2.activity.bean.ExamSettlementOrderBean;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.StringUtil;

import java.util.List;

public class SettlementExpandListEdAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<ExamSettlementDateBean> fatherList;
    /**
     * Parallel to fatherList: childList.get(i) holds the orders of date group i, and
     * getChildrenCount and getChild expect an inner list for every group index.
     */
    private List<List<ExamSettlementOrderBean>> childList;
    /**
     * Optional; child taps are ignored when it is null.
     */
    private OnChildListClick onChildListClick;

    public SettlementExpandListEdAdapter(Context mContext, List<ExamSettlementDateBean> faList,
                                         List<List<ExamSettlementOrderBean>> chList, OnChildListClick onChildListClick) {
        this.mContext = mContext;
        this.fatherList = faList;
        this.childList = chList;
        this.onChildListClick = onChildListClick;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // Only fresh rows get a holder and a click listener. Recycled rows keep both, so the
        // listener must read positions from tags rather than capture them.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_settlement_child_ed, parent, false);
            holder = new ViewHolder();

            holder.tvDeptName = (TextView) convertView.findViewById(R.id.tv_dept_name);
            holder.tvDocName = (TextView) convertView.findViewById(R.id.tv_doc_name);
            holder.llItem = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.llItemTop = (LinearLayout) convertView.findViewById(R.id.ll_item_top);
            holder.tvItemName = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.tvItemCost = (TextView) convertView.findViewById(R.id.tv_item_cost);

            holder.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onChildListClick != null) {
                        // Separate tag keys hold both positions on one view; they are the Integers
                        // written during the latest bind.
                        int groupPosition = (int) v.getTag(R.id.tag_group_position);
                        int childPosition = (int) v.getTag(R.id.tag_child_position);
                        onChildListClick.OnChildItemClick(groupPosition, childPosition);
                    }
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        /**
         * 设置子选项布局
         */

        List<ExamSettlementOrderBean> beanList = childList.get(groupPosition);
        if (beanList.size() > 0) {
            final ExamSettlementOrderBean bean = (ExamSettlementOrderBean) getChild(groupPosition, childPosition);
            // An empty or null type name or cost shows the placeholder "未知".
            holder.tvItemName.setText(TextUtils.isEmpty(bean.getCostTypeName()) ? "未知" : bean.getCostTypeName());
            holder.tvItemCost.setText(TextUtils.isEmpty(bean.getTotalCost()) ? "未知" : bean.getTotalCost());
            // A header opens each run. It is shown for beans flagged isFirstItem, and always for
            // the group's first child even if its flag is unset.
            if (bean.isFirstItem() || childPosition == 0) {
                holder.llItemTop.setVisibility(View.VISIBLE);
                holder.tvDeptName.setText(TextUtils.isEmpty(bean.getDeptName()) ? "未知" : bean.getDeptName());
                holder.tvDocName.setText(TextUtils.isEmpty(bean.getDocName()) ? "未知" : bean.getDocName());
            } else {
                holder.llItemTop.setVisibility(View.GONE);
            }
            // Reads as A || (B && C): the row ends a run when it is the group's last child or when
            // the next child starts a new run. Short-circuiting means getChild(childPosition + 1)
            // is only reached when a next child exists. With flags [true, false, true, false],
            // rows 1 and 3 get the rounded bottom and rows 0 and 2 stay plain white.
            if (childPosition == getChildrenCount(groupPosition) - 1
                    || childPosition != getChildrenCount(groupPosition) - 1
                    && ((ExamSettlementOrderBean) getChild(groupPosition, childPosition + 1)).isFirstItem()){
                holder.llItem.setBackgroundResource(R.drawable.shape_rounded_bottom_white);
            } else {
                holder.llItem.setBackgroundColor(Color.WHITE);
            }
            // Rewritten on every bind so the shared listener reports the recycled row's current
            // positions.
            holder.llItem.setTag(R.id.tag_group_position, groupPosition);
            holder.llItem.setTag(R.id.tag_child_position, childPosition);

        }


        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return fatherList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return fatherList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderFather holderFather;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_settlement_father, parent, false);
            holderFather = new ViewHolderFather();
            holderFather.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            holderFather.tvWeek = (TextView) convertView.findViewById(R.id.tv_week);
            convertView.setTag(holderFather);
        } else {
            holderFather = (ViewHolderFather) convertView.getTag();
        }

        /**
         * 设置父选项布局
         */
        if (fatherList.size() > 0) {
            ExamSettlementDateBean bean = (ExamSettlementDateBean) getGroup(groupPosition);
            String date = "";


            // The visit date is converted from the slash format to the hyphen format. If
            // conversion throws, the raw string is shown. An empty result clears the date view's
            // text.
            try {
                date = DateAction.convertStringToString(bean.getVisitDate(), DateAction.yMdSlashFormat, DateAction.yMdEHyphenFormat);
            } catch (Exception e) {
                date = bean.getVisitDate();
            }

            if (StringUtil.isNotEmpty(date)) {
                holderFather.tvDate.setText(date);
            } else {
                holderFather.tvDate.setText("");
            }
            holderFather.tvWeek.setVisibility(View.GONE);
        }
        // A clickable group view consumes its own taps, so the ExpandableListView does not receive
        // them as group clicks to expand or collapse.
        convertView.setClickable(true);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not stable when the lists change.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as selectable; taps on the llItem area go to the listener installed in
        // getChildView.
        return true;
    }

    /**
     * Child row cache: header views (department, doctor) and item views (name, cost), plus their
     * containers.
     */
    static class ViewHolder {
        TextView tvDeptName, tvDocName, tvItemName, tvItemCost;
        LinearLayout llItem, llItemTop;
    }

    static class ViewHolderFather {
        TextView tvDate, tvWeek;
    }

    /**
     * Receives the tapped child's group and child positions; the receiver can resolve the bean
     * through getChild.
     */
    public interface OnChildListClick {
        void OnChildItemClick(int groupPosition, int childPosition);
    }
}
