/*
 * Feeds a ListView with the repository's albums that hold at least one item, and marks one row as
 * selected. buildPositionMap, run through getCount, fills positionMap from list position to
 * repository index and caches the row count. Each size or content callback from the repository
 * resets that cache under the adapter's lock and posts AdapterNotifier to the UI thread, so the
 * list's next getCount rebuilds the map. Rows are read through the map, while getMediaSet takes a
 * repository index directly.
 */
package com.weldabex.gseul.album;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.gallery3d.R;
import com.weldabex.gallery3d.app.AbstractGalleryActivity;
import com.weldabex.gallery3d.c.am;
import com.weldabex.gallery3d.d.k;
import com.weldabex.gseul.data.AlbumRepository;
import com.weldabex.gseul.data.entry.AlbumEntry;

public class AlbumCategoryAdapter extends BaseAdapter implements AlbumRepository.AlbumRepositoryListener {

    private final String TAG = "GAlbumCategoryAdapter";

    private AlbumRepository repository = null;

    private AbstractGalleryActivity activity = null;

    private LayoutInflater inflater = null;

    /**
     * The value -1 means the count must be rebuilt; onSizeChanged and onContentChanged set it back
     * to -1.
     */
    private int cachedCount = -1;

    /**
     * SparseIntArray.get returns 0 for a missing key, so a position that is not yet mapped
     * resolves to repository entry 0.
     */
    private SparseIntArray positionMap = new SparseIntArray();

    private int selectedPosition = 0;

    private Runnable notifyTask = new AdapterNotifier(this);

    public AlbumCategoryAdapter(AbstractGalleryActivity activity, AlbumRepository repository) {
        this.activity = activity;
        this.repository = repository;
        this.repository.registerListener(this);
        this.inflater = LayoutInflater.from(this.activity.a());
    }

    /**
     * Returns the repository index for the list position; with entry counts 5, 0 and 3, position 1
     * returns 2.
     */
    public int setSelectedPosition(int position) {
        selectedPosition = position;
        return positionMap.get(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    // counts only albums that contain items and maps list positions to repository indices
    private synchronized int buildPositionMap() {
        // Example: four entries with counts 5, 0, 3 and 0 give the map {0→0, 1→2} and a count of
        // 2.
        if (cachedCount < 0) {
            int size = repository.size();
            int validPos = 0;
            cachedCount = 0;
            for (int i = 0; i < size; ++i) {
                AlbumEntry entry = repository.getEntry(i);
                if (entry.count > 0) {
                    positionMap.put(validPos++, i);
                    if (cachedCount < 0) {
                        cachedCount = 0;
                    }
                    cachedCount++;
                }
            }
        }
        return cachedCount;
    }

    @Override
    public int getCount() {
        return buildPositionMap();
    }

    @Override
    public Object getItem(int position) {
        return getAlbumEntry(position);
    }

    public AlbumEntry getAlbumEntry(int position) {
        int pos = positionMap.get(position);
        return repository.getEntry(pos);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so the same id can name a different album after the map is
        // rebuilt.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        AlbumEntry entry = getAlbumEntry(position);
        ViewHolder holder = null;
        // With a null entry nothing is inflated or bound, and convertView is returned as passed.
        if (entry != null) {
            // New rows cache their four child views in a ViewHolder tag; recycled rows read the
            // tag back instead of searching the views again.
            if (convertView == null) {
                view = inflater.inflate(R.layout.v_ablumitem, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) view.findViewById(R.id.icon);
                holder.title = (TextView) view.findViewById(R.id.tv_title);
                holder.count = (TextView) view.findViewById(R.id.tv_count);
                holder.flag = (ImageView) view.findViewById(R.id.flag);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.icon.setImageBitmap(entry.getCover());
            holder.title.setText(entry.name);
            holder.count.setText(entry.count + "张");
            // Only the row whose list position equals selectedPosition shows the flag; INVISIBLE
            // keeps the flag's space in the other rows.
            holder.flag.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
        }
        return view;
    }

    public void pauseLoading() {
        if (repository != null) {
            repository.pause();
        }
    }

    public void resumeLoading() {
        if (repository != null) {
            repository.resume();
        }
    }

    @Override
    public void onLoadStarted() {
        k.e(TAG, "onLoadingStarted");
    }

    @Override
    public void onLoadFinished() {
        k.e(TAG, "onLoadingFinished");
    }

    @Override
    public void onSizeChanged(int size) {
        k.e(TAG, "onSizeChanged");
        // The reset shares the adapter's lock with buildPositionMap, so it cannot land midway
        // through a rebuild.
        synchronized (this) {
            cachedCount = -1;
        }
        // Goes through runOnUiThread, so notifyDataSetChanged runs on the UI thread whichever
        // thread delivered the callback.
        notifyOnUiThread();
    }

    @Override
    public void onContentChanged(int start, int count) {
        k.e(TAG, "onContentChanged");
        synchronized (this) {
            cachedCount = -1;
        }
        notifyOnUiThread();
    }

    private class ViewHolder {

        public ImageView icon = null;

        public TextView title = null;

        public TextView count = null;

        public ImageView flag = null;

    }

    /**
     * Passes position to the repository unmapped, so callers give a repository index such as the
     * one setSelectedPosition returns.
     */
    public am getMediaSet(int position) {
        return repository.getMediaSet(position);
    }

    private void notifyOnUiThread() {
        activity.runOnUiThread(notifyTask);
    }

}
