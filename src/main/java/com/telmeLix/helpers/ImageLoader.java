package com.telmeLix.helpers;

import android.content.Context;

/**
 * Loads pictures for the filter renderer, which is handed bitmaps here and so asks it for none.
 */
public class ImageLoader {

    public ImageLoader(Context context) {
    }
}
