/*
 * Lists related persons from a caller-supplied list and marks the one whose id card equals a given
 * string. getView inflates a row only when no recycled view is passed. It then looks up the row's
 * views and fills them from the bean at the position, masking the id card and phone. The selection
 * mark compares idCardStr with each bean's raw, unmasked id card.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.RelativePersonBean;
import com.drarodor.cloud2.common.IdentityCard;
import com.drarodor.cloud2.common.StringUtil;

import java.util.List;

public class RelativeAdapter extends BaseAdapter{
	public List<RelativePersonBean> list;
	private Context context;
	/**
	 * The id card of the person to mark as chosen, compared by exact string equality.
	 */
	private String idCardStr ;

	/**
	 * @param con
	 *            ，上下文
	 * @param list
	 *            ，数据源
	 */

	public RelativeAdapter(String idCardStr, List<RelativePersonBean> list,Context con){
		this.list = list;
		context = con;
		this.idCardStr = idCardStr;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated once and filled again for each position it shows.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.relativeperson_layout, null);
		}
			TextView pername = (TextView) convertView.findViewById(R.id.name);
			TextView sex = (TextView) convertView.findViewById(R.id.sex);
			TextView idCard = (TextView) convertView.findViewById(R.id.idCard);
			TextView phone = (TextView) convertView.findViewById(R.id.phone);
			ImageView ll_choose_person = (ImageView) convertView.findViewById(R.id.iv_choose_person);
			RelativePersonBean bean = list.get(position);
			
		    pername.setText(bean.getTruename());
		    
		    /*只显示前八位和后四位*/
			
			idCard.setText(bean.getIdCard());
			// For an 18-char id card, chars 8 to 13 become six stars. An id card longer than 18
			// chars keeps more than four trailing chars.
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
				// Only 11-char phones are masked, keeping the first 3 and last 4 chars. Phones of
				// other lengths show as they are.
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

			// A getSex result of "2" shows "女" (female); anything else shows "男" (male).
			if(IdentityCard.getSex(bean.getIdCard()).equals("2")){
				sexs = "女";
			}else{
				sexs = "男";
			}
			sex.setText(sexs);

			// The else branch hides the mark too, since a recycled row may have shown the chosen
			// person before.
			if(idCardStr.equals(bean.getIdCard())){
				ll_choose_person.setVisibility(View.VISIBLE);
			} else {
				ll_choose_person.setVisibility(View.GONE);
			}

		return convertView;
	}

}
