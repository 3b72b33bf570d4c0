/*
 * Bitmap helpers for ImageView contents. The transforms read the view's current bitmap through
 * getBitmap, build a new bitmap through a Matrix and set it back, and do nothing when the view
 * holds no live bitmap. getOrientation reads a file's EXIF rotation.
 */
package com.me.hoavt.photo.beaufilterphoto.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.widget.ImageView;

import java.io.IOException;

public class BitmapUtils {

    public static boolean isBitmapValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Recycles the bitmap and returns null, so callers can clear their field in one line.
     */
    public static Bitmap recycleBitmap(Bitmap bitmap) {
        if (isBitmapValid(bitmap)) {
            bitmap.recycle();
        }
        return null;
    }

    public static void tintImageView(ImageView imageView, int color) {
        // SRC_IN keeps the image's alpha and fills it with color, so an icon takes one flat
        // colour.
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static Bitmap getBitmap(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        // Only a BitmapDrawable yields a bitmap; any other drawable, or none, gives null.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /**
     * The rotation that the photo's EXIF orientation asks for, in degrees.
     */
    public static int getOrientation(Context context, String path) {
        try {
            // Flipped or transposed orientations fall through to 0, the same as a missing tag.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            // An unreadable file also gives 0.
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Sets the image's bitmap turned by the given degrees, scaled down to fit maxWidth by maxHeight.
     */
    public static void rotate(ImageView imageView, float degrees, float px, float py, int maxWidth, int maxHeight) {
        Bitmap src = getBitmap(imageView);
        if (!isBitmapValid(src)) return;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees, px, py);
        Bitmap rotated = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        // Shrinks only, never enlarges: e.g. 4000x3000 into 1080x1920 gives min(0.27, 0.64) =
        // 0.27, so 1080x810.
        float scale = Math.min(1f, Math.min(maxWidth * 1f / rotated.getWidth(), maxHeight * 1f / rotated.getHeight()));
        if (scale < 1f) {
            rotated = Bitmap.createScaledBitmap(rotated, Math.round(rotated.getWidth() * scale), Math.round(rotated.getHeight() * scale), true);
        }
        imageView.setImageBitmap(rotated);
    }

    public static void flipHorizontal(ImageView imageView) {
        // sx -1 mirrors left to right; createBitmap shifts the mirrored image back inside its
        // bounds, and no filtering is needed at a scale of ±1.
        flip(imageView, -1, 1);
    }

    public static void flipVertical(ImageView imageView) {
        flip(imageView, 1, -1);
    }

    private static void flip(ImageView imageView, float sx, float sy) {
        Bitmap src = getBitmap(imageView);
        if (!isBitmapValid(src)) return;
        Matrix matrix = new Matrix();
        matrix.preScale(sx, sy);
        imageView.setImageBitmap(Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false));
    }
}
