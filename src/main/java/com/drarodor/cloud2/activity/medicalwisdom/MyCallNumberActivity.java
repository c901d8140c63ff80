/*
 * Shows hospital queue and call-number lists in a pull-to-refresh list, with a tab bar whose
 * visible buttons come from a comma-separated queue-type setting stored per hospital. Selecting a
 * tab or pulling to refresh sets currentType and deptType, clears the shared currentList, and
 * sends one of three async requests (the personal queue, a department queue by type, or a
 * card-number check queue used by one hospital configuration), each tagged with a request code.
 * oLsner2 matches the returned code, rebuilds currentList from the JSON response, and
 * changeListViewDisplay then installs a fresh adapter and ends the refresh.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.MyCallNumBean;
import com.drarodor.cloud2.adapter.MyCallAdapter;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.ShowDlgAction;
import com.drarodor.cloud2.common.StringAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.RefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的叫号界面
 *
 */
public class MyCallNumberActivity extends BaseActivity {

	/**
	 * Request codes passed to startAsyncTask and matched against iCode in oLsner2; they are
	 * separate from the currentType values, so deptCall (2) is not the personal-queue tab, which
	 * is currentType 2.
	 */
	private static int myCall = 1;// 查询我排队的

	private static int deptCall = 2;// 查询各科室的

	private static int xysCheckCall = 3;// 查询徐医三检查排队的

	private TextView hmyl_notice;
	private View refresh_notice_layout;

	// 列表
	private RefreshListView lv_call_num;
	// 提示无排队信息
	private TextView tv_nodata;
	// 类型、我的、科室、专家、普通、检验
	private RadioGroup rg_view;
	/**
	 * Which of these are visible is decided in initData from the queue-type codes "1" to "7".
	 */
	private RadioButton rb_department_call, rb_expert_call,
			rb_common_call, rb_check_call, rb_my_call,
			rb_inspection_call, rb_pharmacy_call;

	// 进度条
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	// 异步请求对象
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
	// 数据
	private List<MyCallNumBean> currentList = new ArrayList<MyCallNumBean>();
	/**
	 * Replaced by changeListViewDisplay on every response; the first instance, built with type 0,
	 * only shows the empty list until then.
	 */
	private MyCallAdapter myCallAdapter = null;

	/**
	 * Tab codes: 1 department, 2 mine, 3 expert, 4 common, 5 check, 6 inspection, 7 pharmacy,
	 * matching the QUEUE_TYPE codes; it stays 0 until a tab is first selected.
	 */
	private int currentType = 0;// 当前查询类型、5=检查,6=检验

	/**
	 * Sent as the type field of the department query; the personal tab never changes it, so it
	 * keeps its last value while that tab is shown.
	 */
	private String deptType;// 科室叫号查询类型

	// 徐医三检查排队：按钮、输入框、布局
	private Button xy3CheckButton;

	private EditText xy3CheckEdit;
	private View xy3CheckLayout;
	/**
	 * Prefix only; initData appends the person id once, so each person caches a separate card
	 * number.
	 */
	private String xy3SaveKey = "xy3Check";
	/**
	 * Last card number submitted; it is written to preferences under xy3SaveKey only after a
	 * successful response.
	 */
	private String xy3CardNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_my_call_number);
		// 获取传递参数
		String title = getIntent().getStringExtra("activityTitle");
		// Falls back to the default title when the extra is absent or empty.
		setTitle(TextUtils.isEmpty(title) ? "排队叫号" : title);

		// initView must run before initData, because initData may check a radio button, and that
		// relies on the checked-change listener registered in initView.
		initView();

		initData();
	}

	private void initView() {

		this.refresh_notice_layout = findViewById(R.id.refresh_notice_layout);
		this.hmyl_notice = (TextView) findViewById(R.id.hmyl_notice);

		this.lv_call_num = (RefreshListView) findViewById(R.id.lv_call_num);
		this.tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		this.rg_view = (RadioGroup) findViewById(R.id.rg_view);
		this.rb_department_call = (RadioButton) findViewById(R.id.rb_department_call);
		this.rb_expert_call = (RadioButton) findViewById(R.id.rb_expert_call);
		this.rb_common_call = (RadioButton) findViewById(R.id.rb_common_call);
		this.rb_check_call = (RadioButton) findViewById(R.id.rb_check_call);
		this.rb_my_call = (RadioButton) findViewById(R.id.rb_my_call);
		this.rb_inspection_call = (RadioButton) findViewById(R.id.rb_inspection_call);
		this.rb_pharmacy_call = (RadioButton) findViewById(R.id.rb_pharmacy_call);

		// 检查按钮、edit、以及布局
		this.xy3CheckButton = (Button) findViewById(R.id.xy3_check_btn);
		this.xy3CheckEdit = (EditText) findViewById(R.id.xy3_check_edit);
		this.xy3CheckLayout = findViewById(R.id.xye_check_layout);

		// 检查按钮的监听
		this.xy3CheckButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard(xy3CheckEdit);
				// 查询徐医三检查排队数据
				queryDeptCallListByXY3();
			}
		});

		// 标题栏
		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		iv_backtitle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// The adapter is bound to currentList, so clearing the list and notifying this adapter
		// empties the view.
		myCallAdapter = new MyCallAdapter(this, currentList, currentType);
		lv_call_num.setAdapter(myCallAdapter);
		/**
		 * 下拉刷新
		 */
		lv_call_num
				.setonRefreshListener(new RefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {

						// Repeats the query for the current tab: the personal queue, the
						// card-number check queue when this hospital configuration shows the check
						// input, otherwise the department query with the current deptType.
						if (currentType == 2) {
							// 我的排队
							queryMyCallNumber();
						} else {

							// 徐医三医院的检查按钮
							if (currentType == 5
									&& HospitalConfig.isXY3ey()) {
								queryDeptCallListByXY3();
							}
							// 除了徐医三之外的其他排队
							else {
								// 其他科室类别的排队
								queryDeptCallList();
							}
						}

					}
				});

		// 点击
		rg_view.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_department_call:// 科室
					// Each branch resets deptType only when the tab actually changes, then clears
					// the old rows so a previous tab's data is not shown while the new request is
					// pending.
					if (currentType != 1) {
						currentType = 1;
						deptType = Constant.DEPT_CALL_TYPE.BOTH.getValue();
					}
					showNoData();
					queryDeptCallList();
					// 仅在检查页面展示该布局
					xy3CheckLayout.setVisibility(View.GONE);
					break;
				case R.id.rb_expert_call:// 专家
					if (currentType != 3) {
						currentType = 3;
						deptType = Constant.DEPT_CALL_TYPE.EXPERT.getValue();
					}
					showNoData();
					queryDeptCallList();
					// 仅在检查页面展示该布局
					xy3CheckLayout.setVisibility(View.GONE);
					break;
				case R.id.rb_common_call:// 普通
					if (currentType != 4) {
						currentType = 4;
						deptType = Constant.DEPT_CALL_TYPE.COMMON.getValue();
					}
					showNoData();
					queryDeptCallList();

					// 仅在检查页面展示该布局
					xy3CheckLayout.setVisibility(View.GONE);
					break;
				case R.id.rb_check_call:// 检查
					if (currentType != 5) {
						currentType = 5;
						deptType = Constant.DEPT_CALL_TYPE.CHECK.getValue();
					}
					// 徐医三的智能导航中，切换到检查页面显示布局
					if (HospitalConfig.isXY3ey()) {
						xy3CheckLayout.setVisibility(View.VISIBLE);
						showNoData();
						if (!TextUtils.isEmpty(xy3CheckEdit.getText().toString().trim()))
						{
							queryDeptCallListByXY3();
						}
					} else {
						xy3CheckLayout.setVisibility(View.GONE);
						showNoData();
						queryDeptCallList();
					}
					break;
				case R.id.rb_inspection_call:// 检验
					if (currentType != 6) {
						currentType = 6;
						deptType = Constant.DEPT_CALL_TYPE.INSPECTION.getValue();
					}
					// 仅在检查页面展示该布局
					xy3CheckLayout.setVisibility(View.GONE);
					showNoData();
					queryDeptCallList();
					break;
				case R.id.rb_my_call:// 我的
					// Unlike the other tabs, this one leaves deptType alone; its request is built
					// from the person id instead.
					if (currentType != 2) {
						currentType = 2;
					}
					showNoData();
					queryMyCallNumber();

					// 仅在检查页面展示该布局
					xy3CheckLayout.setVisibility(View.GONE);
					break;
				case R.id.rb_pharmacy_call:// 药房
					if (currentType != 7) {
						currentType = 7;
						deptType = Constant.DEPT_CALL_TYPE.PHARMACY.getValue();
					}
					// 仅在检查页面展示该布局
					xy3CheckLayout.setVisibility(View.GONE);
					showNoData();
					queryDeptCallList();
					break;

				}

			}
		});

	}

	/**
	 * Builds the tab bar from stored settings, then either selects a tab right away or waits for
	 * the first-visit notice to be tapped.
	 */
	private void initData() {
		if (HospitalConfig.isHmyl() || HospitalConfig.isTjxk()) {
			this.hmyl_notice.setVisibility(View.VISIBLE);
		} else {
			this.hmyl_notice.setVisibility(View.GONE);
		}

		tv_nodata.setText("暂无叫号");
		tv_nodata.setVisibility(View.GONE);

		// All buttons start hidden; the QUEUE_TYPE setting below decides which reappear.
		rb_department_call.setVisibility(View.GONE);
		rb_expert_call.setVisibility(View.GONE);
		rb_common_call.setVisibility(View.GONE);
		rb_check_call.setVisibility(View.GONE);
		rb_my_call.setVisibility(View.GONE);
		rb_inspection_call.setVisibility(View.GONE);
		rb_pharmacy_call.setVisibility(View.GONE);

		// 排队类型
		String arrType = SaveDataGlobal.getString("QUEUE_TYPE",
				SaveDataGlobal.getString("hosId", ""), "");
		// Example: "1,2,5" gives three entries, shows the group and makes the department, mine and
		// check buttons visible; "5" alone hides the group and shows only the check button; an
		// empty value falls through to the default tabs.
		String[] arrTypes = TextUtils.isEmpty(arrType) ? new String[0] : arrType.split(",");
		// 动态设置显示多种排队
		if (arrTypes.length > 1) {
			rg_view.setVisibility(View.VISIBLE);

			for (int i = 0; i < arrTypes.length; i++) {
				changeRbDisplay(arrTypes[i]);
			}
		} else if (arrTypes.length == 1) {
			rg_view.setVisibility(View.GONE);

			// With a single type the group is hidden, but the button itself is still set VISIBLE,
			// so initRbCheck can select it and load that queue.
			changeRbDisplay(arrTypes[0]);
		}
		// 没有网络接口返回，默认排队界面为科室叫号
		else {
			// With no stored types, department and mine are the default tabs.
			rg_view.setVisibility(View.VISIBLE);
			rb_department_call.setVisibility(View.VISIBLE);

			rb_my_call.setVisibility(View.VISIBLE);
		}

		// 初始化勾选科室
		if (!HospitalConfig.isHmyl() || !SaveDataGlobal.getBoolean("ISFIRST_REFRESH_CALL_NUM", true))
			initRbCheck();

		xy3SaveKey = xy3SaveKey + SaveDataGlobal.getString("psnId", "");
		xy3CardNum = SaveDataGlobal.getString(xy3SaveKey, "");
		if (!TextUtils.isEmpty(xy3CardNum)) {
			xy3CheckEdit.setText(xy3CardNum);
			// Places the cursor after the restored card number.
			xy3CheckEdit.setSelection(xy3CardNum.length());
		}

		// This is the complement of the condition above: for the isHmyl configuration on a first
		// visit no tab has been selected yet, and tapping the notice clears the flag and performs
		// the skipped selection, so the first query waits until the user dismisses it.
		if (HospitalConfig.isHmyl() && SaveDataGlobal.getBoolean("ISFIRST_REFRESH_CALL_NUM", true)) {
			this.refresh_notice_layout.setVisibility(View.VISIBLE);
			// The check input stays hidden while the notice is up; selecting the check tab later
			// can make it visible again.
			this.xy3CheckLayout.setVisibility(View.GONE);

			this.refresh_notice_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					refresh_notice_layout.setVisibility(View.GONE);
					SaveDataGlobal.putBoolean("ISFIRST_REFRESH_CALL_NUM", false);
					initRbCheck();
				}
			});
		}

	}

	private void hideSoftKeyboard(View v)
	{
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding is skipped when the input method reports itself inactive.
		if (imm.isActive())
		{
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

	private void changeRbDisplay(String arrTypeNum) {
		// Codes outside "1" to "7" match no case and are ignored.
		switch (arrTypeNum) {
			case "1":
				rb_department_call.setVisibility(View.VISIBLE);
				break;
			case "2":
				rb_my_call.setVisibility(View.VISIBLE);
				break;
			case "3":
				rb_expert_call.setVisibility(View.VISIBLE);
				break;
			case "4":
				rb_common_call.setVisibility(View.VISIBLE);
				break;
			case "5":
				rb_check_call.setVisibility(View.VISIBLE);
				break;
			case "6":
				rb_inspection_call.setVisibility(View.VISIBLE);
				break;
			case "7":
				rb_pharmacy_call.setVisibility(View.VISIBLE);
				break;
		}
	}

	private void initRbCheck() {
		// Picks the first visible button in this fixed order; when checking it changes the group's
		// selection, onCheckedChanged fires and starts that tab's query.
		if (rb_department_call.getVisibility() == View.VISIBLE) {
			rb_department_call.setChecked(true);
		} else if (rb_expert_call.getVisibility() == View.VISIBLE) {
			rb_expert_call.setChecked(true);
		} else if (rb_common_call.getVisibility() == View.VISIBLE) {
			rb_common_call.setChecked(true);
		} else if (rb_check_call.getVisibility() == View.VISIBLE) {
			rb_check_call.setChecked(true);
		} else if (rb_my_call.getVisibility() == View.VISIBLE) {
			rb_my_call.setChecked(true);
		} else if (rb_inspection_call.getVisibility() == View.VISIBLE) {
			rb_inspection_call.setChecked(true);
		} else if (rb_pharmacy_call.getVisibility() == View.VISIBLE) {
			rb_pharmacy_call.setChecked(true);
		}

	}

	/**
	 * 各科室排队叫号接口
	 */
	private void queryDeptCallList() {

		// Without a network it shows a dialog and ends the pull-to-refresh state, which otherwise
		// only changeListViewDisplay would end after a response.
		if (!NetworkUtil.checkNetworkAvailable(MyCallNumberActivity.this)) {
			alertMyDialog(this.getString(R.string.no_network));
			lv_call_num.onRefreshComplete();
			return;
		}

		// 准备参数
		JSONObject paramJSON = new JSONObject();
		try {
			// With org.json a null value removes the key, so sysCode is left out of the request
			// when it was never stored; hosId in the check query behaves the same way.
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode",
					null));
			paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
			paramJSON.put("type", deptType);

			// 进度条 上下文对象、显示的文字、监听
			processObj.showDialog(this, "正在查询中...", cLsner);
			// 调用异步框架发送数据
			sockMngObj2.startAsyncTask("100802", paramJSON
					.toString(), SaveDataGlobal.getString("token", ""),
					oLsner2, deptCall);
		} catch (JSONException e) {

		}

	}

	/**
	 * Queries the check queue by card or inpatient number, sending the hospital id, the stored id
	 * card and the trimmed input under request code xysCheckCall.
	 */
	private void queryDeptCallListByXY3() {

		// The trimmed value is what gets tested, sent and cached.
		String cardNum = xy3CheckEdit.getText().toString().trim();

		// An empty field shows a prompt and stops the refresh; no request is sent and the cached
		// number is left untouched.
		if (TextUtils.isEmpty(cardNum)) {
			ShowDlgAction.alertMyDialog(this, SaveDataGlobal.getString("app_name", ""), "请输入就诊卡号或住院号", "确认");
			lv_call_num.onRefreshComplete();
			return;
		}

		// oLsner2 caches this field on success, so it must hold the number being sent.
		xy3CardNum = cardNum;

		if (!NetworkUtil.checkNetworkAvailable(MyCallNumberActivity.this)) {
			alertMyDialog(this.getString(R.string.no_network));
			lv_call_num.onRefreshComplete();
			return;
		}

		// 准备参数
		JSONObject paramJSON = new JSONObject();
		try {
			// 医院id、身份证号、就诊卡号/住院号
			paramJSON.put("hosId", SaveDataGlobal.getString("hosId", null));
			paramJSON.put("idCard", SaveDataGlobal.getString("idcard", ""));
			paramJSON.put("cardNumber", xy3CardNum);

			// 进度条 上下文对象、显示的文字、监听
			processObj.showDialog(this, "正在查询中...", cLsner);
			// 调用异步框架发送数据
			sockMngObj2.startAsyncTask("102603", paramJSON
							.toString(), SaveDataGlobal.getString("token", ""), oLsner2,
					xysCheckCall);
		} catch (JSONException e) {

		}

	}

	/**
	 * 我的排队接口
	 */
	private void queryMyCallNumber() {

		if (!NetworkUtil.checkNetworkAvailable(MyCallNumberActivity.this)) {
			alertMyDialog(this.getString(R.string.no_network));
			lv_call_num.onRefreshComplete();
			return;
		}

		// 准备参数
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode",
					null));
			paramJSON.put("psnId", SaveDataGlobal.getString(
					"psnId", null));

			// 进度条 上下文对象、显示的文字、监听
			processObj.showDialog(this, "正在查询中...", cLsner);
			// 调用异步框架发送数据
			sockMngObj2.startAsyncTask("100801", paramJSON
					.toString(), SaveDataGlobal.getString("token", ""),
					oLsner2, myCall);
		} catch (JSONException e) {

		}

	}

	/**
	 * 进度框监听
	 */
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

		@Override
		public void onCancelled() {
			// 关闭异步框架
			sockMngObj2.cancelAsyncTask();
			// Cancelling also dismisses the dialog and stops the refresh header so the list does
			// not stay in the refreshing state.
			processObj.dismissDialog();
			lv_call_num.onRefreshComplete();
		}
	};

	/**
	 * 接口调用监听
	 */
	AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {

		@Override
		public void onDataRecv(String paramJSON, int iCode) {
			// The dialog is closed for every response, whichever request code it carries.
			processObj.dismissDialog();
			JSONObject jsonObject = JsonUtil.convertJsonObj(paramJSON);

			// 我的排队
			if (iCode == myCall) {
				// Each branch clears the shared list first, so any code other than "0" leaves it
				// empty and changeListViewDisplay shows the no-data text.
				currentList.clear();
				// 返回
				if ("0".equals(JsonUtil.getStr(jsonObject, "code"))) {

					// 获取排队列表
					JSONObject dataObject = JsonUtil.getJsonObj(jsonObject,
							"data");
					if (dataObject != null) {

						JSONArray jsonArray = JsonUtil.convertJsonArry(
								dataObject, "list");
						if (jsonArray != null && jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject json = JsonUtil.convertJsonObj(
										jsonArray, i);

								MyCallNumBean bean = new MyCallNumBean();
								bean.setUdateTime(JsonUtil.getStr(json,
										"updateTime"));
								bean.setHosId(JsonUtil.getStr(json,
										"hosId"));
								bean.setHosName(JsonUtil.getStr(json,
										"hosName"));
								bean.setDepartName(JsonUtil.getStr(json,
										"deptName"));
								bean.setDocName(JsonUtil.getStr(json,
										"docName"));

								String visitStr = JsonUtil.getStr(json,
										"visitDate");
								// Only eight-character dates are converted from yMdNormalFormat to
								// yMdSlashFormat; any other length leaves the visit date unset on
								// the bean.
								if (StringUtil.isNotEmpty(visitStr)
										&& visitStr.length() == 8) {
									Date visitDate = DateAction
											.convertStringToDate(visitStr,
													DateAction.yMdNormalFormat);
									visitStr = DateAction
											.convertDateToString(visitDate,
													DateAction.yMdSlashFormat);

									bean.setVisitDate(visitStr);
								}

								bean.setAmpm(StringAction.getAmPm(JsonUtil.getStr(json,"ampm")));
								bean.setNo(JsonUtil.getStr(json, "no"));
								bean.setCurNum(JsonUtil.getStr(json, "curNo"));
								bean.setBeforeNum(JsonUtil.getInt(json,
										"beforeNum"));
								bean.setDocTime(JsonUtil.getStr(json,
										"docTime"));

								currentList.add(bean);
							}

						}

					}

				} else if (JsonUtil.getStr(jsonObject, "code").equals("501")) {// 获取验证码
					// Code 501 triggers the inherited getCaptcha; the list is still left empty for
					// this response.
					getCaptcha();
				}

				changeListViewDisplay();

			}
			// 徐医三的检查排队
			else if (iCode == xysCheckCall) {
				// The card number is cached only when the code is "0", so a number the server
				// rejects is not restored on the next visit.
				currentList.clear();
				// 返回
				if ("0".equals(JsonUtil.getStr(jsonObject, "code"))) {
					// 若查询成功，缓存就诊卡号或住院号

					SaveDataGlobal.putString(xy3SaveKey, xy3CardNum);
					// 获取排队列表
					JSONObject dataObject = JsonUtil.getJsonObj(jsonObject, "data");

					if (dataObject != null) {

						JSONArray jsonArray = JsonUtil.convertJsonArry(dataObject, "lineList");
						if (jsonArray != null && jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject json = JsonUtil.convertJsonObj(jsonArray, i);

								MyCallNumBean bean = new MyCallNumBean();

								// This response uses different keys: name fills the department,
								// area fills the doctor field, and only the queue number and
								// current number are set.
								bean.setDepartName(JsonUtil.getStr(json, "name"));
								bean.setDocName(JsonUtil.getStr(json, "area"));
								bean.setNo(JsonUtil.getStr(json, "myNumber"));
								bean.setCurNum(JsonUtil.getStr(json, "curNumber"));

								currentList.add(bean);
							}
						}

					}

				} else if (JsonUtil.getStr(jsonObject, "code").equals("501")) {// 获取验证码
					getCaptcha();
				}

				changeListViewDisplay();

			}
			// 其他各科室叫号查询
			else if (iCode == deptCall) {

				currentList.clear();
				// 返回
				if ("0".equals(JsonUtil.getStr(jsonObject, "code"))) {

					// 获取排队列表
					JSONObject dataObject = JsonUtil.getJsonObj(jsonObject,
							"data");
					if (dataObject != null) {

						JSONArray jsonArray = JsonUtil.convertJsonArry(
								dataObject, "list");
						if (jsonArray != null && jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject json = JsonUtil.convertJsonObj(
										jsonArray, i);

								MyCallNumBean bean = new MyCallNumBean();
								bean.setUdateTime(JsonUtil.getStr(json,
										"updateTime"));
								bean.setHosId(JsonUtil.getStr(json,
										"hosId"));
								bean.setHosName(JsonUtil.getStr(json,
										"hosName"));
								bean.setDepartName(JsonUtil.getStr(json,
										"deptName"));
								bean.setDocName(JsonUtil.getStr(json,
										"docName"));

								String visitStr = JsonUtil.getStr(json, "visitDate");
								if (StringUtil.isNotEmpty(visitStr) && visitStr.length() == 8) {
									Date visitDate = DateAction.convertStringToDate(visitStr, DateAction.yMdNormalFormat);
									visitStr = DateAction.convertDateToString(visitDate, DateAction.yMdSlashFormat);

									bean.setVisitDate(visitStr);
								}

								bean.setAmpm(StringAction.getAmPm(JsonUtil.getStr(json,"ampm")));

								bean.setNo(JsonUtil.getStr(json, "no"));
								bean.setCurNum(JsonUtil.getStr(json, "curNo"));
								bean.setBeforeNum(JsonUtil.getInt(json,	"beforeNum"));
								bean.setDocTime(JsonUtil.getStr(json, "docTime"));

								currentList.add(bean);
							}

						}

					}

				} else if (JsonUtil.getStr(jsonObject, "code").equals("501")) {// 获取验证码
					getCaptcha();
				}

				changeListViewDisplay();

			}

		}
	};

	/**
	 * 清空列表并隐藏无数据提示
	 */
	private void showNoData() {
		// Despite its name this hides the no-data text; it empties currentList and refreshes the
		// existing adapter so old rows disappear before the next response arrives.
		tv_nodata.setVisibility(View.GONE);
		currentList.clear();
		myCallAdapter.notifyDataSetChanged();
	}

	/**
	 * 改变界面ListView显示
	 */
	private void changeListViewDisplay() {
		if (currentList != null && currentList.size() > 0) {
			tv_nodata.setVisibility(View.GONE);
		} else {
			tv_nodata.setVisibility(View.VISIBLE);
		}

		if (HospitalConfig.isXY3ey() && currentType == 5)
		{
			// Check results for this configuration are handed to the adapter with type 2, the
			// personal-queue value, instead of 5.
			myCallAdapter = new MyCallAdapter(MyCallNumberActivity.this, currentList, 2);
		}
		else
		{
			myCallAdapter = new MyCallAdapter(MyCallNumberActivity.this, currentList, currentType);
		}

		// A fresh adapter is installed on every response, and onRefreshComplete then ends the
		// pull-to-refresh state.
		lv_call_num.setAdapter(myCallAdapter);
		lv_call_num.onRefreshComplete();
	}

	/**
	 * 返回按钮监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly and consumes the event; other keys go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
