/*
 * Shows a JSON array of area entries as rows holding each entry's "divisionName" text.
 * setJsonArray replaces the data, and getCount reports 0 until an array is set. Each row is tagged
 * with the array's full serialized text followed by the position. A recycled row is therefore
 * reused only when both the same array content and the same position produced it; any change to
 * the array, or a different position, inflates a fresh row.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.common.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailAreaAdapter extends RCAdapter {

    private JSONArray jsonArray;

    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    public DetailAreaAdapter(Context context){
        super(context);
    }

    @Override
    public int getCount() {
        if (jsonArray != null)
            return jsonArray.length();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parentView) {
        boolean bCreate = true;
        if (view != null) {
            String tag = (String) view.getTag();
            // Tag example: array text "[{...}]" with pos 2 gives "[{...}]2". The whole serialized
            // array is part of the key, so replacing the data invalidates every old row.
            if ((jsonArray.toString() + pos).equals(tag)) {
                bCreate = false;
            }
        }

        // Rows are built only when the array has entries. If convertJsonObj yields null, view is
        // returned exactly as it was passed in.
        if (bCreate && jsonArray != null && jsonArray.length() > 0) {
            JSONObject departJsonObj = JsonUtil.convertJsonObj(jsonArray, pos);
            if (departJsonObj != null) {
                view = LayoutInflater.from(parentView.getContext()).inflate(
                        R.layout.area_text_item, parentView, false);
                view.setBackgroundResource(R.color.white);
                // 科室名称
                String deptName = JsonUtil.getStr(departJsonObj, "divisionName");
                if (!TextUtils.isEmpty(deptName)) {
                    TextView deptNameTv = (TextView) view.findViewById(R.id.text_name);
                    deptNameTv.setText(deptName);
                }
                // The tag is written last, after the name is filled, and uses the same key format
                // that the reuse check compares against.
                view.setTag(jsonArray.toString() + pos);
            }
        }
        return view;
    }
}
