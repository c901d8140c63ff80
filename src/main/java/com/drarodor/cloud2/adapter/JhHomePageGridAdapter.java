/*
 * Drives the service-hall grid: each cell shows an entry's title and icon, plus an overlay image
 * for entries whose open flag is "1", and shows or hides a left-side view depending on whether its
 * position is even or odd. Each cell also stores the entry's code, type, URL, open flag and
 * password-free-login value in TextViews, and the click listener reads them back from the cell's
 * ViewHolder tag. A click on an open entry (flag "0") with code ANDROIDXT010 opens
 * ClinicReportInputActivity if the user is logged in, or a login prompt if not. Other open entries
 * go to HomePageUtil.check, and entries with any other flag show a "暂无数据" dialog.
 */
package com.drarodor.cloud2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.HomePageBean;
import com.drarodor.cloud2.activity.medicalwisdom.ClinicReportInputActivity;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.common.HomePageUtil;
import com.drarodor.cloud2.common.SetImageGrobal;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.AlertDialog;

import java.util.ArrayList;

/**
 * 服务大厅适配器
 */
public class JhHomePageGridAdapter extends RCAdapter {
    /**
     * Kept by reference; null or empty yields zero cells from getCount.
     */
    private ArrayList<HomePageBean> list;
    private Activity activity;
    /**
     * The context goes to RCAdapter, which supplies mInflater and mContext; the activity is only
     * passed on to HomePageUtil.check.
     */
    public JhHomePageGridAdapter(Context context, Activity activity, ArrayList<HomePageBean> list) {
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
        // Always null; item ids are the positions themselves.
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
            convertView = mInflater.inflate(R.layout.jh_home_page_grid, parent, false);
            holder.itemLay = (RelativeLayout)convertView.findViewById(R.id.itemlay);
            holder.homepage_item_img = (ImageView)convertView.findViewById(R.id.homepage_item_img);
            holder.homepage_item_text = (TextView)convertView.findViewById(R.id.homepage_item_text);

            holder.item_funcode = (TextView)convertView.findViewById(R.id.item_funcode);
            holder.item_funtype = (TextView)convertView.findViewById(R.id.item_funtype);
            holder.item_url = (TextView)convertView.findViewById(R.id.item_url);
            holder.item_txt = (TextView)convertView.findViewById(R.id.item_txt);
            holder.unOpenImg = (ImageView)convertView.findViewById(R.id.unOpenImg);
            holder.item_isopen = (TextView)convertView.findViewById(R.id.item_isopen);
            holder.item_no_psw_login = (TextView)convertView.findViewById(R.id.item_no_psw_login);
            // view_left is looked up as a plain View and only has its visibility toggled.
            holder.view_left = convertView.findViewById(R.id.view_left);
            convertView.setTag(holder);
        } else {
            holder=(ViewHolder)convertView.getTag();
        }

        // 判断竖直对称方向左右view的显示隐藏
        if (position %2 == 0){
            // Positions 0, 2, 4 hide view_left and 1, 3, 5 show it; it is set on every bind
            // because cells are recycled between positions.
            holder.view_left.setVisibility(View.GONE);
        } else {
            holder.view_left.setVisibility(View.VISIBLE);
        }

        String iText = list.get(position).getFunctionTitle();

        holder.homepage_item_text.setText(iText);
        String iImg = list.get(position).getIconUrl();
        // Reset before the check so a recycled cell does not keep the overlay of its previous
        // entry.
        holder.unOpenImg.setVisibility(View.GONE);

        if (StringUtil.isNotEmpty(iImg)) {
            SetImageGrobal.setImage(holder.homepage_item_img, iImg, RamDataGrobal.getDownloadDir(), 0);
            // Only entries that have an icon URL can show the overlay; without an icon the overlay
            // stays hidden whatever the flag.
            if (list.get(position).getOpenFlag().equals("1")) {
                holder.unOpenImg.setVisibility(View.VISIBLE);
            }
        } else {
            // Clears the old icon from a recycled cell when the entry has no icon URL.
            holder.homepage_item_img.setImageDrawable(null);
        }
        holder.item_funcode.setText(list.get(position).getFunctionCode());
        holder.item_funtype.setText(list.get(position).getFunctionType());
        holder.item_url.setText(list.get(position).getUrl());
        // The code goes into both item_funcode and item_txt; the click handler reads item_txt.
        holder.item_txt.setText(list.get(position).getFunctionCode());
        holder.item_isopen.setText(list.get(position).getOpenFlag());
        holder.item_no_psw_login.setText(list.get(position).getNoPasswordLogin());

        // A new listener replaces the previous one on each bind, and it reads values from the
        // tag's holder, so a click reflects the cell's current entry.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder holder = (ViewHolder) v.getTag();
                String code = holder.item_txt.getText().toString();
                String type = holder.item_funtype.getText().toString();
                String url = holder.item_url.getText().toString();
                String title = holder.homepage_item_text.getText().toString();
                String isOpen = holder.item_isopen.getText().toString();
                String noPswLogin = holder.item_no_psw_login.getText().toString();

                if (StringUtil.isNotEmpty(isOpen) && isOpen.equals("0")) {
                    // This code is handled here, before HomePageUtil.check, and only checks login
                    // before opening the clinic check-in screen titled "门诊报到".
                    if (code.equals("ANDROIDXT010")) {
                        // The login state is read at click time, so logging in after the grid is
                        // drawn takes effect on the next tap.
                        boolean isLogin = SaveDataGlobal.isLogin();
                        if (isLogin) {
                            Intent intent = new Intent(mContext, ClinicReportInputActivity.class);
                            intent.putExtra("activityTitle", "门诊报到");
                            mContext.startActivity(intent);
                        } else {
                            // The dialog has only a negative "确定" button, and login starts only
                            // when that button is tapped.
                            new AlertDialog(mContext).builder().
                                    setMsg("请登录！").setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A value is recorded in SaveDataGlobal before LoginActivity
                                    // is started.
                                    SaveDataGlobal.putString("0000", "1012");
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    mContext.startActivity(intent);
                                }
                            }).show();
                        }
                    }else {
                        // Every other open entry, including ones with an empty code, is passed to
                        // HomePageUtil.check with the cell's stored type, URL, login flag and
                        // title.
                        HomePageUtil.check(code, type, url, noPswLogin, title, mContext, activity);
                    }
                } else {
                    // Reached for any flag other than "0", including an empty one.
                    ShowDlgAction.alertMyDialog(mContext, "暂无数据");
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView homepage_item_img;
        TextView homepage_item_text;
        ImageView unOpenImg;
        TextView item_txt;
        TextView item_funcode;
        TextView item_url;
        TextView item_funtype;
        RelativeLayout itemLay;
        TextView item_isopen;
        TextView item_no_psw_login;
        View view_left;
    }
}
