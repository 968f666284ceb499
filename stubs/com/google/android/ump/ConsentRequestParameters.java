/* Stand-in for the User Messaging Platform consent SDK (not served): here consent is not required, so ads may be requested. */
package com.google.android.ump;

public class ConsentRequestParameters {

    public static class Builder {
        public Builder setTagForUnderAgeOfConsent(boolean underAge) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
