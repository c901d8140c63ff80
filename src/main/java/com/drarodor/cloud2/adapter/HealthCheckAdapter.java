/*
 * Feeds an ExpandableListView with lab reports. Each group is one element of the 'data' array in
 * the JSON object that RamDataGrobal returns for key 'healthReportList', and its children are that
 * element's 'labTests' array. The adapter keeps only the context, so every count and getter
 * re-reads the stored object through getParentArray and the list shows whatever is stored when the
 * view asks. Group rows show test date and hospital name, child rows show the test name, and
 * recycled rows are reused through holders kept in the view tag.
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
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.data.RamDataGrobal;

import org.json.JSONArray;
import org.json.JSONObject;

public class HealthCheckAdapter extends BaseExpandableListAdapter {

    private final Context context;

    public HealthCheckAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the 'data' array of the stored report object as JsonUtil.convertJsonArry yields it;
     * callers treat null as having no groups.
     */
    private JSONArray getParentArray() {

        //获取返回的整个json数组
        JSONObject reportJsonObj = RamDataGrobal.getReportList("healthReportList");

        JSONArray dateList = JsonUtil.convertJsonArry(reportJsonObj, "data");
        return dateList;
    }

    /**
     * Picks the group's JSON object by index and takes its 'labTests' array; returns null when the
     * top-level array is null.
     */
    private JSONArray getSubArray(int groupPosition) {
        if (getParentArray() != null) {
            JSONArray subArry = JsonUtil.convertJsonArry(JsonUtil.convertJsonObj(getParentArray(), groupPosition), "labTests");
            return subArry;
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        if (getParentArray() != null) {
            return getParentArray().length();
        }
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose 'labTests' comes back null is shown with zero children.
        if (getSubArray(groupPosition) != null) {
            return getSubArray(groupPosition).length();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (getParentArray() != null) {
            return JsonUtil.convertJsonObj(getParentArray(), groupPosition);
        }
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (getParentArray() != null) {
            JSONArray subArry = getSubArray(groupPosition);
            return JsonUtil.convertJsonObj(subArry, childPosition);
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        //jsonArray的obj怎么能获得唯一的ID？
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParentViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Views are looked up only when a new row is inflated; a recycled row gets its holder back
        // from the tag.
        if (convertView == null) {
            holder = new ParentViewHolder();
            convertView = inflater.inflate(R.layout.check_inspect_item, parent, false);
            holder.tv = (TextView) convertView.findViewById(R.id.repDate);
            holder.tv_hosname = (TextView) convertView.findViewById(R.id.tv_hosname);
            convertView.setTag(holder);
        } else {
            holder = (ParentViewHolder) convertView.getTag();
        }

        JSONObject jsonObject = (JSONObject) getGroup(groupPosition);
        // Both texts are set on every bind, falling back to the fixed placeholder when the value
        // is null or empty, so a recycled row never keeps the previous group's date or hospital.
        if (jsonObject != null) {
            String repDate = JsonUtil.getStr(jsonObject, "labTestDate");
            if (!TextUtils.isEmpty(repDate)) {
                holder.tv.setText(repDate);
            } else
                holder.tv.setText("未知");
            String hosName = JsonUtil.getStr(jsonObject, "hosPlatName");
            if (!TextUtils.isEmpty(hosName)) {
                holder.tv_hosname.setText(hosName);
            } else
                holder.tv_hosname.setText("未知");
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SubViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (convertView == null) {
            holder = new SubViewHolder();
            convertView = inflater.inflate(R.layout.child_check, parent, false);
            holder.repTitle = (TextView) convertView.findViewById(R.id.tv_check_title);
            convertView.setTag(holder);
        } else {
            holder = (SubViewHolder) convertView.getTag();
        }

        JSONObject jsonObject = (JSONObject) getChild(groupPosition, childPosition);

        // Only 'labTestName' is bound, and it is overwritten on each call so recycled child rows
        // show the current test.
        holder.repTitle.setText(JsonUtil.getStr(jsonObject, "labTestName"));

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holders keep the looked-up views so findViewById runs once per inflated row.
     */
    private class SubViewHolder {
        private TextView repTitle;
    }

    private class ParentViewHolder {
        private TextView tv;
        private TextView tv_hosname;
    }
}
