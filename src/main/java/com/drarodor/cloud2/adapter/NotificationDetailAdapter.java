/*
 * Turns a list of reminder notifications into rows showing each one's time and content. The list
 * given at construction is read directly for the count, the lookup and the binding, so edits to it
 * appear after the screen notifies the adapter. Rows are inflated from item_notification_detail
 * only when none is offered for reuse, and their two text views are kept in a holder in the tag.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.NotificationDetailBean;

import java.util.List;

/**
 * 用药提醒通知列表：提醒时间和提醒内容
 */
public class NotificationDetailAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<NotificationDetailBean> list;

    public NotificationDetailAdapter(Context context, List<NotificationDetailBean> list) {
        this.inflater = LayoutInflater.from(context);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_notification_detail, parent, false);
            holder = new ViewHolder();
            holder.tv_notification_time = (TextView) convertView.findViewById(R.id.tv_notification_time);
            holder.tv_notification_context = (TextView) convertView.findViewById(R.id.tv_notification_context);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both texts are reset on every bind, so a recycled row shows only the current
        // notification's time and content.
        holder.tv_notification_time.setText(list.get(position).getTime());
        holder.tv_notification_context.setText(list.get(position).getContext());
        return convertView;
    }

    static class ViewHolder {
        TextView tv_notification_time;
        TextView tv_notification_context;
    }
}
