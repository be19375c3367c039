/*
 * The editor sets this up with two areas and a mask canvas. setup decodes the picked pictures at
 * the canvas size, attaches the mask to the second area and loads the shape named by
 * currentBlenderKey. Finger moves from touchListener and calls to setBlender both end in redraw,
 * which paints the shape into maskBitmap at the current offset and repaints the second area.
 * switchPictures exchanges the areas' last images, and release recycles the areas' bitmaps and the
 * mask bitmap.
 */
package com.telmeLix.helpers.blender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.telmeLix.BlenderEditorActivity;
import com.telmeLix.helpers.BitmapLoader;
import com.telmeLix.helpers.global.AppSession;

/**
 * Puts the two picked pictures in the two areas and the chosen mask over the second one, moves the
 * mask under a finger and swaps the pictures.
 */
public class BlenderController {
    public static final int firstPicture = 1, secondPicture = 2;

    public BlenderCanvas blenderCanvas;
    public boolean isSwitching;
    private final Context context;
    private final BlenderArea area1, area2;
    private final BlenderEditorActivity editor;
    private float lastX, lastY;

    /**
     * Drags move the mask, not a picture. Offsets build up across gestures as floats and are
     * truncated only when drawn.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                blenderCanvas.offsetX += event.getX() - lastX;
                blenderCanvas.offsetY += event.getY() - lastY;
                redraw();
            }
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }
    };

    public BlenderController(Context context, BlenderCanvas blenderCanvas, BlenderArea area1, BlenderArea area2, BlenderEditorActivity editor) {
        this.context = context;
        this.blenderCanvas = blenderCanvas;
        this.area1 = area1;
        this.area2 = area2;
        this.editor = editor;
    }

    /**
     * Loads the picked pictures ("all_path"; one picture fills both areas) and the mask named by
     * AppSession.currentBlenderKey.
     */
    public void setup() {
        String[] paths = editor.getIntent().getStringArrayExtra("all_path");
        // BlenderLoader halves the size only while both sides stay at least w and h, so a picture
        // larger than the canvas still covers it after decoding.
        int w = blenderCanvas.width, h = blenderCanvas.height;
        area1.setImage(BitmapLoader.decodeSampledBitmap(paths[0], w, h));
        // With one path, both areas decode the same file into two separate bitmaps.
        area2.setImage(BitmapLoader.decodeSampledBitmap(paths[paths.length > 1 ? 1 : 0], w, h));
        // Attaching the canvas here makes the second area apply maskBitmap whenever it draws.
        area2.mask = blenderCanvas;
        // The key "blender_3" gives "3", so index 3 - 1 = 2. A key that is shorter than the
        // prefix, or that has no number after it, throws here.
        setBlender(Integer.parseInt(AppSession.currentBlenderKey.substring("blender_".length())) - 1);
    }

    /** Mask i, shown as "blender_" + (i + 1). */
    public void setBlender(int i) {
        blenderCanvas.blenderIndex = i;
        // The shape is looked up by name, so index i needs a drawable named blender_(i + 1); index
        // 0 reads blender_1.
        blenderCanvas.shape = BitmapFactory.decodeResource(context.getResources(),
                context.getResources().getIdentifier("blender_" + (i + 1), "drawable", context.getPackageName()));
        redraw();
    }

    /** Draws the mask at the area's size and offset, then the second picture through it. */
    public void redraw() {
        Bitmap mask = blenderCanvas.maskBitmap;
        if (mask != null && blenderCanvas.shape != null) {
            Canvas canvas = new Canvas(mask);
            // Clearing first makes everything outside the shifted shape transparent, which hides
            // the second picture there instead of keeping the previous mask.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            int x = (int) blenderCanvas.offsetX, y = (int) blenderCanvas.offsetY;
            // The shape is stretched to the mask's size and shifted: an offset of (30, -10) on a
            // 400x400 mask covers 30..430 by -10..390, and the uncovered strip 0..30 hides the
            // second picture.
            canvas.drawBitmap(blenderCanvas.shape, null, new Rect(x, y, x + mask.getWidth(), y + mask.getHeight()), null);
        }
        area2.invalidate();
    }

    public void switchPictures() {
        isSwitching = true;
        BlenderArea.BlenderImage first = area1.getLastImage();
        // Each area must hold at least one image; on an empty list, size() - 1 is -1 and set
        // throws. The pan offsets travel with the swapped images.
        area1.images.set(area1.images.size() - 1, area2.getLastImage());
        area2.images.set(area2.images.size() - 1, first);
        area1.invalidate();
        area2.invalidate();
        isSwitching = false;
    }

    public void release() {
        for (BlenderArea area : new BlenderArea[]{area1, area2}) {
            for (BlenderArea.BlenderImage image : area.images)
                image.bitmap.recycle();
            area.images.clear();
        }
        if (blenderCanvas.maskBitmap != null)
            blenderCanvas.maskBitmap.recycle();
    }
}
