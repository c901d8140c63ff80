/*
 * Turns a list of area doctor records into list rows, each showing a photo, the name, the title, a
 * hospital and department line and a specialty line. The list passed to the constructor is held by
 * reference and read on every count, lookup and bind. Changes the screen makes to it appear once
 * the adapter is notified. getView recycles rows through a holder kept in the view tag, then
 * rebinds every field from the record at the given position.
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
import com.drarodor.cloud2.activity.bean.AreaDoctorBean;
import com.drarodor.cloud2.common.SetImageGrobal;
import com.drarodor.cloud2.data.RamDataGrobal;

import java.util.List;

/**
 * 相关医生(区域专家)列表：头像、姓名、职称、医院科室、擅长
 */
public class ExpectIntroductionAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<AreaDoctorBean> expectList;

    public ExpectIntroductionAdapter(Context context, List<AreaDoctorBean> expectList) {
        this.inflater = LayoutInflater.from(context);
        this.expectList = expectList;
    }

    @Override
    public int getCount() {
        return expectList.size();
    }

    @Override
    public Object getItem(int position) {
        return expectList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_expect_introduction, parent, false);
            holder = new ViewHolder();
            holder.iv_doctor_img = (ImageView) convertView.findViewById(R.id.iv_doctor_img);
            holder.tv_doctor_name = (TextView) convertView.findViewById(R.id.tv_doctor_name);
            holder.tv_doctor_title = (TextView) convertView.findViewById(R.id.tv_doctor_title);
            holder.tv_hos_dept = (TextView) convertView.findViewById(R.id.tv_hos_dept);
            holder.tv_doctor_goodat = (TextView) convertView.findViewById(R.id.tv_doctor_goodat);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AreaDoctorBean doctor = expectList.get(position);
        // The photo is set on every bind, not only for new rows, because a recycled row's image
        // view still holds the previous doctor's picture. The call passes the record's photo
        // value, the download directory from RamDataGrobal and R.drawable.iv_doctor_img as the
        // default resource.
        SetImageGrobal.setImage(holder.iv_doctor_img, doctor.getDocPhoto(),
                RamDataGrobal.getDownloadDir(), R.drawable.iv_doctor_img);
        holder.tv_doctor_name.setText(doctor.getDocName());
        holder.tv_doctor_title.setText(doctor.getDocTitle());
        // Hospital and department share one line separated by two spaces, so hospital A and
        // department B give "A  B". Through string concatenation a null name prints as the text
        // "null".
        holder.tv_hos_dept.setText(doctor.getHosName() + "  " + doctor.getDeptName());
        // The specialty gets a fixed Chinese label in front; a null value here likewise shows as
        // "null" after the label.
        holder.tv_doctor_goodat.setText("擅长：" + doctor.getGoodat());
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_doctor_img;
        TextView tv_doctor_name;
        TextView tv_doctor_title;
        TextView tv_hos_dept;
        TextView tv_doctor_goodat;
    }
}
