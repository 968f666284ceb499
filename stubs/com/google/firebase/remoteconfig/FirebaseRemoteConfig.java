/* Stand-in for Firebase (Google cloud services, not served whole): no cloud is reached; see each class. */
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves the in-app defaults read from a defaults XML resource (key/value entries). There is no
 * Remote Config server here, so a fetch fails and the defaults stay in force.
 */
public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;
    private final Map<String, String> defaults = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        FirebaseApp.getInstance();
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // The settings are ignored here, unlike Firebase, which applies them, such as the minimum
        // fetch interval.
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> read = new HashMap<>();
        try (XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag) && key != null) {
                    read.put(key, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                }
            }
        } catch (IOException | org.xmlpull.v1.XmlPullParserException e) {
            return Tasks.forException(e);
        }
        defaults.putAll(read);
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        return Tasks.forException(new IOException("No Remote Config server is reachable"));
    }

    public String getString(String key) {
        String value = defaults.get(key);
        return value == null ? "" : value;
    }
}
