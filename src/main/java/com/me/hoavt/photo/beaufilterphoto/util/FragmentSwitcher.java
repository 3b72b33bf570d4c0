/*
 * Switches pages in one container by showing one fragment and hiding the rest. setFragments must
 * run first: it adds every page hidden and commits at once, so show(index) can follow straight
 * away. currentIndex records the last index asked for.
 */
package com.me.hoavt.photo.beaufilterphoto.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds pages in one container. All pages are added at once, hidden, and showing one hides the
 * others; -1 hides them all.
 */
public class FragmentSwitcher {
    private final FragmentManager fragmentManager;
    private final int containerId;
    private final List<Fragment> fragments = new ArrayList<>();
    private int currentIndex = -1;

    public FragmentSwitcher(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    public void setFragments(Fragment... pages) {
        // Pages accumulate, so a second call adds to the list already held.
        fragments.addAll(Arrays.asList(pages));
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Pages the system restored into this container after a recreation give way to these.
        for (Fragment restored : fragmentManager.getFragments()) {
            // Restored fragments in this container that are in the list are kept.
            if (restored.getId() == containerId && !fragments.contains(restored)) {
                transaction.remove(restored);
            }
        }
        for (Fragment page : pages) {
            transaction.add(containerId, page).hide(page);
        }
        // Commits synchronously, so the pages exist before show runs.
        transaction.commitNowAllowingStateLoss();
    }

    public void addFragments(Fragment... pages) {
        setFragments(pages);
    }

    /**
     * Any index outside the list, such as -1, hides every page; the commit is asynchronous and
     * allows state loss.
     */
    public void show(int index) {
        currentIndex = index;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            if (i == index) {
                transaction.show(fragments.get(i));
            } else {
                transaction.hide(fragments.get(i));
            }
        }
        transaction.commitAllowingStateLoss();
    }

    public void showFragment(int index) {
        show(index);
    }

    /**
     * getCurrentPage, getCurrentPosition and getCurrentIndex all return the same value.
     */
    public int getCurrentPage() {
        return currentIndex;
    }

    public int getCurrentPosition() {
        return currentIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Forgets the pages without removing them from the FragmentManager.
     */
    public void release() {
        fragments.clear();
        currentIndex = -1;
    }
}
