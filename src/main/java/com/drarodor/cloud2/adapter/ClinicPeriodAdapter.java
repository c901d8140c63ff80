/*
 * Lists clinic time periods, with each row showing "start~end" and the period's disNo value. Taps
 * are reported to a caller-supplied callback along with that period's end time, start time, numId,
 * timeDesc and timePoint. Rows are inflated through mInflater, which comes from RCAdapter, and are
 * reused through a ViewHolder kept in the view's tag.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.ClinicPeriod;

import java.util.ArrayList;

public class ClinicPeriodAdapter extends RCAdapter {

    private final ArrayList<ClinicPeriod> list;
    private Context context;
    /**
     * Row clicks call this listener without a null check, so a non-null listener must be passed to
     * the constructor.
     */
    private OnListItemnClickListener listener;

    public interface OnListItemnClickListener {
        void listItemClick(String entTime, String startTime, String numberId, String timeDesc, String timePoint);
    }

    public ClinicPeriodAdapter(Context context,
                               ArrayList<ClinicPeriod> list,
                               OnListItemnClickListener listener) {

        super(context);
        this.list = list;
        this.listener = listener;

    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows expose no item object. Callers get period data only through the listItemClick
        // callback.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_arrange_by_time_item, parent, false);
            holder.clinicPeriod = (TextView) convertView.findViewById(R.id.clinicPeriod);
            holder.disno = (TextView) convertView.findViewById(R.id.disno);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final String start = list.get(position).getStartTime();
        final String end = list.get(position).getEndTime();
        final String numberid = list.get(position).getNumId();
        final String disNo = list.get(position).getDisNo();
        final String timeDesc = list.get(position).getTimeDesc();
        final String timePoint = list.get(position).getTimePoint();
        holder.clinicPeriod.setText(start + "~" + end);
        holder.disno.setText(disNo);

        // The listener is set again on each bind so that a recycled view reports the period it now
        // shows. The end time is passed first to match the interface's (entTime, startTime, ...)
        // order. For example, a period from 08:00 to 08:30 calls back with "08:30" and then
        // "08:00".
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                listener.listItemClick(end, start, numberid, timeDesc, timePoint);

            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView clinicPeriod;
        private TextView disno;
    }
}
