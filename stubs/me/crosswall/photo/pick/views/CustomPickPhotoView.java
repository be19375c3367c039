/* Stand-in for the photo picker library (not served by any registry): a grid of the device's
 * images read from MediaStore, with a capped selection and the callbacks the gallery overrides. */
package me.crosswall.photo.pick.views;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kovacnicaCmsLibrary.models.CmsAd;

import java.util.ArrayList;

import me.crosswall.photo.pick.ProgressSetter;
import me.crosswall.photo.pick.SelectMode;

public class CustomPickPhotoView extends RecyclerView {

    /** Selection callbacks. */
    public interface SelectListener {
        void onPhotoSelected(String path);

        void onPhotoUnselected(String path);

        void onSinglePicked(String path);

        void onSelectionFull(String path);
    }

    private final ArrayList<String> photos = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private ProgressSetter progress;
    private SelectListener listener;
    private int itemLayout, columns, selectMode, maxSelection, noPictureRes, checkRes;
    private AsyncTask<Void, Void, ArrayList<String>> loadTask;

    public CustomPickPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressSetter(ProgressSetter setter) {
        progress = setter;
        if (setter instanceof SelectListener)
            listener = (SelectListener) setter;
    }

    /** Sets the grid up and loads the photos. */
    public void setup(int itemLayout, int columns, int selectMode, int maxSelection, boolean showCamera, int noPictureRes,
                  int checkRes, int adPosition, int adStep, int textColor, int adLayout) {
        this.itemLayout = itemLayout;
        this.columns = columns;
        this.selectMode = selectMode;
        this.maxSelection = maxSelection;
        this.noPictureRes = noPictureRes;
        this.checkRes = checkRes;
        setLayoutManager(new GridLayoutManager(getContext(), columns));
        setAdapter(new PhotoAdapter());
        reload();
    }

    /** Reloads the photos from MediaStore, newest first. */
    public void reload() {
        if (progress != null)
            progress.showProgress();
        loadTask = new AsyncTask<Void, Void, ArrayList<String>>() {
            @Override
            protected ArrayList<String> doInBackground(Void... params) {
                ArrayList<String> found = new ArrayList<>();
                Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                if (cursor != null) {
                    while (cursor.moveToNext())
                        found.add(cursor.getString(0));
                    cursor.close();
                }
                return found;
            }

            @Override
            protected void onPostExecute(ArrayList<String> found) {
                photos.clear();
                photos.addAll(found);
                selected.retainAll(found);
                if (getAdapter() != null)
                    getAdapter().notifyDataSetChanged();
                if (progress != null)
                    progress.hideProgress();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Native ads between the photos: this picker shows none. */
    public void setNativeAds(ArrayList<CmsAd> ads) {
    }

    /** Selects the photo as a tap would; false when the grid lacks it. */
    public boolean select(String path) {
        if (!photos.contains(path))
            return false;
        if (!selected.contains(path))
            tap(path);
        return true;
    }

    public ArrayList<String> getSelectedImages() {
        return new ArrayList<>(selected);
    }

    /** Releases the grid. */
    public void release() {
        if (loadTask != null)
            loadTask.cancel(true);
        setAdapter(null);
        photos.clear();
        selected.clear();
    }

    private void tap(String path) {
        if (selected.remove(path)) {
            getAdapter().notifyDataSetChanged();
            if (listener != null)
                listener.onPhotoUnselected(path);
            return;
        }
        if (selectMode == SelectMode.SINGLE) {
            selected.clear();
        } else if (selected.size() >= maxSelection) {
            if (listener != null)
                listener.onSelectionFull(path);
            return;
        }
        selected.add(path);
        getAdapter().notifyDataSetChanged();
        if (listener != null) {
            listener.onPhotoSelected(path);
            if (selectMode == SelectMode.SINGLE)
                listener.onSinglePicked(path);
        }
    }

    private class PhotoAdapter extends RecyclerView.Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
            if (parent.getWidth() > 0)
                item.getLayoutParams().height = parent.getWidth() / columns;
            return new ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final String path = photos.get(position);
            ViewGroup item = (ViewGroup) holder.itemView;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 256);
            options.inJustDecodeBounds = false;
            ImageView thumb = (ImageView) item.getChildAt(0);
            thumb.setImageBitmap(BitmapFactory.decodeFile(path, options));
            if (thumb.getDrawable() == null)
                thumb.setImageResource(noPictureRes);
            ImageView check = (ImageView) item.getChildAt(1);
            check.setImageResource(checkRes);
            check.setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tap(path);
                }
            });
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }
}
