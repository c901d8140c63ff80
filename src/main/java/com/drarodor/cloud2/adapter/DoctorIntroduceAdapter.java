/*
 * Shows doctor entries as rows with a photo, name, department, hospital level and title. Views are
 * looked up once per inflated row and kept in a holder stored as the row's tag. Every call rebinds
 * all fields from getItem(position), so a reused row always shows the data for its current
 * position.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.DoctorBean;

import java.util.List;

public class DoctorIntroduceAdapter extends RCAdapter {
    private Context context;
    private List<DoctorBean> doc_list;

    public DoctorIntroduceAdapter(Context context, List<DoctorBean> doc_list) {
        super(context);
        // Only the list is kept; the entries are read through getItem on each bind.
        this.doc_list = doc_list;
    }

    @Override
    public DoctorBean getItem(int position) {
        return doc_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return doc_list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The holder saves findViewById lookups on recycled rows, since its fields point into the
        // same row view.
        ViewHodler hodler;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.doctor_detail, null);

            ImageView headimg_view = (ImageView) convertView
                    .findViewById(R.id.doctor_img);

            TextView doc_name = (TextView) convertView
                    .findViewById(R.id.doctor_name);

            TextView doc_job = (TextView) convertView
                    .findViewById(R.id.doctor_grade);
            TextView doc_content = (TextView) convertView
                    .findViewById(R.id.doctor_special_content);
            hodler = new ViewHodler();
            hodler.imageView = headimg_view;
            hodler.doc_name = doc_name;
            hodler.doc_job = doc_job;
            hodler.doc_position = (TextView) convertView.findViewById(R.id.doctor_position);
            hodler.doc_content = doc_content;
            // docInfo holds the entry for the position the row was first built for. The rebinding
            // below does not update it when the row is reused.
            hodler.docInfo = getItem(position);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        // getDocPhoto must hold the decimal form of a drawable resource id. Integer.parseInt
        // throws NumberFormatException for null or non-numeric text.
        hodler.imageView.setImageResource(Integer.parseInt(getItem(position)
                .getDocPhoto()));

        hodler.doc_name.setText(getItem(position).getDocName());
        // Going by the code, doc_job shows the department name, doc_position the hospital level,
        // and doc_content the doctor's title.
        hodler.doc_job.setText(getItem(position).getDeptName());
        hodler.doc_position.setText(getItem(position).getHosLevel());
        hodler.doc_content.setText(getItem(position).getDocTitle());

        return convertView;

    }

}
