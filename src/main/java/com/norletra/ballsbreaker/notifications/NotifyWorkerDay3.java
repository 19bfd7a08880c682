/*
 * Runs as a WorkManager job that posts one notification leading back to MainActivity. The channel
 * is registered in the constructor on Android 8.0 and later, before doWork calls sendNotification.
 * Title and body come from this worker's own string resources, and the notification posts to its
 * own channel under its own notification ID.
 */
package com.norletra.ballsbreaker.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.norletra.ballsbreaker.MainActivity;
import com.norletra.ballsbreaker.R;

public class NotifyWorkerDay3 extends Worker {

    private final String CHANNEL_ID = "Balls Breaker Channel 3";

    public NotifyWorkerDay3(@NonNull Context c, @NonNull WorkerParameters params) {
        super(c, params);
        createNotificationChannel();
    }

    @NonNull
    @Override
    public Result doWork() {
        sendNotification();
        // Success is returned without any check, so WorkManager never retries this job.
        return Result.success();
    }

    public void sendNotification() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),0,intent,0);
        Resources res = getApplicationContext().getResources();
        // Auto-cancel dismisses the notification as soon as the user taps it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(),CHANNEL_ID).setSmallIcon(R.drawable.ic_stat_name).setContentTitle(res.getString(R.string.IDS_NOTIFY_D3_1)).setContentText(res.getString(R.string.IDS_NOTIFY_D3_2)).setContentIntent(pendingIntent).setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_DEFAULT);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
        notificationManager.notify(0x200F4,builder.build());
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // The visible channel name is the same in all three workers; only the ID and the
            // description differ.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,"Balls Breaker",importance);
            channel.setDescription("Balls Breaker channel 3");
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getApplicationContext().getSystemService(NotificationManager.class);
            // getSystemService may return null, in which case registration is skipped.
            if (notificationManager != null)
                notificationManager.createNotificationChannel(channel);
        }
    }
}
