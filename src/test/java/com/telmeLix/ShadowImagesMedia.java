/* Host setting for every Robolectric run of the app (tests and the start command), registered in
 * robolectric.properties. Robolectric's own shadow of MediaStore.Images.Media.getBitmap returns a
 * blank 100x100 picture in NATIVE graphics mode, whatever the URI holds; this one does what the
 * device does: it decodes the stream that the resolver opens for the URI. */
package com.telmeLix;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

@Implements(MediaStore.Images.Media.class)
public class ShadowImagesMedia {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream input = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(input);
        }
    }
}
