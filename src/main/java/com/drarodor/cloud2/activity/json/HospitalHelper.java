/*
 * Turns server JSON into hospital, doctor and search-attribute beans. The two getMsList overloads
 * walk the "hosList" array and map each entry with getHos, one of them filtering by the ifShow
 * flag; getSear builds a SearchDetailBean and fills its attribute list with getDetail. Each method
 * reads only its argument and returns a fresh bean or list, keeping no state between calls.
 */
package com.drarodor.cloud2.activity.json;

import com.drarodor.cloud2.activity.bean.DoctorBean;
import com.drarodor.cloud2.activity.bean.HosDetailBean;
import com.drarodor.cloud2.activity.bean.HospitalBean;
import com.drarodor.cloud2.activity.bean.SearchDetailBean;
import com.drarodor.cloud2.common.CollectionUtil;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.StringUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HospitalHelper {
	/**
	 * fromWhere "show" keeps only hospitals whose ifShow is "0"; any other fromWhere, including
	 * null, keeps every entry.
	 */
	public List<HospitalBean> getMsList(JSONObject data,String fromWhere){
		List<HospitalBean> listHos = CollectionUtil.newArrayList();
		
		JSONArray datalist = JsonUtil.convertJsonArry(data, "hosList");
		if(datalist !=null&&datalist.length()>0){
			int leng = datalist.length();
			for(int i=0;i<leng;i++){
				try {
					JSONObject hos = datalist.getJSONObject(i);
					//机构显示：ifShow 为 "0" 时显示
					if(StringUtil.isNotEmpty(fromWhere) && fromWhere.equals("show")){
						// getHos runs twice for a kept entry, so the bean added below is a second
						// parse, not the one checked here.
						String ifShow = getHos(hos).getIsShow();
						if(StringUtil.isNotEmpty(ifShow)){
							if(ifShow.equals("0")){
								listHos.add(getHos(hos));
							}
						}
					}else{
						listHos.add(getHos(hos));
					}
				} catch (Exception e) {
					// A bad element ends the loop: if element 3 of 10 is not a JSON object,
					// getJSONObject throws and only elements 0 to 2 are returned.
					break;
				}
			}
		}
		return listHos;
	}
	
	/**
	 * Same walk and same stop-on-first-bad-element rule, but with no ifShow filter.
	 */
	public List<HospitalBean> getMsList(JSONObject data){
		List<HospitalBean> listHos = CollectionUtil.newArrayList();
		
		JSONArray datalist = JsonUtil.convertJsonArry(data, "hosList");
		if(datalist !=null&&datalist.length()>0){
			int leng = datalist.length();
			for(int i=0;i<leng;i++){
				try {
					JSONObject hos = datalist.getJSONObject(i);
					listHos.add(getHos(hos));
					
				} catch (Exception e) {
					break;
				}
			}
		}
		return listHos;
	}
	
	
	public HospitalBean getHos(JSONObject hos){
		HospitalBean hb = new HospitalBean();
		hb.setHosId(JsonUtil.getStr(hos, "hosId"));
		hb.setHosLevel(JsonUtil.getStr(hos, "hosLevel"));
		hb.setHosName(JsonUtil.getStr(hos, "hosName"));
		// The JSON key is hosPhoto while the bean field is hosImg.
		hb.setHosImg(JsonUtil.getStr(hos, "hosPhoto"));
		
		hb.setAliasName(JsonUtil.getStr(hos, "aliasName"));
		hb.setHosLevelName(JsonUtil.getStr(hos, "hosLevelName"));
		hb.setIfClick(JsonUtil.getStr(hos, "ifClick"));
		hb.setHosWeChatUrl(JsonUtil.getStr(hos, "hosWeChatUrl"));
		// Read from key ifShow into isShow; the filtering getMsList reads it back through
		// getIsShow.
		hb.setIsShow(JsonUtil.getStr(hos, "ifShow"));
		
		return hb;
	}
	
	public DoctorBean getDoc(JSONObject doc){
		DoctorBean doctor = new DoctorBean();
		doctor.setDocId(JsonUtil.getStr(doc, "docId"));
		doctor.setDocName(JsonUtil.getStr(doc, "docName"));
		doctor.setDeptId(JsonUtil.getStr(doc, "deptId"));
		doctor.setDeptName(JsonUtil.getStr(doc, "deptName"));
		doctor.setDocTitle(JsonUtil.getStr(doc, "docTitle"));
		// The JSON key is lowercase goodat.
		doctor.setGoodAt(JsonUtil.getStr(doc, "goodat"));
		doctor.setHosId(JsonUtil.getStr(doc, "hosId"));
		doctor.setHosLevel(JsonUtil.getStr(doc, "hosLevel"));
		doctor.setHosName(JsonUtil.getStr(doc, "hosName"));
		
		return doctor;
	}
	
	public HosDetailBean getDetail(JSONObject attr){
		HosDetailBean detail = new HosDetailBean();
		detail.setCode(JsonUtil.getStr(attr, "code"));
		detail.setFlag(JsonUtil.getStr(attr, "flag"));
		detail.setName(JsonUtil.getStr(attr, "name"));
		return detail;
	}
	
	public SearchDetailBean getSear(JSONObject sear){
		SearchDetailBean searbean = new SearchDetailBean();
		searbean.setAttributeName(JsonUtil.getStr(sear, "attributeName"));
		searbean.setAttributeType(JsonUtil.getStr(sear, "attributeType"));
		searbean.setDisplayName(JsonUtil.getStr(sear, "displayName"));
		
		JSONArray json = JsonUtil.convertJsonArry(sear, "attributeList");
		List<HosDetailBean> list = CollectionUtil.newArrayList();
		// listAttr is set only when attributeList has entries; for a missing or empty array it is
		// not set at all.
		if(json !=null&&json.length()>0){
			int lenth = json.length();
			for(int i=0;i<lenth;i++){
				try {
					HosDetailBean detail = getDetail(json.getJSONObject(i));
					list.add(detail);
				} catch (Exception e) {
					// As in getMsList, a bad attribute entry stops the loop and the entries before
					// it are kept.
					break;
				}
			}
			
			searbean.setListAttr(list);
		}
		
		return searbean;
	}
}
