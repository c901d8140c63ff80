/*
 * RecyclerView adapter that lists antibiotic test results as numbered rows of
 * germ_test_report_item, one per LabAntiResult. Each row shows the name, method, first result,
 * range, units and a combined "status name(result)" text, with background colours alternating by
 * position. ReportViewHolder looks up the row's views once when a holder is created.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.LabAntiResult;

import java.util.ArrayList;

/**
 * 抗生素检验结果
 */
public class LabAntiResultAdapter extends RecyclerView.Adapter<LabAntiResultAdapter.ReportViewHolder> {
	/**
	 * Public and held by reference; changes made through this field only show after the adapter is
	 * notified.
	 */
	public ArrayList<LabAntiResult> labAntiResults;
	private Context context;

	public LabAntiResultAdapter(ArrayList<LabAntiResult> labAntiResults,Context context){
		this.labAntiResults = labAntiResults;
		this.context = context;
	}

	@Override
	public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ReportViewHolder holder = new ReportViewHolder(LayoutInflater.from(context).inflate(R.layout.germ_test_report_item,parent,false));
		return holder;
	}

	@Override
	public void onBindViewHolder(ReportViewHolder holder, int position) {
		// With a null list getItemCount is 0, so binding normally never reaches this.
		if (labAntiResults == null){
			return;
		}
		LabAntiResult labAntiResult = labAntiResults.get(position);
		// A null entry binds nothing, leaving a recycled row with its earlier content and colour.
		if (labAntiResult != null) {
			// Numbers are 1-based: position 0 shows "1", position 4 shows "5".
			holder.numText.setText((position + 1) + "");
			
			holder.unit_text.setText(labAntiResult.getUnits());
			holder.anti_name_text.setText(labAntiResult.getAntiName());
			holder.result_method_text.setText(labAntiResult.getResultMethod());
			holder.test_result1_text.setText(labAntiResult.getTestResult1());
			holder.test_range_text.setText(labAntiResult.getTestRange());
			String test_result2_name = labAntiResult.getTestResult2Name();//结果状态名称
			String test_result2 = labAntiResult.getTestResult2();//结果
			
			// E.g. name "N" and result "R" give "N(R)"; a null part prints as "null".
			holder.test_result2_text.setText(test_result2_name + "(" + test_result2 + ")");
			// Even positions (displayed numbers 1, 3, 5) get #E0ECFB and odd positions get
			// #F6FAFC, set on every bind so recycled rows take the right colour.
			if (position % 2 == 0) {
				holder.item_layout.setBackgroundColor(Color.parseColor("#E0ECFB"));
			} else {
				holder.item_layout.setBackgroundColor(Color.parseColor("#F6FAFC"));
			}
		}
	}

	@Override
	public int getItemCount() {
		return labAntiResults == null ? 0 : labAntiResults.size();
	}

	public class ReportViewHolder extends RecyclerView.ViewHolder {
		public View item_layout;
		public TextView numText;
		public TextView anti_name_text;
		public TextView result_method_text;
		public TextView test_result1_text;
		public TextView test_result2_text;
		public TextView test_range_text;
		public TextView unit_text;
		
		/**
		 * All eight views are found once per holder, so binding only sets text and colour.
		 */
		public ReportViewHolder(View itemView) {
			super(itemView);
			numText = (TextView) itemView.findViewById(R.id.num_text);
			anti_name_text = (TextView) itemView.findViewById(R.id.anti_name_text);
			result_method_text = (TextView) itemView.findViewById(R.id.result_method_text);
			test_result1_text = (TextView) itemView.findViewById(R.id.test_result1_text);
			test_result2_text = (TextView) itemView.findViewById(R.id.test_result2_text);
			test_range_text = (TextView) itemView.findViewById(R.id.test_range_text);
			unit_text = (TextView) itemView.findViewById(R.id.unit_text);
			item_layout = itemView.findViewById(R.id.item_layout);
		}
	}
}
