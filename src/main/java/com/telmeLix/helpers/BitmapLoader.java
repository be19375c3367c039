package com.telmeLix.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Reads pictures no larger than the screen needs.
 */
public class BitmapLoader {

    /**
     * Decodes the file, halving its size while it stays at least reqWidth x reqHeight; null when
     * it can't be read.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= reqWidth && options.outHeight / (options.inSampleSize * 2) >= reqHeight)
            options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
