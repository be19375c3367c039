/*
 * Drives the image editors and the finish screen with flat-coloured photos whose composite colours
 * can be predicted. The blender tests load two pictures through "all_path", either directly or
 * from the gallery. They read the rendered container with getBitmapFromView and check centre and
 * corner pixels as masks, swaps and filters change. AppSession keys record the current and
 * previous mask. The finish button leads to FinishActivity, which shows AppSession.finishBitmap
 * and can save or share it. The last test takes the picture-in-picture editor through the same
 * finish path.
 */
package com.telmeLix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.VAD.Merry.Christmas.Photo.Stickers.R;
import com.telmeLix.galleries.BlenderGallery;
import com.telmeLix.galleries.PipGallery;
import com.telmeLix.helpers.global.AppSession;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The blender, the finish screen and the picture-in-picture editor. */
public class EditorTest extends AppTestCase {
    /**
     * The colour expected where filter item 3 has been applied to a red picture.
     */
    static final int CYAN = Color.rgb(0, 255, 255);

    BlenderEditorActivity blender() throws Exception {
        // Two square 200 by 200 photos with red first, so picture 1 is red and picture 2 blue in
        // every test that uses this helper.
        String red = photo("red.png", Color.RED, Color.RED, 200, 200), blue = photo("blue.png", Color.BLUE, Color.BLUE, 200, 200);
        BlenderEditorActivity editor = start(BlenderEditorActivity.class, new Intent().putExtra("all_path", new String[]{red, blue}));
        // Fails early if the editor is not ready right after start.
        assertTrue(editor.blenderReady);
        return editor;
    }

    int centre(Bitmap b) {
        // The centre falls inside mask 1's middle circle.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    int corner(Bitmap b) {
        // (2, 2) lies just inside the top-left corner, outside the mask 1 circle and clear of the
        // edge.
        return b.getPixel(2, 2);
    }

    void chooseFilter(int i) {
        // Takes the most recently shown dialog, so it must be called right after the button that
        // opens the filter list; idle then lets the chosen filter be applied.
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(list).clickOnItem(i);
        idle();
    }

    @Test
    public void blendsTwoPicturesAndFinishSavesAndSharesTheMergedPicture() throws Exception {
        photo("red.png", Color.RED, Color.RED, 200, 200);
        photo("blue.png", Color.BLUE, Color.BLUE, 200, 200);
        BlenderGallery gallery = galleryOf(1, BlenderGallery.class);
        grid(gallery).getChildAt(0).performClick();
        grid(gallery).getChildAt(1).performClick();
        gallery.findViewById(R.id.btnGalleryOk).performClick();
        BlenderEditorActivity editor = next(gallery, BlenderEditorActivity.class);
        // The gallery pick decides which path comes first, so the expected colours are derived
        // from the intent rather than fixed.
        boolean redFirst = editor.getIntent().getStringArrayExtra("all_path")[0].endsWith("red.png");
        Bitmap shown = editor.getBitmapFromView(editor.editorContainer);
        // Mask 1 is a circle in the middle: picture 2 shows there, picture 1 around it.
        assertTrue(near(redFirst ? Color.BLUE : Color.RED, centre(shown)));
        assertTrue(near(redFirst ? Color.RED : Color.BLUE, corner(shown)));

        editor.finishButton.performClick();
        FinishActivity finish = next(editor, FinishActivity.class);
        Bitmap result = ((BitmapDrawable) ((ImageView) finish.findViewById(R.id.finishImage)).getDrawable()).getBitmap();
        // The same object, not a copy: the finish screen shows the session bitmap itself.
        assertSame(AppSession.finishBitmap, result);
        finish.findViewById(R.id.save).performClick();
        // Saving writes into Pictures under a folder named after the app, and exactly one file is
        // expected there.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), finish.getString(R.string.app_name)).listFiles();
        assertEquals(1, saved.length);
        assertEquals(finish.getString(R.string.savedMessage, saved[0].getPath()), ShadowToast.getTextOfLatestToast());
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        // The saved PNG must reproduce the editor's view at both the centre and the corner.
        assertTrue(near(centre(shown), centre(png)) && near(corner(shown), corner(png)));

        finish.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(finish).getNextStartedActivity();
        // Share starts a chooser intent and sets returnedFromShare in the session.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(AppSession.returnedFromShare);
        // Sharing after saving must not add a second file to the folder.
        assertEquals(1, saved[0].getParentFile().listFiles().length);
    }

    @Test
    public void previousAndNextWrapAroundTheTwentyMasks() throws Exception {
        BlenderEditorActivity editor = blender();
        // Footer button 1 is previous and button 2 is next. Previous from blender_1 wraps to
        // blender_20, and next from blender_20 returns to blender_1, whose canvas index is 0
        // because keys count from 1 and indices from 0.
        editor.getFooterButton(1, false).performClick();
        assertEquals("blender_20", AppSession.currentBlenderKey);
        // previousBlenderKey holds the key that was current before the last change.
        assertEquals("blender_1", AppSession.previousBlenderKey);
        editor.getFooterButton(2, false).performClick();
        assertEquals("blender_1", AppSession.currentBlenderKey);
        assertEquals(0, editor.blenderController.blenderCanvas.blenderIndex);
        editor.getFooterButton(2, false).performClick();
        assertEquals("blender_2", AppSession.currentBlenderKey);
        // Mask 2 is the left half: picture 2 shows there now.
        Bitmap shown = editor.getBitmapFromView(editor.editorContainer);
        assertTrue(near(Color.BLUE, corner(shown)));
        assertTrue(near(Color.RED, shown.getPixel(shown.getWidth() - 3, 2)));
    }

    @Test
    public void switchSwapsThePicturesUnlessOneIsRunning() throws Exception {
        BlenderEditorActivity editor = blender();
        // In option 2, footer button 1 is the switch. While isSwitching is set the click is
        // ignored and red stays in the corner. Once it is cleared, the pictures swap and blue
        // shows.
        editor.findViewById(R.id.blenderOption2).performClick();
        editor.blenderController.isSwitching = true;
        editor.getFooterButton(1, false).performClick();
        assertTrue(near(Color.RED, corner(editor.getBitmapFromView(editor.editorContainer))));
        editor.blenderController.isSwitching = false;
        editor.getFooterButton(1, false).performClick();
        assertTrue(near(Color.BLUE, corner(editor.getBitmapFromView(editor.editorContainer))));
    }

    @Test
    public void aFilterChangesOnlyTheChosenPictureAndStartsFromItsOriginal() throws Exception {
        BlenderEditorActivity editor = blender();
        editor.findViewById(R.id.blenderOption2).performClick();
        // In option 2, footer button 2 opens the filter list, and filter 3 is chosen twice for the
        // same picture.
        editor.getFooterButton(2, false).performClick();
        chooseFilter(3);
        editor.getFooterButton(2, false).performClick();
        chooseFilter(3);
        Bitmap shown = editor.getBitmapFromView(editor.editorContainer);
        // Cyan after two passes shows the filter starts again from the original picture rather
        // than from the filtered one. The centre, picture 2, stays blue.
        assertTrue(near(CYAN, corner(shown)));
        assertTrue(near(Color.BLUE, centre(shown)));
        // blenderLevel1 records the last filter chosen for picture 1.
        assertEquals(3, BlenderEditorActivity.blenderLevel1);
    }

    @Test
    public void backReturnsToBlendModeBeforeAskingToLeave() throws Exception {
        BlenderEditorActivity editor = blender();
        editor.findViewById(R.id.blenderOption3).performClick();
        // Option 3 corresponds to AppSession.optionPicture2.
        assertEquals(AppSession.optionPicture2, BlenderEditorActivity.currentOption);
        // The first back only leaves picture mode for blend mode, with no dialog; only a back in
        // blend mode asks whether to leave.
        editor.onBackPressed();
        assertEquals(AppSession.optionBlend, BlenderEditorActivity.currentOption);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        editor.onBackPressed();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

        editor.backButton.performClick();
        // Confirming the exit dialog finishes the editor and reopens BlenderGallery with
        // startNewActivity true, so a new pick starts a fresh editor.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(editor.isFinishing());
        Intent gallery = started(editor);
        assertEquals(BlenderGallery.class.getName(), gallery.getComponent().getClassName());
        assertTrue(gallery.getBooleanExtra("startNewActivity", false));
    }

    @Test
    public void thePhotosTabLoadsTheGallerysNewPictures() throws Exception {
        BlenderEditorActivity editor = blender();
        String green = photo("green.png", Color.GREEN, Color.GREEN, 200, 200);
        // The photos tab launches the gallery for a result with startNewActivity false. The test
        // answers by hand with two green paths, and after idle the editor shows them.
        editor.getFooterButton(AppSession.footerPhotos, true).performClick();
        Intent gallery = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertFalse(gallery.getBooleanExtra("startNewActivity", true));
        shadowOf(editor).receiveResult(gallery, BlenderEditorActivity.RESULT_OK, new Intent().putExtra("all_path", new String[]{green, green}));
        idle();
        assertTrue(near(Color.GREEN, corner(editor.getBitmapFromView(editor.editorContainer))));
    }

    @Test
    public void aNewFinishBitmapReplacesThePreviousOne() throws Exception {
        BlenderEditorActivity editor = blender();
        editor.finishButton.performClick();
        Bitmap first = AppSession.finishBitmap;
        editor.finishButton.performClick();
        // Pressing finish again recycles the earlier bitmap before storing the new one, so any old
        // reference must not be drawn again.
        assertTrue(first.isRecycled());
        assertNotSame(first, AppSession.finishBitmap);
    }

    @Test
    public void pipFramesASmallerCopyOverThePhotoAndFilters() throws Exception {
        // A 300 by 200 photo, red on the left half and blue on the right. The pip gallery starts
        // the editor on a single tap, with no OK.
        photo("pip.png", Color.RED, Color.BLUE, 300, 200);
        PipGallery gallery = galleryOf(3, PipGallery.class);
        grid(gallery).getChildAt(0).performClick();
        PipEditorActivity editor = next(gallery, PipEditorActivity.class);
        Bitmap shown = editor.getBitmapFromView(editor.editorContainer);
        int w = shown.getWidth(), h = shown.getHeight();
        assertTrue(near(Color.RED, corner(shown)));
        // The background photo fills the container, so the top corners show red on the left and
        // blue on the right.
        assertTrue(near(Color.BLUE, shown.getPixel(w - 3, 2)));
        // The copy's left edge, 20% in, is framed in white; just inside it the copy starts red.
        assertTrue(near(Color.WHITE, shown.getPixel((int) (w * 0.2f) - 2, h / 2)));
        // 4 pixels inside the frame edge lies the copy's red left half.
        assertTrue(near(Color.RED, shown.getPixel((int) (w * 0.2f) + 4, h / 2)));

        // In the pip editor footer button 0 opens the filter list; filter 3 turns the red corner
        // cyan, and the finish bitmap keeps the filter.
        editor.getFooterButton(0, false).performClick();
        chooseFilter(3);
        assertTrue(near(CYAN, corner(editor.getBitmapFromView(editor.editorContainer))));
        editor.finishButton.performClick();
        assertEquals(FinishActivity.class.getName(), started(editor).getComponent().getClassName());
        assertTrue(near(CYAN, corner(AppSession.finishBitmap)));
    }
}
