package com.telmeLix.helpers.faces;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * What face selection hands to the face swap: the cut faces, each paired with the place in
 * faceInfos at the same index, and the photo.
 */
public class FaceSwapSession {
    private static FaceSwapSession instance;

    public boolean showTutorial = true;
    public boolean tutorialShown;
    public final ArrayList<Bitmap> faceBitmaps = new ArrayList<>();
    public final ArrayList<FaceInfo> faceInfos = new ArrayList<>();
    public Bitmap sourceBitmap;

    public static FaceSwapSession getInstance() {
        if (instance == null)
            instance = new FaceSwapSession();
        return instance;
    }

    public void clear() {
        for (Bitmap face : faceBitmaps)
            face.recycle();
        faceBitmaps.clear();
        faceInfos.clear();
        sourceBitmap = null;
    }
}
