/*
 * Lists medical and health service institutions with name, phone, address, opening hours and
 * distance. Each empty field is replaced by "未知", and the distance gets "千米" appended. Rows are
 * inflated through the context's layout inflater service and reuse a cached holder.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.MedicalAndHealthServiceInstitutionsInfo;
import com.drarodor.cloud2.common.StringUtil;

import java.util.List;

public class ImmunizationAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Must be non-null before the list asks for its size, because getCount calls size() without a
     * check.
     */
    private List<MedicalAndHealthServiceInstitutionsInfo> list;


    public ImmunizationAdapter(Context context, List<MedicalAndHealthServiceInstitutionsInfo> list) {
        this.mContext = context;
        this.list = list;

    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Guards null here, unlike getCount, which would already have thrown on a null list.
        if (list != null) {
            return list.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The inflater is fetched from the context only when a new row has to be built.
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_immunization_details,
                    parent, false);
            holder = new ViewHolder();
            holder.tv_hos_service_name = (TextView) convertView
                    .findViewById(R.id.tv_hos_service_name);
            holder.tv_hos_service_tel = (TextView) convertView
                    .findViewById(R.id.tv_hos_service_tel);
            holder.tv_hos_service_address = (TextView) convertView
                    .findViewById(R.id.tv_hos_service_address);
            holder.tv_hos_service_opentime = (TextView) convertView
                    .findViewById(R.id.tv_hos_service_opentime);
            holder.tv_hos_service_distance = (TextView) convertView
                    .findViewById(R.id.tv_hos_service_distance);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        if (list.size() > 0) {
            // getItem returns Object, hence the cast to the bean type.
            MedicalAndHealthServiceInstitutionsInfo mahsi = (MedicalAndHealthServiceInstitutionsInfo) getItem(position);
            String name = mahsi.getHosName();
            // Each field is set in both branches, so a recycled row never keeps an earlier
            // institution's text.
            if (StringUtil.isNotEmpty(name)) {
                holder.tv_hos_service_name.setText(name);
            } else {
                holder.tv_hos_service_name.setText("未知");
            }
            String tel = mahsi.getTel();

            if (StringUtil.isNotEmpty(tel)) {
                holder.tv_hos_service_tel.setText(tel);
            } else {
                holder.tv_hos_service_tel.setText("未知");
            }
            String address = mahsi.getAddress();

            if (StringUtil.isNotEmpty(address)) {
                holder.tv_hos_service_address.setText(address);
            } else {
                holder.tv_hos_service_address.setText("未知");
            }
            String workTime = mahsi.getWorkTime();

            if (StringUtil.isNotEmpty(workTime)) {
                holder.tv_hos_service_opentime.setText(workTime);
            } else {
                holder.tv_hos_service_opentime.setText("未知");
            }

            String distance = mahsi.getDistance();
            // The distance string is appended to unchanged, with no numeric formatting: "3.2"
            // becomes "3.2千米".
            if (StringUtil.isNotEmpty(distance)) {
                holder.tv_hos_service_distance.setText(distance + "千米");
            } else {
                holder.tv_hos_service_distance.setText("未知");
            }
        }

        return convertView;
    }

    static class ViewHolder {
        TextView tv_hos_service_name, tv_hos_service_tel, tv_hos_service_address,
                tv_hos_service_opentime, tv_hos_service_distance;
    }
}
