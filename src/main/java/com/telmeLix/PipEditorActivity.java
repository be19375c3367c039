/*
 * Picture-in-picture editor. It sets its layout and, in setupViews, finds pipImage, hides the tab
 * row and shows only option button 0 as the filter button. onCreate decodes the first path at
 * about 1024 pixels, keeps it as the original and shows compose(original). A filter chosen from
 * the list is applied to the original through GPUImage, and the result is composed again.
 */
package com.telmeLix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.VAD.Merry.Christmas.Photo.Stickers.R;
import com.telmeLix.gpuimage.GPUImage;
import com.telmeLix.gpuimage.GPUImageFilter;
import com.telmeLix.helpers.BitmapLoader;
import com.telmeLix.helpers.ImageLoader;
import com.telmeLix.helpers.global.AppSession;

/**
 * Picture-in-picture editor: the photo fills the editor as background, and a smaller copy of it,
 * framed in white, stands over its centre.
 */
public class PipEditorActivity extends EditorActivity {
    /**
     * The inner picture takes 60% of each side.
     */
    static final float INNER = 0.6f;
    ImageView pipImage;
    Bitmap original;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        layoutResId = R.layout.activity_pip_editor;
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the views exist. The unfiltered original is kept so that
        // each filter starts from it.
        original = BitmapLoader.decodeSampledBitmap(getIntent().getStringArrayExtra("all_path")[0], 1024, 1024);
        pipImage.setImageBitmap(compose(original));
    }

    @Override
    public void setupViews() {
        pipImage = (ImageView) findViewById(R.id.pipImage);
        super.setupViews();
        tabLayout.setVisibility(View.GONE);
        getFooterButton(0, false).setImageResource(getResources().getIdentifier("icon_filter", "drawable", getPackageName()));
        getFooterButton(0, false).setTag(AppSession.tagFilter);
        getFooterButton(0, false).setVisibility(View.VISIBLE);
        // A weight sum of 1 lets the single visible button span the row.
        footerLayout.setWeightSum(1);
    }

    static Bitmap compose(Bitmap photo) {
        int w = photo.getWidth(), h = photo.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(photo, 0, 0, null);
        // For a 1000x800 photo the inner picture is 600x480 at 200,160 to 800,640; the border is
        // max(2, 20) = 20, so the white rectangle runs from 180,140 to 820,660.
        int iw = (int) (w * INNER), ih = (int) (h * INNER), border = Math.max(2, w / 50);
        Rect inner = new Rect((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
        Paint frame = new Paint();
        frame.setColor(Color.WHITE);
        canvas.drawRect(inner.left - border, inner.top - border, inner.right + border, inner.bottom + border, frame);
        // The whole photo is scaled into the inner rectangle over the white one, which leaves the
        // border showing.
        canvas.drawBitmap(photo, null, inner, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /** Filters the photo, always starting from the original. */
    @Override
    public void applyFilter(Context context, GPUImageFilter filter, int filterId) {
        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setImageLoader(new ImageLoader(context));
        gpuImage.setImage(original);
        gpuImage.setFilter(filter);
        pipImage.setImageBitmap(compose(gpuImage.getBitmapWithFilterApplied()));
    }
}
