/*
 * Lists registration reminders and lets the user open the details of one registration. Each row is
 * inflated once and its views are cached in a ViewHolder kept as the view's tag. getView then
 * copies the hospital, department, doctor, order date, push time and message of the record at the
 * position into those views. The detail area is shown only when the record has an order id. Its
 * click listener, set again on every bind, starts RegistrationDetailActivity with the record's ids
 * and names as Intent extras.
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
import com.drarodor.cloud2.activity.bean.OrderRecordInfo;
import com.drarodor.cloud2.activity.medicalwisdom.RegistrationDetailActivity;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.StringUtil;

import java.util.ArrayList;
import java.util.Date;

public class RegisterRemindAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<OrderRecordInfo> orderRecordInfoList;
    /**
     * Used both to inflate rows and to start the detail screen, so it must be a Context that can
     * start activities.
     */
    protected Context mContext;
    public RegisterRemindAdapter(Context mContext,ArrayList<OrderRecordInfo> orderRecordInfoList ) {
        this.orderRecordInfoList = orderRecordInfoList;
        this.mInflater = LayoutInflater.from(mContext);
        this.mContext=mContext;
    }

    @Override
    public int getCount() {
        return orderRecordInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderRecordInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0.
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.register_remind_layout, parent, false);
            holder = new ViewHolder();
            holder.register_succuess = (TextView) convertView
                    .findViewById(R.id.register_succuess);
            holder.register_hospital = (TextView) convertView
                    .findViewById(R.id.hospital_text);
            holder.register_depts = (TextView) convertView
                    .findViewById(R.id.dept_text);
            holder.register_doctor = (TextView) convertView
                    .findViewById(R.id.doctor_text);
            holder.register_date = (TextView) convertView
                    .findViewById(R.id.report_time_text);
            holder.register_detail = (RelativeLayout) convertView
                    .findViewById(R.id.register_detail);
            holder.register_time = (TextView) convertView
                    .findViewById(R.id.register_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rows are filled only while the list has entries. When this check fails, the returned
        // view keeps whatever text it was last bound with.
        if (orderRecordInfoList != null && !orderRecordInfoList.isEmpty()) {
            // These values are final so the click listener below can capture them. They belong to
            // this position, not to whichever position the recycled view shows later.
            final String hosId = orderRecordInfoList.get(pos).getHospId();
            final String orderId = orderRecordInfoList.get(pos).getOrderId();
            final String orderNum = orderRecordInfoList.get(pos).getHosOrderId();
            final String hospitalName = orderRecordInfoList.get(pos)
                    .getHospName();
            String docName = orderRecordInfoList.get(pos).getDoName();
            String deptName = orderRecordInfoList.get(pos).getDepName();
            String orderDate = orderRecordInfoList.get(pos).getOrderDate();
            final String orderState = orderRecordInfoList.get(pos).getOrderState();
            final String registerType = orderRecordInfoList.get(pos).getRegisterType();
            orderRecordInfoList.get(pos).getAppointmentNumber();
            String ts_time =orderRecordInfoList.get(pos).getTs_time();
            String ts_info =orderRecordInfoList.get(pos).getTs_info();
            holder.register_hospital.setText(hospitalName);
            holder.register_depts.setText(deptName);
            holder.register_doctor.setText(docName);
            holder.register_date.setText(orderDate);
            // ts_time must be a decimal string of epoch milliseconds. Null or non-numeric text
            // leaves the time blank.
            try {
                long times=Long.parseLong(ts_time);
                holder.register_time.setText(DateAction.getDateTimeWithOutSecond(new Date(times)));
            } catch (NumberFormatException e) {
                holder.register_time.setText("");
            }
            holder.register_succuess.setText(ts_info);
            // Visibility is set in both branches because a recycled row may still carry the state
            // left by another record.
            if (StringUtil.isNotEmpty(orderId)) {
                holder.register_detail.setVisibility(View.VISIBLE);
            } else {
                holder.register_detail.setVisibility(View.GONE);
            }

            // Each bind replaces the listener from the view's previous record, so a tap always
            // opens the record this row currently shows.
            holder.register_detail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Checked again at click time, so an empty order id never starts the detail
                    // screen.
                    if (StringUtil.isNotEmpty(orderId)) {
                        Intent i = new Intent(mContext,
                                RegistrationDetailActivity.class);
                        // The receiving activity gets these values only under these exact key
                        // names.
                        i.putExtra("orderNum", orderNum);
                        i.putExtra("orderId", orderId);
                        i.putExtra("orderState", orderState);
                        i.putExtra("registerType", registerType);
                        i.putExtra("hosId", hosId);
                        i.putExtra("hosName", hospitalName);
                        mContext.startActivity(i);
                    }
                }
            });

        }

        return convertView;
    }


    /**
     * Holds the row's cached views. register_detail is the tappable area that leads to the
     * details.
     */
    private final class ViewHolder {
        public TextView register_succuess,register_hospital, register_depts,
                register_doctor, register_date,register_time;
        public RelativeLayout register_detail;
    }

}
