/* Stand-in for the device's media provider (MediaStore), which Robolectric lacks: it serves the
 * image files found under external storage and under the folder named by the system property
 * "media.dir", answering _id and _data, and opens them. Tests and the start command register it
 * for the "media" authority. */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.Intent;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    // A file's id is its place in this list, plus one.
    private final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    private List<File> images() {
        List<File> found = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), found);
        // Robolectric keeps the Pictures folder apart from external storage.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!pictures.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()))
            collect(pictures, found);
        if (System.getProperty("media.dir") != null)
            collect(new File(System.getProperty("media.dir")), found);
        Collections.sort(found, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return found;
    }

    private void collect(File dir, List<File> found) {
        File[] files = dir.listFiles();
        if (files == null)
            return;
        for (File f : files) {
            // Like the device's, it passes over the app's own folders and hidden ones.
            if (f.isDirectory() && !f.getName().startsWith(".") && !f.equals(getContext().getExternalCacheDir())
                    && !f.equals(getContext().getExternalFilesDir(null)))
                collect(f, found);
            else if (f.getName().toLowerCase().matches(".*\\.(jpe?g|png|webp|gif|bmp)"))
                found.add(f);
        }
    }

    private long idOf(File f) {
        String path = f.getAbsolutePath();
        if (!paths.contains(path))
            paths.add(path);
        return paths.indexOf(path) + 1;
    }

    /** The files that the URI names: all images for the collection, else the one of that id. */
    private List<File> filesOf(Uri uri) {
        if (uri.getLastPathSegment().equals("media"))
            return images();
        int id = Integer.parseInt(uri.getLastPathSegment());
        return id > paths.size() ? Collections.<File>emptyList() : Collections.singletonList(new File(paths.get(id - 1)));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (projection == null)
            projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        MatrixCursor cursor = new MatrixCursor(projection);
        for (File f : filesOf(uri)) {
            long id = idOf(f);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                if (projection[i].equals(MediaStore.Images.Media._ID))
                    row[i] = id;
                else if (projection[i].equals(MediaStore.Images.Media.DATA))
                    row[i] = f.getAbsolutePath();
                else if (projection[i].equals(MediaStore.Images.Media.DATE_MODIFIED))
                    row[i] = f.lastModified() / 1000;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<File> files = filesOf(uri);
        if (files.size() != 1)
            throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(files.get(0), ParcelFileDescriptor.parseMode(mode));
    }

    /** MediaStore.scanFile: the content URI of the file named by arg. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        if ("scan_file".equals(method))
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, idOf(new File(arg))));
        return out;
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
