package com.telmeLix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.VAD.Merry.Christmas.Photo.Stickers.R;
import com.telmeLix.galleries.NewMainActivity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import me.crosswall.photo.pick.views.CustomPickPhotoView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts BeginActivity as the launcher does, or as a share of the
 * image -Dshare, with the MediaStore stand-in serving the folder -Dphotos; -Dfeature=N then taps
 * feature N (as GalleryAdapter numbers them), allows storage when asked and opens its gallery (for
 * collage, the ratio chooser). It prints each screen reached and what it shows, and saves the last
 * one to -Dscreenshot (app.png).
 */
public class AppRun extends AppTestCase {

    @Test
    public void run() throws Exception {
        System.setProperty("media.dir", new File(System.getProperty("photos", ".")).getAbsolutePath());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (System.getProperty("share") != null)
            launch = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(System.getProperty("share"))));
        BeginActivity begin = start(BeginActivity.class, launch);
        NewStartActivity home = next(begin, NewStartActivity.class);
        StringBuilder features = new StringBuilder();
        for (Pair<String, Integer> item : home.buttonItems)
            features.append(' ').append(item.first);
        System.out.println("Screen: NewStartActivity, " + home.buttonItems.size() + " feature buttons:" + features);
        System.out.println("Dialog: " + shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        View shown = home.getWindow().getDecorView();
        if (System.getProperty("feature") != null) {
            shadowOf(app).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            home.openGalleryAt(Integer.parseInt(System.getProperty("feature")));
            boolean asked = shadowOf(home).getLastRequestedPermission() != null;
            System.out.println("Asked for storage: " + asked);
            shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (asked)
                home.onRequestPermissionsResult(102, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
            Intent opened = started(home);
            Activity screen = start(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened);
            if (screen instanceof NewMainActivity) {
                CustomPickPhotoView grid = screen.findViewById(R.id.gridGallery);
                System.out.println("Screen: " + screen.getClass().getSimpleName() + ", " + grid.getAdapter().getItemCount()
                        + " photos, selected: " + grid.getSelectedImages());
            } else {
                // Collage: the chooser, which asks for storage itself once a ratio is tapped.
                LinearLayout ratios = screen.findViewById(R.id.ratioList);
                StringBuilder choices = new StringBuilder();
                for (int i = 0; i < ratios.getChildCount(); i++)
                    choices.append(' ').append(((Button) ratios.getChildAt(i)).getText());
                System.out.println("Screen: " + screen.getClass().getSimpleName() + ", " + ratios.getChildCount() + " ratio choices:" + choices);
            }
            shown = screen.getWindow().getDecorView();
        }
        Bitmap screen = Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888);
        shown.draw(new android.graphics.Canvas(screen));
        File out = new File(System.getProperty("screenshot", "app.png")).getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out);
    }
}
