/*
 * Posts the second daily reminder with a fixed text, at most once per day of the year. It keeps
 * its own day record through getPush1 and savePush1, apart from the first reminder's record.
 */
package com.quanevex.giftcodeportal.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quanevex.giftcodeportal.util.Methods;

import java.util.Calendar;

/**
 * The 9:00 reminder: at most one notification a day.
 */
public class AlarmReceiver1 extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		if (Methods.getPush1(context) == today) {
			return;
		}
		// Saving the day before notifying makes any later broadcast that day return at the check
		// above.
		Methods.savePush1(context, today);
		AlarmReceiver.notify(context, 2, "Đổi GOLD lấy GIFTCODE game ngay hôm nay!");
	}
}
