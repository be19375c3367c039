package com.telmeLix.helpers.faces;

/**
 * The place of one face on the photo, in the photo's pixels, and the index the face had.
 */
public class FaceInfo {
    public float left, top, right, bottom, centerX, centerY, radiusX, radiusY, rotation, scaleX, scaleY;
    public int originalIndex;

    public FaceInfo(float left, float top, float right, float bottom, float centerX, float centerY, float radiusX, float radiusY,
                    float rotation, float scaleX, float scaleY, int originalIndex) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.centerX = centerX;
        this.centerY = centerY;
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        this.rotation = rotation;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.originalIndex = originalIndex;
    }
}
