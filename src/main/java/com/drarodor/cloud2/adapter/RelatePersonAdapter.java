/*
 * Shows the related persons stored in a shared in-memory JSON object, with masked id card and
 * phone numbers. The fields read the "reportListInfo" object from RamDataGrobal and its
 * "relevantPatienList" array when the adapter is created. The constructor then turns each array
 * entry into a RelativePersonBean in list. Later changes to the shared data are not seen unless a
 * new adapter is made. getView fills a row from list, masks the id card and phone, and derives the
 * sex label from the id card.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.RelativePersonBean;
import com.drarodor.cloud2.common.IdentityCard;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.RamDataGrobal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelatePersonAdapter extends RCAdapter{

	/**
	 * Field initializers run after super(con) and before the constructor body, so both values are
	 * ready for the loop below.
	 */
	JSONObject jSONObject=RamDataGrobal.getRelapersonList("reportListInfo");
	JSONArray jsonArray=JsonUtil.convertJsonArry(jSONObject, "relevantPatienList");	
	public List<RelativePersonBean> list = new ArrayList<RelativePersonBean>();
	private Context context;
	
	public RelatePersonAdapter(Context con) {
		super(con);
		context = con;
		// The loop runs only when the object exists and has at least one key.
		if (jSONObject!=null && jSONObject.length()>0) {
			try{
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject personJsonObj = JsonUtil.convertJsonObj(jsonArray, i);
			RelativePersonBean bean = new RelativePersonBean();
			bean.setTruename(personJsonObj.getString("name"));
			// patienId is kept twice: parsed to an int for the id, and as the original string.
			bean.setId(Integer.parseInt(personJsonObj.getString("patienId")));
			bean.setPhone(personJsonObj.getString("phone"));
			bean.setIdCard(personJsonObj.getString("idCard"));
			bean.setRelationship(personJsonObj.getString("relationship"));
			bean.setPatienId(personJsonObj.getString("patienId"));
			list.add(bean);
		}
		}catch(JSONException e){e.printStackTrace();}
		}
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public int getCount() {
		// The count comes from list, which getView indexes with the same position. list is empty
		// when jsonArray is null.
		return list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated once and bound again for each position it shows.
		if(convertView == null){
			// Passing a null root means the row's layout params are not resolved against parent
			// here.
			convertView = LayoutInflater.from(context).inflate(R.layout.relateperson_line, null);
		}
			TextView pername = (TextView) convertView.findViewById(R.id.name);
			TextView sex = (TextView) convertView.findViewById(R.id.sex);
			TextView idCard = (TextView) convertView.findViewById(R.id.idCard);
			TextView phone = (TextView) convertView.findViewById(R.id.phone);
			RelativePersonBean bean = list.get(position);			
		    pername.setText(bean.getTruename());	    	    
			idCard.setText(bean.getIdCard());
			// An id card longer than 17 chars keeps chars 0 to 7, then six stars, then everything
			// from index 14 on. For example, "123456789012345678" shows as "12345678******5678".
			// Shorter or empty values show unchanged.
			if(StringUtil.isNotEmpty(bean.getIdCard()) && (bean.getIdCard().length()>17)){
				    StringBuilder sb = new StringBuilder();
				    sb.append( bean.getIdCard().substring(0, 8));
					sb.append("******");
					sb.append( bean.getIdCard().substring(14, bean.getIdCard().length()));
					idCard.setText(sb);
			}else{
				idCard.setText(bean.getIdCard());
			}
			if(StringUtil.isNotEmpty(bean.getPhone())){
				// An 11-char phone keeps the first 3 and last 4 chars, e.g. "12345678901" becomes
				// "123*****8901". Other lengths show unmasked, and an empty phone clears the view.
				if(bean.getPhone().length() == 11){
					StringBuilder sb = new StringBuilder();
					sb.append( bean.getPhone().substring(0, 3));
					sb.append("*****");
					sb.append( bean.getPhone().substring(7, bean.getPhone().length()));
					phone.setText(sb);
				}else{
					phone.setText(bean.getPhone());
				}
			}else{
				phone.setText("");
			}
			String sexs;

			// An IdentityCard.getSex result of "2" gives the label "女" (female). Any other result
			// gives "男" (male).
			if(IdentityCard.getSex(bean.getIdCard()).equals("2")){
				sexs = "女";
			}else{
				sexs = "男";
			}
			sex.setText(sexs);

		
		return convertView;
	}
}
