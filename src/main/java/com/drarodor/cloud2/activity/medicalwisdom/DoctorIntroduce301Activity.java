/*
 * Lets the user pick a hospital department, or search by doctor name, before moving on to doctor
 * selection. A left list shows top-level departments from the shared DeptInfoOf301Hodler cache,
 * and a right list shows the sub-departments of the chosen one. When the cache is empty, the
 * screen fetches the top level, has Get301DepAsyncTask load the sub-departments, and fills the
 * right list from the first entry. Sub-departments missing from the cache are fetched on a left
 * click and written back into it. All four requests reply through the one listener oLsner2, which
 * tells them apart by task id.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.DeptInfoOf301;
import com.drarodor.cloud2.activity.bean.DeptInfoOf301Hodler;
import com.drarodor.cloud2.activity.bean.OneLevelDeptInfoOf301;
import com.drarodor.cloud2.adapter.DepartAdapterOf301;
import com.drarodor.cloud2.adapter.DetailDepartAdapterOf301;
import com.drarodor.cloud2.common.ActivityType;
import com.drarodor.cloud2.common.AsyncTaskManager;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.Get301DepAsyncTask;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorIntroduce301Activity extends BaseActivity {

	private ListView left_listView, right_listView;
	private DepartAdapterOf301 departAdapter;
	private DetailDepartAdapterOf301 detailDepartAdapter;
	/**
	 * Top-level departments: the list object the holder returned in onCreate, which the left
	 * adapter displays.
	 */
	private ArrayList<OneLevelDeptInfoOf301> deptInfoOf301s;
	/**
	 * Backing list of the right adapter. It is cleared and refilled in place rather than replaced,
	 * so the adapter created in onCreate keeps showing the current sub-departments.
	 */
	private ArrayList<DeptInfoOf301> deptInfoDetailOf301s;
	private String cusDir;

	private ProcessDlgAction processObj = new ProcessDlgAction();

	/**
	 * Both managers are cancelled together by cLsner when the dialog is cancelled or the activity
	 * is destroyed.
	 */
	protected AsyncTaskManager sockMngObj = new AsyncTaskManager();
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();

	// 查询专家搜索
	private int QUERY_DOCTOR = 4;
	private EditText et_special_name = null;
	private Button btn_search = null;

	/**
	 * Used only by findAllDeptDetails, whose reply reaches oLsner2 as a status string rather than
	 * server JSON.
	 */
	protected Get301DepAsyncTask get301DepAsyncTask = new Get301DepAsyncTask();

	/**
	 * Task ids are passed with each request and handed back to oLsner2 as iTaskId. Together with
	 * QUERY_DOCTOR they must stay distinct, because the reply handler picks its branch by them.
	 */
	private final int GET_DEPART = 1;

	private final int GET_DEPART_Detail = 2;

	private final int GET_ALL_DEPT_DETAIL = 3;

	/**
	 * 当前选中的一级科室的位置
	 */
	private int currentDeptPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_introduce);

		setTitle("选择专家所在科室");

		left_listView = (ListView) findViewById(R.id.list1);
		right_listView = (ListView) findViewById(R.id.list2);

		et_special_name = (EditText) findViewById(R.id.et_special_name);
		btn_search = (Button) findViewById(R.id.btn_search);

		deptInfoOf301s = DeptInfoOf301Hodler.getInstance().getDeptInfoOf301();

		departAdapter = new DepartAdapterOf301(this, deptInfoOf301s);
		deptInfoDetailOf301s = new ArrayList<>();

		left_listView.setAdapter(departAdapter);
		detailDepartAdapter = new DetailDepartAdapterOf301(this, deptInfoDetailOf301s);
		right_listView.setAdapter(detailDepartAdapter);

		left_listView.setOnItemClickListener(leftItemListener);
		right_listView.setOnItemClickListener(rightItemListener);

		btn_search.setOnClickListener(onClick);

		// With nothing cached, request the top level with an empty parent code. Otherwise show the
		// first department's sub-departments so the right list is never blank on entry.
		if (deptInfoOf301s == null || deptInfoOf301s.size() == 0) {
			find301Depts("");
		} else {
			deptInfoDetailOf301s.clear();
			deptInfoDetailOf301s.addAll(deptInfoOf301s.get(0).getDeptlist());
			detailDepartAdapter.notifyDataSetChanged();
		}

		et_special_name.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on the key-down of Enter, so one press runs one search. Returning
				// false leaves the event to the EditText's normal handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// 得到InputMethodManager的实例

					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					String search = et_special_name.getText().toString();

					// An empty field only shows a toast; no request is sent.
					if (!TextUtils.isEmpty(search)) {
						queryDoctor(search);

					} else {
						showToast("请输入医生名字!");
					}
				}
				return false;
			}
		});

	}

	/**
	 * Requests departments under depId through service "100505", tagged GET_DEPART. An empty code
	 * asks for the top level. The reply branch leaves the dialog open and chains
	 * findAllDeptDetails.
	 */
	private void find301Depts(String depId) {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(this.getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
			paramJSON.put("appImei", SaveDataGlobal.getString("deviceId", ""));

			paramJSON.put("upDeptCode", depId);

			String sign = SaveDataGlobal.getString("sign", null);
			// resType is "3" only when the stored sign equals the elastic-clinic value. A missing
			// or empty sign, or any other value, gives "1".
			if (StringUtil.isNotEmpty(sign)) {
				if (sign.equals(Constant.REGISTER_SIGN_TYPE.ELASTIC_CLINIC.getValue())) {
					// 弹性就诊
					paramJSON.put("resType", "3");
				} else {
					paramJSON.put("resType", "1");
				}
			} else {
				paramJSON.put("resType", "1");
			}

			// The dialog is shown before the request, and cancelling it runs cLsner, which aborts
			// the request.
			processObj.showDialog(this, "正在查询中...", cLsner);
			sockMngObj2.startAsyncTask("100505", paramJSON.toString(), SaveDataGlobal.getString("token", null),
					oLsner2, GET_DEPART);

		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}

	}

	/**
	 * Same request as find301Depts, but for one department's code and tagged GET_DEPART_Detail, so
	 * the reply fills the right list instead of the left.
	 */
	private void find301DeptsDetail(String depId) {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(this.getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
			paramJSON.put("appImei", SaveDataGlobal.getString("deviceId", ""));
			paramJSON.put("upDeptCode", depId);

			String sign = SaveDataGlobal.getString("sign", null);
			if (StringUtil.isNotEmpty(sign)) {
				if (sign.equals(Constant.REGISTER_SIGN_TYPE.ELASTIC_CLINIC.getValue())) {
					// 弹性就诊
					paramJSON.put("resType", "3");
				} else {
					paramJSON.put("resType", "1");
				}
			} else {
				paramJSON.put("resType", "1");
			}

			processObj.showDialog(this, "正在查询中...", cLsner);
			sockMngObj2.startAsyncTask("100505", paramJSON.toString(), SaveDataGlobal.getString("token", null),
					oLsner2, GET_DEPART_Detail);

		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}

	}

	/**
	 * Sends the top-level request through Get301DepAsyncTask and shows no dialog of its own. It
	 * runs while the dialog opened by find301Depts is still up, and that dialog is closed by its
	 * reply branch.
	 */
	private void findAllDeptDetails() {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(this.getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
			paramJSON.put("appImei", SaveDataGlobal.getString("deviceId", ""));
			paramJSON.put("upDeptCode", "");

			String sign = SaveDataGlobal.getString("sign", null);
			if (StringUtil.isNotEmpty(sign)) {
				if (sign.equals(Constant.REGISTER_SIGN_TYPE.ELASTIC_CLINIC.getValue())) {
					// 弹性就诊
					paramJSON.put("resType", "3");
				} else {
					paramJSON.put("resType", "1");
				}
			} else {
				paramJSON.put("resType", "1");
			}

			get301DepAsyncTask.startAsyncTask("100505", paramJSON.toString(),
					SaveDataGlobal.getString("token", null), oLsner2, GET_ALL_DEPT_DETAIL);

		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}

	}

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(android.view.View v) {
			// 搜索医生
			String search = et_special_name.getText().toString();

			// Same empty check and search as the Enter key handler, so button and keyboard behave
			// alike.
			if (!TextUtils.isEmpty(search)) {
				queryDoctor(search);

			} else {
				showToast("请输入医生名字!");
			}
		}
	};

	/**
	 * 查询专家列表
	 */
	private void queryDoctor(String searchKey) {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(this.getString(R.string.no_network));
			return;
		}
		// 拼装报文
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("searchStr", searchKey);
			paramJSON.put("divisionCode", SaveDataGlobal.getString("divisionCode", ""));
			// Always asks for the first page of 20 results.
			paramJSON.put("page", "1");
			paramJSON.put("pageSize", "20");
			paramJSON.put("type", SaveDataGlobal.getString("type", ""));

			processObj.showDialog(this, "正在查询中...", cLsner);
			sockMngObj2.startAsyncTask("100508", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2,
					QUERY_DOCTOR);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private AdapterView.OnItemClickListener rightItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Stores the chosen sub-department's name and code in SaveDataGlobal under
			// "departName" and "deptid", then opens SelectSpecialDoctorActivity for a result.
			if (deptInfoDetailOf301s != null) {
				DeptInfoOf301 data = deptInfoDetailOf301s.get(position);
				// 点击右侧跳转到具体的科室
				if (null != data) {
					String departName = data.getDeptName();
					String departId = data.getDeptCode();

					Intent intent = new Intent(DoctorIntroduce301Activity.this, SelectSpecialDoctorActivity.class);

					SaveDataGlobal.putString("departName", departName);
					SaveDataGlobal.putString("deptid", departId);

					SaveDataGlobal.putString("departName", departName);
					SaveDataGlobal.putString("deptid", departId);
					startActivityForResult(intent, ActivityType.selectDoctorActivity);
				}
			}

		}
	};

	private AdapterView.OnItemClickListener leftItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
			// Highlights the clicked top-level department and shows its cached sub-departments. An
			// empty cached list instead triggers a fetch by the department's code.
			OneLevelDeptInfoOf301 data = deptInfoOf301s.get(position);
			// Recorded before any fetch because the GET_DEPART_Detail reply reads this field to
			// decide where in the holder to cache its list.
			currentDeptPosition = position;
			// 点击左侧，获取右侧科室,并改变左侧listView背景
			departAdapter.setCurrentPos(position);
			departAdapter.notifyDataSetChanged();

			if (null != data && data.getDeptlist().size() != 0) {
				deptInfoDetailOf301s.clear();
				deptInfoDetailOf301s.addAll(data.getDeptlist());
				detailDepartAdapter.notifyDataSetChanged();
			} else {
				String departId = data.getDeptCode();

				find301DeptsDetail(departId);
			}

		}
	};

	private AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {

		@Override
		public void onDataRecv(String returnVal, int iTaskId) {
			// jsonObj is null when the reply cannot be parsed. Each JSON branch checks for that,
			// while the GET_ALL_DEPT_DETAIL branch reads returnVal directly.
			JSONObject jsonObj = JsonUtil.convertJsonObj(returnVal);
			if (iTaskId == GET_DEPART) {

				if (jsonObj != null) {
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						JSONObject dataObj = JsonUtil.getJsonObj(jsonObj, "data");
						if (dataObj != null) {
							JSONArray dataList = JsonUtil.convertJsonArry(dataObj, "dataList");

							ArrayList<OneLevelDeptInfoOf301> list = (ArrayList<OneLevelDeptInfoOf301>) JSON
									.parseArray(dataList.toString(), OneLevelDeptInfoOf301.class);

							// The parsed list goes into the shared holder, so later openings of
							// this screen find it in onCreate and skip this request.
							DeptInfoOf301Hodler.getInstance().setDeptInfoOf301(list);

							departAdapter.notifyDataSetChanged();

							// Returns before dismissDialog, so the dialog stays up until the
							// GET_ALL_DEPT_DETAIL reply closes it.
							findAllDeptDetails();
							return;
						}
					} else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
						// A "501" code hands over to getCaptcha from the base activity instead of
						// showing a message.
						getCaptcha();
					} else {
						String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
						if (!TextUtils.isEmpty(messageOut)) {
							alertMyDialog(messageOut);
						}
					}

				}
				// Reached on null JSON, a failure code or a missing data object, so the dialog
				// closes in each of those cases.
				processObj.dismissDialog();
			} else if (iTaskId == GET_DEPART_Detail) {
				if (jsonObj != null) {
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						JSONObject dataObj = JsonUtil.getJsonObj(jsonObj, "data");
						if (dataObj != null) {
							JSONArray dataList = JsonUtil.convertJsonArry(dataObj, "dataList");

							ArrayList<DeptInfoOf301> list = (ArrayList<DeptInfoOf301>) JSON
									.parseArray(dataList.toString(), DeptInfoOf301.class);

							deptInfoDetailOf301s.clear();
							deptInfoDetailOf301s.addAll(list);

							// Cached under the position of the last left-list click, so clicking
							// that department again fills the right list without a request.
							DeptInfoOf301Hodler.getInstance().addDeptInfo(list, currentDeptPosition);
							detailDepartAdapter.notifyDataSetChanged();
						}
					} else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
						getCaptcha();
					} else {
						String messageOut = JsonUtil.getStr(jsonObj, "messageOut");
						if (!TextUtils.isEmpty(messageOut)) {
							alertMyDialog(messageOut);
						}
					}
				}
				processObj.dismissDialog();
			} else if (iTaskId == GET_ALL_DEPT_DETAIL) {
				// On "0", the right list shows the first top-level department's sub-departments,
				// read back from the holder. On "-1", a toast is shown. Any other value only
				// closes the dialog.
				if ("0".equals(returnVal)) {
					ArrayList<DeptInfoOf301> list = DeptInfoOf301Hodler.getInstance().getDeptInfoOf301().get(0)
							.getDeptlist();

					deptInfoDetailOf301s.clear();
					deptInfoDetailOf301s.addAll(list);

					detailDepartAdapter.notifyDataSetChanged();

				} else if ("-1".equals(returnVal)) {
					Toast.makeText(DoctorIntroduce301Activity.this, "二级科室信息查询失败", Toast.LENGTH_SHORT).show();
				}
				processObj.dismissDialog();

			} else if (iTaskId == QUERY_DOCTOR) {

				// Dismissed before parsing, so the dialog closes whichever branch follows,
				// including a null reply.
				processObj.dismissDialog();

				String messageOut = JsonUtil.getStr(jsonObj, "messageOut"); // 错误提示信息

				if (jsonObj != null) {
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						JSONObject dataObj = JsonUtil.getJsonObj(jsonObj, "data");
						if (dataObj != null) {

							JSONArray doclistArr = JsonUtil.convertJsonArry(dataObj, "list");

							// The result screen opens only when data holds a "list" array. The
							// whole data object is stored in RamDataGrobal, and the search text is
							// passed as the "key" extra.
							if (doclistArr != null) {

								RamDataGrobal.initSearchSpecialDoc(dataObj);

								// intent打开新的页面
								Intent intent = new Intent(DoctorIntroduce301Activity.this, SearchSepcialDocActivity.class);

								intent.putExtra("key", et_special_name.getText().toString());

								startActivity(intent);

							}
						} else {
							if (StringUtil.isNotEmpty(messageOut)) {
								alertMyDialog(messageOut);
							}
						}
					} else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
						getCaptcha();
					} else {

						if (StringUtil.isNotEmpty(messageOut)) {
							alertMyDialog(messageOut);
						} else {
							// Falls back to a generic retry message when the server gives no
							// messageOut.
							alertMyDialog("网络不稳定，请稍后重试！");
						}
					}
				}

			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Does what cancelling the dialog does: aborts the pending requests, so no reply reaches a
		// destroyed activity, and closes the dialog before the window is torn down, so it is not
		// left attached to it.
		cLsner.onCancelled();
		super.onDestroy();
	}

	/**
	 * Shared by every progress dialog shown here and by onDestroy. It cancels pending work in both
	 * managers and closes the dialog.
	 */
	private ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			sockMngObj.cancelAsyncTask();
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	private DialogInterface.OnClickListener dlgLsn = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Closes this activity when a dialog button using this listener is pressed.
			DoctorIntroduce301Activity.this.finish();
		}
	};
}
