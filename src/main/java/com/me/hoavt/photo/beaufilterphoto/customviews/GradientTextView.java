/*
 * Draws its text with a horizontal linear gradient between a start and an end color and sets a
 * font loaded from the app's assets. The two colors come from XML attributes when an AttributeSet
 * is given, and otherwise stay white and black. The gradient shader spans the view's width, so it
 * is rebuilt in onLayout whenever the bounds change.
 */
package com.me.hoavt.photo.beaufilterphoto.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.me.hoavt.photo.beaufilterphoto.R;

public class GradientTextView extends AppCompatTextView {
    private int startColor = Color.WHITE;
    private int endColor = Color.BLACK;
    public GradientTextView(Context context) {
        super(context, null, -1);
        applyTypeface();
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs, -1);
        readAttributes(context, attrs);
        applyTypeface();
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        applyTypeface();
    }

    private void applyTypeface() {
        setTypeface(Typeface.createFromAsset(getResources().getAssets(), "font/Knewave-Regular.ttf"), Typeface.NORMAL);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // The gradient runs from x=0 to the current width. With CLAMP, any glyph pixels beyond
            // either end keep the end colors.
            Shader textShader=new LinearGradient(0, 0,getWidth(), 0,
                    startColor,endColor,
                    Shader.TileMode.CLAMP);
            getPaint().setShader(textShader);
        }
    }
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GradientTextViewStyle);
            // Colors are read by their position in the styleable array. A missing attribute falls
            // back to the same default as the field.
            startColor = typedArray.getColor(0, Color.WHITE);
            endColor = typedArray.getColor(1, Color.BLACK);
            // The TypedArray must be recycled once the values are read.
            typedArray.recycle();
        }
    }
}
