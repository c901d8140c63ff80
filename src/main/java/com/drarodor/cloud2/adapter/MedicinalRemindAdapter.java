/*
 * Lists medicine reminders, one row per bean, with the medicine name, its usage text, up to three
 * reminder times and a toggle button. Pressing the toggle flips the bean's isRemind flag in place
 * and redraws the list. It then stores the bean through MedicinalRimindSqliteHelper under the
 * person id saved in SaveDataGlobal, and calls startNofitication on RCApplication. While reminding
 * is on, each time is highlighted only when DateAction places it after the current moment. A
 * frequency above three per day swaps the time area for a count text and hides the icon and
 * toggle.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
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

import java.util.Date;
import java.util.List;

public class MedicinalRemindAdapter extends BaseAdapter {
    /**
     * The caller's list is used directly; toggle clicks change its beans in place rather than
     * working on copies.
     */
    private List<MedicinalRemindBean> list;
    private Context mContext;

    public MedicinalRemindAdapter(Context context, List<MedicinalRemindBean> list) {
        this.mContext = context;
        this.list = list;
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
        // Ids are row positions, so an item's id changes whenever rows before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_medicinal_remind, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvTime1 = (TextView) convertView.findViewById(R.id.tv_time1);
            viewHolder.tvTime2 = (TextView) convertView.findViewById(R.id.tv_time2);
            viewHolder.tvTime3 = (TextView) convertView.findViewById(R.id.tv_time3);
            viewHolder.tvInfo = (TextView) convertView.findViewById(R.id.tv_info);
            viewHolder.tvFrequency = (TextView) convertView.findViewById(R.id.tv_usable_frequency);
            viewHolder.rbIsRemind = (RadioButton) convertView.findViewById(R.id.rb_isRemind);
            viewHolder.llTime = (LinearLayout) convertView.findViewById(R.id.ll_time);
            // The listener is attached once per inflated row, not on each bind, so it cannot
            // capture a record; it finds the row through the position placed in the button's tag
            // at the end of getView.
            viewHolder.rbIsRemind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds a boxed Integer; toString then parseInt recovers it, e.g. 4
                    // becomes "4" and then 4 again.
                    int position = Integer.parseInt(v.getTag().toString());
                    MedicinalRemindBean medicinalRemindBean = list.get(position);
                    // Only a stored 1 becomes 0; any other value, such as 0 or 2, becomes 1.
                    medicinalRemindBean.setIsRemind(medicinalRemindBean.getIsRemind() == 1 ? 0 : 1);
                    // The rows redraw from the changed bean first. The bean is then written for
                    // the saved person id, or for "" when none is saved, and the application is
                    // asked to start notifications.
                    notifyDataSetChanged();
                    MedicinalRimindSqliteHelper.replaceMedicinalReminding(mContext, medicinalRemindBean, SaveDataGlobal.getString("psnId", ""));
                    ((RCApplication) mContext.getApplicationContext()).startNofitication();
                }
            });
            convertView.setTag(viewHolder);
        }
        // Both paths read the holder back from the tag; a freshly inflated row has just been given
        // it above.
        viewHolder = (ViewHolder) convertView.getTag();
        MedicinalRemindBean medicinalRemindBean = list.get(position);

        viewHolder.tvName.setText(medicinalRemindBean.getMedicinalName());
        // The two values are joined with no separator, e.g. "tablet" and "2" give "tablet2".
        viewHolder.tvInfo.setText(medicinalRemindBean.getUsableStyle() + medicinalRemindBean.getUsableNumber());

        // A null time is hidden with INVISIBLE rather than GONE, so the slot keeps its space and
        // the other times stay in place.
        if(medicinalRemindBean.getRemindTimeOne() != null) {
            viewHolder.tvTime1.setText(medicinalRemindBean.getRemindTimeOne());
            viewHolder.tvTime1.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvTime1.setVisibility(View.INVISIBLE);
        }

        if(medicinalRemindBean.getRemindTimeTwo() != null) {
            viewHolder.tvTime2.setText(medicinalRemindBean.getRemindTimeTwo());
            viewHolder.tvTime2.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvTime2.setVisibility(View.INVISIBLE);
        }

        if(medicinalRemindBean.getRemindTimeThree() != null){
            viewHolder.tvTime3.setText(medicinalRemindBean.getRemindTimeThree());
            viewHolder.tvTime3.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvTime3.setVisibility(View.INVISIBLE);
        }

        viewHolder.rbIsRemind.setChecked(medicinalRemindBean.getIsRemind() == 1);

        // Resources.getColor is called on each bind. name/info/time colours depend on the reminder
        // state and frequency below.
        int defaultColor = mContext.getResources().getColor(R.color.gray_medicinal_remind_tv_time_default);
        int defaultColor2 = mContext.getResources().getColor(R.color.gray_medicinal_remind_tv_name_default);
        int selectedColor = mContext.getResources().getColor(R.color.app_theme);
        int selectedColor2 = mContext.getResources().getColor(R.color.black_two_font);
        int selectedColor3 = mContext.getResources().getColor(R.color.gray_medicinal_remind_tv_info);
        //根据是否提醒,设置状态
        if (medicinalRemindBean.getIsRemind() == 1){
            viewHolder.tvName.setTextColor(selectedColor2);
            viewHolder.tvInfo.setTextColor(selectedColor3);
            viewHolder.ivIcon.setBackgroundResource(R.drawable.ic_clock_green);
            // A time gets the theme colour only when new Date() compares below the date DateAction
            // returns for that time string, meaning now is still earlier; a null or already passed
            // time falls back to grey.
            if (medicinalRemindBean.getRemindTimeOne() != null && new Date().compareTo(DateAction.getDateByHmStrAtToday(medicinalRemindBean.getRemindTimeOne())) < 0){
                viewHolder.tvTime1.setTextColor(selectedColor);
            }else{
                viewHolder.tvTime1.setTextColor(defaultColor);
            }
            if (medicinalRemindBean.getRemindTimeTwo() != null && new Date().compareTo(DateAction.getDateByHmStrAtToday(medicinalRemindBean.getRemindTimeTwo())) < 0){
                viewHolder.tvTime2.setTextColor(selectedColor);
            }else{
                viewHolder.tvTime2.setTextColor(defaultColor);
            }
            if (medicinalRemindBean.getRemindTimeThree() != null && new Date().compareTo(DateAction.getDateByHmStrAtToday(medicinalRemindBean.getRemindTimeThree())) < 0){
                viewHolder.tvTime3.setTextColor(selectedColor);
            }else{
                viewHolder.tvTime3.setTextColor(defaultColor);
            }
        } else {
            // With reminding off, every text is greyed and the gray clock is shown whatever the
            // times are.
            viewHolder.tvName.setTextColor(defaultColor2);
            viewHolder.tvInfo.setTextColor(defaultColor);
            viewHolder.ivIcon.setBackgroundResource(R.drawable.ic_clock_gray);
            viewHolder.tvTime1.setTextColor(defaultColor);
            viewHolder.tvTime2.setTextColor(defaultColor);
            viewHolder.tvTime3.setTextColor(defaultColor);
        }

        //如果使用频率超过一天3次，高优先级设置
        if (medicinalRemindBean.getUsableFrequency() > 3){
            // intValue truncates toward zero, so a fractional frequency such as 4.5 shows as
            // "4次/天".
            int frequency = Float.valueOf(medicinalRemindBean.getUsableFrequency()).intValue();
            viewHolder.tvFrequency.setText(frequency+"次/天");
            viewHolder.tvFrequency.setVisibility(View.VISIBLE);
            viewHolder.llTime.setVisibility(View.GONE);
            viewHolder.ivIcon.setVisibility(View.INVISIBLE);
            viewHolder.rbIsRemind.setVisibility(View.INVISIBLE);
            viewHolder.tvName.setTextColor(selectedColor2);
            viewHolder.tvInfo.setTextColor(selectedColor3);
        } else {
            // Every view hidden in the other branch is shown again, because a recycled row may
            // have hidden it while holding a high-frequency record.
            viewHolder.llTime.setVisibility(View.VISIBLE);
            viewHolder.tvFrequency.setVisibility(View.GONE);
            viewHolder.ivIcon.setVisibility(View.VISIBLE);
            viewHolder.rbIsRemind.setVisibility(View.VISIBLE);
        }

        // Written on every bind so the shared click listener reads this row's current position;
        // rebinding a recycled row overwrites the old one.
        viewHolder.rbIsRemind.setTag(position);

        return convertView;
    }

    class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvTime1;
        TextView tvTime2;
        TextView tvTime3;
        TextView tvInfo;
        TextView tvFrequency;
        RadioButton rbIsRemind;
        LinearLayout llTime;
    }
}
