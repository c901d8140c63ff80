/*
 * Lists partner organizations, one row per VerifyOrganizationBean in the list passed to the
 * constructor. getView inflates a row only when no recycled view is supplied and caches its three
 * text views in a ViewHolder tag. It then fills name, address and phone, each prefixed with a
 * fixed label string.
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
import com.drarodor.cloud2.activity.bean.VerifyOrganizationBean;

import java.util.List;

/**
 * 入驻机构列表
 */
public class VerifyOrganizationListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<VerifyOrganizationBean> list;
    private Context mContext;

    public VerifyOrganizationListAdapter(Context context, List<VerifyOrganizationBean> list) {
        this.layoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list is treated the same as an empty one, giving zero rows.
        if (list != null && list.size() > 0) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public VerifyOrganizationBean getItem(int position) {
        // Returns null for a null or empty list; otherwise the position must be a valid index.
        if (list != null && list.size() > 0) {
            return list.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView tv_organization_name;//机构名称
        TextView tv_organization_address;//机构地址
        TextView tv_organization_phone;//医院电话
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so the layout parameters of the row layout's root are not
            // applied.
            convertView = layoutInflater.inflate(R.layout.item_verify_organization, null);
            holder = new ViewHolder();
            holder.tv_organization_name = (TextView) convertView.findViewById(R.id.tv_organization_name);
            holder.tv_organization_address = (TextView) convertView.findViewById(R.id.tv_organization_address);
            holder.tv_organization_phone = (TextView) convertView.findViewById(R.id.tv_organization_phone);
            convertView.setTag(holder);
        }
        // Read back from the tag on both paths, so new and recycled rows are filled the same way.
        holder = (ViewHolder) convertView.getTag();
        //列表显示内容
        VerifyOrganizationBean organizationBean = getItem(position);
        // The label is always shown, and the name or address is appended only when non-empty; e.g.
        // an empty address leaves just the address label.
        holder.tv_organization_name.setText(TextUtils.isEmpty(organizationBean.getHosName()) ? mContext.getString(R.string.info_organization_name) : mContext.getString(R.string.info_organization_name) + organizationBean.getHosName());
        holder.tv_organization_address.setText(TextUtils.isEmpty(organizationBean.getAddress()) ? mContext.getString(R.string.info_address) : mContext.getString(R.string.info_address) + organizationBean.getAddress());

        // Four phone cases: neither number gives the bare label, a single number gives the label
        // plus that number, and both give label, tel, a comma and the other number, e.g. tel "123"
        // and other "456" become label + "123,456".
        if (TextUtils.isEmpty(organizationBean.getTel()) && TextUtils.isEmpty(organizationBean.getOtherTel())) {
            holder.tv_organization_phone.setText(mContext.getString(R.string.info_phone));
        } else if (TextUtils.isEmpty(organizationBean.getTel())) {
            holder.tv_organization_phone.setText(mContext.getString(R.string.info_phone) + organizationBean.getOtherTel());
        } else if (TextUtils.isEmpty(organizationBean.getOtherTel())) {
            holder.tv_organization_phone.setText(mContext.getString(R.string.info_phone) + organizationBean.getTel());
        } else {
            holder.tv_organization_phone.setText(mContext.getString(R.string.info_phone) + organizationBean.getTel() + "," + organizationBean.getOtherTel());
        }

        return convertView;
    }
}
