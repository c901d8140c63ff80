/*
 * Lists parking floors for the current hospital and lets the user open a floor's plan. onCreate
 * sets up the list with a disclaimer footer and calls getData. getData checks the network, shows a
 * cancellable progress dialog and posts request "101201" with the stored sysCode, hosId and token.
 * oLsner turns the "data" array into GarageBean rows, refreshes the adapter and dismisses the
 * dialog. GarageAdapter renders the rows and sends a tapped floor name to GarageDetailActivity.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.GarageBean;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.CollectionUtil;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GarageManagementActivity extends BaseActivity {
	private ListView garage_list;
	private GarageAdapter myAdapter;
	/**
	 * Progress dialog shared by getData, oLsner and cLsner.
	 */
	private ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
	private List<GarageBean> listGarage;
	/**
	 * Request code sent with the request and checked in oLsner so that only this load's response
	 * is parsed.
	 */
	private final static int LOADDATE = 1;
	private String link_title;
	
	
	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.garage_management_layout);
		link_title=getIntent().getStringExtra("link_title");
		// Falls back to a fixed title when the caller supplies no "link_title".
		if(StringUtil.isNotEmpty(link_title)){
			setTitle(link_title);
		}else{
			setTitle("车位管理");
		}
		garage_list=(ListView) findViewById(R.id.garage_list);
		listGarage=new CollectionUtil().newArrayList();
		myAdapter=new GarageAdapter(GarageManagementActivity.this);
		LinearLayout layout=new LinearLayout(this);
		TextView textView=new TextView(this);
		textView.setPadding(10,20,10,10);
		textView.setText(Html.fromHtml("<font color='#807e7a'>车库须知：<br>本结果来源于医院，仅供参考，具体车位请以医院实际可停放车位为准，更多疑问请咨询院方。</font>"));
		textView.setTextSize(15);
		layout.addView(textView,FFlayoutParams);
		// The footer is added before setAdapter, which older ListView versions require.
		garage_list.addFooterView(layout);

		garage_list.setAdapter(myAdapter);
		getData();
		
	}
	
	private void getData() {
		// Without a network it only shows a toast; no dialog is opened, so nothing needs
		// dismissing.
		if (!NetworkUtil.checkNetworkAvailable(GarageManagementActivity.this)) {
			super.showToast(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			// A missing stored value is passed as null, and JSONObject.put with a null value
			// removes the key instead of storing it.
			paramJSON.put("sysCode",SaveDataGlobal.getString("sysCode", null));
			paramJSON.put("hosId",SaveDataGlobal.getString("hosId", null));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		processObj.showDialog(this, "正在加载中...", cLsner);
		sockMngObj.startAsyncTask("101201", paramJSON.toString(),SaveDataGlobal.getString("token", null),
				oLsner, LOADDATE);
	}
	private AsyncTaskPost.onDataRecvListener2 oLsner=new AsyncTaskPost.onDataRecvListener2() {

		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			JSONObject jsonObj=JsonUtil.convertJsonObj(jsonStr);
			// A response with another request code, or text that does not parse, skips straight to
			// dismissing the dialog.
			if (iCode == LOADDATE && jsonObj != null) {
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					JSONArray data=JsonUtil.convertJsonArry(jsonObj, "data");
					if(data!=null&&data.length()>0){
						setViewVisiableBySynchronization(garage_list);
						JSONObject obj;
						// Every row gets the same update time, the moment this response was
						// handled, formatted with sdf.
						Date d=new Date();
						String updateTime=sdf.format(d);
						int len=data.length();
						// Rows are appended to listGarage, which nothing here clears first.
						for(int i=0;i<len;i++){
							try {
								obj=data.getJSONObject(i);
								GarageBean gar=new GarageBean();
								gar.setId(JsonUtil.getStr(obj, "id"));
								gar.setGarageName(JsonUtil.getStr(obj, "floorName"));
								gar.setGarageNum(JsonUtil.getStr(obj, "leftNum"));
								gar.setUpdateTime(updateTime);
								gar.setTotalNum(JsonUtil.getStr(obj, "totalNum"));
								listGarage.add(gar);
							} catch (Exception e) {
								break;
							}
						}
					}
					// An empty or missing data array ends in the "no data" dialog, as does a
					// failure on the first row.
					if(listGarage==null||listGarage.size()<=0){
						alertMyDialog("暂无数据！");
					}else{
						myAdapter.notifyDataSetChanged();
						alertMyDialog("加载成功！");
					}
				} else if(JsonUtil.getStr(jsonObj, "code").equals("501")){
					getCaptcha();
				}else{
					String message=JsonUtil.getStr(jsonObj, "messageOut");
					if(!TextUtils.isEmpty(message))
						alertMyDialog(message);
				}
			}
			// Runs for every response, whatever its code or request code.
			processObj.dismissDialog();
		}
	};

	class GarageAdapter extends BaseAdapter{

		private LayoutInflater layoutInflater;
		public GarageAdapter(Context context) {
			this.layoutInflater=LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// With no rows the list reports zero items, so only the footer shows.
			if(listGarage!=null&&listGarage.size()>0){
				return listGarage.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			if(listGarage!=null&&listGarage.size()>0){
				return listGarage.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		class ViewHolder {
			TextView garage_name;
			Button garage_num;
			TextView update_time;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			// Views are inflated once and then reused, and the ViewHolder stored as the tag saves
			// repeated findViewById calls.
			if(convertView==null){
				convertView=layoutInflater.inflate(
						R.layout.garage_detail_layout, null);
				holder = new ViewHolder();
				holder.garage_name=(TextView) convertView.findViewById(R.id.garage_name);
				holder.garage_num=(Button) convertView.findViewById(R.id.garage_num);
				holder.update_time=(TextView) convertView.findViewById(R.id.update_time);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			GarageBean garage=listGarage.get(position);
			holder.garage_name.setText(garage.getGarageName());
			holder.garage_num.setText(garage.getGarageNum());
			holder.update_time.setText("更新于  "+garage.getUpdateTime());
			// The click reads the name back from the holder in the tag, so a recycled view sends
			// the name it shows now. That name, such as "B3", is what GarageDetailActivity matches
			// to pick its plan.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHolder holder = (ViewHolder) v.getTag();
					Intent intent=new Intent(GarageManagementActivity.this, GarageDetailActivity.class);
					intent.putExtra("garageName", holder.garage_name.getText());
					startActivity(intent);
				}
			});
			return convertView;
		}
		
	}
	private ProcessDlgAction.onProcessDialogListener  cLsner =new ProcessDlgAction.onProcessDialogListener() {
		
		@Override
		public void onCancelled() {
			sockMngObj.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};
}
