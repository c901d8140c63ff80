/*
 * Maps one home-page grid JSON object onto a HomePageBean by copying fifteen string fields, each
 * read with JsonUtil.getStr under the same key name as its setter.
 */
package com.drarodor.cloud2.activity.json;

import com.drarodor.cloud2.activity.bean.HomePageBean;
import com.drarodor.cloud2.common.JsonUtil;

import org.json.JSONObject;

public class HomePageGridHelper {
	/**
	 * Every field stays a string, including numeric-looking ones such as orderNo and flags such as
	 * openFlag; callers must convert or compare them as text.
	 */
	public HomePageBean getHp(JSONObject obj){
		HomePageBean hb = new HomePageBean();
		hb.setFunctionCode(JsonUtil.getStr(obj, "functionCode"));
		hb.setFunctionFlag(JsonUtil.getStr(obj, "functionFlag"));
		hb.setFunctionName(JsonUtil.getStr(obj, "functionName"));
		hb.setFunctionTitle(JsonUtil.getStr(obj, "functionTitle"));
		hb.setFunctionNote(JsonUtil.getStr(obj, "functionNote"));
		hb.setFunctionType(JsonUtil.getStr(obj, "functionType"));
		hb.setHosId(JsonUtil.getStr(obj, "hosId"));
		hb.setIconCode(JsonUtil.getStr(obj, "iconCode"));
		hb.setIconType(JsonUtil.getStr(obj, "iconType"));
		hb.setIconUrl(JsonUtil.getStr(obj, "iconUrl"));
		hb.setOpenFlag(JsonUtil.getStr(obj, "openFlag"));
		hb.setOrderNo(JsonUtil.getStr(obj, "orderNo"));
		hb.setProductType(JsonUtil.getStr(obj, "productType"));
		hb.setUrl(JsonUtil.getStr(obj, "url"));
		hb.setNoPasswordLogin(JsonUtil.getStr(obj, "noPasswordLogin"));
		return hb;
	}
}
