package com.telmeLix.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

/**
 * Reads a photo again at the screen's size, in place of a smaller copy.
 */
public class BitmapReloader {

    /** The photo at screen size; the old copy is recycled. Null when the photo can't be read. */
    public static Bitmap reload(Context context, String path, Bitmap old) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Bitmap bitmap = BitmapLoader.decodeSampledBitmap(path, metrics.widthPixels, metrics.heightPixels);
        if (old != null && old != bitmap)
            old.recycle();
        return bitmap;
    }
}
