/*
 * Decodes an image file into a Bitmap, copies every pixel into one int array, and recycles the
 * bitmap before returning the array.
 */
package com.jaltalor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Reads the colours of an image file. */
public class ImageColorUtil {
    /** Returns the colours of the image's pixels row by row, or null for a file that can't be read. */
    public static int[] extractColors(Context context, String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        // The stride equals the width, so pixel (x, y) sits at index y * width + x. A 4 by 3 image
        // gives 12 entries.
        int[] colors = new int[width * bitmap.getHeight()];
        bitmap.getPixels(colors, 0, width, 0, 0, width, bitmap.getHeight());
        // The pixels were already copied, so the returned array stays valid after the bitmap is
        // recycled.
        bitmap.recycle();
        return colors;
    }
}
