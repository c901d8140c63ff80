/*
 * Shows appointment-record beans in a list, one row per record, like MedicalReminderAdapter but
 * with its own row layout. Rows here show no appointment date, and the record's ts_info text goes
 * into a tips field. getView recycles rows through a holder kept in the view tag and rewrites
 * every field on each bind. Tapping a row's detail area starts RegistrationDetailActivity with the
 * record's order and hospital identifiers as string extras.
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

import java.util.ArrayList;
import java.util.Date;

public class MedicalSuspendReminderAdapter extends BaseAdapter {

    /**
     * Only the caller's reference is stored, so any change to the list is seen on the next
     * getCount or getView, after the owner notifies the adapter.
     */
    private ArrayList<OrderRecordInfo> orderRecordInfoList;
    private LayoutInflater mInflater;   //布局筛选器
    /**
     * Used to start the detail activity from row clicks, so it must be a Context that can launch
     * activities.
     */
    protected Context mContext;

    public MedicalSuspendReminderAdapter(Context context, ArrayList<OrderRecordInfo> orderRecordInfoList) {
        this.orderRecordInfoList = orderRecordInfoList;
        this.mInflater = LayoutInflater.from(context);
        mContext = context;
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
        return 0;
    }


    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row is inflated unattached to parent and its six child views are looked up once,
        // then kept in the holder set as the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.medical_suspend_reminder_layout, parent, false);
            holder = new ViewHolder();
            holder.tv_medical_tips = (TextView)convertView.findViewById(R.id.tv_medical_tips);
            holder.medical_hospital = (TextView)convertView.findViewById(R.id.medical_hospital);
            holder.medical_depts = (TextView)convertView.findViewById(R.id.medical_depts);
            holder.medical_doctor = (TextView)convertView.findViewById(R.id.medical_doctor);
            holder.medical_detail = (RelativeLayout)convertView.findViewById(R.id.medical_detail);
            holder.medical_time = (TextView)convertView.findViewById(R.id.medical_time);
            convertView.setTag(holder);
        }  else {
            // A recycled row keeps its earlier text until the bind below overwrites each field.
            holder = (ViewHolder) convertView.getTag();
        }

        if (null != orderRecordInfoList && ! orderRecordInfoList.isEmpty()) {
            // These final locals are captured by the click listener below, so it sends the
            // identifiers of the record bound now.
            final String hosId = orderRecordInfoList.get(pos).getHospId();  //医院id
            final String orderId = orderRecordInfoList.get(pos).getOrderId();
            final String orderNum = orderRecordInfoList.get(pos).getHosOrderId();
            final String hospitalName = orderRecordInfoList.get(pos).getHospName();//医院名称
            String docName = orderRecordInfoList.get(pos).getDoName();     //医生名
            String deptName = orderRecordInfoList.get(pos).getDepName();   //科室名称
            String orderDate = orderRecordInfoList.get(pos).getOrderDate(); //预约日期
            final String orderState = orderRecordInfoList.get(pos).getOrderState(); //预约状态
            final String registerType = orderRecordInfoList.get(pos).getRegisterType();//就诊类型
            String appointmentNumber = orderRecordInfoList.get(pos).getAppointmentNumber();//预约号源
            String ts_time = orderRecordInfoList.get(pos).getTs_time();
            String ts_info = orderRecordInfoList.get(pos).getTs_info();
            // Null names show as empty text rather than failing.
            holder.medical_hospital.setText(hospitalName);
            holder.medical_depts.setText(deptName);
            holder.medical_doctor.setText(docName);
            // ts_time must be a decimal count of epoch milliseconds, since it goes straight into
            // new Date(long). Null or non-numeric text leaves the time blank.
            try {
                long times = Long.parseLong(ts_time);
                holder.medical_time.setText(DateAction.getDateTimeWithOutSecond(new Date(times)));
            } catch (NumberFormatException e) {
                holder.medical_time.setText("");
            }
            // The tips field gets the record's ts_info message, which MedicalReminderAdapter shows
            // in its own status field instead.
            holder.tv_medical_tips.setText(ts_info);
            // The listener is replaced on every bind so a reused row never opens the record it
            // used to show.
            holder.medical_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The six extras are sent as Strings under fixed key names that the detail
                    // activity reads.
                    Intent i = new Intent(mContext, RegistrationDetailActivity.class);
                    i.putExtra("orderNum", orderNum);
                    i.putExtra("orderId", orderId);
                    i.putExtra("orderState", orderState);
                    i.putExtra("registerType", registerType);
                    i.putExtra("hosId", hosId);
                    i.putExtra("hosName", hospitalName);
                    mContext.startActivity(i);

                }
            });
        }

        return convertView;
    }

    private final class ViewHolder {

        public TextView medical_hospital;
        public TextView medical_doctor;
        public TextView medical_depts;
        public RelativeLayout medical_detail;
        public TextView medical_time;
        public TextView tv_medical_tips;
    }
}
