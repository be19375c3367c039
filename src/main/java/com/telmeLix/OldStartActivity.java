/*
 * Runs a start screen that counts how many editing features the stored preferences enable and then
 * takes one of three paths. With none it changes nothing further. With exactly one it narrows the
 * preferences to suit that feature and launches straight away, so the screen is skipped. With two
 * or more it shows one button per enabled feature plus an intro dialog, and a tap rewrites the
 * shared AppPreferences singleton and the static AppPreferences.options list so only the chosen
 * feature stays on before opening the collage picker or NewMainActivity. onCreate must set the
 * layout before onAdsReady looks up views, and the launched flag stops later taps from launching
 * again.
 */
package com.telmeLix;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.helpers.global.AppFlags;
import com.telmeLix.helpers.global.AppSession;
import com.telmeLix.preferences.AppPreferences;

/**
 * enabledCount, adContainer and emptyDialogListener are used below but not declared here, so they
 * come from StartActivity.
 */
public class OldStartActivity extends StartActivity {
    /**
     * One button per feature; onAdsReady attaches clickListener to each and makes each visible
     * when its feature is enabled and two or more features are on.
     */
    ImageView freeEditButton, blenderButton, mirrorButton, pipButton, faceSwapButton, splashButton, collageButton, backgroundEraserButton;
    /**
     * Snapshot of the preference flags, read once in onAdsReady; clicks that change the
     * preferences later do not update these copies.
     */
    boolean freeEditEnabled, blenderEnabled, mirrorEnabled, pipEnabled, faceSwapEnabled, splashEnabled, collageEnabled, backgroundEraserEnabled;
    /**
     * Row holding the feature buttons; its weight sum is set to the number of enabled features.
     */
    LinearLayout optionHolder;
    /**
     * launched guards clickListener and this class only ever sets it to true; skipIntro is set to
     * false after the single-feature launch.
     */
    boolean launched, skipIntro;


    /**
     * Shared by all eight buttons; it tells the tapped button apart by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            // Once a launch has happened every later tap falls through here, so a second tap on
            // any button cannot start a second screen.
            if (!launched) {
                // Each case switches off the features other than the tapped one in the shared
                // preferences, then breaks to the common launch below; only collage returns early.
                switch (v.getId()) {

                    // Background eraser: turns off the seven other features.
                    case com.VAD.Merry.Christmas.Photo.Stickers.R.id.backgroundEraser:
                        AppPreferences.getInstance(getApplicationContext()).setFreeEditEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setBlenderEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setPipEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setSinglePhotoMode(true);
                        AppPreferences.getInstance(getApplicationContext()).setMirrorEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setSplashEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setCollageEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setFaceSwapEnabled(false);
                        break;
                    // Free edit, like blender and picture in picture, leaves single-photo mode as
                    // it is, while most other cases set it.
                    case com.VAD.Merry.Christmas.Photo.Stickers.R.id.freeEdit:
                        AppPreferences.getInstance(getApplicationContext()).setBlenderEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setMirrorEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setPipEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setFaceSwapEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setSplashEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setCollageEnabled(false);
                        break;
                    case com.VAD.Merry.Christmas.Photo.Stickers.R.id.blender:
                        AppPreferences.getInstance(getApplicationContext()).setFreeEditEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setMirrorEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setPipEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setFaceSwapEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setSplashEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setCollageEnabled(false);
                        break;
                    // Besides disabling the others, mirror turns single-photo mode on, turns the
                    // extra option off and then trims the shared option list.
                    case com.VAD.Merry.Christmas.Photo.Stickers.R.id.mirror:
                        AppPreferences.getInstance(getApplicationContext()).setFreeEditEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setBlenderEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setPipEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setSinglePhotoMode(true);
                        AppPreferences.getInstance(getApplicationContext()).setExtraOptionEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setFaceSwapEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setSplashEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setCollageEnabled(false);

                        // Drop the first option with the excluded id
                        for (int i = 0; i < AppPreferences.options.size(); i++) {
                            // Entries are pairs matched on their second element; the break stops
                            // after the first match and optionCount drops with it. Example: ids
                            // [3, 7, 7] with excluded id 7 become [3, 7] and the count falls by
                            // one, so a repeated id loses one entry per pass.
                            if (AppPreferences.options.get(i).second == AppSession.excludedOptionId) {
                                AppPreferences.options.remove(i);
                                AppPreferences.getInstance(getApplicationContext()).optionCount--;

                                break;
                            }
                        }

                        break;
                    // Picture in picture keeps only square ratios and drops the excluded option,
                    // but does not set single-photo mode in this path.
                    case com.VAD.Merry.Christmas.Photo.Stickers.R.id.pip:
                        AppPreferences.getInstance(getApplicationContext()).setFreeEditEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setBlenderEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setMirrorEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setFaceSwapEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setSplashEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setCollageEnabled(false);

                        // Keep only the square aspect ratio
                        for (int i = AppPreferences.getInstance(getApplicationContext()).getAspectRatios().size() - 1; i >= 0; i--) {
                            // Walking from the end keeps the indexes of unvisited entries valid
                            // during remove(i): [1:1, 4:3, 16:9] loses index 2, then 1, and ends
                            // as [1:1]. A forward walk would skip whatever slides into a removed
                            // slot. If no 1:1 entry exists, the list ends empty.
                            if (!AppPreferences.getInstance(getApplicationContext()).getAspectRatios().get(i).equals("1:1")) {
                                AppPreferences.getInstance(getApplicationContext()).getAspectRatios().remove(i);
                            }
                        }

                        // Drop the first option with the excluded id
                        for (int i = 0; i < AppPreferences.options.size(); i++) {
                            if (AppPreferences.options.get(i).second == AppSession.excludedOptionId) {
                                AppPreferences.options.remove(i);
                                AppPreferences.getInstance(getApplicationContext()).optionCount--;

                                break;
                            }
                        }

                        break;
                    // Face swap sets single-photo mode but leaves the option list and aspect
                    // ratios untouched.
                    case com.VAD.Merry.Christmas.Photo.Stickers.R.id.faceSwap:
                        AppPreferences.getInstance(getApplicationContext()).setFreeEditEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setBlenderEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setPipEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setSinglePhotoMode(true);
                        AppPreferences.getInstance(getApplicationContext()).setMirrorEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setSplashEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setCollageEnabled(false);

                        break;
                    // Splash gets the same single-photo, extra-option and option-list changes as
                    // mirror.
                    case com.VAD.Merry.Christmas.Photo.Stickers.R.id.splash:
                        AppPreferences.getInstance(getApplicationContext()).setFreeEditEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setBlenderEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setPipEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setSinglePhotoMode(true);
                        AppPreferences.getInstance(getApplicationContext()).setMirrorEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setFaceSwapEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setExtraOptionEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setCollageEnabled(false);

                        for (int i = 0; i < AppPreferences.options.size(); i++) {
                            if (AppPreferences.options.get(i).second == AppSession.excludedOptionId) {
                                AppPreferences.options.remove(i);
                                AppPreferences.getInstance(getApplicationContext()).optionCount--;

                                break;
                            }
                        }

                        break;
                    // Collage is the only case that turns single-photo mode off.
                    case com.VAD.Merry.Christmas.Photo.Stickers.R.id.collage:
                        AppPreferences.getInstance(getApplicationContext()).setFreeEditEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setBlenderEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setPipEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setSinglePhotoMode(false);
                        AppPreferences.getInstance(getApplicationContext()).setMirrorEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setSplashEnabled(false);
                        AppPreferences.getInstance(getApplicationContext()).setFaceSwapEnabled(false);

                        // The same backward walk as picture in picture trims the ratios to 1:1.
                        for (int i = AppPreferences.getInstance(getApplicationContext()).getAspectRatios().size() - 1; i >= 0; i--) {
                            if (!AppPreferences.getInstance(getApplicationContext()).getAspectRatios().get(i).equals("1:1")) {
                                AppPreferences.getInstance(getApplicationContext()).getAspectRatios().remove(i);
                            }
                        }


                        // Collage opens ChoseCollageActivity directly rather than through
                        // launchAfterPermission, and the return skips the shared launch below.
                        Intent intent = new Intent(OldStartActivity.this, ChoseCollageActivity.class);
                        startActivity(intent);
                        launched = true;

                        return;

                }

                // Reached by every case except collage, and also by an id that matches no case;
                // this path passes false, while the single-feature launch in onAdsReady passes
                // true.
                launchAfterPermission(NewMainActivity.class, false);

                launched = true;
            }
        }
    };

    /**
     * The layout must be set before onAdsReady, because that method finds every view with
     * findViewById and the first lookup would fail without it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.VAD.Merry.Christmas.Photo.Stickers.R.layout.activity_start);

        onAdsReady();

    }

    /**
     * Runs the superclass step first, then wires the views, adds each enabled feature to
     * enabledCount and branches on that count; nothing in this class resets enabledCount, so its
     * starting value comes from the superclass.
     */
    @Override
    public void onAdsReady() {
        super.onAdsReady();

        // The background and logo drawables are resolved by name at runtime with getIdentifier, so
        // a renamed resource is not caught at compile time.
        findViewById(com.VAD.Merry.Christmas.Photo.Stickers.R.id.root).setBackgroundResource(getResources().getIdentifier("bg_home", "drawable", getPackageName()));

        ((ImageView) findViewById(com.VAD.Merry.Christmas.Photo.Stickers.R.id.logo)).setImageResource(getResources().getIdentifier("logo", "drawable", getPackageName()));

        // Assigned here for the superclass to use.
        adContainer = (RelativeLayout) findViewById(com.VAD.Merry.Christmas.Photo.Stickers.R.id.adView);
        optionHolder = (LinearLayout) findViewById(com.VAD.Merry.Christmas.Photo.Stickers.R.id.optionHolder);

        freeEditButton = (ImageView) findViewById(com.VAD.Merry.Christmas.Photo.Stickers.R.id.freeEdit);
        freeEditButton.setOnClickListener(clickListener);
        blenderButton = (ImageView) findViewById(com.VAD.Merry.Christmas.Photo.Stickers.R.id.blender);
        blenderButton.setOnClickListener(clickListener);
        mirrorButton = (ImageView) findViewById(com.VAD.Merry.Christmas.Photo.Stickers.R.id.mirror);
        mirrorButton.setOnClickListener(clickListener);
        pipButton = (ImageView) findViewById(com.VAD.Merry.Christmas.Photo.Stickers.R.id.pip);
        pipButton.setOnClickListener(clickListener);
        faceSwapButton = (ImageView) findViewById(com.VAD.Merry.Christmas.Photo.Stickers.R.id.faceSwap);
        faceSwapButton.setOnClickListener(clickListener);
        splashButton = (ImageView) findViewById(com.VAD.Merry.Christmas.Photo.Stickers.R.id.splash);
        splashButton.setOnClickListener(clickListener);
        collageButton = (ImageView) findViewById(com.VAD.Merry.Christmas.Photo.Stickers.R.id.collage);
        collageButton.setOnClickListener(clickListener);
        backgroundEraserButton = (ImageView) findViewById(com.VAD.Merry.Christmas.Photo.Stickers.R.id.backgroundEraser);
        backgroundEraserButton.setOnClickListener(clickListener);

        // Each enabled flag adds one to enabledCount; for example, free edit, mirror and collage
        // enabled from a start of zero give 3 and lead to the button screen.
        freeEditEnabled = AppPreferences.getInstance(getApplicationContext()).isFreeEditEnabled();
        if (freeEditEnabled) {
            enabledCount++;
        }
        blenderEnabled = AppPreferences.getInstance(getApplicationContext()).isBlenderEnabled();
        if (blenderEnabled) {
            enabledCount++;
        }

        mirrorEnabled = AppPreferences.getInstance(getApplicationContext()).isMirrorEnabled();
        if (mirrorEnabled) {
            enabledCount++;
        }

        pipEnabled = AppPreferences.getInstance(getApplicationContext()).isPipEnabled();
        if (pipEnabled) {
            enabledCount++;
        }

        faceSwapEnabled = AppPreferences.getInstance(getApplicationContext()).isFaceSwapEnabled();
        if (faceSwapEnabled) {
            enabledCount++;
        }

        splashEnabled = AppPreferences.getInstance(getApplicationContext()).isSplashEnabled();
        if (splashEnabled) {
            enabledCount++;
        }

        collageEnabled = AppPreferences.getInstance(getApplicationContext()).isCollageEnabled();
        if (collageEnabled) {
            enabledCount++;
        }

        backgroundEraserEnabled = AppPreferences.getInstance(getApplicationContext()).isBackgroundEraserEnabled();
        if (backgroundEraserEnabled) {
            enabledCount++;
        }


        // The count picks the screen: zero leaves the layout as loaded, one skips straight to that
        // feature, and two or more show a button per feature.
        switch (enabledCount) {
            case 0:
                break;
            case 1:
                // With one feature there is nothing to choose, so the start screen is marked
                // absent and the same narrowing as the matching click case is applied before
                // launching.
                AppFlags.hasStartScreen = false;

                // This check re-reads the preference rather than the cached mirrorEnabled; it sets
                // single-photo mode, turns the extra option off and removes the first excluded
                // option.
                if (AppPreferences.getInstance(getBaseContext()).isMirrorEnabled()) {
                    AppPreferences.getInstance(getApplicationContext()).setSinglePhotoMode(true);
                    AppPreferences.getInstance(getApplicationContext()).setExtraOptionEnabled(false);
                    for (int i = 0; i < AppPreferences.options.size(); i++) {
                        if (AppPreferences.options.get(i).second == AppSession.excludedOptionId) {
                            AppPreferences.options.remove(i);
                            AppPreferences.getInstance(getApplicationContext()).optionCount--;

                            break;
                        }
                    }
                } else if (pipEnabled) {
                    AppPreferences.getInstance(getApplicationContext()).setSinglePhotoMode(true);
                    for (int i = AppPreferences.getInstance(getApplicationContext()).getAspectRatios().size() - 1; i >= 0; i--) {
                        if (!AppPreferences.getInstance(getApplicationContext()).getAspectRatios().get(i).equals("1:1")) {
                            AppPreferences.getInstance(getApplicationContext()).getAspectRatios().remove(i);
                        }
                    }
                    for (int i = 0; i < AppPreferences.options.size(); i++) {
                        if (AppPreferences.options.get(i).second == AppSession.excludedOptionId) {
                            AppPreferences.options.remove(i);
                            AppPreferences.getInstance(getApplicationContext()).optionCount--;

                            break;
                        }
                    }
                }

                // Face swap only needs single-photo mode before the general launch.
                if (faceSwapEnabled)
                    AppPreferences.getInstance(getApplicationContext()).setSinglePhotoMode(true);

                // Collage trims ratios and opens the picker directly; the return keeps
                // NewMainActivity from also starting and skips the weight-sum update at the end.
                if (collageEnabled) {
                    for (int i = AppPreferences.getInstance(getApplicationContext()).getAspectRatios().size() - 1; i >= 0; i--) {
                        if (!AppPreferences.getInstance(getApplicationContext()).getAspectRatios().get(i).equals("1:1")) {
                            AppPreferences.getInstance(getApplicationContext()).getAspectRatios().remove(i);
                        }
                    }
                    startActivity(new Intent(this, ChoseCollageActivity.class));
                    launched = true;
                    return;
                }

                // Splash repeats the mirror settings: single-photo mode on, extra option off,
                // first excluded option removed.
                if (splashEnabled) {
                    AppPreferences.getInstance(getApplicationContext()).setSinglePhotoMode(true);
                    AppPreferences.getInstance(getApplicationContext()).setExtraOptionEnabled(false);
                    for (int i = 0; i < AppPreferences.options.size(); i++) {
                        if (AppPreferences.options.get(i).second == AppSession.excludedOptionId) {
                            AppPreferences.options.remove(i);
                            AppPreferences.getInstance(getApplicationContext()).optionCount--;

                            break;
                        }
                    }
                }

                // Only the non-collage single-feature path gets here, and it passes true where the
                // button path passes false.
                launchAfterPermission(NewMainActivity.class, true);
                skipIntro = false;
                break;
            default:
                // Two or more features: the screen stays up and the user chooses.
                AppFlags.hasStartScreen = true;

                // Each enabled button is shown with its drawable looked up by name; disabled
                // buttons keep whatever visibility the layout gives them.
                if (freeEditEnabled) {
                    freeEditButton.setVisibility(View.VISIBLE);
                    freeEditButton.setImageResource(getResources().getIdentifier("free_edit_btn", "drawable", getPackageName()));
                }

                if (blenderEnabled) {
                    blenderButton.setVisibility(View.VISIBLE);
                    blenderButton.setImageResource(getResources().getIdentifier("blenders_btn", "drawable", getPackageName()));
                }
                if (mirrorEnabled) {
                    mirrorButton.setVisibility(View.VISIBLE);
                    mirrorButton.setImageResource(getResources().getIdentifier("mirrors_btn", "drawable", getPackageName()));
                }

                if (pipEnabled) {
                    pipButton.setVisibility(View.VISIBLE);
                    pipButton.setImageResource(getResources().getIdentifier("picture_in_picture_btn", "drawable", getPackageName()));
                }

                if (faceSwapEnabled) {
                    faceSwapButton.setVisibility(View.VISIBLE);
                    faceSwapButton.setImageResource(getResources().getIdentifier("face_swap_btn", "drawable", getPackageName()));
                }

                if (splashEnabled) {
                    splashButton.setVisibility(View.VISIBLE);
                    splashButton.setImageResource(getResources().getIdentifier("color_splash_btn", "drawable", getPackageName()));
                }

                if (collageEnabled) {
                    collageButton.setVisibility(View.VISIBLE);
                    collageButton.setImageResource(getResources().getIdentifier("collage_btn", "drawable", getPackageName()));
                }

                if (backgroundEraserEnabled) {
                    backgroundEraserButton.setVisibility(View.VISIBLE);
                    backgroundEraserButton.setImageResource(getResources().getIdentifier("bgd_eraser_btn", "drawable", getPackageName()));
                }

                // The intro text gains one fragment for each of free edit, mirror, blender,
                // collage and background eraser that the preferences enable; picture in picture,
                // face swap and splash add nothing. These checks read AppPreferences again rather
                // than the cached fields.
                AppFlags appFlags = new AppFlags();
                String message = appFlags.getIntroMessage(getApplicationContext());
                if (AppPreferences.getInstance(getApplicationContext()).isFreeEditEnabled())
                    message += appFlags.getFeatureMessage("free_edit_btn");
                if (AppPreferences.getInstance(getApplicationContext()).isMirrorEnabled())
                    message += appFlags.getFeatureMessage("mirrors_btn");
                if (AppPreferences.getInstance(getApplicationContext()).isBlenderEnabled())
                    message += appFlags.getFeatureMessage("blenders_btn");
                if (AppPreferences.getInstance(getApplicationContext()).isCollageEnabled())
                    message += appFlags.getFeatureMessage("collage_btn");
                if (AppPreferences.getInstance(getApplicationContext()).isBackgroundEraserEnabled())
                    message += appFlags.getFeatureMessage("bgd_eraser_btn");
                // The dialog appears only when the combined text is not empty, and its OK button
                // uses the inherited emptyDialogListener.
                if (!message.equals(""))
                    new AlertDialog.Builder(this)
                            .setMessage(message)
                            .setNeutralButton("OK", emptyDialogListener).show();
                break;

        }

        // The weight sum equals the enabled count, so with three enabled buttons the row's space
        // is divided against a total of 3; every path except the early collage return reaches this
        // line.
        optionHolder.setWeightSum(enabledCount);

    }
}
