/*
 * Lists the encounters within one timeline date, each row showing the encounter type, the
 * diagnosis and an organisation, department and doctor line. Tapping a row opens a details screen
 * chosen by the encounter type code and passes the encounter's fields as intent extras. Each bind
 * attaches a new listener holding that row's TimeLineQueryInfo, so recycled rows open the
 * encounter they currently show.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.TimeLineQueryInfo;
import com.drarodor.cloud2.activity.medicalwisdom.HospitalizationVisitsDetailsActivity;
import com.drarodor.cloud2.activity.medicalwisdom.MedicalDetailsActivity;

import java.util.ArrayList;

public class TimeLineDetailsAdapter extends BaseAdapter {
    private ArrayList<TimeLineQueryInfo> mMedicalDetailsQueryList;
    private LayoutInflater inflater;
    private Context mContext;

    public TimeLineDetailsAdapter(Context mContext, ArrayList<TimeLineQueryInfo> mMedicalDetailsQueryList) {

        inflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.mMedicalDetailsQueryList = mMedicalDetailsQueryList;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows, so TimeLineAdapter can pass whatever sub-list an
        // entry has.
        if (mMedicalDetailsQueryList != null && mMedicalDetailsQueryList.size() > 0) {
            return mMedicalDetailsQueryList.size();
        } else {
            return 0;
        }
    }

    @Override
    public TimeLineQueryInfo getItem(int position) {
        return mMedicalDetailsQueryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_detail_timeline, parent, false);
            holder = new ViewHolder();
            holder.title1 = convertView.findViewById(R.id.title1);
            holder.title2 = convertView.findViewById(R.id.title2);
            holder.tv_hospital = convertView.findViewById(R.id.tv_hospital);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TimeLineQueryInfo info = getItem(position);
        if (info != null) {
            holder.title1.setText(info.getEncountTypeName());
            holder.title2.setText(info.getDiagnosisName());
            String visitOrgName = info.getVisitOrgName();
            String doctorName = info.getDoctorName();
            String deptName = info.getDeptName();
            // Example: org "Org", dept "Dept" and doctor "Doc" give "Org - Dept - Doc"; the
            // department comes before the doctor, and String.format prints a null part as "null".
            String basicInfo = String.format("%s - %s - %s", visitOrgName, deptName, doctorName);
            holder.tv_hospital.setText(basicInfo);
            // The listener is replaced on every bind, so a reused row never keeps an earlier row's
            // encounter.
            convertView.setOnClickListener(new ClickListener(info));
        }
        return convertView;
    }

    private class ClickListener implements View.OnClickListener {
        /**
         * The entry this row showed when the listener was attached.
         */
        private TimeLineQueryInfo timeLineQueryInfo;

        public ClickListener(TimeLineQueryInfo info) {
            this.timeLineQueryInfo = info;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // Codes "1" to "3" open MedicalDetailsActivity and "4" opens
            // HospitalizationVisitsDetailsActivity; any other code returns without starting
            // anything.
            switch (timeLineQueryInfo.getEncountTypeCode()) {
                case "1":
                    intent.setClass(mContext, MedicalDetailsActivity.class);
                    break;
                case "2":
                    intent.setClass(mContext, MedicalDetailsActivity.class);
                    break;
                case "3":
                    intent.setClass(mContext, MedicalDetailsActivity.class);
                    break;
                case "4":
                    intent.setClass(mContext, HospitalizationVisitsDetailsActivity.class);
                    break;
                default:
                    return;
            }
            // Both target screens receive the same seven extras, keyed as written here.
            intent.putExtra("encountDate", timeLineQueryInfo.getEncountDate());
            intent.putExtra("visitOrgName", timeLineQueryInfo.getVisitOrgName());
            intent.putExtra("doctorName", timeLineQueryInfo.getDoctorName());
            intent.putExtra("diagnosisName", timeLineQueryInfo.getDiagnosisName());
            intent.putExtra("encountTypeName", timeLineQueryInfo.getEncountTypeName());
            intent.putExtra("deptName", timeLineQueryInfo.getDeptName());
            intent.putExtra("healthEvnId", timeLineQueryInfo.getHealthEvnId());
            mContext.startActivity(intent);
        }
    }

    private final class ViewHolder {
        /**
         * Filled once per inflated row and reused on later binds of that view.
         */
        private TextView title1, title2;
        private TextView tv_hospital;
    }
}
