/*
 * Builds the start screen, which reads which feature galleries are enabled in AppPreferences and
 * then either opens the single enabled feature at once or shows all of them in a four-column grid.
 * onCreate sets the layout and then calls onAdsReady, which finds the views, fills buttonItems and
 * chooses between those two paths by enabledCount. The feature number stored with each grid item
 * is the case that openGalleryAt switches on, so the same number always leads to the same gallery.
 * Before each launch the code sets preference mode flags, the static NewMainActivity.maxSelection
 * and the static AppPreferences.options list, and only then calls launchAfterPermission. The
 * interstitialShown flag blocks further launches until onResume clears it, while the native ad
 * pager is refreshed, paused, resumed and stopped along with the lifecycle and gallery callbacks.
 */
package com.telmeLix;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.VAD.Merry.Christmas.Photo.Stickers.R;
import com.kovacnicaCmsLibrary.CmsMessage;
import com.kovacnicaCmsLibrary.models.CmsAd;
import com.telmeLix.adapters.GalleryAdapter;
import com.telmeLix.preferences.AppPreferences;
import com.telmeLix.customComponents.NativeAdsPager;
import com.telmeLix.galleries.BgdEraserGallery;
import com.telmeLix.galleries.BlenderGallery;
import com.telmeLix.galleries.ColorSplashGallery;
import com.telmeLix.galleries.FaceSwapGallery;
import com.telmeLix.galleries.FreeHandGallery;
import com.telmeLix.galleries.MirrorGallery;
import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.galleries.PipGallery;
import com.telmeLix.helpers.LoadingAnimation;
import com.telmeLix.helpers.global.AppFlags;
import com.telmeLix.helpers.global.AppSession;

import java.util.ArrayList;

/**
 * Inherits sharedPath, enabledCount, interstitialShown, startupReady, loadingView,
 * emptyDialogListener and launchAfterPermission from StartActivity, and registers itself with the
 * GalleryAdapter as its item click listener in the multi-feature path.
 */
public class NewStartActivity extends StartActivity implements GalleryAdapter.OnItemClickListener {

    private RelativeLayout rootLayout;
    private RelativeLayout adLayout;
    private RelativeLayout container;
    private RelativeLayout logoContainer;

    /**
     * Stays null until initViews runs, or if the layout has no view with that id, which is why the
     * lifecycle and gallery callbacks below check it before use.
     */
    private NativeAdsPager nativeAdsPager;

    private RecyclerView optionsGridView;
    GalleryAdapter adapter;
    /**
     * Each pair holds a button name string and the feature number that openGalleryAt uses; the
     * list is rebuilt from empty on every onAdsReady call.
     */
    ArrayList<Pair<String, Integer>> buttonItems;
    /**
     * These flags cache the preference values read in onAdsReady; the single-feature path reads
     * them again after its fresh preference checks for blenders, mirrors and picture in picture.
     */
    boolean mirrorsEnabled, collageEnabled, pipEnabled, blendersEnabled, freeEditEnabled, bgdEraserEnabled, colorSplashEnabled, faceSwapEnabled;

    /**
     * Looks up views by id, so it only works after setContentView has installed
     * activity_new_start; onAdsReady calls it, and onCreate calls onAdsReady right after setting
     * the layout.
     */
    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        adLayout = (RelativeLayout) findViewById(R.id.adView);
        container = (RelativeLayout) findViewById(R.id.container);
        logoContainer = (RelativeLayout) findViewById(R.id.logoContainer);


        nativeAdsPager = (NativeAdsPager) findViewById(R.id.recycleViewNative);
        optionsGridView = (RecyclerView) findViewById(R.id.optionsGridView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_start);
        // Null when the starting intent carries no "path_share" extra; a non-null path is later
        // passed on to the collage screen once and then cleared.
        sharedPath = getIntent().getStringExtra("path_share");


        // Called here, before anything below, because it runs initViews; rootLayout and
        // nativeAdsPager are used in the next lines and would still be null without it.
        onAdsReady();
        // The drawable is looked up by name at runtime; getIdentifier returns 0 when no "bg_home"
        // drawable exists.
        rootLayout.setBackgroundResource(getResources().getIdentifier("bg_home", "drawable", getPackageName()));

        // The stored colour has no leading "#", so one is added before parsing; for example
        // "FF0000" becomes "#FF0000", which is red.
        String nativeColorName = AppPreferences.getInstance(getApplicationContext()).getString("nativeAdsTextColor");

        // White is the fallback when the preference is missing or when parseColor throws on a
        // malformed value, because the empty catch leaves tColor unchanged.
        int tColor = Color.WHITE;
        if (nativeColorName != null) {
            try {
                tColor = Color.parseColor("#" + nativeColorName);
            }catch (Exception e){}
        }
        // The parsed colour is passed in two argument slots and white in the last slot; the logo
        // is also resolved by name.
        nativeAdsPager.configure(0, NativeAdsPager.AdStyle.LOGO,
                getResources().getIdentifier("logo", "drawable", getPackageName()),
                false,
                tColor, tColor, Color.WHITE);

        // The loading animation is created only while the start screen is active and has not been
        // shown yet in this session; otherwise its container, if the layout has one, is hidden.
        if (AppFlags.hasStartScreen && !AppSession.loadingShown)
            loadingView = new LoadingAnimation((RelativeLayout) findViewById(R.id.loadingContainerR), getResources().getIdentifier("android_v", "drawable", getPackageName()));
        else if (findViewById(R.id.loadingContainerR) != null) {
            findViewById(R.id.loadingContainerR).setVisibility(View.GONE);
        }
    }


    @Override
    public void onAdsReady() {
        // The superclass work runs first, then the views are found, then the feature list is
        // built, because both branches of the switch below use optionsGridView or the collected
        // fields.
        super.onAdsReady();
        initViews();
        buttonItems = new ArrayList<>();
        mirrorsEnabled = AppPreferences.getInstance(getApplicationContext()).isMirrorsEnabled();
        // Each enabled feature adds one to enabledCount and one grid item. List order is display
        // order, and the number matches the openGalleryAt case that opens the same feature.
        if (mirrorsEnabled) {
            enabledCount++;
            buttonItems.add(new Pair<>("mirrors_btn", 2));
        }

        collageEnabled = AppPreferences.getInstance(getApplicationContext()).isCollageEnabled();
        if (collageEnabled) {
            enabledCount++;
            buttonItems.add(new Pair<>("collage_btn", 6));
        }

        pipEnabled = AppPreferences.getInstance(getApplicationContext()).isPipEnabled();
        if (pipEnabled) {
            enabledCount++;
            buttonItems.add(new Pair<>("picture_in_picture_btn", 3));
        }

        blendersEnabled = AppPreferences.getInstance(getApplicationContext()).isBlendersEnabled();
        if (blendersEnabled) {
            enabledCount++;
            buttonItems.add(new Pair<>("blenders_btn", 1));
        }

        freeEditEnabled = AppPreferences.getInstance(getApplicationContext()).isFreeEditEnabled();
        if (freeEditEnabled) {
            enabledCount++;
            buttonItems.add(new Pair<>("free_edit_btn", 0));
        }

        bgdEraserEnabled = AppPreferences.getInstance(getApplicationContext()).isBgdEraserEnabled();
        if (bgdEraserEnabled) {
            enabledCount++;
            buttonItems.add(new Pair<>("bgd_eraser_btn", 7));
        }

        colorSplashEnabled = AppPreferences.getInstance(getApplicationContext()).isColorSplashEnabled();
        if (colorSplashEnabled) {
            enabledCount++;
            buttonItems.add(new Pair<>("color_splash_btn", 5));
        }

        faceSwapEnabled = AppPreferences.getInstance(getApplicationContext()).isFaceSwapEnabled();
        if (faceSwapEnabled) {
            enabledCount++;
            buttonItems.add(new Pair<>("face_swap_btn", 4));
        }
        // For example, with only mirrors and picture in picture enabled, enabledCount is 2,
        // buttonItems is [("mirrors_btn", 2), ("picture_in_picture_btn", 3)], and the default
        // branch builds the grid.
        switch (enabledCount) {
            // When no feature is enabled, the grid gets no adapter and nothing is launched.
            case 0:
                break;
            case 1:
                // A single enabled feature is opened directly.
                AppFlags.hasStartScreen = false;
                // These three checks read the preferences again through getBaseContext and form
                // one else-if chain, so at most one of them runs.
                if (AppPreferences.getInstance(getBaseContext()).isBlendersEnabled()) {
                    // A blender takes two pictures, so the gallery allows two selections; every
                    // other single-picture gallery here uses 1.
                    NewMainActivity.maxSelection = 2;
                    launchAfterPermission(BlenderGallery.class, true);
                    interstitialShown = true;
                } else if (AppPreferences.getInstance(getBaseContext()).isMirrorsEnabled()) {
                    // Picker mode is on and single choice is off before the mirror gallery opens;
                    // the grid's case 2 sets the same pair.
                    AppPreferences.getInstance(getApplicationContext()).setPickerMode(true);
                    AppPreferences.getInstance(getApplicationContext()).setSingleChoice(false);
                    // Removes only the first option whose id equals the session's excluded
                    // option id, and lowers optionCount with it so the two stay equal.
                    for (int i = 0; i < AppPreferences.options.size(); i++) {
                        if (AppPreferences.options.get(i).second == AppSession.excludedOptionId) {
                            AppPreferences.options.remove(i);
                            AppPreferences.getInstance(getApplicationContext()).optionCount--;
                            break;
                        }
                    }
                    NewMainActivity.maxSelection = 1;
                    launchAfterPermission(MirrorGallery.class, true);
                    interstitialShown = true;
                } else if (AppPreferences.getInstance(getBaseContext()).isPipEnabled()) {
                    AppPreferences.getInstance(getApplicationContext()).setPickerMode(true);

                    // Walks from the last index down so that a removal never shifts an index that
                    // has not been visited yet; for example ["1:1", "4:3", "16:9"] loses "16:9" at
                    // i=2 and "4:3" at i=1, which leaves ["1:1"].
                    for (int i = AppPreferences.getInstance(getApplicationContext()).getAspectRatios().size() - 1; i >= 0; i--) {
                        if (!AppPreferences.getInstance(getApplicationContext()).getAspectRatios().get(i).equals("1:1"))
                            AppPreferences.getInstance(getApplicationContext()).getAspectRatios().remove(i);
                    }

                    for (int i = 0; i < AppPreferences.options.size(); i++) {
                        if (AppPreferences.options.get(i).second == AppSession.excludedOptionId) {
                            AppPreferences.options.remove(i);
                            AppPreferences.getInstance(getApplicationContext()).optionCount--;
                            break;
                        }
                    }
                    NewMainActivity.maxSelection = 1;
                    launchAfterPermission(PipGallery.class, true);
                    interstitialShown = true;
                    // The picture-in-picture branch clears startupReady and leaves the switch
                    // here, so the field-based checks below run only after the blender or mirror
                    // branch, or when none of those three preferences is set.
                    startupReady = false;
                    break;
                }
                // Each of these checks is a separate if that tests the cached field, not an
                // else-if, so every check whose flag is set will run.
                if (faceSwapEnabled) {
                    AppPreferences.getInstance(getApplicationContext()).setPickerMode(true);
                    NewMainActivity.maxSelection = 1;
                    launchAfterPermission(FaceSwapGallery.class, true);
                    interstitialShown = true;
                }
                if (collageEnabled) {
                    for (int i = AppPreferences.getInstance(getApplicationContext()).getAspectRatios().size() - 1; i >= 0; i--) {
                        if (!AppPreferences.getInstance(getApplicationContext()).getAspectRatios().get(i).equals("1:1"))
                            AppPreferences.getInstance(getApplicationContext()).getAspectRatios().remove(i);
                    }

                    // The collage screen is opened directly instead of through
                    // launchAfterPermission, and finish() then removes this activity; the grid's
                    // collage case does not call finish().
                    Intent intent = new Intent(this, ChoseCollageActivity.class);
                    if (sharedPath != null)
                        intent.putExtra("path_share", sharedPath);
                    // The shared path is cleared after it is handed over, so a later launch from
                    // this activity does not pass it on again.
                    sharedPath = null;
                    startActivity(intent);
                    finish();
                    interstitialShown = true;
                }
                if (colorSplashEnabled) {
                    AppPreferences.getInstance(getApplicationContext()).setPickerMode(true);
                    AppPreferences.getInstance(getApplicationContext()).setSingleChoice(false);
                    for (int i = 0; i < AppPreferences.options.size(); i++) {
                        if (AppPreferences.options.get(i).second == AppSession.excludedOptionId) {
                            AppPreferences.options.remove(i);
                            AppPreferences.getInstance(getApplicationContext()).optionCount--;
                            break;
                        }
                    }


                    NewMainActivity.maxSelection = 1;
                    launchAfterPermission(ColorSplashGallery.class, true);
                    interstitialShown = true;
                }
                if (freeEditEnabled) {
                    // Free edit allows up to ten selections, the highest limit set in this
                    // activity; the grid's case 0 uses the same value.
                    NewMainActivity.maxSelection = 10;
                    launchAfterPermission(FreeHandGallery.class, true);
                    interstitialShown = true;
                }
                if (bgdEraserEnabled) {
                    AppPreferences.getInstance(getApplicationContext()).setPickerMode(true);
                    NewMainActivity.maxSelection = 1;
                    launchAfterPermission(BgdEraserGallery.class, true);
                }
                // Reached after the field-based checks; the picture-in-picture branch has already
                // cleared startupReady itself before its break.
                startupReady = false;
                break;
            default:
                // Several features are enabled: show them in the options grid.
                adapter = new GalleryAdapter(getApplicationContext(),
                        enabledCount, buttonItems);
                // Clicks on grid items are reported to this activity, which acts as the adapter's
                // listener.
                adapter.setOnItemClickListener(this);
                // Four columns per row, so five enabled features fill one full row and put one
                // item on a second row.
                optionsGridView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
                optionsGridView.setAdapter(adapter);
                // Turns off nested scrolling so the grid does not scroll on its own inside its
                // parent.
                optionsGridView.setNestedScrollingEnabled(false);
                // The instance is created only to call getStartupMessage, while hasStartScreen is
                // set as a static flag that onCreate and loadCmsAds read.
                AppFlags flags = new AppFlags();
                AppFlags.hasStartScreen = true;
                // The dialog appears only when the startup message is not empty; its single OK
                // button uses the inherited emptyDialogListener.
                String msg = flags.getStartupMessage(getApplicationContext());
                if (!msg.equals(""))
                    new AlertDialog.Builder(this).setMessage(msg).setNeutralButton("OK", emptyDialogListener).show();
                break;
        }
    }

    @Override
    public void onResume() {
        // Coming back to this screen clears the launch guard, so openGalleryAt accepts taps again;
        // the pager is refreshed before the superclass resume runs.
        interstitialShown = false;
        if (nativeAdsPager != null)
            nativeAdsPager.refresh();
        super.onResume();
    }


    @Override
    public void openGalleryAt(int position) {
        // After any launch sets interstitialShown, every later call does nothing until onResume
        // resets the flag, so repeated taps cannot open a second gallery.
        if (!interstitialShown)
            switch (position) {
                // Each case switches off the mode flags of the other features so that a mode set
                // by an earlier choice does not carry into this gallery; case 7 is the only one
                // that also switches its own mode on.
                case 0:
                    AppPreferences.getInstance(getApplicationContext()).setBlenderMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setMirrorMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setPipMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setFaceSwapMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setColorSplashMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setCollageMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setBgdEraserMode(false);

                    NewMainActivity.maxSelection = 10;
                    launchAfterPermission(FreeHandGallery.class, false);
                    interstitialShown = true;
                    break;
                case 1:

                    AppPreferences.getInstance(getApplicationContext()).setFreeHandMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setMirrorMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setPipMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setFaceSwapMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setColorSplashMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setCollageMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setBgdEraserMode(false);

                    NewMainActivity.maxSelection = 2;
                    launchAfterPermission(BlenderGallery.class, false);
                    interstitialShown = true;
                    break;
                case 2:

                    AppPreferences.getInstance(getApplicationContext()).setFreeHandMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setBlenderMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setPipMode(false);
                    // The mirror gallery runs in picker mode without single choice, and the
                    // matching excluded option is removed from the shared options list below.
                    AppPreferences.getInstance(getApplicationContext()).setPickerMode(true);

                    AppPreferences.getInstance(getApplicationContext()).setSingleChoice(false);
                    AppPreferences.getInstance(getApplicationContext()).setFaceSwapMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setColorSplashMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setCollageMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setBgdEraserMode(false);

                    // Same single removal as in the startup path: the first matching option
                    // goes, and optionCount drops by one.
                    for (int i = 0; i < AppPreferences.options.size(); i++) {
                        if (AppPreferences.options.get(i).second == AppSession.excludedOptionId) {
                            AppPreferences.options.remove(i);
                            AppPreferences.getInstance(getApplicationContext()).optionCount--;
                            break;
                        }
                    }
                    NewMainActivity.maxSelection = 1;
                    launchAfterPermission(MirrorGallery.class, false);
                    interstitialShown = true;
                    break;
                case 3:

                    AppPreferences.getInstance(getApplicationContext()).setFreeHandMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setBlenderMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setMirrorMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setFaceSwapMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setColorSplashMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setCollageMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setBgdEraserMode(false);

                    // The picture-in-picture gallery keeps only the "1:1" ratio; this uses the
                    // same backward removal as the startup path, so earlier indices stay valid.
                    for (int i = AppPreferences.getInstance(getApplicationContext()).getAspectRatios().size() - 1; i >= 0; i--) {
                        if (!AppPreferences.getInstance(getApplicationContext()).getAspectRatios().get(i).equals("1:1"))
                            AppPreferences.getInstance(getApplicationContext()).getAspectRatios().remove(i);
                    }

                    for (int i = 0; i < AppPreferences.options.size(); i++) {
                        if (AppPreferences.options.get(i).second == AppSession.excludedOptionId) {
                            AppPreferences.options.remove(i);
                            AppPreferences.getInstance(getApplicationContext()).optionCount--;
                            break;
                        }
                    }
                    NewMainActivity.maxSelection = 1;
                    launchAfterPermission(PipGallery.class, false);
                    interstitialShown = true;
                    break;
                // Face swap turns picker mode on and allows one selection, but leaves the options
                // list and the aspect ratios as they are.
                case 4:

                    AppPreferences.getInstance(getApplicationContext()).setFreeHandMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setBlenderMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setPipMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setPickerMode(true);
                    AppPreferences.getInstance(getApplicationContext()).setMirrorMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setColorSplashMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setCollageMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setBgdEraserMode(false);

                    NewMainActivity.maxSelection = 1;
                    launchAfterPermission(FaceSwapGallery.class, false);
                    interstitialShown = true;
                    break;
                // Color splash makes the same picker, single-choice and option-removal settings as
                // the mirror case, then opens its own gallery with one selection.
                case 5:
                    AppPreferences.getInstance(getApplicationContext()).setFreeHandMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setBlenderMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setPipMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setPickerMode(true);

                    AppPreferences.getInstance(getApplicationContext()).setMirrorMode(false);

                    AppPreferences.getInstance(getApplicationContext()).setFaceSwapMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setSingleChoice(false);
                    AppPreferences.getInstance(getApplicationContext()).setCollageMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setBgdEraserMode(false);

                    for (int i = 0; i < AppPreferences.options.size(); i++) {
                        if (AppPreferences.options.get(i).second == AppSession.excludedOptionId) {
                            AppPreferences.options.remove(i);
                            AppPreferences.getInstance(getApplicationContext()).optionCount--;
                            break;
                        }
                    }
                    NewMainActivity.maxSelection = 1;
                    launchAfterPermission(ColorSplashGallery.class, false);
                    interstitialShown = true;
                    break;
                case 6:

                    AppPreferences.getInstance(getApplicationContext()).setFreeHandMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setBlenderMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setPipMode(false);
                    // Collage is the only grid case that turns picker mode off; it also trims the
                    // aspect ratios to "1:1" before opening the collage screen.
                    AppPreferences.getInstance(getApplicationContext()).setPickerMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setMirrorMode(false);

                    AppPreferences.getInstance(getApplicationContext()).setColorSplashMode(false);

                    AppPreferences.getInstance(getApplicationContext()).setFaceSwapMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setBgdEraserMode(false);

                    for (int i = AppPreferences.getInstance(getApplicationContext()).getAspectRatios().size() - 1; i >= 0; i--) {
                        if (!AppPreferences.getInstance(getApplicationContext()).getAspectRatios().get(i).equals("1:1"))
                            AppPreferences.getInstance(getApplicationContext()).getAspectRatios().remove(i);
                    }

                    // The collage screen is started directly here, and this activity stays open
                    // beneath it, so returning lands back on the grid.
                    Intent intent = new Intent(this, ChoseCollageActivity.class);
                    if (sharedPath != null)
                        intent.putExtra("path_share", sharedPath);
                    sharedPath = null;
                    startActivity(intent);
                    interstitialShown = true;
                    break;
                case 7:
                    AppPreferences.getInstance(getApplicationContext()).setFreeHandMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setBlenderMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setPipMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setPickerMode(true);
                    AppPreferences.getInstance(getApplicationContext()).setMirrorMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setColorSplashMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setCollageMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setFaceSwapMode(false);
                    AppPreferences.getInstance(getApplicationContext()).setPipMode(false);
                    // Case 7 switches on its own background-eraser mode in addition to clearing
                    // the others; setPipMode(false) is called twice, which leaves the flag
                    // unchanged.
                    AppPreferences.getInstance(getApplicationContext()).setBgdEraserMode(true);

                    NewMainActivity.maxSelection = 1;
                    launchAfterPermission(BgdEraserGallery.class, false);
                    interstitialShown = true;
                    break;
                // Any position outside 0 to 7 opens NewMainActivity without changing any
                // preference or maxSelection.
                default:
                    launchAfterPermission(NewMainActivity.class, false);
                    interstitialShown = true;
                    break;
            }
    }

    @Override
    public void loadCmsAds(String cmsId) {
        // Ads are fetched only when the start screen is in use; in the single-feature path
        // hasStartScreen is false and nothing is loaded.
        if (AppFlags.hasStartScreen) {
            // The ad id is read from the cms_native string resource.
            ArrayList<CmsAd> ads = CmsMessage.getAds(this, getString(R.string.cms_native));
            // The session list is emptied first, so a fetch that returns null or an empty list
            // leaves no stale ads behind.
            AppSession.getInstance().cmsAds.clear();
            if (ads != null && ads.size() > 0) {
                AppSession.getInstance().cmsAds.addAll(ads);
                // The pager gets a shallow clone of the list, so later changes to either list do
                // not change the other; loading also requires a network connection, while the
                // session copy is filled regardless.
                if (UIApplication.hasConnection(getApplicationContext()))
                    nativeAdsPager.loadAds(this, (ArrayList<CmsAd>) ads.clone());
            }
        }
    }

    @Override
    protected void onStop() {
        // The pager is stopped after the superclass onStop and is refreshed again in onResume.
        super.onStop();
        if (nativeAdsPager != null)
            nativeAdsPager.stop();
    }

    @Override
    public void onGalleryStart(String s) {
        if (nativeAdsPager != null) {
            // The ad pager is paused while a gallery is in front, before the superclass handles
            // the start.
            nativeAdsPager.pause();
        }
        super.onGalleryStart(s);
    }

    @Override
    public void onGalleryEnd(String s) {
        if (nativeAdsPager != null) {
            // The pager resumes when the gallery ends, matching the pause in onGalleryStart.
            nativeAdsPager.resume();
        }
        super.onGalleryEnd(s);
    }


}
