/* Stand-in for Firebase (Google cloud services, not served whole): no cloud is reached; see each class. */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    private final long minimumFetchIntervalInSeconds;

    private FirebaseRemoteConfigSettings(long minimumFetchIntervalInSeconds) {
        this.minimumFetchIntervalInSeconds = minimumFetchIntervalInSeconds;
    }

    public static class Builder {
        private long interval = 43200;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            interval = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(interval);
        }
    }
}
