/*
 * Builds and posts one notification per broadcast, reading only the id, name and due extras. The
 * id serves both as the PendingIntent request code and as the notification id. Alarms with
 * different ids therefore show side by side, while a repeated id replaces the earlier
 * notification.
 */
package com.obrevio.taskify.app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.obrevio.taskify.R;

/**
 * Fired by the alarms AlarmNotifiService sets: shows the reminder (extras name, projectID, T_p,
 * id, due) as a system notification that opens the app.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Without an id extra this falls back to 0, so all such alarms share one notification
		// slot.
		int notifyId = intent.getIntExtra("id", 0);
		Intent intent1 = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with this request code before it
		// makes the new one.
		PendingIntent pIntent = PendingIntent.getActivity(context,
				notifyId, intent1, PendingIntent.FLAG_CANCEL_CURRENT);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setContentTitle(intent.getStringExtra("name"))
				.setContentText(intent.getStringExtra("due"))
				.setPriority(Notification.PRIORITY_MAX)
				.setSmallIcon(R.drawable.logosmall)
				.setTicker("Taskify Notification")
				.setAutoCancel(true)
				.setContentIntent(pIntent);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From Android O a notification needs a channel. Creating channel 1012 again on each
			// alarm keeps an existing channel as it is, and from O on the channel's
			// IMPORTANCE_DEFAULT, not PRIORITY_MAX, decides how the alert behaves.
			NotificationChannel notificationChannel = new NotificationChannel("1012", "taskifyNotify", NotificationManager.IMPORTANCE_DEFAULT);
			builder.setChannelId("1012");
			manager.createNotificationChannel(notificationChannel);
		}
		manager.notify(notifyId, builder.build());
	}
}
