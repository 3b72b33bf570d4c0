/*
 * One photo's file path, selection flag and display metadata.
 */
package com.me.hoavt.photo.beaufilterphoto.myalbum;

public class PhotoItem {
    String path = null;
    boolean selected = false;

    String size, date, time, title;
    int orientation, width, height;

}
