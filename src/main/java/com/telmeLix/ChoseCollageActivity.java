/*
 * Lists one button per aspect ratio taken from AppPreferences. A tap records the ratio, clears the
 * session's picked paths and opens the gallery: directly when storage write permission is already
 * granted, otherwise after request 102 is granted. When the screen resumes with a ratio chosen and
 * a non-empty AppSession.selectedPaths, it takes those paths and builds a collage bitmap from
 * them. That bitmap replaces the session's finish bitmap, recycling the old one, and
 * FinishActivity is started with this screen as its source. Data moves between the screens only
 * through static AppSession fields.
 */
package com.telmeLix;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.VAD.Merry.Christmas.Photo.Stickers.R;
import com.kovacnicaCmsLibrary.CmsActivity;
import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.helpers.BitmapLoader;
import com.telmeLix.helpers.global.AppSession;
import com.telmeLix.preferences.AppPreferences;

/**
 * Collage chooser: one choice per allowed aspect ratio. A choice picks photos in the gallery and
 * lays them out in a near-square grid of that ratio, which goes to the finish screen.
 */
public class ChoseCollageActivity extends CmsActivity {
    /**
     * Length in pixels of the collage's longer edge; the shorter edge is derived from the ratio.
     */
    static final int LONG_SIDE = 1200;
    /**
     * Stays null until a ratio button is tapped, so onResume builds nothing before that.
     */
    String chosenRatio;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_collage);
        LinearLayout ratioList = (LinearLayout) findViewById(R.id.ratioList);
        for (final String ratio : AppPreferences.getInstance(getApplicationContext()).getAspectRatios()) {
            Button choice = new Button(this);
            choice.setText(ratio);
            choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chosenRatio = ratio;
                    // Clearing the earlier pick keeps it from being taken for this ratio when the
                    // gallery returns.
                    AppSession.selectedPaths = null;
                    // The gallery closes without storage, so it is asked for first.
                    if (ContextCompat.checkSelfPermission(ChoseCollageActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED)
                        openGallery();
                    else
                        ActivityCompat.requestPermissions(ChoseCollageActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                }
            });
            ratioList.addView(choice);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for request 102 opens the gallery; a denial leaves the screen as it is.
        if (requestCode == 102 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            openGallery();
    }

    void openGallery() {
        // A static field on the gallery, so it must be set before the gallery starts.
        NewMainActivity.maxSelection = 10;
        Intent gallery = new Intent(this, NewMainActivity.class);
        // Passes on the path_share extra this screen was started with.
        gallery.putExtra("path_share", getIntent().getStringExtra("path_share"));
        startActivity(gallery);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the gallery: its pick is in AppSession.selectedPaths.
        String[] paths = AppSession.selectedPaths;
        if (chosenRatio != null && paths != null && paths.length > 0) {
            // Cleared before building, so a later onResume does not build the collage again from
            // the same pick.
            AppSession.selectedPaths = null;
            // The previous finish bitmap is recycled before it is replaced.
            if (AppSession.finishBitmap != null)
                AppSession.finishBitmap.recycle();
            AppSession.finishBitmap = makeCollage(paths, chosenRatio);
            startActivity(new Intent(this, FinishActivity.class));
            FinishActivity.setSourceActivity(this);
        }
    }

    /** The photos in a grid of about as many columns as rows, each cell filled. */
    static Bitmap makeCollage(String[] paths, String ratio) {
        // The ratio must read "a:b"; a value without a colon throws
        // ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
        String[] parts = ratio.split(":");
        float aspect = Float.parseFloat(parts[0]) / Float.parseFloat(parts[1]);
        // "4:3" gives aspect 1.333, so the collage is 1200x900; "9:16" gives 0.5625, so it is
        // 675x1200.
        int width = aspect >= 1 ? LONG_SIDE : (int) (LONG_SIDE * aspect);
        int height = aspect >= 1 ? (int) (LONG_SIDE / aspect) : LONG_SIDE;
        // With 5 photos there are ceil(sqrt 5) = 3 columns and ceil(5/3) = 2 rows, so the last
        // cell stays white.
        int columns = (int) Math.ceil(Math.sqrt(paths.length));
        int rows = (int) Math.ceil(paths.length / (double) columns);
        Bitmap collage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(collage);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (int i = 0; i < paths.length; i++) {
            // Multiplying before dividing makes the cells tile without gaps. For a 1200x900
            // collage with 3 columns and 2 rows, i = 4 is column 1, row 1, which gives the cell
            // 400,450 to 800,900.
            Rect cell = new Rect(i % columns * width / columns, i / columns * height / rows,
                    (i % columns + 1) * width / columns, (i / columns + 1) * height / rows);
            // Decoded at about the cell's size; a photo that fails to decode leaves its cell
            // white.
            Bitmap photo = BitmapLoader.decodeSampledBitmap(paths[i], cell.width(), cell.height());
            if (photo == null)
                continue;
            // The middle of the photo with the cell's proportions.
            float scale = Math.min((float) photo.getWidth() / cell.width(), (float) photo.getHeight() / cell.height());
            int w = (int) (cell.width() * scale), h = (int) (cell.height() * scale);
            int x = (photo.getWidth() - w) / 2, y = (photo.getHeight() - h) / 2;
            canvas.drawBitmap(photo, new Rect(x, y, x + w, y + h), cell, paint);
            // The pixels are already copied into the collage, so the photo can be recycled.
            photo.recycle();
        }
        return collage;
    }
}
