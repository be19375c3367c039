/*
 * Sets its layout and, after setup, builds the result from FaceSwapSession. The result is a
 * mutable copy of the source with each face bitmap drawn, scaled, into the rectangle of the
 * faceInfos entry at the same index. Finish hands FinishActivity a copy of the result. Back, both
 * the button and the system key, finishes without the leave dialog.
 */
package com.telmeLix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.VAD.Merry.Christmas.Photo.Stickers.R;
import com.telmeLix.helpers.faces.FaceInfo;
import com.telmeLix.helpers.faces.FaceSwapSession;

/**
 * Draws each face cut out on the face selection screen into the place it was paired with.
 */
public class SwapFacesActivity extends EditorActivity {
    Bitmap result;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        layoutResId = R.layout.activity_swap_faces;
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, once the views exist.
        result = swapFaces(FaceSwapSession.getInstance());
        ((ImageView) findViewById(R.id.swapImage)).setImageBitmap(result);
    }

    @Override
    public void setupViews() {
        super.setupViews();
        tabLayout.setVisibility(View.GONE);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A copy is handed over because the next showFinish recycles the finish bitmap;
                // the copy keeps the shown result intact.
                showFinish(result.copy(result.getConfig(), false));
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    static Bitmap swapFaces(FaceSwapSession session) {
        // A mutable copy, so drawing leaves the session's source bitmap unchanged.
        Bitmap swapped = session.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(swapped);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Pairs by index, so faceInfos needs at least as many entries as faceBitmaps.
        for (int i = 0; i < session.faceBitmaps.size(); i++) {
            FaceInfo place = session.faceInfos.get(i);
            canvas.drawBitmap(session.faceBitmaps.get(i), null, new RectF(place.left, place.top, place.right, place.bottom), paint);
        }
        return swapped;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
