/*
 * Turns incoming Firebase Cloud Messaging messages into a tappable system notification that opens
 * CrossPromoMainActivity. onMessageReceived reads an app package name and banner URL from the data
 * payload and a title and body from the notification payload, then hands all four to
 * sendNotification. sendNotification puts the package and URL into the launch intent as extras,
 * makes sure the notification channel exists, and posts the notification. A refreshed registration
 * token is only logged.
 */
package com.zalvedor.sixpackabsworkoutformen.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalvedor.sixpackabsworkoutformen.R;
import com.zalvedor.sixpackabsworkoutformen.activities.CrossPromoMainActivity;
import com.zalvedor.sixpackabsworkoutformen.utils.AppUtils;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "AbsWorkoutFCM";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // Both stay null unless the data map holds the package key, and the banner URL is read
        // only in that case. A message with only a banner URL therefore passes no extras.
        String packageName = null, bannerUrl = null;

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            Map<String, String> params = remoteMessage.getData();

            if (params.containsKey(AppUtils.APP_PACKAGE_NAME)) {
                packageName = params.get(AppUtils.APP_PACKAGE_NAME);
                bannerUrl = params.get(AppUtils.APP_BANNER_URL);
            }
        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Title and body come from the notification payload, not the data map. A message that
        // carries only data gets a notification without them.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // This runs for every message, even one with neither payload; then all four arguments are
        // null and an empty notification is still posted.
        sendNotification(packageName, bannerUrl, notification != null ? notification.getBody() : null, notification != null ? notification.getTitle() : null);
    }

    private void sendNotification(String packageName, String bannerUrl, String messageBody, String title) {

        Intent intent = new Intent(this, CrossPromoMainActivity.class);

        intent.putExtra(AppUtils.APP_PACKAGE_NAME, packageName);
        intent.putExtra(AppUtils.APP_BANNER_URL, bannerUrl);
        // If CrossPromoMainActivity is already in the task, the activities above it are cleared
        // and that instance receives the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Every notification uses request code 0 and the same target, so FLAG_UPDATE_CURRENT puts
        // this message's extras into a pending intent that is still waiting. FLAG_ONE_SHOT lets
        // the intent fire once, and FLAG_IMMUTABLE is required when targeting Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The same id is used both for the builder and for the channel created below, so the
        // notification is posted on that channel.
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.noti_losebelly)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        if (notificationManager != null) {
            // A fixed id of 0 means each new message replaces the notification already shown
            // rather than adding another.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        }
    }

    /**
     * The token is only logged here; nothing in this class sends it to a server.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e("NEW_TOKEN", token);
    }
}
