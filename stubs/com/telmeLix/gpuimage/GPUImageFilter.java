/* Stand-in for the GL filter library (a renderer, not rebuilt here): a filter is a colour
 * transform that GPUImage applies on the CPU. */
package com.telmeLix.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageFilter {
    final float[] matrix;

    public GPUImageFilter(ColorMatrix colorMatrix) {
        matrix = colorMatrix.getArray();
    }
}
