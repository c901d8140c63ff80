/*
 * Shows a patient's two kinds of report lists in two ExpandableListViews, switched by a pair of
 * tab labels, and opens a detail screen when a row is tapped. onCreate reads the patient filters
 * from the Intent, picks the starting tab (or hides the tab bar when a stored per-hospital setting
 * says so) and sends one list query. Each list query and each row tap posts JSON through the
 * shared sockMngObj2 with a request code, and oLsner branches on that code when the reply comes
 * back. A list reply is regrouped into date groups that each hold a 'sublist' of rows, sorted,
 * stored in RamDataGrobal under 'pacsList' or 'reportList', and then its groups are expanded. A
 * detail reply is stored under 'pacsInfo' or 'reportInfo' before InspectReportActivity or
 * CheckReportActivity is started.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.JSONCompareOfReport;
import com.drarodor.cloud2.adapter.CheckAdapter;
import com.drarodor.cloud2.adapter.PacsAdapter;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
*
* 检验报告/检查报告界面
*/
public class InspectAndCheckActivity extends BaseActivity {
	
	/**
	 * Copied from the tapped check row just before the 101004 detail request is sent, and written
	 * into the detail object when its reply arrives; a later tap overwrites them.
	 */
	private String regTime;
	private String repTime;
	/**
	 * repId of the tapped check row, used as the detail's repId when the reply's scheme has none
	 * or holds the text "null".
	 */
	private String originRepId;
	
	private ExpandableListView list_inspect, list_check;
	/**
	 * Request codes handed to startAsyncTask and given back as iCode to oLsner, which branches on
	 * them, so the four values must stay distinct.
	 */
	private static final int INSPECT_REPORT = 2;
	
	private static final int CHECK_REPORT = 1;
	private static final int INSPECT_REPORT_DETAIL = 4;
	private static final int CHECK_REPORT_DETAIL = 3;
	/**
	 * Tab labels: the selected one gets tab_choosed with white text, the other gets tab_default
	 * with blue text.
	 */
	private TextView inspect, check;
	
	/**
	 * cardNum and reportNum both feed the barCode parameter, and cardNum wins when both are set.
	 */
	private String cardNum;
	private String reportNum;	
	private String idCard;
	/**
	 * Sent as startDate and endDate only when both are non-empty; otherwise both are sent empty.
	 */
	private String timeStart, timeEnd;
	private String userName;
	private LinearLayout ll_choose_report_type;
	/**
	 * Shown in place of both lists when a list query fails or returns no rows; its drawable shows
	 * which list was empty.
	 */
	private ImageView nodata;
	/**
	 * Resolved once in onCreate, before any tab styling uses them.
	 */
	private int white, blue;
	/**
	 * When it equals "examine" the check tab is shown first; any other value, or none, starts on
	 * the inspect tab.
	 */
	private String firstload;

	/**
	 * Order matters: initView must run before the branches below, which touch the views, and
	 * showview comes last to attach the click listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.check_and_inspect);
		white = getResources().getColor(R.color.white);
		blue = getResources().getColor(R.color.titlebar_bg);		
		initView();
		firstload = getIntent().getStringExtra("firstload");	
		cardNum = getIntent().getStringExtra("str_cardNum");	 
		reportNum = getIntent().getStringExtra("str_reportNum");	 
		idCard = getIntent().getStringExtra("str_idCard");	
		timeStart = getIntent().getStringExtra("str_timeStart");
		timeEnd = getIntent().getStringExtra("str_timeEnd");
		userName = getIntent().getStringExtra("str_userName");
		// Stored setting looked up by the IF_SHOW_EXAMING key and the stored hosId; when it equals
		// the HIDE value, the tab bar is hidden and only the check list is queried and shown.
		String isShowInspect=SaveDataGlobal.getString("IF_SHOW_EXAMING", SaveDataGlobal.getString("hosId", ""), "");
		if(StringUtil.isNotEmpty(isShowInspect) && isShowInspect.equals(Constant.IF_SHOW_EXAMING.HIDE.getValue())){
			setTitle("检验报告");
			ll_choose_report_type.setVisibility(View.GONE);
			list_inspect.setVisibility(View.GONE);
			list_check.setVisibility(View.VISIBLE);
			
			queryCheckReport(); 	
		} else if(StringUtil.isNotEmpty(firstload) && firstload.equals("examine")){
			setTitle("我的报告");
			ll_choose_report_type.setVisibility(View.VISIBLE);
			list_inspect.setVisibility(View.GONE);
			list_check.setVisibility(View.VISIBLE);
			check.setBackgroundResource(R.drawable.tab_choosed);
			check.setTextColor(white);
			inspect.setBackgroundResource(R.drawable.tab_default);
			inspect.setTextColor(blue);
			
			queryCheckReport(); 
		} else{
			setTitle("我的报告");		
			ll_choose_report_type.setVisibility(View.VISIBLE);
			list_check.setVisibility(View.GONE);	
			list_inspect.setVisibility(View.VISIBLE);
			inspect.setTextColor(white);
			inspect.setBackgroundResource(R.drawable.tab_choosed);
			check.setTextColor(blue);
			check.setBackgroundResource(R.drawable.tab_default);	
			queryInspectReport();
		} 
		// Listeners are attached after the first query has been sent; the reply arrives later
		// through oLsner.
		showview();
	}
	/**
	 * 显示界面
	 */
	private void showview() {		
		// Consuming group clicks stops the groups from collapsing, so the groups opened by
		// expandAllGroup after each load stay open.
		list_check.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {				
				return true;
			}
		});
		list_inspect.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		// The tapped row is read back from the data stored under 'pacsList' by initIspectReport:
		// the group's 'sublist', then the child at the tapped index.
		list_inspect.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				JSONArray subArray= getSubArray(groupPosition, "pacsList");
				JSONObject subJson = JsonUtil.convertJsonObj(subArray, childPosition); 
				if (!NetworkUtil.checkNetworkAvailable(InspectAndCheckActivity.this)) {
					showToast(getString(R.string.no_network));
				} else {
					JSONObject paramJSON;
					try {
						paramJSON = new JSONObject();
						paramJSON.put("appImei", SaveDataGlobal.getString("deviceId", null));
						paramJSON.put("actNumber", JsonUtil.getStr(subJson, "actNumber"));//就诊号
						paramJSON.put("patName", userName);
						paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));	
						paramJSON.put("repId", JsonUtil.getStr(subJson, "repId"));//申请单号
						paramJSON.put("cardNo", idCard);
						paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));

						// The dialog is shown before the request so that its cancel listener can
						// stop the task; the reply reaches oLsner with INSPECT_REPORT_DETAIL.
						processObj.showDialog(InspectAndCheckActivity.this, "正在查询中...",
								cLsner);
						sockMngObj2
								.startAsyncTask("101002",
										paramJSON.toString(),
										SaveDataGlobal.getString("token",
												""), oLsner, INSPECT_REPORT_DETAIL);

					} catch (JSONException e) {
					}

				}
				// Returning true marks the click as handled.
				return true;
			}
		});
		// Each tab switch runs its query again; the other tab's list is not kept.
		inspect.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				list_check.setVisibility(View.GONE);
				list_inspect.setVisibility(View.VISIBLE);
				inspect.setTextColor(white);
				inspect.setBackgroundResource(R.drawable.tab_choosed);
				check.setTextColor(blue);
				check.setBackgroundResource(R.drawable.tab_default);
				queryInspectReport();
			}
		});
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				list_inspect.setVisibility(View.GONE);
				list_check.setVisibility(View.VISIBLE);
				check.setBackgroundResource(R.drawable.tab_choosed);
				check.setTextColor(white);
				inspect.setBackgroundResource(R.drawable.tab_default);
				inspect.setTextColor(blue);
				queryCheckReport(); 				
			}
		});
	}
	/**
	 * 将所有父项展开
	 * @param adapter
	 * @param list
	 */
	private void expandAllGroup(ExpandableListAdapter adapter, ExpandableListView list) {
		// Expands groups 0 through getGroupCount()-1; an empty adapter expands nothing.
		for (int i = 0; i < adapter.getGroupCount(); i++) 
			list.expandGroup(i);
	}
	/**
	 * 取得报告列表的父项数据列表
	 * @param dir
	 * @return
	 */
	private JSONArray getParentArray(String dir) {
		// Reads the 'list' array of the report data stored under dir, for example 'pacsList'; its
		// entries are the date groups built by changeFormat or checkResetFormat.
		JSONObject reportJson = RamDataGrobal.getReportList(dir);
		JSONArray dateList = JsonUtil.convertJsonArry(reportJson, "list");
		return dateList;
	}
	/**
	 * 获取子数据的列表
	 * @param pos
	 * @return
	 */
	private JSONArray getSubArray(int pos, String dir) {
		// Returns null when nothing is stored for dir; otherwise returns the 'sublist' of group
		// pos, so pos 0 gives the rows of the first date group in sorted order.
		if (getParentArray(dir) != null) {
			JSONObject subJson = JsonUtil.convertJsonObj(getParentArray(dir),
					pos);
			JSONArray subArray = JsonUtil.convertJsonArry(subJson, "sublist");
			return subArray;
		} else
			return null;
	}
	/**
	 * Adapters are created and bound here, before any query, so the later notifyDataSetChanged
	 * calls have an adapter to notify.
	 */
	private void initView() {
		list_check = (ExpandableListView) findViewById(R.id.check_list);	
		list_inspect = (ExpandableListView) findViewById(R.id.inspect_list);
		inspectAdapter = new PacsAdapter(this);
		checkAdapter = new CheckAdapter(this);
		list_check.setAdapter(checkAdapter);
		list_inspect.setAdapter(inspectAdapter);
		nodata = (ImageView) findViewById(R.id.nodata);
		inspect = (TextView) findViewById(R.id.my_inspect);
		check = (TextView) findViewById(R.id.my_check);
		ll_choose_report_type = (LinearLayout) findViewById(R.id.ll_choose_report_type);
		
	}
	/**
	 *检查报告详情查询
	 */
	private void queryInspectReportDetail() {
		// Puts no data in the Intent; it is called only after the detail reply has been stored
		// under 'pacsInfo'.
		Intent intent = new Intent();
		intent.setClass(this, InspectReportActivity.class);
		startActivity(intent);
	}
	/**
	 * 查询检验报告
	 */
	private void queryCheckReport() { 
		// Without a network only a toast is shown, and the current lists stay as they were.
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
		} else {
			// Both lists and the no-data image are hidden while loading; initCheck or the error
			// branch in oLsner decides what becomes visible.
			nodata.setVisibility(View.GONE);
			list_inspect.setVisibility(View.GONE);
			list_check.setVisibility(View.GONE);
			JSONObject paramJSON;
			try {
				paramJSON = new JSONObject();
				paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
				// Requests a single page of up to 1000 rows; rows beyond that are not fetched.
				paramJSON.put("page", "1");
				paramJSON.put("pageSize", "1000");
				paramJSON.put("appImei", SaveDataGlobal.getString("deviceId", ""));
				paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
				paramJSON.put("patName", userName);
				if (StringUtil.isNotEmpty(idCard)) {
					paramJSON.put("cardNo", idCard);
				} 
				if(StringUtil.isNotEmpty(cardNum)) {
					paramJSON.put("barCode", cardNum);
				} else if (StringUtil.isNotEmpty(reportNum)) {
					paramJSON.put("barCode", reportNum);
				} 
				if(StringUtil.isNotEmpty(timeStart) && StringUtil.isNotEmpty(timeEnd)) {
					paramJSON.put("startDate", timeStart);
					paramJSON.put("endDate", timeEnd);
					
				} else {
					paramJSON.put("startDate", "");
					paramJSON.put("endDate", "");
				}
				// The reply reaches oLsner with CHECK_REPORT.
				processObj.showDialog(this, "正在查询中...", cLsner);
				sockMngObj2.startAsyncTask("101003", paramJSON
						.toString(), SaveDataGlobal.getString("token", ""),
						oLsner, CHECK_REPORT);
			} catch (JSONException e) {
			}
		}
	}
	/**
	 * Created in initView and notified after each successful list load.
	 */
	private PacsAdapter inspectAdapter = null;
	private CheckAdapter checkAdapter = null;
	/**
	 * Builds the same parameters as queryCheckReport and differs only in service code 101001 and
	 * request code INSPECT_REPORT.
	 */
	private void queryInspectReport() { 
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
		} else {
			nodata.setVisibility(View.GONE);
			list_inspect.setVisibility(View.GONE);
			list_check.setVisibility(View.GONE);
			JSONObject paramJSON;
			try {
				paramJSON = new JSONObject();
				paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
				paramJSON.put("page", "1");
				paramJSON.put("pageSize", "1000");
				paramJSON.put("appImei", SaveDataGlobal.getString("deviceId", ""));
				paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
				paramJSON.put("patName", userName);
				if (StringUtil.isNotEmpty(idCard)) {
					paramJSON.put("cardNo", idCard);
				} 
				if(StringUtil.isNotEmpty(cardNum)) {
					paramJSON.put("barCode", cardNum);
				} else if (StringUtil.isNotEmpty(reportNum)) {
					paramJSON.put("barCode", reportNum);
				} 
				if(StringUtil.isNotEmpty(timeStart) && StringUtil.isNotEmpty(timeEnd)) {
					paramJSON.put("startDate", timeStart);
					paramJSON.put("endDate", timeEnd);
					
				} else {
					paramJSON.put("startDate", "");
					paramJSON.put("endDate", "");
				}
				processObj.showDialog(this, "正在查询中...", cLsner);
				sockMngObj2.startAsyncTask("101001", paramJSON
						.toString(), SaveDataGlobal.getString("token", ""),
						oLsner, INSPECT_REPORT);
			} catch (JSONException e) {
			}
		}
	}
	
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	/**
	 * One manager starts all four requests of this screen, and cLsner cancels through it.
	 */
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

		@Override
		public void onCancelled() {
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};
	/**
	 * Runs for every reply, with iCode equal to the request code given to startAsyncTask. Code "0"
	 * means success and "501" leads to getCaptcha. Any other code shows the no-data image for a
	 * list reply or an alert for the check detail.
	 */
	private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(final String jsonStr, final int iCode) {
			// A reply that does not parse gives null and skips every branch, so only the dialog
			// dismissal at the end runs.
			final JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
			if (iCode == CHECK_REPORT) {
				if (jsonObj != null) {
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");						
						initCheck(jsonObj, data);
						// Expanding after initCheck opens the groups that were just loaded.
						expandAllGroup(checkAdapter, list_check);
					} else if(JsonUtil.getStr(jsonObj, "code").equals("501")){
						getCaptcha();
					} else{
						nodata.setBackgroundResource(R.drawable.no_testreport);
						nodata.setVisibility(View.VISIBLE);
						list_inspect.setVisibility(View.GONE);
						list_check.setVisibility(View.GONE);

					}
				}
			} else if (iCode == INSPECT_REPORT) {
				if (jsonObj != null) {
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {

						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");						
						initIspectReport(jsonObj, data);
						expandAllGroup(inspectAdapter, list_inspect);
					} else if(JsonUtil.getStr(jsonObj, "code").equals("501")){
						getCaptcha();
					}else{
						nodata.setBackgroundResource(R.drawable.no_check_report);
						nodata.setVisibility(View.VISIBLE);
						list_inspect.setVisibility(View.GONE);
						list_check.setVisibility(View.GONE);
					}
				}
			} else if (iCode == CHECK_REPORT_DETAIL) {
				if (jsonObj != null) {					
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
						// 数据转换
						JSONArray array = JsonUtil.convertJsonArry(data, "list");
						// The scheme supplies repId and hisLabTestID; repName comes from the first
						// list entry and specimen comes from data.
						JSONObject scheme = JsonUtil.getJsonObj(data, "scheme");
						if (array != null && array.length() > 0) {
							JSONObject obj;
							try {
								obj = array.getJSONObject(0);
								String repId = JsonUtil.getStr(scheme, "repId");
								String hisLabTestID = JsonUtil.getStr(scheme, "hisLabTestID");//流水号
								String repName = JsonUtil.getStr(obj, "repName");
								String specimen = JsonUtil.getStr(data, "specimen");

								// checkInfo is the first list entry, the same one read into obj,
								// and the fields below are added to it.
								JSONObject checkInfo = JsonUtil.convertJsonObj(array, 0);
								try {
									// A repId that is empty or the text "null" falls back to
									// originRepId from the tapped row.
									if (repId != null && StringUtil.isNotEmpty(repId) && !repId.equals("null")) {
										checkInfo.put("repId", repId);  //申请单号
									} else {
										checkInfo.put("repId", originRepId);  //申请单号
									}
									// regTime and repTime come from the tapped row, not from the
									// reply.
									checkInfo.put("regTime", regTime);
									checkInfo.put("repTime", repTime);
									checkInfo.put("repName", repName);
									checkInfo.put("specimen", specimen);
									checkInfo.put("hisLabTestID", hisLabTestID);									
								} catch (JSONException e) { 
									e.printStackTrace();
								}
								RamDataGrobal.initReportInfo(checkInfo, "reportInfo");
							} catch (JSONException e) { 
								e.printStackTrace();
								// On a read failure an empty object is stored, so 'reportInfo'
								// does not keep the previous report's detail.
								RamDataGrobal.initReportInfo(new JSONObject(), "reportInfo");
							}
						} else {
							RamDataGrobal.initReportInfo(new JSONObject(), "reportInfo");
						}
						// Started on every successful reply, even when the stored detail is an
						// empty object.
						startActivity(new Intent(InspectAndCheckActivity.this,CheckReportActivity.class));
					} else if(JsonUtil.getStr(jsonObj, "code").equals("501")){
						getCaptcha();
					}else{
						alertMyDialog("暂无详情数据！");
					}
				}
			} else if (iCode == INSPECT_REPORT_DETAIL) {
				// Only a successful reply with data opens InspectReportActivity; any other reply
				// just closes the dialog.
				if (jsonObj != null) {
					if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
						if(data != null) {
							RamDataGrobal.initReportInfo(data, "pacsInfo");
							queryInspectReportDetail(); 							
						}						
					}
				}
			}
			// Dismissed after every reply, whatever its code.
			processObj.dismissDialog();
		}

	
	};
	/*
	 * 初始化检查报告列表：
	 */
	private void initIspectReport(JSONObject jsonObj, JSONObject data) {
		// A non-empty list is grouped by changeFormat, sorted by orderdByDate and stored as
		// 'pacsList'; a missing or empty list shows the no_check_report image instead.
		if (data != null) {					
			JSONArray repList = JsonUtil.convertJsonArry(data, "list");
			if (repList != null && repList.length() > 0) {
				nodata.setVisibility(View.GONE);
				list_inspect.setVisibility(View.VISIBLE);
				list_check.setVisibility(View.GONE);
				RamDataGrobal.initReportList(orderdByDate(changeFormat(data)), "pacsList");
				inspectAdapter.notifyDataSetChanged();
			} else {
				nodata.setBackgroundResource(R.drawable.no_check_report);
				nodata.setVisibility(View.VISIBLE);
				list_inspect.setVisibility(View.GONE);
				list_check.setVisibility(View.GONE);
			}
		} else {
			nodata.setBackgroundResource(R.drawable.no_check_report);
			nodata.setVisibility(View.VISIBLE);
			list_inspect.setVisibility(View.GONE);
			list_check.setVisibility(View.GONE);
		}
	}
	/*
	 * 初始化检验报告列表：
	 */
	private void initCheck(JSONObject jsonObj, JSONObject data) {		
		// Same three outcomes as initIspectReport, but the list is stored as 'reportList' and the
		// empty case shows no_testreport.
		if (data != null) {					
			JSONArray repList = JsonUtil.convertJsonArry(data, "list");
			if (repList != null && repList.length() > 0) {
				nodata.setVisibility(View.GONE);
				list_inspect.setVisibility(View.GONE);
				list_check.setVisibility(View.VISIBLE);
				// checkResetFormat flattens each report's items into date groups before the sort.
				RamDataGrobal.initReportList(orderdByDate(checkResetFormat(data)), "reportList");
				checkAdapter.notifyDataSetChanged();
				// Attached only after a non-empty load, so check rows do nothing until a list has
				// arrived; each later load replaces the listener.
				list_check.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent, View v,
							int groupPosition, int childPosition, long id) {
						// Each row built by checkResetFormat carries the repId, actNumber, regTime
						// and repTime of its report, which are the fields read below.
						JSONObject jsonObject = (JSONObject) checkAdapter.getChild(groupPosition, childPosition);
						if (!NetworkUtil.checkNetworkAvailable(InspectAndCheckActivity.this)) {
							showToast(getString(R.string.no_network));
						} else {
							JSONObject paramJSON;
							try {
								paramJSON = new JSONObject();
								paramJSON.put("appImei", SaveDataGlobal.getString("deviceId", null));
								paramJSON.put("actNumber", JsonUtil.getStr(jsonObject, "actNumber"));//就诊号
								paramJSON.put("repId", JsonUtil.getStr(jsonObject, "repId"));//申请单号
								// Kept for the detail reply, which falls back to it when the
								// reply's own repId is missing.
								originRepId = JsonUtil.getStr(jsonObject, "repId");
								paramJSON.put("cardNo", idCard);
								paramJSON.put("itemNo", JsonUtil.getStr(jsonObject, "itemNo"));
								paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
								paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
								paramJSON.put("patName", userName);
								if(StringUtil.isNotEmpty(cardNum)) {
									paramJSON.put("barCode", cardNum);
								} else if (StringUtil.isNotEmpty(reportNum)) {
									paramJSON.put("barCode", reportNum);
								}
								// Saved before the request starts, so they are already set when
								// oLsner builds the detail object.
								regTime = JsonUtil.getStr(jsonObject, "regTime");
								repTime = JsonUtil.getStr(jsonObject, "repTime");								
								
								processObj.showDialog(InspectAndCheckActivity.this, "正在查询中...",
										cLsner);
								sockMngObj2
										.startAsyncTask("101004",
												paramJSON.toString(),
												SaveDataGlobal.getString("token",
														""), oLsner, CHECK_REPORT_DETAIL);

							} catch (JSONException e) {
							}

						}
						// Returning false leaves the click marked as not handled.
						return false; 
					}
				});
			} else {
				nodata.setBackgroundResource(R.drawable.no_testreport);
				nodata.setVisibility(View.VISIBLE);
				list_inspect.setVisibility(View.GONE);
				list_check.setVisibility(View.GONE);
			}
		} else {
			nodata.setBackgroundResource(R.drawable.no_testreport);
			nodata.setVisibility(View.VISIBLE);
			list_inspect.setVisibility(View.GONE);
			list_check.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Wraps each element of 'list' in JSONCompareOfReport and sorts with its compareTo. The format
	 * methods build their groups from a HashSet, which has no fixed order, so this sort fixes the
	 * displayed order. Only 'list' is carried into the result.
	 */
	private JSONObject orderdByDate(JSONObject jsonObj) {
		JSONObject newData = new JSONObject();
		List<JSONObject> jsons = new ArrayList<JSONObject>();
		List<JSONCompareOfReport> jsonList = new ArrayList<JSONCompareOfReport>();		
		JSONArray sourceArray = JsonUtil.convertJsonArry(jsonObj, "list");
		for (int i = 0; i < sourceArray.length(); i++) {
			JSONCompareOfReport jsonCompare = new JSONCompareOfReport();
			try {
				jsonCompare.setJson(sourceArray.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}			
			jsonList.add(jsonCompare);
        }
		Collections.sort(jsonList);//按照实体类中 compareTo 方法进行比较排序
	    for(JSONCompareOfReport com : jsonList){		    	
	    	JSONObject json = com.getJson();
	    	jsons.add(json);
	    	
	    }
	    try {
	    	newData.put("list", new JSONArray(jsons));
		} catch (JSONException e) {
			e.printStackTrace();
		};
	    return newData;
	}
	
	/** 
	 * @Description: 转换指定格式 
	 * @param data
	 * @return JSONObject
	 */ 
	private JSONObject checkResetFormat(JSONObject data) {
		// Regroups reports into date groups keyed by the first 8 characters of repTime; a repTime
		// that is null or shorter than 8 characters goes to the "" group. Each group's 'sublist'
		// holds the items from the nested 'list' of every report in that group, not the reports
		// themselves.
		JSONObject new_data = new JSONObject();
		JSONArray parentArray = new JSONArray();
		Set<String> dateSet = new HashSet<String>();
		JSONObject jsonObject;
		JSONObject newJsonObject;
		String reptime = null;
		JSONArray jsonArray = JsonUtil.convertJsonArry(data, "list");
		if(jsonArray != null && jsonArray.length() > 0) {
			for(int i = 0; i < jsonArray.length(); i ++) {
				jsonObject = JsonUtil.convertJsonObj(jsonArray, i);
				reptime = JsonUtil.getStr(jsonObject, "repTime");
				// A 14-character repTime keeps its first 8 characters; a 6-character one becomes
				// "", so all short values share one group.
				if(reptime != null && reptime.length() >= 8) {
					reptime = reptime.substring(0, 8); 
				} else {
					reptime = "";
				}
				if(!dateSet.contains(reptime)) {
					dateSet.add(reptime);
				}
			}
			Log.i("报告日期列表:", dateSet.toString());
			try {
				// Every report is scanned again for each date, so the work grows with the number
				// of dates times the number of reports.
				for(String date : dateSet) {
					newJsonObject = new JSONObject(); 
					newJsonObject.put("repDate", date);
					JSONArray newSubArray = new JSONArray();
					for(int i = 0; i < jsonArray.length(); i ++) {
						jsonObject = JsonUtil.convertJsonObj(jsonArray, i);
						reptime = JsonUtil.getStr(jsonObject, "repTime");
						if(reptime != null && reptime.length() >= 8) {
							reptime = reptime.substring(0, 8); 
						} else {
							reptime = "";
						}
						JSONArray subArray = JsonUtil.convertJsonArry(jsonObject, "list");
						//如果日期相同且列表不为空或长度大于0，则组成一个列表
						if(date.equals(reptime) && subArray != null && subArray.length() > 0){
							for(int j = 0; j < subArray.length(); j ++) {
								JSONObject subObject = JsonUtil.convertJsonObj(subArray, j);
								if(subObject != null) {
									// Report-level fields are copied onto each item, so a single
									// row is enough to build the detail request.
									subObject.put("repId", JsonUtil.getStr(jsonObject, "repId"));
									subObject.put("specimen", JsonUtil.getStr(jsonObject, "specimen"));
									subObject.put("regTime", JsonUtil.getStr(jsonObject, "regTime"));
									subObject.put("repTime", JsonUtil.getStr(jsonObject, "repTime"));
									subObject.put("actNumber", JsonUtil.getStr(jsonObject, "actNumber"));
									subObject.put("sendTime", JsonUtil.getStr(jsonObject, "sendTime"));
									subObject.put("deptName", JsonUtil.getStr(jsonObject, "deptName"));
									subObject.put("docName", JsonUtil.getStr(jsonObject, "docName"));
									subObject.put("hosId", JsonUtil.getStr(jsonObject, "hosId"));
									subObject.put("hosName", JsonUtil.getStr(jsonObject, "hosName"));
								}
								newSubArray.put(newSubArray.length(), subObject);
							}
						}
					}
					newJsonObject.put("sublist", newSubArray);
					parentArray.put(parentArray.length(), newJsonObject);
				}
				// If the input list is missing or empty, the result has no 'list' key; initCheck
				// calls this only for a non-empty list.
				new_data.put("list", parentArray);
			} catch (Exception e) {
				e.printStackTrace();
			}
				
		}
		return new_data;
	}

	/**
	 * Groups whole reports, not their items, by the first 8 characters of repTime. Unlike
	 * checkResetFormat, a repTime of 8 characters or fewer is used whole as its own key instead of
	 * being mapped to "".
	 */
	private JSONObject changeFormat(JSONObject data) {
		JSONObject new_data = new JSONObject();
		JSONArray parentArray = new JSONArray();
		Set<String> dateSet = new HashSet<String>();
		JSONObject jsonObject;
		JSONObject newJsonObject;
		String reptime = null;
		JSONObject subJson;
		JSONArray subArray;
		JSONArray jsonArray = JsonUtil.convertJsonArry(data, "list");		
			try {
				for(int i = 0; i < jsonArray.length(); i ++) {
					jsonObject = JsonUtil.convertJsonObj(jsonArray, i);
					reptime = JsonUtil.getStr(jsonObject, "repTime");
					// Because the test is > 8, a value of exactly 8 characters is used unchanged,
					// which gives the same key that cutting it would.
					if(reptime != null && reptime.length() > 8) {
						reptime = reptime.substring(0, 8); 
					} 
					if(!dateSet.contains(reptime)) {
						dateSet.add(reptime);
					}
				}
				Log.i("报告日期列表:", dateSet.toString());
				for(String date : dateSet) {
					newJsonObject = new JSONObject();
					subArray = new JSONArray();
					newJsonObject.put("repDate", date);
					for(int i = 0; i < jsonArray.length(); i ++) {
						subJson = JsonUtil.convertJsonObj(jsonArray, i);
						reptime = JsonUtil.getStr(subJson, "repTime");
						if(reptime != null && reptime.length() > 8) {
							reptime = reptime.substring(0, 8); 
						}
						if(date.equals(reptime)) {
							// The report object itself becomes a row, so inspect rows carry
							// actNumber and repId exactly as the server sent them.
							subArray.put(subArray.length(), subJson);
						}
						
					} 
					newJsonObject.put("sublist", subArray);
					parentArray.put(parentArray.length(), newJsonObject);
				}
				new_data.put("list", parentArray);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		return new_data;
	}
	
	/**
	 * No query is run here, so returning to this screen keeps the lists from the last load.
	 */
	@Override
	protected void onResume() {		
		super.onResume();		
	}
}
