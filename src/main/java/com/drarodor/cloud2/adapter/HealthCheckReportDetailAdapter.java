/*
 * Shows a list of HealthCheckReportInfo results, one row per item, with item name, result,
 * reference range and unit. The result cell is colored and marked according to the item's abnormal
 * indicator. The list given to the constructor is read directly, so its size and order decide the
 * rows.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.HealthCheckReportInfo;

import java.util.ArrayList;
import java.util.List;

public class HealthCheckReportDetailAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    private List<HealthCheckReportInfo> reportInfoList;

    public HealthCheckReportDetailAdapter(Context mContext, ArrayList<HealthCheckReportInfo> reportInfoList) {
        inflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.reportInfoList = reportInfoList;
    }

    @Override
    public int getCount() {
        return reportInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return reportInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.check_report_item, parent, false);
            holder = new ViewHolder();
            holder.iv_project = (TextView) convertView.findViewById(R.id.iv_project);
            holder.tv_result = (TextView) convertView.findViewById(R.id.tv_result);
            holder.iv_refer = (TextView) convertView.findViewById(R.id.iv_refer);
            holder.iv_unit = (TextView) convertView.findViewById(R.id.iv_unit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HealthCheckReportInfo info = reportInfoList.get(position);
        String dirction = info.getAbnormalIndicato();
        String value = info.getResult();
        // 'H' paints the result red with an up arrow, e.g. result 6.8 shows as '6.8 ↑'. 'L' paints
        // it blue with a down arrow, 'Y' blue without an arrow, and 'N' or any other value the
        // default color without an arrow. Comparing against the literal keeps a null indicator
        // from throwing; it falls to the last branch. Color and text are set in every branch
        // because the row may be recycled from one with another indicator.
        if ("H".equals(dirction)) {
            holder.tv_result.setTextColor(mContext.getResources().getColor(R.color.red_check_report));
            holder.tv_result.setText(value + " ↑");
        } else if ("L".equals(dirction)) {
            holder.tv_result.setTextColor(mContext.getResources().getColor(R.color.blue_check_report));
            holder.tv_result.setText(value + " ↓");
        } else if ("N".equals(dirction)) {
            holder.tv_result.setTextColor(mContext.getResources().getColor(R.color.black_two_font));
            holder.tv_result.setText(value);
        } else if ("Y".equals(dirction)) {
            holder.tv_result.setTextColor(mContext.getResources().getColor(R.color.blue_check_report));
            holder.tv_result.setText(value);
        } else {
            holder.tv_result.setTextColor(mContext.getResources().getColor(R.color.black_two_font));
            holder.tv_result.setText(value);
        }
        // The remaining three cells are copied straight from the bean on each bind.
        holder.iv_project.setText(info.getTestItemName());
        holder.iv_refer.setText(info.getNormalReferenceValues());
        holder.iv_unit.setText(info.getUnits());
        return convertView;
    }

    /**
     * Resolves an image source written as a decimal resource id, e.g. '123' parses to 123, into
     * its drawable. Bounds are set to the intrinsic size because Html lays out drawables by their
     * bounds. A non-numeric source makes Integer.parseInt throw NumberFormatException.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            int id = Integer.parseInt(source);
            Drawable d = mContext.getResources().getDrawable(id);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    };

    private final class ViewHolder {
        public TextView iv_project;
        public TextView tv_result;
        public TextView iv_refer;
        public TextView iv_unit;

    }


}
