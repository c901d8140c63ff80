/*
 * Shows one medication reminder received through the intent and lets the user edit its daily
 * reminder times. onCreate must read the bean in initData before initContentView fills every view
 * from it. Tapping a visible reminder row parses that row's "HH:mm" time and opens a 24-hour
 * picker through showTimeDialog, passing the slot number 1 to 3. A picked time is checked against
 * the other slots for order and duplicates; only an accepted time is written into the shared bean,
 * replaced in the SQLite store under the saved psnId, shown on screen, and followed by a call to
 * the application's startNofitication.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.activity.bean.MedicinalRemindBean;
import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.data.MedicinalRimindSqliteHelper;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.CustomTimePickerDialog;

/** 
 * 用药提醒详情页面
 */
public class MedicinalRemindInfoActivity extends BaseActivity {
	private TextView tvHospitalName;
	private TextView tvOfficeName;
	private TextView tvMedicinalName;
	private TextView tvUsableStyle;
	private TextView tvUsableNumber;
	private TextView tvUsableFrequency;
	private TextView tvRemaind1;
	private TextView tvRemaind2;
	private TextView tvRemaind3;
	private TextView tvStartTime;
	private TextView tvEndTime;
	private TextView tvDurationDays;
	private TextView tvRemark;
	private RelativeLayout layoutRemaind1;
	private RelativeLayout layoutRemaind2;
	private RelativeLayout layoutRemaind3;
	private ImageView ivBack;
	private ImageView ivDurationArraw;
	private LinearLayout layoutRemark;
	private LinearLayout layoutSeparate;
	/**
	 * Shared by the view setup and the picker callback; accepted edits change this same object,
	 * and it is what gets written back to the database.
	 */
	private MedicinalRemindBean remindBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medicinal_info);
		setTitle("详情");
		
		// Must run before initContentView, which reads remindBean on its first field assignment.
		initData();
		initContentView();
	}
	
	private void initData() {
		// The key must match the one MedicinalRemindListActivity uses when it starts this screen.
		remindBean = (MedicinalRemindBean) getIntent().getExtras().getSerializable(
				"RemindingModel");
	}
	
	private void initContentView() {
		tvHospitalName = (TextView) findViewById(R.id.tv_hospital_name);
		tvHospitalName.setText(remindBean.getHospitalName());
		tvOfficeName = (TextView) findViewById(R.id.tv_office_name);
		tvOfficeName.setText(remindBean.getOfficeName());
		tvMedicinalName = (TextView) findViewById(R.id.tv_medicinal);
		tvMedicinalName.setText(remindBean.getMedicinalName());
		tvUsableStyle = (TextView) findViewById(R.id.tv_usable_style);
		tvUsableStyle.setText(remindBean.getUsableStyle());
		tvUsableNumber = (TextView) findViewById(R.id.tv_usable_number);
		tvUsableNumber.setText(remindBean.getUsableNumber());
		
		//用药次数
		int num = Float.valueOf(remindBean.getUsableFrequency()).intValue();//把单次用药次数float类型转int
		tvUsableFrequency = (TextView) findViewById(R.id.tv_usable_frequency);
		tvUsableFrequency.setText(num+"次/日");
		tvUsableFrequency = (TextView) findViewById(R.id.tv_usable_frequency);
		// The frequency is a per-day float, so values below 1 are shown as an interval: for
		// example 0.5 becomes 1/0.5 = 2, shown as "2日1次", while 2.0 is shown as "2次/日". This
		// replaces the text set just above.
		if(remindBean.getUsableFrequency()<1) {
			tvUsableFrequency.setText((int)(1/remindBean.getUsableFrequency())+"日1次");
		} else {
			tvUsableFrequency.setText((int)(remindBean.getUsableFrequency())+"次/日");
		}
		// 用药提醒
		layoutSeparate = (LinearLayout) findViewById(R.id.ll_separate);
		layoutRemaind1 = (RelativeLayout) findViewById(R.id.layout_remaind1);
		layoutRemaind2 = (RelativeLayout) findViewById(R.id.layout_remaind2);
		layoutRemaind3 = (RelativeLayout) findViewById(R.id.layout_remaind3);
		
		// This matches the list screen, which only loads reminder times when the frequency is 3 or
		// less.
		if (remindBean.getUsableFrequency() > 3) {//get(usableFrequency)>3时，不展现用药提醒
			layoutSeparate.setVisibility(View.GONE);
			layoutRemaind1.setVisibility(View.GONE);
			layoutRemaind2.setVisibility(View.GONE);
			layoutRemaind3.setVisibility(View.GONE);
		}else{//get(usableFrequency)不大于3时，展现用药提醒
			layoutSeparate.setVisibility(View.VISIBLE);
			tvRemaind1 = (TextView) findViewById(R.id.tv_remaind1);
			// A slot with no time stays hidden and gets no click listener, so only slots that hold
			// a time can be edited.
			if (remindBean.getRemindTimeOne() == null) {//如果第一个时间为空
				layoutRemaind1.setVisibility(View.GONE);
			} else {
				tvRemaind1.setText(remindBean.getRemindTimeOne());
				layoutRemaind1.setOnClickListener(new View.OnClickListener() {//否则给第一个时间框设置onClickListener
					@Override
					public void onClick(View v) {
						// The stored time is read as "HH:mm": characters 0-1 give the hour and 3-4
						// the minute, so "08:30" gives 8 and 30. The bean is read at click time,
						// so after an accepted edit the picker opens at the new time.
						int timeHour = Integer.valueOf(remindBean.getRemindTimeOne().substring(0,2));
						int timeMinute = Integer.valueOf(remindBean.getRemindTimeOne().substring(3,5));
						showTimeDialog(timeHour, timeMinute, 1);
					}
				});
			}
			tvRemaind2 = (TextView) findViewById(R.id.tv_remaind2);
			if (remindBean.getRemindTimeTwo() == null) {
				layoutRemaind2.setVisibility(View.GONE);
			} else {
				tvRemaind2.setText(remindBean.getRemindTimeTwo());
				layoutRemaind2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int timeHour = Integer.valueOf(remindBean.getRemindTimeTwo().substring(0,2));
						int timeMinute = Integer.valueOf(remindBean.getRemindTimeTwo().substring(3,5));
						showTimeDialog(timeHour, timeMinute, 2);
					}
				});
			}
			tvRemaind3 = (TextView) findViewById(R.id.tv_remaind3);
			if (remindBean.getRemindTimeThree() == null) {
				layoutRemaind3.setVisibility(View.GONE);
			} else {
				tvRemaind3.setText(remindBean.getRemindTimeThree());
				layoutRemaind3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int timeHour = Integer.valueOf(remindBean.getRemindTimeThree().substring(0,2));
						int timeMinute = Integer.valueOf(remindBean.getRemindTimeThree().substring(3,5));
						showTimeDialog(timeHour, timeMinute, 3);
					}
				});
			}
		}
		// 服药时间段
		ivDurationArraw = (ImageView) findViewById(R.id.iv_duration_arrow);
		tvStartTime = (TextView) findViewById(R.id.tv_start_time);
		tvEndTime = (TextView) findViewById(R.id.tv_end_time);
		tvDurationDays = (TextView) findViewById(R.id.tv_duration_days);
		tvStartTime.setText(remindBean.getStartDate());
		tvDurationDays.setText(remindBean.getDurationDays() + "天");
		// A duration of 1 means the course starts and ends on the same day. INVISIBLE, unlike
		// GONE, keeps the layout space.
		if (remindBean.getDurationDays() == 1) {//只有一天,隐藏结束时间和箭头
			tvEndTime.setVisibility(View.INVISIBLE);
			ivDurationArraw.setVisibility(View.INVISIBLE);
		} else {
			// The end date is start plus durationDays-1 days, so a 3-day course shows an end date
			// two days after the start.
			tvEndTime.setText(DateAction.getStringBetween(remindBean.getStartDate(), remindBean.getDurationDays()-1,
					DateAction.yMdHyphenFormat));
		}
		// Remark
		tvRemark = (TextView) findViewById(R.id.tv_remark);
		layoutRemark = (LinearLayout) findViewById(R.id.layout_remark);
		// The remark block is shown only when the text is non-null and non-empty.
		if (remindBean.getRemark() != null && !remindBean.getRemark().isEmpty()) {//如果备注不为空
			layoutRemark.setVisibility(View.VISIBLE);
			tvRemark.setText(remindBean.getRemark());
		} else {
			layoutRemark.setVisibility(View.GONE);
		}
	}
	
	/**
	 * timeTipNum picks the slot (1, 2 or 3) that the chosen time replaces; the picker opens at
	 * timeHour:timeMinute in 24-hour mode.
	 */
	private void showTimeDialog(int timeHour, int timeMinute, final int timeTipNum) {
		//dialog弹层
		CustomTimePickerDialog mCustomTimePicker = new CustomTimePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						// Local copies are edited first, so a rejected choice leaves the bean and
						// the database unchanged.
						String timeOne = remindBean.getRemindTimeOne();
						String timeTwo = remindBean.getRemindTimeTwo();
						String timeThree = remindBean.getRemindTimeThree();
						//把选择的时间赋给对应的提醒时间
						switch (timeTipNum) {
						case 1:
							// Zero padding keeps the "HH:mm" layout that the click handlers parse
							// by position: 7 and 5 become "07:05".
							timeOne = String.format("%02d",hourOfDay)+":"+String.format("%02d",minute);
							break;
						case 2:
							timeTwo = String.format("%02d",hourOfDay)+":"+String.format("%02d",minute);
							break;
						case 3:
							timeThree = String.format("%02d",hourOfDay)+":"+String.format("%02d",minute);
							break;
						default:
							break;
						}
						
						//校验提醒时间的先后顺序及是否重复
						if(timeOne!=null&&timeTwo!=null&&DateAction.SecondBetween(timeOne,timeTwo,DateAction.HmColonFormat)>0){
							Toast.makeText(getApplicationContext(), "您设置的提醒时间2不能超过提醒时间1", Toast.LENGTH_LONG).show();;
						} else if(timeOne!=null&&timeThree!=null&&DateAction.SecondBetween(timeOne,timeThree,DateAction.HmColonFormat)>0){
							Toast.makeText(getApplicationContext(), "您设置的提醒时间3不能超过提醒时间1", Toast.LENGTH_LONG).show();;
						} else if(timeTwo!=null&&timeThree!=null&&DateAction.SecondBetween(timeTwo,timeThree,DateAction.HmColonFormat)>0){
							Toast.makeText(getApplicationContext(), "您设置的提醒时间3不能超过提醒时间2", Toast.LENGTH_LONG).show();;
						} else if(timeOne!=null&&timeTwo!=null&&(DateAction.SecondBetween(timeOne,timeTwo,DateAction.HmColonFormat)==0
							||timeThree!=null&&(DateAction.SecondBetween(timeOne,timeThree,DateAction.HmColonFormat)==0 || DateAction.SecondBetween(timeTwo,timeThree,DateAction.HmColonFormat)==0))){
							Toast.makeText(getApplicationContext(), "您设置的提醒时间已存在，请重新设置", Toast.LENGTH_LONG).show();;
						}
						else {
							// All three slots are written back, including the unchanged ones,
							// before the stored record is replaced.
							remindBean.setRemindTimeOne(timeOne);
							remindBean.setRemindTimeTwo(timeTwo);
							remindBean.setRemindTimeThree(timeThree);
							
							//替换数据库保存的信息
							MedicinalRimindSqliteHelper.replaceMedicinalReminding(
									MedicinalRemindInfoActivity.this, remindBean,
									SaveDataGlobal.getString("psnId", ""));
							
							// Null checks skip slots that have no time.
							if(timeOne != null){tvRemaind1.setText(timeOne);}
							if(timeTwo != null){tvRemaind2.setText(timeTwo);}
							if(timeThree != null){tvRemaind3.setText(timeThree);}
							((RCApplication) getApplication()).startNofitication();
						}  
					}
				}, timeHour, timeMinute, true);
		mCustomTimePicker.setTitle("提醒时间");
		// Cancel only closes the dialog; the bean and the database stay as they were.
		mCustomTimePicker.setButton(DialogInterface.BUTTON_NEGATIVE,"取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}
		);
		mCustomTimePicker.show();
	}
}
