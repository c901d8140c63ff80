/*
 * Shows one physical exam report from a Parcelable bean passed through newInstance. The report
 * appears as a grid of basic data items, doctor and summary texts, and an expandable list of
 * detail groups. onCreate builds the lists from the bean. onCreateView then wraps them in adapters
 * and fills the texts, so the lists must be ready before the view is created. Groups are the
 * bean's aList followed by its bList, and childList stays index-aligned with fatherList.
 */
package com.drarodor.cloud2.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.PhysicalExamReportBasicDataBean;
import com.drarodor.cloud2.activity.bean.PhysicalExamReportDetailBean;
import com.drarodor.cloud2.activity.bean.PhysicalExamReportDetailItemListBean;
import com.drarodor.cloud2.activity.bean.PhysicalExamReportDetailListBean;
import com.drarodor.cloud2.adapter.PhysicalExamReportBasicDataAdapter;
import com.drarodor.cloud2.adapter.PhysicalExamReportDetailExpandListAdapter;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.view.NoScrollExpandListView;

import java.util.ArrayList;
import java.util.List;

public class PhysicalExamReportResultFragment extends Fragment {

	/**
	 * Bundle key under which newInstance stores the bean and onCreate reads it back.
	 */
	private static final String ARG_REPORT_RESULT = "reportResult";
	private GridView gv_basic_data;
	private PhysicalExamReportBasicDataAdapter basicDataAdapter;
	private TextView tv_basic_doctor;
	private TextView tv_basic_summary;
	private NoScrollExpandListView elv_physical_exam_report_detail;
	private PhysicalExamReportDetailExpandListAdapter detailListAdapter;
	private PhysicalExamReportDetailBean detailBean;

	/**
	 * Parallel lists: childList.get(i) holds the children shown under fatherList.get(i).
	 */
	private List<PhysicalExamReportDetailListBean> fatherList = new ArrayList<PhysicalExamReportDetailListBean>();
	private List<List<PhysicalExamReportDetailItemListBean>> childList = new ArrayList<List<PhysicalExamReportDetailItemListBean>>();
	private List<PhysicalExamReportBasicDataBean> basicDataList = new ArrayList<>();

	public static PhysicalExamReportResultFragment newInstance(PhysicalExamReportDetailBean detailBean) {
		PhysicalExamReportResultFragment fragment = new PhysicalExamReportResultFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARG_REPORT_RESULT, detailBean);
		fragment.setArguments(args);
		return fragment;
	}

	public PhysicalExamReportResultFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			detailBean = getArguments().getParcelable(ARG_REPORT_RESULT);
			if (detailBean != null) {
				basicDataList = detailBean.getBasicList();
				// An odd count is padded with one empty item so the grid gets an even count; for
				// example, 5 items become 6.
				if (basicDataList != null && basicDataList.size() % 2 == 1) {
					PhysicalExamReportBasicDataBean basicDataBean = new PhysicalExamReportBasicDataBean();
					basicDataBean.setItemName("");
					basicDataBean.setItemValue("");
					basicDataList.add(basicDataBean);
				}

				// Cleared before filling so the lists hold only this bean's groups.
				fatherList.clear();
				childList.clear();
				fatherList.addAll(detailBean.getaList());
				fatherList.addAll(detailBean.getbList());
				if (fatherList != null && fatherList.size() > 0) {
					for (PhysicalExamReportDetailListBean aListBean : fatherList) {
						// A null group, or one with no items, gets a single default child, so
						// every group has at least one row. For example, groups with 3, 0 and 2
						// items give child lists of sizes 3, 1 and 2.
						if (aListBean == null || aListBean.getItemList() == null || aListBean.getItemList().size() <= 0) {
							PhysicalExamReportDetailItemListBean bean = new PhysicalExamReportDetailItemListBean();
							List<PhysicalExamReportDetailItemListBean> subList = new ArrayList<>();
							subList.add(bean);
							childList.add(subList);
						} else {
							childList.add(aListBean.getItemList());
						}
					}
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_physical_exam_report_result, container, false);
		initView(view);
		initData();
		return view;
	}

	private void initView(View view) {
		gv_basic_data = (GridView) view.findViewById(R.id.gv_basic_data);
		basicDataAdapter = new PhysicalExamReportBasicDataAdapter(getActivity(), basicDataList);
		gv_basic_data.setAdapter(basicDataAdapter);

		tv_basic_summary = (TextView) view.findViewById(R.id.tv_basic_summary);
		tv_basic_doctor = (TextView) view.findViewById(R.id.tv_basic_doctor);

		elv_physical_exam_report_detail = (NoScrollExpandListView) view.findViewById(R.id.elv_physical_exam_report_detail);
		detailListAdapter = new PhysicalExamReportDetailExpandListAdapter(getActivity(), fatherList, childList);
		elv_physical_exam_report_detail.setAdapter(detailListAdapter);
		// Expands every group up front so all items show without the user tapping.
		for (int i = 0; i < fatherList.size(); i++) {
			elv_physical_exam_report_detail.expandGroup(i);
		}
	}

	/**
	 * Only non-empty values are set; otherwise the views keep their layout text.
	 */
	private void initData() {
		if (detailBean != null) {
			if (StringUtil.isNotEmpty(detailBean.getBasicDoctor())) {
				// The doctor name is shown after a fixed label prefix.
				tv_basic_doctor.setText("医生：" + detailBean.getBasicDoctor());
			}

			if (StringUtil.isNotEmpty(detailBean.getBasicSummary())) {
				tv_basic_summary.setText(detailBean.getBasicSummary());
			}
		}
	}
}
