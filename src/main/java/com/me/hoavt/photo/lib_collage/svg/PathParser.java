package com.me.hoavt.photo.lib_collage.svg;

import android.graphics.Path;

public class PathParser {

    /**
     * A new path with the shape's outline, so the item's own path stays as loaded.
     */
    public static Path createPath(Path source) {
        return new Path(source);
    }
}
