/*
 * Feeds an ExpandableListView with settlement registration records grouped by date. Each group row
 * shows one father bean's reservation date, and each child row shows one registration's department
 * and doctor. fatherList and childList are parallel: group i's header is fatherList.get(i) and its
 * children are childList.get(i), so both lists must have the same length. Rows are recycled
 * through holders kept as view tags, so every bind sets each varying property in every branch.
 * HospitalConfig flags choose the department label format, the per-group hospital header and the
 * rounded-corner backgrounds.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.SettlementRegisterTyFatherBean;
import com.drarodor.cloud2.activity.bean.SettlementTyRegisterBean;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.view.MTextView;

import java.util.List;

public class SettlementRegisterTyExpandListAdapter extends BaseExpandableListAdapter {
    /**
     * Index-aligned with childList: entry i is the header for the children at childList.get(i).
     */
    private List<SettlementRegisterTyFatherBean> fatherList;
    private List<List<SettlementTyRegisterBean>> childList;
    private Context context;

    public SettlementRegisterTyExpandListAdapter(Context context, List<SettlementRegisterTyFatherBean> faList,
            List<List<SettlementTyRegisterBean>> chList) {
        this.fatherList = faList;
        this.childList = chList;
        this.context = context;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only positions within the group; hasStableIds returns false, so the list does
        // not expect them to survive data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_settlement_register_ty_child, parent, false);
            holder = new ViewHolder();
            holder.tvDeptName = convertView.findViewById(R.id.tv_dept_name);
            holder.tvDocName = convertView.findViewById(R.id.tv_doc_name);
            holder.llDept = convertView.findViewById(R.id.ll_dept);
            holder.llHospitalTop = convertView.findViewById(R.id.ll_hospital_top);
            holder.tvHospital = convertView.findViewById(R.id.tv_hospital);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both lookups use the same groupPosition, which relies on the two lists being
        // index-aligned.
        List<SettlementTyRegisterBean> beanList = childList.get(groupPosition);
        SettlementRegisterTyFatherBean fatherBean = fatherList.get(groupPosition);
        if (beanList.size() > 0) {
            //科室名称
            holder.tvDeptName.setText(HospitalConfig.isHmyl() ? beanList.get(childPosition).getDeptName() + "(" + beanList.get(childPosition).getTransactNo() + ")" : beanList.get(childPosition).getDeptName());
            //医生名字
            holder.tvDocName.setText(beanList.get(childPosition).getDocName());
            //医院标题
            if(HospitalConfig.isAreaHos() && childPosition == 0){
                // Under the area-hospital config, only the first child of each group carries the
                // hospital-name header taken from the group's father bean.
                holder.llHospitalTop.setVisibility(View.VISIBLE);
                holder.tvHospital.setText(fatherBean.getHosName());
            }else{
                // The header is hidden explicitly here because a recycled row may have had it
                // shown for an earlier first child.
                holder.llHospitalTop.setVisibility(View.GONE);
            }
            // 设置背景颜色
            if (beanList.size() == 1 && !HospitalConfig.isAreaHos()) {
                // Backgrounds round the group's outer corners. With three children and no area
                // config, child 0 gets top corners, child 1 plain white and child 2 bottom
                // corners; a lone child gets all four. Under the area config the first two
                // branches are skipped, so only the last child is rounded (bottom), a lone child
                // included.
                holder.llDept.setBackgroundResource(R.drawable.shape_rounded_white);
            } else if (childPosition == 0 && !HospitalConfig.isAreaHos()) {
                holder.llDept.setBackgroundResource(R.drawable.shape_rounded_top_white);
            } else if (childPosition == beanList.size() - 1) {
                holder.llDept.setBackgroundResource(R.drawable.shape_rounded_bottom_white);
            }  else {
                holder.llDept.setBackgroundColor(Color.WHITE);
            }
            // Making the child widgets non-focusable lets the row itself receive taps instead of a
            // child view taking focus.
            holder.tvDeptName.setFocusable(false);
            holder.tvDocName.setFocusable(false);
            holder.llDept.setFocusable(false);
            holder.llHospitalTop.setFocusable(false);
            holder.tvHospital.setFocusable(false);
        }
        return convertView;
    }

    /**
     * Cached view lookups for one child row, stored as the row's tag.
     */
    static class ViewHolder {
        MTextView tvDeptName;
        TextView tvDocName;
        LinearLayout llDept;
        LinearLayout llHospitalTop;
        TextView tvHospital;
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
        ViewHolderFather holderFather = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_settlement_father, parent, false);
            holderFather = new ViewHolderFather();
            holderFather.tvDate = convertView.findViewById(R.id.tv_date);
            holderFather.tvWeek = convertView.findViewById(R.id.tv_week);
            convertView.setTag(holderFather);
        } else {
            holderFather = (ViewHolderFather) convertView.getTag();
        }

        if (fatherList.size() > 0) {
            // 父条目日期
            String date;
            try {
                // Reformats the date from the yMdNormalFormat pattern to yMdEHyphenFormat; if the
                // conversion throws, the raw string is shown unchanged.
                date = DateAction.convertStringToString(fatherList.get(groupPosition).getResDate(), DateAction.yMdNormalFormat, DateAction.yMdEHyphenFormat);
            }catch (Exception e){
                date = fatherList.get(groupPosition).getResDate();
            }
            // Empty text is set explicitly so a recycled header never keeps an older group's date.
            if (StringUtil.isNotEmpty(date)) {
                holderFather.tvDate.setText(date);
            } else {
                holderFather.tvDate.setText("");
            }
            // The weekday view is always hidden for groups; the date string alone is shown.
            holderFather.tvWeek.setVisibility(View.GONE);
        }
        // A clickable row handles taps itself, so the list's own group click handling (expand and
        // collapse on tap) does not receive them.
        convertView.setClickable(true);

        return convertView;
    }

    static class ViewHolderFather {
        TextView tvDate;
        TextView tvWeek;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows be selected, which ExpandableListView needs before it
        // reports child clicks.
        return true;
    }
}
