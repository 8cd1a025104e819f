/*
 * Posts the first daily reminder. onReceive checks and records the day through Methods.getPush and
 * savePush, then picks a text. notify builds the notification and posts it, and AlarmReceiver1
 * uses notify with its own id.
 */
package com.quanevex.giftcodeportal.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.quanevex.giftcodeportal.LoginActivity;
import com.quanevex.giftcodeportal.R;
import com.quanevex.giftcodeportal.config.Variables;
import com.quanevex.giftcodeportal.util.Methods;

import java.util.Calendar;

/**
 * The 7:30 reminder: at most one notification a day, naming an app to install and its gold when
 * the earn tab has found one.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The day is recorded before anything is posted, so a second broadcast on the same day
		// returns early. For example, on day 45 the first call saves 45 and notifies, and the next
		// call finds 45 and stops.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		if (Methods.getPush(context) == today) {
			return;
		}
		Methods.savePush(context, today);
		String text = "Vào Kiếm GIFTCODE nhận GOLD miễn phí hôm nay!";
		// A null or empty pushName keeps the generic text. Otherwise the text names that app and
		// the pushGold amount.
		if (Variables.pushName != null && Variables.pushName.length() > 0) {
			text = "Tải " + Variables.pushName + " để nhận " + Variables.pushGold + " GOLD!";
		}
		// Id 1 is this reminder's slot and AlarmReceiver1 uses 2. Both can then be shown at once,
		// and each replaces only its own.
		notify(context, 1, text);
	}

	/**
	 * Posts a notification that opens the app.
	 */
	static void notify(Context context, int id, String text) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From API 26 a notification has to name a channel, so the channel is created before the
		// builder that uses its id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel("reminder", "Kiếm GIFTCODE",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "reminder");
		} else {
			builder = new Notification.Builder(context);
		}
		Intent open = new Intent(context, LoginActivity.class);
		// The id is also the PendingIntent request code. The two reminders' intents therefore stay
		// apart, and FLAG_UPDATE_CURRENT refreshes only the matching one.
		builder.setSmallIcon(R.drawable.icon).setContentTitle("Kiếm GIFTCODE").setContentText(text)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT));
		manager.notify(id, builder.build());
	}
}
