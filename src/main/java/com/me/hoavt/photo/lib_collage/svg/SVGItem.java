package com.me.hoavt.photo.lib_collage.svg;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * One collage shape: its box size and its paths in box coordinates.
 */
public class SVGItem {
    public float width;
    public float height;
    public List<Path> paths = new ArrayList<>();
}
