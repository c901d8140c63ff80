/*
 * Shows a help list with one title row per entry, reading the list given to the constructor by
 * reference. Rows are inflated from item_help only when the list view offers no recycled row.
 * Otherwise the holder in the row's tag supplies the title view. Either way, the title is rebound
 * from the entry at the given position.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.InformationBean;

import java.util.List;

/**
 * 帮助列表：每行一个问题标题
 */
public class HelpAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<InformationBean> helpList;

    public HelpAdapter(Context context, List<InformationBean> helpList) {
        this.inflater = LayoutInflater.from(context);
        this.helpList = helpList;
    }

    @Override
    public int getCount() {
        return helpList.size();
    }

    @Override
    public Object getItem(int position) {
        return helpList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry gets a different id if entries before it are
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_help, parent, false);
            holder = new ViewHolder();
            holder.tv_help_title = (TextView) convertView.findViewById(R.id.tv_help_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The title is set on every bind, so a recycled row never keeps the text of the entry it
        // showed before.
        holder.tv_help_title.setText(helpList.get(position).getTitle());
        return convertView;
    }

    static class ViewHolder {
        TextView tv_help_title;
    }
}
