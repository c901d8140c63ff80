package com.drarodor.cloud2.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.common.StringUtil;

/**
 * Shows a report's conclusion, suggestion and disclaimer, passed as strings through newInstance
 * and rendered as HTML in three TextViews. onCreate reads the strings back from the arguments;
 * onCreateView binds the views and fills them.
 */
public class PhysicalExamReportSuggestFragment extends Fragment {
	private static final String ARG_REPORT_CONCLUSION = "reportConclusion";
	private static final String ARG_REPORT_SUGGESTION = "reportSuggestion";
	private static final String ARG_REPORT_DISCLAIMER = "reportDisclaimer";

	private TextView tv_report_conclusion;
	private TextView tv_report_suggestion;
	private TextView tv_disclaimer;

	private String reportConclusion;
	private String reportSuggestion;
	private String reportDisclaimer;

	/**
	 * Null strings are accepted; they are stored as null and skipped when the view is filled.
	 */
	public static PhysicalExamReportSuggestFragment newInstance(String reportConclusion, String reportSuggestion,
			String reportDisclaimer) {
		PhysicalExamReportSuggestFragment fragment = new PhysicalExamReportSuggestFragment();
		Bundle args = new Bundle();
		args.putString(ARG_REPORT_CONCLUSION, reportConclusion);
		args.putString(ARG_REPORT_SUGGESTION, reportSuggestion);
		args.putString(ARG_REPORT_DISCLAIMER, reportDisclaimer);
		fragment.setArguments(args);
		return fragment;
	}

	public PhysicalExamReportSuggestFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments all three fields stay null, and the views keep their layout text.
		if (getArguments() != null) {
			reportConclusion = getArguments().getString(ARG_REPORT_CONCLUSION);
			reportSuggestion = getArguments().getString(ARG_REPORT_SUGGESTION);
			reportDisclaimer = getArguments().getString(ARG_REPORT_DISCLAIMER);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_physical_exam_report_suggest, container, false);
		initView(view);
		initData();
		return view;
	}

	private void initView(View view) {
		tv_report_conclusion = (TextView) view.findViewById(R.id.tv_report_conclusion);
		tv_report_suggestion = (TextView) view.findViewById(R.id.tv_report_suggestion);
		tv_disclaimer = (TextView) view.findViewById(R.id.tv_disclaimer);
	}

	/**
	 * Each non-empty string goes through Html.fromHtml, so markup such as tags is rendered as
	 * styling or line breaks instead of being shown as text. Empty or null values leave the
	 * matching view unchanged.
	 */
	private void initData() {
		if (StringUtil.isNotEmpty(reportConclusion)) {
			tv_report_conclusion.setText(Html.fromHtml(reportConclusion));
		}
		if (StringUtil.isNotEmpty(reportSuggestion)) {
			tv_report_suggestion.setText(Html.fromHtml(reportSuggestion));
		}
		if (StringUtil.isNotEmpty(reportDisclaimer)) {
			tv_disclaimer.setText(Html.fromHtml(reportDisclaimer));
		}
	}
}
