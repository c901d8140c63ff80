/*
 * List adapter that shows medical orders, one row per MedicalAdviceInfo in
 * item_medical_advice_layout, with order class, text, administration, frequency, dosage per time
 * and a start-to-stop time range. Rows are recycled through a ViewHolder stored as the row view's
 * tag.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.MedicalAdviceInfo;

import java.util.List;

/**
 * 医嘱数据adapter
 */
public class MedicalAdviceAdapter extends BaseAdapter {
	/**
	 * Not set by the constructor; it must be assigned before the adapter is attached, since
	 * getCount, getItem and getView read it without a null check.
	 */
	public List<MedicalAdviceInfo> data;
	private LayoutInflater inflater;
	
	public MedicalAdviceAdapter(Context mContext){
		this.inflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int index) {
		return data.get(index);
	}

	@Override
	public long getItemId(int index) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are inflated and looked up once per row; recycled rows take their holder from the
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_medical_advice_layout, parent, false);
			holder = new ViewHolder();
			holder.tv_orderclass = (TextView) convertView.findViewById(R.id.tv_orderclass);
			holder.tv_ordertext = (TextView) convertView.findViewById(R.id.tv_ordertext);
			holder.tv_administration = (TextView) convertView.findViewById(R.id.tv_administration);
			holder.tv_frequency = (TextView) convertView.findViewById(R.id.tv_frequency);
			holder.tv_dosage = (TextView) convertView.findViewById(R.id.tv_dosage);
			holder.tv_date_time = (TextView) convertView.findViewById(R.id.tv_date_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_orderclass.setText(data.get(position).getOrderClass());
		holder.tv_ordertext.setText(data.get(position).getOrderText());
		holder.tv_administration.setText(data.get(position).getAdministration());
		holder.tv_frequency.setText(data.get(position).getFrequency());
		// Dosage and unit are joined with no space, e.g. "2" and "mg" give "2mg/次".
		holder.tv_dosage.setText(data.get(position).getDosage() + data.get(position).getDosageUnit() + "/次");
		
		// A null or empty start or stop time becomes an empty string, e.g. a start of "S" with no
		// stop gives "S 至 ", and both missing give " 至 ".
		holder.tv_date_time.setText((TextUtils.isEmpty(data.get(position).getStartDateTime())?"":data.get(position).getStartDateTime()) 
				+ " 至 " + (TextUtils.isEmpty(data.get(position).getStopDateTime())?"":data.get(position).getStopDateTime()));
		return convertView;
	}

	private final class ViewHolder {
		public TextView tv_orderclass;
		public TextView tv_ordertext;
		public TextView tv_administration;
		public TextView tv_frequency;
		public TextView tv_dosage;
		public TextView tv_date_time;
	}
}
