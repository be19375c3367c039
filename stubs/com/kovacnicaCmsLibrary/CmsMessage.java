/* Stand-in for the ad CMS library (not served by any registry): no banner, no message, no ads;
 * it reports ready at once so no screen waits on it. */
package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.view.ViewGroup;

import com.kovacnicaCmsLibrary.models.CmsAd;

import java.util.ArrayList;

public class CmsMessage {

    public static ViewGroup getBanner(Activity activity, String name) {
        return null;
    }

    public static boolean isMessageShowing() {
        return false;
    }

    /** Shows the message of that name; false when there is none to show. */
    public static boolean showMessage(Activity activity, String name) {
        return false;
    }

    public static ArrayList<CmsAd> getAds(Activity activity, String name) {
        return new ArrayList<>();
    }

    public static void triggerAction(Activity activity, String name) {
    }
}
