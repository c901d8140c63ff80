/*
 * RecyclerView adapter for microbiology report items. Each item shows a heading chosen from its
 * result type, the organism name and quantity, an optional remark and spectrum, and a nested list
 * of its LabAntiResult entries when it has any. ReportViewHolder looks up all views once per
 * created holder. onBindViewHolder sets text and visibility on every bind, so a recycled holder
 * never keeps another item's state. The nested list gets a new LabAntiResultAdapter and
 * LinearLayoutManager on each bind.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.GermReportDetailsItem;
import com.drarodor.cloud2.activity.bean.LabAntiResult;

import java.util.ArrayList;

/**
 * 微生物报告列表的展示适配器
 */

public class GermTestReportAdapter extends RecyclerView.Adapter<GermTestReportAdapter.ReportViewHolder>{

    /**
     * This public list is read directly in every bind, so changes to it appear on the next bind.
     */
    public ArrayList<GermReportDetailsItem> germReportDetailsItems;
    private Context context;

    public GermTestReportAdapter(ArrayList<GermReportDetailsItem> germReportDetailsItems, Context context) {
        this.germReportDetailsItems = germReportDetailsItems;
        this.context = context;
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each item view comes from grem_report_item and is inflated into parent without being
        // attached, as RecyclerView requires.
        ReportViewHolder reportViewHolder = new ReportViewHolder(
                LayoutInflater.from(context).inflate(R.layout.grem_report_item, parent, false));
        return reportViewHolder;
    }

    @Override
    public void onBindViewHolder(GermTestReportAdapter.ReportViewHolder holder, int position) {
        // A null list makes binding return without touching the holder.
        if (germReportDetailsItems == null) return;
        GermReportDetailsItem germReportDetailsItem = germReportDetailsItems.get(position);
        if (germReportDetailsItem != null) {
            String typeText;
            // The switch calls equals on the value, so getResultType must not be null or a
            // NullPointerException is thrown.
            switch (germReportDetailsItem.getResultType()) {
                // "ya" and "yi" get the culture-result heading. "tp_ya", "tp_yi" and any other
                // value get the smear-result heading.
                case "ya":
                case "yi":
                    typeText = "培养结果";
                    break;
                case "tp_ya":
                case "tp_yi":
                    typeText = "涂片结果";
                    break;
                default:
                    typeText = "涂片结果";
                    break;
            }
            holder.resulTitleText.setText(typeText);
            // Example: name "E. coli" and quantity "3+" give "E. coli 3+". String concatenation
            // renders a null field as "null".
            holder.resultText.setText(germReportDetailsItem.getBioName() + " " + germReportDetailsItem.getBioQuantity());

            // The remark and spectrum views are hidden when the text is empty. The visible branch
            // sets the text and makes the view visible again.
            if (TextUtils.isEmpty(germReportDetailsItem.getRemark())) {
                holder.remarkText.setVisibility(View.GONE);
            } else {
                holder.remarkText.setVisibility(View.VISIBLE);
                holder.remarkText.setText(germReportDetailsItem.getRemark());
            }

            if (TextUtils.isEmpty(germReportDetailsItem.getSpectrum())) {
                holder.spectrumText.setVisibility(View.GONE);
            } else {
                holder.spectrumText.setVisibility(View.VISIBLE);
                holder.spectrumText.setText(germReportDetailsItem.getSpectrum());
            }

            final ArrayList<LabAntiResult> labAntiResults = germReportDetailsItem.getLabAntiResults();
            // A null or empty result list hides the whole nested report section.
            if (labAntiResults == null || labAntiResults.size() == 0) {
                holder.reportLayout.setVisibility(View.GONE);
                holder.zoomImage.setVisibility(View.GONE);
            } else {
                holder.reportLayout.setVisibility(View.VISIBLE);
                // The zoom image is hidden in both branches. The listener attached to it below
                // therefore cannot be reached while it stays hidden.
                holder.zoomImage.setVisibility(View.GONE);
                // A fresh adapter and layout manager per bind keep the nested list tied to this
                // item's results even when the holder is recycled.
                LabAntiResultAdapter labAntiResultAdapter = new LabAntiResultAdapter(labAntiResults, context);
                holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
                holder.recyclerView.setAdapter(labAntiResultAdapter);

                holder.zoomImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("labAntiResults", labAntiResults);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return germReportDetailsItems.size();
    }

   /**
    * Holds the views of one report item. The private fields are still reachable from
    * onBindViewHolder because this is an inner class of the adapter.
    */
   public class ReportViewHolder extends RecyclerView.ViewHolder {
        public TextView resulTitleText;
        public TextView resultText;
        public TextView remarkText;
        public TextView spectrumText;

        private RecyclerView recyclerView;
        private View reportLayout;
        private ImageView zoomImage;

        public ReportViewHolder(View itemView) {
            super(itemView);
            resulTitleText = (TextView) itemView.findViewById(R.id.result_title_text);
            resultText = (TextView) itemView.findViewById(R.id.result_text);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            remarkText = (TextView) itemView.findViewById(R.id.remark_text);
            spectrumText = (TextView) itemView.findViewById(R.id.spectrum_text);
            zoomImage = (ImageView) itemView.findViewById(R.id.zoom_image);
            reportLayout = itemView.findViewById(R.id.report_layout);
        }

    }
}
