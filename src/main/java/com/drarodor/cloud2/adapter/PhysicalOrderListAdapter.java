/*
 * Lists physical exam orders in a ListView on top of RCAdapter, using its mInflater to build rows
 * and its mContext to start activities. Rows come from orderList rather than RCAdapter's data
 * list. Each row shows the package name, the reservation date with the ampm text, the fee, and a
 * coloured status badge chosen from the order state code; tapping the row opens
 * PhysicalOrderDetailActivity for that order.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.PhysicalOrderBean;
import com.drarodor.cloud2.activity.medicalwisdom.PhysicalOrderDetailActivity;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.StringUtil;

import java.util.ArrayList;

public class PhysicalOrderListAdapter extends RCAdapter {

	private Context context;
	private final ArrayList<PhysicalOrderBean> orderList;

	public PhysicalOrderListAdapter(Context context,
			ArrayList<PhysicalOrderBean> orderList) {
		super(context);
		this.context = context;
		this.orderList = orderList;
	}

	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parentView) {
		ViewHolder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.physical_order_item, parentView,
					false);
			holder = new ViewHolder();
			holder.ll_order_item = (LinearLayout) view
					.findViewById(R.id.ll_order_item);
			holder.tv_order_package_name = (TextView) view
					.findViewById(R.id.tv_order_package_name);
			holder.tv_order_date = (TextView) view
					.findViewById(R.id.tv_order_date);
			holder.tv_order_fee = (TextView) view
					.findViewById(R.id.tv_order_fee);
			holder.tv_order_state = (TextView) view
					.findViewById(R.id.tv_order_state);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (orderList != null && !orderList.isEmpty()) {
			final String pname = orderList.get(pos).getPackageName();
			String resDate = orderList.get(pos).getResDate();
			String fee = orderList.get(pos).getAllprice();
			String state = orderList.get(pos).getOrderState();
			String ampm = orderList.get(pos).getAmpm();
			final String platCheckupId = orderList.get(pos).getPlatCheckupId();

			// Maps state codes to a label and badge: 0, 50 and 51 show paid in green, 10 unpaid in
			// red, 40, 41, 43 and 44 refunded in gray, 70 examined in orange, 45 cancelled in
			// gray, and any other code the unknown label in gray.
			if (StringUtil.isNotEmpty(state)) {
				if (state.equals("0") || state.equals("50")
						|| state.equals("51")) {
					holder.tv_order_state.setText("已付费");
					holder.tv_order_state
							.setBackgroundResource(R.drawable.register_order_status_bg_green);
				} else if (state.equals("10")) {
					holder.tv_order_state.setText("未付费");
					holder.tv_order_state
							.setBackgroundResource(R.drawable.register_order_status_bg_red);
				} else if (state.equals("40") || state.equals("41")
						|| state.equals("43") || state.equals("44")) {
					holder.tv_order_state.setText("已退费");
					holder.tv_order_state
							.setBackgroundResource(R.drawable.register_order_status_bg_gray);
				} else if (state.equals("70")) {
					holder.tv_order_state.setText("已体检");
					holder.tv_order_state
							.setBackgroundResource(R.drawable.register_order_status_bg_orange);
				} else if (state.equals("45")) {
					holder.tv_order_state.setText("已取消");
					holder.tv_order_state
							.setBackgroundResource(R.drawable.register_order_status_bg_gray);
				} else {
					holder.tv_order_state.setText("未知");
					holder.tv_order_state
							.setBackgroundResource(R.drawable.register_order_status_bg_gray);
				}
			} else {
				// An empty state clears both text and background, since setBackgroundResource(0)
				// removes the drawable; a recycled view would otherwise keep the previous badge.
				holder.tv_order_state.setText("");
				holder.tv_order_state.setBackgroundResource(0);
			}

			holder.tv_order_package_name.setText(pname);

			// The date is formatted by DateAction.getYMD3 and followed by two spaces and the ampm
			// value.
			holder.tv_order_date.setText(DateAction.getYMD3(resDate) + "  "
					+ ampm);
			// Fee and currency unit are rendered as HTML so each gets its own font colour.
			holder.tv_order_fee.setText(Html
					.fromHtml("<font color='#037BFF'>"
							+ fee
							+ "</font><font color='#333333'>"
							+ "元"
							+ "</font>"));
			// The listener is reset on every bind and captures this row's platCheckupId, so a
			// recycled view opens the order it now shows rather than the one it first displayed.
			holder.ll_order_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext,
							PhysicalOrderDetailActivity.class);
					// The detail screen receives the order id and a fromWhere marker of
					// "orderList".
					i.putExtra("fromWhere", "orderList");
					i.putExtra("platCheckupId", platCheckupId);
					mContext.startActivity(i);
				}
			});
		}
		return view;
	}

	private static class ViewHolder {
		LinearLayout ll_order_item;
		TextView tv_order_package_name;
		TextView tv_order_date;
		TextView tv_order_fee;
		TextView tv_order_state;
	}
}
