/*
 * Keeps a single pending broadcast for the enabled reminder due soonest, measured from the current
 * minute over the shared static reminder list. When it fires, onReceive reloads the list if the
 * process started fresh and posts a notification for each enabled reminder at the minute carried
 * in the intent. It then calls setAlarm again to arm the next one.
 */
package style_7.analogclockconstructor_7;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

import app.common.Reminder;

import style_7.analogclock_7.R;

/**
 * Holds one alarm, for the next enabled reminder; when it rings, notifies the reminders due then
 * and sets the next one.
 */
public class BroadcastReceiverAlarm extends BroadcastReceiver {

    static PendingIntent alarmIntent(Context context, int minuteOfDay) {
        Intent intent = new Intent(context, BroadcastReceiverAlarm.class).putExtra("time", minuteOfDay);
        // The request code and target never change, and extras do not count when pending intents
        // are matched, so every call refers to the same one. FLAG_UPDATE_CURRENT swaps in the new
        // time, and cancel with any time removes it.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void setAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar now = Calendar.getInstance();
        int current = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // minutes from now, 1 to 1440: a reminder at this very minute is next due tomorrow
        int best = -1, wait = Integer.MAX_VALUE;
        for (Reminder r : ActivityReminders.reminders) {
            int time = r.hour * 60 + r.minute;
            // At 10:00 (600), a reminder at 10:01 gives 1, one at 9:59 gives 1439 and one at 10:00
            // gives 1440. Adding 1439 keeps the left side non-negative for hours 0 to 23.
            int w = (time - current + 1439) % 1440 + 1;
            if (r.enabled && w < wait) {
                wait = w;
                best = time;
            }
        }
        // With no enabled reminder, the pending alarm is dropped.
        if (best < 0) {
            alarmManager.cancel(alarmIntent(context, 0));
            return;
        }
        Calendar at = (Calendar) now.clone();
        // Seconds are cleared so the alarm lands on the minute: at 10:00:42 with a wait of 1 it
        // rings at 10:01:00.
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        at.add(Calendar.MINUTE, wait);
        alarmManager.set(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), alarmIntent(context, best));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ActivityReminders.reminders.isEmpty()) {
            ActivityReminders.loadReminders(context);
        }
        Calendar now = Calendar.getInstance();
        int time = intent.getIntExtra("time", now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists is allowed, so this can run on every alarm.
            manager.createNotificationChannel(new NotificationChannel("reminders", context.getString(R.string.reminders), NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, "reminders");
        } else {
            builder = new Notification.Builder(context);
        }
        for (Reminder r : ActivityReminders.reminders) {
            if (r.enabled && r.hour * 60 + r.minute == time) {
                manager.notify(time, builder.setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(r.text)
                        .setAutoCancel(true)
                        .build());
            }
        }
        setAlarm(context);
    }
}
