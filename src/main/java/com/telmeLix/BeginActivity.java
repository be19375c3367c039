/*
 * Launcher that picks the start screen, passes on the file path of an image shared to the app,
 * then closes itself. onCreate builds the start intent first, adds the "path_share" extra only for
 * an image send intent that carries a stream URI, and hands off. getImagePath turns that URI into
 * a path by querying it through the content resolver.
 */
package com.telmeLix;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.VAD.Merry.Christmas.Photo.Stickers.R;
import com.facebook.ads.AdSettings;

public class BeginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_begin);

		AdSettings.addTestDevice("a302a2748dcefebce1d62e1a840a4bca");
		AdSettings.addTestDevice("359746c9dfa1876653770890d5b0570b");

		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();
		Intent startIntent = null;

		// Only the exact resource text YES selects NewStartActivity; any other value goes to
		// OldStartActivity.
		if (getString(R.string.newStartActivity).equals("YES")) {
			startIntent = new Intent(BeginActivity.this, NewStartActivity.class);
		} else {
			startIntent = new Intent(BeginActivity.this, OldStartActivity.class);
		}

		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if (type.startsWith("image/")) {
				Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
				if (uri != null) {
					String path = getImagePath(uri);
					startIntent.putExtra("path_share", path);
				}
			}
		}

		startActivity(startIntent);
		// Finishing removes this screen from the back stack, so Back from the start screen does
		// not land here.
		finish();
	}

	/**
	 * With no cursor the URI's own path is returned; without the media data column the full URI
	 * string is used; a failed column read yields an empty string.
	 */
	private String getImagePath(Uri uri) {
		String path = "";

		Cursor cursor = getContentResolver().query(uri, null, null, null, null);

		if (cursor == null) {
			path = uri.getPath();
		} else {
			cursor.moveToFirst();
			int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);

			if (index != -1) {
				try {
					path = cursor.getString(index);
				} catch (Exception e) {
					path = "";
				}
			} else {
				try {
					path = uri.toString();
				} catch (Exception e) {
					path = "";
				}
			}
			cursor.close();

		}
		return path;
	}

}
