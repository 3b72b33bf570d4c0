package com.me.hoavt.photo.beaufilterphoto.gallery;

/**
 * One photo of the device's library, as MediaLoadTask reads it.
 */
public class ImageItem {
    public String path;
    public String albumName;
    public String orientation;
    public boolean loaded;

    public ImageItem copy() {
        ImageItem item = new ImageItem();
        item.path = path;
        item.albumName = albumName;
        item.orientation = orientation;
        item.loaded = loaded;
        return item;
    }
}
