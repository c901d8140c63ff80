/*
 * Shows a two-pane department picker (department groups on the left, the selected group's
 * sub-departments on the right) and a doctor name search. onResume fills the left list from an
 * in-memory cache keyed by the hospital id, or requests it (op "100505") when the cache is empty.
 * Both requests answer through oLsner2, which uses the opId to tell them apart, caches the data
 * and updates the adapters or opens the search results screen. Tapping a sub-department saves its
 * name and id in SaveDataGlobal and opens the doctor selection screen. A progress dialog is shown
 * before each request and dismissed at the end of every callback; cancelling it cancels the
 * pending tasks.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.adapter.DepartAdapter;
import com.drarodor.cloud2.adapter.SepcialDetailDepartAdapter;
import com.drarodor.cloud2.common.ActivityType;
import com.drarodor.cloud2.common.AsyncTaskManager;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生介绍页
 */
public class DoctorIntroduceActivity extends BaseActivity {
	/**
	 * One progress dialog shared by both requests; cLsner is its cancel listener.
	 */
	private ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager sockMngObj = new AsyncTaskManager();
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
	/**
	 * GET_DEPART and QUERY_DOCTOR are passed to startAsyncTask as the opId and compared in oLsner2
	 * to route each response.
	 */
	private int GET_DEPART = 1;
	private int QUERY_DOCTOR = 2;
	private ListView left_listView;
	private ListView right_listView;
	private DepartAdapter departAdapter;
	private SepcialDetailDepartAdapter detailDepartAdapter;
	// 科室信息
	private JSONArray departJsonArray;
	// 缓存文件名
	private String cusDir;

	private EditText et_special_name = null;
	private Button btn_search = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_introduce);
		setTitle("选择专家所在科室");

		left_listView = (ListView) findViewById(R.id.list1);
		right_listView = (ListView) findViewById(R.id.list2);
		et_special_name = (EditText) findViewById(R.id.et_special_name);
		btn_search = (Button) findViewById(R.id.btn_search);
		departAdapter = new DepartAdapter(this);
		left_listView.setAdapter(departAdapter);

		detailDepartAdapter = new SepcialDetailDepartAdapter(this);
		right_listView.setAdapter(detailDepartAdapter);
		// ListView点击事件的监听
		left_listView.setOnItemClickListener(leftItemListener);
		right_listView.setOnItemClickListener(rightItemListener);

		btn_search.setOnClickListener(onClick);
		// Set here so that the first department list, whether from cache in onResume or from the
		// network in oLsner2, selects group 0; the field starts as false.
		isFirst = true;

		// 回车键立即搜索
		et_special_name.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the ENTER key-down triggers a search, so one key press sends one query
				// instead of two (down and up). Returning false lets the EditText still handle the
				// key.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					String searchName = et_special_name.getText().toString();
					if (!TextUtils.isEmpty(searchName)) {
						queryDoctor(searchName);
					} else {
						showToast("请输入医生名字!");
					}
				}
				return false;
			}
		});

	}

	/**
	 * Same empty-text check as the ENTER key handler, so both paths behave alike.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String searchName = et_special_name.getText().toString();
			if (!TextUtils.isEmpty(searchName)) {
				queryDoctor(searchName);
			} else {
				showToast("请输入医生名字!");
			}
		}
	};

	/**
	 * Asks for the first page of up to 20 matching doctors; stored values that are missing are
	 * sent as empty strings. The reply is handled in oLsner2 under QUERY_DOCTOR.
	 */
	private void queryDoctor(String name) {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("searchStr", name);
			paramJSON.put("divisionCode", SaveDataGlobal.getString("divisionCode", ""));
			paramJSON.put("page", "1");
			paramJSON.put("pageSize", "20");
			paramJSON.put("type", SaveDataGlobal.getString("type", ""));

			// The dialog goes up before the task starts, so cancelling it reaches cLsner, which
			// cancels the task.
			processObj.showDialog(this, "正在查询中...", cLsner);
			sockMngObj2.startAsyncTask("100508", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2, QUERY_DOCTOR);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 获取缓存文件名
		cusDir = "departs" + SaveDataGlobal.getString("hosId", null) + ".dat"; // 设置默认缓存文件名称；
		// The adapter gets the same name so it reads the same cached list as this activity.
		departAdapter.setCusDir(cusDir);
		JSONObject departJsonObj = RamDataGrobal.getDepartListInfo(cusDir);
		JSONArray jsonArray = JsonUtil.convertJsonArry(departJsonObj, "dataList");
		// A cache hit sends no network request.
		if (jsonArray != null) {
			// Only the first load selects group 0 and fills the right list; later resumes keep the
			// user's selection and only refresh the left list.
			if (isFirst) {
				departAdapter.setCusDir(cusDir);
				departAdapter.setCurrentPos(0);
				departAdapter.notifyDataSetChanged();
				JSONObject jsobj = JsonUtil.convertJsonObj(jsonArray, 0);
				departJsonArray = JsonUtil.convertJsonArry(jsobj, "deptlist");
				detailDepartAdapter.setJsonArray(departJsonArray);
				detailDepartAdapter.notifyDataSetChanged();
				isFirst = false;
			} else {
				departAdapter.notifyDataSetChanged();
			}
		} else {
			// Cache miss without network: show a toast and leave both lists as they are.
			if (!NetworkUtil.checkNetworkAvailable(this)) {
				showToast(getString(R.string.no_network));
				return;
			}
			// 请求科室信息
			JSONObject paramJSON = new JSONObject();
			try {
				paramJSON.put("hosId", SaveDataGlobal.getString("hosId", null));
				paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
				paramJSON.put("appImei", SaveDataGlobal.getString("deviceId", null));
				// resType "10" is added only when HospitalConfig.isH301() is true.
				if (HospitalConfig.isH301()) {
					paramJSON.put("resType", "10");
				}
				processObj.showDialog(this, "正在查询中...", cLsner);
				sockMngObj2.startAsyncTask("100505", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2, GET_DEPART);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private boolean isFirst = false;

	/**
	 * Row n of the right list maps to entry n of departJsonArray, the same array given to
	 * detailDepartAdapter. The chosen name and id go into SaveDataGlobal under "departName" and
	 * "deptid" rather than into the Intent.
	 */
	private AdapterView.OnItemClickListener rightItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (departJsonArray != null) {
				JSONObject detailDepart = JsonUtil.convertJsonObj(departJsonArray, position);
				if (detailDepart != null) {
					Intent intent = new Intent(DoctorIntroduceActivity.this, SelectSpecialDoctorActivity.class);
					String departName = JsonUtil.getStr(detailDepart, "deptName");
					String departId = JsonUtil.getStr(detailDepart, "deptId");
					SaveDataGlobal.putString("departName", departName);
					SaveDataGlobal.putString("deptid", departId);
					startActivityForResult(intent, ActivityType.selectDoctorActivity);
				}
			}
		}
	};

	/**
	 * Re-reads the cached group list on every tap instead of keeping a copy. For example, tapping
	 * row 2 highlights it and shows the "deptlist" of entry 2 on the right; an empty or missing
	 * list changes nothing.
	 */
	private AdapterView.OnItemClickListener leftItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			JSONObject departJsonObj = RamDataGrobal.getDepartListInfo(cusDir);
			JSONArray jsonArray = JsonUtil.convertJsonArry(departJsonObj, "dataList");
			if (jsonArray != null && jsonArray.length() > 0) {
				departAdapter.setCusDir(cusDir);
				departAdapter.setCurrentPos(position);
				departAdapter.notifyDataSetChanged();
				JSONObject jsobj = JsonUtil.convertJsonObj(jsonArray, position);
				departJsonArray = JsonUtil.convertJsonArry(jsobj, "deptlist");
				detailDepartAdapter.setJsonArray(departJsonArray);
				detailDepartAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Handles both requests. A "code" of "0" means success, "501" calls getCaptcha, and any other
	 * code shows "messageOut" or a generic network message. A response that does not parse as a
	 * JSON object only dismisses the dialog.
	 */
	private AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String jstr, int opId) {

			JSONObject jsonObj = JsonUtil.convertJsonObj(jstr);
			if (opId == GET_DEPART) {
				if (jsonObj != null) {
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						JSONObject dataJsonObj = JsonUtil.getJsonObj(jsonObj, "data");
						if (dataJsonObj != null) {
							// 初始化响应结果
							RamDataGrobal.initDepartListInfo(dataJsonObj, cusDir);
							// Same first-load selection as the cache-hit branch in onResume.
							if (isFirst) {
								JSONArray jsonArray = JsonUtil.convertJsonArry(dataJsonObj, "dataList");
								departAdapter.setCusDir(cusDir);
								departAdapter.setCurrentPos(0);
								departAdapter.notifyDataSetChanged();
								JSONObject jsobj = JsonUtil.convertJsonObj(jsonArray, 0);
								departJsonArray = JsonUtil.convertJsonArry(jsobj, "deptlist");
								detailDepartAdapter.setJsonArray(departJsonArray);
								detailDepartAdapter.notifyDataSetChanged();
								isFirst = false;
							} else {
								departAdapter.notifyDataSetChanged();
							}
						} else {
							String msgStr = JsonUtil.getStr(jsonObj, "messageOut");
							if (!TextUtils.isEmpty(msgStr)) {
								alertMyDialog(msgStr);
							}
						}
					} else {
						if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
							getCaptcha();
						} else {
							String str = JsonUtil.getStr(jsonObj, "messageOut");
							if (StringUtil.isNotEmpty(str)) {
								alertMyDialog(str);
							} else {
								alertMyDialog("网络不稳定，请稍后重试！");
							}
						}
					}
				}
			} else if (opId == QUERY_DOCTOR) {
				// The message is read once and used by both failure paths below.
				String msgStr = JsonUtil.getStr(jsonObj, "messageOut");
				if (jsonObj != null) {
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						JSONObject dataJsonObj = JsonUtil.getJsonObj(jsonObj, "data");
						if (dataJsonObj != null) {
							JSONArray dataArray = JsonUtil.convertJsonArry(dataJsonObj, "list");
							// Results are cached and the results screen opened only when "data"
							// has a "list" array; otherwise nothing is shown.
							if (dataArray != null) {
								RamDataGrobal.initSearchSpecialDoc(dataJsonObj);
								Intent intent = new Intent(DoctorIntroduceActivity.this, SearchSepcialDocActivity.class);
								// Passes the text in the field when the reply arrives, which may
								// differ from the searched text if it was edited while waiting.
								intent.putExtra("key", et_special_name.getText().toString());
								startActivity(intent);
							}
						} else {
							if (StringUtil.isNotEmpty(msgStr)) {
								alertMyDialog(msgStr);
							}
						}
					} else {
						if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
							getCaptcha();
						} else {
							if (StringUtil.isNotEmpty(msgStr)) {
								alertMyDialog(msgStr);
							} else {
								alertMyDialog("网络不稳定，请稍后重试！");
							}
						}
					}
				}

			}
			// Runs after either branch, whatever the outcome, so the dialog never stays up after a
			// reply.
			processObj.dismissDialog();
		}
	};

	/**
	 * Cancels both task managers, then dismisses the dialog.
	 */
	private ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			sockMngObj.cancelAsyncTask();
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	/**
	 * Closes this activity when a dialog button using this listener is pressed.
	 */
	private DialogInterface.OnClickListener dlgLsn = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		// Dismissed before destruction so the dialog is not left attached to a closed window.
		processObj.dismissDialog();
		super.onDestroy();
	}

}
