/* Plain ad stand-in: ad services are not rebuilt here, so it only keeps the settings it is given. */
package com.telmeLix.helpers;

import android.content.Context;

public class AdManager {
    private static AdManager instance;
    private String adSettings;

    public static AdManager getInstance() {
        if (instance == null)
            instance = new AdManager();
        return instance;
    }

    public void init(Context context, String adSettings) {
        this.adSettings = adSettings;
    }
}
