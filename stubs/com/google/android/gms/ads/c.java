/*
 * Stand-in for the Google Mobile Ads SDK, which no open registry serves: it shows no ad and calls
 * no listener.
 */
package com.google.android.gms.ads;

/** An ad request, built by {@link c.a}. */
public class c {
    public static class a {
        public a b(String testDeviceId) {
            return this;
        }

        public c a() {
            return new c();
        }
    }
}
