/*
 * Lets the user pick a department in one hospital from two linked lists: the left list shows
 * department groups and the right list shows the departments inside the selected group. The group
 * list is read from RamDataGrobal under a per-hospital key, or fetched with request "100505",
 * reordered by sortDepart, stored under that key and shown with the first group selected. Choosing
 * a department saves its name and id in SaveDataGlobal, and the next step then depends on
 * fromWhere and the stored sign. A result code of 1 from any screen started here closes this one
 * with result 1 as well.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.activity.personalcenter.VisitCardListActivity;
import com.drarodor.cloud2.adapter.DepartAdapter;
import com.drarodor.cloud2.adapter.DetailDepartAdapter;
import com.drarodor.cloud2.common.ActivityType;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.utils.ActivityIntentUtils;
import com.drarodor.cloud2.view.AlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectDeptBySingleHosActivity extends BaseActivity {

	private ListView left_listView;
	private ListView right_listView;
	private DepartAdapter departAdapter;
	private DetailDepartAdapter detailDepartAdapter;
	/**
	 * The deptlist array of the group selected on the left. The right adapter shows it and
	 * rightItemListener turns a tapped position into an entry of it, so the two must always be
	 * updated together.
	 */
	private JSONArray departJsonArray;
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
	private RelativeLayout main_search_lay;
	// 取得科室列表（所有科室）
	private final int GET_DEPART = 1;
	// 是否是第一次取得科室
	private boolean isFirst = false;
	/**
	 * Key of the stored department list, built in getDeptList from the hospital id, so hosId "12"
	 * gives "departs12.dat". getDeptList, the left listener and the server callback all read or
	 * write the list under this key.
	 */
	private String cusDir;
	private String knowStr = null;
	/**
	 * Where this screen was opened from. It comes from the "fromWhere" extra, or from the
	 * "formWhere" extra when the first is empty, and it steers goToNextActivity and the search
	 * button.
	 */
	private String fromWhere = null;
	private Button btn_elastic_clinic;
	/**
	 * Registration type, read once in onCreate. It selects the elastic-clinic layout, the
	 * empty-state view and the functionCode passed to the schedule screen.
	 */
	private String sign = "";
	private View no_elastic_layout;
	private View data_layout;
	private View elastic_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_department);
		left_listView = (ListView) findViewById(R.id.list1);
		right_listView = (ListView) findViewById(R.id.list2);
		main_search_lay = (RelativeLayout) findViewById(R.id.main_search_lay);
		no_elastic_layout = findViewById(R.id.no_elastic_layout);
		data_layout = findViewById(R.id.data_layout);
		elastic_layout = findViewById(R.id.elastic_layout);
		// sign may be null here. Every later comparison calls equals on the constant's value, so a
		// null sign simply matches no mode.
		sign = SaveDataGlobal.getString("sign", null);
		fromWhere = getIntent().getStringExtra("fromWhere");
		if (TextUtils.isEmpty(fromWhere)) {
			fromWhere = getIntent().getStringExtra("formWhere");
		}

		departAdapter = new DepartAdapter(SelectDeptBySingleHosActivity.this);
		left_listView.setAdapter(departAdapter);
		detailDepartAdapter = new DetailDepartAdapter(
				SelectDeptBySingleHosActivity.this);
		right_listView.setAdapter(detailDepartAdapter);
		left_listView.setOnItemClickListener(leftItemListener);
		right_listView.setOnItemClickListener(rightItemListener);
		// Makes the first loaded list select group 0 and fill the right pane. getDeptList and the
		// server callback clear it afterwards, except when HospitalConfig.isXY3ey() holds; in that
		// case every load selects group 0 again.
		isFirst = true;
		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		iv_backtitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		main_search_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(SelectDeptBySingleHosActivity.this,
						SearchDepartActivity.class);
				// Only the visitCenterDetail origin is passed on to the search screen, and it goes
				// under the key "formWhere".
				if (!TextUtils.isEmpty(fromWhere)) {
					if (fromWhere.equals("visitCenterDetail")) {
						i.putExtra("formWhere", fromWhere);
					}
				}
				// The result comes back with request code searchDepartActivity and is handled in
				// onActivityResult.
				startActivityForResult(i, ActivityType.searchDepartActivity);
			}
		});

		btn_elastic_clinic = (Button) findViewById(R.id.btn_elastic_clinic);
		// Elastic-clinic mode hides the group list and shows a button, so the right list holds the
		// departments on its own, with a one-pixel divider.
		if (Constant.REGISTER_SIGN_TYPE.ELASTIC_CLINIC.getValue().equals(sign)) {
			left_listView.setVisibility(View.GONE);
			elastic_layout.setVisibility(View.VISIBLE);
			right_listView.setDividerHeight(1);
			btn_elastic_clinic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A logged-in user goes to VisitCardListActivity with the sign. A logged-out
					// user gets a dialog whose button writes a fixed value to SaveDataGlobal and
					// then opens LoginActivity.
					if (SaveDataGlobal.isLogin()) {
						Intent intent = new Intent(
								SelectDeptBySingleHosActivity.this,
								VisitCardListActivity.class);
						intent.putExtra("signType", sign);
						startActivity(intent);
					} else {
						new AlertDialog(SelectDeptBySingleHosActivity.this)
								.builder()
								.setMsg("请登录！")
								.setNegativeButton("确定",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												SaveDataGlobal.putString(
														"0000", "1024");
												Intent intent = new Intent(
														SelectDeptBySingleHosActivity.this,
														LoginActivity.class);
												startActivity(intent);
											}
										}).show();
					}

				}
			});
		} else {
			left_listView.setVisibility(View.VISIBLE);
			elastic_layout.setVisibility(View.GONE);
		}
		setTitle("选择科室");
		// Runs last so that the adapters, listeners and layout mode are all in place before any
		// stored data is shown or any server reply arrives.
		getDeptList();
	}

	/**
	 * Uses the stored list when one exists and fetches from the server otherwise. When
	 * HospitalConfig.isXY3ey() holds, it always fetches and ignores the stored copy.
	 */
	private void getDeptList() {
		cusDir = "departs" + SaveDataGlobal.getString("hosId", "") + ".dat";
		if (HospitalConfig.isXY3ey()) {
			findDepts();
		} else {
			departAdapter.setCusDir(cusDir);

			JSONArray jsonArray = JsonUtil.convertJsonArry(
					RamDataGrobal.getDepartListInfo(cusDir),
					"dataList");
			if (jsonArray != null) {
				// On the first load, group 0 is selected and its deptlist is shown. Later calls
				// only redraw the left list, which keeps the user's current selection.
				if (isFirst) {
					departAdapter.setCusDir(cusDir);
					departAdapter.setCurrentPos(0);
					departAdapter.notifyDataSetChanged();
					JSONObject departJsonObj = JsonUtil.convertJsonObj(
							jsonArray, 0);
					departJsonArray = JsonUtil.convertJsonArry(departJsonObj,
							"deptlist");
					detailDepartAdapter.setJsonArray(departJsonArray);
					setDeptDetailData();
					if (!HospitalConfig.isXY3ey()) {
						isFirst = false;
					}
				} else {
					departAdapter.notifyDataSetChanged();
				}
			} else {
				findDepts();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 显示右侧详细科室列表，弹性门诊无科室时显示空提示
	private void setDeptDetailData() {
		// An empty or missing deptlist leaves the current views as they are. The exception is
		// elastic-clinic mode, where the empty-state view replaces the data view.
		if (departJsonArray == null || departJsonArray.length() == 0) {
			if (StringUtil.isNotEmpty(sign)
					&& Constant.REGISTER_SIGN_TYPE.ELASTIC_CLINIC.getValue().equals(sign)) {
				no_elastic_layout.setVisibility(View.VISIBLE);
				data_layout.setVisibility(View.GONE);
			}
			return;
		}
		no_elastic_layout.setVisibility(View.GONE);
		data_layout.setVisibility(View.VISIBLE);
		detailDepartAdapter.setJsonArray(departJsonArray);
		detailDepartAdapter.notifyDataSetChanged();
	}

	@Override
	public void setTitle(String title) {
		super.setTitle(title);
	}

	private void findDepts() {
		// The network check comes first, so no progress dialog opens while offline. The reply
		// arrives in oLsner2 tagged GET_DEPART.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode",
					SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
			paramJSON.put("appImei",
					SaveDataGlobal.getString("deviceId", ""));
			// sign is read again from SaveDataGlobal here rather than taken from the field. In
			// elastic-clinic mode the request also carries resType "3".
			String sign = SaveDataGlobal.getString("sign", null);
			if (StringUtil.isNotEmpty(sign) && Constant.REGISTER_SIGN_TYPE.ELASTIC_CLINIC.getValue().equals(sign)) {
				paramJSON.put("resType", "3");
			}
			processObj.showDialog(this, "正在查询中...", cLsner);
			sockMngObj2.startAsyncTask("100505",
					paramJSON.toString(),
					SaveDataGlobal.getString("token", null),
					oLsner2, GET_DEPART);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Closes a progress dialog that is still open when the screen is destroyed, for example
		// while a request is running.
		processObj.dismissDialog();
		super.onDestroy();
	}

	// 选择科室
	private final AdapterView.OnItemClickListener rightItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (departJsonArray == null) {
				return;
			}
			// The tapped position is used directly as an index into departJsonArray. This lines up
			// because the right adapter was given the same array.
			JSONObject detailDepart = JsonUtil.convertJsonObj(departJsonArray,
					position);
			if (detailDepart == null) {
				return;
			}
			String deptName = JsonUtil.getStr(detailDepart,
					"deptName");
			String deptId = JsonUtil.getStr(detailDepart,
					"deptId");
			// SelectSpecialDoctorActivity reads these two keys for its title, its request and its
			// storage key.
			SaveDataGlobal.putString("departName", deptName);
			SaveDataGlobal.putString("deptid", deptId);

			goToNextActivity();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result of 1 from search means a department was picked there, so its name and
		// deptHisCode are stored and this screen closes. RESULT_OK continues as if picked
		// here.
		if (requestCode == ActivityType.searchDepartActivity) {// 从搜索科室跳转回来
			if (resultCode == 1) {
				SaveDataGlobal.putString("departName",
						data.getStringExtra("deptName"));
				SaveDataGlobal.putString("deptid",
						data.getStringExtra("deptHisCode"));
				setResult(1);
				finish();
			} else if (resultCode == RESULT_OK) {
				goToNextActivity();
			}
		}
		// This check also catches result 1 from the doctor-selection screen, so that result passes
		// on up to whatever opened this screen.
		if (resultCode == 1) {
			setResult(1);
			finish();
		}
	}

	/**
	 * There are three routes. fromWhere "1" opens the notice screen marked "area", and
	 * "visitCenterDetail" hands RESULT_OK back to the caller. Anything else opens the schedule
	 * screen from ActivityIntentUtils with a functionCode picked by sign.
	 */
	private void goToNextActivity() {
		// 跳转到区域就诊公告
		if (StringUtil.isNotEmpty(fromWhere) && fromWhere.equals("1")) {
			Intent intent = new Intent(SelectDeptBySingleHosActivity.this,
					YuyueNoticeActivity.class);
			intent.putExtra("fromWhere", "area");
			startActivity(intent);
		} else if (StringUtil.isNotEmpty(fromWhere)
				&& fromWhere.equals("visitCenterDetail")) {
			setResult(RESULT_OK);
			finish();
		} else {
			Intent intent = ActivityIntentUtils
					.getFutureScheduleIntent(this);
			// Each sign sets at most one functionCode. Elastic clinic and day registration share
			// "100703", and an unmatched or null sign sends no functionCode at all.
			if (Constant.REGISTER_SIGN_TYPE.APPOINMENT_REGISTRATION.getValue()
					.equals(sign)) {
				intent.putExtra("functionCode", "100701");
			}
			if (Constant.REGISTER_SIGN_TYPE.DAY_REGISTRATION.getValue()
					.equals(sign)) {
				intent.putExtra("functionCode", "100703");
			}
			if (Constant.REGISTER_SIGN_TYPE.ELASTIC_CLINIC.getValue().equals(
					sign)) {
				intent.putExtra("functionCode", "100703");
			}
			if (Constant.REGISTER_SIGN_TYPE.REALTIME_REGISTRATION.getValue().equals(sign)) {
				intent.putExtra("functionCode", "100705");
			}
			if (Constant.REGISTER_SIGN_TYPE.APPOINMENT.getValue().equals(sign)) {
				intent.putExtra("functionCode", "100716");
			}

			// Request selectDoctorActivity ends with result 1 when the chain should close; see
			// onActivityResult.
			startActivityForResult(intent, ActivityType.selectDoctorActivity);
		}
	}

	// 选择科室
	private final AdapterView.OnItemClickListener leftItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Reads the stored list again on every tap instead of keeping a copy, so it always
			// follows what oLsner2 last stored under cusDir. Taps are ignored while nothing is
			// stored.
			JSONObject departJsonObj = null;
			JSONArray jsonArray = JsonUtil.convertJsonArry(
					RamDataGrobal.getDepartListInfo(cusDir),
					"dataList");
			if (jsonArray == null || jsonArray.length() <= 0) {
				return;
			}
			departAdapter.setCusDir(cusDir);
			departAdapter.setCurrentPos(position);
			departAdapter.notifyDataSetChanged();
			departJsonObj = JsonUtil.convertJsonObj(jsonArray, position);
			departJsonArray = JsonUtil.convertJsonArry(departJsonObj,
					"deptlist");
			detailDepartAdapter.setJsonArray(departJsonArray);
			detailDepartAdapter.notifyDataSetChanged();
		}
	};
	private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			// Only GET_DEPART replies are parsed, but the progress dialog is dismissed at the end
			// for any code.
			if (iCode == GET_DEPART) {
				JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
				// 请求成功
				if (jsonObj != null) {
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						if (RamDataGrobal.getDepartListInfo(cusDir) != null) {
							RamDataGrobal.initDepartListInfo(null, cusDir);
						}
						JSONObject data = JsonUtil.getJsonObj(jsonObj,
								"data");
						if (data != null) {
							RamDataGrobal.initDepartListInfo(
									sortDepart(data), cusDir);
							if (isFirst) {
								// sortDepart runs a second time here for display, building a
								// separate copy in the same order as the stored one.
								JSONArray jsonArray = JsonUtil
										.convertJsonArry(
												sortDepart(data),
												"dataList");
								departAdapter.setCusDir(cusDir);
								departAdapter.setCurrentPos(0);
								departAdapter.notifyDataSetChanged();
								JSONObject departJsonObj = JsonUtil
										.convertJsonObj(jsonArray, 0);
								departJsonArray = JsonUtil.convertJsonArry(
										departJsonObj,
										"deptlist");
								setDeptDetailData();
								if (!HospitalConfig.isXY3ey()) {
									isFirst = false;
								}
							} else {
								departAdapter.notifyDataSetChanged();
							}
						}
					} else if (JsonUtil.getStr(jsonObj,
							"code").equals("501")) {
						getCaptcha();
					} // 请求失败
					else {
						String message = JsonUtil.getStr(jsonObj,
								"messageOut");
						if (!TextUtils.isEmpty(message)) {
							alertMyDialog(message);
						}
					}
				} else {
					// A reply that does not parse as JSON falls back to the empty-state handling
					// in setDeptDetailData.
					setDeptDetailData();
				}
			}
			processObj.dismissDialog();
		}
	};
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			// Cancelling the progress dialog cancels the running request as well.
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	// 将“其它”科室或无名科室排到最后
	private JSONObject sortDepart(JSONObject data) {
		// Splits dataList while keeping order, so named groups keep their order at the front.
		JSONObject new_data = new JSONObject();
		JSONArray departList = JsonUtil.convertJsonArry(data,
				"dataList");
		JSONArray newDepartList = new JSONArray();
		JSONArray otherDeparts = new JSONArray();
		try {
			for (int i = 0; i < departList.length(); i++) {
				JSONObject jsonObject = JsonUtil.convertJsonObj(departList, i);
				String gbDeptName = JsonUtil.getStr(jsonObject,
						"deptName");
				// Groups with an empty name or named "其它" move to the end in their original order.
				// For example, [A, 其它, B, ""] becomes [A, B, 其它, ""].
				if (StringUtil.isNotEmpty(gbDeptName) && !gbDeptName.equals("其它")) {
					newDepartList.put(newDepartList.length(), jsonObject);
				} else {
					otherDeparts.put(jsonObject);
				}
			}
			for (int j = 0; j < otherDeparts.length(); j++) {
				newDepartList.put(newDepartList.length(), otherDeparts.get(j));
			}
			new_data.put("dataList", newDepartList);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return new_data;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the screen without setting a result, so the caller receives the
			// platform's default cancelled result rather than 1.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
