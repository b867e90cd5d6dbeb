/*
 * Schedules local notifications through AlarmManager and posts them when the alarm broadcast comes
 * back to this receiver. The static schedulers build an Intent aimed at this class with title,
 * message and id extras. They wrap it in a PendingIntent whose request code is the id, so the same
 * id replaces or cancels the same alarm. Each scheduler gets its Context from the shared activity
 * field. onReceive drops the alarm while the app's process is in the foreground or before a
 * deferral time kept in default shared preferences.
 */
package org.cocos2dx.cpp;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;
import java.util.List;

public class LocalNotifReceiver extends BroadcastReceiver {

    /**
     * Context for every static scheduler; null until setActivity runs.
     */
    static AppActivity activity;

    public static void setActivity(AppActivity act) {activity = act; }


    public static void SetDailyNotification( String title, String message, int id, int hour, int minute, int second) {


        AlarmManager am = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(activity, LocalNotifReceiver.class);
        i.putExtra("title", title);
        i.putExtra("message", message);
        i.putExtra("id", id);

        // Starts from now and overwrites only hour, minute and second; e.g. at 20:00 a request for
        // 09:00:00 gives today 09:00, which is past, so it moves to tomorrow below.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, second);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, id, i, PendingIntent.FLAG_UPDATE_CURRENT);
        if (cal.getTimeInMillis() < System.currentTimeMillis()) {
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }

        // Cancelling first drops any alarm already registered under this id before the new
        // repeating one is set.
        am.cancel(pendingIntent);
        // RTC does not wake the device; the alarm fires at the first wake after the time, then
        // every 24 hours.
        am.setRepeating(AlarmManager.RTC, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    public static void CancelNotification(int id) {

        AlarmManager am = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(activity, LocalNotifReceiver.class);
        // PendingIntent matching ignores extras, so this bare Intent with the same component and
        // request code finds an alarm set by either scheduler.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, id, i, 0);
        am.cancel(pendingIntent);
    }

    public static void SetNotification(String title, String message, int id, long delayInSeconds) {

        AlarmManager am = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(activity, LocalNotifReceiver.class);
        i.putExtra("title", title);
        i.putExtra("message", message);
        i.putExtra("id", id);
        // The delay is in seconds, converted to milliseconds; e.g. 3600 fires an hour from now.
        am.set(AlarmManager.RTC, System.currentTimeMillis() + delayInSeconds * 1000, PendingIntent.getBroadcast(activity,id, i, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        ActivityManager mgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = mgr.getRunningAppProcesses();
        String packageName = context.getPackageName();
        // A process with the package's name at foreground importance means the app is visible, so
        // no notification is posted.
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            if (p.processName.equals(packageName) && p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return;
            }
        }
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Unix seconds written by PlatformLink.deferLocalNotificationUntilTime; the default of 0
        // never defers.
        long min_time = myPrefs.getLong("notfi_min_time", 0);
        long unixTime = System.currentTimeMillis() / 1000L;
        // Notifications are suppressed until the deferral time has passed
        if (unixTime < min_time) {
            return;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        Intent notificationIntent = new Intent(context, AppActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");
        builder.setContentIntent(contentIntent);
        int drawable_resources_id = context.getResources().getIdentifier("icon", "drawable", context.getPackageName());
        builder.setSmallIcon(drawable_resources_id);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
        // The id extra is also the notification id, so a later alarm with the same id replaces a
        // shown notification; a missing extra gives 0.
        int id = intent.getIntExtra("id", 0);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, builder.build());
    }


}
