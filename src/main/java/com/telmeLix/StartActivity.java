/*
 * Start screen that loads preferences, sets up ads, shows an optional loading animation and CMS
 * banner, and handles exiting through a CMS exit message. It also launches a chosen activity only
 * after WRITE_EXTERNAL_STORAGE is granted. launchAfterPermission stores the target and a finish
 * flag, and requestStoragePermission either launches at once or asks for the permission. The
 * answer comes back through onRequestPermissionsResult, or through onActivityResult after a visit
 * to the settings screen. Both of those paths then call launchActivity with the stored target,
 * which passes sharedPath once and then clears it.
 */
package com.telmeLix;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.VAD.Merry.Christmas.Photo.Stickers.R;
import com.kovacnicaCmsLibrary.CmsMessage;
import com.kovacnicaCmsLibrary.CmsStartActivity;
import com.telmeLix.helpers.AdManager;
import com.telmeLix.helpers.LoadingAnimation;
import com.telmeLix.helpers.PrefsHelper;
import com.telmeLix.helpers.global.AppFlags;
import com.telmeLix.helpers.global.AppSession;
import com.telmeLix.preferences.AppPreferences;

public class StartActivity extends CmsStartActivity {
    RelativeLayout adContainer;
    LinearLayout linearContainer;
    ImageView firstButton, secondButton, thirdButton, fourthButton, fifthButton, sixthButton, seventhButton, eighthButton;
    boolean firstOption, secondOption, thirdOption, fourthOption, fifthOption, sixthOption, seventhOption, eighthOption;
    LoadingAnimation loadingView;

    final int firstCode = 0, secondCode = 1, thirdCode = 2, fourthCode = 3, fifthCode = 4, sixthCode = 5, seventhCode = 6, eighthCode = 7;
    int enabledCount;
    /**
     * Target of the next launch; it must be set before the permission flow, since every grant path
     * launches it.
     */
    Class<?> pendingTarget;
    /**
     * Passed as the "path_share" extra on the next launch only.
     */
    String sharedPath;
    boolean interstitialShown = false;
    boolean exitRequested = false, finishAfterLaunch = false;
    /**
     * Static flag set to true on creation and when the screen is reset in onResume.
     */
    public static boolean startupReady = true;
    /**
     * No-op listener for dialog buttons that should only dismiss.
     */
    public DialogInterface.OnClickListener emptyDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shows a developer warning toast when the fbStartInterEmbed string is "0", unless CMS
        // warnings are disabled.
        if (getString(R.string.fbStartInterEmbed).equalsIgnoreCase("0") && !com.kovacnicaCmsLibrary.util.CmsUtils.isWarningDisabled(StartActivity.this))
            Toast.makeText(StartActivity.this, Html.fromHtml("<big><b>CMS START INTERSTITIAL WARNING!</b></big><br /><br /> Niste uneli broj za fbStartInterEmbed koji se nalazi u strings.xml ili dontranslate.xml !!!"), Toast.LENGTH_LONG).show();


        // Preferences are cleared and then reloaded from the application context on every
        // creation.
        AppPreferences.clear();

        AppPreferences.load(getApplicationContext());

        startupReady = true;


        AdManager.getInstance().init(getApplicationContext(), PrefsHelper.getInstance(getApplicationContext()).getAdSettings());


        // The loading animation plays only when the app has a start screen and it has not been
        // shown yet in this session; otherwise its container is hidden if the layout has one.
        if (AppFlags.hasStartScreen && !AppSession.loadingShown) {
            loadingView = new LoadingAnimation((RelativeLayout) findViewById(R.id.loadingContainerR), getResources().getIdentifier("android_v", "drawable", getPackageName()));
        } else {
            if (findViewById(R.id.loadingContainerR) != null)
                findViewById(R.id.loadingContainerR).setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadingFinished() {
        if (loadingView != null) {
            loadingView.stop();
            // Marks the animation as shown, so later creations skip it.
            AppSession.loadingShown = true;
        }
    }

    public void onAdsReady() {
    }

    @Override
    public void onResume() {

        // Coming back from a restart, the gallery or sharing resets the startup state; only
        // restartRequested is cleared here, and the other two flags keep their values.
        if (AppSession.restartRequested || AppSession.returnedFromGallery || AppSession.returnedFromShare) {
            startupReady = true;
            AppPreferences.clear();
            AppSession.restartRequested = false;
            interstitialShown = false;
        }
        super.onResume();
    }

    @Override
    public void onCmsReady(String string) {

        // Without a start screen, neither the banner nor super's handling runs.
        if (AppFlags.hasStartScreen) {

            ViewGroup banner = CmsMessage.getBanner(this, getString(R.string.cms_banner));
            if (banner != null) {
                adContainer = (RelativeLayout) findViewById(R.id.adView);
                adContainer.removeAllViews();
                adContainer.addView(banner);
                adContainer.setVisibility(View.VISIBLE);
                adContainer.requestFocus();
            }

            super.onCmsReady(string);
        }
    }

    @Override
    public void onCmsError(String s) {
        if (AppFlags.hasStartScreen && adContainer != null)
            adContainer.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {

        // Exiting takes two steps: the first press shows the CMS exit message and sets
        // exitRequested, or finishes at once if no message can be shown; a press while the message
        // is showing then finishes.
        if (CmsMessage.isMessageShowing()) {
            if (exitRequested) {
                finish();
                // Resetting loadingShown lets the animation play again on the next launch.
                AppSession.loadingShown = false;
            }
        } else {
            exitRequested = true;
            if (!CmsMessage.showMessage(this, getString(R.string.cms_app_exit))) {
                finish();
            }
            AppSession.loadingShown = false;
        }
    }

    @Override
    public void onMessageClosed(String string) {
        // Closing the exit message finishes the activity only if the user had asked to exit.
        if (string.equalsIgnoreCase(getString(R.string.cms_app_exit))) {
            if (exitRequested)
                finish();
        }
    }

    protected void launchAfterPermission(Class<?> target, boolean finish) {
        finishAfterLaunch = finish;
        pendingTarget = target;
        requestStoragePermission();
    }


    public void requestStoragePermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Request code 102 is used for both the permission prompt and the settings screen, and
            // each result handler checks it.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
        } else
            launchActivity(pendingTarget);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, leads to no launch and no
        // dialog.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == 102) {
                    launchActivity(pendingTarget);
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {

                if (requestCode == 102) {


                    // True means the user denied the permission but can still be asked, so the
                    // dialog offers to ask again; otherwise the system will not prompt, and the
                    // user is sent to the app's settings.
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                            this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if (showRationale) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.permission_denied));
                        builder.setMessage(getString(R.string.permission_storage_gallery));
                        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(StartActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                            }
                        });
                        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // With a start screen the user stays on it; without one, declining
                                // closes the activity.
                                if (!AppFlags.hasStartScreen)
                                    StartActivity.this.finish();
                            }
                        });
                        // Closing the dialog without a button (Back or a touch outside) counts
                        // as No. A button does not cancel it, so Yes keeps the screen for the answer.
                        if (Build.VERSION.SDK_INT >= 17) {
                            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    if (!AppFlags.hasStartScreen)
                                        StartActivity.this.finish();

                                }
                            });
                        }
                        builder.show();

                        return;
                    } else {


                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.permission_denied));
                        builder.setMessage(getString(R.string.permission_storage_gallery_settings));
                        builder.setPositiveButton(getString(R.string.goToSettings), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                // Opens this app's details page for result 102, so
                                // onActivityResult checks the permission again on return.
                                startActivityForResult(intent, 102);
                            }
                        });
                        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!AppFlags.hasStartScreen)
                                    StartActivity.this.finish();
                            }
                        });
                        if (Build.VERSION.SDK_INT >= 17) {
                            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    if (!AppFlags.hasStartScreen)
                                        StartActivity.this.finish();

                                }
                            });
                        }
                        builder.show();
                        return;
                    }


                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Launches only if the permission was granted in settings; otherwise nothing happens and
        // no dialog is shown again.
        if (requestCode == 102) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED)
                launchActivity(pendingTarget);
        }
    }

    private void launchActivity(Class<?> target) {
        Intent intent = new Intent(this, target);
        intent.putExtra("startNewActivity", true);
        if (sharedPath != null)
            intent.putExtra("path_share", sharedPath);
        // Cleared after use, so a later launch does not carry the same shared path.
        sharedPath = null;
        startActivity(intent);

        // Finishes only when the caller passed finish = true to launchAfterPermission.
        if (finishAfterLaunch)
            finish();
    }

}
