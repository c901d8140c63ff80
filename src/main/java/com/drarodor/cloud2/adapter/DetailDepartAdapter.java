/*
 * Shows a JSON array of department entries as rows with each entry's "deptName" text. setJsonArray
 * replaces the data, and getCount stays 0 until an array is set. Each row's tag is the serialized
 * array followed by the position. A recycled row is reused only if the array content and the
 * position both match what built it; otherwise text_item is inflated again with a white
 * background.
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

public class DetailDepartAdapter extends RCAdapter {

    private JSONArray jsonArray;

    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    public DetailDepartAdapter(Context context){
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
            // Example: data "[{...}]" at pos 0 gives the key "[{...}]0". Any edit to the array
            // changes the key, so every visible row is rebuilt.
            if ((jsonArray.toString() + pos).equals(tag)) {
                bCreate = false;
            }
        }

        // No row is built for an empty array, or when convertJsonObj returns null for this
        // position.
        if (bCreate && jsonArray != null && jsonArray.length() > 0) {
            JSONObject departJsonObj = JsonUtil.convertJsonObj(jsonArray, pos);
            if (departJsonObj != null) {
                view = LayoutInflater.from(parentView.getContext()).inflate(
                        R.layout.text_item, parentView, false);
                view.setBackgroundResource(R.color.white);

                // 科室名称
                String deptName = JsonUtil.getStr(departJsonObj, "deptName");
                if (!TextUtils.isEmpty(deptName)) {
                    TextView deptNameTv = (TextView) view
                            .findViewById(R.id.text_name);
                    deptNameTv.setText(deptName);
                }
                // This stores the key that the reuse check compares against.
                view.setTag(jsonArray.toString() + pos);
            }
        }
        return view;
    }
}
