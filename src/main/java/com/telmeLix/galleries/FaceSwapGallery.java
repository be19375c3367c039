package com.telmeLix.galleries;

import android.content.Intent;

import com.telmeLix.SelectFacesActivity;

/**
 * Gallery variant that hands the picked photo to SelectFacesActivity.
 */
public class FaceSwapGallery extends NewMainActivity {

    @Override
    protected void submitSelection() {
        resultIntent = new Intent(this, SelectFacesActivity.class);
        super.submitSelection();
    }
}
