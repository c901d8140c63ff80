/*
 * Binds a list of past-history records to item_past_history rows. Each row shows the diagnosis
 * date, disease name, record source and treatment, and reuses inflated rows through a ViewHolder
 * kept in the row tag.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.PastHistroyQueryInfo;

import java.util.List;

public class PastHistroyQueryAdapter extends BaseAdapter{
	private List<PastHistroyQueryInfo> mPastHistroyQueryInfoArrayList;
	private Context mContext;
	protected LayoutInflater mInflater;
	/**
	 * The list is kept as passed; only the inflater is derived from the context.
	 */
	public PastHistroyQueryAdapter(Context context,List<PastHistroyQueryInfo> pastHistroyQueryInfoList) {
		mInflater = LayoutInflater.from(context);
		this.mPastHistroyQueryInfoArrayList= pastHistroyQueryInfoList;
	}
	@Override
	public int getCount() {
		// The row count follows the list's current size, so entries added to the same list show up
		// once the view refreshes.
		return mPastHistroyQueryInfoArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPastHistroyQueryInfoArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_past_history, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tv_data=(TextView) convertView.findViewById(R.id.tv_data);
			viewHolder.tv_title1=(TextView) convertView.findViewById(R.id.tv_title1);
			viewHolder.tv_title2=(TextView) convertView.findViewById(R.id.tv_title2);
			viewHolder.tv_past_content=(TextView) convertView.findViewById(R.id.tv_past_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The four public fields are read straight from the record at this position; a null field
		// leaves that text view empty.
		viewHolder.tv_data.setText(mPastHistroyQueryInfoArrayList.get(position).diagnosesDate);
		viewHolder.tv_title1.setText(mPastHistroyQueryInfoArrayList.get(position).diseaseName);
		viewHolder.tv_title2.setText(mPastHistroyQueryInfoArrayList.get(position).recordSource);
		viewHolder.tv_past_content.setText(mPastHistroyQueryInfoArrayList.get(position).treatment);
		
		return convertView;
	}

	/**
	 * Caches the four text views found once at inflation so rebinding a recycled row needs no
	 * lookups.
	 */
	private final class ViewHolder {
		public TextView tv_data,tv_title1,tv_title2,tv_past_content ;

	}

}
