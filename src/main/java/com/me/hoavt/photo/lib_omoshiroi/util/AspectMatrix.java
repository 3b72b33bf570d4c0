package com.me.hoavt.photo.lib_omoshiroi.util;

import android.opengl.Matrix;

public class AspectMatrix {
    // Projection that shows the whole image inside the target, leaving empty borders
    public static void fitMatrix(int oriWidth, int oriHeight, int targetWidth, int targetHeight, float[] matrix) {
        float angleAspect = targetWidth / (float) targetHeight;//target aspect ratio
        float originAspect = oriWidth / (float) oriHeight;//origin image aspect ratio
        // Equal ratios take the else branch with factor 1, giving an identity-like ortho range.
        if (originAspect > angleAspect) {
            Matrix.orthoM(matrix, 0, -1.0f, 1.0f, -originAspect / angleAspect, originAspect / angleAspect, -1.0f, 1.0f);
        } else {
            Matrix.orthoM(matrix, 0, -angleAspect / originAspect, angleAspect / originAspect, -1.0f, 1.0f, -1.f, 1.f);
        }

    }

    // Projection that fills the target, cropping the part of the image that overflows
    public static void cropMatrix(int oriWidth, int oriHeight, int targetWidth, int targetHeight, float[] matrix) {
        float angleAspect = targetWidth / (float) targetHeight;//target aspect ratio
        float originAspect = oriWidth / (float) oriHeight;//origin image aspect ratio
        // Heights of zero make the ratios infinite or NaN; callers must pass positive sizes.
        if (originAspect < angleAspect) {
            Matrix.orthoM(matrix, 0, -1.0f, 1.0f, -originAspect / angleAspect, originAspect / angleAspect, -1.0f, 1.0f);
        } else {
            Matrix.orthoM(matrix, 0, -angleAspect / originAspect, angleAspect / originAspect, -1.0f, 1.0f, -1.f, 1.f);
        }
    }
}
