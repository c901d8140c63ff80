/*
 * Binds a list of medication reminder beans to rows showing the drug name, dose text, up to three
 * reminder times and an on/off toggle. Tapping the toggle flips the bean's isRemind flag in the
 * shared list, redraws the list, saves the bean through MedicinalRimindSqliteHelper under the
 * stored psnId, and asks the application to restart its notifications. For an enabled row, times
 * still ahead of the current moment today get the theme colour. A row whose course has ended, or
 * that has no first reminder time, is greyed and its toggle hidden.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.MedicinalRemindBean;
import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.data.MedicinalRimindSqliteHelper;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.utils.PhsDateUtils;

import java.util.Date;
import java.util.List;

/**
 * 用药提醒个人信息Adapter
 */
public class MedicinalRemindForUserAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, read colours and reach the application object for notifications.
     */
    private Context mContext;
    /**
     * The caller's list itself; the toggle handler changes beans inside it, so the caller sees the
     * new isRemind values.
     */
    private List<MedicinalRemindBean> list;

    public MedicinalRemindForUserAdapter(Context context, List<MedicinalRemindBean> medicinalRemindList) {
        mContext = context;
        list = medicinalRemindList;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each recycled row keeps its holder in its tag, so views are looked up only once, when
        // the row is first inflated.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_medicinal_remind_for_user, parent, false);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvTime1 = (TextView) convertView.findViewById(R.id.tv_time1);
            holder.tvTime2 = (TextView) convertView.findViewById(R.id.tv_time2);
            holder.tvTime3 = (TextView) convertView.findViewById(R.id.tv_time3);
            holder.tvInfo = (TextView) convertView.findViewById(R.id.tv_info);
            holder.tvFrequency = (TextView) convertView.findViewById(R.id.tv_usable_frequency);
            holder.rbIsRemind = (RadioButton) convertView.findViewById(R.id.rb_isRemind);
            holder.llTime = (LinearLayout) convertView.findViewById(R.id.ll_time);
            // The listener is attached once per inflated view but the view is reused for other
            // positions, so it must find its bean through the tag and not through a captured
            // position.
            holder.rbIsRemind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the Integer position stored at the end of getView on every bind,
                    // so it always names the row the view currently shows.
                    int index = Integer.parseInt(v.getTag().toString());
                    MedicinalRemindBean medicinalRemindBean = list.get(index);
                    // 1 becomes 0; any other value becomes 1, so an unset flag turns reminding on.
                    medicinalRemindBean.setIsRemind(medicinalRemindBean.getIsRemind() == 1 ? 0 : 1);
                    // The list is redrawn before the save, so the new colours and toggle state
                    // show even if saving or rescheduling is slow.
                    notifyDataSetChanged();
                    MedicinalRimindSqliteHelper.replaceMedicinalReminding(mContext, medicinalRemindBean, SaveDataGlobal.getString("psnId", ""));
                    ((RCApplication) mContext.getApplicationContext()).startNofitication();
                }
            });
            convertView.setTag(holder);
        }
        // Runs for new and recycled views alike, picking up the holder stored above.
        holder = (ViewHolder) convertView.getTag();
        MedicinalRemindBean medicinalRemindBean = list.get(position);
        holder.tvName.setText(medicinalRemindBean.getMedicinalName());
        holder.tvInfo.setText(medicinalRemindBean.getUsableStyle() + medicinalRemindBean.getUsableNumber());
        // Only null hides a time. An empty string still shows as a blank, visible field. INVISIBLE
        // keeps its space, so the other times keep their place.
        if (medicinalRemindBean.getRemindTimeOne() != null) {
            holder.tvTime1.setText(medicinalRemindBean.getRemindTimeOne());
            holder.tvTime1.setVisibility(View.VISIBLE);
        } else {
            holder.tvTime1.setVisibility(View.INVISIBLE);
        }
        if (medicinalRemindBean.getRemindTimeTwo() != null) {
            holder.tvTime2.setText(medicinalRemindBean.getRemindTimeTwo());
            holder.tvTime2.setVisibility(View.VISIBLE);
        } else {
            holder.tvTime2.setVisibility(View.INVISIBLE);
        }
        if (medicinalRemindBean.getRemindTimeThree() != null) {
            String text1;
            text1 = medicinalRemindBean.getRemindTimeThree();
            // Only three times fit; the "..." shows that a fourth or later time exists. For
            // example "20:00" becomes "20:00...".
            if (medicinalRemindBean.getRemindTimeFour() != null) {
                text1 += "...";
            }
            holder.tvTime3.setText(text1);
            holder.tvTime3.setVisibility(View.VISIBLE);
        } else {
            holder.tvTime3.setVisibility(View.INVISIBLE);
        }
        holder.rbIsRemind.setChecked(medicinalRemindBean.getIsRemind() == 1 ? true : false);
        // The colours are read again on every bind: grey for inactive text, the theme colour for
        // upcoming times, and a dark colour for an enabled name.
        int time_colour_default = mContext.getResources().getColor(R.color.gray_medicinal_remind_tv_time_default);
        int name_colour_default = mContext.getResources().getColor(R.color.gray_medicinal_remind_tv_name_default);
        int time_colour_selected = mContext.getResources().getColor(R.color.app_theme);
        int name_colour_selected = mContext.getResources().getColor(R.color.black_two_font);
        int info_colour= mContext.getResources().getColor(R.color.gray_medicinal_remind_tv_info);
        if (medicinalRemindBean.getIsRemind() == 1) {
            holder.tvName.setTextColor(name_colour_selected);
            holder.tvInfo.setTextColor(info_colour);
            holder.ivIcon.setBackgroundResource(R.drawable.ic_clock_green);
            // compareTo below 0 means now is before the DateAction value built from this time
            // string, i.e. the dose is still ahead. At 09:00, "12:00" gets the theme colour and
            // "08:00" stays grey.
            if (medicinalRemindBean.getRemindTimeOne() != null
                    && new Date().compareTo(DateAction.getDateByHmStrAtToday(medicinalRemindBean.getRemindTimeOne())) < 0) {
                holder.tvTime1.setTextColor(time_colour_selected);
            } else {
                holder.tvTime1.setTextColor(time_colour_default);
            }
            if (medicinalRemindBean.getRemindTimeTwo() != null
                    && new Date().compareTo(DateAction.getDateByHmStrAtToday(medicinalRemindBean.getRemindTimeTwo())) < 0) {
                holder.tvTime2.setTextColor(time_colour_selected);
            } else {
                holder.tvTime2.setTextColor(time_colour_default);
            }
            if (medicinalRemindBean.getRemindTimeThree() != null
                    && new Date().compareTo(DateAction.getDateByHmStrAtToday(medicinalRemindBean.getRemindTimeThree())) < 0) {
                holder.tvTime3.setTextColor(time_colour_selected);
            } else {
                holder.tvTime3.setTextColor(time_colour_default);
            }
        } else {
            holder.tvName.setTextColor(name_colour_default);
            // When reminding is off, the info line takes the same grey as the times, not its own
            // info colour.
            holder.tvInfo.setTextColor(time_colour_default);
            holder.ivIcon.setBackgroundResource(R.drawable.ic_clock_gray);
            holder.tvTime1.setTextColor(time_colour_default);
            holder.tvTime2.setTextColor(time_colour_default);
            holder.tvTime3.setTextColor(time_colour_default);
        }
        // Shown on every bind, because setFunctionGray may have hidden the toggle on this
        // recycled view; setFunctionGray below hides it again for a greyed row.
        holder.rbIsRemind.setVisibility(View.VISIBLE);
        // With no start date the course is never checked for expiry, and the row keeps the colours
        // set above.
        String rollStartDate = medicinalRemindBean.getStartDate();
        // One day less than the course length is passed as the offset, so a 1-day course passes 0
        // and a 7-day course passes 6.
        int duration = medicinalRemindBean.getDurationDays() - 1;
        if (!TextUtils.isEmpty(rollStartDate)) {
            String rollEndData = DateAction.getDateBetweenDate(medicinalRemindBean.getStartDate(), DateAction.yMdHyphenFormat, duration);
            String remindTimeOne = medicinalRemindBean.getRemindTimeOne();
            String remindTimeTwo = medicinalRemindBean.getRemindTimeTwo();
            String remindTimeThree = medicinalRemindBean.getRemindTimeThree();
            String remindTimeFour = medicinalRemindBean.getRemindTimeFour();
            String remindTimeFive = medicinalRemindBean.getRemindTimeFive();
            String remindTimeSix = medicinalRemindBean.getRemindTimeSix();
            String remindTimeSeven = medicinalRemindBean.getRemindTimeSeven();
            String remindTimeEight = medicinalRemindBean.getRemindTimeEight();
            // Finds the last reminder time of the day by walking the eight slots in order. If one,
            // two and three are set but four is empty, it takes three. If only one is set, it
            // takes one. If one is empty, it stays empty.
            String finalRemindTime="";
            if(!TextUtils.isEmpty(remindTimeOne)){
                if(TextUtils.isEmpty(remindTimeTwo)){
                    finalRemindTime=remindTimeOne;
                }else{
                    if(!TextUtils.isEmpty(remindTimeThree)){
                        if(TextUtils.isEmpty(remindTimeFour)){
                            finalRemindTime=remindTimeThree;
                        }else{
                            if(TextUtils.isEmpty(remindTimeFive)){
                                finalRemindTime=remindTimeFour;
                            }else{
                                if(TextUtils.isEmpty(remindTimeSix)){
                                    finalRemindTime=remindTimeFive;
                                }else{
                                    if(TextUtils.isEmpty(remindTimeSeven)){
                                        finalRemindTime=remindTimeSix;
                                    }else{
                                        if(TextUtils.isEmpty(remindTimeEight)){
                                            finalRemindTime=remindTimeSeven;
                                        }else{
                                            finalRemindTime=remindTimeEight;
                                        }
                                    }
                                }
                            }
                        }
                    }else{
                        finalRemindTime=remindTimeTwo;
                    }
                }
            }
            // Without a first reminder time there is nothing to fire, so the row is greyed.
            if(TextUtils.isEmpty(finalRemindTime)){
                setFunctionGray(holder, name_colour_default, time_colour_default);
            }else{
                // Joins the end date and the last time into one string and compares it, letter by
                // letter, with the current date and time. This orders correctly only when both use
                // the same zero-padded layout. On the end day, a last dose at 08:00 checked at
                // 09:30 compares lower, so the row is greyed.
                String finalRollEndData = rollEndData + " " + finalRemindTime;
                String currentDate = PhsDateUtils.getCurrentDateStr("yyy-MM-dd HH:mm");
                if (finalRollEndData.compareTo(currentDate) < 0) {
                    setFunctionGray(holder, name_colour_default, time_colour_default);
                }
            }
        }
        // Set after binding so the toggle handler reads this row's position.
        holder.rbIsRemind.setTag(position);
        return convertView;
    }

    /**
     * Greys a row whose reminders can no longer fire. It hides the toggle and applies grey colours
     * and the grey clock, whatever the isRemind value. It runs after the normal colouring, so its
     * colours win.
     */
    private void setFunctionGray(ViewHolder holder, int name_colour_default, int time_colour_default) {
        holder.rbIsRemind.setVisibility(View.GONE);
        holder.tvName.setTextColor(name_colour_default);
        holder.tvInfo.setTextColor(time_colour_default);
        holder.ivIcon.setBackgroundResource(R.drawable.ic_clock_gray);
        holder.tvTime1.setTextColor(time_colour_default);
        holder.tvTime2.setTextColor(time_colour_default);
        holder.tvTime3.setTextColor(time_colour_default);
    }

    /**
     * Holds the child views found at inflation so that rebinding a recycled row skips
     * findViewById.
     */
    class ViewHolder {

        private ImageView ivIcon;
        private TextView tvName;
        private TextView tvTime1;
        private TextView tvTime2;
        private TextView tvTime3;
        private TextView tvInfo;
        private TextView tvFrequency;
        private RadioButton rbIsRemind;
        private LinearLayout llTime;
    }

}
