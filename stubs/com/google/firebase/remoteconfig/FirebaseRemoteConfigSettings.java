/* Stand-in for Firebase (Google cloud services, not served whole): no cloud is reached; see each class. */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
