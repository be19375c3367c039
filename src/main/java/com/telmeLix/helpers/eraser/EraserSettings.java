package com.telmeLix.helpers.eraser;

/**
 * The background eraser's state; mode 2 and 3 leave the picture without a background.
 */
public class EraserSettings {
    public static int mode = 0;
}
