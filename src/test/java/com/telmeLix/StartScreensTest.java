/*
 * Drives the app's entry screens under Robolectric. BeginActivity routes a launch, or an image
 * shared by URI, to NewStartActivity. NewStartActivity shows the features in a grid, opens a
 * feature's gallery once storage is granted, and answers a denial with a rationale or settings
 * dialog. OldStartActivity offers one button per feature. Each test builds activities through the
 * AppTestCase helpers and checks the launched Intent, the latest AlertDialog, AppPreferences and
 * static state such as AppFlags.hasStartScreen and NewMainActivity.maxSelection. Permission
 * answers are set on the application shadow first and then delivered by calling
 * onRequestPermissionsResult or receiveResult directly.
 */
package com.telmeLix;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.VAD.Merry.Christmas.Photo.Stickers.R;
import com.telmeLix.galleries.BlenderGallery;
import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.galleries.PipGallery;
import com.telmeLix.helpers.global.AppFlags;
import com.telmeLix.preferences.AppPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The router, the two start screens, the storage permission and Back. */
public class StartScreensTest extends AppTestCase {

    /**
     * A shared MediaStore URI must reach NewStartActivity as a file path in the path_share extra,
     * and the router must finish after forwarding it; a plain MAIN launch must carry no such
     * extra.
     */
    @Test
    public void launchOpensNewStartScreenAndForwardsASharedImage() throws Exception {
        // The expected path_share value is the string photo() returns, so the content URI must
        // resolve back to exactly that path.
        String shared = photo("shared.png", Color.RED);
        // Another app shares the photo by its MediaStore URI.
        android.database.Cursor found = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null, null);
        // The first row is taken as the shared photo, which holds because the media provider sorts
        // its rows newest first.
        found.moveToFirst();
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM,
                android.content.ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, found.getLong(0)));
        found.close();
        BeginActivity begin = start(BeginActivity.class, send);
        assertTrue(begin.isFinishing());
        // getNextStartedActivity removes and returns the next queued Intent, so this reads what
        // the router launched.
        Intent next = shadowOf(begin).getNextStartedActivity();
        assertEquals(NewStartActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(shared, next.getStringExtra("path_share"));

        // The chained hasExtra call also requires that this launch started something, because a
        // null Intent would throw here.
        BeginActivity plain = start(BeginActivity.class, new Intent(Intent.ACTION_MAIN));
        assertFalse(shadowOf(plain).getNextStartedActivity().hasExtra("path_share"));
    }

    @Test
    public void newStartShowsEveryFeatureAndTheStartupMessage() {
        NewStartActivity start = start(NewStartActivity.class, new Intent());
        RecyclerView grid = start.findViewById(R.id.optionsGridView);
        // The adapter must hold all eight features, and all eight item views must be attached as
        // children of the grid.
        assertEquals(8, grid.getAdapter().getItemCount());
        assertEquals(8, grid.getChildCount());
        // With every feature on, the screen counts as a start screen; in onlyBackgroundEraser
        // below, the same flag ends false.
        assertTrue(AppFlags.hasStartScreen);
        assertEquals(start.getString(R.string.startupMessage), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // No gallery opens by itself while several features are offered.
        assertNull(started(start));
    }

    /** The start screen with background eraser, which has no switch of its own, the one feature left on. */
    NewStartActivity onlyBackgroundEraser() {
        NewStartActivity start = start(NewStartActivity.class, new Intent());
        AppPreferences prefs = AppPreferences.getInstance(app);
        prefs.setFreeEditEnabled(false);
        prefs.setBlenderEnabled(false);
        prefs.setMirrorEnabled(false);
        prefs.setPipEnabled(false);
        prefs.setFaceSwapEnabled(false);
        prefs.setSplashEnabled(false);
        prefs.setCollageEnabled(false);
        // The screen already counted its features at start with all of them enabled, so the count
        // is zeroed before onAdsReady runs again against the changed preferences.
        start.enabledCount = 0;
        start.onAdsReady();
        return start;
    }

    @Test
    public void oneEnabledFeatureOpensItsGalleryAtOnce() {
        NewStartActivity start = onlyBackgroundEraser();
        assertFalse(AppFlags.hasStartScreen);
        Intent opened = started(start);
        assertEquals("com.telmeLix.galleries.BgdEraserGallery", opened.getComponent().getClassName());
        // The single feature opens its gallery with a cap of one selected photo.
        assertEquals(1, NewMainActivity.maxSelection);
    }

    @Test
    public void gridTapAsksForStorageThenOpensThatFeaturesGallery() {
        // Storage is denied first, so the tap must request the permission instead of opening the
        // gallery.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NewStartActivity start = start(NewStartActivity.class, new Intent().putExtra("path_share", "/sdcard/x.png"));
        RecyclerView grid = start.findViewById(R.id.optionsGridView);
        grid.getChildAt(3).performClick(); // blenders
        assertNull(started(start));
        // 102 is the request code the test passes back to onRequestPermissionsResult below.
        assertEquals(102, shadowOf(start).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Granting on the shadow and then reporting the result stands in for the user allowing
        // access. The screen must then open the gallery of the feature tapped earlier, so it keeps
        // that choice across the request.
        start.onRequestPermissionsResult(102, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent opened = started(start);
        assertEquals(BlenderGallery.class.getName(), opened.getComponent().getClassName());
        // The shared path given to the start screen is passed on to the gallery unchanged.
        assertEquals("/sdcard/x.png", opened.getStringExtra("path_share"));
        // The blender gallery is opened with a cap of two selected photos.
        assertEquals(2, NewMainActivity.maxSelection);
        // The start screen stays open beneath the gallery.
        assertFalse(start.isFinishing());

        // Taps are ignored until the screen comes back.
        grid.getChildAt(2).performClick();
        assertNull(started(start));
    }

    @Test
    public void pipTapKeepsOnlySquareRatios() {
        NewStartActivity start = start(NewStartActivity.class, new Intent());
        start.openGalleryAt(3);
        assertEquals(Arrays.asList("1:1"), AppPreferences.getInstance(app).getAspectRatios());
        assertEquals(PipGallery.class.getName(), started(start).getComponent().getClassName());
        // onResume lets the screen accept a new open, because it ignores taps after a gallery has
        // started.
        start.onResume();
        // Position 6 opens the collage chooser rather than a gallery.
        start.openGalleryAt(6);
        assertEquals(ChoseCollageActivity.class.getName(), started(start).getComponent().getClassName());
    }

    @Test
    public void oldStartShowsAButtonPerFeatureAndATapAppliesItsSettings() {
        OldStartActivity start = start(OldStartActivity.class, new Intent());
        LinearLayout holder = start.findViewById(R.id.optionHolder);
        // The weight sum is eight, one share per feature button, and in a fresh run every button
        // is visible.
        assertEquals(8f, holder.getWeightSum(), 0);
        for (int i = 0; i < holder.getChildCount(); i++)
            assertEquals(View.VISIBLE, holder.getChildAt(i).getVisibility());
        // The intro dialog begins with introMessage and then names the features; the background
        // eraser label is checked as one of them.
        String intro = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(intro.startsWith(start.getString(R.string.introMessage)));
        assertTrue(intro.contains(start.getString(R.string.bgd_eraser_btn)));

        // A button tap turns its own feature on, turns every other one off, and then opens
        // NewMainActivity.
        start.findViewById(R.id.backgroundEraser).performClick();
        AppPreferences prefs = AppPreferences.getInstance(app);
        assertTrue(prefs.isBackgroundEraserEnabled());
        assertFalse(prefs.isFreeEditEnabled() || prefs.isBlenderEnabled() || prefs.isPipEnabled() || prefs.isMirrorEnabled()
                || prefs.isSplashEnabled() || prefs.isCollageEnabled() || prefs.isFaceSwapEnabled());
        assertEquals(NewMainActivity.class.getName(), started(start).getComponent().getClassName());

        // A fresh OldStartActivity is used because the first one has already launched. Collage
        // opens the chooser and limits the ratios to 1:1, as on the new screen.
        OldStartActivity again = start(OldStartActivity.class, new Intent());
        again.findViewById(R.id.collage).performClick();
        assertEquals(ChoseCollageActivity.class.getName(), started(again).getComponent().getClassName());
        assertEquals(Arrays.asList("1:1"), AppPreferences.getInstance(app).getAspectRatios());
    }

    @Test
    public void deniedStorageShowsRationaleOrSettingsAndSettingsRecheck() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NewStartActivity start = start(NewStartActivity.class, new Intent());
        // Position 0 leads to FreeHandGallery once storage is finally granted at the end of this
        // test.
        start.openGalleryAt(0);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED};

        // With the rationale flag on, a denial shows the explanatory permission_storage_gallery
        // dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        start.onRequestPermissionsResult(102, storage, denied);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(start.getString(R.string.permission_storage_gallery), shadowOf(rationale).getMessage());
        rationale.dismiss();

        // With the flag off, as after "don't ask again", a denial offers the app's settings page
        // instead.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], false);
        start.onRequestPermissionsResult(102, storage, denied);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(start.getString(R.string.permission_storage_gallery_settings), shadowOf(settings).getMessage());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle() runs before the launch is read, so any work the click posted has had its turn.
        idle();
        Intent toSettings = started(start);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, toSettings.getAction());

        // Each return from settings rechecks the permission. While storage is still denied nothing
        // opens; after it is granted, the same return opens the gallery chosen at the start.
        shadowOf(start).receiveResult(toSettings, 0, null);
        assertNull(started(start));
        shadowOf(app).grantPermissions(storage[0]);
        shadowOf(start).receiveResult(toSettings, 0, null);
        assertEquals("com.telmeLix.galleries.FreeHandGallery", started(start).getComponent().getClassName());
    }

    @Test
    public void withoutAStartScreenYesInTheDialogsWaitsForTheAnswer() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NewStartActivity start = onlyBackgroundEraser();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        start.onRequestPermissionsResult(102, storage, denied);
        // Without a start screen, Yes on the rationale must leave the activity open while the new
        // request is pending.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(start.isFinishing());

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], false);
        start.onRequestPermissionsResult(102, storage, denied);
        // Yes on the settings dialog likewise keeps the activity open while the settings page is
        // shown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(start.isFinishing());
        shadowOf(app).grantPermissions(storage[0]);
        // started(start) here is the settings Intent that Yes launched. Returning from it with
        // storage granted opens the gallery of the only feature.
        shadowOf(start).receiveResult(started(start), 0, null);
        assertEquals("com.telmeLix.galleries.BgdEraserGallery", started(start).getComponent().getClassName());
    }

    @Test
    public void backFinishesOnlyAfterAnExitRequest() {
        NewStartActivity start = start(NewStartActivity.class, new Intent());
        // Closing the message named cms_app_exit only arms the exit; the screen finishes only when
        // Back is pressed afterwards.
        start.onMessageClosed(start.getString(R.string.cms_app_exit));
        assertFalse(start.isFinishing());
        start.onBackPressed();
        assertTrue(start.isFinishing());
    }
}
