/*
 * List adapter for lab result rows. getView binds each item's name, value, unit and reference
 * range to a row layout that is inflated once and then reused through a ViewHolder. It also
 * colours the value and adds an up or down icon according to the item's flag.
 */
package com.drarodor.cloud2.activity.bean;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;

import java.util.ArrayList;

public class LabReportListAdapter extends BaseAdapter {
	private ArrayList<LabReportItemDetailsInfo> mlabReportItemDetailsList;
	private LayoutInflater inflater;
	private Context mContext;

	public LabReportListAdapter(Context context,
								ArrayList<LabReportItemDetailsInfo> mlabReportItemDetailsList) {

		this.mlabReportItemDetailsList = mlabReportItemDetailsList;
		this.mContext = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		// The list must be non-null; an empty list shows no rows.
		return mlabReportItemDetailsList.size();
	}

	@Override
	public Object getItem(int arg0) {

		return mlabReportItemDetailsList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {

		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflating with the parent but attachToRoot false applies the row's layout params
			// without adding the row, which the list view adds itself.
			convertView = inflater.inflate(R.layout.lab_item, arg2, false);
			holder = new ViewHolder();
			holder.tv_lab_item_name = (TextView) convertView
					.findViewById(R.id.tv_lab_item_name);
			holder.tv_lab_item_result = (TextView) convertView
					.findViewById(R.id.tv_lab_item_result);
			holder.tv_lab_item_unit = (TextView) convertView
					.findViewById(R.id.tv_lab_item_unit);
			holder.tv_lab_reference_range = (TextView) convertView
					.findViewById(R.id.tv_lab_reference_range);
			convertView.setTag(holder);
		} else {
			// A recycled row keeps the holder stored when it was first inflated, which avoids new
			// findViewById lookups.
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_lab_item_name.setText(mlabReportItemDetailsList.get(position).itemName);
		holder.tv_lab_item_result
				.setText(mlabReportItemDetailsList.get(position).itemVal);
		holder.tv_lab_item_unit.setText(mlabReportItemDetailsList.get(position).itemUnits);
		holder.tv_lab_reference_range
				.setText(mlabReportItemDetailsList.get(position).normalVal);

		// flag must be non-null, since equals is called on it. "Y" and "H" show red text, "L"
		// shows blue, "H" and "L" add an up or down icon, and any other value resets the row to
		// the default colour. Each branch sets both the icon and the colour because a recycled row
		// still carries the previous row's styling.
		if (mlabReportItemDetailsList.get(position).flag.equals("Y")) {
			holder.tv_lab_item_result.setCompoundDrawables(null, null, null,
					null);
			holder.tv_lab_item_result.setTextColor(Color.rgb(250, 0, 24));
		} else if(mlabReportItemDetailsList.get(position).flag.equals("L")){
			Drawable drawable= mContext.getResources().getDrawable(R.drawable.examine_item_down);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first; otherwise the bounds stay empty and the icon does not show.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.tv_lab_item_result.setCompoundDrawables(null, null,
					drawable, null);
			holder.tv_lab_item_result.setTextColor(Color.rgb(44, 67, 240));
		} else if(mlabReportItemDetailsList.get(position).flag.equals("H")){
			Drawable drawable= mContext.getResources().getDrawable(R.drawable.examine_item_up);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.tv_lab_item_result.setCompoundDrawables(null, null,
					drawable, null);
			holder.tv_lab_item_result.setTextColor(Color.rgb(250, 0, 24));
		}else{
			holder.tv_lab_item_result.setCompoundDrawables(null, null, null,
					null);
			holder.tv_lab_item_result.setTextColor(mContext.getResources().getColor(R.color.black_two_font));
		}

		return convertView;
	}

	private final class ViewHolder {

		public TextView tv_lab_item_name;
		public TextView tv_lab_item_result;
		public TextView tv_lab_item_unit;
		public TextView tv_lab_reference_range;

	}

}
