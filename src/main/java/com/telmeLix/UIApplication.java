/*
 * Static connectivity helpers: native ads are allowed whenever an active network is connected.
 */
package com.telmeLix;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class UIApplication extends Application {

    public static boolean hasConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // There is no active network info when the device is offline.
        return info != null && info.isConnected();
    }

    public static boolean canShowNativeAds(Context context) {
        return hasConnection(context);
    }
}
