package com.telmeLix.helpers.blender;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The blend mask: the shape of mask blenderIndex, drawn at the picture area's size and moved by
 * (offsetX, offsetY), decides where the second picture shows.
 */
public class BlenderCanvas {
    public int width, height;
    public Bitmap maskBitmap;
    public int blenderIndex;
    public Bitmap shape;
    public float offsetX, offsetY;

    public BlenderCanvas(int width, int height, Context context) {
        this.width = width;
        this.height = height;
    }
}
