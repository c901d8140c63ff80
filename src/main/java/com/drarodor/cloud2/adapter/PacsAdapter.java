/*
 * Feeds an expandable list of reports grouped by date. The adapter keeps no copy of the data:
 * every call re-reads RamDataGrobal.getReportList("pacsList") and takes its "list" array through
 * JsonUtil as the groups. Each group object's "sublist" array supplies that group's children.
 * Group rows show the formatted repDate and child rows show repName, both reusing views through
 * small holders kept in the row tag.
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
import com.drarodor.cloud2.data.RamDataGrobal;

import org.json.JSONArray;
import org.json.JSONObject;

public class PacsAdapter extends BaseExpandableListAdapter {
    private Context context =null;

    public PacsAdapter(Context context){
        this.context=context;

    }
    //获得父节点的array
    private JSONArray getParentArray() {
        // Re-parsed on every call, so counts and rows always reflect whatever the global report
        // list holds at that moment.
        JSONArray jsonArray = JsonUtil.convertJsonArry(RamDataGrobal.getReportList("pacsList"), "list");
        return jsonArray;
    }
    // 获得子节点的array
    private JSONArray getSubArray(int groupPosition) {
        // When there is no parent array this returns null, and getChildrenCount treats that as
        // zero children.
        if (getParentArray() != null) {
            JSONArray jsonArray = JsonUtil.convertJsonArry(
                    JsonUtil.convertJsonObj(getParentArray(), groupPosition)
                    , "sublist");
            return jsonArray;
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        // A missing parent array yields zero groups instead of throwing.
        if(getParentArray()!=null) {
            return getParentArray().length();
        }else {
            return 0;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (getSubArray(groupPosition)!=null)
            return getSubArray(groupPosition).length();
        else return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (getParentArray() != null) {
            return JsonUtil.convertJsonObj(getParentArray(), groupPosition);
        }else {
            return null;
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if(getParentArray() != null) {
            JSONArray subArray = getSubArray(groupPosition);
            return JsonUtil.convertJsonObj(subArray, childPosition);
        }else {
            return null;
        }
    }


    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, not reported as stable.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, since only the child position is used.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LayoutInflater li = LayoutInflater.from(context);
        ParentViewHolder parentViewHolder;
        if (convertView == null) {
            parentViewHolder = new ParentViewHolder();
            convertView = li.inflate(R.layout.group, null);
            parentViewHolder.tv = (TextView) convertView.findViewById(R.id.repDate);
            convertView.setTag(parentViewHolder);
        } else {
            parentViewHolder = (ParentViewHolder) convertView.getTag();
        }
        JSONObject jo = (JSONObject) getGroup(groupPosition);
        // An empty repDate shows a placeholder label instead of a formatted date; a non-empty one
        // goes through DateAction.getYMD3.
        if(jo!=null) {
            String repDate = JsonUtil.getStr(jo, "repDate");
            if (!TextUtils.isEmpty(repDate))
                parentViewHolder.tv.setText(DateAction.getYMD3(repDate));
            else parentViewHolder.tv.setText("未知");
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LayoutInflater li = LayoutInflater.from(context);
        SubViewHolder subViewHolder;
        if (convertView == null) {
            subViewHolder = new SubViewHolder();
            convertView = li.inflate(R.layout.child_inspect, null);
            subViewHolder.repTitle = (TextView) convertView
                    .findViewById(R.id.tv_check_title);
            convertView.setTag(subViewHolder);
        } else {
            subViewHolder = (SubViewHolder) convertView.getTag();
        }
        JSONObject jo = (JSONObject) getChild(groupPosition, childPosition);
        if(jo!=null) {
            // Only the report name is bound; other fields of the child object are not shown.
            subViewHolder.repTitle.setText(JsonUtil.getStr(jo, "repName"));

        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holder for the group row's date text view, stored in the row's tag.
     */
    private class ParentViewHolder {
        private TextView tv;
    }

    /**
     * Holder for the child row's title view, stored in the row's tag.
     */
    private class SubViewHolder {
        private TextView repTitle;
    }


}
