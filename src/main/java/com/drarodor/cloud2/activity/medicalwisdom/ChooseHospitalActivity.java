/*
 * Shows a list of hospitals fetched from the server and, once the user picks one, saves it in
 * SaveDataGlobal and opens the next screen chosen by the "formWhere" intent extra. Each onResume
 * resets page to 1 and calls queryData, which posts a request through sockMngObj2 while a
 * cancellable progress dialog is shown. oLsner receives the reply and replaces the contents of
 * listHos, which is the same list MyHosListAdapter draws from. Rows whose ifClick flag blocks
 * selection are greyed out and show an alert when tapped, except when formWhere is hospitalGuide
 * or areaReport. The search row hands listHos to a search screen, and a RESULT_OK from that screen
 * goes through the same ToNextActivity routing.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.HospitalBean;
import com.drarodor.cloud2.activity.json.HospitalHelper;
import com.drarodor.cloud2.common.ActivityType;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.CollectionUtil;
import com.drarodor.cloud2.common.Constant;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.ProcessDlgAction.onProcessDialogListener;
import com.drarodor.cloud2.common.SetImageGrobal;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.NewAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择医院
 */
public class ChooseHospitalActivity extends BaseActivity implements OnClickListener{


	/**
	 * Progress dialog shown while the query runs; it is dismissed when the reply arrives or when
	 * the user cancels it.
	 */
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj2 = new AsyncTaskManager2();
	private ListView listView_hos;
	private MyHosListAdapter hosListAdapter;
	/**
	 * The adapter holds this exact list instance, so it must be changed in place with clear and
	 * addAll rather than reassigned, or the adapter would keep drawing the old list.
	 */
	private ArrayList<HospitalBean> listHos = CollectionUtil.newArrayList();
	private HospitalHelper hosHelper = new HospitalHelper();
	private RelativeLayout rl_search_hos;
	/**
	 * 来自哪个页面
	 */
	private String formWhere,nextTitle;

	/**
	 * Request code sent with the query and matched in oLsner's switch, so only replies to this
	 * query update the list.
	 */
	private final int GET_HOS = 1;
	private int page =1;
	/**
	 * With page fixed at 1 and no later page ever requested, a size of 1000 is meant to bring back
	 * all hospitals in one reply.
	 */
	private int pageSize =1000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosehos);
		
		initView();
		// Reading formWhere after initView still works, because the adapter and the click handlers
		// only read it later, when rows are drawn or tapped.
		formWhere = getIntent().getStringExtra("formWhere");
		nextTitle = getIntent().getStringExtra("activityNextTitle");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting page and reloading on every resume refreshes the list each time the user comes
		// back to this screen.
		page=1;
		queryData();
	}

	public void initView() {
		listView_hos = (ListView) findViewById(R.id.listView_hos);
		// The title is the saved currentArea value, falling back to the default text when none is
		// saved.
		setTitle(SaveDataGlobal.getString("currentArea", "医院列表"));
		hosListAdapter = new MyHosListAdapter(this, listHos);
		listView_hos.setAdapter(hosListAdapter);
		iv_backtitle = (Button)findViewById(R.id.iv_backtitle);
		iv_backtitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rl_search_hos = (RelativeLayout)findViewById(R.id.rl_search_hos);
		rl_search_hos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
            Intent i = new Intent(ChooseHospitalActivity.this, SearchHosBykeyWordsActivity.class);
            // Passes the currently loaded hospitals, so the search screen gets whatever the last
            // successful query returned.
            i.putParcelableArrayListExtra("AreaHosList", listHos);
            // The result is handled in onActivityResult under the same ActivityType.SEARCH_HOS
            // code.
            ChooseHospitalActivity.this.startActivityForResult(i, ActivityType.SEARCH_HOS);
			}
		});
	}

	public void queryData() {

		// Without a network the method alerts and returns before sending anything, so the list
		// keeps its previous contents.
		if (!NetworkUtil.checkNetworkAvailable(ChooseHospitalActivity.this)) {
			alertMyDialog(getString(R.string.no_network));
			return;
		}

		JSONObject paramJSON = new JSONObject();

			try {

				// sysCode and divisionCode come from saved settings and default to empty strings;
				// searchStr and orderStr are sent empty.
				paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
				paramJSON.put("divisionCode", SaveDataGlobal.getString("divisionCode", ""));
				paramJSON.put("searchStr", "");
				paramJSON.put("page", page);
				paramJSON.put("orderStr", "");
				paramJSON.put("pageSize", pageSize);

				// The dialog is shown before the task starts, and cancelling it runs cLsner, which
				// also cancels the task.
				processObj.showDialog(ChooseHospitalActivity.this, "正在查询中...", cLsner);

				sockMngObj2.startAsyncTask("300105", paramJSON.toString(),
						SaveDataGlobal.getString("token", null), oLsner, GET_HOS);
			} catch (Exception e) {
				
			}
	}

	private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String jsonStr, int iCode) {

			switch (iCode) {
				case GET_HOS:
					processObj.dismissDialog();
					JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
					if (jsonObj != null) {
						if ("0".equals(JsonUtil.getStr(jsonObj, "code"))) {
							JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
							List<HospitalBean> list = CollectionUtil.newArrayList();
							// Only the hospitalGuide and areaReport sources use the one-argument
							// getMsList; every other source, including a null formWhere, uses the
							// "show" variant.
							if (StringUtil.isNotEmpty(formWhere) && ( formWhere.equals("hospitalGuide") || formWhere.equals("areaReport"))) {
								list = hosHelper.getMsList(data);
							} else {
								list = hosHelper.getMsList(data, "show");
							}
							// For example, with 5 old entries and 3 new ones, the list ends up
							// holding only the 3 new entries, and notifyDataSetChanged redraws the
							// rows from it.
							if (listHos != null && listHos.size() > 0) {
								listHos.clear();
							}
							listHos.addAll(list);
							hosListAdapter.notifyDataSetChanged();
						} else if (JsonUtil.getStr(jsonObj, "code").equals("501")) {
							getCaptcha();
						} else {
							// The server's messageOut text is preferred, with a generic retry
							// message as the fallback.
							String message = JsonUtil.getStr(jsonObj, "messageOut");
							if (StringUtil.isNotEmpty(message)) {
								alertMyDialog(message);
							} else {
								alertMyDialog("网络不稳定，请稍后重试！");
							}
						}

					} else {
						String message = JsonUtil.getStr(jsonObj, "message");
						if (!TextUtils.isEmpty(message)) {
							alertMyDialog(message);
						} else {
							alertMyDialog("网络不稳定，请稍后重试！");
						}
					}
					break;
			}
		}
	};

	private final onProcessDialogListener cLsner = new onProcessDialogListener() {
		@Override
		public void onCancelled() {
			// Cancels the running request before closing the dialog, so oLsner is not expected to
			// update the list after the user backs out.
			sockMngObj2.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

	/**
	 * Adapter over the activity's listHos; it reads the outer formWhere to decide which rows are
	 * selectable, and it keeps the last alert it opened so that dlgLsn can close it.
	 */
	class MyHosListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (hosList != null) {
				return hosList.size();
			}
			return 0;
		}

		@Override
		public HospitalBean getItem(int position) {
			if (hosList != null) {
				return hosList.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			ViewHolder holder;

			// Views are inflated only when there is none to recycle; the ViewHolder is cached in
			// the view's tag so that recycled rows skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.hos_holder, parent, false);
				holder = new ViewHolder();
				holder.hos_img = (ImageView) convertView.findViewById(R.id.hos_img);
				holder.hos_name = (TextView) convertView.findViewById(R.id.hos_name);
				holder.hos_level = (TextView) convertView.findViewById(R.id.hos_level);
				holder.hos_item_lay = (RelativeLayout) convertView.findViewById(R.id.hos_item_lay);
				holder.hos_img_unclick = (ImageView) convertView.findViewById(R.id.hos_img_unclick);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			final HospitalBean hos = getItem(position);
			holder.hos_name.setText(hos.getHosName());
			// INVISIBLE rather than GONE keeps the level badge's space, so row layout stays
			// aligned when a hospital has no level.
			if (StringUtil.isEmpty(hos.getHosLevel())) {
				holder.hos_level.setVisibility(View.INVISIBLE);
				holder.hos_level.setText("未知");
			} else {
				holder.hos_level.setText(hos.getHosLevel());
				holder.hos_level.setVisibility(View.VISIBLE);
			}
			SetImageGrobal.setImage(holder.hos_img, hos.getHosImg(), RamDataGrobal.getDownloadDir(), 0);
			// Captured as final so the click listener tests the same flag that was used to style
			// the row.
			final String ifClick = hos.getIfClick();

			// A row is selectable when ifClick is empty or equals the TURE value, or when
			// formWhere is hospitalGuide or areaReport; the listener below repeats this test, so
			// the two must change together.
			if (StringUtil.isEmpty(ifClick) || ifClick.equals(Constant.IconIfClick.TURE.getValue())
					|| (StringUtil.isNotEmpty(formWhere) && formWhere.equals("hospitalGuide")) ||
					(StringUtil.isNotEmpty(formWhere) && formWhere.equals("areaReport"))) {
				// Both branches set the overlay and both text colours, because a recycled view
				// still carries the previous row's state.
				setViewGoneBySynchronization(holder.hos_img_unclick);
				holder.hos_name.setTextColor(getResources().getColor(R.color.black));
				holder.hos_level.setTextColor(getResources().getColor(R.color.white));
			} else {
				setViewVisiableBySynchronization(holder.hos_img_unclick);
				holder.hos_name.setTextColor(getResources().getColor( R.color.registration_expired ));
				holder.hos_level.setTextColor(getResources().getColor(R.color.deep_gray));
			}

			holder.hos_item_lay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (StringUtil.isEmpty(ifClick) || ifClick.equals(Constant.IconIfClick.TURE.getValue())
							|| (StringUtil.isNotEmpty(formWhere) && formWhere.equals("hospitalGuide")) ||
							(StringUtil.isNotEmpty(formWhere) && formWhere.equals("areaReport"))) {
						// 清除之前选择科室的数据
						SaveDataGlobal.putString("deptid", null);
						SaveDataGlobal.putString("departName", null);
						// 保存选中的医院
						SaveDataGlobal.putString("hosName", hos.getHosName());
						// Saved before ToNextActivity runs; in the routes that only set RESULT_OK
						// and finish, these saved values are the only record of the choice.
						SaveDataGlobal.putString("hosAliasName", hos.getAliasName());
						SaveDataGlobal.putString("hosId", hos.getHosId());
						ToNextActivity();
					} else {
						// 该医院被禁用
						dialog = new NewAlertDialog(context).builder()
								.setTitle(SaveDataGlobal.getString("app_name", ""))
								.setMsg("当前医院无信息，请选择其他医院！")
								.setPositiveButton("确定", dlgLsn).setCancelable(false).show();
						return;
					}
				}
			});

			return convertView;
		}

		private Context context;
		private List<HospitalBean> hosList;
		/**
		 * Holds the most recent disabled-hospital alert so that dlgLsn can dismiss it.
		 */
		NewAlertDialog dialog;

		class ViewHolder {
			ImageView hos_img;
			ImageView hos_img_unclick;
			TextView hos_name;
			TextView hos_level;
			RelativeLayout hos_item_lay;
		}

		public MyHosListAdapter(Context context, List<HospitalBean> list) {
			this.context = context;
			this.hosList = list;
		}

		private final OnClickListener dlgLsn = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// No data is read from the result; the routing uses formWhere, just as it does for a row
		// tap.
		if (requestCode == ActivityType.SEARCH_HOS && resultCode == RESULT_OK) {
			ToNextActivity();
		}
	}

	private void ToNextActivity() {
		// 根据来源页面跳转
		Intent i ;
		// Routes on formWhere; a null or unrecognised value falls through to the
		// department-selection screen in the final else.
		if (StringUtil.isNotEmpty(formWhere) && formWhere.equals("hospitalGuide") ) {
			//based on the configuration open different layout.
			if(HospitalConfig.isXY3ey()) {
			i = new Intent(ChooseHospitalActivity.this, HospitalGuideActivity.class);
			} else {
			i = new Intent(ChooseHospitalActivity.this, HospitalGuideTyActivity.class);
			}
			startActivity(i);
		} else if (StringUtil.isNotEmpty(formWhere) && formWhere.equals("visitCenter") ) {
			i = new Intent(ChooseHospitalActivity.this, VisitCenterActivity.class);
			startActivity(i);
		} else if ( StringUtil.isNotEmpty(formWhere) && (formWhere.equals("addCheckAppointment") || formWhere.equals("examSettlementInput")
				|| formWhere.equals("hospitalizationBill") || formWhere.equals("areaReport"))) {
			// These sources started this screen for a result, so it returns RESULT_OK without
			// intent data and closes.
			setResult(RESULT_OK);
			finish();
		} else if (StringUtil.isNotEmpty(formWhere) && formWhere.equals("queuingNumber")) {
			i = new Intent(ChooseHospitalActivity.this, MyCallNumberActivity.class);
			// Forwards the title passed in as activityNextTitle to the next screen.
			i.putExtra("activityTitle",nextTitle);
			startActivity(i);
		} else if (StringUtil.isNotEmpty(formWhere) && formWhere.equals("physicalExamReport")) {
			i = new Intent(ChooseHospitalActivity.this, PhysicalExamReportListActivity.class);
			startActivity(i);
		} else {
			i = new Intent(ChooseHospitalActivity.this, SelectDeptBySingleHosActivity.class);
			// Opens the department-selection screen with a fromWhere extra of "1".
			i.putExtra("fromWhere", "1");
			startActivity(i);
		}
	}
}
