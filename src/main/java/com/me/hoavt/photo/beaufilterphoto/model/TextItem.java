package com.me.hoavt.photo.beaufilterphoto.model;

import android.graphics.Typeface;

/**
 * A character to cut the collage with, in its font; a null typeface means the default font.
 */
public class TextItem {
    private boolean bold;
    private String text;
    private Typeface typeface;

    public TextItem(boolean bold, String text, Typeface typeface) {
        this.bold = bold;
        this.text = text;
        this.typeface = typeface;
    }

    public TextItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
