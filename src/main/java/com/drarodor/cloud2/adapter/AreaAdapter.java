/*
 * Lists visit areas taken from the "list" array of the department JSON that RamDataGrobal returns
 * for getCusDir(), showing each entry's divisionName. The row whose index equals currentPos is
 * highlighted. getCount and getView both fetch and parse that JSON again on every call, so rows
 * follow whatever RamDataGrobal holds at that moment. A passed view is reused only if its tag
 * equals the requested position; otherwise a new one is inflated, and selection styling is applied
 * after either case.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.data.RamDataGrobal;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 就诊院区适配器
 */
public class AreaAdapter extends RCAdapter {

    /**
     * Null means no row is selected.
     */
    private Integer currentPos = null;//当前pos，判断被选中的是哪行

    /**
     * Does not redraw; rows take the new value the next time getView runs for them.
     */
    public void setCurrentPos(Integer pos) {
        currentPos = pos;
    }


    public AreaAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        JSONArray jsonArray = JsonUtil.convertJsonArry(RamDataGrobal.getDepartListInfo(getCusDir()), "list");
        if (jsonArray != null) {
            return jsonArray.length();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so row data must be read from the JSON instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parentView) {
        // The tag holds the position a view was built for, so a view is reused only for that same
        // position. For example, a view tagged 2 offered for position 5 is replaced by a newly
        // inflated one.
        boolean bCreate = true;
        if(view!=null){
            int iPos= (Integer) view.getTag();
            if(iPos==pos) bCreate=false;
        }
        if (bCreate){
            JSONArray jsonArray = JsonUtil.convertJsonArry(RamDataGrobal.getDepartListInfo(getCusDir()), "list");
            LogUtil.e(jsonArray.toString());
            if (jsonArray != null && jsonArray.length() > 0) {
                JSONObject departJsonObj = JsonUtil.convertJsonObj(jsonArray, pos);
                if (departJsonObj != null) {
                    view = LayoutInflater.from(parentView.getContext()).inflate(R.layout.area_text_item, parentView, false);
                    RelativeLayout rl_list_bg = (RelativeLayout) view.findViewById(R.id.rl_list_bg);
                    rl_list_bg.setBackgroundResource(R.drawable.area_listview_selector);
                    String deptName = JsonUtil.getStr(departJsonObj, "divisionName");
                    // An empty divisionName leaves the layout's default text.
                    if (!TextUtils.isEmpty(deptName)) {
                        TextView text_name = (TextView) view.findViewById(R.id.text_name);
                        text_name.setText(deptName);
                    }
                    view.setTag(pos);
                }
            }
        }
       if(view!=null){
           RelativeLayout rl_list_bg = (RelativeLayout) view.findViewById(R.id.rl_list_bg);
           ImageView img_selected= (ImageView) view.findViewById(R.id.img_selected);
           TextView txt_name= (TextView) view.findViewById(R.id.text_name);
           // Styled on every call, since a reused view may still carry the other state. The
           // selected row gets white text, the alternate background and a visible check image;
           // other rows get grey text, the normal background and no image.
           if(currentPos!=null&&currentPos.intValue()==pos){
               rl_list_bg.setBackgroundResource(R.drawable.area_listview_false_selector);
               txt_name.setTextColor(Color.WHITE);
               img_selected.setVisibility(View.VISIBLE);
           }else{
               txt_name.setTextColor(Color.GRAY);
               rl_list_bg.setBackgroundResource(R.drawable.area_listview_selector);
               img_selected.setVisibility(View.GONE);
           }
       }
        return view;
    }
}
