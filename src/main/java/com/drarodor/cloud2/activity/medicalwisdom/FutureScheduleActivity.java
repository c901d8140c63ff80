/*
 * Lists a department's schedule grouped by category and lets the user narrow it to dates picked in
 * a calendar popup. onCreate decides from stored settings whether the calendar is offered. It then
 * either shows a list passed in the intent or calls queryDoctorList. Both query methods show a
 * cancellable progress dialog and start an async request tagged QUERY_DOCTOR_LIST. oLsner2
 * rebuilds scheduleExpandList in place from the reply and switches between the list and the empty
 * view. Picked dates live in the static CalendarGridViewAdapter.listStr, which is cleared on every
 * exit path so a selection does not outlive this screen.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.CalendarBean;
import com.drarodor.cloud2.activity.bean.ScheduleInfo2;
import com.drarodor.cloud2.activity.bean.ScheduleInfoExpand;
import com.drarodor.cloud2.adapter.CalendarGridViewAdapter;
import com.drarodor.cloud2.adapter.ScheduleAdapter2;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.AsyncThreadGetImage;
import com.drarodor.cloud2.common.CollectionUtil;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.MyGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FutureScheduleActivity extends BaseActivity {
	private ListView futureListView;
	private ScheduleAdapter2 schemeAdapter;
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
	/**
	 * Request tag passed with each query and checked in oLsner2 to route the reply.
	 */
	private final int QUERY_DOCTOR_LIST = 1;
	/**
	 * The adapter holds this same list instance, so the list is cleared and refilled in place and
	 * then notifyDataSetChanged is called, never reassigned.
	 */
	private ArrayList<ScheduleInfoExpand> scheduleExpandList = CollectionUtil.newArrayList();
	/**
	 * hosId and sign are read once when the object is built, before onCreate, so later changes to
	 * the stored values are not seen here.
	 */
	private String hosId = SaveDataGlobal.getString("hosId", "");
	private RelativeLayout rl_no_schedule;
	private String sign = SaveDataGlobal.getString("sign", "");

	private PopupWindow popuWindow;
	private CalendarGridViewAdapter adapter;
	private MyGridView gv_calendar;
	private LinearLayout rl_sure;

	private Button btn_calendar;
	private RelativeLayout rl_calendar;
	private View view;

	private TextView tv_alltime;
	/**
	 * Calendar dates built by clickChooseDate and read again by the "all time" handler.
	 */
	List<CalendarBean> list = CollectionUtil.newArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.depart_scheme_);

		/**
		 * 初始化图片下载类
		 */
		AsyncThreadGetImage.set(this);
		
		String ifShowCalander = SaveDataGlobal.getString("IF_SHOW_CALENDARS", hosId, "");
		
		btn_calendar = (Button) findViewById(R.id.btn_calendar);
		rl_calendar = (RelativeLayout) findViewById(R.id.rl_calendar);

		//日历按钮
		if (StringUtil.isNotEmpty(ifShowCalander) && ifShowCalander.equals("0")) {
			if(sign.equals("2")||sign.equals("5")){//这两类号源不显示日历
				btn_calendar.setVisibility(View.GONE);
			}
			else{
				btn_calendar.setVisibility(View.VISIBLE);
				rl_calendar.setVisibility(View.VISIBLE);
				rl_calendar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						clickChooseDate(v);
					}
				});
			}
		} else {
			btn_calendar.setVisibility(View.GONE);
		}
		/**
		 * 顶部栏返回按钮监听
		 */
		iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
		// listStr is static and so survives this activity; clearing it before finish keeps old
		// picks out of the next screen that uses the adapter.
		iv_backtitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CalendarGridViewAdapter.listStr!=null&&CalendarGridViewAdapter.listStr.size()>0){
					CalendarGridViewAdapter.listStr.clear();
				}
				finish();
			}
		});
		futureListView = (ListView) findViewById(R.id.future_scheme);
		View view = getLayoutInflater().inflate(R.layout.listview_footer_layout, null, true);
		// The footer is added before setAdapter, the order ListView needed on older platform
		// versions.
		futureListView.addFooterView(view);

		schemeAdapter = new ScheduleAdapter2(this, scheduleExpandList);
		futureListView.setAdapter(schemeAdapter);
		schemeAdapter.notifyDataSetChanged();

		rl_no_schedule = (RelativeLayout) findViewById(R.id.rl_no_schedule);
		setTitle(SaveDataGlobal.getString("departName", ""));
		// Only for the H301 configuration with type "doctorSearch" is the schedule taken from the
		// intent. If that list is null or empty, nothing is fetched and the screen stays empty.
		if(HospitalConfig.isH301()&&"doctorSearch".equals(getIntent().getStringExtra("type"))){
			ArrayList<ScheduleInfoExpand> schemeDateOf301 = (ArrayList<ScheduleInfoExpand>) getIntent().getSerializableExtra("scheduleDataOf301");
			if(schemeDateOf301!=null&&schemeDateOf301.size()!=0){
				scheduleExpandList.clear();
				scheduleExpandList.addAll(schemeDateOf301);
				schemeAdapter.notifyDataSetChanged();
				
			}
			setTitle("医生");
		}else{
			queryDoctorList();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void queryDoctorList() {

		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		// The request code comes from the intent, so the caller chooses which server function is
		// queried.
		String functionCode = getIntent().getStringExtra("functionCode");
		JSONObject paramJSON = new JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
			paramJSON.put("hosId", hosId);
			paramJSON.put("deptId", SaveDataGlobal.getString("deptid", null));
			
			// isFlexible is "0" for the elastic-clinic sign and "1" for any other sign.
			if(sign.equals(Constant.REGISTER_SIGN_TYPE.ELASTIC_CLINIC.getValue())){//灵活门诊
				paramJSON.put("isFlexible", "0");
			}else{
				//普通门诊
				paramJSON.put("isFlexible", "1");

			}
			processObj.showDialog(this, "正在查询中...", cLsner);
			sockMngObj2.startAsyncTask(functionCode, paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner2,
					QUERY_DOCTOR_LIST);

		} catch (JSONException e) {
		}
	}

	/**
	 * Uses a fastjson JSONObject so the date list can be put directly as an array. It calls a
	 * fixed function code instead of the intent's and sends no isFlexible. The reply still goes to
	 * oLsner2 under the same tag.
	 */
	private void queryDoctorListByScheme(List<String> schemeDate) {

		if (!NetworkUtil.checkNetworkAvailable(this)) {
			showToast(getString(R.string.no_network));
			return;
		}

		com.alibaba.fastjson.JSONObject paramJSON = new com.alibaba.fastjson.JSONObject();
		try {
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", null));
			paramJSON.put("hosId", hosId);
			paramJSON.put("deptId", SaveDataGlobal.getString("deptid", null));
			paramJSON.put("schDateList", schemeDate);

			processObj.showDialog(this, "正在查询中...", cLsner);
			sockMngObj2.startAsyncTask("100729", paramJSON.toString(), SaveDataGlobal.getString("token", ""),
					oLsner2, QUERY_DOCTOR_LIST);

		} catch (Exception e) {
		}
	}

	/**
	 * The number of days comes from a per-hospital setting: 0 when it is empty, and a
	 * NumberFormatException if it is not numeric. For any non-empty sign other than realtime
	 * registration, the start moves to tomorrow and one day is dropped. For example, a setting of
	 * "7" gives tomorrow plus six days. Same-day realtime registration keeps today and all seven
	 * days.
	 */
	public void clickChooseDate(View v) {
		String showDateSize = SaveDataGlobal.getString("HOS_RESERVATION_TYPE_3", hosId, "");
		int shchemeDateSize = 0 ;
		if(StringUtil.isNotEmpty(showDateSize)){
			shchemeDateSize = Integer.parseInt(showDateSize);
		}
		Date date = new Date();
		if(StringUtil.isNotEmpty(sign) && !sign.equals(Constant.REGISTER_SIGN_TYPE.REALTIME_REGISTRATION.getValue())){
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			c.add(Calendar.DAY_OF_MONTH, 1);
			date = c.getTime();
			shchemeDateSize -- ;
		}
		list = DateAction.getDatePickerListFromMonday(date, shchemeDateSize, DateAction.yMdNormalFormat);

		// adapter
		view = getLayoutInflater().inflate(R.layout.comm_calendar, null);
		gv_calendar = (MyGridView) view.findViewById(R.id.gv_calendar);
		adapter = new CalendarGridViewAdapter(list, this);
		gv_calendar.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		rl_sure = (LinearLayout) view.findViewById(R.id.rl_sure);
		rl_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// listdata is the static selection itself, not a snapshot. A non-empty selection
				// queries by those dates; an empty one falls back to the unfiltered query.
				List<String> listdata = CalendarGridViewAdapter.listStr;
				popuWindow.dismiss();
				if(listdata.size()>0){
					queryDoctorListByScheme(listdata);
				}else{
					queryDoctorList();
				}
			}
		});

		tv_alltime = (TextView) view.findViewById(R.id.tv_alltime);
		// "All time" replaces the selection with every date that is not read-only, then runs the
		// unfiltered query rather than a query by date.
		tv_alltime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(CalendarGridViewAdapter.listStr!=null&&CalendarGridViewAdapter.listStr.size()>0){
					CalendarGridViewAdapter.listStr.clear();
				}
				for (CalendarBean c : list) {
					if (!c.isReadOnly()) {
						CalendarGridViewAdapter.listStr.add(c.getDateStr());
					}
				}
				popuWindow.dismiss();
				queryDoctorList();
			}
		});
		// 显示PopupWindow
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// The popup covers the whole display and is focusable. Giving it a background drawable is
		// what lets outside touches and the back key dismiss it on older platform versions.
		popuWindow = new PopupWindow(view, display.getWidth(), display.getHeight(), true);
		popuWindow.setBackgroundDrawable(new BitmapDrawable());
		popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popuWindow.dismiss();
			}
		});

		popuWindow.showAsDropDown(v);
	}


	@Override
	protected void onDestroy() {
		/**
		 * 释放素材
		 */
		AsyncThreadGetImage.remove();

		super.onDestroy();
	}

	/**
	 * Cancelling the progress dialog also cancels the request in flight, so no reply handling
	 * follows.
	 */
	final private ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {

		@Override
		public void onCancelled() {
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();

		}
	};

	/**
	 * Code "0" rebuilds the list. Each dataList entry becomes one category, and a category with no
	 * schemeList is still added with an empty list. An empty dataList raises an alert and shows
	 * the empty view. Code "501" calls getCaptcha and leaves the views unchanged. Any other code
	 * shows the empty view.
	 */
	final private AsyncTaskPost.onDataRecvListener2 oLsner2 = new AsyncTaskPost.onDataRecvListener2() {

		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			processObj.dismissDialog();
			if (iCode == QUERY_DOCTOR_LIST) {
				
				JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
				if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
					if (scheduleExpandList != null && scheduleExpandList.size() > 0) {
						scheduleExpandList.clear();
					}
					JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
					if (data != null) {
						JSONArray jsonArray = JsonUtil.convertJsonArry(data, "dataList");
						if (jsonArray != null && jsonArray.length() > 0) {
							int len = jsonArray.length();
							for (int i = 0; i < len; i++) {
								JSONObject obj = JsonUtil.convertJsonObj(jsonArray, i);

								String categorName = JsonUtil.getStr(obj, "categorName");
								String categor = JsonUtil.getStr(obj, "categorCode");

								JSONArray schemeList = JsonUtil.convertJsonArry(obj, "schemeList");
								ScheduleInfoExpand bean = new ScheduleInfoExpand();
								List<ScheduleInfo2> item = CollectionUtil.newArrayList();
								if (schemeList != null && schemeList.length() > 0) {
									int length = schemeList.length();

									for (int j = 0; j < length; j++) {
										JSONObject object = JsonUtil.convertJsonObj(schemeList, j);
										ScheduleInfo2 scheduleinfo = getScheduleInfo(object);
										item.add(scheduleinfo);
									}
								}
								bean.setCategorCode(categor);
								bean.setCategorName(categorName);
								bean.setSchemeList(item);
								scheduleExpandList.add(bean);
							}
						}else{
							alertMyDialog("该科室下暂无排班");
						}
						
					if (scheduleExpandList != null && scheduleExpandList.size() > 0) {
							setViewVisiableBySynchronization(futureListView);
							setViewGoneBySynchronization(rl_no_schedule);
						} else {
							setViewVisiableBySynchronization(rl_no_schedule);
							setViewGoneBySynchronization(futureListView);
						}
						
						schemeAdapter.notifyDataSetChanged();
					} else {
						setViewVisiableBySynchronization(rl_no_schedule);
						setViewGoneBySynchronization(futureListView);
					}
				} else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
					getCaptcha();
				}else {
					setViewVisiableBySynchronization(rl_no_schedule);
					setViewGoneBySynchronization(futureListView);
				}
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 18 is ignored here. For any other request, result 1 or 9 clears the
		// selection, passes that same result code back to the caller and closes this screen.
		if (requestCode != 18) {
			if (resultCode == 1 || resultCode == 9) {
				if(CalendarGridViewAdapter.listStr!=null&&CalendarGridViewAdapter.listStr.size()>0){
					CalendarGridViewAdapter.listStr.clear();
				}
				setResult(resultCode);
				finish();
			}
		}
	}

	
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears the shared selection and finishes, and returns true so the default back
		// handling does not run. Other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(CalendarGridViewAdapter.listStr!=null&&CalendarGridViewAdapter.listStr.size()>0){
				CalendarGridViewAdapter.listStr.clear();
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
