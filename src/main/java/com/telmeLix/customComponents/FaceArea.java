/*
 * Holds face regions drawn as half-transparent shapes with oval outlines, in view pixels. Touches
 * are first passed to the frame set by setListener, whose double tap calls enterEditMode. A press
 * on a face selects it, and dragging moves it, or resizes it in edit mode. The getters turn view
 * pixels into photo pixels through photoScale, so setBitmap must come before they are used.
 * extractFace and getImageBitmap give a face's cut-out and its mask in view coordinates.
 */
package com.telmeLix.customComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Oval faces placed over the photo. A drag moves the face under it and selects it; a face in edit
 * mode (double tap) is resized by the drag instead.
 */
public class FaceArea extends View {

    /** One face: its shape, centre and radii in the area's pixels. */
    public class FaceRegion {
        /**
         * The shape is stretched to fill the oval's bounding rectangle.
         */
        final Bitmap shape;
        /**
         * In view pixels; touch drags change these values directly.
         */
        float centerX, centerY, radiusX, radiusY;

        FaceRegion(Bitmap shape, float centerX, float centerY, float radiusX, float radiusY) {
            this.shape = shape;
            this.centerX = centerX;
            this.centerY = centerY;
            this.radiusX = radiusX;
            this.radiusY = radiusY;
        }

        RectF rect() {
            return new RectF(centerX - radiusX, centerY - radiusY, centerX + radiusX, centerY + radiusY);
        }

        // The getters give the photo's pixels.
        public float getLeft() { return (centerX - radiusX) / photoScale(); }
        public float getTop() { return (centerY - radiusY) / photoScale(); }
        public float getRight() { return (centerX + radiusX) / photoScale(); }
        public float getBottom() { return (centerY + radiusY) / photoScale(); }
        public float getCenterX() { return centerX / photoScale(); }
        public float getCenterY() { return centerY / photoScale(); }
        public float getRadiusX() { return radiusX / photoScale(); }
        public float getRadiusY() { return radiusY / photoScale(); }
        /**
         * Regions are never rotated or scaled here, so these three values are constant.
         */
        public float getRotation() { return 0; }
        public float getScaleX() { return 1; }
        public float getScaleY() { return 1; }
    }

    public boolean editMode;
    final ArrayList<FaceRegion> faces = new ArrayList<>();
    int selected = -1;
    private Bitmap photo;
    private DoubleTapRelativeLayout listener;
    private float lastX, lastY;
    private boolean dragging;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FaceArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAlpha(128);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(4);
    }

    public void setListener(DoubleTapRelativeLayout listener) {
        this.listener = listener;
        listener.watch(this);
    }

    public void setBitmap(Bitmap photo) {
        this.photo = photo;
    }

    /**
     * The factor that fits the photo inside the view: with a 1080x1080 view and a 2000x1500 photo
     * it is min(0.54, 0.72) = 0.54, so view x 540 is photo x 1000.
     */
    float photoScale() {
        return Math.min((float) getWidth() / photo.getWidth(), (float) getHeight() / photo.getHeight());
    }

    /** Adds a face with this shape in the given place, or in the middle when there is none. */
    public void addImage(Bitmap shape, FaceRegion place) {
        // The default radius is a sixth of the shorter side: a 1080x1200 view gives radii 180 and
        // 225, an oval 360x450 at the centre.
        float r = Math.min(getWidth(), getHeight()) / 6f;
        // A given place is added as it is, with its own shape; the shape argument is used only for
        // a new region.
        faces.add(place != null ? place : new FaceRegion(shape, getWidth() / 2f, getHeight() / 2f, r, r * 1.25f));
        // The newest face becomes the selected one.
        selected = faces.size() - 1;
        invalidate();
    }

    public int getNumOfImages() {
        return faces.size();
    }

    public FaceRegion getFaceRegion(int i) {
        return faces.get(i);
    }

    public void removeSelectedImage() {
        if (selected >= 0) {
            faces.remove(selected);
            // After removal the last face is selected, or -1 when none are left.
            selected = faces.size() - 1;
            editMode = false;
        }
    }

    void enterEditMode(float x, float y) {
        int face = faceAt(x, y);
        if (face >= 0) {
            selected = face;
            editMode = true;
            invalidate();
        }
    }

    public void exitEditMode() {
        editMode = false;
        invalidate();
    }

    private int faceAt(float x, float y) {
        // Searches from the last face down, because later faces are drawn on top. The hit test
        // uses the bounding rectangle, not the oval.
        for (int i = faces.size() - 1; i >= 0; i--)
            if (faces.get(i).rect().contains(x, y))
                return i;
        return -1;
    }

    /** Face i's shape in its place, on a transparent bitmap of the area's size. */
    public Bitmap getImageBitmap(int i) {
        // The mask is the view's size, so the shape sits at its place in view coordinates.
        Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        FaceRegion face = faces.get(i);
        new Canvas(mask).drawBitmap(face.shape, null, face.rect(), null);
        return mask;
    }

    /** Face i's region cut out of the bitmap; null when the region holds nothing of it. */
    public Bitmap extractFace(Bitmap bitmap, int i) {
        Rect r = new Rect();
        // roundOut takes the whole-pixel rectangle that encloses the region; intersect clips it to
        // the bitmap and returns false when they do not overlap.
        faces.get(i).rect().roundOut(r);
        if (!r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()))
            return null;
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    public void release() {
        faces.clear();
        photo = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < faces.size(); i++) {
            FaceRegion face = faces.get(i);
            canvas.drawBitmap(face.shape, null, face.rect(), paint);
            // The outline is white when unselected, yellow when selected, and red when selected in
            // edit mode.
            outline.setColor(i != selected ? Color.WHITE : editMode ? Color.RED : Color.YELLOW);
            canvas.drawOval(face.rect(), outline);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each event goes to the frame's detector so it can recognise a double tap.
        if (listener != null)
            listener.onFaceAreaTouch(event);
        float x = event.getX(), y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int face = faceAt(x, y);
            // A drag starts on a face, or anywhere while in edit mode, so a resize can begin
            // outside the oval.
            dragging = face >= 0 || editMode;
            // Pressing another face selects it and leaves edit mode; pressing the selected face
            // keeps the mode.
            if (face >= 0 && face != selected) {
                selected = face;
                editMode = false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && dragging && selected >= 0) {
            FaceRegion face = faces.get(selected);
            if (editMode) {
                // The radii grow by the move's delta, down to at least 10: dragging 30 px right
                // takes radiusX from 100 to 130, so the oval widens by 60 around a fixed centre.
                face.radiusX = Math.max(10, face.radiusX + x - lastX);
                face.radiusY = Math.max(10, face.radiusY + y - lastY);
            } else {
                face.centerX += x - lastX;
                face.centerY += y - lastY;
            }
        }
        // Updated on every event, including the press, so the first move's delta starts at the
        // press point.
        lastX = x;
        lastY = y;
        invalidate();
        // Every event is consumed, so the view keeps receiving the moves that follow a press.
        return true;
    }
}
