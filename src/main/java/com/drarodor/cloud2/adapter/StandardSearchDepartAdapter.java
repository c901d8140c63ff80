/*
 * Lists DeptChildBean search matches by department name in item_dept_name rows, binding the same
 * way as StandardDetailDepartAdapter. Nothing here filters by keyword; the rows are exactly what
 * inputDeptList holds when getView runs.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.DeptChildBean;

import java.util.List;

/**
 * 科室搜索：与关键字匹配的科室列表
 */
public class StandardSearchDepartAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The caller's list, not a copy; it must be non-null, and an empty list gives getCount 0 and
     * shows no rows. After refilling it for a new keyword the caller calls notifyDataSetChanged.
     */
    private List<DeptChildBean> inputDeptList;

    public StandardSearchDepartAdapter(Context context, List<DeptChildBean> inputDeptList) {
        this.inflater = LayoutInflater.from(context);
        this.inputDeptList = inputDeptList;
    }

    @Override
    public int getCount() {
        return inputDeptList.size();
    }

    @Override
    public Object getItem(int position) {
        return inputDeptList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dept_name, parent, false);
            holder = new ViewHolder();
            holder.tv_dept_name = (TextView) convertView.findViewById(R.id.tv_dept_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The name is reset on every bind so a recycled row shows the current match.
        holder.tv_dept_name.setText(inputDeptList.get(position).getDeptName());
        return convertView;
    }

    static class ViewHolder {
        TextView tv_dept_name;
    }
}
