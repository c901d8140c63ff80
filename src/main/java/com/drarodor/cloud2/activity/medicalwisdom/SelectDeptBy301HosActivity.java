/*
 * Runs a two-pane department picker: the left list shows first-level departments and the right
 * list shows the second-level departments of the selected one. Both lists come from the
 * DeptInfoOf301Hodler singleton, which is filled over the network when it is empty. Every request
 * goes to service 100505 and is answered on oLsner2, which tells replies apart by their request
 * id. When the holder is empty, loading runs as a chain: first-level departments, then all
 * second-level departments, then the first entry's children are shown. Choosing a department, or a
 * doctor search on some sign types, stores the choice in SaveDataGlobal and moves to the next
 * screen picked from fromWhere and the stored sign.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.DeptInfoOf301;
import com.drarodor.cloud2.activity.bean.DeptInfoOf301Hodler;
import com.drarodor.cloud2.activity.bean.OneLevelDeptInfoOf301;
import com.drarodor.cloud2.activity.bean.ScheduleInfoExpand;
import com.drarodor.cloud2.adapter.DepartAdapterOf301;
import com.drarodor.cloud2.adapter.DetailDepartAdapterOf301;
import com.drarodor.cloud2.common.ActivityType;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.Get301DepAsyncTask;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.utils.ActivityIntentUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectDeptBy301HosActivity extends BaseActivity {
	private View search_linearlayout;// 顶部搜索条
	private ListView left_listView;// 左侧科室列表
	private ListView right_listView;// 右侧详细科室列表

	private CheckBox byDoctorCheckbox;
	private CheckBox byDepartCheckbox;
	private TextView searchHintText;
	private EditText searchEdittext;
	private View searchInLayout;
	private TextView searchText;
	private View departListLayout;

	/**
	 * Shared progress dialog: every request except findAllDeptDetails opens it, and oLsner2 or
	 * cLsner closes it.
	 */
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	/**
	 * Carries every request except the all-departments one; its id argument comes back as the id
	 * in oLsner2.onDataRecv.
	 */
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
	/**
	 * Separate task used only by findAllDeptDetails; its reply is a status string, not JSON.
	 */
	protected Get301DepAsyncTask get301DepAsyncTask = new Get301DepAsyncTask();

	/**
	 * Request ids echoed back to oLsner2. GET_DEPART, GET_DEPART_Detail and GET_ALL_DEPT_DETAIL
	 * all call service 100505 and differ only by these ids and the upDeptCode sent.
	 */
	private final int GET_DEPART = 1;// 获取一级科室列表
	private final int GET_DEPART_Detail = 2;// 获取某科室下二级科室列表
	private final int GET_ALL_DEPT_DETAIL = 3;// 获取所有科室的二级科室列表
	private final int SEARCH_PAIBAN = 52;// 查询医生排班

	private ArrayList<OneLevelDeptInfoOf301> deptInfoOf301s; // 一级科室数据
	/**
	 * Backs the right adapter, so it is refilled in place with clear() and addAll() and never
	 * replaced.
	 */
	private ArrayList<DeptInfoOf301> deptInfoDetailOf301s; // 二级科室数据
	private DepartAdapterOf301 departAdapter; // 左侧适配器
	private DetailDepartAdapterOf301 detailDepartAdapter; // 右侧适配器
	/**
	 * Index of the left item last tapped; the GET_DEPART_Detail reply uses it to cache its result
	 * under that parent.
	 */
	private int currentDeptPosition; // 当前单击的一级科室位置
	private boolean isFirst = false; // 是否首次进入该页面
	private String knowStr = null;
	private RelativeLayout main_search_lay;// 顶部搜索条布局-点击跳转搜索页面
	private String cusDir;

	/**
	 * Read from the "fromWhere" extra, or from "formWhere" when that is empty. The values "1" and
	 * "visitCenterDetail" change where goToNextActivity goes.
	 */
	private String fromWhere = null;// 来源页面标识

	/**
	 * Three exits: "1" opens the booking notice page, "visitCenterDetail" returns RESULT_OK to the
	 * caller, and anything else opens the schedule page. For the schedule page, functionCode is
	 * chosen by the stored sign: appointment registration gives 100701, day registration and
	 * elastic clinic both give 100703, real-time registration gives 100705, and appointment gives
	 * 100716.
	 */
	private void goToNextActivity() {
		if (StringUtil.isNotEmpty(fromWhere) && fromWhere.equals("1")) {
			Intent intent = new Intent(SelectDeptBy301HosActivity.this,
					YuyueNoticeActivity.class);
			intent.putExtra("fromWhere", "area");
			startActivity(intent);
		} else if (StringUtil.isNotEmpty(fromWhere) && fromWhere.equals("visitCenterDetail")) {
			setResult(RESULT_OK);
			finish();
		} else {
			Intent intent = ActivityIntentUtils
					.getFutureScheduleIntent(SelectDeptBy301HosActivity.this);
			String sign = SaveDataGlobal.getString("sign", null);
			if (sign.equals(Constant.REGISTER_SIGN_TYPE.APPOINMENT_REGISTRATION
					.getValue())) {
				// 去预约挂号下一个节点
				intent.putExtra("functionCode", "100701");
			}
			if (sign.equals(Constant.REGISTER_SIGN_TYPE.DAY_REGISTRATION.getValue())) {
				intent.putExtra("functionCode", "100703");
			}
			if (sign.equals(Constant.REGISTER_SIGN_TYPE.ELASTIC_CLINIC.getValue())) {
				intent.putExtra("functionCode", "100703");
			}
			if (sign.equals(Constant.REGISTER_SIGN_TYPE.REALTIME_REGISTRATION.getValue())) {
				intent.putExtra("functionCode", "100705");
			}
			if(sign.equals(Constant.REGISTER_SIGN_TYPE.APPOINMENT.getValue())){
				intent.putExtra("functionCode", "100716");
			}
			// selectDoctorActivity is not handled by onActivityResult except through the general
			// result-code-1 rule.
			startActivityForResult(intent, ActivityType.selectDoctorActivity);
		}
	}
	
	/**
	 * 隐藏软键盘
	 */
	private void hideSoftKeyboard() {
		// The keyboard is closed only when the input method reports it is active; otherwise
		// nothing happens.
		InputMethodManager imm = (InputMethodManager) searchEdittext.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(searchEdittext.getApplicationWindowToken(), 0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.select_301_department);
		search_linearlayout = findViewById(R.id.search_linearlayout);
		left_listView = (ListView) this.findViewById(R.id.list1);
		right_listView = (ListView) this.findViewById(R.id.list2);
		main_search_lay = (RelativeLayout) this
				.findViewById(R.id.main_search_lay);

		searchText = (TextView) findViewById(R.id.search_text);
		searchTypeLayout = findViewById(R.id.search_type_layout);
		byDoctorCheckbox = (CheckBox) findViewById(R.id.doctor_checkbox);
		byDepartCheckbox = (CheckBox) findViewById(R.id.depart_checkbox);
		searchHintText = (TextView) findViewById(R.id.search_hint);
		departListLayout = findViewById(R.id.depart_list_layout);
		searchEdittext = (EditText) findViewById(R.id.search_edittext);
		searchInLayout = findViewById(R.id.search_in_layout);

		// The two checkboxes act as a radio pair. Checking the doctor box unchecks the department
		// box, whose listener then fires with false and only recolours it. The repeated setChecked
		// calls on boxes already in that state fire nothing, so the listeners do not loop.
		byDoctorCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				byDoctorCheckbox.setChecked(isChecked);
				byDepartCheckbox.setChecked(!isChecked);
				// Doctor mode hides the department lists and shows the search bar with focus on
				// the name field; a later tap on the field hides searchInLayout.
				if (isChecked) {
					search_linearlayout.setVisibility(View.VISIBLE);
					searchText.setVisibility(View.VISIBLE);
					searchInLayout.setVisibility(View.VISIBLE);
					searchHintText.setText("搜索医生");
					byDoctorCheckbox.setTextColor(buttonView.getResources().getColor(R.color.white));
					departListLayout.setVisibility(View.GONE);
					searchEdittext.setVisibility(View.VISIBLE);
					
					searchEdittext.requestFocus();
					searchEdittext.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							searchInLayout.setVisibility(View.GONE);
						}
					});
				} else {
					byDoctorCheckbox.setTextColor(buttonView.getResources().getColor(R.color.titlebar_bg));
				}
			}
		});
		byDepartCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				byDepartCheckbox.setChecked(isChecked);
				byDoctorCheckbox.setChecked(!isChecked);
				if (isChecked) {
					// Department mode closes the keyboard before hiding the search bar, because
					// the field it belongs to is about to disappear.
					hideSoftKeyboard();
					search_linearlayout.setVisibility(View.GONE);
					byDepartCheckbox.setTextColor(buttonView.getResources().getColor(R.color.white));
					departListLayout.setVisibility(View.VISIBLE);
				} else {
					byDepartCheckbox.setTextColor(buttonView.getResources().getColor(R.color.titlebar_bg));
				}
			}
		});
		searchText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both this button and the Enter key require a non-empty name before searching;
				// otherwise they show a short prompt.
				if (!TextUtils.isEmpty(searchEdittext.getText().toString())) {
					searchPaibanByDoctor();
				} else {
					SelectDeptBy301HosActivity.this.toastShort("请输入要查询的医生姓名");
				}
			}
		});

		fromWhere = this.getIntent().getStringExtra("fromWhere");
		// Some callers spell the extra key "formWhere", so that key is read as a fallback.
		if(TextUtils.isEmpty(fromWhere)){
			fromWhere = this.getIntent().getStringExtra("formWhere");
		}
		// May be null or empty on a first visit; the size check below then falls back to a network
		// load.
		deptInfoOf301s = DeptInfoOf301Hodler.getInstance().getDeptInfoOf301();

		deptInfoDetailOf301s = new ArrayList<DeptInfoOf301>();

		departAdapter = new DepartAdapterOf301(SelectDeptBy301HosActivity.this, deptInfoOf301s);
		left_listView.setAdapter(departAdapter);
		detailDepartAdapter = new DetailDepartAdapterOf301(SelectDeptBy301HosActivity.this, deptInfoDetailOf301s);
		right_listView.setAdapter(detailDepartAdapter);
		left_listView.setOnItemClickListener(leftItemListener);
		right_listView.setOnItemClickListener(rightItemListener);

		isFirst = true;

		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		iv_backtitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectDeptBy301HosActivity.this.finish();
			}
		});
		// 点击进入科室搜索界面
		main_search_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(SelectDeptBy301HosActivity.this,
						Search301DepartActivity.class);
				if(!TextUtils.isEmpty(fromWhere) && fromWhere.equals("visitCenterDetail")){
					i.putExtra("formWhere", fromWhere);// 来源为visitCenterDetail时传给搜索页面
				}
				startActivityForResult(i,ActivityType.searchDepartActivity);
			}
		});

		if (HospitalConfig.isH301()) {
			showSearchTypeLayout(true);
		} else {
			showSearchTypeLayout(false);
		}
		this.setTitle("选择科室");
		// With cached first-level data, the right pane starts with the children of entry 0 and no
		// request is made. For example, a cached list [Internal Medicine(children a, b), Surgery]
		// shows a and b at once.
		if (deptInfoOf301s != null && deptInfoOf301s.size() != 0) { // 已经获取到一级科室数据时
			deptInfoDetailOf301s.clear();
			deptInfoDetailOf301s.addAll(deptInfoOf301s.get(0).getDeptlist());
			detailDepartAdapter.notifyDataSetChanged();
		} else { // 否则，直接查询一级科室和第一个一级科室的二级科室数据
			// An empty upDeptCode asks for the top level. The GET_DEPART reply then chains to
			// findAllDeptDetails, which fills the right pane.
			find301Depts("");
		}
		
		// Enter is acted on only on ACTION_DOWN, so a single key press starts one search and not a
		// second one on key-up.
		searchEdittext.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_ENTER && event.getAction()==KeyEvent.ACTION_DOWN){//监听回车
					InputMethodManager inputManager = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					String searchText = searchEdittext.getText().toString();
					if(!TextUtils.isEmpty(searchText)){
						searchPaibanByDoctor();
					}else { 
						SelectDeptBy301HosActivity.this.toastShort("请输入要查询的医生姓名");
					}
				}
				// Returning false lets the EditText still handle the key itself.
				return false;
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private View searchTypeLayout;
	
	/**
	 * Called from onCreate with the result of HospitalConfig.isH301(), so the doctor/department
	 * switch is shown only for that configuration. searchTypeLayout must already be bound when
	 * this runs.
	 */
	private void showSearchTypeLayout(boolean isShow) {
		if(isShow) {
			searchTypeLayout.setVisibility(View.VISIBLE);
		} else {
			searchTypeLayout.setVisibility(View.GONE);
		}
	}

	public void setTitle(String title) {
		super.setTitle(title);
	}

	/**
	 * Differs from find301Depts: it sends no upDeptCode and adds resType only for elastic clinic.
	 * Its reply also arrives as GET_DEPART.
	 */
	private void findDepts() {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		final JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
			paramJSON.put("appImei",
					SaveDataGlobal.getString("deviceId", ""));
			// A null or empty sign sends no resType at all.
			String sign = SaveDataGlobal.getString("sign", null);
			if (StringUtil.isNotEmpty(sign)
					&& sign.equals(Constant.REGISTER_SIGN_TYPE.ELASTIC_CLINIC.getValue())) {
				paramJSON.put("resType", "3");
			} 
			processObj.showDialog(SelectDeptBy301HosActivity.this, "正在查询中...",
					cLsner);
			//获取科室列表信息
			sockMngObj2.startAsyncTask("100505", paramJSON.toString(),
					SaveDataGlobal.getString("token", null), oLsner2,
					GET_DEPART);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
	}

	/**
	 * 查询排班相关信息
	 */
	private void searchPaibanByDoctor() {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("docId", "");
			paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
			paramJSON.put("docName", searchEdittext.getText().toString().trim());
			paramJSON.put("deptId", "");
			// A request is sent only for the appointment-registration sign (200702) or the
			// appointment sign (200717). For any other sign, no dialog opens and nothing is sent,
			// so the search gives no feedback.
			String sign = SaveDataGlobal.getString("sign", null);
			if (StringUtil.isNotEmpty(sign)
					&& sign.equals(Constant.REGISTER_SIGN_TYPE.APPOINMENT_REGISTRATION
							.getValue())) {
				processObj.showDialog(SelectDeptBy301HosActivity.this,
						"正在查询中...", cLsner);
				sockMngObj2.startAsyncTask("200702", paramJSON.toString(),
						SaveDataGlobal.getString("token", null), oLsner2,
						SEARCH_PAIBAN);
			} else if (StringUtil.isNotEmpty(sign)
					&& sign.equals(Constant.REGISTER_SIGN_TYPE.APPOINMENT
							.getValue())) {
				processObj.showDialog(SelectDeptBy301HosActivity.this,
						"正在查询中...", cLsner);
				sockMngObj2.startAsyncTask("200717", paramJSON.toString(),
						SaveDataGlobal.getString("token", null), oLsner2,
						SEARCH_PAIBAN);
			}
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
	}

	/**
	 * 查询科室数据
	 * 
	 * @param depId
	 *            父级科室ID
	 */
	private void find301Depts(String depId) {
		// Without a network connection this only shows a toast and returns, so no dialog is left
		// open.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
			paramJSON.put("appImei",
					SaveDataGlobal.getString("deviceId", ""));
			paramJSON.put("upDeptCode", depId);
			// resType is "3" for elastic clinic and "1" for every other sign, including a missing
			// one.
			String sign = SaveDataGlobal.getString("sign", null);
			if (StringUtil.isNotEmpty(sign)
					&& sign.equals(Constant.REGISTER_SIGN_TYPE.ELASTIC_CLINIC.getValue())) {
				paramJSON.put("resType", "3");
			} else {
				paramJSON.put("resType", "1");
			}
			processObj.showDialog(SelectDeptBy301HosActivity.this, "正在查询中...",
					cLsner);
			sockMngObj2.startAsyncTask("100505", paramJSON.toString(),
					SaveDataGlobal.getString("token", null), oLsner2,
					GET_DEPART);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
	}

	// 查询二级科室信息
	private void find301DeptsDetail(String depId) {
		// Same request as find301Depts, but tagged GET_DEPART_Detail. Its reply replaces the right
		// pane and is cached under currentDeptPosition.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
			paramJSON.put("appImei",
					SaveDataGlobal.getString("deviceId", ""));
			paramJSON.put("upDeptCode", depId);
			String sign = SaveDataGlobal.getString("sign", null);
			if (StringUtil.isNotEmpty(sign)
					&& sign.equals(Constant.REGISTER_SIGN_TYPE.ELASTIC_CLINIC.getValue())) {
				paramJSON.put("resType", "3");
			} else {
				paramJSON.put("resType", "1");
			}
			processObj.showDialog(SelectDeptBy301HosActivity.this, "正在查询中...",
					cLsner);
			sockMngObj2.startAsyncTask("100505", paramJSON.toString(),
					SaveDataGlobal.getString("token", null), oLsner2,
					GET_DEPART_Detail);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
	}

	/**
	 * 查询所有二级科室信息
	 */
	private void findAllDeptDetails() {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
			paramJSON.put("appImei", SaveDataGlobal.getString("deviceId", ""));
			// An empty upDeptCode here, combined with Get301DepAsyncTask, fetches second-level
			// data for all departments. The result is read back from the holder, not from the
			// reply.
			paramJSON.put("upDeptCode", ""); // 传空值
			String sign = SaveDataGlobal.getString("sign", null);
			if (StringUtil.isNotEmpty(sign)
					&& sign.equals(Constant.REGISTER_SIGN_TYPE.ELASTIC_CLINIC.getValue())) {
				paramJSON.put("resType", "3");
			} else {
				paramJSON.put("resType", "1");
			}
			// No dialog is opened here: in the chained load, the dialog opened for GET_DEPART is
			// still showing and is closed when this task reports back.
			get301DepAsyncTask.startAsyncTask("100505", paramJSON.toString(),
					SaveDataGlobal.getString("token", null), oLsner2,
					GET_ALL_DEPT_DETAIL);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
	}

	/**
	 * Saves the tapped second-level department's name and code under "departName" and "deptid" in
	 * SaveDataGlobal before leaving. The next screen reads the choice from there, not from intent
	 * extras.
	 */
	private final AdapterView.OnItemClickListener rightItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (deptInfoDetailOf301s != null) {
				DeptInfoOf301 deptInfoOf301 = deptInfoDetailOf301s.get(position);
				if (deptInfoOf301 != null) {
					String deptName = deptInfoOf301.getDeptName(); // 科室名称
					String deptId = deptInfoOf301.getDeptCode(); // 科室id
					SaveDataGlobal.putString("departName", deptName);
					SaveDataGlobal.putString("deptid", deptId);
					goToNextActivity();
				}
			}
		}
	};

	/**
	 * Marks the tapped parent in the left adapter and, when its children are already cached, shows
	 * them without a request. An entry with an empty child list triggers find301DeptsDetail with
	 * its code.
	 */
	private final AdapterView.OnItemClickListener leftItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			OneLevelDeptInfoOf301 deptInfoOf301 = deptInfoOf301s.get(position);
			currentDeptPosition = position;
			departAdapter.setCurrentPos(position);
			departAdapter.notifyDataSetChanged();
			if (deptInfoOf301 != null && deptInfoOf301.getDeptlist().size() != 0) {// 当前已存在一级科室的二级科室信息，则直接跟新
				deptInfoDetailOf301s.clear();
				deptInfoDetailOf301s.addAll(deptInfoOf301.getDeptlist());
				detailDepartAdapter.notifyDataSetChanged();
			} else {
				String departId = deptInfoOf301.getDeptCode(); // 科室id
				find301DeptsDetail(departId);
			}
		}
	};

	/**
	 * Each branch parses its own reply. A "501" code calls getCaptcha, and any other non-zero code
	 * shows messageOut in a dialog when it is present.
	 */
	private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String str, int id) {
			if (id == GET_DEPART) {
				JSONObject jData = JsonUtil.convertJsonObj(str);
				if (jData != null) {
					String code = JsonUtil.getStr(jData, "code");
					if ("0".equals(code)) {// 获取科室列表成功
						JSONObject data = JsonUtil.getJsonObj(jData, "data");// 返回具体的值
						if (data != null) {
							JSONArray jsonArray = JsonUtil.convertJsonArry( data, "dataList");// 获取科室列表的数据内容
							// 将response流转化为对象，并赋值
							ArrayList<OneLevelDeptInfoOf301> myDeptInfoOf301s = (ArrayList<OneLevelDeptInfoOf301>) JSON
									.parseArray(jsonArray.toString(), OneLevelDeptInfoOf301.class);
							// The parsed top-level list is stored in the holder, and the left
							// adapter is refreshed, before the follow-up request runs.
							DeptInfoOf301Hodler.getInstance().setDeptInfoOf301(myDeptInfoOf301s);
							departAdapter.notifyDataSetChanged();
							// Returning here skips dismissDialog, so the dialog stays open until
							// the GET_ALL_DEPT_DETAIL reply closes it.
							findAllDeptDetails();
							return;
						}
					} else if(JsonUtil.getStr(jData, "code").equals("501")){
						getCaptcha();
					} else {
						String messageOut = JsonUtil.getStr(jData, "messageOut");
						if (!TextUtils.isEmpty(messageOut)) {
							alertMyDialog(messageOut);
						}
					}
				}
				// Every other outcome, an unreadable reply included, closes the dialog here.
				processObj.dismissDialog();
			} else if (id == GET_DEPART_Detail) {
				JSONObject jData = JsonUtil.convertJsonObj(str);
				if (jData != null) {
					String code = JsonUtil.getStr(jData, "code");
					if ("0".equals(code)) {
						// 获取二级科室列表成功
						JSONObject data = JsonUtil.getJsonObj(jData, "data");// 返回具体的值
						if (data != null) {
								JSONArray jsonArray = JsonUtil.convertJsonArry(data, "dataList");// 获取二级科室列表的数据内容
								// 将response流转化为对象，并赋值
								ArrayList<DeptInfoOf301> myDeptInfoOf301s = (ArrayList<DeptInfoOf301>) JSON
										.parseArray(jsonArray.toString(), DeptInfoOf301.class);

								deptInfoDetailOf301s.clear();
								deptInfoDetailOf301s.addAll(myDeptInfoOf301s);
								// Caches the children under the parent index current when this
								// reply arrives, so a later tap on the same parent is served
								// without a request.
								DeptInfoOf301Hodler.getInstance().addDeptInfo(myDeptInfoOf301s, currentDeptPosition);
								detailDepartAdapter.notifyDataSetChanged();
						}
					} else if(JsonUtil.getStr(jData, "code").equals("501")){
						getCaptcha();
					} else {
						String messageOut = JsonUtil.getStr(jData, "messageOut");
						if (!TextUtils.isEmpty(messageOut)) {
							alertMyDialog(messageOut);
						}
					}
				}
				processObj.dismissDialog();
			} else if (id == SEARCH_PAIBAN) {
				// A non-empty result opens the schedule page with the whole list under
				// "scheduleDataOf301" and type "doctorSearch". An empty or null list only shows a
				// "无该医生排班" toast.
				JSONObject jData = JsonUtil.convertJsonObj(str);
				String code = JsonUtil.getStr(jData, "code");
				if ("0".equals(code)) {
					JSONObject data = JsonUtil.getJsonObj(jData, "data");// 返回具体的值
					if (data != null) {
						JSONArray jsonArray = JsonUtil.convertJsonArry( data, "dataList");// 获取排班表列表的数据内容
						ArrayList<ScheduleInfoExpand> scheduleInfoExpands = (ArrayList<ScheduleInfoExpand>) JSON
								.parseArray(jsonArray.toString(), ScheduleInfoExpand.class);
						if (scheduleInfoExpands != null) {
							if (scheduleInfoExpands.size() == 0) {
								Toast.makeText(SelectDeptBy301HosActivity.this, "无该医生排班", Toast.LENGTH_SHORT).show();
							} else {
								Intent intent = ActivityIntentUtils.getFutureScheduleIntent(SelectDeptBy301HosActivity.this);
								intent.putExtra("scheduleDataOf301", scheduleInfoExpands);
								intent.putExtra("type", "doctorSearch");
								startActivity(intent);
							}
						} else {
							Toast.makeText(SelectDeptBy301HosActivity.this, "无该医生排班", Toast.LENGTH_SHORT).show();

						}
					}
				} else if(JsonUtil.getStr(jData, "code").equals("501")){
					getCaptcha();
				} else {
					String messageOut = JsonUtil.getStr(jData, "messageOut");
					if (!TextUtils.isEmpty(messageOut)) {
						alertMyDialog(messageOut);
					}
				}
				processObj.dismissDialog();
			}else if (id == GET_ALL_DEPT_DETAIL) { // 请求所有的二级科室信息，显示第一个一级科室的二级科室
				// "0" means the holder now has all children, and entry 0's list is copied into the
				// right pane. "-1" shows a failure toast. Any other value changes nothing but
				// still closes the dialog.
				if("0".equals(str)){
					// Assumes the GET_DEPART reply has put at least one first-level entry in the
					// holder.
					ArrayList<DeptInfoOf301> deptInfos = DeptInfoOf301Hodler.getInstance().getDeptInfoOf301().get(0).getDeptlist();
					deptInfoDetailOf301s.clear();
					deptInfoDetailOf301s.addAll(deptInfos);
					detailDepartAdapter.notifyDataSetChanged();
				}else if("-1".equals(str)){
					Toast.makeText(SelectDeptBy301HosActivity.this, "二级科室信息查询失败", Toast.LENGTH_SHORT).show();
				}
				processObj.dismissDialog();
			}
		}
	};

	/**
	 * Runs when the user cancels the progress dialog: it cancels the sockMngObj2 request, so no
	 * reply for it reaches oLsner2, and closes the dialog.
	 */
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Closes any dialog still showing so it does not outlive the activity window.
		processObj.dismissDialog();
		super.onDestroy();
	}

	/**
	 * 接收返回码
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// searchDepartActivity is the search page's request code. Result 1 carries the chosen
		// department in data, which must then be non-null. RESULT_OK continues with the department
		// that page already stored.
		if (requestCode == ActivityType.searchDepartActivity) {
			if (resultCode == 1) {
				SaveDataGlobal.putString("departName", data.getStringExtra("deptName"));
				SaveDataGlobal.putString("deptid", data.getStringExtra("deptHisCode"));
			}else if(resultCode == RESULT_OK) {
				goToNextActivity();
			}
		}
		// Result code 1 from any child screen, including the schedule page started with
		// selectDoctorActivity, is passed up to this screen's caller and closes this screen too. For
		// the search page this runs after the department is saved, and is what closes this screen.
		if (resultCode == 1) {
			setResult(1);
			finish();
		}
	}

	/**
	 * 将“其它”科室移到列表末尾
	 */
	private JSONObject sortDepart(JSONObject data){
		// Builds a new object holding only "dataList". Entries keep their order, except the one
		// held in otherDepart, which goes last. For example, [A, 其它, B] becomes [A, B, 其它].
		JSONObject new_data = new JSONObject();
		JSONArray departList = JsonUtil.convertJsonArry(data, "dataList");
		JSONArray newDepartList = new JSONArray();
		JSONObject otherDepart = null;
		try {
			for(int i=0;i<departList.length();i++){
				JSONObject jsonObject = JsonUtil.convertJsonObj(departList,i);
				String gbDeptName = JsonUtil.getStr(jsonObject, "deptName");
				// An entry with an empty name is treated like "其它", and each such entry overwrites
				// otherDepart.
				if(StringUtil.isNotEmpty(gbDeptName) && !gbDeptName.equals("其它")){
					newDepartList.put(newDepartList.length(), jsonObject);
				}else{
					otherDepart = jsonObject;
					continue;
				}
			}
			// At most one held entry is appended after the loop.
			if(otherDepart!=null){
				newDepartList.put(newDepartList.length(),otherDepart);
			}
			new_data.put("dataList", newDepartList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If an exception occurs, the partly built object is returned, possibly without
		// "dataList".
		return new_data;
	}

	/**
	 * Back finishes this screen directly and then still passes the key to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
