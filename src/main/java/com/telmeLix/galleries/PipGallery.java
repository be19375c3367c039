/*
 * Variant of the picker screen that hides the info text, removes the grid's bottom padding and
 * sends the selection to PipEditorActivity. Selecting a photo triggers neither auto-submit nor the
 * OK button.
 */
package com.telmeLix.galleries;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.VAD.Merry.Christmas.Photo.Stickers.R;
import com.telmeLix.PipEditorActivity;

public class PipGallery extends NewMainActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView infoTextView = (TextView) findViewById(R.id.infoTextView);
        infoTextView.setVisibility(View.GONE);
        // The padding is cleared here, but the base onWindowFocusChanged sets it again on first
        // focus if info text is enabled.
        pickView.setPadding(0, 0, 0, 0);
    }

    @Override
    protected void submitSelection() {
        // Assigned before the super call so that the base puts all_path into this intent and
        // starts the editor.
        resultIntent = new Intent(this, PipEditorActivity.class);
        super.submitSelection();
    }

    @Override
    public void onPhotoSelected(String resourceName) {
    }

    @Override
    public void onPhotoUnselected(String resourceName) {
        super.onPhotoUnselected(resourceName);
    }
}
