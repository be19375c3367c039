/*
 * A custom view that draws the last entry of images, scaled to cover the width and height set on
 * it, centered and shifted by that image's x and y. When a mask canvas with a bitmap is attached,
 * only the pixels where the mask is opaque are kept. Drags shift the last image, but only while an
 * editor is set and BlenderEditorActivity.currentOption equals areaId. setImage replaces the list
 * with one image, while BlenderController swaps and recycles list entries directly.
 */
package com.telmeLix.helpers.blender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telmeLix.BlenderEditorActivity;

import java.util.ArrayList;

/**
 * One picture of the blender, filling the area; the picture moves under a finger while the editor
 * is in this area's picture mode. With a mask, the picture shows only where the mask is opaque.
 */
public class BlenderArea extends View {

    public static class BlenderImage {
        public Bitmap bitmap, originalBitmap;
        public Drawable drawable;
        public int width, height;
        /**
         * The pan offset in view pixels: onDraw adds it to the centered position, and drags change
         * it.
         */
        float x, y;
    }

    public int areaId;
    BlenderCanvas mask;
    final ArrayList<BlenderImage> images = new ArrayList<>();
    private BlenderEditorActivity editor;
    /**
     * These sizes replace the view's measured size for scaling and centering. Left at 0, they make
     * the scale 0, so nothing is drawn.
     */
    private int width, height;
    private float lastX, lastY;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint();

    public BlenderArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DST_IN keeps the destination (the picture) only where the drawn mask has alpha, weighted
        // by that alpha.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setEditorActivity(BlenderEditorActivity editor) {
        this.editor = editor;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public BlenderImage getLastImage() {
        return images.isEmpty() ? null : images.get(images.size() - 1);
    }

    /**
     * Earlier images are dropped without being recycled. bitmap must not be null, because its size
     * is read at once.
     */
    void setImage(Bitmap bitmap) {
        images.clear();
        BlenderImage image = new BlenderImage();
        image.bitmap = bitmap;
        image.width = bitmap.getWidth();
        image.height = bitmap.getHeight();
        images.add(image);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        BlenderImage image = getLastImage();
        if (image == null)
            return;
        // The off-screen layer confines DST_IN to the picture, so the mask cuts only the picture
        // and not what lies under the view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        // Cover scaling: a 1000x500 picture in a 400x400 area gets max(0.4, 0.8) = 0.8 and is
        // drawn 800x400 at left -200, top 0, filling the area with its sides cropped.
        float scale = Math.max((float) width / image.width, (float) height / image.height);
        float w = image.width * scale, h = image.height * scale;
        float left = (width - w) / 2 + image.x, top = (height - h) / 2 + image.y;
        canvas.drawBitmap(image.bitmap, null, new RectF(left, top, left + w, top + h), paint);
        // The mask is drawn unscaled at the origin, so it lines up only when its bitmap matches
        // the area's size.
        if (mask != null && mask.maskBitmap != null)
            canvas.drawBitmap(mask.maskBitmap, 0, 0, maskPaint);
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        BlenderImage image = getLastImage();
        // Returning false declines the gesture, so other handlers receive touches while another
        // option is active.
        if (image == null || editor == null || BlenderEditorActivity.currentOption != areaId)
            return false;
        // Down and up events only record the point; each move adds the distance from the last
        // recorded point.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            image.x += event.getX() - lastX;
            image.y += event.getY() - lastY;
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
