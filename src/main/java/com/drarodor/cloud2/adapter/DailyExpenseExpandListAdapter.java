/*
 * Feeds an ExpandableListView with daily expense categories as groups and their cost lines as
 * children. fatherList and childList are parallel lists: childList entry i holds the children of
 * fatherList group i, so childList needs at least as many entries as fatherList. Group rows show
 * the category and its cost, with a background and arrow that follow the expanded state. Child
 * rows show name, amount, unit, quantity and unit price, and the last child of each group also
 * shows how many children that group has. Groups and children use plain positions as ids, and
 * children are not selectable.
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
import com.drarodor.cloud2.activity.bean.DailyExpenseChildBean;
import com.drarodor.cloud2.activity.bean.DailyExpenseFatherBean;

import java.util.List;

/**
 * 每日费用ExpandListAdapter
 */

public class DailyExpenseExpandListAdapter extends BaseExpandableListAdapter {

	private final Context mContext;
	private final LayoutInflater mLayoutInflater;
	private List<DailyExpenseFatherBean> fatherList;
	/**
	 * Indexed first by group position, then by child position. Each entry must be non-null because
	 * getChildrenCount calls size() on it.
	 */
	private List<List<DailyExpenseChildBean>> childList;

	public DailyExpenseExpandListAdapter(Context context, List<DailyExpenseFatherBean> fatherList, List<List<DailyExpenseChildBean>> childList){
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.fatherList = fatherList;
		this.childList = childList;
	}
	@Override
	public int getGroupCount() {
		return fatherList.size();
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
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they are not stable across data changes.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolderFather holderFather;

		// A holder is created only for a fresh view and is reused through the view tag afterwards.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_daily_expense_father, parent, false);
			holderFather = new ViewHolderFather();
			holderFather.ivIsExpand = (ImageView) convertView.findViewById(R.id.iv_isExpand);
			holderFather.tvItemName = (TextView) convertView.findViewById(R.id.tv_item_name);
			holderFather.tvItemCost = (TextView) convertView.findViewById(R.id.tv_item_cost);
			holderFather.llFatherItem = (LinearLayout) convertView.findViewById(R.id.ll_father_item);
			convertView.setTag(holderFather);
		}else{
			holderFather = (ViewHolderFather) convertView.getTag();
		}
		if (fatherList.size() > 0) {
			DailyExpenseFatherBean fatherBean = fatherList.get(groupPosition);
			// Both branches set the background and the icon, so a recycled group view never keeps
			// the look of the other state.
			if(isExpanded){
				//第一次加载是false，然后用户点击了变成true
				holderFather.llFatherItem.setBackgroundResource(R.color.home_bg_light_gray);
				holderFather.ivIsExpand.setImageResource(R.drawable.ic_arrow_up_round);
			}else{
				//用户点击了之后开始折叠变成false
				holderFather.llFatherItem.setBackgroundResource(R.color.white);
				holderFather.ivIsExpand.setImageResource(R.drawable.ic_arrow_down_round);

			}
			holderFather.tvItemName.setText(fatherBean.getCategory());
			holderFather.tvItemCost.setText(fatherBean.getCategoryCost());
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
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
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		List<DailyExpenseChildBean> childBeansList = childList.get(groupPosition);
		if (childBeansList.size() > 0) {
			DailyExpenseChildBean childBean = childBeansList.get(childPosition);
			holder.tvSubItemName.setText(childBean.getCostName());
			holder.tvSubItemCost.setText(childBean.getValuationAmount());
			holder.tvUnit.setText(childBean.getUnit());
			holder.tvNumber.setText(childBean.getQuantity());
			holder.tvUnitPrice.setText(childBean.getUnitPrice());
			// Only the last child shows the count footer. For a group of 3 children, childPosition
			// 2 equals 3 - 1, so that row shows "3" while rows 0 and 1 hide the footer.
			if (childPosition == getChildrenCount(groupPosition) - 1) {
				holder.llChildItemNum.setVisibility(View.VISIBLE);
				// Concatenating with "" turns the int into text. This makes setText take a
				// CharSequence instead of the int overload, which would look up a string resource.
				holder.tvChildItemNum.setText(""+getChildrenCount(groupPosition));
			}else{
				// Setting GONE clears a footer that a recycled view may still show from when it
				// was a last child.
				holder.llChildItemNum.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Because no child is selectable, the list does not call its child click listener for
		// these rows.
		return false;
	}

	/**
	 * Holds a group row's views and is kept in that row's tag.
	 */
	static class ViewHolderFather {
		ImageView ivIsExpand;
		LinearLayout llFatherItem;
		TextView tvItemName;
		TextView tvItemCost;
	}
	static class ViewHolder {
		TextView tvSubItemName;
		TextView tvSubItemCost;
		TextView tvUnit;
		TextView tvNumber;
		TextView tvUnitPrice;
		LinearLayout llChildItemNum;
		TextView tvChildItemNum;
	}
}
