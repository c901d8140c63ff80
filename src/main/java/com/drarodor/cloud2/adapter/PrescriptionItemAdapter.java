/*
 * Shows the drugs of a prescription in a ListView, one PrescriptionItemInfo per row, with subviews
 * cached in a ViewHolder tag on first inflation. The title holds the drug name, and four
 * description lines show the spec, the amount with its units, the administration and frequency,
 * and the dosage per time.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.PrescriptionItemInfo;

import java.util.ArrayList;

public class PrescriptionItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<PrescriptionItemInfo> mPrescriptionItemArrayList;

	public PrescriptionItemAdapter(Context mCOntext,
			ArrayList<PrescriptionItemInfo> mPrescriptionItemArrayList) {
		super();
		this.mPrescriptionItemArrayList = mPrescriptionItemArrayList;
		// The inflater is taken once from the context; the context itself is not kept.
		inflater = LayoutInflater.from(mCOntext);
	}

	@Override
	public int getCount() {
		return mPrescriptionItemArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPrescriptionItemArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_prescription_detail, parent, false);
			holder = new ViewHolder();
			holder.tv_drug_title = (TextView) convertView.findViewById(R.id.tv_drug_title);
			holder.tv_drug_description1 = (TextView) convertView.findViewById(R.id.tv_drug_description1);
			holder.tv_drug_description2 = (TextView) convertView.findViewById(R.id.tv_drug_description2);
			holder.tv_drug_description3 = (TextView) convertView.findViewById(R.id.tv_drug_description3);
			holder.tv_drug_description4 = (TextView) convertView.findViewById(R.id.tv_drug_description4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each bind, overwriting whatever a recycled view showed before.
		holder.tv_drug_title.setText(mPrescriptionItemArrayList.get(position).drugName);
		holder.tv_drug_description1.setText(mPrescriptionItemArrayList.get(position).drugSpec);
		holder.tv_drug_description2.setText(mPrescriptionItemArrayList.get(position).amount+ mPrescriptionItemArrayList.get(position).units);
		// Administration and frequency are joined by a comma, so "oral" and "tid" give "oral,tid".
		holder.tv_drug_description3.setText(mPrescriptionItemArrayList.get(position).administration+","+ mPrescriptionItemArrayList.get(position).frequency);
		// Dosage is followed by its unit in parentheses and a suffix meaning per time, so dosage
		// 0.5 with dosageUnits "g" shows "0.5(g)/次".
		holder.tv_drug_description4.setText(mPrescriptionItemArrayList.get(position).dosage+"("+ mPrescriptionItemArrayList.get(position).dosageUnits+")/次");
		return convertView;
	}

	private final class ViewHolder {
		public TextView tv_drug_title;
		public TextView tv_drug_description1;
		public TextView tv_drug_description2;
		public TextView tv_drug_description3;
		public TextView tv_drug_description4;
	}
}
