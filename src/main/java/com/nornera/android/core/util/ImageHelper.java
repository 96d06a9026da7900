/*
 * Shrinks a bitmap so it fits inside a view's current size while keeping its aspect ratio; images
 * that already fit keep their size.
 */
package com.nornera.android.core.util;

import android.graphics.Bitmap;
import android.view.View;

public final class ImageHelper {

    private ImageHelper() {

    }

    public static Bitmap getScaledBitmapToFitView(Bitmap bitmap, View componentView) {
        float adjustRatio = computeScaleFactor(bitmap.getWidth(), bitmap.getHeight(),
                componentView.getWidth(), componentView.getHeight());
        return Bitmap.createScaledBitmap(bitmap,
                Math.round(bitmap.getWidth() * adjustRatio),
                Math.round(bitmap.getHeight() * adjustRatio),
                true);

    }

    private static float computeScaleFactor(int inputWidth, int inputHeight,
                                            int targetWidth, int targetHeight) {

        float ratio = 1f;
        // A view that has not been laid out yet reports a size of 0, which leaves the ratio at 1.
        if(targetWidth > 0 && targetHeight > 0) {
            if(inputWidth > targetWidth || inputHeight > targetHeight) {
                // The smaller ratio keeps both sides within bounds: 2000x1000 into 500x500 gives
                // min(0.25, 0.5) = 0.25, so the result is 500x250.
                ratio = Math.min(targetWidth / (float) inputWidth, targetHeight / (float) inputHeight);
            }
        }
        return ratio;
    }
}
