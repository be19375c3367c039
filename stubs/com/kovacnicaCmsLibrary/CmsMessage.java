/* Stand-in for the ad CMS library (not served by any registry): no banner, no message, no ads;
 * it reports ready at once so no screen waits on it. */
package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.view.ViewGroup;

import com.kovacnicaCmsLibrary.models.CmsAd;

import java.util.ArrayList;

public class CmsMessage {

    /** The listener of a screen that the CMS serves. */
    public interface Listener {
        void a_(boolean ready);
        void a(String name);
        void onMessageClosed(String name);
        void onCmsReady(String name);
        void onAdsLoaded(String name);
        void onStickyAvailable(String name);
        void onStickyLoaded(String name);
        void onCmsError(String name);
        void j(String name);
        void m(String name);
        void onLoadingStarted();
        void l_();
    }

    private static boolean loaded;

    /** Registers the listener; the first time the loading starts, and it is ready at once. */
    public static void register(Activity activity, Listener listener) {
        if (!loaded) {
            loaded = true;
            listener.onLoadingStarted();
        }
        listener.a_(true);
    }

    public static void unregister(Activity activity) {
    }

    public static ViewGroup getBanner(Activity activity, String name) {
        return null;
    }

    /** Whether the message of that name is loaded: never. */
    public static boolean isMessageLoaded(Activity activity, String name) {
        return false;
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

    public static void loadSticky(Activity activity, String name) {
    }

    public static ViewGroup getSticky(Activity activity, String name) {
        return null;
    }

    public static void triggerAction(Activity activity, String name) {
    }
}
