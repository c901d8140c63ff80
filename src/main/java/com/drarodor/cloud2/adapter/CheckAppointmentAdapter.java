/*
 * Shows a list of CheckAppointmentBean items, one row each with the item name, an optional
 * hospital area name, a status badge, a combined check time and an optional check number. The list
 * given to the constructor is kept by reference, so changes the caller makes to it show once the
 * adapter is refreshed. Rows reuse inflated views through a ViewHolder stored in the view tag.
 * Each visible field is set again on every bind, so a recycled row does not carry old content into
 * a new position.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.CheckAppointmentBean;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;

import java.util.List;

public class CheckAppointmentAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<CheckAppointmentBean> list;
    private Context mContext;

    public CheckAppointmentAdapter(Context context, List<CheckAppointmentBean> list) {
        this.layoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.list = list;

    }

    @Override
    public int getCount() {
        // A null or empty list gives a count of zero, so getView is never asked for rows in that
        // case.
        if(list != null && list.size() > 0){
            return list.size();
        }else{
            return 0;
        }

    }

    @Override
    public CheckAppointmentBean getItem(int position) {
        // Returns null for a null or empty list. Otherwise position must be in range, or List.get
        // throws IndexOutOfBoundsException.
        if(list != null && list.size() > 0){
            return list.get(position);
        }else{
            return null;
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the layout root's layout_* attributes are not
            // applied from the list.
            convertView = layoutInflater.inflate(R.layout.item_check_appointment, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
            viewHolder.tv_hos_name = (TextView) convertView.findViewById(R.id.tv_hos_name);//院区名称
            viewHolder.iv_item_status = (ImageView) convertView.findViewById(R.id.iv_item_status);//预约状态
            viewHolder.tv_check_time = (TextView) convertView.findViewById(R.id.tv_check_time);//时间
            viewHolder.ll_check_num = (LinearLayout) convertView.findViewById(R.id.ll_check_num);
            viewHolder.tv_check_num = (TextView) convertView.findViewById(R.id.tv_check_num);
            convertView.setTag(viewHolder);
        }
        // Read back from the tag for both newly inflated and recycled views, so the rest of the
        // method never needs to tell them apart.
        viewHolder = (ViewHolder) convertView.getTag();

        if (list != null &&list.size() > 0) {
            CheckAppointmentBean bean = getItem(position);
            viewHolder.tv_item_name.setText(bean.getItemName());
            // HospitalConfig.isAreaHos decides whether the hospital name is shown. Both branches
            // set visibility because a recycled row may come from either state.
            if (HospitalConfig.isAreaHos()) {
                viewHolder.tv_hos_name.setText(bean.getHosName());
                viewHolder.tv_hos_name.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_hos_name.setVisibility(View.GONE);
            }
            // Status "0" to "3" each map to their own badge drawable. A null, empty or other
            // status falls through to the unknown icon, so for example "2" shows ic_mark_yycg and
            // "5" shows icon_unknow.
            String status = bean.getApptStatus();
            if(StringUtil.isNotEmpty(status) && status.equals("0")){
                viewHolder.iv_item_status.setImageResource(R.drawable.ic_mark_wyy);
            }else if(StringUtil.isNotEmpty(status) && status.equals("1")){
                viewHolder.iv_item_status.setImageResource(R.drawable.ic_mark_yyz);
            }else if(StringUtil.isNotEmpty(status) && status.equals("2")){
                viewHolder.iv_item_status.setImageResource(R.drawable.ic_mark_yycg);
            }else if(StringUtil.isNotEmpty(status) && status.equals("3")){
                viewHolder.iv_item_status.setImageResource(R.drawable.ic_mark_ygh);
            }else{
                viewHolder.iv_item_status.setImageResource(R.drawable.icon_unknow);
            }
            // Nulls become empty strings, so the concatenation below never prints "null". The
            // placeholder is used only when all three parts are empty. Date "D", no half-day value
            // and time "T" give "D  T", with two spaces.
            String ampm = setStrEmptyProtect(bean.getCheckAmpm());
            String date = setStrEmptyProtect(bean.getCheckDate());
            String time = setStrEmptyProtect(bean.getCheckTime());
            if(date.equals("") && ampm.equals("") && time.equals("")){
                viewHolder.tv_check_time.setText("未知");
            }else{
                viewHolder.tv_check_time.setText(date + " " + ampm + " " + time);
            }
           // The whole check-number row is hidden when there is no number, and shown again for
           // rows that have one.
           if(StringUtil.isNotEmpty(bean.getCheckNum())){
               viewHolder.ll_check_num.setVisibility(View.VISIBLE);
               viewHolder.tv_check_num.setText(bean.getCheckNum());
           }else{
               viewHolder.ll_check_num.setVisibility(View.GONE);
           }
        }
        return convertView;
    }


    /**
     * Returns an empty string for null and the input unchanged otherwise.
     */
    private String setStrEmptyProtect(String str){
        if(str == null){
            str = "";
            return str;
        }else{
            return str;
        }
    }
    class ViewHolder {
        TextView tv_item_name;
        TextView tv_hos_name;
        ImageView iv_item_status;
        TextView tv_check_time;
        TextView tv_check_num;
        LinearLayout ll_check_num;
    }
}
