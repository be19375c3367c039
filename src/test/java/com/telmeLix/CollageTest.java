/*
 * Covers the collage chooser end to end. The start screen's feature 6 opens it. Clicking a ratio
 * asks for storage when that permission is missing and opens the gallery only after a grant.
 * Photos picked there come back through the session, and on resume the chooser starts the finish
 * screen with a composed bitmap. A second test starts the chooser with a shared photo and checks
 * that an emptied pick starts nothing.
 */
package com.telmeLix;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.VAD.Merry.Christmas.Photo.Stickers.R;
import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.helpers.global.AppSession;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The collage chooser. */
public class CollageTest extends AppTestCase {

    @Test
    public void aSquareCollageOfThreePickedPhotosReachesTheFinishScreen() throws Exception {
        photo("red.png", Color.RED);
        photo("green.png", Color.GREEN);
        photo("blue.png", Color.BLUE);
        NewStartActivity home = start(NewStartActivity.class, new Intent());
        home.openGalleryAt(6);
        ChoseCollageActivity chooser = next(home, ChoseCollageActivity.class);
        LinearLayout ratios = chooser.findViewById(R.id.ratioList);
        // Without a shared photo the ratio list holds one entry; the shared-photo test expects
        // four.
        assertEquals(1, ratios.getChildCount());
        // A fresh install: storage is asked for first, and only a grant opens the gallery.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ratios.getChildAt(0).performClick();
        assertNotNull(shadowOf(chooser).getLastRequestedPermission());
        assertNull(started(chooser));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is delivered by hand with request code 102; the chooser is expected to open
        // the gallery only after this call.
        chooser.onRequestPermissionsResult(102, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        NewMainActivity gallery = next(chooser, NewMainActivity.class);
        assertFalse(gallery.isFinishing());
        // This path leaves the cap at its default of 10.
        assertEquals(10, NewMainActivity.maxSelection);
        for (int i = 0; i < 3; i++)
            grid(gallery).getChildAt(i).performClick();
        // OK stores the pick in the session and finishes; the chooser reacts only on resume, which
        // the test calls directly.
        gallery.findViewById(R.id.btnGalleryOk).performClick();

        chooser.onResume();
        assertEquals(FinishActivity.class.getName(), started(chooser).getComponent().getClassName());
        Bitmap collage = AppSession.finishBitmap;
        assertEquals(collage.getWidth(), collage.getHeight());
        // Two columns, two rows: the three photos fill three cells and the fourth stays white.
        int w = collage.getWidth();
        // The quarter points are the centres of a 2 by 2 grid; for w = 800 they are (200, 200),
        // (600, 200) and (200, 600). The photos' order among the cells is not fixed, so each
        // colour need only match one of them.
        int[] cells = {collage.getPixel(w / 4, w / 4), collage.getPixel(3 * w / 4, w / 4), collage.getPixel(w / 4, 3 * w / 4)};
        for (int color : new int[]{Color.RED, Color.GREEN, Color.BLUE}) {
            boolean found = false;
            for (int cell : cells)
                found |= near(color, cell);
            assertTrue(found);
        }
        // An exact comparison, not near: the empty cell must be pure white.
        assertEquals(Color.WHITE, collage.getPixel(3 * w / 4, 3 * w / 4));
    }

    @Test
    public void aSharedPhotoIsPreselectedAndAnEmptyPickMakesNoCollage() throws Exception {
        String shared = photo("red.png", Color.RED);
        ChoseCollageActivity chooser = start(ChoseCollageActivity.class, new Intent().putExtra("path_share", shared));
        assertEquals(4, ((LinearLayout) chooser.findViewById(R.id.ratioList)).getChildCount());
        ((LinearLayout) chooser.findViewById(R.id.ratioList)).getChildAt(1).performClick();
        NewMainActivity gallery = next(chooser, NewMainActivity.class);
        assertEquals(1, grid(gallery).getSelectedImages().size());
        // Clicking the preselected photo unselects it, leaving an empty pick; OK with nothing
        // selected must start no finish screen.
        grid(gallery).getChildAt(0).performClick();
        gallery.findViewById(R.id.btnGalleryOk).performClick();
        chooser.onResume();
        assertNull(started(chooser));
    }
}
