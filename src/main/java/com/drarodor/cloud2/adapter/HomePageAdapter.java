/*
 * Builds the home page service cells from HomePageBean items, each showing a title and an icon.
 * Hidden TextViews in the cell store the item's function code, type, url, open flag and
 * no-password-login flag. The click listener reads those values back from the clicked view's
 * holder and either hands them to HomePageUtil.check or shows a dialog, so the action follows the
 * data last bound to that cell. The inflater and context come from RCAdapter.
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

/**
 * 首页中心服务布局
 */
public class HomePageAdapter extends RCAdapter {

	private Activity activity;
	private ArrayList<HomePageBean> list;


	public HomePageAdapter(Context context, Activity activity, ArrayList<HomePageBean> list) {
		super(context);
		this.list = list;
		this.activity = activity;

	}


	@Override
	public int getCount() {
		// A null or empty list gives zero cells.
		if (list != null && list.size() > 0) {
			return list.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.more_service_adapter_layout,
					parent, false);
			holder.itemLay= (RelativeLayout) convertView.findViewById(R.id.itemlay);
			holder.homepage_item_img = (ImageView) convertView.findViewById(R.id.homepage_item_img);
			holder.homepage_item_text= (TextView) convertView.findViewById(R.id.homepage_item_text);


			holder.item_funcode = (TextView) convertView.findViewById(R.id.item_funcode);
			holder.item_funtype = (TextView) convertView.findViewById(R.id.item_funtype);
			holder.item_url= (TextView) convertView.findViewById(R.id.item_url);
			holder.item_txt= (TextView) convertView.findViewById(R.id.item_txt);
			holder.unOpenImg= (ImageView) convertView.findViewById(R.id.unOpenImg);
			holder.item_isopen = (TextView) convertView.findViewById(R.id.item_isopen);
			holder.item_no_psw_login = (TextView) convertView.findViewById(R.id.item_no_psw_login);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		String iText = list.get(position).getFunctionTitle();
		holder.homepage_item_text.setText(iText);
		String iImg = list.get(position).getIconUrl();
		// The unopened marker is hidden first on each bind so a recycled cell does not keep it. It
		// is shown again only when the item has an icon URL and open flag '1'.
		holder.unOpenImg.setVisibility(View.GONE);
		if (StringUtil.isNotEmpty(iImg)) {
			SetImageGrobal.setImage(holder.homepage_item_img, iImg, RamDataGrobal.getDownloadDir(),0);
			if(list.get(position).getOpenFlag().equals("1")){
				holder.unOpenImg.setVisibility(View.VISIBLE);
			}

		} else {
			// With no icon URL the image is cleared rather than leaving a recycled cell's picture.
			holder.homepage_item_img.setImageDrawable(null);
		}

		// These values go into views rather than fields so the click listener can read them from
		// the tag. item_txt and item_funcode both receive the function code, and the listener
		// reads item_txt.
		holder.item_funcode.setText(list.get(position).getFunctionCode());
		holder.item_funtype.setText(list.get(position).getFunctionType());
		holder.item_url.setText(list.get(position).getUrl());
		holder.item_txt.setText(list.get(position).getFunctionCode());
		holder.item_isopen.setText(list.get(position).getOpenFlag());
		holder.item_no_psw_login.setText(list.get(position).getNoPasswordLogin());
		// Each bind attaches a new listener, replacing the one set for the cell's previous item.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) v.getTag();
				String code = holder.item_txt.getText().toString();
				String type = holder.item_funtype.getText().toString();
				String url = holder.item_url.getText().toString();
				String title = holder.homepage_item_text.getText().toString();//标题
				String isOpen = holder.item_isopen.getText().toString();//判断是否开通（1为未开通，0为开通）
				String noPswLogin = holder.item_no_psw_login.getText().toString();//是否免密登录
				// Only open flag '0' with a non-empty code launches the function. Flag '0' with an
				// empty code does nothing, and any other flag, including empty, shows the no-data
				// dialog.
				if (StringUtil.isNotEmpty(isOpen) && isOpen.equals("0")) {
					if (StringUtil.isNotEmpty(code)) {
						HomePageUtil.check(code, type, url, noPswLogin, title,
								mContext, activity);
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
		TextView item_txt;
		RelativeLayout itemLay;
		TextView homepage_item_text;
		TextView item_funtype;
		TextView item_funcode;
		TextView item_url;
		ImageView unOpenImg;
		TextView item_isopen;
		TextView item_no_psw_login;
	}



}
