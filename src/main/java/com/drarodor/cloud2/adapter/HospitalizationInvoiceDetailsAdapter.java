/*
 * Shows invoice detail lines, each with item name, cost and own-pay rate, in rows that reuse
 * cached holders. The own-pay rate column is hidden whenever HospitalConfig.isJkgy() is true. The
 * constructor takes an ArrayList but keeps only its reference.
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

public class HospitalizationInvoiceDetailsAdapter extends BaseAdapter {
	    private LayoutInflater inflater;
	    private Context mContext;
	    private List<InvoiceDetails> data;
	    
	    public HospitalizationInvoiceDetailsAdapter(Context mContext, ArrayList<InvoiceDetails> data){
	    	this.mContext = mContext;
	    	inflater = LayoutInflater.from(mContext);
	    	this.data = data;
	    }

	    public int getCount() {
			// Null and empty data both report zero rows.
			if (data != null && data.size()>0) {
				return data.size();
			}
			return 0;
		}

		public InvoiceDetails getItem(int position) {
			// Returns null for null or empty data; other out-of-range positions throw from
			// List.get.
			if (data != null && data.size()>0) {
				return data.get(position);
			}
			return null;
		}

		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

	    public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holder;
	        if(convertView==null){
	        	convertView = inflater.inflate(R.layout.item_hospitalization_invoice_detail_layout, parent, false);
	        	holder = new ViewHolder();
	    		holder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
	    		holder.tv_item_cost = (TextView) convertView.findViewById(R.id.tv_item_cost);
				holder.tv_ownpay_rate = (TextView) convertView.findViewById(R.id.tv_ownpay_rate);
	    		convertView.setTag(holder);
			}else{
				holder =  (ViewHolder) convertView.getTag();
			}
			// Visibility is set on every bind because a recycled row may come from a state with
			// the other setting.
			if (HospitalConfig.isJkgy()) {
				holder.tv_ownpay_rate.setVisibility(View.GONE);
			} else {
				holder.tv_ownpay_rate.setVisibility(View.VISIBLE);
			}
			InvoiceDetails details = data.get(position);
			// A null entry skips the text updates, so a recycled row would still show the previous
			// item's values.
			if (details != null) {
				holder.tv_item_name.setText(details.getItemName());
				holder.tv_item_cost.setText(details.getItemCost());
				holder.tv_ownpay_rate.setText(details.getOwnPayRate());
			}

			return convertView;
	    }


	    private final class ViewHolder {
	        public TextView tv_item_name,tv_item_cost,tv_ownpay_rate;
	    }

}
