/*
 * Shows hospital bulletin items from the inherited data list in hospital_item rows, with creation
 * times formatted as dates and HTML tags stripped from the content. The caller-set typeId switches
 * rows to a title-only look, and defaultResId is shown in the image slot before the remote image
 * is requested.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.HospitalInfomation;
import com.drarodor.cloud2.common.SetImageGrobal;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.utils.HtmlTextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/** 
* @ClassName: HospitalInfomationAdapter 
* @Description:医院相关消息
*/
public class HospitalInfomationAdapter extends RCAdapter {
	
	/**
	 * Applied to the image before every load; it stays 0 if the setter is never called.
	 */
	private int defaultResId;
	private String typeId;
	
	public int getDefaultResId() {
		return defaultResId;
	}

	public void setDefaultResId(int defaultResId) {
		this.defaultResId = defaultResId;
	}
	
	
	

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	/**
	 * Formats the creation time as year-month-day in the device's default time zone.
	 */
	SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd");

	public HospitalInfomationAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		if (data != null) {
			return data.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parentView) {
		// Inflates only when nothing is recycled; no holder is kept, so each bind looks the views
		// up again.
		boolean bCreate = (view == null);
		if (bCreate) {
			view = mInflater.inflate(R.layout.hospital_item, parentView, false);
		}
		final HospitalInfomation healthInfo =  (HospitalInfomation) data.get(pos);
		if (healthInfo != null) {
			String bulletinTitle =healthInfo.getBulletinTitle();
			String bulletinContent= healthInfo.getBulletinContent();
			String bulletinImg= healthInfo.getBulletinImg();
			String times =healthInfo.getCreattime();
			if(StringUtil.isNotEmpty(times)){
				// creattime is read as a decimal count of milliseconds since the epoch; an empty
				// value is shown unchanged.
				long timelong = Long.parseLong(times);
				Date d = new Date(timelong);  
				times = sdf.format(d);  
			}
			((TextView) view.findViewById(R.id.health_name)).setText(bulletinTitle);
			// Only a typeId of exactly "77" hides the detail line and centres the title
			// vertically. Any other or empty value shows the tag-stripped content, and the
			// visibility is set in both branches so recycled rows are corrected.
			if(StringUtil.isNotEmpty(typeId)&&typeId.equals("77")){
				((TextView) view.findViewById(R.id.health_name)).setGravity(Gravity.CENTER_VERTICAL);
				((TextView) view.findViewById(R.id.health_detail)).setVisibility(View.GONE);
			}else{
				((TextView) view.findViewById(R.id.health_detail)).setVisibility(View.VISIBLE);
				((TextView) view.findViewById(R.id.health_detail)).setText(Html.fromHtml(HtmlTextUtils.delHTMLTag(bulletinContent)));
			}
			((ImageView) view.findViewById(R.id.health_img)).setImageResource(defaultResId);
			((TextView) view.findViewById(R.id.health_time)).setText(times);
			
			// The load request names R.drawable.placeholder as its own fallback, which comes after
			// the defaultResId set just above.
			SetImageGrobal.setImage((ImageView) view.findViewById(R.id.health_img), bulletinImg, RamDataGrobal.getDownloadDir(), R.drawable.placeholder);
		}
		return view;
	}

}
