/* Stand-in for the ad CMS library (not served by any registry): no banner, no message, no ads;
 * it reports ready at once so no screen waits on it. */
package com.kovacnicaCmsLibrary;

import android.app.Activity;

public class CmsActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        onCmsReady(getPackageName());
    }

    public void onCmsReady(String cmsId) {
        loadCmsAds(cmsId);
        onLoadingFinished();
    }

    public void onCmsError(String error) {
    }

    public void onLoadingFinished() {
    }

    public void onMessageClosed(String name) {
    }

    public void loadCmsAds(String cmsId) {
    }

    public void onGalleryStart(String name) {
    }

    public void onGalleryEnd(String name) {
    }
}
