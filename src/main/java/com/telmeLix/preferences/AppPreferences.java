/*
 * Lazily builds one settings object from boolean, string and array resources: the feature
 * switches, the aspect ratio list and the editor option names. The option names become the static
 * options list, with ids 0, 1, 2 in resource order. Start screens then change feature switches and
 * mode flags on that instance. clear drops the instance so the next getInstance rebuilds it from
 * resources, while load rebuilds it at once. Several getters and setters forward to another under
 * a second name, and the last group of booleans is read from resources on each call instead of
 * being stored.
 */
package com.telmeLix.preferences;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.util.Pair;

import com.VAD.Merry.Christmas.Photo.Stickers.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's settings, read from the settings resources. Changes made by the start screens last
 * until the next clear().
 */
public class AppPreferences {
    private static AppPreferences instance;

    // The editor's options (name, id), one tab each; optionCount follows the list.
    public static final ArrayList<Pair<String, Integer>> options = new ArrayList<>();
    /**
     * This is copied when the instance is built and does not follow later changes to options.
     */
    public int optionCount;

    /**
     * The application context, so the static instance does not hold an activity.
     */
    private final Context context;
    /**
     * This keeps resource order. getAspectRatios returns this same list, so changes callers make
     * to it last until the instance is rebuilt.
     */
    private final ArrayList<String> aspectRatios;
    private boolean freeEditEnabled, blenderEnabled, mirrorEnabled, pipEnabled, faceSwapEnabled, splashEnabled, collageEnabled, backgroundEraserEnabled;
    private boolean singlePhotoMode, extraOptionEnabled;
    private boolean freeHandMode, blenderMode, mirrorMode, pipMode, faceSwapMode, colorSplashMode, collageMode, bgdEraserMode;

    private AppPreferences(Context context) {
        this.context = context.getApplicationContext();
        Resources res = this.context.getResources();
        freeEditEnabled = res.getBoolean(R.bool.freeEditEnabled);
        blenderEnabled = res.getBoolean(R.bool.blenderEnabled);
        mirrorEnabled = res.getBoolean(R.bool.mirrorEnabled);
        pipEnabled = res.getBoolean(R.bool.pipEnabled);
        faceSwapEnabled = res.getBoolean(R.bool.faceSwapEnabled);
        splashEnabled = res.getBoolean(R.bool.splashEnabled);
        collageEnabled = res.getBoolean(R.bool.collageEnabled);
        backgroundEraserEnabled = res.getBoolean(R.bool.bgdEraserEnabled);
        aspectRatios = new ArrayList<>(Arrays.asList(res.getStringArray(R.array.aspectRatios)));
        // options is static and shared across rebuilds, so each build clears it before refilling
        // it. Without the clear, a second load would repeat every option with repeated ids.
        options.clear();
        String[] names = res.getStringArray(R.array.editorOptions);
        // Ids are positions: names {"A", "B"} give (A, 0) and (B, 1), the ids that AppSession's
        // footer constants refer to.
        for (int i = 0; i < names.length; i++)
            options.add(new Pair<>(names[i], i));
        optionCount = options.size();
    }

    public static void clear() {
        // Only the instance is dropped; options keeps its entries until the next build clears and
        // refills it.
        instance = null;
    }

    public static void load(Context context) {
        // This replaces any current instance and discards the switches and modes set on it since
        // it was built.
        instance = new AppPreferences(context);
    }

    public static AppPreferences getInstance(Context context) {
        // The instance is built on first use; while it exists, the context passed is ignored.
        if (instance == null)
            load(context);
        return instance;
    }

    /**
     * The string setting of that name, or null when there is none.
     */
    public String getString(String key) {
        // getIdentifier returns 0 when no string resource has that name, and that case gives null.
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    public ArrayList<String> getAspectRatios() {
        return aspectRatios;
    }

    public boolean isFreeEditEnabled() { return freeEditEnabled; }
    public boolean isBlenderEnabled() { return blenderEnabled; }
    /**
     * Each plural or alternate name returns the same field as its singular getter.
     */
    public boolean isBlendersEnabled() { return isBlenderEnabled(); }
    public boolean isMirrorEnabled() { return mirrorEnabled; }
    public boolean isMirrorsEnabled() { return isMirrorEnabled(); }
    public boolean isPipEnabled() { return pipEnabled; }
    public boolean isFaceSwapEnabled() { return faceSwapEnabled; }
    public boolean isSplashEnabled() { return splashEnabled; }
    public boolean isColorSplashEnabled() { return isSplashEnabled(); }
    public boolean isCollageEnabled() { return collageEnabled; }
    public boolean isBackgroundEraserEnabled() { return backgroundEraserEnabled; }
    public boolean isBgdEraserEnabled() { return isBackgroundEraserEnabled(); }

    public void setFreeEditEnabled(boolean on) { freeEditEnabled = on; }
    public void setBlenderEnabled(boolean on) { blenderEnabled = on; }
    public void setMirrorEnabled(boolean on) { mirrorEnabled = on; }
    public void setPipEnabled(boolean on) { pipEnabled = on; }
    public void setFaceSwapEnabled(boolean on) { faceSwapEnabled = on; }
    public void setSplashEnabled(boolean on) { splashEnabled = on; }
    public void setCollageEnabled(boolean on) { collageEnabled = on; }

    public void setSinglePhotoMode(boolean on) { singlePhotoMode = on; }
    /**
     * setPickerMode and setSingleChoice are second names for setSinglePhotoMode and
     * setExtraOptionEnabled.
     */
    public void setPickerMode(boolean on) { setSinglePhotoMode(on); }
    public void setExtraOptionEnabled(boolean on) { extraOptionEnabled = on; }
    public void setSingleChoice(boolean on) { setExtraOptionEnabled(on); }

    public void setFreeHandMode(boolean on) { freeHandMode = on; }
    public void setBlenderMode(boolean on) { blenderMode = on; }
    public void setMirrorMode(boolean on) { mirrorMode = on; }
    public void setPipMode(boolean on) { pipMode = on; }
    public void setFaceSwapMode(boolean on) { faceSwapMode = on; }
    public void setColorSplashMode(boolean on) { colorSplashMode = on; }
    public void setCollageMode(boolean on) { collageMode = on; }
    public void setBgdEraserMode(boolean on) { bgdEraserMode = on; }

    /**
     * These values are read from resources on each call, so no setter in this class changes them.
     */
    public boolean isInfoTextEnabled() { return context.getResources().getBoolean(R.bool.infoTextEnabled); }
    public boolean isAutoFinishEnabled() { return context.getResources().getBoolean(R.bool.autoFinishEnabled); }
    // A pick finishes by itself only where one photo is picked.
    public boolean isAutoFinishAllowed() { return singlePhotoMode; }
    public boolean removeBackgroundOnFinish() { return context.getResources().getBoolean(R.bool.removeBackgroundOnFinish); }
    public boolean returnToBlenderOnBack() { return context.getResources().getBoolean(R.bool.returnToBlenderOnBack); }
}
