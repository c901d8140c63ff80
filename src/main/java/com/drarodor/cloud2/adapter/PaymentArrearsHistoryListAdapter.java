/*
 * Shows a read-only history of arrears bills, one row per PaymentArrearsBean, in the same item
 * layout that PaymentArrearsListAdapter uses. getView recycles rows through a tagged ViewHolder
 * and fills the organisation name, date and three amounts. It always hides the pay area, so the
 * layout's pay button is never shown here.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.PaymentArrearsBean;
import com.drarodor.cloud2.common.StringUtil;

import java.util.List;

public class PaymentArrearsHistoryListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept by reference, so the caller's later changes appear after notifyDataSetChanged; getCount
     * and getItem index into it directly.
     */
    private List<PaymentArrearsBean> lists;

    public PaymentArrearsHistoryListAdapter(Context context, List<PaymentArrearsBean> data) {
        this.mContext = context;
        this.lists = data;
    }

    @Override
    public boolean isEnabled(int position) {
        // Delegates to BaseAdapter, so every row stays enabled.
        return super.isEnabled(position);
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The inflater is fetched only when a new row must be created; recycled rows skip this
            // branch.
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.item_payment_arrears, parent, false);
            holder = new ViewHolder();
            holder.tv_hos_name = (TextView) convertView.findViewById(R.id.tv_hos_name);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_cost_fee = (TextView) convertView.findViewById(R.id.tv_cost_fee);
            holder.tv_late_fee = (TextView) convertView.findViewById(R.id.tv_late_fee);
            holder.tv_total_price = (TextView) convertView.findViewById(R.id.tv_total_price);
            // ll_to_pay and btn_to_pay are looked up so the shared layout's holder is complete,
            // though this adapter only hides ll_to_pay.
            holder.ll_to_pay = (LinearLayout) convertView.findViewById(R.id.ll_to_pay);
            holder.btn_to_pay = (Button) convertView.findViewById(R.id.btn_to_pay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Guards against an empty list; a recycled row would then keep its old values.
        if (lists.size() > 0) {
            PaymentArrearsBean arrearsBean = (PaymentArrearsBean) getItem(position);
            // Late fee and amount to pay are read as floats and passed to PointTwoFormat, as is
            // the bill cost.
            float late_fee = arrearsBean.getLateFee();
            float total_price = arrearsBean.getAmountToPay();
            holder.tv_hos_name.setText(arrearsBean.getBillOrgName());
            holder.tv_date.setText(arrearsBean.getBillDateTime());
            // Each amount is shown with a "元" suffix, and each call passes two sizes and two color
            // resources along with the text.
            holder.tv_cost_fee.setText(StringUtil.twoSpannableStr(mContext,
                    StringUtil.PointTwoFormat(arrearsBean.getBillCost()),
                    "元", 15, 15,
                    R.color.blue_tv_payment_arrears,
                    R.color.black_tv_payment_arrears));
            holder.tv_late_fee.setText(StringUtil.twoSpannableStr(mContext,
                    StringUtil.PointTwoFormat(late_fee),
                    "元", 15, 15,
                    R.color.blue_tv_payment_arrears,
                    R.color.black_tv_payment_arrears));
            // The total is passed size 18 where the other two amounts pass 15 in that position.
            holder.tv_total_price.setText(StringUtil.twoSpannableStr(mContext,
                    StringUtil.PointTwoFormat(total_price),
                    "元", 18, 15,
                    R.color.blue_tv_payment_arrears,
                    R.color.black_tv_payment_arrears));
            // Hidden on every bind, so no history row offers the pay action.
            holder.ll_to_pay.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the row's looked-up views between recycles.
     */
    static class ViewHolder {
        TextView tv_hos_name;
        TextView tv_date;
        TextView tv_cost_fee;
        TextView tv_late_fee;
        TextView tv_total_price;
        Button btn_to_pay;
        LinearLayout ll_to_pay;
    }
}
