/* Stand-in for Firebase (Google cloud services, not served whole): no cloud is reached; see each class. */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A push message built from a bundle as the device delivers it: "from", the notification's
 * "gcm.notification.title" and "gcm.notification.body", and every other key as data.
 */
public class RemoteMessage {

    private static final String TITLE = "gcm.notification.title";
    private static final String BODY = "gcm.notification.body";

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            if (!key.equals("from") && !key.equals(TITLE) && !key.equals(BODY)) {
                data.put(key, String.valueOf(bundle.get(key)));
            }
        }
        return data;
    }

    public Notification getNotification() {
        if (!bundle.containsKey(TITLE) && !bundle.containsKey(BODY)) {
            return null;
        }
        return new Notification(bundle.getString(TITLE), bundle.getString(BODY));
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
