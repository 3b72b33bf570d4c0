package com.me.hoavt.photo.beaufilterphoto.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Text view showing one character of the collage list in that item's font.
 */
public class CharacterTextView extends AppCompatTextView {
    public CharacterTextView(Context context) {
        super(context);
    }

    public CharacterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CharacterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null typeface falls back to the default one.
     */
    public void setTextFont(Typeface typeface) {
        setTypeface(typeface != null ? typeface : Typeface.DEFAULT);
    }
}
