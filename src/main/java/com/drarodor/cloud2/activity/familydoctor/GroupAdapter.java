/*
 * Fills one list row per GroupBean with the team image, name and profile text, reading straight
 * from the list passed to the constructor. getView inflates item_group only when no recycled row
 * is offered; otherwise it reuses the ViewHolder kept in the row's tag, so the three view lookups
 * run once per row view. Since the list is held by reference, the caller's edits appear the next
 * time rows are bound.
 */
package com.drarodor.cloud2.activity.familydoctor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.familydoctor.bean.GroupBean;
import com.drarodor.cloud2.common.SetImageGrobal;
import com.drarodor.cloud2.data.RamDataGrobal;

import java.util.ArrayList;

/**
 * 家庭医生签约团队列表：团队图片、名称和简介
 */
public class GroupAdapter extends BaseAdapter {

    private ArrayList<GroupBean> groupBeans;
    private Context context;

    public GroupAdapter(Context context, ArrayList<GroupBean> groupBeans) {
        this.context = context;
        this.groupBeans = groupBeans;
    }

    @Override
    public int getCount() {
        // A null list makes this throw NullPointerException, so callers must pass at least an
        // empty list.
        return groupBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return groupBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is returned as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group, parent, false);
            viewHolder.iv_team_img = (ImageView) convertView.findViewById(R.id.iv_team_img);
            viewHolder.tv_team_name = (TextView) convertView.findViewById(R.id.tv_team_name);
            viewHolder.tv_team_profile = (TextView) convertView.findViewById(R.id.tv_team_profile);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GroupBean groupBean = groupBeans.get(position);
        // The team's getTeamItem value, RamDataGrobal's download directory and
        // R.drawable.index_default are passed to SetImageGrobal.setImage on every bind, so a
        // recycled row gets a fresh call for its current team.
        SetImageGrobal.setImage(viewHolder.iv_team_img, groupBean.getTeamItem(), RamDataGrobal.getDownloadDir(), R.drawable.index_default);
        // Name and profile are set on every bind, so a reused row never keeps the text of the team
        // it showed before.
        viewHolder.tv_team_name.setText(groupBean.getTeamName());
        viewHolder.tv_team_profile.setText(groupBean.getTeamProfile());
        return convertView;
    }

    class ViewHolder {
        public ImageView iv_team_img;
        public TextView tv_team_name;
        public TextView tv_team_profile;
    }
}
