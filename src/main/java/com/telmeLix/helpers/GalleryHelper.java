package com.telmeLix.helpers;

/**
 * Held by the gallery; it calls nothing on it.
 */
public class GalleryHelper {
}
