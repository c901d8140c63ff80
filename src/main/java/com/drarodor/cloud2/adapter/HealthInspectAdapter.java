/*
 * Feeds an ExpandableListView with examination records. Groups are the elements of the 'data'
 * array in the JSON object that RamDataGrobal returns for key 'healthPacsList', and children are
 * each element's 'exams' array. Nothing but the context is kept: every count and getter fetches
 * the stored object again through getParentArray, so rows reflect the data present when they are
 * asked for. It shares its row layouts with the lab report adapter, binding exam date and hospital
 * to groups and exam name to children.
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

public class HealthInspectAdapter extends BaseExpandableListAdapter {

    private final Context context;

    public HealthInspectAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the 'data' array of the stored object as JsonUtil.convertJsonArry yields it; a null
     * result means no groups.
     */
    private JSONArray getParentArray() {

        //获取返回的整个json数组
        JSONObject reportJsonObj = RamDataGrobal.getReportList("healthPacsList");

        JSONArray dateList = JsonUtil.convertJsonArry(reportJsonObj, "data");
        return dateList;

    }

    /**
     * Takes the 'exams' array of the group object at that index, or null when there is no
     * top-level array.
     */
    private JSONArray getSubArray(int groupPosition) {
        if (getParentArray() != null) {
            JSONArray subArry = JsonUtil.convertJsonArry(JsonUtil.convertJsonObj(getParentArray(), groupPosition), "exams");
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
        // A group whose 'exams' comes back null shows zero children.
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
        // Inflation and view lookup happen only for a new row; a recycled row reuses the holder
        // stored in its tag.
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
        // Date and hospital are rewritten on each bind, with the placeholder used when a value is
        // null or empty, so a recycled row never shows another group's data.
        if (jsonObject != null) {
            String examDate = JsonUtil.getStr(jsonObject, "examDate");
            if (!TextUtils.isEmpty(examDate)) {
                holder.tv.setText(examDate);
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

        // Binds 'examName' only, overwriting the title each time so recycled child rows stay
        // correct.
        holder.repTitle.setText(JsonUtil.getStr(jsonObject, "examName"));

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holders keep looked-up views so findViewById runs once per inflated row.
     */
    private class SubViewHolder {
        private TextView repTitle;
    }

    private class ParentViewHolder {
        private TextView tv;
        private TextView tv_hosname;
    }
}
