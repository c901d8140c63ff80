/*
 * Shows a list of strings as selectable rows, highlighting the row whose position was given to
 * setSelectItem. When HospitalConfig.isJkgy() is true each row also shows a rating image picked by
 * its exact title text. The selection is kept only as a position and setSelectItem does not
 * refresh the list itself, so callers must trigger a redraw for the highlight to move.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.common.SetImageGrobal;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.RamDataGrobal;

import java.util.List;

public class SatisfactionTypeAdapter extends BaseAdapter {
    private List<String> mItems;
    private LayoutInflater mInflater;

    /**
     * The item list is kept as given; getCount and getItem read it directly, so it must not be
     * null.
     */
    public SatisfactionTypeAdapter(Context context, List<String> items) {
        this.mInflater = LayoutInflater.from(context);
        this.mItems = items;
    }

    public int getCount() {
        return this.mItems.size();
    }

    public Object getItem(int position) {
        return this.mItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the holder stored on recycled views, then sets selection styling, title and rating
     * image for the position.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.list_item_image_textview, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.textViewScheme);
            holder.img = (ImageView) convertView.findViewById(R.id.img_check);
            holder.item = (RelativeLayout) convertView.findViewById(R.id.ll_item);
            holder.iv_evaluation = (ImageView) convertView.findViewById(R.id.iv_evaluation);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The selected row gets a light blue background and a filled circle; other rows are reset
        // to white and an empty circle, which is needed because rows are recycled.
        if (position == this.selectItem) {
            holder.item.setBackgroundColor(Color.rgb(205, 235, 245));
            holder.img.setImageResource(R.drawable.circle_take);
        } else {
            holder.item.setBackgroundColor(Color.WHITE);
            holder.img.setImageResource(R.drawable.circle_un);
        }
        String title = this.mItems.get(position);
        holder.title.setText(title);
        // The image is shown only in this configuration; titles must match exactly, with the five
        // rating labels mapped to rate_five down to rate_one.
        if (HospitalConfig.isJkgy()) {
            holder.iv_evaluation.setVisibility(View.VISIBLE);

            if (title.equals("非常满意")) {
                SetImageGrobal.setImage(holder.iv_evaluation, "", RamDataGrobal.getDownloadDir(), R.drawable.rate_five);

            } else if (title.equals("基本满意")) {

                SetImageGrobal.setImage(holder.iv_evaluation, "", RamDataGrobal.getDownloadDir(), R.drawable.rate_four);

            } else if (title.equals("一般")) {
                SetImageGrobal.setImage(holder.iv_evaluation, "", RamDataGrobal.getDownloadDir(), R.drawable.rate_three);

            } else if (title.equals("不满意")) {
                SetImageGrobal.setImage(holder.iv_evaluation, "", RamDataGrobal.getDownloadDir(), R.drawable.rate_two);

            }
            if (title.equals("非常不满意")) {
                SetImageGrobal.setImage(holder.iv_evaluation, "", RamDataGrobal.getDownloadDir(), R.drawable.rate_one);

            }
        }
        return convertView;
    }

    private final class ViewHolder {
        public LinearLayout ll_dash_line;
        public TextView title;
        public TextView tv_tips;
        public ImageView img;
        public RelativeLayout item;
        public ImageView iv_evaluation;

    }

    /**
     * -1 means no row is selected, since no position equals it.
     */
    private int selectItem = -1;

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }
}
