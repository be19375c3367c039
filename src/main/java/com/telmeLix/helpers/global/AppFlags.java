package com.telmeLix.helpers.global;

import android.content.Context;

import com.VAD.Merry.Christmas.Photo.Stickers.R;

/**
 * App-wide switches and the messages that the start screens and the gallery show.
 */
public class AppFlags {
    // True while a start screen shows its feature menu; false when one feature opened at once.
    public static boolean hasStartScreen;
    public static boolean skipLoading;

    private Context context;

    public String getStartupMessage(Context context) {
        return context.getString(R.string.startupMessage);
    }

    public String getIntroMessage(Context context) {
        this.context = context;
        return context.getString(R.string.introMessage);
    }

    /**
     * One line naming the feature whose button drawable has this name.
     */
    public String getFeatureMessage(String buttonName) {
        return "\n" + context.getString(context.getResources().getIdentifier(buttonName, "string", context.getPackageName()));
    }
}
