/*
 * Builds an AreaBean from one JSON object: division code, name and type come from the top level,
 * and each entry of its "list" array becomes a child AreaBean holding the same three fields.
 * Children are read one level deep only, so any "list" inside a child is not parsed.
 */
package com.drarodor.cloud2.activity.json;

import com.drarodor.cloud2.activity.bean.AreaBean;
import com.drarodor.cloud2.common.CollectionUtil;
import com.drarodor.cloud2.common.JsonUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaHelper {
	public AreaBean getArea(JSONObject obj) throws Exception{
		AreaBean area = new AreaBean();
		area.setDivisionCode(JsonUtil.getStr(obj, "divisionCode"));
		area.setDivisionName(JsonUtil.getStr(obj, "divisionName"));
		area.setDivisionType(JsonUtil.getStr(obj, "divisionType"));
		
		JSONArray array = JsonUtil.convertJsonArry(obj, "list");
		// With a missing or empty "list", listArea is left unset rather than set to an empty list.
		if(array != null && array.length()>0){
			int len = array.length();
			List<AreaBean> list = CollectionUtil.newArrayList();
			for(int i=0;i<len;i++){
				JSONObject object = array.getJSONObject(i);
				AreaBean child = new AreaBean();
				child.setDivisionCode(JsonUtil.getStr(object, "divisionCode"));
				child.setDivisionName(JsonUtil.getStr(object, "divisionName"));
				child.setDivisionType(JsonUtil.getStr(object, "divisionType"));
				list.add(child);
			}
			area.setListArea(list);
		}
		return area;
	}
}
