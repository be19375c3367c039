/*
 * Tests face selection and the swap that follows, using a 400 by 300 photo with a red left half
 * and a blue right half. Faces are added with the addFace button and placed by dragging on
 * FaceArea, whose regions supply the centres checked later. Next warns when fewer than two faces
 * were added. Otherwise it stores the faces lying on the photo in the FaceSwapSession singleton
 * and starts SwapFacesActivity. Colour checks at the saved centres then show whether the faces
 * traded places.
 */
package com.telmeLix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.VAD.Merry.Christmas.Photo.Stickers.R;
import com.telmeLix.customComponents.FaceArea;
import com.telmeLix.galleries.FaceSwapGallery;
import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.helpers.faces.FaceInfo;
import com.telmeLix.helpers.faces.FaceSwapSession;
import com.telmeLix.helpers.global.AppSession;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

/** Face selection and face swap. */
public class FacesTest extends AppTestCase {

    SelectFacesActivity selectFaces() throws Exception {
        // Red left half and blue right half, so a face's colour shows which side it came from.
        String photo = photo("faces.png", Color.RED, Color.BLUE, 400, 300);
        return start(SelectFacesActivity.class, new Intent().putExtra("all_path", new String[]{photo}));
    }

    /** Adds a face in the middle and drags it by dx. */
    FaceArea addFace(SelectFacesActivity screen, float dx) {
        FaceArea area = screen.findViewById(R.id.faceArea);
        screen.findViewById(R.id.addFace).performClick();
        // A new face appears at the area's centre; dragging from that point moves it, so each call
        // leaves the newest face at the centre plus dx.
        float x = area.getWidth() / 2f, y = area.getHeight() / 2f;
        drag(area, x, y, x + dx, y);
        return area;
    }

    @Test
    public void twoFacesSwapPlacesAndFinishSavesTheResult() throws Exception {
        photo("faces.png", Color.RED, Color.BLUE, 400, 300);
        FaceSwapGallery gallery = galleryOf(4, FaceSwapGallery.class);
        grid(gallery).getChildAt(0).performClick();
        SelectFacesActivity screen = next(gallery, SelectFacesActivity.class);
        // Offsets of minus and plus a quarter width place the faces a quarter and three quarters
        // across; for an area 400 wide that is x 100 in red and x 300 in blue.
        FaceArea area = addFace(screen, -screen.findViewById(R.id.faceArea).getWidth() / 4f);
        addFace(screen, area.getWidth() / 4f);
        assertEquals(2, area.getNumOfImages());
        // The centres are read in area coordinates before Next and then used as pixel positions in
        // the swapped bitmap.
        float leftX = area.getFaceRegion(0).getCenterX(), rightX = area.getFaceRegion(1).getCenterX(), y = area.getFaceRegion(0).getCenterY();

        screen.findViewById(R.id.next).performClick();
        SwapFacesActivity swap = next(screen, SwapFacesActivity.class);
        Bitmap swapped = ((BitmapDrawable) ((ImageView) swap.findViewById(R.id.swapImage)).getDrawable()).getBitmap();
        // The red half's face now shows the blue face and the other way round; the rest stays.
        assertTrue(near(Color.BLUE, swapped.getPixel((int) leftX, (int) y)));
        assertTrue(near(Color.RED, swapped.getPixel((int) rightX, (int) y)));
        // The corner at (2, 2) lies outside both faces and keeps its red.
        assertTrue(near(Color.RED, swapped.getPixel(2, 2)));

        swap.finishButton.performClick();
        assertEquals(FinishActivity.class.getName(), started(swap).getComponent().getClassName());
        // Finish passes the swapped image on through the session bitmap.
        assertTrue(near(Color.BLUE, AppSession.finishBitmap.getPixel((int) leftX, (int) y)));
    }

    @Test
    public void nextWithOneFaceWarnsOnceAndStays() throws Exception {
        SelectFacesActivity screen = selectFaces();
        addFace(screen, 0);
        screen.findViewById(R.id.next).performClick();
        screen.findViewById(R.id.next).performClick();
        // Two presses, one toast: the warning appears once and the screen starts nothing.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(screen.getString(R.string.min2FacesMessage), ShadowToast.getTextOfLatestToast());
        assertNull(started(screen));
    }

    @Test
    public void threeFacesAllMoveAndDeleteRemovesTheSelectedOne() throws Exception {
        SelectFacesActivity screen = selectFaces();
        FaceArea area = addFace(screen, -100);
        addFace(screen, 0);
        addFace(screen, 100);
        // Four faces at offsets -100, 0, 100 and 50; delete removes the selected one, leaving
        // three.
        addFace(screen, 50);
        screen.findViewById(R.id.deleteFace).performClick();
        assertEquals(3, area.getNumOfImages());
        screen.findViewById(R.id.next).performClick();
        assertEquals(3, FaceSwapSession.getInstance().faceInfos.size());
        for (int i = 0; i < 3; i++)
            assertNotEquals(i, FaceSwapSession.getInstance().faceInfos.get(i).originalIndex);
    }

    @Test
    public void aFaceMovedOffThePhotoIsLeftOutAndNextGoesOn() throws Exception {
        SelectFacesActivity screen = selectFaces();
        FaceArea area = addFace(screen, 0);
        // Dragging the second face a full width from the centre puts it past the right edge. Next
        // still goes on because two faces were added, but only the face on the photo is stored.
        addFace(screen, area.getWidth());
        screen.findViewById(R.id.next).performClick();
        assertEquals(1, FaceSwapSession.getInstance().faceInfos.size());
        assertEquals(SwapFacesActivity.class.getName(), started(screen).getComponent().getClassName());
    }

    @Test
    public void aDoubleTapPutsAFaceInEditModeWhereADragResizesIt() throws Exception {
        SelectFacesActivity screen = selectFaces();
        FaceArea area = addFace(screen, 0);
        float radius = area.getFaceRegion(0).getRadiusX(), x = area.getWidth() / 2f, y = area.getHeight() / 2f;
        // Two taps at the same point 100 ms apart make a double tap, which turns on edit mode. In
        // edit mode a drag grows the face's horizontal radius instead of moving it, and Next turns
        // edit mode off.
        tap(area, x, y, 0);
        tap(area, x, y, 100);
        assertTrue(area.editMode);
        drag(area, x, y, x + 20, y);
        assertTrue(area.getFaceRegion(0).getRadiusX() > radius);
        screen.findViewById(R.id.next).performClick();
        assertFalse(area.editMode);
    }

    void tap(FaceArea area, float x, float y, long at) {
        // Shifts the event time by at, so the second tap can land 100 ms after the first without
        // waiting.
        long t = android.os.SystemClock.uptimeMillis() + at;
        area.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        area.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void anUnreadablePhotoClosesTheScreen() {
        // A path with no file behind it makes the screen finish at once and show the error_photos
        // toast.
        SelectFacesActivity screen = start(SelectFacesActivity.class, new Intent().putExtra("all_path", new String[]{"/missing.png"}));
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.error_photos), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backReturnsToTheFaceSwapGallery() throws Exception {
        SelectFacesActivity screen = selectFaces();
        screen.onBackPressed();
        Intent gallery = started(screen);
        assertEquals(FaceSwapGallery.class.getName(), gallery.getComponent().getClassName());
        // Back reopens the face-swap gallery with the selection cap set to 1.
        assertEquals(1, NewMainActivity.maxSelection);
        assertTrue(screen.isFinishing());
    }
}
