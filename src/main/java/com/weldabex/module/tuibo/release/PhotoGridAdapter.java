/*
 * Backs the photo grid of the release screen with the activity's own photo list, drawing each
 * photo plus one trailing add-photo cell while fewer than 8 photos exist. Cells are decoded
 * synchronously from local file paths at the square item width and kept in a bitmap cache keyed by
 * originalUrl. The grid calls onItemMove to reorder the list and renumber each entry's 1-based
 * index, and setHidePosition to blank one cell. The constructor and setData keep the list
 * reference they are given, so list changes made by the activity show after the next
 * notifyDataSetChanged.
 */
package com.weldabex.module.tuibo.release;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldabex.data.ImageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.weldabex.module.R;
import com.weldabex.module.mysetting.PhotoWallOperations;
import com.weldabex.utils.ResourcesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PhotoGridAdapter extends BaseAdapter implements PhotoWallOperations {

	private List<ImageInfo> photos = new ArrayList<ImageInfo>();
	private LayoutInflater inflater = null;
	/**
	 * -1 hides nothing; otherwise getView makes the cell at this position invisible.
	 */
	private int hidePosition = -1;

	public PhotoGridAdapter(Context context, int itemWidth, List<ImageInfo> list) {
		inflater = LayoutInflater.from(context);
		this.addPhotoDrawable = ResourcesUtil.getDrawable(context,R.drawable.btn_add_photo_off);
		this.photos = list;
		this.count = list.size();
		this.sizeOptions = new ImageSize(itemWidth, itemWidth);
		this.itemParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
	}

	@Override
	public int getCount() {
		if (photos == null)
			return 0;
		// count is refreshed here and read by getView and setHidePosition, so it reflects the list
		// size at the last getCount call.
		count = photos.size();
		// 未满8张时多出一格用于添加照片
		return count < 8 ? count + 1 : count;
	}

	@Override
	public Object getItem(int position) {
		// The add-photo cell lies past the end of the list, so it yields Integer 0 rather than an
		// ImageInfo.
		return (photos == null || photos.size() == 0 || position >= photos.size()) ? Integer.valueOf(0) : photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		try {
			// A new view is inflated every time and convertView is ignored, so an INVISIBLE flag
			// set for the hidden cell never carries over to a recycled cell.
			view = inflater.inflate(R.layout.phone_wall_item, null);
			ImageView imageView = (ImageView)view.findViewById(R.id.item_image);
			imageView.setLayoutParams(itemParams);

			// With 5 photos, positions 0 to 4 show photos and position 5 shows the add button;
			// with 8 photos every position is a photo.
			if (count < 8) {
				if (position == count) {
					imageView.setImageDrawable(addPhotoDrawable);
				} else {
					loadImage(imageView, position);
				}
			} else {
				loadImage(imageView, position);
			}
			if (position == hidePosition) {
				view.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	private HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	private int count = 0;
	private RelativeLayout.LayoutParams itemParams = null;
	private ImageSize sizeOptions = null;
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
	.bitmapConfig(Bitmap.Config.RGB_565).build();
	private Drawable addPhotoDrawable;

	private void loadImage(ImageView image, int index) {
		try {
			ImageInfo entry = photos.get(index);
			String smallUrl = entry.thumbnailUrl;
			String bigUrl = entry.originalUrl;
			// The cache is keyed by originalUrl. The first load decodes synchronously at itemWidth
			// square from its file:// URI, and the thumbnail load result is not used here.
			Bitmap bitmap = bitmapCache.get(bigUrl);
			if (bitmap == null) {
				bitmap = ImageLoader.getInstance().loadImageSync("file://" + bigUrl, sizeOptions, imageOptions);
				ImageLoader.getInstance().loadImage("file://" + smallUrl, imageOptions, null);
				image.setImageBitmap(bitmap);
				bitmapCache.put(bigUrl, bitmap);
			} else {
				image.setImageBitmap(bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setData(List<ImageInfo> list) {
		this.photos = list;
		this.count = list.size();
		this.notifyDataSetChanged();
	}

	@Override
	public void onItemMove(int fromIndex, int toIndex) {
		try {
			ImageInfo entry2 = photos.get(fromIndex);
			ImageInfo entry;

			// Moving right shifts the items in between one place left; for A1 B2 C3 D4 with from 1
			// and to 3, the swaps give A C D B and C and D drop to index 2 and 3.
			if (fromIndex < toIndex) {
				for (int i = fromIndex; i < toIndex; i++) {
					Collections.swap(photos, i, i + 1);
					entry = photos.get(i);
					entry.index = entry.index - 1;
					photos.set(i, entry);
				}
			} else if (fromIndex > toIndex) {
				for (int i = fromIndex; i > toIndex; i--) {
					Collections.swap(photos, i, i - 1);
					entry = photos.get(i);
					entry.index = i + 1;
					photos.set(i, entry);
				}
			}
			// entry2 was taken before the swaps, so it is the moved item; in the first example B
			// becomes index 4, in the second D becomes index 2.
			entry2.index = toIndex + 1;
			photos.set(toIndex, entry2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setHidePosition(int position) {
		// Only positions below count are accepted, so the add-photo cell is never hidden, while -1
		// passes and clears the hidden cell.
		if( position < this.count){
			this.hidePosition = position;
			notifyDataSetChanged();
		}
	}
}
