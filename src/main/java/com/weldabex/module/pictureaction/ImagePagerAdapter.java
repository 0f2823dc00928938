/*
 * Supplies the pages of a full-screen image viewer. Each page is inflated from a layout holding a
 * zoomable photo view, a GIF view and a progress bar. It first shows a thumbnail read straight
 * from the image loader's disk cache, then starts an asynchronous load of the original URL. Views
 * are found again by string tags: the page root by its URL, and the image and progress views by
 * prefixed URLs. This is how the loader listeners and the handler reach a page after the loader
 * calls back. Every tap ends in notifyItemClick.
 */
package com.weldabex.module.pictureaction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldabex.module.R;
import com.weldabex.module.model.PhotoInfo;
import com.weldabex.module.photoview.PhotoView;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.ServerUrlUtils;
import com.weldabex.widget.HackyViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * 图片查看页的适配器
 */
public class ImagePagerAdapter extends PagerAdapter {
    private static final String LOG_TAG = "ViewerImagePagerAdapter";
    /**
     * The prefixes keep the image-view and progress-bar tags distinct from the page root, which
     * carries the bare URL, so each tag lookup finds only one kind of view.
     */
    private static final String IMAGE_TAG_PREFIX = "ImageView@";
    private static final String PROGRESS_TAG_PREFIX = "Progress@";
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * The list passed to the constructor is stored as given, so removeItem removes entries from
     * that same list object.
     */
    private List<PhotoInfo> images = new ArrayList<>();
    private HackyViewPager viewPager = null;
    /**
     * Failed loads show the snapshot icon, NONE_SAFE scales an image down only when it exceeds the
     * loader's size limit, and RGB_565 uses two bytes per pixel with no alpha.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.icon_snap)
            .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.NONE_SAFE)
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    private View.OnLongClickListener longClickListener;
    private boolean originalMode = false;
    /**
     * This single params object is shared by all pages. The loading listener sets its gravity and
     * applies it to photo views, so a change reaches every page that already holds it.
     */
    FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * 加载图片的进度监听
     */
    private com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener loadProgressListener = new ImageLoadingProgressListener(this);

    /**
     * 加载图片的监听器
     */
    private com.nostra13.universalimageloader.core.listener.ImageLoadingListener loadingListener = new ImageLoadingListener(this);
    private com.weldabex.module.photoview.PhotoView.OnPhotoTapListener tapListener = new PhotoTapListener(this);
    private com.weldabex.module.photoview.PhotoView.OnViewTapListener outsideTapListener = new PhotoOutsideTapListener(this);

    private View.OnClickListener clickListener = new ImageClickListener(this);
    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that creates the adapter.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new LoadHandler(this);
    /**
     * Package-visible so the click listener can test and call it directly; while it is null, taps
     * are ignored.
     */
    ItemClickListener itemClickListener = null;

    public ImagePagerAdapter(Context context, List<PhotoInfo> images,
                             HackyViewPager viewPager, boolean originalMode) {
        this.context = context;
        this.viewPager = viewPager;
        this.images = images;
        this.inflater = LayoutInflater.from(this.context);
        this.originalMode = originalMode;
    }

    /**
     * Evicts the original URL from the memory cache and removes the entry. notifyDataSetChanged
     * then lets getItemPosition report POSITION_NONE for the removed page, so the pager drops it.
     * The position must be within the list.
     */
    public void removeItem(int position) {
        if (images != null) {
            String url = images.get(position).getOriginalUrl();
            ImageLoader.getInstance().getMemoryCache().remove(url);
            images.remove(position);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return images.size();
    }

    public PhotoInfo getItem(int position) {
        return images.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Compares the page root's URL tag with each item's original URL and returns the first
        // matching index, so with duplicate URLs the earlier one wins. An untagged root, or a URL
        // no longer in the list, gives POSITION_NONE and the pager destroys that page.
        Object tag = ((View) object).getTag();
        if (tag instanceof String) {
            String url = tag.toString();
            for (int i = 0; i < images.size(); i++) {
                if (url.compareTo(images.get(i).getOriginalUrl()) == 0)
                    return i;
            }
        }
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = null;
        imageLayout = inflater.inflate(R.layout.view_image_item, view, false);
        PhotoView photoView = (PhotoView) imageLayout.findViewById(R.id.image);
        GifImageView gifImageView = (GifImageView) imageLayout.findViewById(R.id.gifViewl);
        ProgressBar spinner = (ProgressBar) imageLayout
                .findViewById(R.id.pbDownProgress);
        // Every tap path (photo tap, view tap and click on the GIF view) ends in notifyItemClick.
        // Long presses use whichever listener was set before this page was created.
        photoView.setOnPhotoTapListener(tapListener);
        photoView.setOnViewTapListener(outsideTapListener);
        photoView.setOnLongClickListener(longClickListener);
        gifImageView.setOnLongClickListener(longClickListener);
        gifImageView.setOnClickListener(clickListener);
        //加载小图
        String strThumBreakUrl = images.get(position).getThumbnailUrl();
        String url = images.get(position).getOriginalUrl();
        AppLog.log(LOG_TAG, "-->strThumBreakUrl url is " + strThumBreakUrl);
        // Whether a page is a GIF comes from the original URL's ending. Its thumbnail goes into
        // the GIF view through type 2, which shows nothing on a cache miss.
        if (url.endsWith("gif")) {
            //加载缩略图
            loadImage(gifImageView, 2, strThumBreakUrl);
            photoView.setVisibility(View.GONE);
            gifImageView.setVisibility(View.VISIBLE);
            // Only the visible image view gets the prefixed tag, so findImageView returns the GIF
            // view for GIF pages and the photo view otherwise.
            gifImageView.setTag(IMAGE_TAG_PREFIX + url);
        } else {
            // In originalMode the thumbnail comes from the ImageLoader.getInstance() file cache; otherwise from the
            // e_2 cache, where a miss shows the snapshot icon.
            if (originalMode) {
                //加载缩略图
                loadImage(photoView, 1, strThumBreakUrl);
            } else {
                loadImage(photoView, 3, strThumBreakUrl);
            }
            gifImageView.setVisibility(View.GONE);
            photoView.setTag(IMAGE_TAG_PREFIX + url);
        }
        // getItemPosition and refreshItem look pages up by this bare URL tag on the root.
        imageLayout.setTag(url);
        // The bar starts hidden; handler code 3 shows it when the loader starts.
        spinner.setVisibility(View.GONE);
        spinner.setTag(PROGRESS_TAG_PREFIX
                + url);
        view.addView(imageLayout, 0); //0-->位于ViewPager中的第一个位置
        // In original mode the full image always targets the photo view, even for a GIF URL;
        // otherwise GIF URLs target the GIF view.
        if (originalMode) {
            //加载原图
            ImageLoader.getInstance().displayImage(url, photoView, displayOptions, loadingListener, loadProgressListener);
        } else {
            if (url.endsWith("gif")) {
                ImageLoader.getInstance().displayImage(url, gifImageView, displayOptions, loadingListener, loadProgressListener);
            } else {
                // Only this branch sets the first-URL tag, which enables the snapshot-icon path in
                // the failure callback.
                photoView.setTag(R.id.tag_first, url);
                ImageLoader.getInstance().displayImage(url, photoView, displayOptions, loadingListener, loadProgressListener);
            }
        }
        return imageLayout;
    }

    /**
     * Types 1 and 2 decode the disk-cached file for the URL into an ImageView or a GifImageView,
     * and leave the view unchanged when nothing decodes. Type 3 does the same but falls back to
     * the snapshot icon. Type 4 shows the icon without reading the cache, and any other type does
     * nothing. Decoding runs on the calling thread.
     */
    final void loadImage(View view, int imageType, String url) {
        if (imageType == 1) {
            ImageView imageView = (ImageView) view;
            File f = null;
            f = ImageLoader.getInstance().getDiskCache().get(url);
            // A miss gives a null path, and BitmapFactory.decodeFile returns null for it, so the
            // bitmap check covers both a miss and an undecodable file.
            String strFilePath = f == null ? null : f.getPath();
            Bitmap bitmap = BitmapFactory.decodeFile(strFilePath);
            if (bitmap != null) {
                imageLayoutParams.gravity = Gravity.CENTER;
                imageView.setImageBitmap(bitmap);
            }
        } else if (imageType == 2) {
            GifImageView gifImageView = (GifImageView) view;
            File f = null;
            f = ImageLoader.getInstance().getDiskCache().get(url);
            String strFilePath = f == null ? null : f.getPath();
            Bitmap bitmap = BitmapFactory.decodeFile(strFilePath);
            if (bitmap != null) {
                AppLog.log(LOG_TAG, "url:" + url + ";bitmap" + bitmap.hashCode());
                imageLayoutParams.gravity = Gravity.CENTER;
                gifImageView.setImageBitmap(bitmap);
            }
        } else if (imageType == 3) {
            //加载缩略图
            ImageView imageView = (ImageView) view;
            File f = null;
            f = ImageLoader.getInstance().getDiskCache().get(url);
            String strFilePath = f == null ? null : f.getPath();
            Bitmap bitmap = BitmapFactory.decodeFile(strFilePath);

            if (bitmap != null) {
                imageLayoutParams.gravity = Gravity.CENTER;
                imageView.setImageBitmap(bitmap);
            } else {//加载失败显示快照图
                imageView.setImageResource(R.drawable.icon_snap);
            }
        } else if (imageType == 4) {
            ImageView imageView = (ImageView) view;
            imageView.setImageResource(R.drawable.icon_snap);
        }

    }

    /**
     * Builds the page's lookup URL, expanding unselected items through ServerUrlUtils.getFullUrl.
     * It then turns on zoom for the photo view tagged with that URL. GIF URLs, and pages with no
     * tagged view in the pager, are skipped.
     */
    public void enableZoom(int position) {
        String url = images.get(position).getOriginalUrl();
        if (!images.get(position).isSelected())
            url = ServerUrlUtils.getFullUrl(ServerUrlUtils.UrlType.EMO_API_URL, url);
        if (!url.endsWith("gif")) {
            PhotoView imageView = (PhotoView) findImageView(url);
            if (imageView != null) {
                AppLog.log(LOG_TAG, "setPhototViewZoomable");
                imageView.setZoomable(true);
            }
        }
    }

    /**
     * Finds the page root tagged with the URL built as in enableZoom. Only if that root is a
     * FrameLayout does it lay it out again at its current bounds, invalidate it and notify the
     * pager.
     */
    @SuppressLint("NewApi")
    public void refreshItem(int position) {
        String url = images.get(position).getOriginalUrl();
        if (!images.get(position).isSelected())
            url = ServerUrlUtils.getFullUrl(ServerUrlUtils.UrlType.EMO_API_URL, url);
        View view = viewPager.findViewWithTag(url);
        if (view instanceof FrameLayout) {
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            view.invalidate();
            notifyDataSetChanged();
        }
    }

    View findImageView(String imageUrl) {
        // Returns null when no view in the pager carries the tag, as after the page has been
        // destroyed.
        return viewPager.findViewWithTag(IMAGE_TAG_PREFIX + imageUrl);
    }

    /**
     * Returns null both when no view has the tag and when the tagged view is not a ProgressBar, so
     * callers need only a null check.
     */
    ProgressBar findProgressBar(String imageUrl) {
        View view = viewPager.findViewWithTag(PROGRESS_TAG_PREFIX + imageUrl);
        if (view instanceof ProgressBar) {
            return (ProgressBar) view;
        }
        return null;
    }

    @SuppressLint("NewApi")
    final void setBitmap(Bitmap bitmap, PhotoView imageView) {

        if (bitmap != null && imageView != null) {
            AppLog.log(LOG_TAG, "setBitmap");
            imageView.setImageBitmap(bitmap);
        }

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are identified by the root view that instantiateItem returns.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes only the page root; any callbacks for its URL that arrive afterwards find no
        // tagged view and leave it alone.
        container.removeView((View) object);
    }

    /**
     * Only pages created after this call get the new listener.
     */
    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    final void notifyItemClick() {
        if (itemClickListener != null) {
            itemClickListener.onItemClick();
        }
    }

    void hideProgress(String imageUrl) {
        ProgressBar progressBar = findProgressBar(imageUrl);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    void showProgress(String imageUrl) {
        ProgressBar progressBar = findProgressBar(imageUrl);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Called for any tap on a page, through notifyItemClick or the GIF click listener.
     */
    public interface ItemClickListener {
        void onItemClick();
    }
}
