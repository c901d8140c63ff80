/*
 * Lists the patient's outpatient visits and lets a visit be checked in, but only when the device
 * is within a set distance of that visit's hospital. onCreate attaches a ClinicAdapter to
 * listReport, prepares the shared location service and requests the visit list. Every list reply
 * except a null one or code 501 then requests the clinic notes. All three replies return through
 * oLsner and are told apart by the LOADDATE, UPDATEREPORT and QUERYCLINICNOTES ids. localListener
 * fills lat and lng, which the row button compares with the hospital coordinates through
 * getDistance before calling updateIsReport. The tapped row's visit id waits in reportId until the
 * report reply marks that row as reported.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.ClinicReport;
import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.CollectionUtil;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LvHeightUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.service.BaiduLocationService;
import com.drarodor.cloud2.view.NewAlertDialog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门诊报道界面
 */
public class ClinicReportActivity extends BaseActivity {

	private ListView report_list;
	/**
	 * The one backing list shared by the adapter and the reply handler; a reload clears it and
	 * appends to it in place, so the adapter always reads the same object.
	 */
	private List<ClinicReport> listReport;
	private ClinicAdapter myAdapter;
	/**
	 * Progress dialog shared by the list and report requests; oLsner dismisses it at the start of
	 * every reply, the notes reply included.
	 */
	private ProcessDlgAction processObj = new ProcessDlgAction();
	/**
	 * Runs the list and report requests, which cLsner can cancel; the notes request goes through
	 * sockMngObj2 instead.
	 */
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
	/**
	 * Ids passed with each async task and handed back to oLsner.onDataRecv to pick the branch that
	 * parses the reply.
	 */
	private static final int LOADDATE = 1, UPDATEREPORT = 2, QUERYCLINICNOTES = 3;
	/**
	 * Device position in degrees, written only by localListener; both stay 0 until a fix arrives.
	 */
	private double lat, lng;
	/**
	 * Visit id of the row whose report button was tapped last; it is set just before the report
	 * request and read again when the reply arrives to find the row to mark.
	 */
	private String reportId;
	// 定位服务类
	private BaiduLocationService baiduLocationService;
	/**
	 * Given in metres, so getDistance returns metres.
	 */
	private static final double EARTH_RADIUS = 6378137;// 地球半径
	/**
	 * Distance warning dialog, kept in a field so that dlgLsn can dismiss it.
	 */
	private NewAlertDialog dialog;
	/**
	 * Request code matched in onRequestPermissionsResult.
	 */
	private static final int ASK_ACCESS_COARSE_LOCATION = 0x01;
	private WebView wv_clinic_notes;
	private TextView tv_clinic_notes;
	/**
	 * Encoding and MIME type used when the notes HTML string is loaded into wv_clinic_notes.
	 */
	static final String encoding = "utf-8"; // 设置编码
	static final String mimeType = "text/html";
	private boolean locationFlag = true;//如果locationFlag==true，表示定位成功

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clinic_report);
		setTitle("门诊报到");
		report_list = (ListView) findViewById(R.id.report_list);
		wv_clinic_notes = (WebView) findViewById(R.id.wv_clinic_notes);
		tv_clinic_notes = (TextView) findViewById(R.id.tv_clinic_notes);
		new CollectionUtil();
		listReport = CollectionUtil.newArrayList();
		// Runs only after the row button's distance check, and passes the reportId field that the
		// button set just before the call, not an argument.
		myAdapter = new ClinicAdapter(this, new OnButtomeClickListener() {

			@Override
			public void OnReportListener(String isReport, String visitTime,
					String ampm, String hosId) {
				// 如果点击的按钮不能报到，直接返回
				if (!"1".equals(isReport))
					return;
				// 请求更新就诊状态
				updateIsReport(reportId, visitTime, ampm, hosId);
			}
		});
		report_list.setAdapter(myAdapter);

		// 百度定位
		initBaiduLocation();
		
		// The list request does not wait for a location fix; the fix is needed only when a report
		// button is tapped.
		getData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 申请获取位置信息权限
		getAccessCoarseLocationPermission();
	}

	@Override
	protected void onPause() {
		// localListener becomes null after the first accepted fix, so from then on this block does
		// not run and onResume does not start the service again.
		if (localListener != null) {
			baiduLocationService.unregisterListener(localListener);
			baiduLocationService.stop();
		}
		super.onPause();
	}

	/**
	 * 初始化百度定位
	 */
	private void initBaiduLocation() {
		/***
		 * 定位信息
		 */
		baiduLocationService = ((RCApplication) getApplication()).baiduLocationService;
		// The service comes from the application object and is shared, so its default options are
		// applied here before any start.
		baiduLocationService
				.setLocationOption(baiduLocationService.getDefaultLocationClientOption());
	}
	
	/**
	 * 申请获取位置信息权限
	 */
	private void getAccessCoarseLocationPermission() {
		int hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
		// This runs on every onResume. Once permission is granted, the listener is registered and
		// the service started again each time until a fix is accepted.
		if (hasPermission != PackageManager.PERMISSION_GRANTED) {
			// The answer arrives in onRequestPermissionsResult, which registers the listener and
			// starts the service itself.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, ASK_ACCESS_COARSE_LOCATION);
		} else if (localListener != null) {
			baiduLocationService.registerListener(localListener);
			baiduLocationService.start();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode){
		case ASK_ACCESS_COARSE_LOCATION:
			// A denial only logs; locationFlag stays true.
			if(grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){//如果有权限
				baiduLocationService.registerListener(localListener);
				baiduLocationService.start();
			}else {//如果没有权限
				Log.e("获取定位", "失败:权限未打开");
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * 获取门诊通知列表
	 */
	private void getData() {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			alertMyDialog(getString(R.string.no_network));
			return;
		}
		Intent intent = getIntent();
		// The idCard extra is optional; when it is null or empty the key is left out of the
		// request instead of being sent empty.
		String idCard = intent.getStringExtra("idCard");
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));// 来源系统编码
																				// sysCode
			paramJSON.put("hosId", SaveDataGlobal.getString("hosId", null));// 医院ID
																			// hosId
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", null));// 个人ID
																			// psnId
			if (!TextUtils.isEmpty(idCard)) {
				paramJSON.put("idCard", idCard);// 卡号，卡类型+卡编号
			}
			paramJSON.put("mapType", "1");// 1百度
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The dialog is shown before the request so that cancelling it can stop sockMngObj through
		// cLsner.
		processObj.showDialog(this, "正在加载中...", cLsner);
		sockMngObj.startAsyncTask("101301", paramJSON.toString(),
				SaveDataGlobal.getString("token", null), oLsner, LOADDATE);
	}
	
	/**
	 * 取门诊须知的数据
	 */
	private void queryClinicNotes() {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			alertMyDialog(getString(R.string.no_network));
			return;
		}
		try {
			// 数据集合
			JSONObject params = new JSONObject();
			// hosId is sent as an empty string, and no progress dialog is shown, so cancelling the
			// loading dialog does not affect this request.
			params.put("hosId", "");
			params.put("psnId", SaveDataGlobal.getString("psnId", ""));
			params.put("typeFlag", "5");
			sockMngObj2.startAsyncTask("10040401", params.toString(),
					SaveDataGlobal.getString("token", ""), oLsner, QUERYCLINICNOTES);
		} catch (JSONException e) {
		}
	}

	/**
	 * 请求更新就诊状态
	 * 
	 * @param reportId
	 *            挂号号
	 * @param visitTime
	 *            就诊时间
	 * @param ampm
	 *            上下午标识
	 * @param hosId
	 *            医院id
	 */
	public void updateIsReport(String reportId, String visitTime, String ampm,
			String hosId) {
		if (!NetworkUtil.checkNetworkAvailable(this)) {
			alertMyDialog(getString(R.string.no_network));
			return;
		}
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));// 来源系统编码
																				// sysCode
			paramJSON.put("hosId", hosId);// 医院ID hosId
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", null));// 个人ID
																			// psnId
			paramJSON.put("visitId", reportId);// 挂号号visitId
			paramJSON.put("visitDate", visitTime);// 就诊时间
			paramJSON.put("ampm", ampm);// 上下午标志
		} catch (JSONException e) {
			e.printStackTrace();
		}
		processObj.showDialog(this, "正在报到中...", cLsner);
		sockMngObj.startAsyncTask("101302", paramJSON.toString(),
				SaveDataGlobal.getString("token", null), oLsner, UPDATEREPORT);
	}

	/**
	 * 获取门诊通知列表和更新就诊状态监听
	 */
	private AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {

		@Override
		public void onDataRecv(String json, int id) {
			// jsonObj may be null when the reply does not parse; each branch below reads it.
			JSONObject jsonObj = JsonUtil.convertJsonObj(json);
			processObj.dismissDialog();
			if (id == LOADDATE) {// 获取门诊通知列表
				// A null list reply does nothing further: it sends no notes request and shows no
				// message.
				if (jsonObj != null) {
					String code = JsonUtil.getStr(jsonObj, "code");
					// 0表示成功
					if ("0".equals(code)) {
						JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
						if (data != null) {
							JSONArray list = JsonUtil.convertJsonArry(data,
									"list");
							// Rows are only made visible here; the adapter is refreshed when a
							// notes reply with code 0 arrives, so the new rows are drawn through
							// that second request.
							if (list != null && list.length() > 0) {
								setViewVisiableBySynchronization(report_list);
								int len = list.length();

								// An exception part-way through keeps the rows parsed so far and
								// skips the notes request.
								try {
									if (listReport.size() > 0) {
										// Clearing before the refill makes a reload replace the
										// rows instead of appending to them.
										listReport.clear();
									}
									for (int i = 0; i < len; i++) {
										JSONObject obj = list.getJSONObject(i);
										ClinicReport report = new ClinicReport();
										report.setHosId(JsonUtil.getStr(obj,
												"hosId"));
										report.setHosName(JsonUtil.getStr(obj,
												"hosName"));
										report.setId(JsonUtil.getStr(obj,
												"visitId"));
										report.setDeptName(JsonUtil.getStr(obj,
												"deptName"));
										report.setDocName(JsonUtil.getStr(obj,
												"docName"));
										report.setVisitDate(JsonUtil.getStr(
												obj, "visitDate"));
										report.setReportFlag(JsonUtil.getStr(
												obj, "reportFlag"));
										report.setAmpm(JsonUtil
												.getStr(obj, "ampm"));
										report.setLng(JsonUtil.getStr(obj,
												"hosGisLng"));
										report.setLat(JsonUtil.getStr(obj,
												"hosGisLat"));
										report.setQrCode(JsonUtil.getStr(obj,
												"qrCode"));
										report.setQrValue(JsonUtil.getStr(obj,
												"qrValue"));
										report.setQueueNum(JsonUtil.getStr(obj,
												"queueNum"));
										report.setPatName(JsonUtil.getStr(obj,
												"patName"));
										report.setSex(JsonUtil.getStr(obj, "sex"));
										report.setAge(JsonUtil.getStr(obj, "age"));
										report.setCategorName(JsonUtil.getStr(obj, "categorName"));
										report.setFee(JsonUtil.getStr(obj, "fee"));
										report.setTimeDesc(JsonUtil.getStr(obj, "timeDesc"));
										listReport.add(report);
									}
									
									// 获取门诊须知
									queryClinicNotes();
								} catch (Exception e) {

								}
							} else {
								setViewGoneBySynchronization(report_list);
								
								// 获取门诊须知
								queryClinicNotes();
							}
						} else {
							setViewGoneBySynchronization(report_list);
							
							// 获取门诊须知
							queryClinicNotes();
						}
					} else {
						if ("501".equals(code)) {
							// 验证码失效，重新获取
							getCaptcha();
						} else {
							
							// 获取门诊须知
							queryClinicNotes();
							
							// The notes are requested before the message is shown, so they still
							// load when the list request fails.
							String msg = JsonUtil.getStr(jsonObj, "messageOut"); // 服务器端补充描述
							if (!TextUtils.isEmpty(msg))
								alertMyDialog(msg);
							else
								alertMyDialog("网络不稳定，请稍后重试！");
						}
					}
				}
			} else if (id == UPDATEREPORT) { // 更新就诊状态
				String code = JsonUtil.getStr(jsonObj, "code");
				// 0表示成功
				if ("0".equals(code)) {
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					if (data != null) {
						String result = JsonUtil.getStr(data, "result");
						// The server's resultMessage is kept as the row's reportNotice, which the
						// Jh row layout shows under the visit.
						String notice = JsonUtil.getStr(data, "resultMessage");
						// result为0表示成功
						if ("0".equals(result)) {
							alertMyDialog("报到成功！");
							// 更新集合是否能报道的状态
							for (ClinicReport clinicReport : listReport) {
								// Only the first row whose id equals reportId changes; flag "0"
								// turns its button into the voucher button when the list is
								// redrawn.
								if (reportId.equals(clinicReport.getId())) {
									clinicReport.setReportFlag("0");
									clinicReport.setReportNotice(notice);
									break;
								}
							}
							myAdapter.notifyDataSetChanged();
							LvHeightUtil.setListViewHeightBasedOnChildren(report_list);
						} else {
							String resultMessage = JsonUtil.getStr(data,
									"resultMessage");
							// The server message explains a refused check-in, for example one
							// outside the allowed time.
							alertMyDialog(resultMessage);
						}
					}
				} else {
					if ("501".equals(code)) {
						// 验证码失效，重新获取
						getCaptcha();
					} else {
						String msg = JsonUtil.getStr(jsonObj, "messageOut"); // 服务器端补充描述
						if (StringUtil.isNotEmpty(msg))
							alertMyDialog(msg);
						else
							alertMyDialog("网络不稳定，请稍后重试！");
					}
				}
			} else if (id == QUERYCLINICNOTES) { // 获取门诊须知的数据
				String code = JsonUtil.getStr(jsonObj, "code");
				// 0表示成功
				if ("0".equals(code)) {
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					if (data != null) {
						String notes = JsonUtil.getStr(data, "content");
						if (StringUtil.isNotEmpty(notes)) {
							WebSettings webSettings = wv_clinic_notes
									.getSettings();
							webSettings
									.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
							// The notes arrive as an HTML string in the reply, are loaded with no
							// base URL, and the single-column layout fits them to the view width.
							wv_clinic_notes.loadDataWithBaseURL(null, notes,
									mimeType, encoding, null);
							// tv_clinic_notes is shown only when there is notes content to go with
							// it.
							setViewVisiableBySynchronization(tv_clinic_notes);
						} else {
							setViewGoneBySynchronization(tv_clinic_notes);
						}
					}
					// 更新集合是否能报道的状态
					myAdapter.notifyDataSetChanged();
					LvHeightUtil.setListViewHeightBasedOnChildren(report_list);
				} else {
					if ("501".equals(code)) {
						// 验证码失效，重新获取
						getCaptcha();
					} else {
						String msg = JsonUtil.getStr(jsonObj, "messageOut"); // 服务器端补充描述
						if (StringUtil.isNotEmpty(msg))
							alertMyDialog(msg);
						else
							alertMyDialog("网络不稳定，请稍后重试！");
					}
				}
			}
		}
	};

	/**
	 * 加载进度对话框监听
	 */
	private ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		// Cancels sockMngObj only, so a notes request already running on sockMngObj2 goes on.
		public void onCancelled() {
			/** 打断通信过程 */
			sockMngObj.cancelAsyncTask();
			/** 关闭进度框 */
			processObj.dismissDialog();
		}
	};

	/**
	 * 适配器
	 * 
	 * 
	 */
	class ClinicAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private OnButtomeClickListener mListener;

		/**
		 * Constructor
		 */
		public ClinicAdapter(Context context, OnButtomeClickListener listener) {
			this.layoutInflater = LayoutInflater.from(context);
			this.mListener = listener;
		}

		@Override
		public int getCount() {
			// An empty or null list gives zero rows, so getView is never asked for a position.
			if (listReport != null && listReport.size() > 0) {
				return listReport.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			if (listReport != null && listReport.size() > 0) {
				return listReport.get(position);
			}

			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are looked up once per new row and cached in a ViewHolder tag; recycled rows
			// reuse them.
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.clinic_details_layout, null);
				holder = new ViewHolder();
				holder.doc_name = (TextView) convertView
						.findViewById(R.id.doc_name);
				holder.hos_name_text = (TextView) convertView
						.findViewById(R.id.hos_name_text);
				holder.btn_report = (Button) convertView
						.findViewById(R.id.btn_report);
				holder.report_number = (TextView) convertView
						.findViewById(R.id.report_number);
				holder.dept_name = (TextView) convertView
						.findViewById(R.id.dept_name);
				holder.view1 = convertView.findViewById(R.id.view1);
				holder.is_report = (TextView) convertView.findViewById(R.id.is_report);
				holder.number = (TextView) convertView.findViewById(R.id.number);
				holder.reportid = (TextView) convertView.findViewById(R.id.reportid);
				holder.tv_clinic_time_detail = (TextView) convertView.findViewById(R.id.tv_clinic_time_detail);
				convertView.setTag(holder);
			}

			holder = (ViewHolder) convertView.getTag();
			final ClinicReport clinic = listReport.get(position);
			holder.dept_name.setText(clinic.getDeptName());
			holder.doc_name.setText(clinic.getDocName());
			
			String visitDate = clinic.getVisitDate();
			// Parts are joined by two spaces and empty parts are skipped; with an empty visitDate,
			// ampm and timeDesc and queueNum "12" the text is "  12号", with the leading spaces.
			StringBuffer timeText = new StringBuffer();
			if (StringUtil.isNotEmpty(visitDate))
				timeText.append(visitDate);
			String ampmStr = StringAction.getAmPm(clinic.getAmpm());
			if (StringUtil.isNotEmpty(ampmStr))
				timeText.append("  "+ampmStr);
			if (StringUtil.isNotEmpty(clinic.getTimeDesc()))
				timeText.append("  "+clinic.getTimeDesc());
			if (StringUtil.isNotEmpty(clinic.getQueueNum())){
				timeText.append("  "+clinic.getQueueNum() + "号");
			}
			holder.tv_clinic_time_detail.setText(timeText);
			
			// Captured when the row is drawn; the early check in onClick uses this value, and the
			// checks after it re-read the row.
			final String isReport = clinic.getReportFlag();
			holder.number.setText(clinic.getQueueNum());
			holder.reportid.setText(clinic.getId());
			// 通过判断是否报道字段来动态设置按钮的宣告
			if (StringUtil.isNotEmpty(isReport)) {
				// The flag is also copied into the hidden is_report text.
				holder.is_report.setText(isReport);
				if ("1".equals(isReport)) { // 能报道
					holder.btn_report.setText("报到");
					holder.btn_report.setSelected(false);
					setViewGoneBySynchronization(holder.view1);
					setViewGoneBySynchronization(holder.report_number);
				} else { // 不能报道
					holder.btn_report.setSelected(true);
					holder.btn_report.setText("就诊凭据");
					// Hospital builds are chosen by HospitalConfig; the H301 and Jh builds show
					// the extra line, and every other build hides it.
					if (HospitalConfig.isH301() || HospitalConfig.isJh()) {
						// 特定医院显示排队信息
						if (HospitalConfig.isH301()) {
							holder.report_number
									.setText("报到成功，你前面还有 "
											+ clinic.getQueueNum()
											+ " 人，请你尽快至医技楼层耳鼻喉诊区就诊，如果过号，请至分诊台质询。");
						} else if (HospitalConfig.isJh()) {
							// Jh keeps the report button look even after check-in; the click
							// handler returns early for such rows instead.
							holder.btn_report.setText("报到");
							holder.btn_report.setSelected(false);
							holder.report_number.setText(clinic.getReportNotice());
						}
						setViewVisiableBySynchronization(holder.view1);
						setViewVisiableBySynchronization(holder.report_number);
					} else {
						setViewGoneBySynchronization(holder.view1);
						setViewGoneBySynchronization(holder.report_number);
					}
				}
			}
			holder.btn_report.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 已报到时点击直接返回
					if (HospitalConfig.isJh() && "0".equals(isReport))
						return;
					
					// This local shadows the captured flag from here on, so the checks below use
					// the row's current flag, which a report reply may have changed.
					String isReport = clinic.getReportFlag();
					String id = clinic.getId();
					String visitDate = clinic.getVisitDate();
					String ampm = clinic.getAmpm();
					String hosId = clinic.getHosId();
				
					if (locationFlag) {
						// Only reporting measures the distance to the hospital, so only reporting needs its
						// position and its report distance. Both are checked before they are read.
						if ("1".equals(isReport) && (TextUtils.isEmpty(clinic.getLng()) || TextUtils.isEmpty(clinic.getLat()))) {
							alertMyDialog("无法获取医院位置，无法报道！");
							return;
						}
						// 获取默认距离
						String normalDiatance = SaveDataGlobal.getString(
								"OUTPATIENT_REPORT_DISTANCE",
								hosId, "");
						// The allowed distance is read per hospital, keyed by hosId, as a string
						// of metres.
						if ("1".equals(isReport) && TextUtils.isEmpty(normalDiatance)) {
							alertMyDialog("无法获取报到距离，无法报道！");
							return;
						}
						if ("1".equals(isReport)) {
							// With a stored limit of "500", a computed distance of 620 shows the
							// warning dialog, and 480 goes on to the check-in request.
							double outPatientReportDistance = Double
									.parseDouble(normalDiatance);
							// 获取医院经纬度
							double hoslng = Double.parseDouble(clinic.getLng());
							double hoslat = Double.parseDouble(clinic.getLat());
							// 在地图上测量两点的直线距离
							double distance = getDistance(hoslng, hoslat, lng, lat);
							if (distance > outPatientReportDistance) {
								dialog = new NewAlertDialog(
										ClinicReportActivity.this)
										.builder()
										.setTitle(
												SaveDataGlobal.getString("app_name", ""))
										.setMsg(
												"您好，您距离医院较远，请尽快按照规定的时间前往医院点击报到取号！")
										.setPositiveButton("确定", dlgLsn)
										.setCancelable(false);
								dialog.show();
								return;
							} else {
								if (mListener != null) {
									// Set before the callback because the callback and the later
									// reply both read the field.
									reportId = id;
									mListener.OnReportListener(isReport,
											visitDate, ampm, hosId);
								}
							}
						} else {
							// 进入详情界面 
							Intent intent =new Intent(ClinicReportActivity.this, ClinicReportDetailActivity.class);
							// A row that cannot be checked in opens its visit details instead.
							intent.putExtra("visitId", id);
							startActivity(intent);
						}
					} else {
						// locationFlag becomes false only after a fix is rejected, and nothing
						// sets it back, so check-in stays blocked until the activity is created
						// again.
						alertMyDialog("定位失败，无法报道！");
					}
				}
			});
			
			// The hospital name is shown only in the area-hospital build and only when it is
			// non-empty.
			if (HospitalConfig.isAreaHos()) { // 判断是否为区域医院
				String hosName = clinic.getHosName();
				if(TextUtils.isEmpty(hosName)){
					holder.hos_name_text.setVisibility(View.GONE);
				}else{
					holder.hos_name_text.setVisibility(View.VISIBLE);
					holder.hos_name_text.setText(hosName);
				}
			}else{
				holder.hos_name_text.setVisibility(View.GONE);
			}
			
			
			String hosName = clinic.getHosName();
			return convertView;
		}
	}

	/**
	 * 测量两个点的直线距离
	 * 
	 * @param lnga
	 * @param lata
	 * @param lngb
	 * @param latb
	 * @return
	 */
	public static double getDistance(double lnga, double lata, double lngb,
			double latb) {
		// Haversine great-circle distance: two points at the same longitude and 0.001° of latitude
		// apart give a = 1.7453e-5 rad, so s ≈ a and the result is 6378137 × 1.7453e-5 ≈ 111.32
		// metres.
		double radLata = rad(lata);
		double radLatb = rad(latb);
		double a = radLata - radLatb;
		double b = rad(lnga) - rad(lngb);
		double s = 2 * Math
				.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
						+ Math.cos(radLata) * Math.cos(radLatb)
						* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Rounds to four decimal places; 111.31949 becomes 111.3195.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}

	private static double rad(double d) {
		// Converts degrees to radians; for example 180 becomes π.
		return d * Math.PI / 180.0;
	}

	/**
	 * 列表控件
	 * 
	 * 
	 */
	class ViewHolder {
		/**
		 * Per-row view cache stored as the row's tag; view1 and report_number are always shown or
		 * hidden together.
		 */
		TextView dept_name;// 科室
		TextView doc_name;// 医生
		Button btn_report;// 报道按钮
		TextView report_number;// 您前面几个人
		TextView is_report;// 隐藏的文本,判段是否能报道
		TextView number;
		TextView reportid;// 挂号序号
		TextView hos_name_text;// 医院名称
		View view1;
		TextView tv_clinic_time_detail; // 挂号时间
	}

	// 按钮监听接口
	public interface OnButtomeClickListener {
		/**
		 * Takes the row's reportFlag first; the activity's handler acts only when it is "1".
		 */
		void OnReportListener(String isReport, String visitTime, String ampm,
				String hosId);// 点击报报道监听事件
	}

	// 确定按钮监听
	private final View.OnClickListener dlgLsn = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// dialog is null until the first distance warning.
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	};

	private BDLocationListener localListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// In these cases the callback returns without touching locationFlag, and the listener
			// stays registered for the next fix.
			if (location == null || location.getLocType() == 167) {
				// 定位失败
				return;
			}
			lat = location.getLatitude();
			lng = location.getLongitude();
			// Only a positive latitude and a positive longitude are accepted; any other fix, 0
			// included, takes the failure branch.
			if (lat > 0 && lng > 0) {
				Log.v("baidulocation", "lat:" + lat + ",lng:" + lng);

				// 停止定位服务
				if (baiduLocationService != null) {
					if (localListener != null) {
						baiduLocationService
								.unregisterListener(localListener); // 注销掉监听
						// Clearing the field stops onPause and onResume from registering or
						// stopping again, so the first accepted fix is kept for the rest of the
						// activity.
						localListener = null;
					}
					baiduLocationService.stop(); // 停止定位服务
				}
			} else {
				// 定位失败，之后无法报道
				locationFlag = false;
				// A rejected fix does not unregister the listener, so a later fix can still
				// overwrite lat and lng, but locationFlag stays false.
				alertMyDialog("定位失败");
				if (location.getLocType() == BDLocation.TypeServerError) {
					Log.e("ClinicReportActivity", "服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
				} else if (location.getLocType() == BDLocation.TypeNetWorkException) {
					Log.e("ClinicReportActivity", "网络不同导致定位失败，请检查网络是否通畅");
				} else if (location.getLocType() == BDLocation.TypeCriteriaException) {
					Log.e("ClinicReportActivity", "无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
				}
			}
		}
	};
}
