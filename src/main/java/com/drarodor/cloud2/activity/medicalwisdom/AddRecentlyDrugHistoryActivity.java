/*
 * Shows a form for recording a recently taken drug, checks it and posts it to the server. initView
 * binds the views and wires the click handlers. The two date fields open a DatePicker dialog that
 * writes the chosen day as text. The three choice fields open a bottom list dialog driven by
 * MyAdapter, which writes a term's meaning and code into a pair of TextViews. initData fills the
 * three term lists in onCreate. The save handler reads all fields back from the views, and add()
 * sends them as JSON through sockMngObj. oLsner handles the reply, and cLsner cancels the request
 * if the progress dialog is cancelled.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.TermBean;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.CollectionUtil;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.NetworkUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.common.ProcessDlgAction.onProcessDialogListener;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加近期用药界面
 */
public class AddRecentlyDrugHistoryActivity extends BaseActivity {
	
	/** 添加数据 */
	private static final int ADDDATA = 1;
	
	private EditText et_drugname;
	/**
	 * The *_code TextViews hold the code of the term picked for the matching text field; the save
	 * handler reads them as the codes sent to the server.
	 */
	private TextView tv_start_time,tv_end_time,tv_drug_time,tv_drug_way,tv_drug_hz,tv_drug_way_code,tv_drug_hz_code,tv_drug_time_code;
	private EditText et_drug_amount,et_drug_desc;
	/**
	 * Only the most recent instance of each dialog is kept here; the button, footer and row
	 * listeners read these fields when clicked, so they close whichever dialog was created last.
	 */
	private Dialog dialog,conditionDialog;
	private DatePicker dp;

	// 异步数据提交管理
	private final ProcessDlgAction	processObj	= new ProcessDlgAction();
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
	
	/**
	 * Replaced by a new adapter each time a choice dialog opens.
	 */
	private MyAdapter myAdapter;
	
	/**
	 * These lists are passed by reference to MyAdapter, so the choice dialogs show whatever
	 * initData put in them.
	 */
	private ArrayList<TermBean> drugWayList = CollectionUtil.newArrayList();
	private ArrayList<TermBean> drugTimeList = CollectionUtil.newArrayList();
	private ArrayList drugHzList= CollectionUtil.newArrayList();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_recentlydrug_history);
		initView();
		initData();
	}
	
	/**
	 * 加载组件
	 */
	private void initView(){
		setTitle("添加近期药物");
		txt_submit = (TextView) findViewById(R.id.txt_submit);
		txt_submit.setText("保存");
		this.setViewVisiableBySynchronization(txt_submit);
		et_drugname = (EditText) findViewById(R.id.et_drugname);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_drug_time = (TextView) findViewById(R.id.tv_drug_time);
		tv_drug_way = (TextView) findViewById(R.id.tv_drug_way);
		tv_drug_way_code = (TextView) findViewById(R.id.tv_drug_way_code);
		tv_drug_time_code = (TextView) findViewById(R.id.tv_drug_time_code);
		tv_drug_hz = (TextView) findViewById(R.id.tv_drug_hz);
		tv_drug_hz_code = (TextView) findViewById(R.id.tv_drug_hz_code);
		et_drug_amount = (EditText) findViewById(R.id.et_drug_amount);
		et_drug_desc = (EditText) findViewById(R.id.et_drug_desc);
		
		//开始时间
		tv_start_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showYmdDialog(tv_start_time);
			}
		});
		//结束时间
		tv_end_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showYmdDialog(tv_end_time);
			}
		});
		//用药时间
		tv_drug_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				chooseDrugInfoDialog(drugTimeList,tv_drug_time,tv_drug_time_code);
			}
		});
		//给药途径
		tv_drug_way.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseDrugInfoDialog(drugWayList,tv_drug_way,tv_drug_way_code);
			}
		});
		//服药频次
		tv_drug_hz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseDrugInfoDialog(drugHzList,tv_drug_hz,tv_drug_hz_code);
			}
		});
		
		//保存
		txt_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				// Without a network only a toast is shown, and none of the checks below run.
				if (NetworkUtil.checkNetworkAvailable(AddRecentlyDrugHistoryActivity.this)) {
					
					String diseaseName = et_drugname.getText().toString();
					// Only the name and the two dates are required; time, route, frequency, amount
					// and description may be sent as empty strings.
					if (StringUtil.isEmpty(diseaseName)) {
						alertMyDialog("请输入药物名称");
						return;
					}
					
					String startTime = tv_start_time.getText().toString();
					String endTime = tv_end_time.getText().toString();
					String drugTime=tv_drug_time.getText().toString();
					String drugTimeCode=tv_drug_time_code.getText().toString();
					String drugWay = tv_drug_way.getText().toString();
					String drugWayCode=tv_drug_way_code.getText().toString();
					String drugHz = tv_drug_hz.getText().toString();
					String drugHzCode=tv_drug_hz_code.getText().toString();
					String drugAmount = et_drug_amount.getText().toString();
					String drugDesc = et_drug_desc.getText().toString();
					
					if (StringUtil.isEmpty(startTime)) {
						alertMyDialog("请选择开始日期");
						return;
					}
					
					if (StringUtil.isEmpty(endTime)) {
						alertMyDialog("请选择结束日期");
						return;
					}
					
					// Both dates are parsed with the same pattern the date dialog writes; only end
					// < start is rejected, so picking the same day for both passes.
					long start = DateAction.getTimeByPattern(startTime, "yyyy-MM-dd");
					long end = DateAction.getTimeByPattern(endTime, "yyyy-MM-dd");
					if(end < start){
						alertMyDialog("结束日期应比开始日期晚");
						return;
					}
					
					// diseaseName is passed as the drugName argument of add.
					add(diseaseName,startTime,endTime,drugTime,drugTimeCode,drugWay,drugWayCode,drugHz,drugHzCode,drugAmount,drugDesc);
					
				} else {
					showToast(getString(R.string.no_network));
				}
			
			}
		});
	}
	
	/**
	 * 数据初始化
	 */
	private void initData(){
		
		// Meal-timing terms with codes "1" to "3".
		TermBean t1 = new TermBean();
		t1.setCode("1");
		t1.setMeaning("饭前");
		TermBean t2 = new TermBean();
		t2.setCode("2");
		t2.setMeaning("饭后");
		TermBean t3 = new TermBean();
		t3.setCode("3");
		t3.setMeaning("其他");
		drugTimeList.add(t1);
		drugTimeList.add(t2);
		drugTimeList.add(t3);
		
		// i runs from 1 to 6, so codes "1" to "6" are created and the default branch is never
		// reached.
		for(int i=1;i<7;i++){
			TermBean t = new TermBean();
			t.setCode(i+"");
			switch (i) {
			case 1:
				t.setMeaning("口服");
				break;
			case 2:
				t.setMeaning("直肠给药");
				break;
			case 3:
				t.setMeaning("舌下给药");
				break;
			case 4:
				t.setMeaning("注射给药");
				break;
			case 5:
				t.setMeaning("吸入给药");
				break;
			case 6:
				t.setMeaning("局部给药");
				break;
			default:
				break;
			}
			drugWayList.add(t);
		}
		
		
		
		// Added after the loop, so the route list ends with code "9" and its codes run 1 to 6 then
		// 9.
		TermBean t = new TermBean();
		t.setCode("9");
		t.setMeaning("其他给药途径");
		drugWayList.add(t);
		
		
		// i runs from 1 to 5, giving frequency codes "1" to "5"; code "9" is appended after the
		// loop.
		for(int i=1;i<6;i++){
			TermBean tt = new TermBean();
			tt.setCode(i+"");
			switch (i) {
			case 1:
				tt.setMeaning("一日一次");
				break;
			case 2:
				tt.setMeaning("一日两次");
				break;
			case 3:
				tt.setMeaning("一日三次");
				break;
			case 4:
				tt.setMeaning("一日四次");
				break;
			case 5:
				tt.setMeaning("必要时");
				break;
			default:
				break;
			}
			drugHzList.add(tt);
		}
		
		TermBean ttt = new TermBean();
		ttt.setCode("9");
		ttt.setMeaning("其他");
		drugHzList.add(ttt);
		
		
	}

	/**
	 * 显示日期对话框
	 */
	@SuppressWarnings("deprecation")
	private void showYmdDialog(final TextView tv) {
		
		// The picker starts on today: the current time is formatted with DateAction and then split
		// back into year, month and day.
		Calendar c = Calendar.getInstance();
		String dpDate = DateAction.convertDateToString(c.getTime(), DateAction.yMdChineseFormat);
		int year = DateAction.getYear(dpDate, DateAction.yMdChineseFormat);
		int month = DateAction.getMonth(dpDate, DateAction.yMdChineseFormat);
		int day = DateAction.getDay(dpDate, DateAction.yMdChineseFormat);
		
		// A new dialog is built on every call and overwrites both dialog and dp, so the submit
		// listener reads the picker of this dialog.
		dialog = new Dialog(this, R.style.dialog_rounded);
		LayoutInflater inflater = (LayoutInflater) dialog.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_datepicker, null);
		
		dp = (DatePicker) view.findViewById(R.id.dp_report);
		// The change listener is empty; the selection is read only when submit is pressed.
		dp.init(year, month, day, new OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			}
		});
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("请选择");
		
		Button btn_submit = (Button) view.findViewById(R.id.btn_submit);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		
		dialog.setContentView(view);
		dialog.getWindow().setGravity(Gravity.CENTER);
		
		btn_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int dpYear = dp.getYear();
				int dpMonth = dp.getMonth();
				int dpDay = dp.getDayOfMonth();
				// DatePicker.getMonth and GregorianCalendar both use 0-based months, so the value
				// passes through unchanged. The save handler parses this text with "yyyy-MM-dd",
				// so the format used here has to produce that layout.
				GregorianCalendar gc = new GregorianCalendar(dpYear, dpMonth, dpDay);
				String dpDate = DateAction.convertDateToString(gc.getTime(), DateAction.yMdHyphenFormat);
				tv.setText(dpDate);
				
				dialog.dismiss();
			}
		});
		
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	private void add(String drugName,String startTime,String endTime,String drugTime,String drugTimeCode,String drugWay,String drugWayCode,String drugHz,String drugHzCode,String drugAmount,String drugDesc) {

		JSONObject paramJSON = new JSONObject();
		try {
			// sysCode, psnId and the token are read from SaveDataGlobal with "" as the fallback,
			// so missing values are sent as empty strings.
			paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
			paramJSON.put("psnId", SaveDataGlobal.getString("psnId", ""));
			paramJSON.put("drugName", drugName);
			paramJSON.put("startTime", startTime);
			paramJSON.put("endTime", endTime);
			paramJSON.put("takeTimeName", drugTime);
			paramJSON.put("takeTimeCode", drugTimeCode);
			paramJSON.put("takeWayCode", drugWayCode);
			paramJSON.put("takeWayName", drugWay);
			paramJSON.put("frequencyCode", drugHzCode);
			paramJSON.put("frequencyName", drugHz);
			paramJSON.put("amount", drugAmount);
			paramJSON.put("drugDesc", drugDesc);
			// Every record is sent with recordSource "2".
			paramJSON.put("recordSource", "2");
			
			// The progress dialog is shown before the request starts so that cLsner can cancel it.
			// The request is tagged ADDDATA, which oLsner switches on.
			processObj.showDialog(AddRecentlyDrugHistoryActivity.this, "保存中...", cLsner);
		
			sockMngObj.startAsyncTask("101523", paramJSON.toString(), SaveDataGlobal.getString("token", ""), oLsner,ADDDATA);
		
		} catch (JSONException e) {
			LogUtil.v("获取数据失败"+e.getMessage());
		}
	}
	
	/**
	 * 选择信息对话框
	 */
	private void chooseDrugInfoDialog(ArrayList<TermBean> list,final TextView viewStr,final TextView viewCode) {
		// Builds a full-width list dialog showing the terms of list; picking a row fills viewStr
		// with the meaning and viewCode with the code.
		View view = getLayoutInflater().inflate(R.layout.dialog_category_seleted, null);
		ListView listview = (ListView) view.findViewById(R.id.lv_ship);
		myAdapter = new MyAdapter(AddRecentlyDrugHistoryActivity.this, list ,viewStr,viewCode);
		listview.setAdapter(myAdapter);
		View footer = getLayoutInflater().inflate(R.layout.layout_footer_ship, null);
		listview.addFooterView(footer);
		
		myAdapter.notifyDataSetChanged();
		
		LinearLayout rl_cancel = (LinearLayout) footer.findViewById(R.id.ll_cancel);
		// The footer's cancel row reads conditionDialog when clicked, so it closes the dialog
		// assigned just below even though it is wired first.
		rl_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				conditionDialog.cancel();
			}
		});

		conditionDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		conditionDialog.setContentView(view, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = conditionDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		// The window attributes are changed in place: x 0, y the display height, full width,
		// content height. They are then pushed with onWindowAttributesChanged before show().
		LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		conditionDialog.onWindowAttributesChanged(wl);
		conditionDialog.setCanceledOnTouchOutside(true);
		conditionDialog.show();
	}
	
	/**
	 * Adapter for the choice dialog. Each row shows a term's meaning, and clicking it writes the
	 * meaning and code into the two TextViews given to the constructor.
	 */
	class MyAdapter extends BaseAdapter {
		
		private Context mContext;
		private ArrayList<TermBean> list;
		private LayoutInflater inflater;
		private TextView viewStr,viewCode;
		
		public MyAdapter(Context mContext,ArrayList<TermBean> list,TextView viewStr,TextView viewCode) {
			inflater = LayoutInflater.from(mContext);
			this.mContext = mContext;
			this.list = list;
			this.viewStr = viewStr;
			this.viewCode = viewCode;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}
		
		@Override
		public TermBean getItem(int position) {
			return list.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since the terms carry no separate numeric id.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated and its ViewHolder stored in the tag only when no recycled view is
			// offered; recycled rows reuse the stored holder.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.card_item_layout, null);
				ViewHolder holder = new ViewHolder();
				holder.card_name = (TextView) convertView.findViewById(R.id.card_name);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			
			final TermBean card = getItem(position);
			holder.card_name.setText(card.getMeaning());
			
			// The listener is set again on every bind, so a recycled row acts on the term now at
			// its position rather than the one it first showed.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					viewStr.setText(card.getMeaning());
					viewCode.setText(card.getCode());
					// Closes the current conditionDialog field, which is the dialog this adapter
					// was created for.
					conditionDialog.cancel();
				}
			});
			
			return convertView;
			
		}
		
		class ViewHolder {
			TextView card_name;
		}
	}
	
	/**
	 * 与服务器交互监听事件(新增近期用药监听)
	 */
	private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			// The reply is parsed first; only ADDDATA has a case.
			JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
			switch (iCode) {
			case ADDDATA:
				// A code of "0" shows a success alert and finishes the activity. A code of "501"
				// calls BaseActivity.getCaptcha. Any other code shows the server's message.
				if("0".equals(JsonUtil.getStr(jsonObj, "code"))){
					alertMyDialog("添加成功");
					finish();
				}else if(JsonUtil.getStr(jsonObj, "code").equals("501")){
					BaseActivity.getCaptcha();
				}else{
					alertMyDialog(JsonUtil.getStr(jsonObj, "message"));
				}
				
				break;
			}
			// The progress dialog is dismissed after every reply, whatever iCode or result.
			processObj.dismissDialog();
		}
	};
	
	/**
	 * 进度对话框取消监听
	 */
	private final onProcessDialogListener cLsner = new onProcessDialogListener() {
		@Override
		public void onCancelled() {
			// Cancelling the progress dialog stops the pending task, so oLsner gets no reply for
			// it, and the dialog is then dismissed.
			sockMngObj.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};

}
