/*
 * Lists report names from the "list" array of the "checklistinfo" entry in RamDataGrobal, one row
 * per entry showing its repName. The count and every row are read from that shared store on each
 * call. getItem instead reads the separate CheckInfo list given through setData, so that list
 * needs at least as many entries as the store for getItem to stay in range.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.CheckInfo;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.data.RamDataGrobal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckListInfoAdapter extends RCAdapter 
{
	private ArrayList<CheckInfo>checkInfoList=new ArrayList<CheckInfo>();


	public CheckListInfoAdapter(Context context) 
	{
		super(context); 
	}
	public void setData(ArrayList<CheckInfo> infoList) 
	{
		this.checkInfoList = infoList;
	}

	@Override
	public int getCount() 
	{

		JSONArray dateList = JsonUtil.convertJsonArry(RamDataGrobal.getReportListInfo("checklistinfo"), "list");
		if(dateList != null)
		{
			return dateList.length();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) 
	{
		return checkInfoList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parentView) 
	{
		// A recycled view with a null tag is returned as it is. A new view, or one tagged with an
		// earlier row's JSON object, is filled and then tagged with the object it now shows.
		boolean bCreate = true;
		if (view != null)
		{
			JSONObject checkInfoTag = (JSONObject) view.getTag();
			if (checkInfoTag == null) 
			{
				bCreate = false;
			}
		} 
		else 
		{
			view = LayoutInflater.from(parentView.getContext()).inflate(R.layout.check_list_item2, parentView, false);
		}
		if (bCreate) 
		{
		JSONArray dateList = JsonUtil.convertJsonArry(RamDataGrobal.getReportListInfo("checklistinfo"), "list");
			
			if(dateList != null)
			{   if(dateList.length()>0) {
				JSONObject numberJsonObj = JsonUtil.convertJsonObj(dateList, pos);

				TextView tv_check_title = (TextView) view.findViewById(R.id.tv_check_title);

				String repname = JsonUtil.getStr(numberJsonObj, "repName");
				tv_check_title.setText(repname);
				view.setTag(numberJsonObj);
				}
			}
		}
			return view;
	}
}
