/*
 * Lists department entries from a JSONArray passed in through setJsonArray, showing each entry's
 * deptName and floor in a special_doctor_dep_item row. A row's tag is the array's JSON text
 * followed by its position, and getView builds a new row only when the offered view's tag differs
 * from that key.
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

public class SepcialDetailDepartAdapter extends RCAdapter {
    private JSONArray jsonArray;

    /**
     * Replaces the array without calling notifyDataSetChanged itself; rows keyed on the old array
     * text stop matching and are rebuilt on their next bind.
     */
    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    public SepcialDetailDepartAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // A null array counts as zero rows.
        if (jsonArray != null) {
            return jsonArray.length();
        }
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
            // The offered view's tag must be a String or null; for position 3 the key is the
            // array's full JSON text with "3" appended, so a view is kept only if it was built for
            // the same array content and position.
            String tag = (String) view.getTag();
            if ((jsonArray.toString()+pos).equals(tag)) {
                bCreate = false;
            }
        }
        // 复用的视图已对应当前数据和位置时不再重新创建
        if (bCreate) {
            if (jsonArray != null && jsonArray.length() > 0) {
                JSONObject departJsonObj = JsonUtil.convertJsonObj(jsonArray, pos);
                if (departJsonObj != null) {
                    LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
                    view = inflater.inflate(
                            R.layout.special_doctor_dep_item, parentView, false);
                    String deptName = JsonUtil.getStr(departJsonObj, "deptName");
                    String floor = JsonUtil.getStr(departJsonObj, "floor");
                    if (!TextUtils.isEmpty(deptName)) {
                        ((TextView) view.findViewById(R.id.text_name)).setText(deptName);
                    }
                    // An empty floor hides the address view with GONE instead of leaving a blank
                    // line.
                    if (!TextUtils.isEmpty(floor)) {
                        ((TextView) view.findViewById(R.id.text_address)).setText(floor);
                    }else{
                        ((TextView) view.findViewById(R.id.text_address)).setVisibility(View.GONE);
                    }
                    // The key is set only after the row is filled, so a view whose tag is null or
                    // different never matches and is replaced on its next bind.
                    view.setTag(jsonArray.toString()+pos);
                }
            }
        }
        return view;
    }
}
