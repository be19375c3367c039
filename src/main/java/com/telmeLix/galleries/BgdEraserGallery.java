package com.telmeLix.galleries;

/**
 * The gallery of this feature: the pick stays in AppSession.selectedPaths.
 */
public class BgdEraserGallery extends NewMainActivity {
}
