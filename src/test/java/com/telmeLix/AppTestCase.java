/*
 * Shared base for the Robolectric tests. Before each test it registers a content provider under
 * the "media" authority, grants storage write permission, runs AsyncTask work inline and creates a
 * DCIM folder on external storage for generated photos. Subclasses make photos with photo, launch
 * screens with start, follow the intent a screen fired with started and next, and then drive views
 * with clicks, grid and drag. Results are compared with near. setUpApp also resets the app's
 * static session state, so tests do not depend on the order they run in.
 */
package com.telmeLix;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.helpers.faces.FaceSwapSession;
import com.telmeLix.helpers.global.AppFlags;
import com.telmeLix.helpers.global.AppSession;
import com.telmeLix.preferences.AppPreferences;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import me.crosswall.photo.pick.views.CustomPickPhotoView;
import mediastore.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric with the MediaStore stand-in serving external storage. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {
    /**
     * The application for the current test, also used to grant or deny permissions.
     */
    protected Application app;
    /**
     * The DCIM folder on external storage that receives every file written by photo.
     */
    protected File photos;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        // "media" is the MediaStore authority, so the app's MediaStore queries and content URIs
        // resolve to this provider during the test.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Granted by default; tests that cover the permission flow deny it again themselves.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The background part of each AsyncTask runs at once on the calling thread, so no worker
        // thread has to be waited for.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        photos = new File(Environment.getExternalStorageDirectory(), "DCIM");
        photos.mkdirs();
        // The app's statics outlive a test: start each one as a new process would.
        AppPreferences.clear();
        AppFlags.hasStartScreen = false;
        AppSession.loadingShown = AppSession.loadingDone = AppSession.cameraBusy = false;
        AppSession.firstLaunch = true;
        AppSession.selectedPaths = null;
        AppSession.finishBitmap = null;
        AppSession.currentBlenderKey = "blender_1";
        AppSession.showBlenderTutorial = false;
        FaceSwapSession.getInstance().faceBitmaps.clear();
        FaceSwapSession.getInstance().faceInfos.clear();
        FaceSwapSession.getInstance().showTutorial = false;
        StartActivity.startupReady = true;
        // The default selection cap; tests that need another cap set it before starting a gallery.
        NewMainActivity.maxSelection = 10;
    }

    /** A photo of one colour, left and right halves optionally different. */
    protected String photo(String name, int left, int right, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The left colour fills the whole canvas first, then the right half from x = width / 2 to
        // width is painted over it; for width 200 the split falls at x 100.
        canvas.drawColor(left);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(right);
        canvas.drawRect(width / 2f, 0, width, height, paint);
        File file = new File(photos, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument, so decoding the file gives back
            // exactly the drawn colours.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    protected String photo(String name, int color) throws Exception {
        // Default size 200 by 150 with one colour throughout.
        return photo(name, color, color, 200, 150);
    }

    protected void idle() {
        // Advances the paused main looper by 2 seconds five times, 10 seconds of simulated time in
        // all, so delayed posts and work queued by earlier tasks also run.
        for (int i = 0; i < 5; i++)
            shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives create, start, post-create, resume and visible in order.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        // The window gains focus once the screen is laid out, as on a device.
        controller.windowFocusChanged(true);
        // Runs any work posted from the focus callback.
        idle();
        return controller.get();
    }

    /** What the activity started next, past the system's permission requests. */
    protected static Intent started(Activity from) {
        Intent intent;
        // Each call removes intents from the recorded queue, so a second call sees only later
        // ones; it returns null once nothing more was started.
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    /** The activity that the given one started last, started for real. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = started(from);
        // Fails unless the next intent targets exactly the expected class; that same intent is
        // then used to launch the activity.
        org.junit.Assert.assertNotNull("nothing started", intent);
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Starts the start screen, taps feature N there and opens the gallery that it starts. */
    protected <G extends NewMainActivity> G galleryOf(int feature, Class<G> type) {
        NewStartActivity home = start(NewStartActivity.class, new Intent());
        // openGalleryAt is expected to start a gallery intent, which next then checks and launches
        // as type.
        home.openGalleryAt(feature);
        return next(home, type);
    }

    protected static CustomPickPhotoView grid(Activity gallery) {
        // The view id comes from the app's generated R class, which lives in a different package.
        return gallery.findViewById(com.VAD.Merry.Christmas.Photo.Stickers.R.id.gridGallery);
    }

    protected void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // All three events share down time t. MOVE at t + 50 and UP at t + 60 jump straight to the
        // end point, so the view sees one large move.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    protected static boolean near(int a, int b) {
        // Alpha is ignored and each colour channel may differ by up to 39; for example RED against
        // rgb(220, 10, 10) differs by 35, 10 and 10, so the two count as near.
        return Math.abs(Color.red(a) - Color.red(b)) < 40 && Math.abs(Color.green(a) - Color.green(b)) < 40
                && Math.abs(Color.blue(a) - Color.blue(b)) < 40;
    }
}
