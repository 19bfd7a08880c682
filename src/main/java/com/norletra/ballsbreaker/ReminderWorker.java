/*
 * Runs as a WorkManager job that posts the same reminder notification as ReminderRetention. On
 * each run it keeps the chain going by enqueueing a fresh one-time copy of itself with a
 * one-minute initial delay. The constructor registers the notification channel, so the channel
 * exists before doWork posts. Every run schedules the next one before returning success, so runs
 * follow one another; the "notificationWork" tag gives WorkManager a handle to find or cancel
 * them.
 */
package com.norletra.ballsbreaker;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

public class ReminderWorker extends Worker {
    private final String CHANNEL_ID = "Balls Breaker Channel";

    /**
     * The channel is created on every worker instance. Registering an existing channel id again is
     * allowed, so repeated runs just re-register the same channel.
     */
    public ReminderWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        createNotificationChannel();
    }

    @NonNull
    @Override
    public Result doWork() {
        // The 60,000 ms initial delay puts runs about a minute apart, subject to WorkManager's
        // scheduling. The request is enqueued before the notification is posted.
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(ReminderWorker.class)
                .setInitialDelay(60_000, TimeUnit.MILLISECONDS)
                .addTag("notificationWork")
                .build();
        WorkManager.getInstance(getApplicationContext()).enqueue(work);
        sendNotification();
        // Success is reported unconditionally, so WorkManager never retries this request.
        // Continuity comes only from the request enqueued above.
        return Result.success();
    }

    public void sendNotification() {
        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
        // Tapping opens MainActivity in a new, cleared task, the same as in ReminderRetention.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle("Happy balls breaking!")
                .setContentText("Balls are waiting for you :)")
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
        // Same id, 131315, as ReminderRetention, so this replaces a reminder already on screen
        // instead of stacking another.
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
            NotificationManager notificationManager = getApplicationContext().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
