/*
 * Builds the asset-relative paths of the overlay patterns, from pattern/ic_bag_0.png through
 * pattern/ic_bag_12.png, according to PATTERN_COUNT.
 */
package com.me.hoavt.photo.lib_collage;

import java.util.ArrayList;

public class PatternList {

    public static ArrayList getPatternPaths() {
        ArrayList patterns = new ArrayList();
        for (int i = 0; i < PATTERN_COUNT; i++) {
            patterns.add("pattern/ic_bag_" + i + ".png");
        }
        return patterns;
    }

    private static final int PATTERN_COUNT = 13;
}
