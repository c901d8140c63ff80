/*
 * Finds the next medication reminder for the signed-in person and keeps one alarm set for it.
 * startReSetAlarm asks getNotificationDetailBeans for the soonest upcoming dose. That method scans
 * the stored reminders, deletes notification records that are not yet due, saves a new record and
 * returns it. The result is then scheduled with AlarmManager, or the alarm is cancelled when
 * nothing is found. Scheduling and cancelling build the same broadcast intent (same receiver, same
 * action, request code 0), so both act on one shared PendingIntent and each new schedule replaces
 * the last.
 */
package com.drarodor.cloud2.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.drarodor.cloud2.activity.bean.MedicinalRemindBean;
import com.drarodor.cloud2.activity.bean.NotificationDetailBean;
import com.drarodor.cloud2.common.DateAction;
import com.drarodor.cloud2.config.HospitalConfig;
import com.drarodor.cloud2.data.MedicinalRimindSqliteHelper;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.ArrayList;
import java.util.Date;

/**
 * Holds no fields; each call reads reminders and settings afresh from the database and
 * SaveDataGlobal, so any instance gives the same result.
 */
public class MedicinalRemindAlarmService {
	/**
	 * Recomputes the next reminder, then either arms the alarm for it or, when
	 * getNotificationDetailBeans returns null, cancels any alarm already armed so a stale one
	 * cannot fire.
	 */
	public void startReSetAlarm(Context context) {
		NotificationDetailBean notificationDetailBeans = getNotificationDetailBeans(context);
		if (null != notificationDetailBeans) {
			Log.d("用药提示－闹钟设定", notificationDetailBeans.getTime() + "\t"
					+ notificationDetailBeans.getContext());
			startAlarmBroadcast(notificationDetailBeans, context);
		} else {
			cancelAlarmBroadcast(context);
		}
	}

	public void cancelAlarmBroadcast(Context context) {
		AlarmManager _AlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The intent must match the one built in startAlarmBroadcast (receiver class, action and
		// request code 0) for cancel to find the alarm; extras play no part in that match.
		Intent updateServiceIntent = new Intent(context,
				MedicinalRemindAlarmBroadcast.class);
		updateServiceIntent.setAction("com.drarodor.broadcast.MEDICINAL_REMIND_BROADCAST");
		PendingIntent pendingUpdateIntent = PendingIntent.getBroadcast(context,
				0, updateServiceIntent, 0);
		// A failing cancel is logged rather than thrown, so startReSetAlarm still returns
		// normally.
		try {
			_AlarmManager.cancel(pendingUpdateIntent);
			Log.e("用药提醒闹钟", "取消成功");
		} catch (Exception e) {
			Log.e("用药提醒闹钟", "AlarmManager cancel fail! －detail:" + e.toString());
		}

	}

	public void startAlarmBroadcast(NotificationDetailBean notificationDetailBean, Context context) {
		Intent intent = new Intent(context, MedicinalRemindAlarmBroadcast.class);
		intent.putExtra("NotificationDetailBean",notificationDetailBean);
		intent.setAction("com.drarodor.broadcast.MEDICINAL_REMIND_BROADCAST");
		// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so the
		// receiver gets the newest bean rather than one from an earlier schedule.
		PendingIntent sender = PendingIntent.getBroadcast(
				context.getApplicationContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP fires at the wall-clock time parsed from the bean's time string and wakes the
		// device; setting it with the same PendingIntent replaces any earlier alarm.
		alarmManager.set(AlarmManager.RTC_WAKEUP, DateAction.getLongByYmdHsStr(notificationDetailBean.getTime()), sender);
	}

	/**
	 * Picks the soonest future reminder minute across all active reminders of the stored psnId.
	 * Returns a bean that is already saved to the database, or null when no slot is found.
	 */
	public NotificationDetailBean getNotificationDetailBeans(Context context) {
		// Upper bound of the search in minutes (1,000,000 minutes is about 694 days); a slot
		// further off than this is never chosen.
		long min = 1000000;
		NotificationDetailBean notificationDetailBean = new NotificationDetailBean();
		// Reminders that share the winning minute; time holds that minute as a formatted string.
		ArrayList<MedicinalRemindBean> medicinalRemindNextArray = new ArrayList<MedicinalRemindBean>();
		String time = "";
		ArrayList<MedicinalRemindBean> medicinalRemindArray = null;
		medicinalRemindArray = MedicinalRimindSqliteHelper.getAllMedicinalReminding(context,
				SaveDataGlobal.getString("psnId", ""));
		for (MedicinalRemindBean mmb : medicinalRemindArray) {
			long differentTime = 0;
			Date mStartTime = DateAction.getDateByYmdStr(mmb.getStartDate());
			long tmpLong;
			Date mStartTimeLong = DateAction.getDateDelayDays(mStartTime, mmb.getDurationDays());
			// Today's date in GMT+8, used only to check whether the course of medication covers
			// today.
			Date nowDate = DateAction.convertStringToDateGMT8(DateAction.getCurrentTimeGMT8(DateAction.yMdHyphenFormat),DateAction.yMdHyphenFormat);
			long second;
			long currentTimeMillis = new Date().getTime();
			second = currentTimeMillis / (60 * 1000);
			// Current time floored to the start of its minute, e.g. 09:30:40 becomes 09:30:00, so
			// the differences below come out in whole minutes.
			second = second * 60 * 1000;
			if ((mmb.getIsRemind() == 1)) {
				// First pass, over today's slots: the start date and the end date (start plus
				// duration) both count as inside the course.
				if(nowDate.compareTo(mStartTime) >=0 && nowDate.compareTo(mStartTimeLong) <= 0) {
					// Whole days (in ms) until the medicine is next due; the same for each of its times
					long frequencyDelay = getTimeForFrequency(mmb);
					if (mmb.getRemindTimeOne() != null) {
						tmpLong = DateAction.getLongByHmStrAtToday(mmb.getRemindTimeOne()) + frequencyDelay;
						// Example: a slot at 10:00 with no frequency delay and now 09:30 gives 30;
						// a slot already passed gives zero or less and is skipped.
						differentTime = (tmpLong - second) / (60 * 1000);
						// A strictly sooner slot clears the list and starts it afresh; an equal
						// one joins it, so several medicines due in the same minute share one
						// notification.
						if (differentTime > 0 && min > differentTime) {
							min = differentTime;
							medicinalRemindNextArray.clear();
							time = DateAction.getYmdHmStrByLong(tmpLong);
							medicinalRemindNextArray.add(mmb);
						} else if (min == differentTime) {
							medicinalRemindNextArray.add(mmb);
						}
					}
					if (mmb.getRemindTimeTwo() != null) {
						tmpLong = DateAction.getLongByHmStrAtToday(mmb.getRemindTimeTwo()) + frequencyDelay;
						differentTime = (tmpLong - second) / (60 * 1000);
						if (differentTime > 0 && min > differentTime) {
							min = differentTime;
							medicinalRemindNextArray.clear();
							time = DateAction.getYmdHmStrByLong(tmpLong);
							medicinalRemindNextArray.add(mmb);
						} else if (min == differentTime) {
							medicinalRemindNextArray.add(mmb);
						}
					}
					if (mmb.getRemindTimeThree() != null) {
						tmpLong = DateAction.getLongByHmStrAtToday(mmb.getRemindTimeThree()) + frequencyDelay;
						differentTime = (tmpLong - second) / (60 * 1000);
						if (differentTime > 0 && min > differentTime) {
							min = differentTime;
							medicinalRemindNextArray.clear();
							time = DateAction.getYmdHmStrByLong(tmpLong);
							medicinalRemindNextArray.add(mmb);
						} else if (min == differentTime) {
							medicinalRemindNextArray.add(mmb);
						}
					}
					if (mmb.getRemindTimeFour() != null) {
						tmpLong = DateAction.getLongByHmStrAtToday(mmb.getRemindTimeFour()) + frequencyDelay;
						differentTime = (tmpLong - second) / (60 * 1000);
						if (differentTime > 0 && min > differentTime) {
							min = differentTime;
							medicinalRemindNextArray.clear();
							time = DateAction.getYmdHmStrByLong(tmpLong);
							medicinalRemindNextArray.add(mmb);
						} else if (min == differentTime) {
							medicinalRemindNextArray.add(mmb);
						}
					}
					if (mmb.getRemindTimeFive() != null) {
						tmpLong = DateAction.getLongByHmStrAtToday(mmb.getRemindTimeFive()) + frequencyDelay;
						differentTime = (tmpLong - second) / (60 * 1000);
						if (differentTime > 0 && min > differentTime) {
							min = differentTime;
							medicinalRemindNextArray.clear();
							time = DateAction.getYmdHmStrByLong(tmpLong);
							medicinalRemindNextArray.add(mmb);
						} else if (min == differentTime) {
							medicinalRemindNextArray.add(mmb);
						}
					}
					if (mmb.getRemindTimeSix() != null) {
						tmpLong = DateAction.getLongByHmStrAtToday(mmb.getRemindTimeSix()) + frequencyDelay;
						differentTime = (tmpLong - second) / (60 * 1000);
						if (differentTime > 0 && min > differentTime) {
							min = differentTime;
							medicinalRemindNextArray.clear();
							time = DateAction.getYmdHmStrByLong(tmpLong);
							medicinalRemindNextArray.add(mmb);
						} else if (min == differentTime) {
							medicinalRemindNextArray.add(mmb);
						}
					}
					if (mmb.getRemindTimeSeven() != null) {
						tmpLong = DateAction.getLongByHmStrAtToday(mmb.getRemindTimeSeven()) + frequencyDelay;
						differentTime = (tmpLong - second) / (60 * 1000);
						if (differentTime > 0 && min > differentTime) {
							min = differentTime;
							medicinalRemindNextArray.clear();
							time = DateAction.getYmdHmStrByLong(tmpLong);
							medicinalRemindNextArray.add(mmb);
						} else if (min == differentTime) {
							medicinalRemindNextArray.add(mmb);
						}
					}
					if (mmb.getRemindTimeEight() != null) {
						tmpLong = DateAction.getLongByHmStrAtToday(mmb.getRemindTimeEight()) + frequencyDelay;
						differentTime = (tmpLong - second) / (60 * 1000);
						if (differentTime > 0 && min > differentTime) {
							min = differentTime;
							medicinalRemindNextArray.clear();
							time = DateAction.getYmdHmStrByLong(tmpLong);
							medicinalRemindNextArray.add(mmb);
						} else if (min == differentTime) {
							medicinalRemindNextArray.add(mmb);
						}
					}
				}
			}
		}
		// Second pass, run only when the first found nothing: tries tomorrow's slots. Here the
		// course end date is excluded, and the else-if chain tries only the first non-null slot of
		// each reminder.
		if(medicinalRemindNextArray.size()==0){
			for (MedicinalRemindBean mmb:medicinalRemindArray){
				long differentTime = 0;
				Date mStartTime = DateAction.getDateByYmdStr(mmb.getStartDate());
				long tmpLong;
				Date mStartTimeLong = DateAction.getDateDelayDays(mStartTime, mmb.getDurationDays());
				Date nowDate = DateAction.convertStringToDateGMT8(DateAction.getCurrentTimeGMT8(DateAction.yMdHyphenFormat),DateAction.yMdHyphenFormat);
				long second;
				long currentTimeMillis = new Date().getTime();
				second = currentTimeMillis / (60 * 1000);
				second = second * 60 * 1000;
				if ((mmb.getIsRemind() == 1)) {
					if(nowDate.compareTo(mStartTime) >=0 && nowDate.compareTo(mStartTimeLong) < 0) {
						if (mmb.getRemindTimeOne() != null) {
							// Adding one day in milliseconds moves the slot from today to
							// tomorrow, e.g. 08:00 today becomes 08:00 tomorrow.
							tmpLong = DateAction.getLongByHmStrAtToday(mmb.getRemindTimeOne()) + DateAction.LENGHT_DAY_MSEC;
							// Only this first slot adds getTimeForFrequency's value, and it adds
							// it to differentTime rather than to tmpLong, so it changes the
							// comparison but not the recorded time.
							differentTime = (tmpLong - second) / (60 * 1000) + getTimeForFrequency(mmb);
							if (differentTime > 0 && min > differentTime) {
								min = differentTime;
								medicinalRemindNextArray.clear();
								time = DateAction.getYmdHmStrByLong(tmpLong);
								medicinalRemindNextArray.add(mmb);
							} else if (min == differentTime) {
								medicinalRemindNextArray.add(mmb);
							}
						}else if (mmb.getRemindTimeTwo() != null) {
							tmpLong = DateAction.getLongByHmStrAtToday(mmb.getRemindTimeTwo()) + DateAction.LENGHT_DAY_MSEC;
							differentTime = (tmpLong - second) / (60 * 1000);
							if (differentTime > 0 && min > differentTime) {
								min = differentTime;
								medicinalRemindNextArray.clear();
								time = DateAction.getYmdHmStrByLong(tmpLong);
								medicinalRemindNextArray.add(mmb);
							} else if (min == differentTime) {
								medicinalRemindNextArray.add(mmb);
							}
						}else if (mmb.getRemindTimeThree() != null) {
							tmpLong = DateAction.getLongByHmStrAtToday(mmb.getRemindTimeThree()) + DateAction.LENGHT_DAY_MSEC;
							differentTime = (tmpLong - second) / (60 * 1000);
							if (differentTime > 0 && min > differentTime) {
								min = differentTime;
								medicinalRemindNextArray.clear();
								time = DateAction.getYmdHmStrByLong(tmpLong);
								medicinalRemindNextArray.add(mmb);
							} else if (min == differentTime) {
								medicinalRemindNextArray.add(mmb);
							}
						}else if (mmb.getRemindTimeFour() != null) {
							tmpLong = DateAction.getLongByHmStrAtToday(mmb.getRemindTimeFour()) + DateAction.LENGHT_DAY_MSEC;
							differentTime = (tmpLong - second) / (60 * 1000);
							if (differentTime > 0 && min > differentTime) {
								min = differentTime;
								medicinalRemindNextArray.clear();
								time = DateAction.getYmdHmStrByLong(tmpLong);
								medicinalRemindNextArray.add(mmb);
							} else if (min == differentTime) {
								medicinalRemindNextArray.add(mmb);
							}
						}else if (mmb.getRemindTimeFive() != null) {
							tmpLong = DateAction.getLongByHmStrAtToday(mmb.getRemindTimeFive()) + DateAction.LENGHT_DAY_MSEC;
							differentTime = (tmpLong - second) / (60 * 1000);
							if (differentTime > 0 && min > differentTime) {
								min = differentTime;
								medicinalRemindNextArray.clear();
								time = DateAction.getYmdHmStrByLong(tmpLong);
								medicinalRemindNextArray.add(mmb);
							} else if (min == differentTime) {
								medicinalRemindNextArray.add(mmb);
							}
						}else if (mmb.getRemindTimeSix() != null) {
							tmpLong = DateAction.getLongByHmStrAtToday(mmb.getRemindTimeSix()) + DateAction.LENGHT_DAY_MSEC;
							differentTime = (tmpLong - second) / (60 * 1000);
							if (differentTime > 0 && min > differentTime) {
								min = differentTime;
								medicinalRemindNextArray.clear();
								time = DateAction.getYmdHmStrByLong(tmpLong);
								medicinalRemindNextArray.add(mmb);
							} else if (min == differentTime) {
								medicinalRemindNextArray.add(mmb);
							}
						}else if (mmb.getRemindTimeSeven() != null) {
							tmpLong = DateAction.getLongByHmStrAtToday(mmb.getRemindTimeSeven()) + DateAction.LENGHT_DAY_MSEC;
							differentTime = (tmpLong - second) / (60 * 1000);
							if (differentTime > 0 && min > differentTime) {
								min = differentTime;
								medicinalRemindNextArray.clear();
								time = DateAction.getYmdHmStrByLong(tmpLong);
								medicinalRemindNextArray.add(mmb);
							} else if (min == differentTime) {
								medicinalRemindNextArray.add(mmb);
							}
						}else if (mmb.getRemindTimeEight() != null) {
							tmpLong = DateAction.getLongByHmStrAtToday(mmb.getRemindTimeEight()) + DateAction.LENGHT_DAY_MSEC;
							differentTime = (tmpLong - second) / (60 * 1000);
							if (differentTime > 0 && min > differentTime) {
								min = differentTime;
								medicinalRemindNextArray.clear();
								time = DateAction.getYmdHmStrByLong(tmpLong);
								medicinalRemindNextArray.add(mmb);
							} else if (min == differentTime) {
								medicinalRemindNextArray.add(mmb);
							}
						}
					}
				}
			}
		}
		//删除尚未到时的通知记录
		ArrayList<NotificationDetailBean> arrayNotificationDetail = MedicinalRimindSqliteHelper.getAllNotificationDetail(context);
		for(NotificationDetailBean notificationDetailBeanSingle:arrayNotificationDetail){
			// A record whose time cannot be parsed is logged and skipped, and the loop goes on to
			// the next one.
			try{
				if(new Date().compareTo(DateAction.getDateByYmdHmStr(notificationDetailBeanSingle.getTime())) < 0){
					MedicinalRimindSqliteHelper.deleteNotificationDetail(context,notificationDetailBeanSingle.getNotificationId());
				}
			}catch (Exception e){
				Log.e(MedicinalRemindAlarmService.class.toString(),e.getMessage());
			}
		}
		// Ids are joined with a leading '|', e.g. ids 5 and 7 give "|5|7"; an empty string means
		// no reminder was chosen.
		String medicinalRemindId = "";
		for(MedicinalRemindBean mmb : medicinalRemindNextArray){
			medicinalRemindId+="|"+mmb.getRemindId();
		}
		// The bean is marked unread and stored under the psnId before it is returned for
		// scheduling.
		if(!medicinalRemindId.equals("")) {
			notificationDetailBean.setTime(time);
			notificationDetailBean.setIsRead(0);
			notificationDetailBean.setContext(getMessageContext(medicinalRemindId,context));
			MedicinalRimindSqliteHelper.replaceNotificationDetail(context, notificationDetailBean, SaveDataGlobal.getString("psnId", ""));
			return notificationDetailBean;
		}else{
			return null;
		}
	}

	/**
	 * 根据使用频率计算延迟时间
	 */
	private long getTimeForFrequency(MedicinalRemindBean mmb){
		// A frequency below zero or of at least once a day gives no delay; only fractions of a
		// daily frequency shift the dose.
		float frequency = mmb.getUsableFrequency();
		if(frequency < 0) {
			return 0;
		}else if(frequency >= 1){
			return 0;
		}
		long startTime = DateAction.getDateByYmdStr(mmb.getStartDate()).getTime();
		long nowTime  = DateAction.convertStringToDateGMT8(DateAction.getCurrentTimeGMT8(DateAction.yMdHyphenFormat),DateAction.yMdHyphenFormat).getTime();
		long allLogTime = nowTime - startTime;
		// The period in days is 1/frequency rounded by Math.rint, which rounds halves to even: 0.5
		// gives 2 days, and 0.4 gives 2.5, which rounds to 2.
		long needTime = ((long) Math.rint(1/frequency)) * DateAction.LENGHT_DAY_MSEC;
		long subTime = needTime - allLogTime;
		subTime = Math.abs(subTime);
		// With a 2-day period: a start 3 days ago gives |2-3| = 1 day, so the dose is due
		// tomorrow; a start 4 days ago gives |2-4| mod 2 = 0, so it is due today.
		return subTime%needTime;
	}
	/**
	 * Turns the '|'-joined id string into notification text; the split yields an empty first piece
	 * from the leading '|', and that piece is skipped.
	 */
	public String getMessageContext(String medicinalRemindId, Context context){
		String center;
		String medicinalName = "";
		String bottom;
		String[] medicinalIdArray = medicinalRemindId.split("\\|");
		center = "您的健康小助手提醒您按时服药,";
		for(int i=0;i<medicinalIdArray.length;i++){
			if(!medicinalIdArray[i].isEmpty()) {
				MedicinalRemindBean mmb = MedicinalRimindSqliteHelper.getMedicinalReminding(context, medicinalIdArray[i], SaveDataGlobal.getString("psnId", ""));
				medicinalName += (medicinalName.isEmpty() ? "" : "、") + mmb.getMedicinalName();
				center += mmb.getMedicinalName() + mmb.getUsableNumber() + "," + mmb.getUsableStyle();
				// The last-element check uses the raw array length, so the final id ends with '。'
				// and each earlier one with ';'.
				if (i != medicinalIdArray.length - 1) {
					center += ";";
				} else {
					center += "。";
				}
			}
		}
		bottom = "\n健康助手祝您早日康复!";
		center += bottom;

		//用药提醒内容样式：0 为详细内容，其余为简短内容
		String medicaionRemindType;
		// Area hospitals read one global style setting; other hospitals pass the stored hosId as
		// well. A missing value defaults to "0", which selects the detailed text.
		if(HospitalConfig.isAreaHos()){
			medicaionRemindType = SaveDataGlobal.getString("MEDICAL_REMINDER_TYPE","0");
		}else{
			medicaionRemindType = SaveDataGlobal.getString("MEDICAL_REMINDER_TYPE",SaveDataGlobal.getString("hosId",""),"0");
		}
		if("0".equals(medicaionRemindType)){
			return center;
		}else{
			// The short form lists only the medicine names, joined with '、'.
			String messageContext = "您好，您的【" + medicinalName + "】已到服用时间，请按时服药，健康助手助你早日康复！";
			return messageContext;
		}
	}
}
