/*
 * Covers the photo grid shared by the gallery activities: selection up to
 * NewMainActivity.maxSelection, the OK button's visibility, preselection of a "path_share" photo
 * and capture through MediaStore. It also checks how each gallery passes its pick on. The
 * free-hand and mirror galleries store the pick in AppSession.selectedPaths and finish. The pip
 * and face-swap galleries start their screen on the first tap. A blender gallery opened with
 * startNewActivity false returns the pick as its result. Each test writes its photos first, since
 * the grid is filled from the files present when the gallery starts.
 */
package com.telmeLix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.VAD.Merry.Christmas.Photo.Stickers.R;
import com.telmeLix.galleries.BlenderGallery;
import com.telmeLix.galleries.FaceSwapGallery;
import com.telmeLix.galleries.FreeHandGallery;
import com.telmeLix.galleries.MirrorGallery;
import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.galleries.PipGallery;
import com.telmeLix.helpers.global.AppSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import me.crosswall.photo.pick.views.CustomPickPhotoView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The gallery and the variants that hand its pick on. */
public class GalleryTest extends AppTestCase {

    @Test
    public void picksUpToTheCapAndOkHandsThePickOn() throws Exception {
        String red = photo("red.png", Color.RED), green = photo("green.png", Color.GREEN), blue = photo("blue.png", Color.BLUE);
        // The cap is set before the gallery starts.
        NewMainActivity.maxSelection = 2;
        FreeHandGallery gallery = start(FreeHandGallery.class, new Intent());
        CustomPickPhotoView grid = grid(gallery);
        assertEquals(3, grid.getChildCount());
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        // OK shows once at least one photo is picked; unpicking the last one hides it again, as
        // the next test checks.
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.btnGalleryOk).getVisibility());
        grid.getChildAt(2).performClick();
        // A click beyond the cap shows the warning toast and leaves the selection at two.
        assertEquals(gallery.getString(R.string.MoreThenXPhotosSelectedMessage), ShadowToast.getTextOfLatestToast());
        assertEquals(2, grid.getSelectedImages().size());

        gallery.findViewById(R.id.btnGalleryOk).performClick();
        assertTrue(gallery.isFinishing());
        // selectedPaths holds the grid's selection in the same order, and the gallery starts
        // nothing itself.
        assertEquals(grid.getSelectedImages(), Arrays.asList(AppSession.selectedPaths));
        assertTrue(Arrays.asList(red, green, blue).containsAll(Arrays.asList(AppSession.selectedPaths)));
        assertNull(started(gallery));
    }

    @Test
    public void unpickingTheLastPhotoHidesOk() throws Exception {
        photo("red.png", Color.RED);
        FreeHandGallery gallery = start(FreeHandGallery.class, new Intent());
        grid(gallery).getChildAt(0).performClick();
        grid(gallery).getChildAt(0).performClick();
        assertEquals(View.GONE, gallery.findViewById(R.id.btnGalleryOk).getVisibility());
    }

    @Test
    public void aSharedPhotoInTheGridIsSelected() throws Exception {
        photo("red.png", Color.RED);
        String shared = photo("green.png", Color.GREEN);
        NewMainActivity gallery = start(NewMainActivity.class, new Intent().putExtra("path_share", shared));
        // A shared path already in the grid is selected as it is, and nothing else is selected.
        assertEquals(Arrays.asList(shared), grid(gallery).getSelectedImages());
    }

    @Test
    public void aSharedPhotoOutsideTheGridIsSavedThenSelected() throws Exception {
        File outside = new File(app.getCacheDir(), "outside.png");
        // Moving the only DCIM file into the cache directory leaves the grid empty and points the
        // shared URI outside it.
        new File(photo("outside.png", Color.RED)).renameTo(outside);
        NewMainActivity gallery = start(NewMainActivity.class, new Intent().putExtra("path_share", Uri.fromFile(outside).toString()));
        String saved = grid(gallery).getSelectedImages().get(0);
        // The gallery copies the shared file into Pictures, adds that copy as the grid's only item
        // and selects it.
        assertTrue(saved.startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()));
        assertEquals(1, grid(gallery).getChildCount());
        // The copy keeps the 200 by 150 size and the red colour.
        assertPicture(saved, 200, 150, Color.RED);
    }

    private static void assertPicture(String path, int width, int height, int color) {
        // Decodes the file, then checks its exact size and that its centre pixel is near the
        // colour.
        Bitmap picture = BitmapFactory.decodeFile(path);
        assertEquals(width, picture.getWidth());
        assertEquals(height, picture.getHeight());
        assertTrue(near(color, picture.getPixel(width / 2, height / 2)));
    }

    @Test
    public void aCameraShotJoinsTheGridSelectedAndSurvivesRotation() throws Exception {
        photo("red.png", Color.RED);
        NewStartActivity home = start(NewStartActivity.class, new Intent());
        home.openGalleryAt(0);
        // Feature 0 opens the free-hand gallery; its intent is launched through a controller that
        // is kept so the activity can be recreated later.
        ActivityController<FreeHandGallery> controller = Robolectric.buildActivity(FreeHandGallery.class, started(home)).setup();
        idle();
        NewMainActivity gallery = controller.get();
        gallery.findViewById(R.id.btnCamera).performClick();
        // The camera button starts image capture for a result, passing an EXTRA_OUTPUT URI.
        Intent capture = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera writes through the content URI that the file URI was turned into.
        File shot = new File(photo("shot.png", Color.MAGENTA, Color.MAGENTA, 400, 300));
        // Writes the PNG bytes through the resolver to the output URI, as a camera app would. The
        // temporary file is then deleted, so the grid ends up with red.png plus the shot.
        java.nio.file.Files.copy(shot.toPath(), app.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        shot.delete();
        // Null data: the gallery must read the shot from the output URI alone.
        shadowOf(gallery).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
        assertEquals(2, grid(gallery).getChildCount());
        assertEquals(1, grid(gallery).getSelectedImages().size());
        assertPicture(grid(gallery).getSelectedImages().get(0), 400, 300, Color.MAGENTA);
        // cameraBusy is cleared once the result has been handled.
        assertFalse(AppSession.cameraBusy);

        controller.recreate();
        idle();
        android.os.Bundle state = new android.os.Bundle();
        controller.saveInstanceState(state);
        // After recreate, the saved state still reports "imageviewvisibility" as true.
        assertTrue(state.getBoolean("imageviewvisibility"));
    }

    @Test
    public void variantsHandThePickToTheirScreens() throws Exception {
        String red = photo("red.png", Color.RED);
        // With a cap of 1 the single-pick galleries act on the first click, with no OK.
        NewMainActivity.maxSelection = 1;
        PipGallery pip = start(PipGallery.class, new Intent());
        grid(pip).getChildAt(0).performClick();
        Intent editor = started(pip);
        assertEquals(PipEditorActivity.class.getName(), editor.getComponent().getClassName());
        // The pip editor receives the one picked path in "all_path".
        assertArrayEquals(new String[]{red}, editor.getStringArrayExtra("all_path"));

        FaceSwapGallery faces = start(FaceSwapGallery.class, new Intent());
        grid(faces).getChildAt(0).performClick();
        assertEquals(SelectFacesActivity.class.getName(), started(faces).getComponent().getClassName());

        MirrorGallery mirror = start(MirrorGallery.class, new Intent());
        grid(mirror).getChildAt(0).performClick();
        // The mirror gallery finishes with the pick stored in the session and starts nothing.
        assertTrue(mirror.isFinishing());
        assertNull(started(mirror));
        assertArrayEquals(new String[]{red}, AppSession.selectedPaths);

        NewMainActivity.maxSelection = 2;
        // With startNewActivity false, OK sets a result intent addressed to BlenderEditorActivity
        // that holds "all_path", and starts nothing.
        BlenderGallery blender = start(BlenderGallery.class, new Intent().putExtra("startNewActivity", false));
        grid(blender).getChildAt(0).performClick();
        blender.findViewById(R.id.btnGalleryOk).performClick();
        assertNull(started(blender));
        assertArrayEquals(new String[]{red}, shadowOf(blender).getResultIntent().getStringArrayExtra("all_path"));
        assertEquals(BlenderEditorActivity.class.getName(), shadowOf(blender).getResultIntent().getComponent().getClassName());
    }

    @Test
    public void backFinishesTheGalleryOnlyAfterAnExitRequest() {
        NewMainActivity gallery = start(NewMainActivity.class, new Intent());
        // Closing the message with the back text does not finish the gallery; only the back press
        // that follows does.
        gallery.onMessageClosed(gallery.getString(R.string.cms_back));
        assertFalse(gallery.isFinishing());
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void withoutStoragePermissionTheGalleryCloses() {
        shadowOf(app).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With storage denied, the gallery finishes during start.
        assertTrue(start(NewMainActivity.class, new Intent()).isFinishing());
    }
}
