/*
 * Groups schedule slots by category. Each row shows a category name above a nested ListView whose
 * rows come from a new AmPmAdapter over that category's SchemeInfo list. The same context,
 * fromWhere and click listener are passed down, so taps inside the nested list store data and
 * check login just as AmPmAdapter does. After the nested adapter is set,
 * LvHeightUtil.setListViewHeightBasedOnChildren is called on the inner ListView.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.SchemeInfo;
import com.drarodor.cloud2.activity.bean.SchemeInfoByCategory;
import com.drarodor.cloud2.common.LvHeightUtil;
import com.drarodor.cloud2.common.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AmPmAdapterOfType2 extends BaseAdapter {
    private ArrayList<SchemeInfoByCategory> list;
    private String fromWhere;
    private Context context;
    /**
     * Listener type taken from AmPmAdapter and handed unchanged to every nested adapter.
     */
    private AmPmAdapter.OnItemClickListener listener;

    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

    public AmPmAdapterOfType2(Context context, String fromWhere, ArrayList<SchemeInfoByCategory> list, AmPmAdapter.OnItemClickListener listener) {
        this.fromWhere = fromWhere;
        this.list = list;
        this.context = context;
        this.listener=listener;
    }

    @Override
    public int getCount() {
        // A null list gives zero category rows.
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parentView) {

        LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.ampmadapter_item_of_type2, parentView, false);
            holder.categoryName = (TextView) convertView.findViewById(R.id.tv_category_name);
            holder.schemeListview = (ListView) convertView.findViewById(R.id.lv_scheme);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SchemeInfoByCategory info = list.get(pos);
        // A null category leaves the recycled row with the name and nested adapter of its last
        // use.
        if(info!=null){
            holder.categoryName.setText(info.getCategoryName());
            ArrayList<SchemeInfo> schemeInfoArrayList = info.getSchemeInfoArrayList();
            // A fresh AmPmAdapter is built on every bind, recycled rows included, so the inner
            // list always shows the current category's slots.
            AmPmAdapter ampmadapter = new AmPmAdapter(context,fromWhere,schemeInfoArrayList,listener);
            holder.schemeListview.setAdapter(ampmadapter);
            LvHeightUtil.setListViewHeightBasedOnChildren(holder.schemeListview);

        }

        return convertView;
    }

    private static class ViewHolder {
        private TextView categoryName; //分类名称
        private ListView schemeListview; //排班listview
    }
    /**
     * Styles a label from an img code with the same rules as AmPmAdapter.getImgSign. Text is
     * white; "0", "1" and "2" are visible on their own colours; "3" is invisible; other non-empty
     * codes are transparent; null or empty changes nothing more.
     */
    private void getImgSign(TextView tv,String imgSign ){
        tv.setTextColor( context.getResources().getColor(R.color.white));
        if (StringUtil.isNotEmpty(imgSign)) {
            if ("0".equals(imgSign)) {//可挂号
                tv.setVisibility(View.VISIBLE);
                tv.setBackgroundColor(context.getResources().getColor(R.color.is_regist));

            } else if ("2".equals(imgSign)) {
                tv.setVisibility(View.VISIBLE);
                tv.setBackgroundColor(context.getResources().getColor(R.color.bg_deep_bule));
            } else if ("1".equals(imgSign)) { //待支付
                tv.setVisibility(View.VISIBLE);
                tv.setBackgroundColor(context.getResources().getColor(R.color.registration_unpay));
            } else if ("3".equals(imgSign)) {
                tv.setVisibility(View.INVISIBLE);
            }else {
                tv.setVisibility(View.VISIBLE);
                tv.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }
        }
    }


}
