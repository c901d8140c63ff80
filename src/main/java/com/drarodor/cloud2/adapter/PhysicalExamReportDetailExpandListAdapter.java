/*
 * Feeds an ExpandableListView with a physical exam report whose groups are project headers and
 * whose children are result rows. Groups come from fatherList and children from childList, two
 * parallel lists read by the same group index. The group bean's listType picks one of two child
 * layouts: type A shows item and result text, and type B shows a flag-marked value, a normal range
 * and a unit. The first child of each group shows a tip header and the last shows a footer with
 * the group's doctor, plus the summary in type A. Subviews are cached in holders kept as view
 * tags.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.PhysicalExamReportDetailItemListBean;
import com.drarodor.cloud2.activity.bean.PhysicalExamReportDetailListBean;
import com.drarodor.cloud2.common.StringUtil;

import java.util.List;

public class PhysicalExamReportDetailExpandListAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Group beans; fatherList.get(g) describes the project whose rows are childList.get(g), so
     * both lists need matching order and length for getChildView to find a group for every child
     * list.
     */
    private List<PhysicalExamReportDetailListBean> fatherList;
    /**
     * One inner list per group; a null inner list is reported as zero children by
     * getChildrenCount.
     */
    private List<List<PhysicalExamReportDetailItemListBean>> childList;
    /**
     * Values of the group bean's listType that choose the child layout; they must stay 0 and 1,
     * since getChildTypeCount returns 2 and the list expects child types from 0 up to that count
     * minus one.
     */
    final int LIST_A = 0;
    final int LIST_B = 1;

    public PhysicalExamReportDetailExpandListAdapter(Context context, List<PhysicalExamReportDetailListBean> faList,
            List<List<PhysicalExamReportDetailItemListBean>> chList) {
        fatherList = faList;
        childList = chList;
        this.context = context;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Looks up the group's inner list, then the row inside it, with both indexes supplied by
        // the list view.
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // The type belongs to the group, so every child of one group uses the same layout; with an
        // empty fatherList the method falls back to LIST_A.
        if ((fatherList != null) & (fatherList.size() > 0)) {
            return fatherList.get(groupPosition).getListType();
        } else {
            return LIST_A;
        }
    }

    @Override
    public int getChildTypeCount() {
        // Two recycle pools, one per layout, so a convertView handed back to getChildView was
        // built for the same type and its tag casts to the matching holder class.
        return 2;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        ViewHolder holder = null;
        ViewHolderB holderB = null;
        // The type is computed once and drives the inflate, the tag lookup and the binding, so the
        // three switches agree; afterwards only the holder for that type is set.
        int type = getChildType(groupPosition, childPosition);
        // A new view inflates the layout for its type and stores its subviews in a holder tag, so
        // findViewById runs once per view rather than on every bind.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            switch (type) {
                case LIST_A:
                    convertView = vi.inflate(R.layout.item_physical_exam_report_detail_a_child, parent, false);
                    holder = new ViewHolder();
                    holder.llItemTip = (LinearLayout) convertView.findViewById(R.id.ll_item_tip);
                    holder.tvItemName = (TextView) convertView.findViewById(R.id.tv_item_name);
                    holder.tvItemResult = (TextView) convertView.findViewById(R.id.tv_item_result);
                    holder.llItemBottom = (LinearLayout) convertView.findViewById(R.id.ll_item_bottom);
                    holder.tvItemSummary = (TextView) convertView.findViewById(R.id.tv_item_summary);
                    holder.tvItemDoctor = (TextView) convertView.findViewById(R.id.tv_item_doctor);
                    convertView.setTag(holder);
                    break;
                case LIST_B:
                    convertView = vi.inflate(R.layout.item_physical_exam_report_detail_b_child, parent, false);
                    holderB = new ViewHolderB();
                    holderB.llItemTip = (LinearLayout) convertView.findViewById(R.id.ll_item_tip);
                    holderB.tvItemName = (TextView) convertView.findViewById(R.id.tv_item_name);
                    holderB.tvItemValue = (TextView) convertView.findViewById(R.id.tv_item_value);
                    holderB.tvItemNormalValue = (TextView) convertView.findViewById(R.id.tv_item_normal_value);
                    holderB.tvItemUnit = (TextView) convertView.findViewById(R.id.tv_item_unit);
                    holderB.llItemBottom = (LinearLayout) convertView.findViewById(R.id.ll_item_bottom);
                    holderB.tvItemDoctor = (TextView) convertView.findViewById(R.id.tv_item_doctor);
                    convertView.setTag(holderB);
                    break;
            }
        } else {
            switch (type) {
                case LIST_A:
                    holder = (ViewHolder) convertView.getTag();
                    break;
                case LIST_B:
                    holderB = (ViewHolderB) convertView.getTag();
                    break;
            }
        }
        List<PhysicalExamReportDetailItemListBean> beanList = childList.get(groupPosition);
        // The group bean supplies the footer text, summary and doctor, shared by all rows of the
        // group.
        PhysicalExamReportDetailListBean bean = fatherList.get(groupPosition);
        // Binding only runs when the group has rows; otherwise the view is returned unfilled.
        if (beanList.size() > 0) {
            PhysicalExamReportDetailItemListBean itemBean = childList.get(groupPosition).get(childPosition);
            switch (type) {
                case LIST_A:
                    // 设置项目名称
                    if (StringUtil.isNotEmpty(itemBean.getItem())) {
                        holder.tvItemName.setText(itemBean.getItem());
                    } else {
                        // Empty fields are cleared rather than skipped because the view may be
                        // recycled and would otherwise keep the previous row's text.
                        holder.tvItemName.setText("");
                    }
                    // 设置检查结果
                    if (StringUtil.isNotEmpty(itemBean.getResult())) {
                        holder.tvItemResult.setText(itemBean.getResult());
                    } else {
                        holder.tvItemResult.setText("");
                    }
                    // Only the first row of a group shows the tip header; in a group of three
                    // rows, child 0 shows it and children 1 and 2 hide it.
                    if (childPosition == 0) {
                        holder.llItemTip.setVisibility(View.VISIBLE);
                    } else {
                        holder.llItemTip.setVisibility(View.GONE);
                    }
                    // Only the last row shows the footer, so in that same group of three only
                    // child 2 carries the summary and the doctor line, whose label means Doctor:.
                    if (isLastChild) {
                        holder.llItemBottom.setVisibility(View.VISIBLE);
                        holder.tvItemSummary.setText(bean.getSummary());
                        holder.tvItemDoctor.setText("医生：" + bean.getDoctor());
                    } else {
                        holder.llItemBottom.setVisibility(View.GONE);
                    }
                    break;
                case LIST_B:
                    // Type B rows read itemName, itemVal, flag, normalVal and itemUnits from the
                    // same bean class that type A reads item and result from.
                    if (StringUtil.isNotEmpty(itemBean.getItemName())) {
                        holderB.tvItemName.setText(itemBean.getItemName());
                    } else {
                        holderB.tvItemName.setText("");
                    }
                    if (StringUtil.isNotEmpty(itemBean.getItemVal())) {
                        // The flag decides colour and marker: itemVal "5.6" with flag "H" shows
                        // "5.6 ↑" in red_check_report, flag "L" shows "5.6 ↓" in
                        // blue_check_report, and "N" shows plain "5.6" in black_two_font.
                        if (StringUtil.isNotEmpty(itemBean.getFlag()) && "H".equals(itemBean.getFlag())) {
                            holderB.tvItemValue.setTextColor(context.getResources().getColor(
                                    R.color.red_check_report));
                            holderB.tvItemValue.setText(itemBean.getItemVal() + " ↑");

                        } else if (StringUtil.isNotEmpty(itemBean.getFlag()) && "L".equals(itemBean.getFlag())) {
                            holderB.tvItemValue.setTextColor(context.getResources().getColor(
                                    R.color.blue_check_report));
                            holderB.tvItemValue.setText(itemBean.getItemVal() + " ↓");
                        } else if (StringUtil.isNotEmpty(itemBean.getFlag()) && "N".equals(itemBean.getFlag())) {
                            holderB.tvItemValue.setTextColor(context.getResources().getColor(R.color.black_two_font));
                            holderB.tvItemValue.setText(itemBean.getItemVal());
                        } else if (StringUtil.isNotEmpty(itemBean.getFlag()) && "Y".equals(itemBean.getFlag())) {
                            holderB.tvItemValue.setTextColor(context.getResources().getColor(R.color.blue_check_report));
                            holderB.tvItemValue.setText(itemBean.getItemVal());
                        } else {
                            holderB.tvItemValue.setTextColor(context.getResources().getColor(R.color.black_two_font));
                            holderB.tvItemValue.setText(itemBean.getItemVal());
                        }
                    } else {
                        // With no value the cell text is cleared, whatever the flag.
                        holderB.tvItemValue.setText("");
                    }
                    if (StringUtil.isNotEmpty(itemBean.getNormalVal())) {
                        holderB.tvItemNormalValue.setText(itemBean.getNormalVal());
                    } else {
                        holderB.tvItemNormalValue.setText("");
                    }
                    if (StringUtil.isNotEmpty(itemBean.getItemUnits())) {
                        holderB.tvItemUnit.setText(itemBean.getItemUnits());
                    } else {
                        holderB.tvItemUnit.setText("");
                    }
                    if (childPosition == 0) {
                        holderB.llItemTip.setVisibility(View.VISIBLE);
                    } else {
                        holderB.llItemTip.setVisibility(View.GONE);
                    }
                    if (isLastChild) {
                        holderB.llItemBottom.setVisibility(View.VISIBLE);
                        // The type B footer carries only the doctor line; unlike type A it sets no
                        // summary.
                        holderB.tvItemDoctor.setText("医生：" + bean.getDoctor());
                    } else {
                        holderB.llItemBottom.setVisibility(View.GONE);
                    }
                    break;
            }

        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 for a null or empty childList and for a null inner list, so a group without
        // row data shows no children.
        if ((childList != null) && (childList.size() > 0)) {
            if (childList.get(groupPosition) != null) {
                return childList.get(groupPosition).size();
            } else {
                return 0;
            }
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return fatherList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // The group count comes from fatherList only; childList needs an entry at each of these
        // positions, since getChildrenCount indexes it by group.
        if ((fatherList != null) && (fatherList.size() > 0)) {
            return fatherList.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int position, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderFather holderFather = null;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Group headers have a single layout and a single holder, so no view type handling is
            // needed here.
            convertView = vi.inflate(R.layout.item_physical_exam_report_detail_father, parent, false);
            holderFather = new ViewHolderFather();
            holderFather.tvProjectName = (TextView) convertView.findViewById(R.id.tv_project_name);
            convertView.setTag(holderFather);

        } else {
            holderFather = (ViewHolderFather) convertView.getTag();
        }
        // The name is set only when fatherList has entries, and position indexes it directly.
        if (fatherList.size() > 0) {
            holderFather.tvProjectName.setText(fatherList.get(position).getProjectName());
        }
        // The header view is marked clickable so it handles its own touch events.
        convertView.setClickable(true);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Group and child ids are plain positions, which shift when the lists change, so stable
        // ids are not claimed.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }

    static class ViewHolderFather {
        TextView tvProjectName;
    }

    /**
     * Holder for type A rows; llItemTip and llItemBottom are the header and footer shown on the
     * first and last rows.
     */
    static class ViewHolder {
        LinearLayout llItemTip;
        TextView tvItemName;
        TextView tvItemResult;
        LinearLayout llItemBottom;
        TextView tvItemSummary;
        TextView tvItemDoctor;
    }

    /**
     * Holder for type B rows, with value, normal value and unit fields in place of result and
     * summary.
     */
    static class ViewHolderB {
        LinearLayout llItemTip;
        TextView tvItemName;
        TextView tvItemValue;
        TextView tvItemNormalValue;
        TextView tvItemUnit;
        LinearLayout llItemBottom;
        TextView tvItemDoctor;
    }
}
