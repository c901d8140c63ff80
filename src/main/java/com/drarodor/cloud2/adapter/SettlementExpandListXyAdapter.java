/*
 * Drives an expandable list of medical costs grouped by visit date. Group views show a formatted
 * date from father_medicaCost, and child views show a department name and total cost from the
 * matching inner list of child_medicaCost. Child backgrounds are chosen so that each group's
 * children look like one rounded card. When HospitalConfig.isAreaHos() is true, the first child
 * also shows a hospital-name header. Children have no click handling of their own.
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
import com.drarodor.cloud2.activity.bean.MedicaCostFatherBean;
import com.drarodor.cloud2.activity.bean.MedicalCostBean;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;

import java.util.List;

public class SettlementExpandListXyAdapter extends BaseExpandableListAdapter {
	private List<MedicaCostFatherBean> father_medicaCost; // 父项list
	/**
	 * Parallel to father_medicaCost: index i holds the departments of date group i, and
	 * getChildrenCount expects an entry for every group index.
	 */
	private List<List<MedicalCostBean>> child_medicaCost; // 子项list
	private Context context;

	public SettlementExpandListXyAdapter(Context context, List<MedicaCostFatherBean> faList, List<List<MedicalCostBean>> chList) {
		this.father_medicaCost = faList;
		this.child_medicaCost = chList;
		this.context = context;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return child_medicaCost.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// Rows are inflated with a holder only when nothing is recycled; all binding below runs on
		// every call.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_settlement_child, parent, false);
			holder = new ViewHolder();

			holder.tvDeptName = (TextView) convertView.findViewById(R.id.tv_dept_name);
			holder.tvDeptCost = (TextView) convertView.findViewById(R.id.tv_dept_cost);
			holder.llDept = (LinearLayout) convertView.findViewById(R.id.ll_dept_cost);
			holder.llHospitalTop = (LinearLayout) convertView.findViewById(R.id.ll_hospital_top);
			holder.tvHospital = (TextView) convertView.findViewById(R.id.tv_hospital);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		/**
		 * 设置子选项布局
		 */

		List<MedicalCostBean> beanList = child_medicaCost.get(groupPosition);
		if (beanList.size() > 0) {
			holder.tvDeptName.setText(beanList.get(childPosition).getDeptName());
			holder.tvDeptCost.setText(beanList.get(childPosition).getTotalCost());

			// In area-hospital mode only the first child shows the hospital header, taking the
			// name from that child's bean.
			if (HospitalConfig.isAreaHos() && childPosition == 0) {
				holder.llHospitalTop.setVisibility(View.VISIBLE);
				holder.tvHospital.setText(beanList.get(childPosition).getHosName());
			} else {
				holder.llHospitalTop.setVisibility(View.GONE);
			}

			// Cases are tried in order. Outside area mode with 3 children, row 0 gets a rounded
			// top, row 1 is white and row 2 gets a rounded bottom, while a single child is rounded
			// all round. In area mode no row gets top rounding: with 3 children rows 0 and 1 are
			// white and row 2 gets a rounded bottom, and a single child gets only the rounded
			// bottom.
			if (beanList.size() == 1 && !HospitalConfig.isAreaHos()) {
				holder.llDept.setBackgroundResource(R.drawable.shape_rounded_white);
			} else if (childPosition == 0 && !HospitalConfig.isAreaHos()) {
				holder.llDept.setBackgroundResource(R.drawable.shape_rounded_top_white);
			} else if (childPosition == beanList.size() - 1) {
				holder.llDept.setBackgroundResource(R.drawable.shape_rounded_bottom_white);
			} else {
				holder.llDept.setBackgroundColor(Color.WHITE);
			}
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return child_medicaCost.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return father_medicaCost.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return father_medicaCost.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolderFather holderFather;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		if (father_medicaCost.size() > 0) {
			String date = "";

			// The visit date is converted from the slash format to the hyphen format, and the raw
			// string is shown if conversion throws. An empty result clears the date view's text.
			try {
				date = DateAction.convertStringToString(father_medicaCost.get(groupPosition).getVisitDate(), DateAction.yMdSlashFormat, DateAction.yMdEHyphenFormat);
			} catch (Exception e) {
				date = father_medicaCost.get(groupPosition).getVisitDate();
			}

			if (StringUtil.isNotEmpty(date)) {
				holderFather.tvDate.setText(date);
			} else {
				holderFather.tvDate.setText("");
			}
			holderFather.tvWeek.setVisibility(View.GONE);
		}
		// A clickable group view consumes its own taps, so they do not reach the list as expand or
		// collapse clicks.
		convertView.setClickable(true);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they are not stable across data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Child row cache: department name and cost, their container, and the hospital header.
	 */
	static class ViewHolder {
		TextView tvDeptName, tvDeptCost, tvHospital;
		LinearLayout llDept, llHospitalTop;
	}

	static class ViewHolderFather {
		TextView tvDate, tvWeek;
	}

}
