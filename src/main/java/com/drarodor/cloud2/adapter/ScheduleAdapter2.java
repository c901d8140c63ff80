/*
 * Lists schedule categories, each row showing a category name and an inner ListView filled with
 * that category's scheme list. A new detail adapter is built on every bind, using the 301 variant
 * when HospitalConfig.isH301() is true, and LvHeightUtil then resizes the inner list so all its
 * rows fit inside the outer row. In the isH301 case the context must be an Activity, because it is
 * cast for the height calculation.
 */
package com.drarodor.cloud2.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.ScheduleInfoExpand;
import com.drarodor.cloud2.common.LvHeightUtil;
import com.drarodor.cloud2.config.HospitalConfig;

import java.util.List;

public class ScheduleAdapter2 extends BaseAdapter {
	
	private List<ScheduleInfoExpand> listSche;
	private Context mContext;
	
	public ScheduleAdapter2(Context context, List<ScheduleInfoExpand> listSche) {
		this.listSche = listSche;
		this.mContext = context;
	}

	@Override
	public int getCount() {		
		// Null-safe: a null or empty list gives 0 rows.
		if (listSche != null && listSche.size() > 0) {
			return listSche.size();
		} else {
			return 0;
		}
	}

	@Override
	public ScheduleInfoExpand getItem(int position) {
		// Returns null only when the list is null or empty; getView checks for this before
		// binding.
		if (listSche != null && listSche.size() > 0) {
			return listSche.get(position);
		} else {
			return null;
		}
	}
	
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class ViewHolder
	{
		TextView clinic_type;
		ListView list_schedule;		
		LinearLayout layout_schedule;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 复用convertView加速显示
		ViewHolder holder = null;
		// The holder caches the three views once per inflated row so recycled rows skip
		// findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.schedule_activity, null);
			holder.clinic_type = (TextView)convertView.findViewById(R.id.clinic_type);
			holder.list_schedule = (ListView)convertView.findViewById(R.id.list_schedule);
			holder.layout_schedule = (LinearLayout) convertView.findViewById(R.id.layout_schedule);
			
			convertView.setTag(holder);
		} else {
			// convertView已存在,直接复用
			holder = (ViewHolder) convertView.getTag();
		}
		// expand is non-null for any valid position of a non-empty list.
		ScheduleInfoExpand expand = getItem(position);
		if (expand != null) {
			holder.clinic_type.setText(expand.getCategorName());
			if (HospitalConfig.isH301()) {
				// A fresh detail adapter is set on each bind because the recycled inner ListView
				// may still hold the previous category's adapter.
				ScheduleDetailAdapterOf301 detailAdapterOf301 = new ScheduleDetailAdapterOf301(
						mContext, expand.getSchemeList(),expand.getCategorName());
				holder.list_schedule.setAdapter(detailAdapterOf301);
				detailAdapterOf301.notifyDataSetChanged();
				// The height must be recomputed after the adapter is set, since it is measured
				// from the new adapter's rows.
				LvHeightUtil.setListViewHeightBasedOnChildrenOf301(holder.list_schedule,(Activity)mContext);

			}else {
				ScheduleDetailAdapter detailAdapter = new ScheduleDetailAdapter(
						mContext, expand.getSchemeList(),expand.getCategorName());
				holder.list_schedule.setAdapter(detailAdapter);
				detailAdapter.notifyDataSetChanged();
				LvHeightUtil.setListViewHeightBasedOnChildren(holder.list_schedule);
			}
				
		}
		 return convertView;  
	}

}
