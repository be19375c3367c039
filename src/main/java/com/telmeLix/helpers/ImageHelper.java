package com.telmeLix.helpers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.telmeLix.galleries.NewMainActivity;

import java.io.File;

/**
 * Takes a photo with the camera into a file; the gallery then saves it among its pictures and
 * selects it.
 */
public class ImageHelper {
    public String capturePath;
    public Bitmap bitmap;
    private final Activity activity;

    public ImageHelper(Activity activity) {
        this.activity = activity;
    }

    public void startCapture(int requestCode) {
        File file = new File(activity.getExternalCacheDir(), "capture_" + System.currentTimeMillis() + ".jpg");
        capturePath = file.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The camera has written capturePath: keeps a preview and hands the shot to the gallery.
     */
    public void finishCapture() {
        bitmap = BitmapLoader.decodeSampledBitmap(capturePath, 512, 512);
        NewMainActivity gallery = (NewMainActivity) activity;
        gallery.sharePath = Uri.fromFile(new File(capturePath)).toString();
        gallery.startImageTask();
    }
}
