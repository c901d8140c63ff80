/*
 * Lists payment detail records, showing each one's type, creation time and fee in
 * payment_detail_item_layout. getView recycles rows through a tagged ViewHolder and, for each of
 * the three fields, shows "未知" when StringUtil.isNotEmpty rejects the value.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.PaymentDetail;
import com.drarodor.cloud2.common.StringUtil;

import java.util.ArrayList;

public class PaymentDetailAdapter extends BaseAdapter {
    /**
     * Kept by reference; getCount reads its size without a null check.
     */
    private ArrayList<PaymentDetail> paymentDatas;
    private Context context;

    public PaymentDetailAdapter(Context context,
                                ArrayList<PaymentDetail> paymentDatas) {

        this.paymentDatas = paymentDatas;
        this.context = context;
    }

    @Override
    public int getCount() {
        return paymentDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the list is null, instead of throwing from get.
        if (paymentDatas != null) {
            return paymentDatas.get(position);
        } else {
            return null;
        }

    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up views only when no recycled row is offered; otherwise the cached
        // holder comes from the tag.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.payment_detail_item_layout,
                    parent, false);
            holder = new ViewHolder();

            holder.typeNameText = (TextView) convertView
                    .findViewById(R.id.type_name_text);

            holder.creditLastTime = (TextView) convertView
                    .findViewById(R.id.time_text);

            holder.creditFee = (TextView) convertView
                    .findViewById(R.id.fee_text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 取值
        if (paymentDatas.size() > 0) {
            PaymentDetail info = paymentDatas.get(position);

            // 类型名称
            if (StringUtil.isNotEmpty(info.getCreditOrderType())) {
                holder.typeNameText.setText(info.getCreditOrderType());
            } else {
                // Falls back to "未知" so a recycled row never keeps another record's type.
                holder.typeNameText.setText("未知");
            }

            String time = info.getCreateTime();
            // 时间
            if (StringUtil.isNotEmpty(time)) {
                holder.creditLastTime.setText(time);
            } else {
                holder.creditLastTime.setText("未知");
            }

            // 显示金额
            if (StringUtil.isNotEmpty(info.getFee())) {
                // The fee string is shown as given, with no number formatting.
                holder.creditFee.setText(info.getFee());
            } else {
                holder.creditFee.setText("未知");
            }
        }
        return convertView;
    }

    /**
     * Holds the three text views between recycles.
     */
    static class ViewHolder {
        TextView typeNameText;

        TextView creditLastTime;

        TextView creditFee;

    }

}
