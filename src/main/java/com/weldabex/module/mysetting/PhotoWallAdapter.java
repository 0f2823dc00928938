/*
 * Backs a drag-reorderable photo grid. In edit mode with fewer than eight photos, one extra
 * trailing cell shows an add-photo image. setPhotos must run before cells are drawn, because
 * getCount and getView read the list and count it stores. Local photos decode synchronously from
 * disk, and remote thumbnails load through the image loader. The loader's listener fills the
 * bitmap cache that both paths read first. Drag moves reorder the list in place and renumber the
 * indexes, and one cell can be hidden while it is being dragged.
 */
package com.weldabex.module.mysetting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.weldabex.module.R;
import com.weldabex.module.model.PhotoInfo2;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ServerUrlUtils;
import com.weldabex.widget.DragImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class PhotoWallAdapter extends BaseAdapter implements PhotoWallOperations {
	// 作用于照片上的数据集合
	private ArrayList<PhotoInfo2> photos = null;

	private LayoutInflater inflater = null;
	/**
	 * Keys are either a local file path or a full thumbnail URL. Entries stay until clearCache is
	 * called.
	 */
	HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

	// 隐藏的当前项的position
	private int hidePosition = -1;

	/**
	 * Size of the list given to setPhotos. It is not updated when the list changes later.
	 */
	private int photoCount = 0;

	// 图片显示尺寸
	private ImageSize targetSize = null;
	private Drawable addPhotoDrawable = null;

	// 可否编辑
	private boolean editable = false;

	private String imageBaseUrl;

	private RelativeLayout.LayoutParams itemLayoutParams = null;

	private ImageLoadingListener loadListener = new PhotoWallLoadListener(this);

	/**
	 * The second bitmapConfig call replaces the first, so images decode as RGB_565.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.bitmapConfig(Bitmap.Config.ALPHA_8)
			.resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * displayWidth is used for both sides, so every cell and every decode target is a square of
	 * that width.
	 */
	public PhotoWallAdapter(Context context, int displayWidth) {
		this.imageBaseUrl = ServerUrlUtils.getInstance().getUrl(
				ServerUrlUtils.UrlType.ALI_IMG_URL, 1L);
		this.addPhotoDrawable = ResourcesUtil.getDrawable(context, R.drawable.btn_add_photo_off);
		this.inflater = LayoutInflater.from(context);
		this.targetSize = new ImageSize(displayWidth, displayWidth);
		this.itemLayoutParams = new RelativeLayout.LayoutParams(displayWidth, displayWidth);
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	@Override
	public int getCount() {
		if (photos == null)
			return 0;
		// Example: 3 photos in edit mode return 4, and the fourth cell is the add cell. With 8 or
		// more photos, or when not editable, the photo count is returned. Before setPhotos is
		// called the result is 0.
		return this.photoCount < 8 && editable ? photoCount + 1 : photoCount;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the add cell and for any position past the list.
		return photos == null || photos.size() == 0 || position >= photos.size() ? null : photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// The recycled view is ignored and a new item is inflated on every call, so each cell
		// reloads its image; the bitmap cache keeps that cheap.
		view = inflater.inflate((R.layout.phone_wall_item), null);
		DragImageView image = (DragImageView) view.findViewById(R.id.item_image);
		image.setLayoutParams(itemLayoutParams);
		// 如果不足8张照片，最后一张是添加图片;否则全部是照片列表
		if (this.photoCount < 8) {
			if (position == photoCount) {
				image.setImageDrawable(addPhotoDrawable);
			} else {
				loadPhoto(image, position);
			}
		}else {
			loadPhoto(image, position);
		}
		// 隐藏当前项（由setHidePosition设置），即View.INVISIBLE
		if (position == this.hidePosition) {
			// The view is never set back to visible here, because each call inflates a fresh view.
			view.setVisibility(View.INVISIBLE);
		}

		return view;
	}

	private void loadPhoto(ImageView image, int position) {
		try {
			// An empty list loads nothing. Any exception, such as a position past the end, is
			// printed and leaves the cell blank.
			if (photos.size() != 0) {
				PhotoInfo2 photo = photos.get(position);
				// A width of 1 marks a photo held at a local path in its description. That file is
				// decoded synchronously from its file:// URI and cached by path.
				if (photo.getWidth() == 1) {
					String localPath = photo.getDescription();
					Bitmap b = bitmapCache.get(localPath);
					if (b == null) {
						// loadImageSync blocks until decoding finishes. A null result stored under
						// the path reads back as a miss, so the next bind tries again.
						b = ImageLoader.getInstance().loadImageSync("file://" + localPath, targetSize, displayOptions);
						image.setImageBitmap(b);
						bitmapCache.put(localPath, b);
					} else {
						image.setImageBitmap(b);
					}
				} else {
					String thumbPath = photo.getThumbnailUrl();
					// The thumbnail path is appended to the image base URL fetched in the
					// constructor.
					loadUrlImage(image, imageBaseUrl + thumbPath);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clearCache(){
		if(bitmapCache!= null){
			bitmapCache.clear();
		}
	}
	
	/**
	 * The cache key is the full URL. On a miss, an asynchronous display starts, and loadListener
	 * stores the bitmap under the same URI when it succeeds, so later binds hit the cache.
	 */
	private void loadUrlImage(ImageView imageView, String url) {
		Bitmap b = bitmapCache.get(url);
		if (b == null) {
			ImageLoader.getInstance().displayImage(url, imageView, displayOptions, loadListener);
		} else {
			imageView.setImageBitmap(b);
		}
	}

	/**
	 * photos must not be null. The count is taken at call time, so changes made to the list
	 * afterwards need another call.
	 */
	public void setPhotos(ArrayList<PhotoInfo2> photos, boolean reFresh) {
		this.photos = photos;
		this.photoCount = photos.size();
		if (reFresh) {
			notifyDataSetChanged();
		}
	}

	@Override
	public void onItemMove(int fromPos, int toPos) {
		try {
			PhotoInfo2 selectedItem = photos.get(fromPos);
			// 从前面往后面移动，中间的项的position-1
			if (fromPos < toPos) {
				for (int i = fromPos; i < toPos; i++) {
					Collections.swap(photos, i, i + 1);
					PhotoInfo2 item = photos.get(i);
					item.setIndex(item.getIndex() - 1);
					photos.set(i, item);
				}
			} else if (fromPos > toPos) {
				// 从后面移到前面,中间的项加1
				for (int i = fromPos; i > toPos; i--) {
					Collections.swap(photos, i, i - 1);
					PhotoInfo2 item = photos.get(i);
					item.setIndex(item.getIndex() + 1);
					photos.set(i, item);
				}
			}
			selectedItem.setIndex(toPos + 1);
			photos.set(toPos, selectedItem);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void setHidePosition(int position) {
		// 加1项是添加按纽
		if (position < this.photoCount) {
			this.hidePosition = position;
			notifyDataSetChanged();
		}
	}

}
