/*
 * Lists department names for selection. The names are read from the "dataList" array in
 * RamDataGrobal.getDepartListInfo(getCusDir()) on every getCount and getView call, so no copy is
 * kept. The position set through setCurrentPos is highlighted with listview_selector_false and a
 * visible check image. Other rows get listview_selector2 and a hidden image.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.data.RamDataGrobal;

import org.json.JSONArray;
import org.json.JSONObject;

public class DepartAdapter extends RCAdapter {

	/**
	 * Only stores the position, and rows show it the next time getView runs for them. A null value
	 * leaves row highlights as they are.
	 */
	public void setCurrentPos(Integer pos) {
		currentPos = pos;
	}

	private Integer currentPos;

	public DepartAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		JSONArray jsonArray;
		int cnt = 0;

		// The count follows whatever the stored department data holds at call time. A null array
		// gives 0.
		jsonArray = JsonUtil.convertJsonArry(RamDataGrobal.getDepartListInfo(getCusDir()), "dataList");
		if (jsonArray != null) {
			cnt = jsonArray.length();
		}

		return cnt;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parentView) {
		String deptName;
		boolean bCreate = true;
		// A passed-in view is reused as is only when its Integer tag equals pos. Any other view is
		// inflated again and tagged with the new position.
		if (view != null) {
			int iPos = (Integer) view.getTag();
			if (iPos == pos) {
				bCreate = false;
			}
		}
		if (bCreate) {
			JSONArray jsonArray = JsonUtil.convertJsonArry(RamDataGrobal.getDepartListInfo(getCusDir()), "dataList");

			if (jsonArray != null && jsonArray.length() > 0) {
				JSONObject departJsonObj = JsonUtil.convertJsonObj(jsonArray, pos);
				if (departJsonObj != null) {
					LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
					view = inflater.inflate(R.layout.text_item, parentView, false);
					RelativeLayout rl_list_bg = (RelativeLayout) view.findViewById(R.id.rl_list_bg);
					rl_list_bg.setBackgroundResource(R.drawable.listview_selector2);
					deptName = JsonUtil.getStr(departJsonObj, "deptName");
					if (!TextUtils.isEmpty(deptName)) {
						((TextView) view.findViewById(R.id.text_name)).setText(deptName);
					}
					view.setTag(pos);
				}
			}
		}
		RelativeLayout rl_list_bg = (RelativeLayout) view.findViewById(R.id.rl_list_bg);
		ImageView img_selected = (ImageView) view.findViewById(R.id.img_selected);
		// Comparing the Integer with the int pos unboxes it, so the two values are compared
		// numerically rather than by reference.
		if (currentPos != null) {
			if (currentPos == pos) {
				rl_list_bg.setBackgroundResource(R.drawable.listview_selector_false);
				img_selected.setVisibility(View.VISIBLE);
			} else {
				rl_list_bg.setBackgroundResource(R.drawable.listview_selector2);
				img_selected.setVisibility(View.INVISIBLE);
			}
		}
		return view;
	}

}
