/*
 * Shows a department picker. On create, queryDepartLisy posts request 100510. The reply is parsed
 * into parent departments for the left list, one child list per parent, and a flat list of all
 * children for search. Clicking a parent copies its children into the list behind the right pane.
 * Clicking a child saves its name and id to SaveDataGlobal and opens ExpertIntroductionActivity.
 * The search row passes the flat list to SearchDeptByAreaHosActivity, and a RESULT_OK from that
 * screen opens the same expert screen.
 */
package com.drarodor.cloud2.activity.multiregion;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.DeptChildBean;
import com.drarodor.cloud2.activity.bean.DeptFatherBean;
import com.drarodor.cloud2.adapter.StandardDepartAdapter;
import com.drarodor.cloud2.adapter.StandardDetailDepartAdapter;
import com.drarodor.cloud2.common.ActivityType;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectDeptByAreaHosActivity extends BaseActivity {
	private ListView left_listView;
	private ListView right_listView;
	private StandardDepartAdapter departAdapter;
	private StandardDetailDepartAdapter detailDepartAdapter;
	private List<DeptFatherBean> deptFatherList = new ArrayList<DeptFatherBean>();// 父科室list
	/**
	 * Index i holds the children of deptFatherList entry i. The parse adds to both lists in the
	 * same step, including an empty list for a parent without children, so their indexes stay
	 * aligned.
	 */
	private List<List<DeptChildBean>> detailDepartData = new ArrayList<List<DeptChildBean>>();// 子科室在每个父科室下的list
	/**
	 * This instance is the one passed to the detail adapter's constructor. It is therefore
	 * refilled in place with clear and addAll, never reassigned.
	 */
	private List<DeptChildBean> deptChildList = new ArrayList<DeptChildBean>();// 当前显示的子科室list
	/**
	 * Children of every parent, flattened in reply order and passed to the search screen as a
	 * parcelable extra.
	 */
	private ArrayList<DeptChildBean> deptSearchList = new ArrayList<DeptChildBean>();// 科室搜索list
	private RelativeLayout rl_search;// 搜索部分

	private final int GET_DEPART = 1;
	private final ProcessDlgAction processObj = new ProcessDlgAction();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_dept_by_area_hos);
		setTitle("选择科室");
		left_listView = (ListView) findViewById(R.id.lv_left);
		right_listView = (ListView) findViewById(R.id.lv_right);
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);

		rl_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent(SelectDeptByAreaHosActivity.this,
						SearchDeptByAreaHosActivity.class);
				i.putParcelableArrayListExtra("AreaHosDeptList", deptSearchList);
				// Request code searchDepartActivity must match the check in onActivityResult.
				startActivityForResult(i, ActivityType.searchDepartActivity);
			}
		});

		departAdapter = new StandardDepartAdapter(this, deptFatherList);
		left_listView.setAdapter(departAdapter);

		detailDepartAdapter = new StandardDetailDepartAdapter(this, deptChildList);
		right_listView.setAdapter(detailDepartAdapter);

		left_listView.setOnItemClickListener(leftItemListener);
		right_listView.setOnItemClickListener(rightItemListener);

		// 查询科室列表
		queryDepartLisy();
	}

	private AdapterView.OnItemClickListener rightItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// The position indexes deptChildList, which holds the children of the highlighted
			// parent.
			DeptChildBean childBean = deptChildList.get(position);
			if (detailDepartData != null) {
				SaveDataGlobal.putString("departName", childBean.getDeptName());
				SaveDataGlobal.putString("deptid",
						childBean.getDeptId());
				ToDocListActivity();
			}
		}
	};

	private AdapterView.OnItemClickListener leftItemListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The row position is used directly as an index into detailDepartData, relying on the
			// alignment kept by the parse.
			departAdapter.setCurrentPos(position);

			departAdapter.notifyDataSetChanged();

			deptChildList.clear();// 先把子科室的list清空，然后加入当前要显示的list
			deptChildList.addAll((Collection<DeptChildBean>) detailDepartData.get(position));

			detailDepartAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * 
	 * 功能描述:查询科室列表 请求接口100510
	 * 
	 * 
	 */
	private void queryDepartLisy() {
		if (!NetworkUtil.checkNetworkAvailable(SelectDeptByAreaHosActivity.this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		try {
			JSONObject paramJSON = new JSONObject();
			// An empty hosId is sent. A JSONException from put happens before the dialog is shown,
			// so in that case no dialog opens and nothing is sent.
			paramJSON.put("hosId", "");
			processObj.showDialog(SelectDeptByAreaHosActivity.this,
					"\u83b7\u53d6\u6570\u636e\u4e2d...", cLsner);

			sockMngObj2.startAsyncTask("100510", paramJSON.toString(),
					SaveDataGlobal.getString("token", ""), oLsner2,
					GET_DEPART);
		} catch (JSONException e) {

		}
	}

	/**
	 * Handles the GET_DEPART reply. Code "0" clears all three lists first, so a success without
	 * data leaves them empty. Each dataList entry becomes a parent bean, with its deptlist entries
	 * as children. Code "501" calls getCaptcha; other codes show messageOut when it is non-empty.
	 * The dialog is dismissed whatever the outcome.
	 */
	private final AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {

		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			if (iCode == GET_DEPART) {
				JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
				if (jsonObj != null) {
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
						deptFatherList.clear();
						detailDepartData.clear();
						deptSearchList.clear();
						if (data != null) {
							JSONArray jsonArray = JsonUtil
									.convertJsonArry(data, "dataList");
							if (jsonArray != null && jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject fatherObject = JsonUtil.convertJsonObj(
											jsonArray, i);
									// A null entry is skipped for both lists at once, which keeps
									// their indexes aligned.
									if (fatherObject != null) {

										DeptFatherBean fatherBean = new DeptFatherBean();
										fatherBean.setDeptCode(JsonUtil.getStr(fatherObject,
												"deptCode"));
										fatherBean.setDeptName(JsonUtil.getStr(fatherObject,
												"deptName"));
										deptFatherList.add(fatherBean);
										JSONArray array = JsonUtil.convertJsonArry(
												fatherObject, "deptlist");
										List<DeptChildBean> list = new ArrayList<DeptChildBean>();
										if (array != null && array.length() > 0) {
											for (int j = 0; j < array.length(); j++) {
												JSONObject object = JsonUtil
														.convertJsonObj(array, j);
												if (object != null) {
													DeptChildBean childBean = new DeptChildBean();
													childBean.setDeptId(JsonUtil.getStr(
															object, "deptId"));
													childBean.setDeptName(JsonUtil.getStr(
															object, "deptName"));
													deptSearchList.add(childBean);
													list.add(childBean);
												}
											}
										}
										detailDepartData.add(list);
									}
								}
							}
						}

						// The first parent is selected and its children shown only when at least
						// one parent was parsed. Otherwise the adapters are not notified.
						if (deptFatherList != null && deptFatherList.size() > 0 && detailDepartData != null && detailDepartData.size() > 0) {

							departAdapter.setCurrentPos(0);
							departAdapter.notifyDataSetChanged();

							deptChildList.clear();
							deptChildList.addAll((Collection<DeptChildBean>) detailDepartData.get(0));
							detailDepartAdapter.notifyDataSetChanged();
						}
					} else {

						if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
							getCaptcha();
						} else {
							String message = JsonUtil.getStr(jsonObj, "messageOut");
							if (!TextUtils.isEmpty(message)) {
								alertMyDialog(message);
							}
						}

					}
				}

			}
			processObj.dismissDialog();
		}
	};
	/**
	 * Cancelling the progress dialog also cancels the pending request.
	 */
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

		public void onCancelled() {
			sockMngObj2.cancelAsyncTask(); // 取消异步任务对象
			processObj.dismissDialog(); // 取消进度条
		}

	};

	@Override
	protected void onDestroy() {
		processObj.dismissDialog();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The returned intent's data is not read. A RESULT_OK from the search screen leads
		// straight to the expert list.
		if (requestCode == ActivityType.searchDepartActivity && resultCode == RESULT_OK) {

			ToDocListActivity();
		}
	}

	/**
	 * 
	 * 功能描述:跳转到专家名录页面
	 * 
	 * 
	 */
	private void ToDocListActivity() {
		// The picker is not finished, so it stays on the back stack beneath the expert screen.
		Intent intent = new Intent(SelectDeptByAreaHosActivity.this,
				ExpertIntroductionActivity.class);
		startActivity(intent);
	}

}
