/*
 * Lets the user place face regions over the first chosen photo and turns each region into a masked
 * face bitmap for the swap screen. onCreate decodes a sampled copy of the first path from the
 * "all_path" extra. The first window-focus call then reloads the photo, resizes the container to
 * fit it and hands it to FaceArea. The add and delete buttons change the region count, and the
 * next button is dimmed while there are fewer than two regions. Next calls saveFaces, which fills
 * FaceSwapSession with masked faces and reordered region geometry, and then starts
 * SwapFacesActivity. Back resets AppSession and reopens the gallery.
 */
package com.telmeLix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.VAD.Merry.Christmas.Photo.Stickers.R;
import com.kovacnicaCmsLibrary.CmsActivity;
import com.kovacnicaCmsLibrary.CmsMessage;
import com.telmeLix.customComponents.DoubleTapRelativeLayout;
import com.telmeLix.customComponents.FaceArea;
import com.telmeLix.galleries.FaceSwapGallery;
import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.helpers.BitmapLoader;
import com.telmeLix.helpers.BitmapReloader;
import com.telmeLix.helpers.global.AppSession;
import com.telmeLix.helpers.faces.FaceInfo;
import com.telmeLix.helpers.faces.FaceSwapSession;

import java.util.Collections;

public class SelectFacesActivity extends CmsActivity
{


    /**
     * Reused for each face inside the saveFaces loop; it holds the region of the face being
     * stored.
     */
    FaceArea.FaceRegion faceRegion;

    Bitmap bitmap;
    /**
     * Display density, multiplied by computeDensityScale on large screens; it sizes the first
     * sampled decode.
     */
    float density;

    DoubleTapRelativeLayout container;
    FaceArea faceArea;
    LinearLayout footer;

    //controls
    public ImageView backButton, nextButton;
    public ImageView addFaceButton, deleteFaceButton;
    public String[] facePaths;


    /**
     * Makes the sizing work in onWindowFocusChanged run only on the first call, once the container
     * has a measured size.
     */
    boolean needsLoad = true;
    Canvas canvas;
    Paint paint;
    Matrix matrix;
    /**
     * SRC_ATOP draws new pixels only where the destination already has alpha, so the photo fills
     * only the region's shape.
     */
    Xfermode srcAtopMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves all four buttons and dispatches on the view id.
            int id = v.getId();
            switch (id) {
                case R.id.back: {
                    // Clears the face-swap flags, limits the gallery to one selection and
                    // finishes, so this screen is not left on the back stack.
                    AppSession.faceSwapInProgress = false;
                    AppSession.resetState();
                    Intent newIntent = new Intent(SelectFacesActivity.this, FaceSwapGallery.class);
                    newIntent.putExtra("startNewActivity", true);

                    NewMainActivity.maxSelection = 1;
                    AppSession.reopenGallery = true;
                    SelectFacesActivity.this.startActivity(newIntent);
                    SelectFacesActivity.this.finish();
                    break;
                }
                case R.id.next: {
                    // While a region is being edited, the first tap only leaves edit mode; another
                    // tap is needed to move on.
                    if (faceArea.editMode) {
                        faceArea.exitEditMode();
                    } else {
                        // With fewer than two regions the warning toast appears only once, because
                        // the flag is cleared afterwards.
                        if (faceArea.getNumOfImages() < 2) {
                            if (showMinFacesWarning) {
                                Toast.makeText(SelectFacesActivity.this, getString(R.string.min2FacesMessage), Toast.LENGTH_SHORT)
                                        .show();
                            }
                            showMinFacesWarning = false;
                        } else {
                            // Stops a double tap from saving twice and starting two swap screens;
                            // onResume resets the flag.
                            if (!isNavigating) {
                                isNavigating = true;
                                saveFaces();
                                Intent intent = new Intent(SelectFacesActivity.this, SwapFacesActivity.class);
                                SelectFacesActivity.this.startActivity(intent);
                                AppSession.getInstance().lastActivity = SelectFacesActivity.this;
                            }
                        }
                    }

                    break;
                }


                case R.id.addFace: {
                    // Each new region is shaped by the face_select drawable.
                    faceArea.addImage(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("face_select", "drawable", getPackageName())), null);

                    if (faceArea.getNumOfImages() >= 2)

                    {
                        // Alpha 255 looks enabled and 127 looks dimmed; the button stays clickable
                        // either way, and the next handler checks the count itself.
                        nextButton.setAlpha(255);
                    } else

                    {
                        nextButton.setAlpha(127);
                    }
                    break;
                }
                case R.id.deleteFace: {
                    // Removes the selected region and redraws, then restyles the next button for
                    // the new count.
                    faceArea.removeSelectedImage();
                    faceArea.invalidate();

                    if (faceArea.getNumOfImages() >= 2)

                    {
                        nextButton.setAlpha(255);
                    } else

                    {
                        nextButton.setAlpha(127);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    Xfermode dstAtopMode = new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);
    boolean isNavigating = false;
    /**
     * Once cleared, later taps with too few faces do nothing and show no toast.
     */
    boolean showMinFacesWarning = true;
    RelativeLayout adContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_faces);
        computeDensityScale();

        initViews();
        // Precondition: the launching intent must carry a non-empty "all_path" array, and only its
        // first path is used as the photo.
        facePaths = getIntent().getStringArrayExtra("all_path");
        // Target size is about 125 times the adjusted density; for example, density 2 gives (int)
        // 250.5 = 250 px per side.
        bitmap = BitmapLoader.decodeSampledBitmap(facePaths[0], (int) (125 * density + 0.5f), (int) (125 * density + 0.5f));
    }

    /**
     * Estimates the diagonal in inches as pixel diagonal / dpi. For example, 1200x1920 at 240 dpi
     * gives sqrt(5126400) / 240 ≈ 9.43 in, which is above 9, so density 1.5 becomes 3.0.
     */
    public void computeDensityScale() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        int rw = metrics.widthPixels;

        int rh = metrics.heightPixels;

        //screen diagonal in inches
        double diagonal = Math.sqrt(rw * rw + rh * rh) / metrics.densityDpi;
        density = metrics.density;
        // Above 9 inches the density doubles, from 6 to 9 inches it is multiplied by 1.5, and
        // smaller screens keep the system density.
        if (diagonal > 9) {
            density *= 2;
        } else if (diagonal > 6) {
            density *= 1.5;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (needsLoad) {
            // Replaces the sampled bitmap with what BitmapReloader returns; a null result means
            // the photo cannot be shown, so the screen closes.
            bitmap = BitmapReloader.reload(getApplicationContext(), facePaths[0], bitmap);
            if (bitmap == null) {
                Toast.makeText(this, getString(R.string.error_photos), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            // Fits the photo inside the container while keeping its aspect ratio. For example, a
            // 1080x1500 container and a 2000x1500 photo give min(0.54, 1.0) = 0.54, so the
            // container becomes 1080x810 and is centered.
            float scale = Math.min((float) container.getWidth() / (float) bitmap.getWidth(), (float) container.getHeight() / (float) bitmap.getHeight());

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) ((float) bitmap.getWidth() * scale), (int) ((float) bitmap.getHeight() * scale));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.setLayoutParams(params);

            faceArea.invalidate();
            container.invalidate();

            // The same bitmap goes to FaceArea for its own use and as its background.
            faceArea.setBitmap(bitmap);

            BitmapDrawable draw = new BitmapDrawable(getResources(), bitmap);
            faceArea.setBackgroundDrawable(draw);

            super.onWindowFocusChanged(hasFocus);
        }
        // Cleared after the first call whatever hasFocus is, so later focus changes skip the whole
        // block.
        needsLoad = false;
    }

    /**
     * Button images are found by drawable name at run time through getIdentifier.
     */
    public void initViews() {
        container = (DoubleTapRelativeLayout) findViewById(R.id.container);

        faceArea = (FaceArea) findViewById(R.id.faceArea);
        // The container is registered as FaceArea's listener.
        faceArea.setListener(container);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setImageResource(getResources().getIdentifier("back_btn", "drawable", getPackageName()));
        backButton.setOnClickListener(clickListener);
        nextButton = (ImageView) findViewById(R.id.next);
        nextButton.setImageResource(getResources().getIdentifier("save_and_continue", "drawable", getPackageName()));

        nextButton.setOnClickListener(clickListener);
        addFaceButton = (ImageView) findViewById(R.id.addFace);
        addFaceButton.setImageResource(getResources().getIdentifier("icon_add", "drawable", getPackageName()));
        addFaceButton.setOnClickListener(clickListener);
        deleteFaceButton = (ImageView) findViewById(R.id.deleteFace);
        deleteFaceButton.setImageResource(getResources().getIdentifier("icon_trash", "drawable", getPackageName()));
        deleteFaceButton.setOnClickListener(clickListener);
        footer = (LinearLayout) findViewById(R.id.footer);
        footer.setBackgroundResource(getResources().getIdentifier("main_footer", "drawable", getPackageName()));

        // The tutorial overlay is shown only when the session asks for it; a tap hides it, and the
        // session is marked as having shown it.
        if (FaceSwapSession.getInstance().showTutorial) {
            ((ImageView) findViewById(R.id.tutorial)).setImageResource(getResources().getIdentifier("tutorial_faces1", "drawable", getPackageName()));
            findViewById(R.id.tutorial).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                }
            });
            FaceSwapSession.getInstance().tutorialShown = true;
        }
    }

    /**
     * Draws the photo at the canvas origin, scaled to fit with its aspect ratio kept, and returns
     * the scale. For example, a 300x300 canvas and a 600x400 photo give min(0.5, 0.75) = 0.5,
     * drawn at 300x200.
     */
    public double drawFaceImage(Canvas canvas, Paint paint) {

        double canvasW = canvas.getWidth();
        double canvasH = canvas.getHeight();
        double imageW = bitmap.getWidth();
        double imageH = bitmap.getHeight();

        //scale image to fit the canvas.
        double scale = Math.min(canvasW / imageW, canvasH / imageH);

        Rect dst = new Rect(0, 0, (int) (imageW * scale), (int) (imageH * scale));
        canvas.drawBitmap(bitmap, null, dst, paint);

        return scale;
    }

    /**
     * Working bitmaps kept in fields so that releaseResources can recycle them.
     */
    Bitmap faceBitmap = null;
    Bitmap resultBitmap = null;
    Bitmap scratchBitmap = null;

    public void saveFaces() {

        //reset the session.
        FaceSwapSession.getInstance().faceBitmaps.clear();
        FaceSwapSession.getInstance().faceInfos.clear();
        int numOfImages = faceArea.getNumOfImages();
        Log.i("TAG", "Broj lica je " + numOfImages);
        //iterate over all canvas images (faces).
        for (int i = 0; i < numOfImages; i++) {
            faceBitmap = faceArea.getImageBitmap(i);
            // Blank ARGB_4444 canvas the size of the region's image; the region image drawn next
            // sets which pixels are opaque.
            resultBitmap = Bitmap.createBitmap(faceBitmap.getWidth(), faceBitmap.getHeight(), Bitmap.Config.ARGB_4444);
            canvas = new Canvas(resultBitmap);
            paint = new Paint();
            matrix = new Matrix();
            paint.setFilterBitmap(true);
            paint.setDither(false);
            //draw the bitmap.
            canvas.drawBitmap(faceBitmap, matrix, paint);
            //draw the photo only where the face bitmap is opaque.
            paint.setXfermode(srcAtopMode);
            // The photo is scaled to fit this face-sized bitmap, not the container, and SRC_ATOP
            // keeps it only inside the region.
            drawFaceImage(canvas, paint);
            // A mutable copy goes to extractFace. A null result skips the face entirely, so
            // faceBitmaps and faceInfos always grow together and stay the same length.
            Bitmap maskedFace = faceArea.extractFace(resultBitmap.copy(resultBitmap.getConfig(), true), i);
            if (maskedFace != null) {
                FaceSwapSession.getInstance().faceBitmaps.add(maskedFace);
                faceRegion = faceArea.getFaceRegion(i);
                // The last argument records the region's index, which shuffleFaces compares with
                // list positions.
                FaceSwapSession.getInstance().faceInfos.add(new FaceInfo(faceRegion.getLeft(), faceRegion.getTop(), faceRegion.getRight(), faceRegion.getBottom()
                        , faceRegion.getCenterX(), faceRegion.getCenterY(), faceRegion.getRadiusX(), faceRegion.getRadiusY(), faceRegion.getRotation(), faceRegion.getScaleX(), faceRegion.getScaleY(), i));
            }
        }
        // faceBitmaps keeps capture order while faceInfos is reordered, so each face bitmap is
        // paired with another face's region. With two faces, a plain swap is the only order where
        // neither face stays in place. A single face left has no other place, so it keeps its own.
        if (FaceSwapSession.getInstance().faceInfos.size() == 2) {
            FaceInfo temp = FaceSwapSession.getInstance().faceInfos.get(0);
            FaceSwapSession.getInstance().faceInfos.set(0, FaceSwapSession.getInstance().faceInfos.get(1));
            FaceSwapSession.getInstance().faceInfos.set(1, temp);
        } else if (FaceSwapSession.getInstance().faceInfos.size() > 2) {
            shuffleFaces();
        }


        // The session keeps the loaded photo as the source image for the next screen.
        FaceSwapSession.getInstance().sourceBitmap = bitmap;


        if (faceBitmap != null) {
            faceBitmap.recycle();
            faceBitmap = null;
        }
        if (resultBitmap != null) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
    }

    //shuffle until no face keeps its original position.
    private void shuffleFaces() {

        // Restarts with a fresh shuffle whenever any entry sits at its originalIndex. For example,
        // with 3 faces 2 of the 6 orders qualify, so about a third of the tries succeed.
        Collections.shuffle(FaceSwapSession.getInstance().faceInfos);

        for(int i=0;i<FaceSwapSession.getInstance().faceInfos.size();++i){
            if(FaceSwapSession.getInstance().faceInfos.get(i).originalIndex==i){
                shuffleFaces();
                break;
            }
        }
    }

    /**
     * Same reset and gallery hand-off as the back button; super then finishes this activity.
     */
    @Override
    public void onBackPressed() {
        AppSession.faceSwapInProgress = false;
        AppSession.resetState();
        Intent intent = new Intent(SelectFacesActivity.this, FaceSwapGallery.class);
        intent.putExtra("startNewActivity", true);
        NewMainActivity.maxSelection = 1;
        AppSession.reopenGallery = true;
        SelectFacesActivity.this.startActivity(intent);
        super.onBackPressed();
    }

    //CMS Start
    @Override
    public void onCmsReady(String string) {
        // A banner is shown only if the CMS library returns one for the configured id.
        ViewGroup banner = CmsMessage.getBanner(this, getString(R.string.cms_banner));
        if (banner != null) {
            adContainer = (RelativeLayout) findViewById(R.id.adView);
            adContainer.removeAllViews();
            adContainer.addView(banner);
            adContainer.setVisibility(View.VISIBLE);
            adContainer.requestFocus();
        }

        super.onCmsReady(string);
    }

    @Override
    public void onCmsError(String s) {
        // Hides the ad area only if a banner was placed earlier.
        if (adContainer != null)
            adContainer.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        // Allows next to work again after returning from the swap screen.
        isNavigating = false;
        if (AppSession.refreshOnResume) {
            AppSession.refreshOnResume = false;
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Resources are freed only when finishing, so going on to SwapFacesActivity keeps this
        // screen's state.
        if (this.isFinishing())
            releaseResources();
        super.onStop();
    }

    /**
     * Guards releaseResources so it runs at most once.
     */
    protected boolean destroyed = false;

    public void releaseResources() {
        if (!destroyed) {
            if (faceArea != null)
                faceArea.release();
            // Also clears FaceSwapSession, dropping the saved faces and region data.
            FaceSwapSession.getInstance().clear();

            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            if (faceBitmap != null) {
                faceBitmap.recycle();
                faceBitmap = null;
            }
            if (resultBitmap != null) {
                resultBitmap.recycle();
                resultBitmap = null;
            }
            if (scratchBitmap != null) {
                scratchBitmap.recycle();
                scratchBitmap = null;
            }
            destroyed = true;
        }
    }

}
