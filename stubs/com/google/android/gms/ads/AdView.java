/*
 * Stand-in for the Google Mobile Ads SDK, which no open registry serves: it shows no ad and calls
 * no listener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner that stays empty. */
public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(c request) {
    }

    public void setAdListener(a listener) {
    }

    public void b() {
        resume();
    }

    public void c() {
        pause();
    }

    public void d() {
        destroy();
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
