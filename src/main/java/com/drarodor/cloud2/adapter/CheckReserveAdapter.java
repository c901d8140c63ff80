/*
 * Lists CheckReserveBean entries. Each row shows the exam name and its time followed by a half-day
 * label, and tapping the row's layout hands its bean to the OnReserveItemClickListener given at
 * construction. Rows reuse views through a ViewHolder, and the click listener is set again on each
 * bind, so a recycled row reports the bean it now shows.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.CheckReserveBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CheckReserveAdapter extends BaseAdapter {
    private ArrayList<CheckReserveBean> list;
    private Context context;
    private OnReserveItemClickListener listener;
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

    public CheckReserveAdapter(Context context, ArrayList<CheckReserveBean> list, OnReserveItemClickListener listener) {
        this.list = list;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView read the list directly, so they rely on
        // a non-null list.
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parentView) {
        ViewHolder holder;
        LayoutInflater inflater = LayoutInflater
                .from(parentView.getContext());
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_check_reserve,
                    parentView, false);
            holder.checkName = (TextView) convertView
                    .findViewById(R.id.check_name_text);
            holder.checkTime = (TextView) convertView
                    .findViewById(R.id.check_time_text);
            holder.checkLayout = convertView.findViewById(R.id.check_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CheckReserveBean info = list.get(pos);
        // For a null bean the recycled row keeps its previous text and click listener.
        if (info != null) {
            holder.checkName.setText(info.getExamName());
            String ampm = "";
            // Ampm "1" and "2" map to two fixed labels. Any other value leaves the label empty, so
            // examTime "X" with ampm "3" displays "X " with a trailing space.
            if ("1".equals(info.getAmpm())) {
                ampm = "上午";
            } else if ("2".equals(info.getAmpm())) {
                ampm = "下午";
            }
            String time = info.getExamTime() + " " + ampm;
            holder.checkTime.setText(time);
            holder.checkLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener is called without a null check, so one must be supplied to the
                    // constructor before any row is tapped.
                    listener.onItemClick(info);
                }
            });
        }
        return convertView;
    }

    private static class ViewHolder {
        private TextView checkName;
        private TextView checkTime;
        private View checkLayout;
    }

    /**
     * Receives the bean bound to the tapped row, as captured at bind time.
     */
    public interface OnReserveItemClickListener {
        void onItemClick(CheckReserveBean checkReserveBean);
    }
}
