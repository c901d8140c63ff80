/*
 * Renders home-page function entries as list rows, each with a title, a note, an icon and an
 * overlay image for entries whose open flag is "1". Besides the visible texts, every row writes
 * the entry's code, type, URL, open flag and password-free-login value into TextViews of the row.
 * The click listener reads these back through the row's ViewHolder tag instead of from the list,
 * so it acts on whatever entry the row currently shows. A click on an entry with flag "0" and a
 * non-empty code goes to HomePageUtil.check; any other flag shows a "暂无数据" dialog.
 */
package com.drarodor.cloud2.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.HomePageBean;
import com.drarodor.cloud2.common.HomePageUtil;
import com.drarodor.cloud2.common.SetImageGrobal;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.RamDataGrobal;

import java.util.ArrayList;

public class JhHomePageAdapter extends RCAdapter {
    /**
     * Kept by reference; null or empty yields zero rows from getCount.
     */
    private ArrayList<HomePageBean> list;
    private Activity activity;
    /**
     * The context goes to the RCAdapter superclass; the activity is kept only to be handed to
     * HomePageUtil.check on click.
     */
    public JhHomePageAdapter(Context context, Activity activity, ArrayList<HomePageBean> list) {
        super(context);
        this.list = list;
        this.activity = activity;
    }

    @Override
    public int getCount() {

        if (list != null && list.size() > 0) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Always returns null; callers must use the list, not getItem, and item ids are simply the
        // positions.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // mInflater and mContext used here and in the click listener are inherited from
            // RCAdapter.
            convertView = mInflater.inflate(R.layout.jh_area_homepage_list, parent, false);
            holder.itemLay = (RelativeLayout)convertView.findViewById(R.id.itemlay);
            holder.homepage_item_img = (ImageView)convertView.findViewById(R.id.homepage_item_img);
            holder.homepage_item_text = (TextView)convertView.findViewById(R.id.homepage_item_text);
            holder.homepage_item_text2 = (TextView)convertView.findViewById(R.id.homepage_item_text2);
            holder.item_funcode = (TextView)convertView.findViewById(R.id.item_funcode);
            holder.item_funtype = (TextView)convertView.findViewById(R.id.item_funtype);
            holder.item_url = (TextView)convertView.findViewById(R.id.item_url);
            holder.item_txt = (TextView)convertView.findViewById(R.id.item_txt);
            holder.unOpenImg = (ImageView)convertView.findViewById(R.id.unOpenImg);
            holder.item_isopen = (TextView)convertView.findViewById(R.id.item_isopen);
            holder.item_no_psw_login = (TextView)convertView.findViewById(R.id.item_no_psw_login);
            convertView.setTag(holder);
        } else {
            holder=(ViewHolder)convertView.getTag();
        }

        String iText = list.get(position).getFunctionTitle();
        String note = list.get(position).getFunctionNote();

        holder.homepage_item_text.setText(iText);
        holder.homepage_item_text2.setText(note);
        String iImg = list.get(position).getIconUrl();
        // Reset to GONE first because a recycled row may still show the overlay from a previous
        // entry.
        holder.unOpenImg.setVisibility(View.GONE);

        if (StringUtil.isNotEmpty(iImg)) {
            SetImageGrobal.setImage(holder.homepage_item_img, iImg, RamDataGrobal.getDownloadDir(), 0);
            // The overlay is only considered when the entry has an icon URL, so an entry without
            // an icon never shows it, whatever its flag.
            if (list.get(position).getOpenFlag().equals("1")) {
                holder.unOpenImg.setVisibility(View.VISIBLE);
            }

        } else {
            // Clearing the drawable stops a recycled row from keeping the previous entry's icon.
            holder.homepage_item_img.setImageDrawable(null);
        }
        holder.item_funcode.setText(list.get(position).getFunctionCode());
        holder.item_funtype.setText(list.get(position).getFunctionType());
        holder.item_url.setText(list.get(position).getUrl());
        // item_txt and item_funcode both receive the function code; the click handler reads the
        // code from item_txt.
        holder.item_txt.setText(list.get(position).getFunctionCode());
        holder.item_isopen.setText(list.get(position).getOpenFlag());
        holder.item_no_psw_login.setText(list.get(position).getNoPasswordLogin());

        // A fresh listener is set on every bind, replacing the one from the row's previous entry.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This holder shadows the outer one and is fetched from the clicked view's tag,
                // which is the same holder stored at inflation.
                ViewHolder holder = (ViewHolder) v.getTag();
                String code = holder.item_txt.getText().toString();
                String type = holder.item_funtype.getText().toString();
                String url = holder.item_url.getText().toString();
                String title = holder.homepage_item_text.getText().toString();
                String isOpen = holder.item_isopen.getText().toString();
                String noPswLogin = holder.item_no_psw_login.getText().toString();

                // Trace: flag "0" with code "A1" calls check; flag "0" with an empty code does
                // nothing; flag "1" or an empty flag shows the dialog.
                if (StringUtil.isNotEmpty(isOpen) && isOpen.equals("0")) {
                    if (StringUtil.isNotEmpty(code)) {
                        HomePageUtil.check(code, type, url, noPswLogin, title, mContext, activity);
                    }
                } else {
                    ShowDlgAction.alertMyDialog(mContext, "暂无数据");
                }
            }
        });
        return convertView;
    }


    class ViewHolder {
        ImageView homepage_item_img;
        TextView homepage_item_text;
        TextView homepage_item_text2;
        ImageView unOpenImg;
        TextView item_txt;
        TextView item_funcode;
        TextView item_url;
        TextView item_funtype;
        RelativeLayout itemLay;
        TextView item_isopen;
        TextView item_no_psw_login;
    }
}
