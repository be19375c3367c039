/* Stand-in for the ad CMS library (not served by any registry): no banner, no message, no ads;
 * it reports ready at once so no screen waits on it. */
package com.kovacnicaCmsLibrary.util;

import android.content.Context;

public class CmsUtils {

    public static boolean isWarningDisabled(Context context) {
        return false;
    }
}
