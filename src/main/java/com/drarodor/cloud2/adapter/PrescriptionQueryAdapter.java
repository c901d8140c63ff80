/*
 * Shows prescription rows from a public data list that the screen assigns after construction. Each
 * row shows the type name, date and amount of a PrescriptionQueryInfo, read directly as fields
 * rather than through getters. Count, lookup and binding all read data, so it has to be in place
 * before the adapter is attached. Rows are inflated from item_prescription_query only when none is
 * offered for reuse, with their three text views kept in a tag holder.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.PrescriptionQueryInfo;

import java.util.List;

/** 就诊详情中的处方列表 **/
public class PrescriptionQueryAdapter extends BaseAdapter {

    /**
     * Not set by the constructor; the screen assigns it before attaching the adapter.
     */
    public List<PrescriptionQueryInfo> data;
    /**
     * Made from the constructor's context and reused for each new row.
     */
    private LayoutInflater inflater;

    /**
     * prescriptionType is the R.array.prescription_type list the screen loads. The rows show the
     * type name the server sends (prescTypeName), so the list is not read here.
     */
    public PrescriptionQueryAdapter(Context context, String[] prescriptionType) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_prescription_query, parent, false);
            holder = new ViewHolder();
            holder.tv_presc_type = (TextView) convertView.findViewById(R.id.tv_presc_type);
            holder.tv_presc_date = (TextView) convertView.findViewById(R.id.tv_presc_date);
            holder.tv_presc_amount = (TextView) convertView.findViewById(R.id.tv_presc_amount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The entry is fetched once per bind, and its three fields go straight to setText with no
        // formatting here. All three are reset each time, so a recycled row keeps nothing from its
        // previous entry.
        PrescriptionQueryInfo info = data.get(position);
        holder.tv_presc_type.setText(info.prescTypeName);
        holder.tv_presc_date.setText(info.prescDate);
        holder.tv_presc_amount.setText(info.prescAmount);
        return convertView;
    }

    private final class ViewHolder {
        public TextView tv_presc_type;
        public TextView tv_presc_date;
        public TextView tv_presc_amount;
    }
}
