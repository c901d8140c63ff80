/*
 * Feeds a list widget from the caller's DivisionBean list, binding each row's name and choosing
 * its background from the bean's selected flag. Because the adapter keeps that list itself,
 * changing a bean's flag or the list's contents changes what the next getView call draws. Rows are
 * recycled through a ViewHolder stored in the row's tag.
 */
package com.drarodor.cloud2.activity.familydoctor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.familydoctor.bean.DivisionBean;

import java.util.ArrayList;

/**
 * 签约团队选择：左侧院区列表，bean的selected标记选中行
 */
public class DivisionAdapter extends BaseAdapter {

    private ArrayList<DivisionBean> divisionBeans;
    private Context context;

    public DivisionAdapter(Context context, ArrayList<DivisionBean> divisionBeans) {
        this.context = context;
        this.divisionBeans = divisionBeans;
    }

    @Override
    public int getCount() {
        // The list must not be null, since calling size() on null throws NullPointerException.
        return divisionBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return divisionBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_left_choose, parent, false);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DivisionBean divisionBean = divisionBeans.get(position);
        viewHolder.tv_name.setText(divisionBean.getDivisionName());
        // Both branches set a background because a recycled row keeps the last one it was given;
        // without the else branch, an unselected row could show a previous row's selected look.
        if (divisionBean.isSelected()) {
            convertView.setBackgroundResource(R.drawable.listview_selector_false);
        } else {
            convertView.setBackgroundResource(R.drawable.listview_selector2);
        }
        return convertView;
    }

    class ViewHolder {
        public TextView tv_name;
    }
}
