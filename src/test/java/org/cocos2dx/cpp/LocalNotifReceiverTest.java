/*
 * Checks with Robolectric that LocalNotifReceiver schedules alarms through AlarmManager, turns a
 * delivered intent into a posted notification, and posts nothing once PlatformLink has deferred
 * notifications. Each test first builds AppActivity, whose onCreate hands the activity to
 * LocalNotifReceiver and PlatformLink, so their static calls have a context to work with. The
 * tests then read results from Robolectric's shadows of the alarm and notification managers.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** Scheduling, posting and deferring local notifications. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotifReceiverTest {
    private AppActivity activity;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;
    /**
     * The intent an alarm would deliver: the receive tests expect a notification posted under id 5
     * with this title and message.
     */
    private final Intent fired = new Intent().putExtra("title", "Crops").putExtra("message", "Ready").putExtra("id", 5);

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        notifications = shadowOf(activity.getSystemService(NotificationManager.class));
        // Alarms post only while the game is not in the foreground.
        ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo(activity.getPackageName(), 1, null);
        // Cached importance marks the game's process as not in the foreground, so the receive
        // tests can expect a notification to be posted.
        game.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(game));
    }

    @Test
    public void notificationIsSetAMinuteAhead() {
        long before = System.currentTimeMillis();
        // The last argument is a delay in seconds, so 60 should give a trigger 60000 ms after
        // before; 500 ms of tolerance covers the time between reading the clock and scheduling.
        LocalNotifReceiver.SetNotification("t", "m", 3, 60);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(before + 60000, alarm.triggerAtTime, 500);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        // The three extras are joined so that one assertion checks them all; reading the id with
        // default 0 makes a missing id fail.
        assertEquals("t m 3", intent.getStringExtra("title") + " " + intent.getStringExtra("message") + " " + intent.getIntExtra("id", 0));
    }

    @Test
    public void dailyPassedTimeRollsToTomorrowAndCancelsById() {
        long now = System.currentTimeMillis();
        // Midnight has already passed today, so the trigger should roll to the next midnight:
        // after now and at most one day ahead, repeating every INTERVAL_DAY.
        LocalNotifReceiver.SetDailyNotification("t7", "m7", 7, 0, 0, 0);
        LocalNotifReceiver.SetDailyNotification("t8", "m8", 8, 0, 0, 0);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + AlarmManager.INTERVAL_DAY);
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(alarm.triggerAtTime);
        // None of the three fields can be negative, so their sum is 0 only when the trigger is
        // exactly midnight.
        assertEquals(0, first.get(Calendar.HOUR_OF_DAY) + first.get(Calendar.MINUTE) + first.get(Calendar.SECOND));

        // Cancelling id 7 should remove only its own alarm and leave the id 8 alarm in place,
        // which shows cancellation matches by id.
        LocalNotifReceiver.CancelNotification(7);
        scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals("t8", shadowOf(scheduled.get(0).operation).getSavedIntent().getStringExtra("title"));
    }

    @Test
    public void receivePostsTheNotification() {
        // onReceive is called directly, the same way a fired alarm would call it.
        new LocalNotifReceiver().onReceive(activity, fired);
        Notification notification = notifications.getNotification(5);
        assertEquals("Crops", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ready", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotEquals(0, notification.icon);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void deferHoldsNotificationsBack() {
        // getTimestamp is in seconds, so it should be within 1 of the clock divided by 1000.
        assertEquals(System.currentTimeMillis() / 1000L, PlatformLink.getTimestamp(), 1);
        // Once notifications are deferred, a receive that follows at once should post nothing.
        PlatformLink.deferLocalNotificationUntilTime();
        new LocalNotifReceiver().onReceive(activity, fired);
        assertTrue(notifications.getAllNotifications().isEmpty());
    }
}
