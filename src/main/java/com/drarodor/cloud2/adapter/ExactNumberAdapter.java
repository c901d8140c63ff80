/*
 * Shows a list of clinic periods as cells holding a period label and the period's number id.
 * Tapping either the number button or the whole period layout passes that period's end time, start
 * time, number id and time description to the listener given at construction. Views are looked up
 * once per inflated cell and kept in a ViewHolder stored as the tag. Everything else, including
 * both click listeners, is set again on every bind.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.ClinicPeriod;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.ArrayList;

/**
 * 号表
 */
public class ExactNumberAdapter extends RCAdapter {

	private Context context;
	private String syscode = SaveDataGlobal.getString("sysCode", "");
	private final ArrayList<ClinicPeriod> list;
	private OnGridClickListener listener;

	public ExactNumberAdapter(Context context, ArrayList<ClinicPeriod> list,
			OnGridClickListener listener) {
		super(context);
		this.list = list;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new cell is inflated only when no recycled view is offered; otherwise the holder saved
		// in its tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.choose_exactnumber_layout,
					parent, false);
			holder.periodLay = (LinearLayout) convertView
					.findViewById(R.id.periodLay);
			holder.clinic_period = (TextView) convertView
					.findViewById(R.id.clinic_period);
			holder.num_remain = (Button) convertView
					.findViewById(R.id.num_remain);
			holder.number_id = (TextView) convertView
					.findViewById(R.id.number_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 挂号时段和挂号号源
		final ClinicPeriod period = list.get(position);
		String startTime = period.getStartTime();
		String endTime = period.getEndTime();
		String numberid = period.getNumId();
		String timeDesc = period.getTimeDesc();
		// These two calls discard their return values and have no effect on the cell.
		period.getDisNo();
		period.getTimePoint();
		
		// One hospital configuration shows the free-text timeDesc. All others show "start~end",
		// for example "08:00~08:30", and only when both ends are non-empty. Otherwise the label
		// is cleared.
		boolean zongHeYiyuan = HospitalConfig.isZysy();
		if (zongHeYiyuan) {
			// 显示timeDesc
			holder.clinic_period.setText(timeDesc);
		} else {
			if (StringUtil.isNotEmpty(startTime)
					&& StringUtil.isNotEmpty(endTime)) {
				holder.clinic_period.setText(startTime + "~" + endTime);
			} else {
				holder.clinic_period.setText("");
			}
		}	
		
		// The same number id is written to both the button and the text view.
		holder.num_remain.setText(numberid);
		holder.number_id.setText(numberid);
		
		// Listeners are replaced on each bind, so a reused cell reports the period of its current
		// position, not the one it was built for.
		holder.num_remain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// End time is passed before start time, matching the parameter order of
				// gridItemClick.
				listener.gridItemClick(period.getEndTime(),
						period.getStartTime(), period.getNumId(), period.getTimeDesc());
			}
		});
		holder.periodLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.gridItemClick(period.getEndTime(),
						period.getStartTime(), period.getNumId(), period.getTimeDesc());
			}
		});

		return convertView;
	}

	/**
	 * Holds the views of one cell so that recycled cells skip the lookups.
	 */
	class ViewHolder {
		LinearLayout periodLay;
		TextView clinic_period;
		Button num_remain;
		TextView number_id;
	}

	/**
	 * Callback for a tapped period. Implementers should note that endTime comes first and
	 * startTime second.
	 */
	public interface OnGridClickListener {
		void gridItemClick(String endTime, String startTime, String numId, String timeDesc);
	}
}
