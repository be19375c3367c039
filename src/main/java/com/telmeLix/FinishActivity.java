/*
 * Shows AppSession.finishBitmap. Save and Share both go through save(), which writes the PNG once
 * and keeps the file, so later taps reuse it. Share sends the file's Uri through a chooser and
 * sets AppSession.returnedFromShare before leaving.
 */
package com.telmeLix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.VAD.Merry.Christmas.Photo.Stickers.R;
import com.kovacnicaCmsLibrary.CmsActivity;
import com.telmeLix.helpers.AppFileStorage;
import com.telmeLix.helpers.FileStorage;
import com.telmeLix.helpers.MediaScanner;
import com.telmeLix.helpers.global.AppSession;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shows the finished picture (AppSession.finishBitmap); saves it as a PNG into the gallery and
 * shares it.
 */
public class FinishActivity extends CmsActivity {
    /**
     * Static, so the screen that opens this one sets it after calling startActivity.
     */
    static Activity sourceActivity;
    File savedFile;

    public static void setSourceActivity(Activity activity) {
        sourceActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);
        ((ImageView) findViewById(R.id.finishImage)).setImageBitmap(AppSession.finishBitmap);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast shows the saved file's path only when writing succeeded.
                if (save() != null)
                    Toast.makeText(FinishActivity.this, getString(R.string.savedMessage, savedFile.getPath()), Toast.LENGTH_LONG).show();
            }
        });
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When writing failed, save has already shown a toast and nothing is shared.
                if (save() == null)
                    return;
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/png");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(savedFile));
                // Set before the chooser opens.
                AppSession.returnedFromShare = true;
                startActivity(Intent.createChooser(share, getString(R.string.share)));
            }
        });
    }

    /** Writes the picture once; the file, or null when it could not be written. */
    File save() {
        // Only the first successful call writes a file; after that the kept file is returned.
        if (savedFile == null) {
            FileStorage storage = new AppFileStorage(this);
            // The file is named by the current time in milliseconds.
            String fileName = System.currentTimeMillis() + ".png";
            try {
                OutputStream out = storage.createOutputStream(fileName);
                // PNG is lossless, so the quality value 100 has no effect.
                AppSession.finishBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                // savedFile is set only after close succeeds, so a failure leaves it null and the
                // next tap tries again.
                savedFile = storage.getFile(fileName);
                // Made only for its side effect; the instance is not kept.
                new MediaScanner(this, savedFile);
            } catch (IOException e) {
                Toast.makeText(this, getString(R.string.saveFailedMessage), Toast.LENGTH_LONG).show();
            }
        }
        return savedFile;
    }
}
