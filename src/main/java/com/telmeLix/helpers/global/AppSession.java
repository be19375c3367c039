package com.telmeLix.helpers.global;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.kovacnicaCmsLibrary.models.CmsAd;

import java.util.ArrayList;

/**
 * State shared by the screens of one app session.
 */
public class AppSession {
    private static AppSession instance;

    public static boolean loadingShown, loadingDone, restartRequested, returnedFromGallery, returnedFromShare;
    public static boolean firstLaunch = true;
    public static boolean cameraBusy, stickerPending, stickerReset, backPressed, keepBackCount;
    public static int backCount;
    // The gallery's last pick.
    public static String[] selectedPaths;

    // Editor tabs (ids of AppPreferences.options) and the tags of the editor's option buttons.
    public static final int footerBlender = 0, footerPhotos = 1;
    public static final int tagPrevious = 101, tagNext = 102, tagEdit = 103, tagSwitch = 104, tagFilter = 105;
    // The editor option that single-photo features drop: the photos tab, which picks two pictures.
    public static final int excludedOptionId = footerPhotos;

    public static final int optionBlend = 0, optionPicture1 = 1, optionPicture2 = 2;
    public static boolean showBlenderTutorial = true;
    public static int selectedPicture;
    public static int blenderBackgroundColor = Color.TRANSPARENT;
    public static String currentBlenderKey = "blender_1", previousBlenderKey;
    public static boolean blenderGalleryRequested;
    public static Bitmap finishBitmap;

    public static boolean faceSwapInProgress, reopenGallery, refreshOnResume;

    public ArrayList<CmsAd> cmsAds = new ArrayList<>();
    public ArrayList<CmsAd> nativeAdList = new ArrayList<>();
    public Activity lastActivity;

    public static AppSession getInstance() {
        if (instance == null)
            instance = new AppSession();
        return instance;
    }

    /**
     * Forgets the pick of the last gallery visit.
     */
    public static void resetState() {
        selectedPaths = null;
        cameraBusy = false;
    }
}
