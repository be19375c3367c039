/*
 * Resolves picture files inside a folder named after the app_name string, under the public
 * Pictures directory. createOutputStream creates that folder when needed before opening the file
 * for writing. getFile only builds the path and creates nothing on disk.
 */
package com.telmeLix.helpers;

import android.content.Context;
import android.os.Environment;

import com.VAD.Merry.Christmas.Photo.Stickers.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The app's folder in the device's Pictures folder.
 */
public class AppFileStorage implements FileStorage {
    private final File folder;

    public AppFileStorage(Context context) {
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getString(R.string.app_name));
    }

    @Override
    public OutputStream createOutputStream(String fileName) throws IOException {
        // The result of mkdirs is ignored, and it is false when the folder already exists, so a
        // folder that could not be created shows up as the FileOutputStream's IOException.
        folder.mkdirs();
        return new FileOutputStream(getFile(fileName));
    }

    @Override
    public File getFile(String fileName) {
        return new File(folder, fileName);
    }
}
