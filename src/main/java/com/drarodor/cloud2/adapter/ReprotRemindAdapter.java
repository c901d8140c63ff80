/*
 * Lists pushed report notices and opens the matching report screen when a row's detail area is
 * tapped. Rows are inflated once and their views are cached in a ViewHolder kept as the tag. Each
 * bind copies the notice's hospital, department, doctor, report time, title, message and push time
 * into those views. The report type decides which of three report activities a tap starts, and the
 * notice's ids travel as Intent extras. The message list and Context are held from the constructor
 * and read on every call.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.activity.medicalwisdom.CheckReportActivity;
import com.drarodor.cloud2.activity.medicalwisdom.InspectReportActivity;
import com.drarodor.cloud2.activity.medicalwisdom.WeishengwuReportActivity;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.StringUtil;

import java.util.ArrayList;
import java.util.Date;

public class ReprotRemindAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private ArrayList<GeiTuiMessage> geiTuiMessages;
	protected Context mContext;
	public ReprotRemindAdapter(Context mContext,ArrayList<GeiTuiMessage> geiTuiMessages) {
		this.geiTuiMessages = geiTuiMessages;
		this.mInflater = LayoutInflater.from(mContext);
		this.mContext=mContext;

	}

	@Override
	public int getCount() {
		return geiTuiMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return geiTuiMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row uses id 0.
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.report_notice_layout, parent, false);
			holder = new ViewHolder();
			holder.report_time_text = (TextView) convertView
					.findViewById(R.id.report_time_text);
			holder.report_message_text = (TextView) convertView
					.findViewById(R.id.report_message_text);
			holder.hospital_text = (TextView) convertView
					.findViewById(R.id.hospital_text);
			holder.dept_text = (TextView) convertView
					.findViewById(R.id.dept_text);
			holder.doctor_text = (TextView) convertView
					.findViewById(R.id.doctor_text);
			holder.register_detail = (RelativeLayout) convertView
					.findViewById(R.id.register_detail);
			holder.tuisong_time = (TextView) convertView
					.findViewById(R.id.tuisong_time);
			holder.report_name = (TextView) convertView.findViewById(R.id.report_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	
		// Rows are filled only while the list has entries; otherwise the view keeps its last bound
		// content.
		if (geiTuiMessages != null && !geiTuiMessages.isEmpty()) {
			 // Final so the click listener can capture the values of this position at bind time.
			 final String hosId = geiTuiMessages.get(pos).getHosId();
			 final String repId = geiTuiMessages.get(pos).getRepId();
			 final String hospitalName = geiTuiMessages.get(pos).getHosName();
             final String docName = geiTuiMessages.get(pos).getDocName();
             final String deptName  = geiTuiMessages.get(pos).getDeptName();
             final String repTime  = geiTuiMessages.get(pos).getRepDateTime();
             final String actNumber  = geiTuiMessages.get(pos).getActNumber();
             final String reportType = geiTuiMessages.get(pos).getRepType();
             final String itemNo  = geiTuiMessages.get(pos).getItemNo();
             final String repName  = geiTuiMessages.get(pos).getRepTitle();
             final String ts_time  = geiTuiMessages.get(pos).getTsTime();
             final String message  = geiTuiMessages.get(pos).getInfo();
            try {
				// The push time is parsed as epoch milliseconds.
				long  times=Long.parseLong(ts_time);
				holder.tuisong_time.setText(DateAction.getDateTimeWithOutSecond(new Date(times)));
			}catch(Exception e){
				holder.tuisong_time.setText("未知时间");
			}
			holder.hospital_text.setText(hospitalName);
			// An empty department or doctor hides that view. The visible branch must restore it,
			// because a recycled row may have been hidden for another notice.
			if (TextUtils.isEmpty(deptName)){
				holder.dept_text.setVisibility(View.GONE);
			}else {
				holder.dept_text.setVisibility(View.VISIBLE);
				holder.dept_text.setText(deptName);
			}
			if (TextUtils.isEmpty(docName)){
				holder.doctor_text.setVisibility(View.GONE);
			}else {
				holder.doctor_text.setVisibility(View.VISIBLE);
				holder.doctor_text.setText(docName);
			}
			holder.report_time_text.setText(repTime);
			holder.report_message_text.setText(message);
			holder.report_name.setText(repName);
			// The detail area appears only when the notice has a report id.
			if (StringUtil.isNotEmpty(repId)) {
				holder.register_detail.setVisibility(View.VISIBLE);
			} else {
				holder.register_detail.setVisibility(View.GONE);
			}
			// Each bind sets a fresh listener, so a tap uses the captured values of the notice
			// this row now shows.
			holder.register_detail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (StringUtil.isNotEmpty(repId)) {
						Intent i=null;
						// Type "1" opens InspectReportActivity and "2" opens CheckReportActivity.
						// Type "3" opens WeishengwuReportActivity, which also gets repTime. Any
						// other type leaves i null, and the tap does nothing.
						if("1".equals(reportType)){
							i = new Intent(mContext,
									InspectReportActivity.class);

						}else if("2".equals(reportType)){
							i = new Intent(mContext,
									CheckReportActivity.class);

						}else if("3".equals(reportType)){
							i = new Intent(mContext,
									WeishengwuReportActivity.class);
							i.putExtra("repTime",repTime);
						}
	// The shared extras are added only once a target screen was chosen.
	if (i!=null){
		i.putExtra("hosId",hosId);
		i.putExtra("repId",repId);
		i.putExtra("actNumber",actNumber);
		i.putExtra("itemNo",itemNo);
		i.putExtra("repName",repName);
		mContext.startActivity(i);

	}
					}
				}
			});
		}

		return convertView;
	}
	/**
	 * Cached row views. register_detail is the tappable area that opens the report.
	 */
	private final class ViewHolder {
		public TextView report_time_text,report_message_text,hospital_text, dept_text,
				doctor_text,tuisong_time,report_name;
		public RelativeLayout register_detail;
	}
}
