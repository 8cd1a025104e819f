/*
 * Robolectric test of the two reminders that LoginActivity schedules. Firing each alarm posts a
 * notification built from Variables.pushName and pushGold that opens LoginActivity, and firing
 * them again the same day posts nothing.
 */
package com.quanevex.giftcodeportal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.quanevex.giftcodeportal.config.Variables;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class ReminderTest extends AppTest {

    @Test
    public void eachReminderPostsANotificationThatOpensTheAppAtMostOnceADay() throws Exception {
        // Set before the start so that the notification text is built from them.
        Variables.pushName = "Cờ tướng";
        Variables.pushGold = "150";
        Robolectric.buildActivity(LoginActivity.class).setup();
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Sending each alarm's PendingIntent delivers it as if its time had come; idle then
            // runs the resulting work on the main looper.
            alarm.operation.send();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(notifications).size());
        Notification first = shadowOf(notifications).getNotification(1);
        assertEquals("Tải Cờ tướng để nhận 150 GOLD!", shadowOf(first).getContentText().toString());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(first.contentIntent).getSavedIntent().getComponent().getClassName());

        // Cleared so the second round is counted from zero.
        notifications.cancelAll();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            alarm.operation.send();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());
    }
}
