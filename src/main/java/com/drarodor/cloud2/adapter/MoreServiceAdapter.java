/*
 * Shows service entries, each with a title, an icon loaded from its URL, and a marker when its
 * open flag is "1" and it has an icon. Each row also writes the bean's code, type, URL and open
 * flag into text views in its layout. A click reads these back from the clicked view's holder.
 * When the code is non-empty, the click passes code, type, URL, title and flag to the listener
 * given at construction; with a null listener, clicks do nothing.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.HomePageBean;
import com.drarodor.cloud2.common.SetImageGrobal;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.RamDataGrobal;

import java.util.List;

public class MoreServiceAdapter extends RCAdapter {
	/**
	 * The row data, read by position on every bind; the adapter never changes it.
	 */
	private final List<HomePageBean> list;
	private OnMoreServiceCheckListener listener;

	class ViewHolder {
		RelativeLayout itemLay;
		ImageView homepage_item_img;
		TextView homepage_item_text;
		/**
		 * Text views that receive the entry's code, type, URL and open flag; the click handler
		 * reads its values back from them.
		 */
		TextView item_funcode, item_funtype, item_url, item_txt, item_isopen;
		ImageView unOpenImg;
	}

	public MoreServiceAdapter(Context context, List<HomePageBean> list,
			OnMoreServiceCheckListener listener) {
		super(context);
		this.list = list;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, and getItemId always 0; row data is reached only through the list field.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// mInflater comes from RCAdapter, built from the context passed to super.
			convertView = mInflater.inflate(
					R.layout.more_service_adapter_layout, parent, false);
			holder.itemLay = (RelativeLayout) convertView
					.findViewById(R.id.itemlay);
			holder.homepage_item_img = (ImageView) convertView
					.findViewById(R.id.homepage_item_img);
			holder.homepage_item_text = (TextView) convertView
					.findViewById(R.id.homepage_item_text);
			holder.item_funcode = (TextView) convertView
					.findViewById(R.id.item_funcode);
			holder.item_funtype = (TextView) convertView
					.findViewById(R.id.item_funtype);
			holder.item_url = (TextView) convertView.findViewById(R.id.item_url);
			holder.item_txt = (TextView) convertView.findViewById(R.id.item_txt);
			holder.unOpenImg = (ImageView) convertView
					.findViewById(R.id.unOpenImg);
			holder.item_isopen = (TextView) convertView
					.findViewById(R.id.item_isopen);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String iText = list.get(position).getFunctionTitle();
		holder.homepage_item_text.setText(iText);
		String iImg = list.get(position).getIconUrl();
		// Reset on every bind so a recycled view does not keep the previous row's marker.
		holder.unOpenImg.setVisibility(View.GONE);
		if (StringUtil.isNotEmpty(iImg)) {
			SetImageGrobal.setImage(holder.homepage_item_img, iImg,
					RamDataGrobal.getDownloadDir(), 0);
			// The marker can show only for rows that have an icon URL; a row with no icon never
			// shows it, whatever its flag.
			if (list.get(position).getOpenFlag().equals("1")) {
				holder.unOpenImg.setVisibility(View.VISIBLE);
			}
		} else {
			// Clears the image so a recycled view does not show the previous row's icon.
			holder.homepage_item_img.setImageDrawable(null);
		}
		holder.item_funcode.setText(list.get(position).getFunctionCode());
		holder.item_funtype.setText(list.get(position).getFunctionType());
		holder.item_url.setText(list.get(position).getUrl());
		// item_txt gets the function code too, and the click handler reads the code from item_txt,
		// not item_funcode.
		holder.item_txt.setText(list.get(position).getFunctionCode());
		holder.item_isopen.setText(list.get(position).getOpenFlag());
		// A new listener is set on each bind. It reads the holder from the clicked view's tag, so
		// it sees the values of the row now shown.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) v.getTag();
				String code = holder.item_txt.getText().toString();
				String type = holder.item_funtype.getText().toString();
				String url = holder.item_url.getText().toString();
				String title = holder.homepage_item_text.getText().toString();
				String isOpen = holder.item_isopen.getText()
						.toString();
				// A row with an empty code does not call the listener.
				if (StringUtil.isNotEmpty(code)) {
					if (listener != null) {
						listener.onCheck(code, type, url, title, isOpen);
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * Called with the values of the clicked row; every value comes from the text views, so none is
	 * null, though any except code may be empty.
	 */
	public interface OnMoreServiceCheckListener {
		void onCheck(String code, String type, String url, String title,
				String isOpen);
	}
}
