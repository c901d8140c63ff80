/*
 * Fills list rows with operation records, showing each record's date, operation name and doctor
 * text. The public data list is the only data source and is not set by the constructor, so the
 * caller must assign it before the list view asks for counts or rows. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.OperationInfo;

import java.util.List;

/** 清单Adapter **/
public class OperationQueryAdapter extends BaseAdapter{

	 /**
	  * Assigned directly by the caller; getCount and getView read it on each call.
	  */
	 public List<OperationInfo> data;
	private LayoutInflater inflater;

	public OperationQueryAdapter(Context context){
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount(){
		return data.size();
	}

	@Override
	public Object getItem(int position){
		return data.get(position);
	}

	@Override
	public long getItemId(int position){
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_medical_detail_operation, parent, false);
			holder = new ViewHolder();
			holder.tv_operation_date = (TextView) convertView.findViewById(R.id.tv_operation_date);
			holder.tv_operation_name = (TextView) convertView.findViewById(R.id.tv_operation_name);
			holder.tv_operation_doc = (TextView) convertView.findViewById(R.id.tv_operation_doc);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// All three fields are written on every bind, so a recycled row never keeps text from its
		// earlier record.
		holder.tv_operation_doc.setText(data.get(position).getOperationDoc());
		holder.tv_operation_name.setText(data.get(position).getOperationName());
		holder.tv_operation_date.setText(data.get(position).getOperationDate());
		
		return convertView;
	}
	
	private final class ViewHolder{
		public TextView tv_operation_date;
		public TextView tv_operation_name;
		public TextView tv_operation_doc;
	}
}
