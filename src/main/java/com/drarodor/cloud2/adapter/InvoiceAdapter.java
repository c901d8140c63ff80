/*
 * Shows invoices with time, number, amount and reimbursement amount per row. The data list is a
 * public field that the constructor never sets, so callers must assign it before the list first
 * queries the adapter. Rows reuse a cached holder set as the view tag.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.InvoiceInfo;

import java.util.List;

public class InvoiceAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Left null by the constructor and assigned directly by callers.
     */
    public List<InvoiceInfo> data;

    public InvoiceAdapter(Context mContext) {
        inflater = LayoutInflater.from(mContext);
    }

    public int getCount() {
        // Has no null guard, which is why data must be set before this is called.
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView = inflater.inflate(R.layout.item_invoice_layout, parent, false);
            holder = new ViewHolder();

            holder.tv_invoice_time = (TextView) convertView.findViewById(R.id.tv_invoice_time);
            holder.tv_invoice_num = (TextView) convertView.findViewById(R.id.tv_invoice_num);
            holder.tv_invoice_amount = (TextView) convertView.findViewById(R.id.tv_invoice_amount);
            holder.tv_invoice_reimbursementAmount = (TextView) convertView.findViewById(R.id.tv_invoice_reimbursementAmount);
            convertView.setTag(holder);
        }else{
            holder =  (ViewHolder) convertView.getTag();
        }

        // Each value is written as the bean returns it, so it must already be display text.
        holder.tv_invoice_time.setText(data.get(position).getInvoiceTime());
        holder.tv_invoice_num.setText(data.get(position).getInvoiceNum());
        holder.tv_invoice_amount.setText(data.get(position).getAmount());
        holder.tv_invoice_reimbursementAmount.setText(data.get(position).getReimbursementAmount());

        return convertView;
    }

    private final class ViewHolder {
        public TextView tv_invoice_time,tv_invoice_num,
                tv_invoice_amount,tv_invoice_reimbursementAmount;
    }
}
