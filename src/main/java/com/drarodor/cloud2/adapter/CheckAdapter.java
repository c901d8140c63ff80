/*
 * Feeds an expandable list from the report data held in RamDataGrobal under "reportList": each
 * entry of its "list" array becomes a group headed by its repDate, and each entry of that group's
 * "sublist" array becomes a child showing its repName. The adapter caches no data. Every count,
 * item and view call reads the shared store again, so a change there shows the next time the list
 * asks. Group and child rows reuse recycled views through small holder classes kept in each view's
 * tag.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.RamDataGrobal;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckAdapter extends BaseExpandableListAdapter 
{	
	/**
	 * Used only to get a LayoutInflater when group and child rows are inflated.
	 */
	private final Context context;

	public CheckAdapter(Context context) 
	{ 
		this.context = context;
	}

	/**
	 * Reads the "list" array of the "reportList" entry again on every call. Callers check the
	 * result for null and then report no groups.
	 */
	private JSONArray getParentArray()
	{
		JSONArray dateList = JsonUtil.convertJsonArry(RamDataGrobal.getReportList("reportList"), "list");
		return dateList;
	}

	/**
	 * Takes the group object at pos and returns its "sublist" array. The parent array is fetched
	 * twice here, once for the null check and once for the lookup.
	 */
	private JSONArray getSubArray(int pos)
	{
		if(getParentArray() != null)
		{
			JSONArray subArray = JsonUtil.convertJsonArry(JsonUtil.convertJsonObj(getParentArray(),pos),"sublist");
			return subArray;
		}
		else{
			return null;
		}
	}

	@Override
	public int getGroupCount() 
	{
		if(getParentArray() != null)
		{
			return getParentArray().length();
		}
		else 
		{
			return 0;
		}
	}

	@Override
	public int getChildrenCount(final int groupPosition) 
	{
		// A group whose object has no sublist counts as having zero children.
		if(getSubArray(groupPosition) != null){
			return getSubArray(groupPosition).length();

		}else {
			return 0;
		}
	}

	@Override
	public Object getGroup(final int groupPosition) 
	{
		if(getParentArray() != null)
		{
			return JsonUtil.convertJsonObj(getParentArray(), groupPosition);
		}
		else 
		{
			return null;
		}
	}

	@Override
	public Object getChild(int groupPosition,int childPosition) 
	{
		if(getParentArray() != null)
		{
			JSONArray  subArray=getSubArray(groupPosition);
			return JsonUtil.convertJsonObj(subArray, childPosition);
		}
		else 
		{
			return null;
		}
	}

	@Override
	public long getGroupId(int groupPosition) 
	{
		// Ids are plain positions, so group ids and child ids repeat across groups.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) 
	{
		return childPosition;
	}

	@Override
	public boolean hasStableIds() 
	{
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,View convertView, final ViewGroup parent) 
	{

		ParentViewHolder holder;
		LayoutInflater inflater = LayoutInflater.from(this.context);
		if (convertView == null) 
		{
			holder = new ParentViewHolder();
			convertView = inflater.inflate(R.layout.group, parent, false);
			holder.tv = (TextView) convertView.findViewById(R.id.repDate);
			convertView.setTag(holder);
		} 
		else 
		{
			holder = (ParentViewHolder) convertView.getTag();
		}
		// The header shows repDate passed through DateAction.getYMD3, or a fixed placeholder text
		// when repDate is empty. When the group object is null, the holder's text is not touched.
		JSONObject obj = (JSONObject) getGroup(groupPosition);
		if(obj != null)
		{
			String dataText =JsonUtil.getStr(obj, "repDate");
			if(!TextUtils.isEmpty(dataText)){
				holder.tv.setText(DateAction.getYMD3(dataText));
			}else {
				holder.tv.setText("未知");
			}
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition,final int childPosition, boolean isLastChild,View convertView, ViewGroup parent) 
	{

		SubViewHolder holder;
		LayoutInflater inflater = LayoutInflater.from(this.context);
		if (convertView == null) 
		{
			holder = new SubViewHolder();
			convertView = inflater.inflate(R.layout.child_check, parent, false);
	        holder.repTitle = (TextView) convertView.findViewById(R.id.tv_check_title);
	        convertView.setTag(holder);
		} 
		else 
		{
			holder = (SubViewHolder)convertView.getTag();
		}
		// The title is set on every bind, which replaces any text a recycled row still held.
		JSONObject obj = (JSONObject) getChild(groupPosition,childPosition);
		holder.repTitle.setText(JsonUtil.getStr(obj, "repName"));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) 
	{
		return true;
	}
	



	/**
	 * Holds the date TextView found once at inflation, so rebinding a recycled group row skips
	 * findViewById.
	 */
	private class ParentViewHolder 
	{
		private TextView tv;
	}

	private class SubViewHolder 
	{
     private TextView repTitle;
	}


	// Sorts reports by repTime, newest first
	private void sortList(List<JSONObject> array)
	{
		Collections.sort(array, new Comparator<JSONObject>() {  
			@Override  
			public int compare(JSONObject lhs, JSONObject rhs) {

				// When lhs has no repTime, lhs is ordered first. Otherwise both repTime values are
				// parsed with Long.parseLong, so a missing or non-numeric rhs value throws
				// NumberFormatException. Equal times also return -1.
				if(StringUtil.isNotEmpty(JsonUtil.getStr(lhs, "repTime"))){

				long time = Long.parseLong(JsonUtil.getStr(lhs, "repTime"));
				long timeNext = Long.parseLong(JsonUtil.getStr(rhs, "repTime"));
				if(time < timeNext)
					return 1;
				else 
					return -1;}else{
					return -1;
				}
			} 
		});
	}
}
