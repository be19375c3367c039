package com.telmeLix.galleries;

import android.content.Intent;

import com.telmeLix.BlenderEditorActivity;

/**
 * Gallery variant that hands two pictures to BlenderEditorActivity: as a result to the editor
 * that opened it, or as a new editor when "startNewActivity" is true.
 */
public class BlenderGallery extends NewMainActivity {

    @Override
    protected void submitSelection() {
        resultIntent = new Intent(this, BlenderEditorActivity.class);
        super.submitSelection();
    }
}
