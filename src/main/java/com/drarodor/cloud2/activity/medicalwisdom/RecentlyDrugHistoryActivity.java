/*
 * Shows the recent medication records of the person identified by the stored psnId, and lets the
 * user add, edit or delete entries. onResume calls loadData, which sends a request through
 * sockMngObj; the single listener oLsner receives both load and delete replies and tells them
 * apart by the LOADDATA or DELETEDATA code passed with each request. A load reply rebuilds
 * mRecentDrugArrayList in place, sorts it and switches between the list and the no-data text, and
 * a successful delete calls loadData again. mInfo holds the row last tapped or long-pressed, and
 * both deleteData and turnEditPast read it, so a row must be chosen before either runs.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.RecentDrugListInfo;
import com.drarodor.cloud2.adapter.RecentlyDrugAdapter;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentlyDrugHistoryActivity extends BaseActivity {
	

	/**
	 * Shown in place of the list when a successful load returns no rows.
	 */
	private TextView tv_nodata;
	private ListView mRecentlyDruglistview;
	/**
	 * The same instance is handed to the adapter in onCreate and is only cleared and refilled,
	 * never replaced, so notifyDataSetChanged is enough to refresh the view.
	 */
	private ArrayList<RecentDrugListInfo> mRecentDrugArrayList;
	private RecentlyDrugAdapter mRecentlyDrugAdapter;
	/**
	 * Row chosen by the last tap or long press; it supplies the id for deleteData and the extras
	 * for turnEditPast.
	 */
	private RecentDrugListInfo mInfo;
	

	
	/**
	 * Request codes that sockMngObj passes back to onDataRecv as iCode, so one listener can serve
	 * both requests.
	 */
	private static final int LOADDATA =1;
	private static final int DELETEDATA =2;
	
	//显示处理中
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	 
	/**
	 * socket 通讯组件变量
	 */
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
 	//socket 通讯组件消息监听器
	private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
			//处理处理中显示
			processObj.dismissDialog();
			if (iCode ==LOADDATA ) {
				// A "code" of "0" means success.
				if("0".equals(JsonUtil.getStr(jsonObj,"code"))){
					// Old rows are cleared before refilling so that a reload does not append
					// duplicates.
					if(mRecentDrugArrayList !=null && mRecentDrugArrayList.size()>0){
						mRecentDrugArrayList.clear();
					}
					JSONArray data = JsonUtil.convertJsonArry(jsonObj, "data");
					if (data != null && data.length() > 0) {
						// Each array element becomes one RecentDrugListInfo, field by field under
						// the same JSON keys; if an element throws, the loop stops and the rows
						// parsed so far stay in the list.
						try {
							for (int i = 0, size = data.length(); i < size; i++) {
								JSONObject content = data.getJSONObject(i);
								RecentDrugListInfo info = new RecentDrugListInfo();
								info.setId(JsonUtil.getStr(content, "id"));
								info.setDrugName(JsonUtil.getStr(content, "drugName"));
								info.setStartTime(JsonUtil.getStr(content, "startTime"));
								info.setEndTime(JsonUtil.getStr(content, "endTime"));
								info.setTakeTimeCode(JsonUtil.getStr(content, "takeTimeCode"));
								info.setTakeTimeName(JsonUtil.getStr(content,"takeTimeName"));
								info.setTakeWayCode(JsonUtil.getStr(content, "takeWayCode"));
								info.setTakeWayName(JsonUtil.getStr(content, "takeWayName"));
								info.setFrequencyCode(JsonUtil.getStr(content,"frequencyCode"));
								info.setFrequencyName(JsonUtil.getStr(content, "frequencyName"));
								info.setAmount(JsonUtil.getStr(content, "amount"));
								info.setDrugDesc(JsonUtil.getStr(content, "drugDesc"));
								info.setRecordSource(JsonUtil.getStr(content, "recordSource"));
								mRecentDrugArrayList.add(info);
							}
						} catch (Exception e) {
							e.getStackTrace();
						}
					}
					// Sorting happens before notifyDataSetChanged, so the adapter draws rows in
					// descending id order.
					if(mRecentDrugArrayList !=null && mRecentDrugArrayList.size()>0){
						sortList(mRecentDrugArrayList);
						setViewGoneBySynchronization(tv_nodata);
						setViewVisiableBySynchronization(mRecentlyDruglistview);
					}else{
						setViewVisiableBySynchronization(tv_nodata);
						setViewGoneBySynchronization(mRecentlyDruglistview);
					}
					mRecentlyDrugAdapter.notifyDataSetChanged();
				}else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
					BaseActivity.getCaptcha();
				}else{
					alertMyDialog(JsonUtil.getStr(jsonObj, "message"));
				}
				
			}
			if (iCode ==DELETEDATA) {
				if("0".equals(JsonUtil.getStr(jsonObj,"code"))){
					// After a successful delete the list is fetched again rather than edited
					// locally.
					alertMyDialog("当前项已经成功删除");
					loadData();
				}else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
					BaseActivity.getCaptcha();
				}else{
					alertMyDialog(JsonUtil.getStr(jsonObj, "message"));
				}
			}
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recently_drug_history);
		//设置标题
		setTitle("近期药物");
		// txt_submit is not declared in this class; here it is reused as an "添加" button that opens
		// AddRecentlyDrugHistoryActivity.
		txt_submit = (TextView) findViewById(R.id.txt_submit);
		txt_submit.setText("添加");
		setViewVisiableBySynchronization(txt_submit);
		txt_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RecentlyDrugHistoryActivity.this,AddRecentlyDrugHistoryActivity.class);
				startActivity(intent);
			}
		});
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		mRecentlyDruglistview = (ListView) findViewById(R.id.recently_drug_listView);
		mRecentDrugArrayList=new ArrayList<RecentDrugListInfo>();
		// The adapter shares mRecentDrugArrayList, which starts empty until the first load in
		// onResume.
		mRecentlyDrugAdapter=new RecentlyDrugAdapter(this, mRecentDrugArrayList);
		mRecentlyDruglistview.setAdapter(mRecentlyDrugAdapter);
        mRecentlyDrugAdapter.notifyDataSetChanged();
        
        
        mRecentlyDruglistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press records the row and asks for confirmation; choosing "是" runs
				// dialogButtonClickListener, which calls deleteData for mInfo.
				mInfo = mRecentDrugArrayList.get(position);
				ShowDlgAction.showInfoDialogOfCustom(RecentlyDrugHistoryActivity.this, "提示 ",
						"是否删除近期药物信息?", "否", "是", cancel, dialogButtonClickListener);
				
				return true;
			}
		});
        mRecentlyDruglistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				mInfo = mRecentDrugArrayList.get(position);
				// Only rows whose recordSource is "个人添加" open the edit screen; a tap on any other
				// row does nothing.
				if (mInfo.getRecordSource().equals("个人添加")) {
					turnEditPast();
				}
			}
		});
	}
	
	/**
	 * Loading here rather than in onCreate refreshes the list each time the user returns from the
	 * add or edit screens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}
	
	private void loadData() {
		// Without a network the user gets a toast, no request is sent, and the current list stays
		// as it is.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
			// Sends sysCode and psnId with the stored token; the reply arrives in oLsner with
			// iCode LOADDATA.
			sockMngObj.startAsyncTask("101522", paramJSON.toString(),
					SaveDataGlobal.getString("token", ""), oLsner, LOADDATA);
		} catch (JSONException e) {
			LogUtil.v("获取数据失败" + e.getMessage());
		}
	}
	
	private void deleteData() {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			// The id comes from mInfo, the row chosen by the long press.
			paramJSON.put("id", mInfo.getId());
			sockMngObj.startAsyncTask("101525", paramJSON.toString(),
					SaveDataGlobal.getString("token", ""), oLsner, DELETEDATA);
		} catch (JSONException e) {
			LogUtil.v("获取数据失败" + e.getMessage());
		}
	}
	// 确认删除
	private final View.OnClickListener dialogButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			deleteData();
		}
	};

	// 点击取消
	private final View.OnClickListener cancel = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	/**
	 * 跳转到编辑页面
	 */
	private void turnEditPast() {
		// Copies the fields of mInfo into extras under the same keys used in the JSON reply.
		Intent it = new Intent(RecentlyDrugHistoryActivity.this,
				UpdateRecentlyDrugHistoryActivity.class);
		it.putExtra("id", mInfo.getId());
		it.putExtra("drugName", mInfo.getDrugName());
		it.putExtra("startTime", mInfo.getStartTime());
		it.putExtra("endTime", mInfo.getEndTime());		
		it.putExtra("takeTimeCode", mInfo.getTakeTimeCode());
		it.putExtra("takeTimeName", mInfo.getTakeTimeName());
		it.putExtra("takeWayCode", mInfo.getTakeWayCode());
		it.putExtra("takeWayName", mInfo.getTakeWayName());
		it.putExtra("frequencyCode", mInfo.getFrequencyCode());
		it.putExtra("frequencyName", mInfo.getFrequencyName());
		it.putExtra("amount", mInfo.getAmount());
		it.putExtra("drugDesc", mInfo.getDrugDesc());
		it.putExtra("takeWayName", mInfo.getTakeWayName());
		startActivity(it);
	} 
	/**
	 * 按ID降序排序
	 * 
	 * @param list
	 */
	private void sortList(ArrayList<RecentDrugListInfo> list) {
		// Orders rows by numeric id, highest first; for example, ids "7", "12", "3" become 12, 7,
		// 3. Ids that do not parse as int are treated as the lowest value. A row
		// compared against one with an empty id returns -1.
		Collections.sort(list, new Comparator<RecentDrugListInfo>() {
			@Override
			public int compare(RecentDrugListInfo lhs, RecentDrugListInfo rhs) {

				// Only rhs's id is checked for emptiness, and equal ids also return -1.
				if (StringUtil.isNotEmpty(rhs.getId())) {

					int num = parseId(lhs.getId());
					int numNext = parseId(rhs.getId());
					if (num < numNext) {
						return 1;
					}
					return -1;

				} else {
					return -1;
				}
			}
		});
	}

	/**
	 * Integer.parseInt throws NumberFormatException on null, empty or non-numeric text, so "abc"
	 * becomes Integer.MIN_VALUE and sorts after every numeric id.
	 */
	private static int parseId(String id) {
		try {
			return Integer.parseInt(id);
		} catch (NumberFormatException e) {
			return Integer.MIN_VALUE;
		}
	}
	
}
