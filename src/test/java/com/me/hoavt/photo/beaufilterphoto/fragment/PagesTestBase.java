/*
 * Shared helpers for page tests: host attaches a fragment to a fresh FragmentActivity's content
 * view and runs pending work, list finds the page's RecyclerView, and tap scrolls an item into
 * view, draws it and clicks it. Subclasses log listener callbacks into events and compare the list
 * afterwards.
 */
package com.me.hoavt.photo.beaufilterphoto.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Hosts a page in a plain FragmentActivity and taps it as a user would. */
abstract class PagesTestBase {
    /**
     * A new list comes with each test instance, and tests clear it between steps when they need
     * per-step checks.
     */
    final List<String> events = new ArrayList<>();

    <T extends Fragment> T host(T fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so getView works as soon as host returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    RecyclerView list(Fragment fragment) {
        return (RecyclerView) fragment.getView().findViewById(project.individual.hoavt_58.beautyphotoapp.R.id.recyclerview);
    }

    /** Scrolls item i into the laid-out strip, draws it and taps it. */
    View tap(RecyclerView list, int i) {
        list.scrollToPosition(i);
        // Advancing the clock 50 ms runs the posted layout pass; until it runs, the holder lookup
        // for the scrolled-to position can come back null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View item = list.findViewHolderForAdapterPosition(i).itemView;
        // Drawing runs the row's draw pass as a screen would; Math.max keeps the bitmap at least 1
        // by 1, because createBitmap rejects a zero size.
        item.draw(new Canvas(Bitmap.createBitmap(Math.max(1, item.getWidth()), Math.max(1, item.getHeight()), Bitmap.Config.ARGB_8888)));
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return item;
    }
}
