/*
 * Editor screen that blends two pictures, built on EditorActivity hooks such as
 * applyBlenderSettings, setupViews, initBlenderSize, applyFilter and releaseBlender. Three option
 * buttons switch between blend mode and editing picture 1 or picture 2. Blend mode gets previous,
 * next and edit footer buttons and mask touches; picture mode gets switch and filter buttons and
 * no mask touches. Mode and filter levels live in static fields and in AppSession, so they outlast
 * this instance. Finish flattens both picture areas and the overlay into AppSession.finishBitmap
 * and opens FinishActivity.
 */
package com.telmeLix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.VAD.Merry.Christmas.Photo.Stickers.R;
import com.kovacnicaCmsLibrary.CmsMessage;
import com.telmeLix.galleries.BlenderGallery;
import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.gpuimage.GPUImage;
import com.telmeLix.gpuimage.GPUImageFilter;
import com.telmeLix.helpers.ImageLoader;
import com.telmeLix.helpers.PrefsHelper;
import com.telmeLix.helpers.blender.BlenderArea;
import com.telmeLix.helpers.blender.BlenderArea.BlenderImage;
import com.telmeLix.helpers.blender.BlenderCanvas;
import com.telmeLix.helpers.blender.BlenderController;
import com.telmeLix.helpers.eraser.EraserSettings;
import com.telmeLix.helpers.global.AppSession;
import com.telmeLix.preferences.AppPreferences;

public class BlenderEditorActivity extends EditorActivity {
	
	//Blender - attributes
	public BlenderController blenderController;
	/**
	 * Picture areas for the first and second image; applyBlenderSettings gives each the editor
	 * container's size and its AppSession area id.
	 */
	public BlenderArea blenderArea1;
	public BlenderArea blenderArea2;
	public RelativeLayout maskLayout;
	
	/**
	 * Holds optionBlend, optionPicture1 or optionPicture2, and decides what the blend option
	 * button and consumeBack do.
	 */
	public static int currentOption = AppSession.optionBlend; //first option - blender
	/**
	 * Last filter id applied to picture 1 and picture 2, written by applyFilter.
	 */
	public static int blenderLevel1;
	public static int blenderLevel2;
	
	LinearLayout blenderLayout;
	ImageView optionButton1, optionButton2, optionButton3, tutorialView;
	public static String blendNameA;
	public static String blendNameB;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the value is in place while the parent's onCreate runs.
		layoutResId = R.layout.activity_blender_editor; //set layout file for the editor
		super.onCreate(savedInstanceState);
		blenderArea1 = (BlenderArea) findViewById(R.id.blender1);
		blenderArea2 = (BlenderArea) findViewById(R.id.blender2);
		maskLayout = (RelativeLayout) findViewById(R.id.mask);
		
		// showBlenderFooter uses blenderLayout and the option buttons, which are assigned only in
		// setupViews, so they must already exist at this point.
		showBlenderFooter();
		// Both levels start at 38 on each creation, and applyFilter later overwrites them with the
		// chosen filter id.
		blenderLevel1 = 38;
		blenderLevel2 = 38;

	}
	
	@Override
	public void applyBlenderSettings() {
		// Must come first, because the code below calls blenderController.setup() and uses its
		// touch listener.
		createBlender();

		blenderArea1.setEditorActivity(this);
		// Both areas take the container's layout-param size rather than its measured size.
		blenderArea1.setWidth(editorContainer.getLayoutParams().width);
		blenderArea1.setHeight(editorContainer.getLayoutParams().height);
		blenderArea1.areaId = AppSession.optionPicture1;

		blenderArea2.setEditorActivity(this);
		blenderArea2.setWidth(editorContainer.getLayoutParams().width);
		blenderArea2.setHeight(editorContainer.getLayoutParams().height);
		blenderArea2.setBackgroundColor(AppSession.blenderBackgroundColor);
		blenderArea2.areaId = AppSession.optionPicture2;

		blenderController.setup();

		maskLayout.setOnTouchListener(blenderController.touchListener);
		currentOption = AppSession.optionBlend;

		super.applyBlenderSettings();

	}
	
	public void createBlender() {
		BlenderCanvas blenderCanvas = new BlenderCanvas(editorContainer.getLayoutParams().width, editorContainer.getLayoutParams().height, this);
		blenderController = new BlenderController(getApplicationContext(), blenderCanvas, blenderArea1, blenderArea2, this);
	}
	
	@Override
	public void setupViews() {
		// The tutorial overlay appears only while the session flag is set; tapping it hides it and
		// clears the flag, so it shows once per session.
		if (AppSession.showBlenderTutorial) {
			tutorialView = (ImageView) findViewById(R.id.tutorial);
			tutorialView.setImageResource(getResources().getIdentifier("blender_tutorial", "drawable", getPackageName()));
			tutorialView.setVisibility(View.VISIBLE);
			tutorialView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					v.setVisibility(View.GONE);
					AppSession.showBlenderTutorial = false;
				}

			});
		}
		blenderLayout = (LinearLayout) findViewById(R.id.blenderLayout);
		optionButton1 = (ImageView) findViewById(R.id.blenderOption1);
		optionButton1.setOnClickListener(optionClickListener);

		optionButton2 = (ImageView) findViewById(R.id.blenderOption2);
		optionButton2.setOnClickListener(optionClickListener);

		optionButton3 = (ImageView) findViewById(R.id.blenderOption3);
		optionButton3.setOnClickListener(optionClickListener);

		super.setupViews();
		
		// These are bound after super.setupViews, so the listeners set here are the ones left on
		// the back and finish buttons.
		backButton = (ImageButton) findViewById(R.id.buttonBack);
		backButton.setOnClickListener(footerClickListener);
		finishButton = (ImageButton) findViewById(R.id.buttonFinish);
		finishButton.setOnClickListener(footerClickListener);
	}
	
	@Override
	public void loadBlenderKey() {
		super.loadBlenderKey();
		// The last chosen blender key is read from preferences, with "blender_1" when none was
		// stored.
		AppSession.currentBlenderKey = PrefsHelper.getInstance(getApplicationContext()).getString("Blenderkey", "blender_1");
	}
	
	View.OnClickListener optionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			populateBlenderOptions(view); //populate footer buttons for blender options 
		}
	};
	
	public boolean blenderReady = false;

	View.OnClickListener footerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.buttonBack) {
				// dialogAction 0 tells the shared dialogClickListener that the confirmation is
				// about leaving the editor.
				dialogAction = 0;
				new AlertDialog.Builder(BlenderEditorActivity.this)
						.setMessage(getString(R.string.GoBackFromEditorMessage))
						.setPositiveButton(getString(R.string.GoBackFromEditorYes), dialogClickListener)
						.setNegativeButton(getString(R.string.GoBackFromEditorNo), dialogClickListener).show();
			} else if (view.getId() == R.id.buttonFinish) {
				// The container background is cleared only when the preference asks for it and the
				// eraser is in mode 2 or 3, so the background stays out of the exported image.
				if (AppPreferences.getInstance(getApplicationContext()).removeBackgroundOnFinish()
						&& (EraserSettings.mode == 2 || EraserSettings.mode == 3)) {
					editorContainer.setBackgroundResource(0);
				}
				// merge both blender areas and the overlay layer into the final bitmap
				Bitmap bitmap = Bitmap.createBitmap(editorContainer.getWidth(), editorContainer.getHeight(), Bitmap.Config.ARGB_8888);
				// Layers are drawn in order picture 1, picture 2, overlay, so each later layer
				// covers the earlier ones where they are opaque.
				Canvas canvas = new Canvas(bitmap);
				canvas.drawBitmap(getBitmapFromView(blenderArea1), 0.0F, 0.0F, new Paint());
				canvas.drawBitmap(getBitmapFromView(blenderArea2), 0.0F, 0.0F, new Paint());
				canvas.drawBitmap(getBitmapFromView(overlayLayer), 0.0F, 0.0F, new Paint());
				if (bitmap != null) {
					// The previous session result is recycled before being replaced, and a mutable
					// copy is kept so the temporary bitmap can be recycled at once.
					if (AppSession.finishBitmap != null) {
						AppSession.finishBitmap.recycle();
						AppSession.finishBitmap = null;
					}
					AppSession.finishBitmap = bitmap.copy(bitmap.getConfig(), true);
					bitmap.recycle();
				}
				Intent intent = new Intent(BlenderEditorActivity.this, FinishActivity.class);
				startActivity(intent);
				FinishActivity.setSourceActivity(BlenderEditorActivity.this);
			}
		}
	};
		
	/**
	 * All three option icons are first reset to unselected, then the tapped one is marked and the
	 * footer is rebuilt for that mode.
	 */
	public void populateBlenderOptions(View view) {
		optionButton1.setImageResource(getResources().getIdentifier("icon_blender_switch", "drawable", getPackageName()));
		optionButton2.setImageResource(getResources().getIdentifier("icon_picture1_switch", "drawable", getPackageName()));
		optionButton3.setImageResource(getResources().getIdentifier("icon_picture2_switch", "drawable", getPackageName()));                            

		switch (view.getId()) {
		case R.id.blenderOption1:
			// Tapping the blend option while already in blend mode also runs the edit action;
			// coming from a picture option it only returns to blend mode.
			if (currentOption==AppSession.optionBlend) {
				handleFooterAction(AppSession.tagEdit, false); //edit callback 
			}
			
			optionButton1.setImageResource(getResources().getIdentifier("icon_blender_switch_sel", "drawable", getPackageName()));
			getFooterButton(1, false).setImageResource(getResources().getIdentifier("previous_btn","drawable", getPackageName())); 
			getFooterButton(1, false).setTag(AppSession.tagPrevious);
			getFooterButton(1, false).setVisibility(View.VISIBLE);
			getFooterButton(2, false).setImageResource(getResources().getIdentifier("next_btn","drawable", getPackageName())); 
			getFooterButton(2, false).setTag(AppSession.tagNext);
			getFooterButton(2, false).setVisibility(View.VISIBLE);
			getFooterButton(3, false).setImageResource(getResources().getIdentifier("icon_edit","drawable", getPackageName())); 
			getFooterButton(3, false).setTag(AppSession.tagEdit);
			getFooterButton(3, false).setVisibility(View.VISIBLE);
			
			// Three visible footer buttons share weight 3; the picture modes below hide the third
			// and use weight 2.
			footerLayout.setWeightSum(3);
			currentOption = AppSession.optionBlend;
			updateBlenderOption(currentOption);
			maskLayout.setOnTouchListener(blenderController.touchListener);
			break;

		case R.id.blenderOption2:
			optionButton2.setImageResource(getResources().getIdentifier("icon_picture1_switch_sel", "drawable", getPackageName()));
			footerLayout.setWeightSum(2);
			getFooterButton(1, false).setImageResource(getResources().getIdentifier("switch_icon","drawable", getPackageName()));
			getFooterButton(1, false).setTag(AppSession.tagSwitch);
			getFooterButton(1, false).setVisibility(View.VISIBLE);
			getFooterButton(2, false).setImageResource(getResources().getIdentifier("icon_filter","drawable", getPackageName()));
			getFooterButton(2, false).setTag(AppSession.tagFilter);
			getFooterButton(2, false).setVisibility(View.VISIBLE);
			getFooterButton(3, false).setVisibility(View.GONE);
			
			// editingFirstImage chooses which area applyFilter changes, and selectedPicture
			// records which picture the session treats as selected.
			editingFirstImage = true;
			currentOption = AppSession.optionPicture1;
			updateBlenderOption(currentOption);
			AppSession.selectedPicture = BlenderController.firstPicture;
			// Removing the mask listener stops blender gestures while a single picture is being
			// edited.
			maskLayout.setOnTouchListener(null);
			
			break;

		case R.id.blenderOption3:
			optionButton3.setImageResource(getResources().getIdentifier("icon_picture2_switch_sel", "drawable", getPackageName()));
			footerLayout.setWeightSum(2);
			getFooterButton(1, false).setImageResource(getResources().getIdentifier("switch_icon","drawable", getPackageName()));
			getFooterButton(1, false).setTag(AppSession.tagSwitch);
			getFooterButton(1, false).setVisibility(View.VISIBLE);
			getFooterButton(2, false).setImageResource(getResources().getIdentifier("icon_filter","drawable", getPackageName()));
			getFooterButton(2, false).setTag(AppSession.tagFilter);
			getFooterButton(2, false).setVisibility(View.VISIBLE);
			getFooterButton(3, false).setVisibility(View.GONE);
			editingFirstImage = false;
			currentOption = AppSession.optionPicture2;
			updateBlenderOption(currentOption);
			AppSession.selectedPicture = BlenderController.secondPicture;
			maskLayout.setOnTouchListener(null);
			break;
		}
	}
	
	/**
	 * Resets the screen to blend mode: blender tab selected, first option highlighted, previous,
	 * next and edit buttons visible.
	 */
	public void showBlenderFooter() {
		footerLayout.setVisibility(View.VISIBLE);
		selectedFooter = AppSession.footerBlender;
		updateFooter(selectedFooter);
		selectFooterButton(AppSession.footerBlender);
		blenderLayout.setVisibility(View.VISIBLE);
		optionButton1.setImageResource(getResources().getIdentifier("icon_blender_switch_sel", "drawable", getPackageName()));
		optionButton2.setImageResource(getResources().getIdentifier("icon_picture1_switch", "drawable", getPackageName()));
		optionButton3.setImageResource(getResources().getIdentifier("icon_picture2_switch", "drawable", getPackageName()));
		currentOption = AppSession.optionBlend;
		updateBlenderOption(currentOption);
		blenderLayout.setPadding(20, 0, 0, 0);
		getFooterButton(1, false).setImageResource(getResources().getIdentifier("previous_btn","drawable", getPackageName())); 
		getFooterButton(1, false).setTag(AppSession.tagPrevious);
		getFooterButton(1, false).setVisibility(View.VISIBLE);
		getFooterButton(2, false).setImageResource(getResources().getIdentifier("next_btn","drawable", getPackageName())); 
		getFooterButton(2, false).setTag(AppSession.tagNext);
		getFooterButton(2, false).setVisibility(View.VISIBLE);
		getFooterButton(3, false).setImageResource(getResources().getIdentifier("icon_edit","drawable", getPackageName())); 
		getFooterButton(3, false).setTag(AppSession.tagEdit);
		getFooterButton(3, false).setVisibility(View.VISIBLE);
		footerLayout.setWeightSum(3);
		
		// blenderController is null until createBlender runs, so this guard lets the method run
		// before the controller exists.
		if (blenderController!=null && maskLayout!=null) {
			maskLayout.setOnTouchListener(blenderController.touchListener);
		}

	}
	
	@Override
	public void hideBlenderOptions() {
		blenderLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void refreshBlender() {
		showBlenderFooter();
	}
	
	@Override
	public void onFooterSelected(View view, int tag) {
		ImageView button = (ImageView) findViewById(view.getId());
		// The blender tab shows the blender footer. Picking it again while it is already
		// selected also returns to blend mode with the edit action.
		if (tag == AppSession.footerBlender) {
			selectFooterButton(tag);
			footerLayout.setWeightSum(6);
			button.setBackgroundResource(getResources().getIdentifier("footer_btn_selected","drawable", getPackageName()));
			selectedFooter = tag;
			updateFooter(selectedFooter);
			if (previousFooter == selectedFooter) {
				handleFooterAction(AppSession.tagEdit, false);
				populateBlenderOptions(findViewById(R.id.blenderOption1));
				maskLayout.setOnTouchListener(blenderController.touchListener);
			}
			showBlenderFooter();
		} else if (tag == AppSession.tagSwitch) { //switch
			// A switch request is ignored while one is still in progress, so switches never
			// overlap.
			if (!blenderController.isSwitching) {
				blenderController.switchPictures();
			}
		} else if (tag == AppSession.tagPrevious) { //prev
			// Wraps backwards: at index 0 the index becomes 20 and the pre-decrement gives 19, so
			// previous keeps the index within 0 to 19.
			if (blenderController.blenderCanvas.blenderIndex == 0) {
				blenderController.blenderCanvas.blenderIndex = 20;
			}
			AppSession.previousBlenderKey = AppSession.currentBlenderKey;
			blenderController.setBlender(--blenderController.blenderCanvas.blenderIndex);
			// The key is one-based, e.g. index 4 gives "blender_5", and previousBlenderKey keeps
			// the prior value.
			AppSession.currentBlenderKey = "blender_" + (blenderController.blenderCanvas.blenderIndex + 1);
			// The change of effect is reported to CmsMessage under the cms_change_effect action
			// name.
			CmsMessage.triggerAction(this, getString(R.string.cms_change_effect));
			maskLayout.setOnTouchListener(blenderController.touchListener);
		} else if (tag == AppSession.tagNext) { //next
			AppSession.previousBlenderKey = AppSession.currentBlenderKey;
			// The stored index is incremented and only the value passed to setBlender is reduced
			// modulo 20, e.g. index 5 becomes 6 and setBlender(6) is called.
			blenderController.setBlender(++blenderController.blenderCanvas.blenderIndex % 20);
			AppSession.currentBlenderKey = "blender_" + (blenderController.blenderCanvas.blenderIndex + 1);
			CmsMessage.triggerAction(this, getString(R.string.cms_change_effect));
			maskLayout.setOnTouchListener(blenderController.touchListener);
		} else if (tag == AppSession.tagEdit) {
			handleFooterAction(AppSession.tagEdit, false);
			populateBlenderOptions(findViewById(R.id.blenderOption1));
		}
	}
	
	@Override
	public void initBlenderSize() {
		// After the parent sizes the container, the canvas takes its layout size and a fresh
		// ARGB_4444 mask of those dimensions; blenderReady marks that redraws may now use it.
		super.initBlenderSize();
		if (blenderController!=null) {
			blenderController.blenderCanvas.width = editorContainer.getLayoutParams().width;
			blenderController.blenderCanvas.height = editorContainer.getLayoutParams().height; 
			blenderController.blenderCanvas.maskBitmap = Bitmap.createBitmap(blenderController.blenderCanvas.width, blenderController.blenderCanvas.height, Bitmap.Config.ARGB_4444);
			blenderReady = true;
			blenderController.redraw();
		}
		
	}
	
	@Override
	public boolean consumeBack() {
		boolean consumed = false;
		if (AppPreferences.getInstance(getApplicationContext()).returnToBlenderOnBack() && selectedFooter == AppSession.footerBlender
				&& currentOption != AppSession.optionBlend) {
			this.showBlenderFooter();
			consumed = true;
		} 
		return consumed;
	}
	
	@Override
	public void applyFilter(Context context, GPUImageFilter filter, int filterId) {
		// Filters the last image of whichever area is being edited, found through
		// editingFirstImage.
		GPUImage gpuImage = new GPUImage(context);
		gpuImage.setImageLoader(new ImageLoader(context));
		Bitmap myBitmap = null;
		BlenderImage img = null;
		if (editingFirstImage) {
			img = blenderArea1.getLastImage();
		} else {
			img = blenderArea2.getLastImage();
		}
		// With no image in that area nothing happens, and the parent's applyFilter is not called.
		if (img != null) {

			// keep an unfiltered copy so filters are always applied to the original
			if (img.originalBitmap==null) {
				myBitmap = img.bitmap.copy(img.bitmap.getConfig(), true);
				img.originalBitmap = img.bitmap.copy(img.bitmap.getConfig(), true);
			} else {
				myBitmap = img.originalBitmap.copy(img.originalBitmap.getConfig(), true);
			}

			gpuImage.setImage(myBitmap);
			gpuImage.setFilter(filter);

			if (editingFirstImage) {
				BlenderImage blenderImage = blenderArea1.getLastImage();
				if (blenderImage!=null) {
					blenderImage.bitmap = gpuImage.getBitmapWithFilterApplied();
					blenderImage.drawable = new BitmapDrawable(getResources(), blenderImage.bitmap);
					// Width and height are taken from the new drawable so the area lays out the
					// filtered bitmap at its intrinsic size.
					blenderImage.width = blenderImage.drawable.getIntrinsicWidth();
					blenderImage.height = blenderImage.drawable.getIntrinsicHeight();
				}
				blenderArea1.invalidate();
				blenderLevel1 = filterId;

			} else {
				BlenderImage blenderImage = blenderArea2.getLastImage();
				if (blenderImage!=null) {
					blenderImage.bitmap = gpuImage.getBitmapWithFilterApplied();
					blenderImage.drawable = new BitmapDrawable(getResources(), blenderImage.bitmap);
					blenderImage.width = blenderImage.drawable.getIntrinsicWidth();
					blenderImage.height = blenderImage.drawable.getIntrinsicHeight();
				}
				
				blenderArea2.invalidate();
				blenderLevel2 = filterId;
			}

			// The working copy handed to GPUImage is recycled once the filtered bitmap has been
			// produced.
			if (myBitmap != null) {
				myBitmap.recycle();
			}

			super.applyFilter(context, filter, filterId);
		}
	}
	
	@Override
	public void selectFooterButton(int tag) {
		blenderLayout.setVisibility(View.GONE);
		// Walks footer indexes 0 to 6 inclusive, clearing each highlight and hiding each button,
		// then highlights the button whose tag equals the given tag.
		for (int i = 0; i <= 6; i++) {
			
			getFooterButton(i, true).setBackgroundColor(0);
			getFooterButton(i, false).setVisibility(View.GONE);
			getFooterButton(i, false).setAlpha(255);
			if (getFooterButton(i, true) != null) {
				if (getFooterButton(i, true).getTag() != null) {
					if (tag == (Integer) getFooterButton(i, true).getTag()) {
						getFooterButton(i, true).setBackgroundResource(getResources().getIdentifier("footer_btn_selected", "drawable", getPackageName()));
					}
				}
			}
		}
	}
	
	@Override
	public void openBlenderGallery() {
		// blenderGalleryRequested is set only on this path; both gallery paths cap the selection
		// at two pictures and use request code 1.
		AppSession.blenderGalleryRequested = true;
		Intent blenderChooserIntent = new Intent(BlenderEditorActivity.this, BlenderGallery.class);
		blenderChooserIntent.putExtra("startNewActivity", false);
		NewMainActivity.maxSelection = 2;
		startActivityForResult(blenderChooserIntent, 1);

	}
	
	@Override
	public void openNewBlenderGallery() {
		Intent blenderChooserIntent = new Intent(BlenderEditorActivity.this, BlenderGallery.class);
		// startNewActivity true is the only difference from openBlenderGallery apart from the
		// session flag.
		blenderChooserIntent.putExtra("startNewActivity", true);
		NewMainActivity.maxSelection = 2;
		startActivityForResult(blenderChooserIntent, 1);

	}
	
	@Override
	protected void releaseBlender() {
		// When skipRelease is set, neither the controller nor the parent's blender resources are
		// released.
		if (!skipRelease) {
			if (blenderController!=null) {
				blenderController.release();
			}
			super.releaseBlender();
		}

	}

}
