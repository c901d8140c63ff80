package com.drarodor.cloud2.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.NotificationDetailBean;
import com.drarodor.cloud2.activity.medicalwisdom.MedicinalRemindNotificationActivity;
import com.drarodor.cloud2.application.RCApplication;

/**
 * 用药提醒闹钟广播（MedicinalRemindAlarmService 设置的闹钟到时触发，
 * action com.drarodor.broadcast.MEDICINAL_REMIND_BROADCAST）：在状态栏发出提醒，
 * 点击打开用药提醒通知页；然后设置下一次提醒的闹钟。
 */
public class MedicinalRemindAlarmBroadcast extends BroadcastReceiver {

	private static final String CHANNEL_ID = "medicinal_remind";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationDetailBean notificationDetailBean =
				(NotificationDetailBean) intent.getSerializableExtra("NotificationDetailBean");
		if (notificationDetailBean != null) {
			appearNotification(context, notificationDetailBean.getContext());
		}
		// 设置下一次提醒
		new MedicinalRemindAlarmService().startReSetAlarm(context);
	}

	private void appearNotification(Context context, String message) {
		Intent intent = new Intent(context, MedicinalRemindNotificationActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				RCApplication.notifyId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "用药提醒",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId(CHANNEL_ID);
		}
		Notification notification = builder
				.setSmallIcon(R.drawable.logo_icon)
				.setContentTitle("用药提醒")
				.setContentText(message)
				.setTicker(message)
				.setWhen(System.currentTimeMillis())
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_SOUND)
				.build();

		// 每条提醒用新的id，不覆盖之前的通知
		manager.notify(RCApplication.notifyId++, notification);
	}
}
