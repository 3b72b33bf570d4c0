/*
 * One folder's photos for the album, with selection and expansion flags.
 */
package com.me.hoavt.photo.beaufilterphoto.myalbum;

import java.util.ArrayList;

public class PhotoGroup {
    boolean selected = false;
    String folderName = null;
    ArrayList<PhotoItem> photos = null;
    boolean expanded = false;


}
