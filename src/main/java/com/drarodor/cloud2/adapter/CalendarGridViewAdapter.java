/*
 * Calendar grid whose cells each show a CalendarBean's time label and hold its date string.
 * Read-only cells are drawn grey and ignore taps. Tapping an enabled cell toggles its date in the
 * static listStr: added dates get white text on blue, and removed ones go back to dark text on
 * white. Because listStr is static and public, the selection is shared by all instances of this
 * adapter and other code can read or reset it. The click handler reads its state from TextViews in
 * the cell (tv_readonly and tv_schemedate), not from the bean.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.CalendarBean;
import com.drarodor.cloud2.common.CollectionUtil;
import com.drarodor.cloud2.common.StringUtil;

import java.util.List;

public class CalendarGridViewAdapter extends BaseAdapter {

    private Context context;
    /**
     * Selected dates across all instances; through the click handler a date is added at most once,
     * since a tap removes it if already present.
     */
    public static List<String> listStr = CollectionUtil.newArrayList();
    private List<CalendarBean> list;

    public CalendarGridViewAdapter(List<CalendarBean>list,Context context){
        this.context=context;
        this.list=list;
    }
    @Override
    public int getCount() {
        if(list!=null){
            return list.size();
        }
        return 0;
    }

    @Override
    public CalendarBean getItem(int i) {
        if(list!=null){
            return list.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Item id is the position itself.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parentView) {

        LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
        final GrideViewHolder holder;
        if (convertView == null) {
            holder = new GrideViewHolder();
            convertView = inflater.inflate(R.layout.common_calendar_gridview_item, parentView, false);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_calendar);
            holder.tv_readonly = (TextView) convertView.findViewById(R.id.tv_readonly);
            holder.ll_schemetime = (LinearLayout) convertView.findViewById(R.id.ll_schemetime);
            holder.tv_schemedate = (TextView) convertView.findViewById(R.id.tv_schemedate);
            convertView.setTag(holder);

        } else {
            holder = (GrideViewHolder)convertView.getTag();
        }
        // With a null or empty list the cell stays unbound.
        if(list!=null&&list.size()>0){
            CalendarBean b = list.get(position);
            holder.tv_time.setText(b.getTimeStr());
            holder.tv_schemedate.setText(b.getDateStr());
            boolean readonly = b.isReadOnly();
            // A read-only cell gets flag "0" and grey on white, whatever listStr contains.
            if(readonly){//不可选
              holder.tv_readonly.setText("0");
                holder.tv_time.setTextColor(Color.parseColor("#8F8F8F"));
                holder.ll_schemetime.setBackgroundColor(Color.parseColor("#ffffffff"));
            }else{

                // Enabled cells are repainted from listStr on every bind, so selection survives
                // scrolling and recycling. For example, a cell whose date is in listStr is drawn
                // blue with white text.
                if(listStr.contains(b.getDateStr())){
                    holder.tv_time.setTextColor(Color.parseColor("#ffffffff"));
                    holder.ll_schemetime.setBackgroundColor(Color.parseColor("#009ccf"));
                }else{
                    holder.tv_time.setTextColor(Color.parseColor("#2a2a2a"));
                    holder.ll_schemetime.setBackgroundColor(Color.parseColor("#ffffffff"));
                }

              holder.tv_readonly.setText("1");
            }
        }
        // Reads the flag and date from the holder's TextViews at tap time, so it acts on what the
        // cell shows now, not on the position it was bound with.
        holder.ll_schemetime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String readonly = holder.tv_readonly.getText().toString();
                String schemeDate = holder.tv_schemedate.getText().toString();
                // Only flag "1" (enabled) toggles; "0" or empty does nothing.
                if (StringUtil.isNotEmpty(readonly)&&readonly.equals("1")) {

                    if(listStr.contains(schemeDate)){//列表已经包含此时间-》改为单击取消
                        holder.tv_time.setTextColor(Color.parseColor("#2a2a2a"));
                        holder.ll_schemetime.setBackgroundColor(Color.parseColor("#ffffffff"));
                        listStr.remove(schemeDate);
                    }else{
                        holder.tv_time.setTextColor(Color.parseColor("#ffffffff"));
                        holder.ll_schemetime.setBackgroundColor(Color.parseColor("#009ccf"));
                        listStr.add(schemeDate);
                    }

                }

            }
        });
        return convertView;
    }
    /**
     * Besides the visible time label, the holder keeps the read-only flag and the date as TextView
     * text for the click handler to read.
     */
    class GrideViewHolder{
        TextView tv_time;
        TextView tv_readonly;
        LinearLayout ll_schemetime;
        TextView tv_schemedate;
    }
}
