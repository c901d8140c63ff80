/*
 * Lists credit payments, one row per PaymentData, showing hospital name, creation time and fee.
 * Any empty field is shown as "未知". The row's pay button opens PaymentDetailsActivity with the
 * payment's hosId as an intent extra. Views are created through the system inflater service and
 * reused through a ViewHolder in the view tag.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.PaymentData;
import com.drarodor.cloud2.activity.medicalwisdom.PaymentDetailsActivity;
import com.drarodor.cloud2.common.StringUtil;

import java.util.ArrayList;

public class CreditPaymentAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference. getCount calls size() on it directly, so it must be
     * non-null.
     */
    private ArrayList<PaymentData> paymentDatas;
    private Context context;

    public CreditPaymentAdapter(Context context, ArrayList<PaymentData> paymentDatas) {
        this.paymentDatas = paymentDatas;
        this.context = context;
    }

    @Override
    public int getCount() {
        return paymentDatas.size();
    }

    @Override
    public Object getItem(int position) {
        if (paymentDatas != null) {
            return paymentDatas.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflating the layout and finding its views happens only for new rows. Recycled rows
        // reuse the holder from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.payment_item_layout, parent, false);
            holder = new ViewHolder();
            holder.hospitalName = (TextView) convertView.findViewById(R.id.hospital_name_text);
            holder.creditLastTime = (TextView) convertView.findViewById(R.id.pay_last_time);
            holder.creditFee = (TextView) convertView.findViewById(R.id.credit_pay_fee_text);
            holder.gotoPay = (Button) convertView.findViewById(R.id.to_pay_button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (paymentDatas.size() > 0) {
            final PaymentData info = paymentDatas.get(position);
            // Each text field falls back to "未知" when StringUtil.isNotEmpty fails. Because every
            // field is always set, a recycled row never keeps a previous payment's text.
            if (StringUtil.isNotEmpty(info.getHosName())) {
                holder.hospitalName.setText(info.getHosName());
            } else {
                holder.hospitalName.setText("未知");
            }
            String time = info.getCreateTime();
            if (StringUtil.isNotEmpty(time)) {
                holder.creditLastTime.setText(time);
            } else {
                holder.creditLastTime.setText("未知");
            }
            if (StringUtil.isNotEmpty(info.getFee())) {
                holder.creditFee.setText(info.getFee());
            } else {
                holder.creditFee.setText("未知");
            }

            // The listener is replaced on each bind so that it uses this row's PaymentData. Only
            // hosId is sent, under the "hosId" extra.
            holder.gotoPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PaymentDetailsActivity.class);
                    intent.putExtra("hosId", info.getHosId());
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * Declared static so that holders keep no reference to the adapter.
     */
    static class ViewHolder {
        TextView hospitalName;
        TextView creditLastTime;
        TextView creditFee;
        Button gotoPay;
    }
}
