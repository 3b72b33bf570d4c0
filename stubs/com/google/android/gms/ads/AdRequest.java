/*
 * Stand-in for the Google Mobile Ads SDK, which no open registry serves: it shows no ad and calls
 * no listener.
 */
package com.google.android.gms.ads;

/** An ad request, built by {@link AdRequest.Builder}. */
public class AdRequest {
    public static class Builder {
        public Builder addTestDevice(String testDeviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
