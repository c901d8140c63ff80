/*
 * Drives an expandable hospitalization bill list in which groups are months from fatherList and
 * children are day entries from childList, with childList.get(i) belonging to fatherList.get(i).
 * Group rows turn the month from slash to hyphen form. Child rows show the converted day, a cost
 * to two decimals, a marker and arrow chosen by costType, and a background rounded by the row's
 * place within its group. HospitalConfig flags hide the arrow on total bills and, in area mode,
 * add a hospital header above each group's first child.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.HospitalizationBillDayBean;
import com.drarodor.cloud2.activity.bean.HospitalizationBillMonthBean;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;

import java.util.List;

public class HospitalizationBillExpandListAdapter extends BaseExpandableListAdapter {

    /**
     * Must be non-null and as long as childList, since group counts and child lookups index both
     * by the same groupPosition.
     */
    private List<HospitalizationBillMonthBean> fatherList;
    private List<List<HospitalizationBillDayBean>> childList;
    private Context context;
    /**
     * Compared with the Constant.COST_TYPE values. An empty or unmatched value leaves the day icon
     * and arrow as the recycled view last had them.
     */
    private String costType;

    public HospitalizationBillExpandListAdapter(Context context,
                                                List<HospitalizationBillMonthBean> faList,
                                                List<List<HospitalizationBillDayBean>> chList,
                                                String costType) {
        fatherList = faList;
        childList = chList;
        this.context = context;
        this.costType = costType;

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Has no bounds or null guard, so both indexes must exist.
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Unique only inside a group; hasStableIds returns false accordingly.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.item_hospitalization_bill_child, parent, false);
            holder = new ViewHolder();
            holder.tvDay = (TextView) convertView.findViewById(R.id.tv_day);
            holder.tvDayCost = (TextView) convertView.findViewById(R.id.tv_day_cost);
            holder.llDay = (LinearLayout) convertView.findViewById(R.id.ll_day_cost);
            holder.llHospitalTop = (LinearLayout) convertView.findViewById(R.id.ll_hospital_top);
            holder.tvHospital = (TextView) convertView.findViewById(R.id.tv_hospital);
            holder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        List<HospitalizationBillDayBean> beanList = childList.get(groupPosition);
        // An empty day list leaves the row unfilled.
        if (beanList.size() > 0) {
            if (StringUtil.isNotEmpty(beanList.get(childPosition).getDay())) {
                try {
                    // If the slash-to-hyphen conversion throws, the exception is dropped and the
                    // text view keeps whatever it showed before.
                    holder.tvDay.setText(DateAction.convertStringToString(
                            beanList.get(childPosition).getDay(),
                            DateAction.yMdSlashFormat,
                            DateAction.yMdHyphenFormat));
                } catch (Exception e) {
                }
            }

            try {
                // The cost is parsed as a double before formatting. A null or non-numeric value
                // such as "abc" fails the parse and is shown raw.
                holder.tvDayCost.setText(StringUtil.PointTwoFormat(Double.parseDouble(beanList.get(childPosition).getCost())));
            } catch (Exception e) {
                holder.tvDayCost.setText(beanList.get(childPosition).getCost());
            }
            if (!TextUtils.isEmpty(costType)) {
                if (costType.equals(Constant.COST_TYPE.REMINDER_BILL.getValue())) {
                    // Reminder bills get a red dot left of the day as well as the arrow.
                    holder.tvDay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_little_red_dot, 0, 0, 0);
                    holder.ivArrow.setVisibility(View.VISIBLE);
                } else if (costType.equals(Constant.COST_TYPE.DAILY_EXPENSE_BILL.getValue())) {
                    holder.tvDay.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    holder.ivArrow.setVisibility(View.VISIBLE);
                } else if (costType.equals(Constant.COST_TYPE.TOTAL_BILL.getValue())) {
                    holder.tvDay.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    // For total bills the arrow is hidden only when HospitalConfig.isZljy() is
                    // true.
                    if (HospitalConfig.isZljy()) {
                        holder.ivArrow.setVisibility(View.GONE);
                    } else {
                        holder.ivArrow.setVisibility(View.VISIBLE);
                    }
                }
            }
            // In area mode the first child of each group carries a header with the group's
            // hospital name.
            if (HospitalConfig.isAreaHos() && childPosition == 0) {
                holder.llHospitalTop.setVisibility(View.VISIBLE);
                holder.tvHospital.setText(fatherList.get(groupPosition).getHosName());
            } else {
                holder.llHospitalTop.setVisibility(View.GONE);
            }
            //第一条数据
            if (beanList.size() == 1 && !HospitalConfig.isAreaHos()) {
                holder.llDay.setBackgroundResource(R.drawable.shape_rounded_white);
            } else if (childPosition == 0 && !HospitalConfig.isAreaHos()) {
                holder.llDay.setBackgroundResource(R.drawable.shape_rounded_top_white);
            } else if (childPosition == beanList.size() - 1) {//最后一条数据
                holder.llDay.setBackgroundResource(R.drawable.shape_rounded_bottom_white);
            } else {
                holder.llDay.setBackgroundColor(Color.WHITE);
            }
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        ViewHolderFather holderFather;
        if (convertView == null) {
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.item_hospitalization_bill_father, parent, false);
            holderFather = new ViewHolderFather();
            holderFather.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
            convertView.setTag(holderFather);
        } else {
            holderFather = (ViewHolderFather) convertView.getTag();
        }
        // The fatherList.size() check keeps get() off an empty list; a failed month conversion is
        // dropped and the old text remains.
        if (fatherList.size() > 0 && StringUtil.isNotEmpty(fatherList.get(groupPosition).getMonth())) {
            try {
                holderFather.tvMonth.setText(DateAction.convertStringToString(
                        fatherList.get(groupPosition).getMonth(),
                        DateAction.yMSlashFormat,
                        DateAction.yMHyphenFormat));
            } catch (Exception e) {
            }
        }
        // A clickable row view handles its own touches, so the list does not get the group click
        // that would expand or collapse it.
        convertView.setClickable(true);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child taps reach the list's child click handling.
        return true;
    }

    static class ViewHolder {
        TextView tvDay, tvDayCost;
        LinearLayout llDay, llHospitalTop;
        TextView tvHospital;
        ImageView ivArrow;
    }

    static class ViewHolderFather {
        TextView tvMonth;
    }

}
