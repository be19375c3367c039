/*
 * Base screen of the editors. A subclass sets layoutResId before calling super.onCreate.
 * setupViews then builds seven tab buttons and seven option buttons, and shows a tab for each
 * AppPreferences.options entry. After the first layout pass, fitContainer sizes the picture area,
 * and then the hooks loadBlenderKey, initBlenderSize and applyBlenderSettings run in that order.
 * Tab and option clicks go through updateFooter, selectFooterButton and handleFooterAction into
 * the onFooterSelected hook. Back asks before leaving, and Finish snapshots editorContainer into
 * AppSession.finishBitmap for FinishActivity. A gallery result for request 1 replaces the all_path
 * extra and reruns the release, apply and refresh hooks.
 */
package com.telmeLix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.VAD.Merry.Christmas.Photo.Stickers.R;
import com.kovacnicaCmsLibrary.CmsActivity;
import com.telmeLix.gpuimage.GPUImageFilter;
import com.telmeLix.helpers.global.AppSession;
import com.telmeLix.preferences.AppPreferences;

/**
 * Base of the editors. The subclass sets layoutResId before onCreate; its layout holds the
 * picture area (editorContainer), the overlay drawn over it, the tab row and the option row
 * (footerLayout), and the back and finish buttons. Once the picture area is measured it is fitted
 * to the first picture and the subclass's hooks run.
 */
public class EditorActivity extends CmsActivity {
    /**
     * Sets the length of both button arrays; options after the seventh get no tab.
     */
    static final int TABS = 7;

    /**
     * Read by setContentView in onCreate, so it must be set before super.onCreate runs.
     */
    public int layoutResId;
    public RelativeLayout editorContainer;
    public View overlayLayer;
    public LinearLayout footerLayout;
    LinearLayout tabLayout;
    final ImageView[] tabs = new ImageView[TABS];
    final ImageView[] optionButtons = new ImageView[TABS];
    public ImageButton backButton, finishButton;
    /**
     * -1 means no footer has been chosen yet.
     */
    public int selectedFooter = -1, previousFooter = -1;
    public boolean editingFirstImage;
    public boolean skipRelease;

    // What a Yes in the dialog does: 0 leaves the editor.
    public int dialogAction;
    /**
     * Only Yes with dialogAction 0 acts: it runs the new-gallery hook and then finishes; No only
     * closes the dialog.
     */
    public DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE && dialogAction == 0) {
                openNewBlenderGallery();
                finish();
            }
        }
    };

    final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int tag = (Integer) view.getTag();
            // Records the choice as it was before this click.
            previousFooter = selectedFooter;
            // Only the photos tab is handled here: it is selected, shown and highlighted, and the
            // gallery hook opens. Every other tab is left to onFooterSelected.
            if (tag == AppSession.footerPhotos) {
                selectedFooter = tag;
                updateFooter(tag);
                selectFooterButton(tag);
                openBlenderGallery();
            }
            onFooterSelected(view, tag);
        }
    };

    final View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int tag = (Integer) view.getTag();
            // fromButton is true, so the filter button opens the filter list.
            handleFooterAction(tag, true);
            onFooterSelected(view, tag);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);
        setupViews();
        // The parent's size is known only after layout. The listener removes itself first so it
        // runs once, even though setLayoutParams in fitContainer starts another layout pass.
        editorContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                editorContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                fitContainer();
                loadBlenderKey();
                initBlenderSize();
                applyBlenderSettings();
            }
        });
    }

    /**
     * Finds the editor's views and makes a tab per editor option and the option buttons.
     */
    public void setupViews() {
        editorContainer = (RelativeLayout) findViewById(R.id.editorContainer);
        overlayLayer = findViewById(R.id.overlayLayer);
        footerLayout = (LinearLayout) findViewById(R.id.footerLayout);
        tabLayout = (LinearLayout) findViewById(R.id.tabLayout);
        // The returned instance is discarded; the call comes before the static
        // AppPreferences.options is read.
        AppPreferences.getInstance(getApplicationContext());
        // addButton leaves every button GONE. Only tabs with a matching option are shown here;
        // option buttons stay hidden until a subclass shows them.
        for (int i = 0; i < TABS; i++) {
            tabs[i] = addButton(tabLayout, tabClickListener);
            optionButtons[i] = addButton(footerLayout, optionClickListener);
            if (i < AppPreferences.options.size()) {
                Pair<String, Integer> option = AppPreferences.options.get(i);
                tabs[i].setTag(option.second);
                // The drawable is looked up by name; an unknown name gives id 0, which shows no
                // image.
                tabs[i].setImageResource(getResources().getIdentifier(option.first, "drawable", getPackageName()));
                tabs[i].setVisibility(View.VISIBLE);
            }
        }
        // Each tab has weight 1, so the tabs with options share the row evenly.
        tabLayout.setWeightSum(AppPreferences.options.size());
        backButton = (ImageButton) findViewById(R.id.buttonBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askToLeave();
            }
        });
        finishButton = (ImageButton) findViewById(R.id.buttonFinish);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures what the container draws, with its children included.
                showFinish(getBitmapFromView(editorContainer));
            }
        });
    }

    private ImageView addButton(LinearLayout row, View.OnClickListener listener) {
        ImageView button = new ImageView(this);
        button.setId(View.generateViewId());
        button.setPadding(8, 8, 8, 8);
        button.setVisibility(View.GONE);
        button.setOnClickListener(listener);
        // Width 0 with weight 1 splits the row's width by weight.
        row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return button;
    }

    /**
     * Gives the picture area the first picture's proportions inside the space it has.
     */
    void fitContainer() {
        // The container first takes the parent's whole space.
        View parent = (View) editorContainer.getParent();
        ViewGroup.LayoutParams params = editorContainer.getLayoutParams();
        params.width = parent.getWidth();
        params.height = parent.getHeight();
        // Only the first path's size is used; inJustDecodeBounds reads the size without decoding
        // pixels.
        String[] paths = getIntent().getStringArrayExtra("all_path");
        if (paths != null && paths.length > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(paths[0], options);
            // When the size cannot be read, the container keeps the full space.
            if (options.outWidth > 0 && options.outHeight > 0) {
                // With a 1080x1500 space and a 4000x3000 photo, scale = min(0.27, 0.5) = 0.27, so
                // the container becomes 1080x810.
                float scale = Math.min((float) params.width / options.outWidth, (float) params.height / options.outHeight);
                params.width = (int) (options.outWidth * scale);
                params.height = (int) (options.outHeight * scale);
            }
        }
        editorContainer.setLayoutParams(params);
    }

    /**
     * Main tab i (main) or option button i, for i in 0..6.
     */
    public ImageView getFooterButton(int i, boolean main) {
        // i must be in 0..6; any other value throws ArrayIndexOutOfBoundsException.
        return main ? tabs[i] : optionButtons[i];
    }

    public void selectFooterButton(int tag) {
        // Highlights the tab whose tag equals the given one and clears the others with 0.
        // Integer.equals also copes with the null tags of unused tabs.
        for (ImageView tab : tabs)
            tab.setBackgroundResource(Integer.valueOf(tag).equals(tab.getTag())
                    ? getResources().getIdentifier("footer_btn_selected", "drawable", getPackageName()) : 0);
    }

    /** Shows the options of the chosen tab; leaving the blender tab hides the blend options. */
    public void updateFooter(int footer) {
        footerLayout.setVisibility(View.VISIBLE);
        if (footer != AppSession.footerBlender)
            hideBlenderOptions();
    }

    /**
     * Runs an option button's action: the filter button opens the filter list.
     */
    public void handleFooterAction(int tag, boolean fromButton) {
        // Only the filter tag coming from a button acts here; other tags are ignored.
        if (tag == AppSession.tagFilter && fromButton)
            showFilterList();
    }

    void showFilterList() {
        // The index of the chosen name goes to both createFilter and applyFilter.
        final String[] names = getResources().getStringArray(R.array.filterNames);
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                applyFilter(EditorActivity.this, createFilter(which), which);
            }
        }).show();
    }

    /** Filter i of the filter list: original, black and white, sepia, negative. */
    static GPUImageFilter createFilter(int i) {
        // Index 0, and any index that has no case below, keeps the identity matrix, so the picture
        // is left unchanged.
        ColorMatrix matrix = new ColorMatrix();
        if (i == 1) {
            matrix.setSaturation(0);
        } else if (i == 2) {
            matrix.setSaturation(0);
            ColorMatrix tint = new ColorMatrix();
            // Tints the grey to brown: a grey of 200 becomes R 214, G 148, B 86.
            tint.setScale(1.07f, 0.74f, 0.43f, 1);
            matrix.postConcat(tint);
        } else if (i == 3) {
            // Each colour channel becomes 255 minus its value, for example 200 becomes 55; alpha
            // is kept.
            matrix.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
        }
        return new GPUImageFilter(matrix);
    }

    /**
     * This and the hooks below do nothing here; subclasses override the ones they need.
     */
    public void applyFilter(Context context, GPUImageFilter filter, int filterId) {
    }

    public void onFooterSelected(View view, int tag) {
    }

    public void updateBlenderOption(int option) {
    }

    public void hideBlenderOptions() {
    }

    public void refreshBlender() {
    }

    public void loadBlenderKey() {
    }

    public void initBlenderSize() {
    }

    /** The subclass's settings are in place once the size is: the size hook runs again. */
    public void applyBlenderSettings() {
        initBlenderSize();
    }

    public void openBlenderGallery() {
    }

    public void openNewBlenderGallery() {
    }

    protected void releaseBlender() {
    }

    /** Whether Back was used up by the editor itself. */
    public boolean consumeBack() {
        // Returns false by default, so Back always asks before leaving.
        return false;
    }

    void askToLeave() {
        // Set before the dialog shows, so its Yes leaves the editor.
        dialogAction = 0;
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.GoBackFromEditorMessage))
                .setPositiveButton(getString(R.string.GoBackFromEditorYes), dialogClickListener)
                .setNegativeButton(getString(R.string.GoBackFromEditorNo), dialogClickListener).show();
    }

    @Override
    public void onBackPressed() {
        if (!consumeBack())
            askToLeave();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery opened for a result hands back the new pictures.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getStringArrayExtra("all_path") != null) {
            AppSession.blenderGalleryRequested = false;
            // The extra is replaced before the hooks run, so any hook that reads all_path from the
            // intent sees the new pictures.
            getIntent().putExtra("all_path", data.getStringArrayExtra("all_path"));
            releaseBlender();
            applyBlenderSettings();
            refreshBlender();
        }
    }

    public Bitmap getBitmapFromView(View view) {
        // Takes the view's current size; a view that has not been laid out has width 0, and
        // createBitmap then throws.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Keeps the result as the session's finish bitmap and shows it on the finish screen. */
    void showFinish(Bitmap result) {
        // FinishActivity reads this field, and the bitmap it replaces is recycled first.
        if (AppSession.finishBitmap != null)
            AppSession.finishBitmap.recycle();
        AppSession.finishBitmap = result;
        startActivity(new Intent(this, FinishActivity.class));
        FinishActivity.setSourceActivity(this);
    }

    @Override
    protected void onStop() {
        // The blender is released only when the screen is finishing, not when it is merely covered
        // by another screen.
        if (isFinishing())
            releaseBlender();
        super.onStop();
    }
}
