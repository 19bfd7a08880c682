/*
 * Runs as a started service that does all its work in onCreate. If reminders are enabled and the
 * stored last-run time is more than one minute old, it posts a reminder notification. It then
 * always sets an exact wake-up alarm that starts this same service again one minute later, and
 * stops itself. Each alarm therefore recreates the service and repeats the check, so the service
 * keeps itself scheduled in a loop. setAlarm also registers the notification channel on each pass.
 */
package com.norletra.ballsbreaker;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class ReminderRetention extends Service {
    private static final String TAG = "CheckRecentPlay";
    private static Long MILLISECS_PER_DAY = 1000L * 60L * 60L * 24L;
    private static Long MILLISECS_PER_MIN = 1000L * 60L;
    /**
     * The one-minute value (60,000 ms) is used both as the staleness threshold in onCreate and as
     * the alarm offset in setAlarm.
     */
    private static long delay = MILLISECS_PER_MIN * 1;
    /**
     * ReminderWorker uses the same channel id, so both classes post into one channel.
     */
    private final String CHANNEL_ID = "Balls Breaker Channel";

    @Override
    public void onCreate() {
        super.onCreate();

        // When the "enabled" preference is false, the notification check is skipped. A missing key
        // counts as enabled.
        SharedPreferences preferences = getSharedPreferences("BALLSBREAKER_PREFS", MODE_PRIVATE);
        if (preferences.getBoolean("enabled", true)) {
            // With no stored lastRun, the default Long.MAX_VALUE makes the comparison below false,
            // so nothing is sent. Example: a lastRun 90,000 ms before now is older than the 60,000
            // ms delay, so a notification is posted.
            long lastRun = preferences.getLong("lastRun", Long.MAX_VALUE);
            long current = System.currentTimeMillis();
            if (lastRun < current - delay) {
                sendNotification();
            }
        }
        // Rescheduling and stopping happen whether or not a notification went out, so the service
        // never keeps running past onCreate.
        setAlarm();
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service; it is only started, here by
        // the alarm.
        return null;
    }

    public void setAlarm() {
        createNotificationChannel();
        // Request code 131313 with FLAG_CANCEL_CURRENT cancels any existing matching pending
        // intent and creates a new one that starts this service.
        PendingIntent pi = PendingIntent.getService(this, 131313,
                new Intent(this, ReminderRetention.class), PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);

        // Below API 23, setExact is used. From API 23 on, setExactAndAllowWhileIdle lets the alarm
        // fire even while the device is idle in Doze.
        if (Build.VERSION.SDK_INT < 23) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pi);
        } else {
            Intent intent = new Intent(this, ReminderRetention.class);
            intent.putExtra("Hello", "Meal Time");
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pi);
        }
    }

    public void sendNotification() {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // NEW_TASK plus CLEAR_TASK makes a tap on the notification open MainActivity in a fresh
        // task, discarding the activities already in that task.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle("Happy balls breaking!")
                .setContentText("Balls are waiting for you :)")
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText("Much longer text that cannot fit one line..."))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // ReminderWorker uses the same id, 131315, so a later post from either class replaces the
        // reminder already shown instead of adding a second one.
        notificationManager.notify(131315, builder.build());
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Balls Breaker";
            String description = "Balls Breaker reminder";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

}
