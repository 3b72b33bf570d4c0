/*
 * Checks AlbumAdapter's mapping between flat positions and groups, using three groups of two, zero
 * and three photos, and checks which photos deleteSelected removes and the ranges it reports to
 * observers.
 */
package com.me.hoavt.photo.beaufilterphoto.myalbum;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The flat order of headers and photos, and removals notified after the list has changed. */
@RunWith(RobolectricTestRunner.class)
public class AlbumSectionsTest {
    private final ArrayList<PhotoGroup> sections = new ArrayList<>();
    private final AlbumAdapter adapter;

    public AlbumSectionsTest() {
        // Paths are p plus group index plus photo index, giving p00, p01, p20, p21 and p22; group
        // 1 stays empty.
        for (int size : new int[]{2, 0, 3}) {
            PhotoGroup group = new PhotoGroup();
            group.photos = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                PhotoItem photo = new PhotoItem();
                photo.path = "p" + sections.size() + i;
                group.photos.add(photo);
            }
            sections.add(group);
        }
        adapter = new AlbumAdapter(RuntimeEnvironment.getApplication(), sections, 10);
    }

    @Test
    public void flatPositions() {
        // Three headers plus five photos: the empty group still gets a header, and an offset of -1
        // marks a header.
        assertEquals(8, adapter.getItemCount());
        int[] section = {0, 0, 0, 1, 2, 2, 2, 2};
        int[] offset = {-1, 0, 1, -1, -1, 0, 1, 2};
        for (int p = 0; p < 8; p++) {
            assertEquals(section[p], adapter.getSectionOfPosition(p));
            assertEquals(offset[p], adapter.getOffsetInSection(section[p], p));
        }
    }

    @Test
    public void deleteSelectedNotifiesThePositionsShown() {
        final List<String> removed = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int start, int count) {
                removed.add(start + "+" + count);
            }
        });
        // Asks for the count once before the flags change, so the notified positions below are
        // those of the list as it was shown.
        adapter.getItemCount();
        // With group 0's expanded flag set and none of its photos selected, both its photos are
        // still expected back from deleteSelected.
        sections.get(0).expanded = true;
        sections.get(2).photos.get(1).selected = true;

        assertEquals(Arrays.asList("p21", "p01", "p00"), adapter.deleteSelected());
        // p21 sat at position 6 and goes first; then group 0's header and two photos, positions 0
        // to 2, go as one range, and this back-to-front order keeps each earlier position valid.
        assertEquals(Arrays.asList("6+1", "0+3"), removed);
        assertEquals(4, adapter.getItemCount());
        // Group 0 is gone and the groups renumber: position 3 is now p22, the second photo of what
        // is now group 1.
        assertEquals(1, adapter.getSectionOfPosition(3));
        assertEquals(1, adapter.getOffsetInSection(1, 3));
    }
}
