/*
 * Loads the available examination dates for a package and returns the date the user picks to the
 * caller. onCreate reads packageCode, binds the list view to an adapter over a shared list, and
 * sends request "102412" with the stored hosId and sysCode. A reply with code "0" turns each
 * schemeList entry into a PhysicalSchemeBean, appends it, reveals the header and refreshes the
 * adapter. Code "501" calls getCaptcha, and any other code shows an alert. The adapter calls back
 * into listItemClick, which returns the choice with RESULT_OK and finishes.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.PhysicalSchemeBean;
import com.drarodor.cloud2.adapter.PhysicalChooseDateAdapter;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.CollectionUtil;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhysicalChooseTimeActivity extends BaseActivity implements PhysicalChooseDateAdapter.OnListItemnClickListener{
	
	/**
	 * Request code passed to startAsyncTask and matched in onDataRecv, so the listener handles
	 * only this reply.
	 */
	private final static int GET_DATA=0;
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
	private String packageCode;
	private MyListView lv_choose_time;
	private LinearLayout ll_listview_header;
	private PhysicalChooseDateAdapter adapter;
	/**
	 * The adapter reads this list; replies append to it without clearing, and getData is called
	 * only from onCreate.
	 */
	private ArrayList<PhysicalSchemeBean> list = CollectionUtil.<PhysicalSchemeBean>newArrayList();
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.physical_choose_time);
		setTitle("选择日期");
		packageCode = getIntent().getStringExtra("packageCode");
		init();
		getData();
	}
	
	private void init() {
		lv_choose_time = (MyListView)findViewById(R.id.lv_choose_time);
		ll_listview_header = (LinearLayout)findViewById(R.id.ll_listview_header);
		// The back button only finishes; with no setResult call, the caller receives Android's
		// default RESULT_CANCELED.
		iv_backtitle = (Button)findViewById(R.id.iv_backtitle);
		iv_backtitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The activity is passed as the adapter's click listener, which is how listItemClick gets
		// called.
		adapter = new PhysicalChooseDateAdapter(this, list,this);
		lv_choose_time.setAdapter(adapter);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	private void getData() {
		
		// Without a network it shows an alert dialog and sends nothing, so the list stays empty.
		if(!NetworkUtil.checkNetworkAvailable(this)) {
			alertMyDialog(getString(R.string.no_network));
			return;
		}
		JSONObject paramJson = new JSONObject();
		try {
			// If no hosId is stored, the null default causes org.json to leave the key out of the
			// request.
			paramJson.put("hosId", SaveDataGlobal.getString("hosId", null));
			paramJson.put("packageCode", packageCode);
			paramJson.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			
		} catch (JSONException e) {
			// A JSON failure is only printed, and the request is still sent.
			e.printStackTrace();
		}
		// The dialog's cancel listener cancels the socket task, so closing the dialog also stops
		// the query.
		processObj.showDialog(this, "正在查询中...", cLsner);
		sockMngObj.startAsyncTask("102412", paramJson.toString(),
				SaveDataGlobal.getString("token", null), oLsner, GET_DATA);
	}

	//LoadingDlg取消事件
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

		@Override
		public void onCancelled() {
			sockMngObj.cancelAsyncTask();// 取消正在进行的异步任务
			processObj.dismissDialog();
		}
	};
	AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String paramJSON, int iCode) {
			JSONObject jsonObject = JsonUtil.convertJsonObj(paramJSON);
			processObj.dismissDialog();
			if (iCode == GET_DATA) {
				if ("0".equals(JsonUtil.getStr(jsonObject, "code"))) { // 成功
					JSONArray jsonArray = JsonUtil.convertJsonArry(JsonUtil.getJsonObj(jsonObject, "data"), "schemeList");
					// A missing or empty schemeList shows "暂无数据！" and leaves the header hidden.
					if(jsonArray != null && jsonArray.length() > 0){
						for(int i =0;i<jsonArray.length();i++){
							JSONObject obj = JsonUtil.convertJsonObj(jsonArray, i);
							PhysicalSchemeBean schemeBean = new PhysicalSchemeBean();
							String ampm = JsonUtil.getStr(obj, "ampm");
							String ampmName = JsonUtil.getStr(obj, "ampmName");
							String hosId = JsonUtil.getStr(obj, "hosId");
							String hosName = JsonUtil.getStr(obj, "hosName");
							String schDate = JsonUtil.getStr(obj, "schDate");
							String numRemain = JsonUtil.getStr(obj, "numRemain");
							schemeBean.setAmpm(ampm);
							schemeBean.setAmpmName(ampmName);
							schemeBean.setHosName(hosName);
							schemeBean.setHosId(hosId);
							schemeBean.setSchDate(schDate);
							schemeBean.setNumRemain(numRemain);
							list.add(schemeBean);
						}
						// The header is revealed only after at least one row has been added.
						setViewVisiableBySynchronization(ll_listview_header);
						adapter.notifyDataSetChanged();

						
					}else{
						alertMyDialog("暂无数据！");
					}

				}else if (JsonUtil.getStr(jsonObject, "code").equals("501")) {
					// Code "501" goes to getCaptcha instead of showing an error message.
					getCaptcha();
				} else { // 失败
					String message = JsonUtil.getStr(jsonObject, "messageOut");
					if (StringUtil.isNotEmpty(message)) {
						alertMyDialog(message);
					} else {
						alertMyDialog("网络不稳定，请稍后重试！");
					}
				}
			}
		}
	};
	@Override
	public void listItemClick(String scheme,String ampm,String ampmName) {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putString("scheme", scheme);
		b.putString("ampm", ampm);
		b.putString("ampmName", ampmName);
		intent.putExtras(b);
		setResult(RESULT_OK, intent);
		finish();
	}

}
