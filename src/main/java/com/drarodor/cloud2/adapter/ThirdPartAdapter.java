/*
 * Lists ThirdPartBean platforms in item_third_part rows with an icon, alias name and remarks.
 * getView inflates and caches the ImageView and two TextViews in a ViewHolder only for a new row,
 * then on every call binds all three views from the bean at that position.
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
import com.drarodor.cloud2.activity.bean.ThirdPartBean;
import com.drarodor.cloud2.common.SetImageGrobal;
import com.drarodor.cloud2.data.RamDataGrobal;

import java.util.List;

/**
 * 三方平台列表：图标、名称和备注
 */
public class ThirdPartAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Held by reference and must be non-null; getItem returns these same bean objects, so a click
     * handler can read the tapped platform from it.
     */
    private List<ThirdPartBean> thirdPartList;

    public ThirdPartAdapter(Context context, List<ThirdPartBean> thirdPartList) {
        this.inflater = LayoutInflater.from(context);
        this.thirdPartList = thirdPartList;
    }

    @Override
    public int getCount() {
        return thirdPartList.size();
    }

    @Override
    public Object getItem(int position) {
        return thirdPartList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_third_part, parent, false);
            holder = new ViewHolder();
            holder.iv_tp_photo = (ImageView) convertView.findViewById(R.id.iv_tp_photo);
            holder.tv_tp_name = (TextView) convertView.findViewById(R.id.tv_tp_name);
            holder.tv_tp_remarks = (TextView) convertView.findViewById(R.id.tv_tp_remarks);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ThirdPartBean bean = thirdPartList.get(position);
        // The icon is requested through SetImageGrobal.setImage with the bean's photo value and
        // RamDataGrobal's download directory on every bind, not only at inflation, so a recycled
        // row is pointed at the current platform's image.
        SetImageGrobal.setImage(holder.iv_tp_photo, bean.getTpPhoto(), RamDataGrobal.getDownloadDir(), 0);
        holder.tv_tp_name.setText(bean.getAliasName());
        holder.tv_tp_remarks.setText(bean.getRemarks());
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_tp_photo;
        TextView tv_tp_name;
        TextView tv_tp_remarks;
    }
}
