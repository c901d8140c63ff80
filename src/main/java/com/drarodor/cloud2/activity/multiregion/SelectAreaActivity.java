/*
 * Shows a two-pane area picker. The left list holds top-level entries read from a RamDataGrobal
 * cache keyed by cusDir, and the right list shows the nested "list" of the highlighted entry.
 * onResume fills both panes from the cache. On a cache miss it posts request 300102, and the reply
 * seeds the cache and fills the panes the same way. A right click or a left long press picks a
 * division, saves it to SaveDataGlobal, and finishes with RESULT_OK.
 */
package com.drarodor.cloud2.activity.multiregion;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.medicalwisdom.ChooseHospitalActivity;
import com.drarodor.cloud2.adapter.AreaAdapter;
import com.drarodor.cloud2.adapter.DetailAreaAdapter;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectAreaActivity extends BaseActivity {

	private ListView left_listView;
	private ListView right_listView;
	private AreaAdapter departAdapter;
	private DetailAreaAdapter detailDepartAdapter;
	/**
	 * The nested "list" of the highlighted left entry. The right-list click indexes into it, so
	 * right clicks do nothing while it is null.
	 */
	private JSONArray departJsonArray;
	
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
	
	private TextView tv_title;
	private RelativeLayout main_search_lay;

	private final int GET_DEPART = 1;
	/**
	 * Set in onCreate and cleared after the first fill. While it is set, a fill selects left entry
	 * 0; afterwards, fills only redraw the left list.
	 */
	private boolean isFirst = false;
	/**
	 * Cache key shared by onResume, both left listeners and the reply handler. It is rebuilt from
	 * the saved areaCode on every resume.
	 */
	private String cusDir;
	/**
	 * Read from the launching intent's "type" extra in onResume, 0 when absent. chooseDivision
	 * uses it to pick the result intent's target class.
	 */
	private int type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_area);

		left_listView = (ListView) findViewById(R.id.list1);
		right_listView = (ListView) findViewById(R.id.list2);
		
		tv_title = (TextView) findViewById(R.id.tv_titlebar);
		main_search_lay = (RelativeLayout) findViewById(R.id.main_search_lay);

		departAdapter = new AreaAdapter(this);
		left_listView.setAdapter(departAdapter);

		detailDepartAdapter = new DetailAreaAdapter(this);
		right_listView.setAdapter(detailDepartAdapter);
		
		left_listView.setOnItemClickListener(leftItemListener);
		left_listView.setOnItemLongClickListener(leftItemLongClickListener);
		right_listView.setOnItemClickListener(rightItemListener);
		
		tv_title.setText(R.string.title_depart);
		isFirst = true;
	}


	private final AdapterView.OnItemClickListener rightItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			if (departJsonArray != null) {
				JSONObject detailDepart = JsonUtil.convertJsonObj(departJsonArray,
						position);
				chooseDivision(detailDepart);
			}
		}
	};

	/**
	 * Saves divisionName as currentArea and divisionCode under its own key, then returns RESULT_OK
	 * and finishes. For type 1 the target is one of three area home screens, chosen by
	 * HospitalConfig. For type 3 it is ChooseHospitalActivity. For any other type the intent
	 * carries no class.
	 */
	public void chooseDivision(JSONObject obj){
		String areaName = JsonUtil.getStr(obj, "divisionName");
		String areaCode = JsonUtil.getStr(obj, "divisionCode");
		SaveDataGlobal.putString("currentArea", areaName);
		SaveDataGlobal.putString("divisionCode", areaCode);
		Intent intent = new Intent();
		if(type == 1)
		{
			if (HospitalConfig.isJYZD()) {
				intent.setClass(getBaseContext(), JyzdAreaHomeActivity.class);
			}else if (HospitalConfig.isJh()) {
				intent.setClass(getBaseContext(), JhAreaHomepageActivity.class);
			}else {
				intent.setClass(getBaseContext(), AreaHomepageActivity.class);
			}
		}else if(type == 3)
		{
			intent.setClass(getBaseContext(), ChooseHospitalActivity.class);
		}
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * A long press treats the top-level entry itself as the chosen division and skips the right
	 * pane.
	 */
	private final AdapterView.OnItemLongClickListener leftItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				int position, long arg3) {

			// Reads from the getCurrentAreaListInfo cache that onResume fills.
			JSONArray jsonArray = JsonUtil.convertJsonArry(RamDataGrobal.getCurrentAreaListInfo(cusDir),
					"list");
			if (jsonArray == null || jsonArray.length() <= 0) {
				return false;
			}

			JSONObject departJsonObj = JsonUtil.convertJsonObj(jsonArray,
					position);
			chooseDivision(departJsonObj);

			// Returns false on every path, so the long press is not reported as consumed.
			return false;
		}

	};
	/**
	 * A short left click only highlights the row and reloads the right pane with that entry's
	 * nested "list". Nothing is saved until a division is chosen.
	 */
	private final AdapterView.OnItemClickListener leftItemListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			JSONArray jsonArray = JsonUtil.convertJsonArry(
					RamDataGrobal.getCurrentAreaListInfo(cusDir), "list");
			if (jsonArray == null || jsonArray.length() <= 0) {
				return;
			}
			departAdapter.setCusDir(cusDir);
			departAdapter.setCurrentPos(position);
			departAdapter.notifyDataSetChanged();
				JSONObject departJsonObj = JsonUtil.convertJsonObj(jsonArray,
						position);
			departJsonArray = JsonUtil.convertJsonArry(departJsonObj, "list");
			detailDepartAdapter.setJsonArray(departJsonArray);
			detailDepartAdapter.notifyDataSetChanged();

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Type and cache key are re-read on each resume, so a changed areaCode selects a different
		// cache entry. Example: areaCode 3301 gives "areas3301.dat"; a null value would give
		// "areasnull.dat" through string concatenation.
		type = getIntent().getIntExtra("type", 0);
		cusDir = "areas"+SaveDataGlobal.getString("areaCode", null)+".dat";
		departAdapter.setCusDir(cusDir);
		JSONArray jsonArray = JsonUtil.convertJsonArry(
				RamDataGrobal.getCurrentAreaListInfo(cusDir), "list");
		// A cache hit fills the panes without sending any request.
		if (jsonArray != null) {
			if (isFirst) {
				departAdapter.setCusDir(cusDir);
				departAdapter.setCurrentPos(0);
				departAdapter.notifyDataSetChanged();
				
				JSONObject departJsonObj = JsonUtil.convertJsonObj(jsonArray,
						0);
				departJsonArray = JsonUtil.convertJsonArry(departJsonObj, "list");
				detailDepartAdapter.setJsonArray(departJsonArray);
				detailDepartAdapter.notifyDataSetChanged();
				isFirst = false;
			}else {
				departAdapter.notifyDataSetChanged();
			}

		} else {
			// Without a network, the screen stays empty and no request is sent.
			if (!NetworkUtil.checkNetworkAvailable(SelectAreaActivity.this)) {
				showToast(getString(R.string.no_network));
				return;
			}
			JSONObject paramJSON = new JSONObject();
			try {
				paramJSON.put("sysCode",
						SaveDataGlobal.getString("sysCode", ""));
				paramJSON.put("divisionCode",
						SaveDataGlobal.getString("divisionCode", ""));
				paramJSON.put("mode",
						"1");

				// cLsner is registered with the dialog, so cancelling the dialog also cancels the
				// pending request.
				processObj.showDialog(SelectAreaActivity.this,
						"\u6b63\u5728\u52a0\u8f7d\u4e2d...", cLsner);
				sockMngObj2.startAsyncTask("300102", paramJSON.toString(),
						SaveDataGlobal
								.getString("token", null),
						oLsner2, GET_DEPART);
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		// Closes any progress dialog left open by an unfinished request.
		processObj.dismissDialog();
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 from a child screen (distinct from RESULT_OK, which is -1) is passed on to
		// this screen's caller, and this screen finishes too.
		if(resultCode == 1)
		{
			setResult(1);
			finish();
		}
	}
	
	/**
	 * Handles the GET_DEPART reply. Code "0" caches data under cusDir and fills the panes. Code
	 * "501", or an iCode of 501, calls getCaptcha. Other codes show "message" when it is
	 * non-empty. The dialog is dismissed in every branch.
	 */
	private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {

		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			if (iCode == GET_DEPART) {
				JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
				if (jsonObj != null) {

					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
						if (data != null) {
							// Caching before filling lets both left listeners and later resumes
							// read this data without fetching again.
							RamDataGrobal.initCurrentAreaListInfo(data,cusDir);
							if (isFirst) {
								JSONArray jsonArray = JsonUtil.convertJsonArry(data,
										"list");
								departAdapter.setCusDir(cusDir);
								departAdapter.setCurrentPos(0);
								departAdapter.notifyDataSetChanged();
								
								JSONObject departJsonObj = JsonUtil.convertJsonObj(jsonArray,
										0);
								departJsonArray = JsonUtil.convertJsonArry(departJsonObj, "list");
								detailDepartAdapter.setJsonArray(departJsonArray);
								detailDepartAdapter.notifyDataSetChanged();
								isFirst = false;
							}else {
								departAdapter.notifyDataSetChanged();
							}
						}
					} else {
						if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
							getCaptcha();
						} else {
							String message = JsonUtil
									.getStr(jsonObj, "message");
							if (!TextUtils.isEmpty(message)) {
								alertMyDialog(message);
							}
						}
					}
				}
			}else if (iCode == 501) {
				getCaptcha();
			}
			processObj.dismissDialog();
		}
	};
	
	private final com.drarodor.cloud2.common.ProcessDlgAction.onProcessDialogListener cLsner = new com.drarodor.cloud2.common.ProcessDlgAction.onProcessDialogListener() {

		public void onCancelled() {
			sockMngObj2.cancelAsyncTask(); // 取消异步任务对象
			processObj.dismissDialog(); // 取消进度条
		}

	};
	
	 private final DialogInterface.OnClickListener dlgLsn = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				finish();
			}
		};
}
