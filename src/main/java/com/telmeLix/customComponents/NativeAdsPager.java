/* Plain ad display: ad services are not rebuilt here, so it shows the app's logo and no ads. */
package com.telmeLix.customComponents;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kovacnicaCmsLibrary.models.CmsAd;

import java.util.ArrayList;

public class NativeAdsPager extends RelativeLayout {

    public enum AdStyle {LOGO}

    /**
     * Inflates nothing, so the view stays empty until configure adds the logo.
     */
    public NativeAdsPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void configure(int position, AdStyle style, int logoResId, boolean showTitle, int titleColor, int textColor, int buttonColor) {
        // Removing earlier children first means repeated configure calls leave a single logo.
        removeAllViews();
        ImageView logo = new ImageView(getContext());
        logo.setImageResource(logoResId);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The logo keeps its own size and sits in the middle of the pager.
        params.addRule(CENTER_IN_PARENT);
        addView(logo, params);
    }

    public void loadAds(Activity activity, ArrayList<CmsAd> ads) {
    }

    public void refresh() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void stop() {
    }
}
