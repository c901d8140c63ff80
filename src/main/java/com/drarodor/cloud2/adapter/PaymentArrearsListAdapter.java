/*
 * Lists outstanding arrears bills, one row per PaymentArrearsBean, each with a pay button that
 * reports its row index to a PaymentArrearsListListener. getView recycles rows through a tagged
 * ViewHolder and attaches the click handler only when it inflates a new row. Each bind writes the
 * current position into the button's tag, and the shared handler reads that tag when clicked, so a
 * recycled button always reports the row it currently shows.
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

public class PaymentArrearsListAdapter extends BaseAdapter {
    private Context mContext;
    private List<PaymentArrearsBean> lists;
    /**
     * Receives the index of the row whose pay button was clicked; it may be null, in which case
     * clicks do nothing.
     */
    private PaymentArrearsListListener listener;

    public PaymentArrearsListAdapter(Context context, List<PaymentArrearsBean> data, PaymentArrearsListListener listener) {
        this.mContext = context;
        this.lists = data;
        this.listener = listener;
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
        // The position is used as the id, and it is also the index passed to toPay.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.item_payment_arrears, parent, false);
            holder = new ViewHolder();
            holder.tv_hos_name = (TextView) convertView.findViewById(R.id.tv_hos_name);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_cost_fee = (TextView) convertView.findViewById(R.id.tv_cost_fee);
            holder.tv_late_fee = (TextView) convertView.findViewById(R.id.tv_late_fee);
            holder.tv_total_price = (TextView) convertView.findViewById(R.id.tv_total_price);
            holder.ll_to_pay = (LinearLayout) convertView.findViewById(R.id.ll_to_pay);
            holder.btn_to_pay = (Button) convertView.findViewById(R.id.btn_to_pay);
            // Registered once per inflated row instead of on every bind; the row index comes from
            // the tag at click time, not from a captured position.
            holder.btn_to_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the Integer written at bind time, so it is unboxed back to the
                    // row index.
                    int index = (int) v.getTag();
                    PaymentArrearsBean pay = (PaymentArrearsBean) getItem(index);
                    if (listener != null) {
                        // Passes only the index, so the listener must look the bean up in the same
                        // list this adapter holds.
                        listener.toPay(index);
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Guards against an empty list; a recycled row would then keep its old values and tag.
        if (lists.size() > 0) {
            PaymentArrearsBean arrearsBean = (PaymentArrearsBean) getItem(position);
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
            // The total is passed size 18 where the cost and late fee pass 15 in that position.
            holder.tv_total_price.setText(StringUtil.twoSpannableStr(mContext,
                    StringUtil.PointTwoFormat(total_price),
                    "元", 18, 15,
                    R.color.blue_tv_payment_arrears,
                    R.color.black_tv_payment_arrears));
            // Must be set on every bind, because the click handler was attached once and a
            // recycled button would otherwise report its previous row.
            holder.btn_to_pay.setTag(position);//通过tag的值进行确认的点击
            // Set to VISIBLE on every bind, so the shared layout always shows the pay area in this
            // list.
            holder.ll_to_pay.setVisibility(View.VISIBLE);
        }


        return convertView;
    }

    static class ViewHolder {
        TextView tv_hos_name;
        TextView tv_date;
        TextView tv_cost_fee;
        TextView tv_late_fee;
        TextView tv_total_price;
        Button btn_to_pay;
        LinearLayout ll_to_pay;
    }

    /**
     * Callback for the pay button; index is the list position.
     */
    public interface PaymentArrearsListListener {
        void toPay(int index);
    }
}
