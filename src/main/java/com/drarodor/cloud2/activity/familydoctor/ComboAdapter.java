/*
 * Binds a list of ComboBean entries to rows that show the package name, detail and yearly cost,
 * with a radio button that mirrors each bean's selected flag. Rows are reused through a ViewHolder
 * stored as the view's tag, and each getView call rebinds every field. The adapter keeps a
 * reference to the caller's list, so changed flags appear after notifyDataSetChanged.
 */
package com.drarodor.cloud2.activity.familydoctor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.familydoctor.bean.ComboBean;

import java.util.ArrayList;

public class ComboAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ComboBean> comboBeanArrayList;

    public ComboAdapter(Context context, ArrayList<ComboBean> comboBeanArrayList) {
        this.context = context;
        this.comboBeanArrayList = comboBeanArrayList;
    }

    @Override
    public int getCount() {
        return comboBeanArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index rather than the bean, so callers look the bean up in their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views are looked up only once; recycled rows reuse the
        // holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.combo_item, parent, false);
            holder.comboName = (TextView) convertView.findViewById(R.id.combo_name);
            holder.comboProfile = (TextView) convertView.findViewById(R.id.combo_profile);
            holder.comboFee = (TextView) convertView.findViewById(R.id.combo_fee);
            holder.radioButton= (RadioButton) convertView.findViewById(R.id.combo_radio_button);
            holder.item_layout= convertView.findViewById(R.id.item_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ComboBean comboBean=comboBeanArrayList.get(position);
        holder.comboName.setText(comboBean.getComboName());
        holder.comboProfile.setText(comboBean.getDetail());
        holder.comboFee.setText("￥"+comboBean.getYearCost());
        holder.radioButton.setChecked(comboBean.isSelected());
        // Both branches set a background because a recycled row may still carry the selected
        // background from another position.
        if (comboBean.isSelected()){
         holder.item_layout.setBackgroundResource(R.drawable.combo_bg_selected);
        }else {
            holder.item_layout.setBackgroundResource(R.drawable.combo_bg);
        }
        return convertView;
    }


    /**
     * Caches the row's child views so binding avoids repeated findViewById calls.
     */
    class ViewHolder {
        public TextView comboName, comboProfile, comboFee;
        public RadioButton radioButton;
        public View item_layout;

    }

}
