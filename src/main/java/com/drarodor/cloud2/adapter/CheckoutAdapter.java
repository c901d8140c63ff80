/*
 * Shows one row per CheckoutQueue with its building, waiting count, the number now being called
 * and the user's own queue number. Taps on a row's take-number text are reported to an optional
 * OnCheckOutClickListener. The queue list given to the constructor is read directly by every
 * method, so it must not be null. The listener is looked up at tap time, so setListener works
 * before or after rows are shown.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.CheckoutQueue;

import java.util.List;

public class CheckoutAdapter extends BaseAdapter {

    private Context mContext;
    private List<CheckoutQueue> checkoutQueueList;
    private OnCheckOutClickListener listener;
    public CheckoutAdapter (Context context, List<CheckoutQueue> checkoutQueues) {
        mContext = context;
        checkoutQueueList = checkoutQueues;
    }

    /**
     * May be called at any time, and null turns tap reporting off.
     */
    public void setListener(OnCheckOutClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if the constructor was given a null list.
        return checkoutQueueList.size();
    }

    @Override
    public Object getItem(int position) {
        return checkoutQueueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.check_out_item, parent, false);
            // This holder exists only to be stored in the tag. The holder used below is always
            // read back from the tag, for new and recycled rows alike.
            final ViewHolder holder = new ViewHolder();

            holder.buildingNameText = (TextView) convertView.findViewById(R.id.building_name_text);
            holder.takeNumberText = (TextView) convertView.findViewById(R.id.take_a_mumber_text);
            holder.callNumText = (TextView) convertView.findViewById(R.id.call_num_text);
            holder.callNumValueText = (TextView) convertView.findViewById(R.id.call_num_value_text);
            holder.waitPeopleText = (TextView) convertView.findViewById(R.id.wait_people_num_text);
            holder.waitPeopleValueText = (TextView) convertView.findViewById(R.id.wait_people_value_text);
            holder.notice_text = (TextView) convertView.findViewById(R.id.notice_text);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Bound on every call so recycled rows report their current position
        holder.takeNumberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps with no listener set are ignored. The queue is fetched from the list when
                // the tap happens, so it reflects the list's content at that moment.
                if(listener != null) {
                    listener.onCheckOutClick(position,checkoutQueueList.get(position));
                }
            }
        });
        CheckoutQueue checkoutQueue = checkoutQueueList.get(position);
        holder.waitPeopleValueText.setText(checkoutQueue.getWaitingNum());



        String currentNum = checkoutQueue.getCurNum();
        // A null or empty current number hides both its label and its value. Both branches set
        // visibility because a recycled row may arrive hidden or shown.
        if (TextUtils.isEmpty(currentNum)){
            holder.callNumValueText.setVisibility(View.GONE);
            holder.callNumText.setVisibility(View.GONE);
        }else{
            holder.callNumValueText.setVisibility(View.VISIBLE);
            holder.callNumText.setVisibility(View.VISIBLE);
            holder.callNumValueText.setText(checkoutQueue.getCurNum());
        }
        holder.buildingNameText.setText(checkoutQueue.getBuilding());

        String queNum = checkoutQueue.getQueueNum();

        // The notice is shown only when the user holds a queue number, which is placed inside a
        // fixed sentence.
        if (TextUtils.isEmpty(queNum)){
            holder.notice_text.setVisibility(View.GONE);
        }else{
            holder.notice_text.setVisibility(View.VISIBLE);
            holder.notice_text.setText("您的排队号为："+queNum+"，过号请重新取号。");
        }


        return convertView;
    }

    /**
     * Caches every row TextView found at inflation, so rebinding a recycled row skips
     * findViewById.
     */
    class ViewHolder{
        TextView buildingNameText;
        TextView takeNumberText;
        TextView callNumText;
        TextView callNumValueText;
        TextView waitPeopleText;
        TextView waitPeopleValueText;
        TextView notice_text;

    }

    /**
     * Gets the row position together with the queue read from the list at tap time.
     */
    public interface OnCheckOutClickListener{
        void onCheckOutClick(int position,CheckoutQueue checkoutQueue);
    }
}
