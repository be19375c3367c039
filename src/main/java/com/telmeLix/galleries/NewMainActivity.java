/*
 * Shows a photo-picking grid (CustomPickPhotoView) where the user selects one image or up to
 * maxSelection images, or captures a new one with the camera, and passes the chosen paths on.
 * onCreate checks storage permission, picks the exit message name, inflates the layout, reads the
 * startNewActivity and path_share extras, and wires views and listeners. The grid reports back
 * through the ProgressSetter methods (showProgress, hideProgress, onLoadingStarted) and through
 * selection callbacks. The first hideProgress preselects the shared image or copies it into
 * storage with ImageSaveTask. CmsMessage callbacks fill the banner, sticky and native ad slots and
 * drive the back-press exit flow, with cross-screen flags kept as static fields of AppSession.
 */
package com.telmeLix.galleries;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.VAD.Merry.Christmas.Photo.Stickers.R;
import com.kovacnicaCmsLibrary.CmsMessage;
import com.kovacnicaCmsLibrary.models.CmsAd;
import com.telmeLix.StartActivity;
import com.telmeLix.UIApplication;
import com.telmeLix.preferences.AppPreferences;
import com.telmeLix.helpers.AppFileStorage;
import com.telmeLix.helpers.ImageHelper;
import com.telmeLix.helpers.FileStorage;
import com.telmeLix.helpers.GalleryHelper;
import com.telmeLix.helpers.LoadingAnimation;
import com.telmeLix.helpers.MediaScanner;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import me.crosswall.photo.pick.views.CustomPickPhotoView;

/**
 * The instance is registered with CmsMessage in onResume and unregistered in onPause, and acts as
 * the grid's progress setter.
 */
public class NewMainActivity extends AppCompatActivity implements CmsMessage.Listener, me.crosswall.photo.pick.ProgressSetter, CustomPickPhotoView.SelectListener {

    public ArrayList<CmsAd> nativeAds;
    public ImageView progressView;
    public boolean cancelled = true;
    /**
     * Read from the path_share extra; saveBitmapToFile parses it as a Uri, while hideProgress
     * passes it to pickView.select as a plain string.
     */
    public String sharePath;
    /**
     * Static, so one value applies to every instance and must be set before onCreate to affect the
     * grid: 1 or less gives SINGLE mode, for example 10 gives MULTIPLE with a cap of 10.
     */
    public static int maxSelection = 10;
    /**
     * Null in this class; subclasses assign it in submitSelection. While it is null,
     * submitSelection only records the paths globally and finishes.
     */
    protected Intent resultIntent;
    /**
     * Makes release() run its cleanup at most once.
     */
    protected boolean released = false;
    /**
     * -1 selects activity_new_main; a subclass may set another layout before super.onCreate.
     */
    protected int layoutId = -1;
    CustomPickPhotoView pickView;
    Button galleryOkButton;
    Button cameraButton;
    boolean imageReady;
    ImageHelper imageHelper;
    int state;
    Handler handler;
    ImageView noMediaImage;
    GalleryHelper galleryHelper;
    LoadingAnimation loadingAnimator;
    /**
     * True until the first hideProgress, which is the only place the shared path is handled.
     */
    boolean needsLoad = true;
    Activity activity;
    /**
     * Set by the first back press so that onMessageClosed and a second press know the user asked
     * to leave.
     */
    boolean exitRequested = false;
    String exitText;
    boolean firstFocus = true;
    boolean pending = false;
    /**
     * Written on the ImageSaveTask worker thread and read by hideProgress on the UI thread; an
     * empty string means the save produced no file.
     */
    String savedPath = null;
    boolean saving = false;
    private RelativeLayout adContainer;
    /**
     * Closes the startup dialog and does nothing else.
     */
    DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };
    /**
     * Reset in onResume; guards onPhotoSelected's auto-submit.
     */
    boolean autoSubmitted = false;
    boolean startNewActivity = true;
    /**
     * Shared by the OK and camera buttons and told apart by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnGalleryOk)
                submitSelection();
            else if (v.getId() == R.id.btnCamera) {
                // The global flag blocks a second capture launch until onActivityResult for
                // request 1313 clears it.
                if (!com.telmeLix.helpers.global.AppSession.cameraBusy) {
                    com.telmeLix.helpers.global.AppSession.cameraBusy = true;
                    // camera capture request
                    imageHelper.startCapture(1313);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without write permission the activity finishes before any view is set up; onResume
        // repeats the check.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            finish();
        } else {
            // exitText is a CMS resource name: onBackPressed shows it, and onMessageClosed matches
            // against it to decide whether to finish.
            if (StartActivity.startupReady)
                exitText = getString(R.string.cms_back);
            else
                exitText = getString(R.string.cms_app_exit);


            // The startup message appears only before startup is ready and not on the first launch
            // in this process, and an empty message is skipped.
            if (!StartActivity.startupReady && !com.telmeLix.helpers.global.AppSession.firstLaunch) {
                com.telmeLix.helpers.global.AppFlags flags = new com.telmeLix.helpers.global.AppFlags();
                String message = flags.getStartupMessage(this.getApplicationContext());
                if (!message.equals("")) {
                    new AlertDialog.Builder(this)
                            .setMessage(message)
                            .setNeutralButton("OK", dismissListener)
                            .show();
                }
            }
            // Cleared after the check, so the startup message can only appear from the second
            // creation onward.
            com.telmeLix.helpers.global.AppSession.firstLaunch = false;
            // Must run before setContentView, because Android rejects window features requested
            // after content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (layoutId != -1)
                setContentView(layoutId);
            else
                setContentView(R.layout.activity_new_main);

            Intent intent = getIntent();
            // Defaults to true, so without the extra submitSelection starts resultIntent.
            setStartNewActivity(intent.getBooleanExtra("startNewActivity", true));
            sharePath = intent.getStringExtra("path_share");

            activity = this;
            state = 0;

            initViews();
            // The loading animation is built only while loadingDone is false. onLoadingStarted
            // sets loadingDone once it starts, so the animation plays at most once per process.
            if (!com.telmeLix.helpers.global.AppFlags.skipLoading && !com.telmeLix.helpers.global.AppSession.loadingDone) {
                RelativeLayout loadingContainer = (RelativeLayout) findViewById(R.id.loadingContainerR);
                // Looked up by name; getIdentifier returns 0 if the drawable does not exist.
                int loadingResId = getResources().getIdentifier("android_v", "drawable", getPackageName());
                loadingAnimator = new LoadingAnimation(loadingContainer, loadingResId);
            } else {
                if (findViewById(R.id.loadingContainerR) != null)
                    findViewById(R.id.loadingContainerR).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void a_(boolean ready) {
        imageReady = ready;
    }

    @Override
    public void onCmsReady(String name) {
        // The banner replaces whatever the ad slot held; if getBanner returns null the slot is
        // left unchanged.
        ViewGroup bannerContainer = CmsMessage.getBanner(this, getString(R.string.cms_banner));
        if (bannerContainer != null) {
            adContainer.removeAllViews();
            adContainer.addView(bannerContainer);
            adContainer.requestFocus();
            adContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCmsError(String name) {
        if (adContainer != null)
            adContainer.setVisibility(View.GONE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // View heights are 0 until layout has run, so the info text's height is measured on first
        // focus and used once as the grid's bottom padding.
        if (firstFocus) {
            if (AppPreferences.getInstance(this.getApplicationContext()).isInfoTextEnabled())
                pickView.setPadding(0, 0, 0, findViewById(R.id.infoTextView).getHeight());
            firstFocus = false;
        }
    }

    private void initViews() {
        // Must exist before the camera button can be clicked, since the click listener calls
        // imageHelper.startCapture.
        imageHelper = new ImageHelper(this);
        initPickView();

        // set background image
        findViewById(R.id.content).setBackgroundResource(getResources().getIdentifier("bg", "drawable", getPackageName()));

        imageReady = false;
        adContainer = (RelativeLayout) findViewById(R.id.adView);

        handler = new Handler();

        noMediaImage = (ImageView) findViewById(R.id.imgNoMedia);

        galleryOkButton = (Button) findViewById(R.id.btnGalleryOk);
        galleryOkButton.setOnClickListener(clickListener);

        cameraButton = (Button) findViewById(R.id.btnCamera);
        cameraButton.setOnClickListener(clickListener);

        galleryHelper = new GalleryHelper();
    }

    private void initPickView() {
        progressView = (ImageView) findViewById(R.id.progressBar);
        pickView = (CustomPickPhotoView) findViewById(R.id.gridGallery);
        if (pickView != null)
            pickView.setProgressSetter(this);

        boolean onlyOneImage;
        // Both drawables are resolved by name and passed to the grid for empty and selected
        // thumbnails.
        int no_pic_res = getResources().getIdentifier("no_picture", "drawable", getPackageName());
        int check_res = getResources().getIdentifier("picture_thumb_selected", "drawable", getPackageName());

        onlyOneImage = maxSelection <= 1;

        int selectModePick = me.crosswall.photo.pick.SelectMode.SINGLE;
        if (!onlyOneImage) {
            selectModePick = me.crosswall.photo.pick.SelectMode.MULTIPLE;
        }
        // The text color comes from the nativeAdsTextColor preference with "#" prefixed, e.g.
        // "FF0000" becomes "#FF0000"; Color.parseColor throws IllegalArgumentException if the
        // result is not a valid color.
        pickView.setup(R.layout.custom_item_pickphoto_view, 4, selectModePick, maxSelection,
                true, no_pic_res, check_res, 0, 3,
                Color.parseColor("#" + AppPreferences.getInstance(this.getApplicationContext()).getString("nativeAdsTextColor")), -1);
    }

    public void hideLoading() {
        progressView.setVisibility(View.GONE);
        progressView.clearAnimation();
        // The grid is reloaded after the spinner stops.
        pickView.reload();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //returning from capture activity
            case 1313:
                // Cleared for every result of this request, so the camera button works again even
                // after a cancel.
                com.telmeLix.helpers.global.AppSession.cameraBusy = false;
                if (resultCode == RESULT_OK) {
                    progressView.setVisibility(View.VISIBLE);

                    Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_picture);
                    // The rotation repeats a fixed number of times rather than indefinitely.
                    animation.setRepeatCount(20);
                    progressView.startAnimation(animation);

                    imageHelper.finishCapture();
                } else {
                    if (resultCode == RESULT_CANCELED) {
                        // On cancel, any file already at capturePath is deleted.
                        if (imageHelper.capturePath != null)
                            new File(imageHelper.capturePath).delete();
                    }
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with register in onResume, so CMS callbacks only reach the activity while it is in
        // the foreground.
        CmsMessage.unregister(this);
        // Cleared so that hideProgress() after a resume does not pass a stale saved path to
        // pickView.
        savedPath = null;
    }

    @Override
    public void onResume() {
        // Cleared on every resume so auto-submit in onPhotoSelected can fire once per visible
        // session.
        autoSubmitted = false;
        super.onResume();
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            finish();
        } else {
            // A pending or reset sticker flag shows the cms_back message once if it has loaded;
            // both flags are cleared either way.
            if (com.telmeLix.helpers.global.AppSession.stickerPending || com.telmeLix.helpers.global.AppSession.stickerReset) {
                if (CmsMessage.isMessageLoaded(this, getString(R.string.cms_back)))
                    CmsMessage.showMessage(this, getString(R.string.cms_back));
                com.telmeLix.helpers.global.AppSession.stickerPending = false;
                com.telmeLix.helpers.global.AppSession.stickerReset = false;
            }
            // Registration happens only after the permission check passes.
            CmsMessage.register(this, this);
        }
    }

    @Override
    public void onStickyAvailable(String name) {
        try {
            // Any exception from loadSticky is ignored, and the sticky slot simply stays empty.
            CmsMessage.loadSticky(this, getString(R.string.cms_stickeez));
        } catch (Exception e) {
        }
    }

    @Override
    public void onStickyLoaded(String name) {
        // The sticky container may be missing from the layout in use, so it is checked before
        // filling.
        RelativeLayout cnt = (RelativeLayout) findViewById(R.id.stickyR);
        if (cnt != null) {
            ViewGroup bgrCont = CmsMessage.getSticky(this, getString(R.string.cms_stickeez));
            if (bgrCont != null) {
                cnt.removeAllViews();
                cnt.addView(bgrCont);
            }
        }

    }

    /**
     * The first press sets exitRequested and passes exitText to CmsMessage.showMessage. If that
     * returns false, the activity finishes here. Otherwise finishing waits for the onMessageClosed
     * callback. When a message is showing, the activity finishes only if back was already
     * requested.
     */
    @Override
    public void onBackPressed() {
        // Set on every press, before any branch.
        com.telmeLix.helpers.global.AppSession.backPressed = true;
        if (CmsMessage.isMessageShowing()) {
            if (exitRequested) {
                // The global back counter is reset on exit unless keepBackCount is set.
                if (!com.telmeLix.helpers.global.AppSession.keepBackCount)
                    com.telmeLix.helpers.global.AppSession.backCount = 0;
                finish();
            }
        } else {
            exitRequested = true;
            if (!CmsMessage.showMessage(this, exitText)) {
                if (!com.telmeLix.helpers.global.AppSession.keepBackCount)
                    com.telmeLix.helpers.global.AppSession.backCount = 0;
                finish();
            }
        }
    }

    @Override
    public void onMessageClosed(String resourceName) {
        // Closing any other message, or the exit message before a back press, leaves the activity
        // open; the name match ignores case.
        if (resourceName.equalsIgnoreCase(exitText) && exitRequested) {
            if (!com.telmeLix.helpers.global.AppSession.keepBackCount)
                com.telmeLix.helpers.global.AppSession.backCount = 0;
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The captured bitmap travels across recreation as a Parcelable, and
        // onRestoreInstanceState puts it back into imageHelper.
        outState.putParcelable("viewbitmap", imageHelper.bitmap);
        outState.putBoolean("imageviewvisibility", imageHelper.bitmap != null);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imageHelper.bitmap = savedInstanceState.getParcelable("viewbitmap");
    }

    public boolean getStartNewActivity() {
        return startNewActivity;
    }

    public void setStartNewActivity(boolean b) {
        startNewActivity = b;
    }

    protected void submitSelection() {
        // The selection is copied into an array, e.g. three selected images give a three-element
        // array in selection order.
        ArrayList<String> selected = pickView.getSelectedImages();
        String paths[] = new String[selected.size()];
        for (int i = 0; i < paths.length; i++)
            paths[i] = selected.get(i);
        // Stored globally first, so the paths remain available when resultIntent is null.
        com.telmeLix.helpers.global.AppSession.selectedPaths = paths;
        if (resultIntent != null) {
            resultIntent.putExtra("all_path", paths);
            setResult(RESULT_OK, resultIntent);
            // setResult serves a caller waiting for a result; startActivity runs only when
            // startNewActivity is true.
            if (getStartNewActivity()) startActivity(resultIntent);
        }
        selected.clear();
        // The activity finishes whether or not anything was started.
        finish();
    }

    @Override
    public void j(String resourceName) {

    }

    @Override
    public void onPhotoSelected(String resourceName) {
        // autoSubmitted ensures submitSelection, which calls finish, runs only once even if
        // onPhotoSelected is called again.
        if (AppPreferences.getInstance(this.getApplicationContext()).isAutoFinishEnabled() &&
                AppPreferences.getInstance(this.getApplicationContext()).isAutoFinishAllowed() && !autoSubmitted) {
            autoSubmitted = true;
            submitSelection();
        }
        // In multi-select mode the OK button appears on the first selection, unless the info text
        // is enabled.
        if (maxSelection != 1 && !AppPreferences.getInstance(this.getApplicationContext()).isInfoTextEnabled())
            galleryOkButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPhotoUnselected(String resourceName) {
        // The OK button is hidden again once the last selection is removed.
        if (pickView.getSelectedImages().size() == 0)
            galleryOkButton.setVisibility(View.GONE);
    }


    @Override
    public void onSinglePicked(String resourceName) {
        // A single pick submits immediately, with no OK button.
        submitSelection();
        findViewById(R.id.infoTextView).setVisibility(View.GONE);
    }

    @Override
    public void onSelectionFull(String resourceName) {
        // Raised by the grid when the maxSelection cap is reached.
        Toast.makeText(getApplicationContext(), getString(R.string.MoreThenXPhotosSelectedMessage), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void m(String resourceName) {
    }

    @Override
    public void a(String resourceName) {

    }

    @Override
    @SuppressWarnings("unchecked")
    public void onAdsLoaded(String resourceName) {
        // Only the native ad resource is handled; the global list is emptied before refilling, so
        // it holds only the latest batch.
        if (resourceName.equalsIgnoreCase(getString(R.string.cms_native))) {
            nativeAds = CmsMessage.getAds(this, resourceName);
            if (nativeAds != null) {
                com.telmeLix.helpers.global.AppSession.getInstance().nativeAdList.clear();
                com.telmeLix.helpers.global.AppSession.getInstance().nativeAdList.addAll(nativeAds);

                if (nativeAds.size() > 0 && UIApplication.canShowNativeAds(this.getApplicationContext()))
                    pickView.setNativeAds((ArrayList<CmsAd>) nativeAds.clone());
            }
        }
    }

    @Override
    public void l_() {
    }

    @Override
    public void onLoadingStarted() {
        // loadingAnimator is null when loading was skipped, and then loadingDone is left
        // unchanged.
        if (loadingAnimator != null) {
            loadingAnimator.start();
            com.telmeLix.helpers.global.AppSession.loadingDone = true;
        }
    }

    @Override
    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_picture);
        animation.setRepeatCount(20);
        progressView.startAnimation(animation);
    }

    @Override
    public void hideProgress() {
        progressView.setVisibility(View.GONE);
        progressView.clearAnimation();
        // The shared path is handled only on the first hideProgress() call. If pickView.select
        // returns false for it, ImageSaveTask first writes the image to storage.
        if (needsLoad) {
            needsLoad = false;
            if (sharePath != null && !sharePath.equals("")) {
                if (!pickView.select(sharePath))
                    startImageTask();
            }
        }
        // Once ImageSaveTask has stored the copy's path, a later hideProgress selects that file in
        // the grid; onPause clears it.
        if (savedPath != null && !savedPath.equals(""))
            pickView.select(savedPath);
    }

    public void startImageTask() {
        // From Honeycomb on, the thread pool is used so the save does not queue behind other
        // AsyncTasks on the serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new ImageSaveTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Boolean[]) null);
        else
            new ImageSaveTask().execute((Boolean[]) null);
    }

    @Override
    protected void onStop() {
        // Resources are released only when the activity is actually finishing, not when it is
        // merely stopped.
        if (isFinishing())
            release();
        super.onStop();
    }

    public void release() {
        if (!released) {
            if (pickView != null)
                pickView.release();
            if (progressView != null)
                progressView.clearAnimation();
            released = true;
        }
    }

    /**
     * Copies the shared image into app storage off the UI thread: onPreExecute shows the spinner,
     * doInBackground writes the file and sets savedPath, and onPostExecute hides the spinner and
     * reloads the grid.
     */
    public class ImageSaveTask extends AsyncTask<Boolean, Boolean, Boolean> {
        String savedName;

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return prepareSavedPath(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            showResult(result);
        }

        protected Boolean prepareSavedPath(Boolean... params) {
            // Reset to "" first, so a failed save leaves an empty path that hideProgress ignores;
            // the task reports true either way.
            savedPath = "";
            File f = saveBitmapToFile(false);
            if (f != null)
                savedPath = f.getPath();
            return true;
        }

        @Override
        protected void onPreExecute() {
            saving = true;
            progressView.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(NewMainActivity.this, R.anim.rotate_picture);
            animation.setRepeatCount(20);
            progressView.startAnimation(animation);
            super.onPreExecute();
        }

        protected void showResult(Boolean result) {
            progressView.setVisibility(View.GONE);
            progressView.clearAnimation();
            saving = false;
            pickView.reload();
        }

        @Override
        protected void onCancelled() {
            saving = false;
            cancelled = true;
        }

        public File saveBitmapToFile(boolean share) {
            File result = null;
            Bitmap bitmap = null;
            Uri uri = Uri.parse(sharePath);
            try {
                // An IOException leaves bitmap null, and the method then returns null.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (bitmap != null) {
                FileStorage storage = new AppFileStorage(NewMainActivity.this);

                String fileName = "";
                try {
                    // With share set, a fixed name is reused and overwritten each time; otherwise
                    // a millisecond timestamp plus ".png" gives a new file per save.
                    if (share) {
                        fileName = ".share.jpg";
                    } else {
                        fileName = System.currentTimeMillis() + ".png";
                    }
                    savedName = fileName;
                    OutputStream fOut = storage.createOutputStream(fileName);
                    try {
                        // PNG is lossless, so the quality argument of 100 has no effect.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                        fOut.flush();
                    } finally {
                        // The stream is closed even if compress or flush throws.
                        fOut.close();
                    }

                    new MediaScanner(NewMainActivity.this, storage.getFile(fileName));
                    // The pixel memory is freed as soon as the file is written, since the bitmap
                    // is not used again.
                    bitmap.recycle();
                    result = storage.getFile(fileName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }
    }
}
