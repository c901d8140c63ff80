/*
 * Lists the detail text of insurance channel terms and highlights the row at currentPos by
 * coloring its text, while other rows get black text. The term list from the constructor is used
 * as given, and the index is set from outside through setCurrentPos.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.TermBean;

import java.util.ArrayList;
import java.util.List;

//投保渠道详细说明 适配器
public class HealthInsuranceTypeDetailsAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<TermBean> termList;
    private Integer currentPos = null;

    /**
     * 当前选中的
     * @param pos 选中的位置
     */
    public void setCurrentPos(Integer pos){
        currentPos = pos;
    }

    public HealthInsuranceTypeDetailsAdapter(Context mContext, ArrayList<TermBean> termList) {
        inflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.termList = termList;
    }

    @Override
    public int getCount() {
        return termList.size();
    }

    @Override
    public Object getItem(int position) {
        return termList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            // Reuses the text_item layout but binds only its text_name view.
            convertView = inflater.inflate(R.layout.text_item,parent, false);
            holder = new ViewHolder();
            holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TermBean info = termList.get(position);

        // 设置选择项
        holder.text_name.setText(info.getMeaning());

        // With no choice the text color is left as inflated or as a recycled row had it. Otherwise
        // the Integer is unboxed and compared by value to the position.
        if(currentPos != null){
            if (currentPos== position) {
               holder.text_name.setTextColor(Color.parseColor("#009ccf"));
            } else {
               holder.text_name.setTextColor(Color.BLACK);
            }
        }
        return convertView;
    }

    private final class ViewHolder {
        public TextView text_name;
    }
}
