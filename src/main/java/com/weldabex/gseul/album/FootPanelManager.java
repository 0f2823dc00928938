/*
 * Owns the album popup and the repository behind it. The constructor creates an AlbumRepository
 * and registers AlbumLoadListener on it. The first togglePopup builds the list, an
 * AlbumCategoryAdapter over that same repository and the PopupWindow; every call after that shows
 * or dismisses the popup. PanelItemClickListener, PanelDismissListener and AlbumLoadListener act
 * on the package-private fields popup, categoryAdapter, callback, selectionListener,
 * selectedPosition and autoSelectEnabled. openAlbum turns a repository index into a media path and
 * passes it in a Bundle, together with f.class, to activity.d().b.
 */
package com.weldabex.gseul.album;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.weldabex.gallery3d.R;
import com.weldabex.gallery3d.app.AbstractGalleryActivity;
import com.weldabex.gallery3d.app.f;
import com.weldabex.gallery3d.c.am;
import com.weldabex.gseul.data.AlbumRepository;

public class FootPanelManager{

    private final String TAG = "GFootPanelManager";

    private AbstractGalleryActivity activity = null;

    PopupWindow popup = null;

    private AlbumRepository repository = null;

    AlbumCategoryAdapter categoryAdapter = null;

    PanelCallback callback = null;

    OnAlbumSelectedListener selectionListener = null;

    int selectedPosition = 0;

    /**
     * Starts true; AlbumLoadListener clears it on the first content change that has items, and it
     * gates onAlbumsLoaded.
     */
    boolean autoSelectEnabled = true;

    public FootPanelManager(AbstractGalleryActivity activity, PanelCallback callback) {
        // A callback is required because PanelDismissListener and AlbumLoadListener call it
        // without a null check.
        if (callback == null) {
            throw new IllegalArgumentException("AlbumCategoryLoadListener can not be null");
        }
        this.activity = activity;
        this.callback = callback;
        this.repository = new AlbumRepository(this.activity);
        repository.registerListener(new AlbumLoadListener(this));
    }

    public void setSelectionListener(OnAlbumSelectedListener listener) {
        this.selectionListener = listener;
    }

    @SuppressLint("NewApi")
    public void togglePopup(View anchor) {
        if (popup == null) {
            View root = LayoutInflater.from(activity).inflate(R.layout.v_albumlist, null);
            ListView listView = (ListView) root.findViewById(R.id.vlist);
            categoryAdapter = new AlbumCategoryAdapter(activity, repository);
            // Restores the selection only; the returned repository index is unused here, and it is
            // 0 while the map is still empty.
            categoryAdapter.setSelectedPosition(selectedPosition);
            listView.setAdapter(categoryAdapter);
            DisplayMetrics metrics = new DisplayMetrics();
            int panelHeight = 0;
            if (Build.VERSION.SDK_INT >= 17) {
                activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
                // Both branches take two thirds of the display height, dividing first: 1920 px
                // gives 1920 / 3 * 2 = 1280, and 1000 px gives 666.
                panelHeight = metrics.heightPixels / 3 * 2;
            } else {
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                panelHeight = metrics.heightPixels / 3 * 2;
            }
            popup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, panelHeight, false);
            // A background together with outside-touchable and focusable lets an outside touch or
            // the back key dismiss the popup.
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);
            popup.setOnDismissListener(new PanelDismissListener(this));
            listView.setOnItemClickListener(new PanelItemClickListener(this));
        }
        if (popup.isShowing()) {
            popup.dismiss();
        } else {
            popup.showAsDropDown(anchor);
        }
    }

    public void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    public void pauseAdapter() {
        // Does nothing until the first togglePopup creates the adapter.
        if (categoryAdapter != null) {
            categoryAdapter.pauseLoading();
        }
    }

    public void resumeAdapter() {
        if (categoryAdapter != null) {
            categoryAdapter.resumeLoading();
        }
    }

    public void openAlbum(int position) {
        am mediaSet = repository.getMediaSet(position);
        if (mediaSet != null) {
            String mediaPath = mediaSet.w().toString();
            // The activity's extras are copied into a new Bundle, so adding media-path leaves the
            // intent unchanged; a null media set opens nothing.
            Bundle bundle = null;
            if (activity.getIntent().getExtras() != null) {
                bundle = new Bundle(activity.getIntent().getExtras());
            } else {
                bundle = new Bundle();
            }
            bundle.putString("media-path", mediaPath);
            activity.d().b(f.class, bundle);
        }
    }

    public interface PanelCallback {

        boolean shouldAutoSelect();

        void onPanelDismissed();

        void onAlbumsLoaded();
    }

    public interface OnAlbumSelectedListener {

        void onAlbumSelected(int index);
    }

}
