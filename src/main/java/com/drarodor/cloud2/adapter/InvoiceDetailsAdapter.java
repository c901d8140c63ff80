/*
 * Supplies a list view with one row per invoice detail, inflating item_invoice_detail_layout and
 * filling five text fields from each InvoiceDetails. Rows are recycled through a ViewHolder kept
 * as the row view's tag. The own-pay rate column is hidden when HospitalConfig.isJkgy() is true
 * and shown otherwise.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.InvoiceDetails;
import com.drarodor.cloud2.config.HospitalConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 发票明细adapter
 */
public class InvoiceDetailsAdapter extends BaseAdapter {
	/**
	 * Held by reference as passed in, so later changes to the caller's list show up on the next
	 * refresh; null or empty means zero rows.
	 */
	private List<InvoiceDetails> data;
	private LayoutInflater inflater;
	private Context mContext;
	
	public InvoiceDetailsAdapter(Context mContext, ArrayList<InvoiceDetails> data){
		this.mContext = mContext;	
		inflater = LayoutInflater.from(mContext);
		this.data = data;
	}
	
	@Override
	public int getCount() {
		// Returns 0 for both a null and an empty list, so the list view never asks getView for a
		// row then.
		if (data != null && data.size() > 0) {
			return data.size();
		}
		return 0;
	}

	@Override
	public InvoiceDetails getItem(int position) {
		if (data != null && data.size() > 0) {
			return data.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its five TextViews looked up once; a recycled row gets the
		// same holder back from its tag, which skips the findViewById calls.
		if (convertView==null) {
			convertView = inflater.inflate(R.layout.item_invoice_detail_layout, parent, false);
			holder = new ViewHolder();
			holder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name_invoice);
			holder.tv_item_type = (TextView) convertView.findViewById(R.id.tv_item_type);
			holder.tv_item_amount = (TextView) convertView.findViewById(R.id.tv_item_amount);
			holder.tv_item_cost = (TextView) convertView.findViewById(R.id.tv_item_cost);
			holder.tv_ownpay_rate = (TextView) convertView.findViewById(R.id.tv_ownpay_rate);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Visibility is set on every bind, not only at inflation, because a recycled row keeps
		// whatever visibility it last had.
		if (HospitalConfig.isJkgy()) {
			holder.tv_ownpay_rate.setVisibility(View.GONE);
		}else {//其他
			holder.tv_ownpay_rate.setVisibility(View.VISIBLE);
		}
		
		InvoiceDetails invoiceDetails = data.get(position);
		// A null entry skips all setText calls, so a recycled row keeps the texts of the entry it
		// showed before.
		if (invoiceDetails != null) {
			holder.tv_item_name.setText(invoiceDetails.getItemName());
			holder.tv_item_type.setText(invoiceDetails.getItemTyep());
			// Amount and unit are joined into one string, e.g. amount 3 with unit "box" gives
			// "3(box)"; a null unit prints as "3(null)".
			holder.tv_item_amount.setText(invoiceDetails.getItemAmount() +
					"("+invoiceDetails.getUnit()+")");
			holder.tv_item_cost.setText(invoiceDetails.getItemCost());
			holder.tv_ownpay_rate.setText(invoiceDetails.getOwnPayRate());
		}
		return convertView;
	}
	
	class ViewHolder {
		public TextView tv_item_name;
		public TextView tv_item_type;
		public TextView tv_item_amount;
		public TextView tv_item_cost;
		public TextView tv_ownpay_rate;
	}
}
