/* Stand-in for the device's media provider (MediaStore), which Robolectric lacks: it serves the
 * image files found under external storage and under the folder named by the system property
 * "media.dir", answering _id and _data, and opens them. Tests and the start command register it
 * for the "media" authority. */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
    private final Map<String, Long> ids = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    private List<File> images() {
        List<File> found = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), found);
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
            if (f.isDirectory())
                collect(f, found);
            else if (f.getName().toLowerCase().matches(".*\\.(jpe?g|png|webp|gif|bmp)"))
                found.add(f);
        }
    }

    private long idOf(File f) {
        String path = f.getAbsolutePath();
        if (!ids.containsKey(path))
            ids.put(path, (long) ids.size() + 1);
        return ids.get(path);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (projection == null)
            projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        MatrixCursor cursor = new MatrixCursor(projection);
        for (File f : images()) {
            long id = idOf(f);
            if (!uri.getLastPathSegment().equals("media") && !uri.getLastPathSegment().equals(String.valueOf(id)))
                continue;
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
        Cursor cursor = query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        String path = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        if (path == null)
            throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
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
