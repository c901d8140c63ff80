/*
 * Lists insurance channel terms by their meaning text and marks one row as chosen. The chosen row
 * gets the selected background and a visible check image, and the others get the plain background
 * with the image hidden. The choice is the index in currentPos, set from outside through
 * setCurrentPos, and the term list from the constructor is used as given.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.TermBean;

import java.util.ArrayList;
import java.util.List;

//投保渠道 适配器
public class HealthInsuranceTypeAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<TermBean> termList;
    /**
     * Null means nothing is chosen yet; then getView leaves background and image as inflated or as
     * a recycled row had them.
     */
    private Integer currentPos = null;

    /**
     * 当前选中的
     * @param pos 选中的位置
     */
    public void setCurrentPos(Integer pos){
        // getView reads this on each bind, so the new choice appears only once rows are rebound.
        currentPos = pos;
    }

    public HealthInsuranceTypeAdapter(Context mContext, ArrayList<TermBean> termList) {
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

            convertView = inflater.inflate(R.layout.text_item,parent, false);
            holder = new ViewHolder();
            holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
            holder.rl_list_bg= (RelativeLayout) convertView.findViewById(R.id.rl_list_bg);
            holder.img_selected= (ImageView) convertView.findViewById(R.id.img_selected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TermBean info = termList.get(position);

        // 设置选择项
        holder.text_name.setText(info.getMeaning());

        if(currentPos != null){
            // currentPos is unboxed, so the index is compared by value, e.g. currentPos 3 matches
            // only the row at position 3.
            if (currentPos == position) {
                holder.rl_list_bg.setBackgroundResource(R.drawable.listview_selector_false);
                holder.img_selected.setVisibility(View.VISIBLE);
            } else {
                holder.rl_list_bg.setBackgroundResource(R.color.main_bg_color);
                holder.img_selected.setVisibility(View.INVISIBLE);
            }
        }



        return convertView;
    }

    private final class ViewHolder {
        public TextView text_name;
        public RelativeLayout rl_list_bg;
        public ImageView img_selected;
    }
}
