/*
 * Fills a grid of home-page function tiles from a list of HomePageBean entries, one tile per entry
 * with a title and an icon. The constructor's list is read by reference for the count, the lookup
 * and the binding. getView inflates item_jyzd_home_page only for new cells and keeps the icon and
 * title views in a holder in the tag. On each bind it sets the title and, when the entry has an
 * icon URL, loads the icon.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.HomePageBean;
import com.drarodor.cloud2.common.SetImageGrobal;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.RamDataGrobal;

import java.util.List;

/**
 * 就医指导区域首页功能宫格：图标和功能名称，点击由界面处理
 */
public class JyzdHomePageAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<HomePageBean> list;

    public JyzdHomePageAdapter(Context context, List<HomePageBean> list) {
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
        // Position is used as the id; the grid's click handling in the screen receives the same
        // position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_jyzd_home_page, parent, false);
            holder = new ViewHolder();
            holder.iv_function_icon = (ImageView) convertView.findViewById(R.id.iv_function_icon);
            holder.tv_function_title = (TextView) convertView.findViewById(R.id.tv_function_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HomePageBean bean = list.get(position);
        holder.tv_function_title.setText(bean.getFunctionTitle());
        // The icon load is skipped when the entry's URL is null or empty. Unlike
        // ExpectIntroductionAdapter, 0 is passed as the last argument instead of a drawable
        // resource.
        if (StringUtil.isNotEmpty(bean.getIconUrl())) {
            SetImageGrobal.setImage(holder.iv_function_icon, bean.getIconUrl(), RamDataGrobal.getDownloadDir(), 0);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_function_icon;
        TextView tv_function_title;
    }
}
