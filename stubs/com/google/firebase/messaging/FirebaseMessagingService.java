/* Stand-in for Firebase (Google cloud services, not served whole): no cloud is reached; see each class. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** An Android service to which the device's part hands each message by calling onMessageReceived. */
public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
