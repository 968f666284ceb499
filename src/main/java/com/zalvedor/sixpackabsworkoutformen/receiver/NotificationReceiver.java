/*
 * On each alarm broadcast, it creates the reminder channel where channels exist and posts a
 * high-importance notification. The notification opens CrossPromoMainActivity and dismisses itself
 * when tapped.
 */
package com.zalvedor.sixpackabsworkoutformen.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zalvedor.sixpackabsworkoutformen.R;
import com.zalvedor.sixpackabsworkoutformen.activities.CrossPromoMainActivity;

/**
 * The daily alarm set by CommonMethods.setAlarm: shows the workout reminder, which opens the app.
 */
public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Used as both the PendingIntent request code and the notification id, so each new reminder
     * replaces the one already shown instead of adding another.
     */
    private static final int REMINDER_ID = 100;

    @Override
    public void onReceive(Context context, Intent intent) {
        String channelId = context.getString(R.string.default_notification_channel_id);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from API 26; creating a channel that already exists on a later alarm does
        // not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(R.string.default_notification_channel_name), NotificationManager.IMPORTANCE_HIGH));
        }
        Intent open = new Intent(context, CrossPromoMainActivity.class);
        // NEW_TASK is required to start an activity from a receiver's context; CLEAR_TOP reuses an
        // open instance and closes the screens above it.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is required from API 31; UPDATE_CURRENT keeps one PendingIntent for this
        // request code and refreshes its intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, REMINDER_ID, open,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.noti_losebelly)
                .setContentTitle(context.getString(R.string.reminder_title))
                .setContentText(context.getString(R.string.reminder_text))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        notificationManager.notify(REMINDER_ID, builder.build());
    }
}
