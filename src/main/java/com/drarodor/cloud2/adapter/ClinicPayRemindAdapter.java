/*
 * Lists unsettled-payment reminder messages, one row per GeiTuiMessage. Each row shows the message
 * text and push time and, when the message carries an order id, a detail area that opens a
 * settlement screen. getView binds each row through a cached ViewHolder and attaches a new click
 * listener on every bind, so the listener uses that row's hosId and orderId. A tap writes the
 * order id, hospital id and a cleared pay state into SaveDataGlobal and then starts the activity,
 * so the intent itself carries only a title. HospitalConfig.isXY3ey() decides which settlement
 * activity opens.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.activity.medicalwisdom.ExamSettlementDetailNewActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ExamSettlementDetailXyActivity;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.ArrayList;
import java.util.Date;

/**
 * 未结算提醒
 */

public class ClinicPayRemindAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * The caller's list is kept by reference, not copied. getCount calls size() on it directly, so
     * it must be non-null.
     */
    private ArrayList<GeiTuiMessage> geiTuiMessages;
    protected Context mContext = null;


    public ClinicPayRemindAdapter(Context mContext, ArrayList<GeiTuiMessage> geiTuiMessages) {
        this.geiTuiMessages = geiTuiMessages;
        // The inflater is built once from the constructor's context and reused for every row.
        this.mInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return geiTuiMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return geiTuiMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh view is inflated and has its three child views looked up. A recycled view
        // brings its holder back through its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.clinic_pay_remind_layout, parent, false);
            holder = new ViewHolder();
            holder.clinic_pay_notice = (TextView) convertView.findViewById(R.id.clinic_pay_notice);
            holder.clinic_pay_detail = (RelativeLayout) convertView.findViewById(R.id.clinic_pay_detail);
            holder.clinic_time = (TextView) convertView.findViewById(R.id.clinic_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (geiTuiMessages != null && !geiTuiMessages.isEmpty()) {
            final String hosId = geiTuiMessages.get(pos).getHosId();
            final String orderId = geiTuiMessages.get(pos).getOrderId();
            final String ts_time = geiTuiMessages.get(pos).getTsTime();
            String clinicNotice = geiTuiMessages.get(pos).getInfo();
            // ts_time is read as epoch milliseconds. A null or non-numeric value leaves the time
            // blank.
            try {
                long times = Long.parseLong(ts_time);
                holder.clinic_time.setText(DateAction.getDateTimeWithOutSecond(new Date(times)));
            } catch (NumberFormatException e) {
                holder.clinic_time.setText("");
            }
            holder.clinic_pay_notice.setText(clinicNotice);
            // The detail area shows only for messages with a non-empty orderId. The GONE branch
            // matters because a recycled row may still be VISIBLE from an earlier message.
            if (StringUtil.isNotEmpty(orderId)) {
                holder.clinic_pay_detail.setVisibility(View.VISIBLE);
            } else {
                holder.clinic_pay_detail.setVisibility(View.GONE);
            }
            // A new listener is attached on every bind so that a click uses this row's values, not
            // those of the message the recycled view showed before.
            holder.clinic_pay_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // orderId is checked again at click time because the listener is attached even
                    // when the area is hidden.
                    if (StringUtil.isNotEmpty(orderId)) {
                        // orderId goes through Integer.parseInt, so it must be a decimal value in
                        // int range. The three values are stored under fixed SaveDataGlobal keys,
                        // and the pay state is reset to an empty string before the next screen
                        // starts.
                        SaveDataGlobal.putInt("settlementPlatOrderId", Integer.parseInt(orderId));
                        SaveDataGlobal.putString("hosId", hosId);
                        SaveDataGlobal.putString("settlementPayState", "");
                        // Both branches pass the same title extra and differ only in the target
                        // activity.
                        if (HospitalConfig.isXY3ey()) {
                            Intent intent = new Intent(mContext, ExamSettlementDetailXyActivity.class);
                            intent.putExtra("activityTitle", "门诊缴费");
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext,
                                    ExamSettlementDetailNewActivity.class);
                            intent.putExtra("activityTitle", "门诊缴费");
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Caches the row's views so that rebinding a recycled row needs no findViewById calls.
     */
    private final class ViewHolder {
        public TextView clinic_pay_notice;
        public RelativeLayout clinic_pay_detail;
        public TextView clinic_time;
    }
}
