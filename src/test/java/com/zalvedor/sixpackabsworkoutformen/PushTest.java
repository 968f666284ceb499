/*
 * Tests the path of a cross-promotion push, from the messaging service to its notification and on
 * to CrossPromoMainActivity, which that notification opens. pushedIntent() delivers a message
 * straight to the service, checks the posted notification and returns the intent saved in its
 * PendingIntent. The home screen stores the promoted package in FCM_CROSS_PROMO_PREF, shows
 * console messages from new intents as toasts, and logs an analytics event only when that package
 * is installed.
 */
package com.zalvedor.sixpackabsworkoutformen;

import static com.zalvedor.sixpackabsworkoutformen.TestSupport.app;
import static com.zalvedor.sixpackabsworkoutformen.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.zalvedor.sixpackabsworkoutformen.activities.CrossPromoMainActivity;
import com.zalvedor.sixpackabsworkoutformen.fcm.MyFirebaseMessagingService;
import com.zalvedor.sixpackabsworkoutformen.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** The intent of the notification that a promotion message gives. */
    private static Intent pushedIntent() {
        Bundle message = new Bundle();
        message.putString("from", "sender");
        // Marks a notification message, so RemoteMessage gives a notification with the title and
        // body below. The data-only test leaves it out.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.notification.title", "New app");
        message.putString("gcm.notification.body", "Try Yoga Steps");
        message.putString(AppUtils.APP_PACKAGE_NAME, "com.example.yogasteps");
        message.putString(AppUtils.APP_BANNER_URL, "http://localhost:8765/icons/yoga.png");
        // The service is created and fed a message directly, with no Firebase connection.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));

        // The notification is looked up under id 0, so a second message posted under the same id
        // replaces the first.
        Notification shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("New app", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app().getString(R.string.default_notification_channel_id), shown.getChannelId());
        return shadowOf(shown.contentIntent).getSavedIntent();
    }

    @Test
    public void aPushShowsANotificationThatOpensTheHomeAndSavesThePackage() {
        Intent open = pushedIntent();
        assertEquals(CrossPromoMainActivity.class.getName(), open.getComponent().getClassName());
        // setup() runs onCreate, which stores the package that came with the notification's
        // intent.
        ActivityController<CrossPromoMainActivity> home = Robolectric.buildActivity(CrossPromoMainActivity.class, open).setup();
        assertEquals("com.example.yogasteps",
                app().getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF, 0).getString("appPackageNameFromFCM", null));

        // Delivered through onNewIntent, where the "message" extra becomes a toast.
        home.newIntent(new Intent().putExtra("type", "test type").putExtra("message", "Hello from the console"));
        assertEquals("Hello from the console", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDataOnlyMessageShowsANotificationWithItsOwnPackage() {
        // The promotion is posted first, so the data-only message has to replace notification 0
        // with its own package rather than reuse the stored one.
        pushedIntent();
        Bundle message = new Bundle();
        message.putString("from", "sender");
        message.putString(AppUtils.APP_PACKAGE_NAME, "com.example.runner");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));

        Notification shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("com.example.runner", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra(AppUtils.APP_PACKAGE_NAME));
    }

    @Test
    public void installingThePromotedAppIsCounted() {
        // The home is created from the pushed intent, so it knows com.example.yogasteps as the
        // promoted package.
        Robolectric.buildActivity(CrossPromoMainActivity.class, pushedIntent()).setup();
        // Installing another package must log nothing. idle() lets the broadcast be delivered
        // before the log is read.
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        idle();
        assertFalse(TestSupport.analyticsEvents().stream().anyMatch(event -> event.startsWith("fcm_promoted_app_installed")));
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.yogasteps")));
        idle();
        // The event carries the package as a parameter, in exactly this form.
        assertTrue(TestSupport.analyticsEvents().contains("fcm_promoted_app_installed package=com.example.yogasteps"));
    }
}
