/*
 * Packs and unpacks the "|"-joined image descriptors used in chat: "path|width|height" (the vary
 * layout) or "name|ext|width|height" (the fixed layout). It turns them into server URLs through
 * ApiRequests, sizes image views, and compresses picked or captured images into the temp folder.
 * It also builds ContactResult message cells and wraps Universal Image Loader display calls with
 * shared option sets. Each *Async method starts a new thread running a task class, which calls
 * buildImageMessage or compressImage and posts the result to the caller's Handler.
 */
package com.weldabex.module.lele;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.weldabex.WeldabexApp;
import com.weldabex.common.CommonEnums;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.weldabex.gseul.model.GPhotoPickEntry;
import com.weldabex.module.R;
import com.weldabex.module.binding.AuthBindingLogic;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContactResult;
import com.weldabex.utils.DensityUtil;
import com.weldabex.utils.DateUtil;
import com.weldabex.utils.FileUtils;
import com.weldabex.utils.ImageUtils;
import com.weldabex.utils.NumberUtil;
import com.weldabex.utils.SdFileUtil;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.UploadManager;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.text.ApiRequests;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ChatImageLogic {
	private static final String LOG_TAG = "TLChatImageLogic";

	/**
	 * Selectors for getPathPart; PART_WIDTH and PART_HEIGHT also serve as the field indexes (2 and
	 * 3) in the fixed layout.
	 */
	public static final int PART_NAME = 0;
	public static final int PART_EXTENSION = 1;
	public static final int PART_WIDTH = 2;
	public static final int PART_HEIGHT = 3;
	public static final int PART_ORIGIN = 4;

	/**
	 * Shared options with no loading or failure image and NONE_SAFE scaling; RGB_565 uses 2 bytes
	 * per pixel instead of ARGB_8888's 4.
	 */
	public static final DisplayImageOptions DEFAULT_OPTIONS = new DisplayImageOptions.Builder()
	      .showImageForEmptyUri(0)
	      .imageScaleType(ImageScaleType.NONE_SAFE)
	      .cacheInMemory(true)
	      .cacheOnDisk(true)
	      .bitmapConfig(Bitmap.Config.RGB_565)
	      .build();


	/**
	 * 130dp converted to pixels through the application context, so it can be called without an
	 * Activity.
	 */
	public static int getThumbnailSize() {
		return DensityUtil.dipToPx(WeldabexApp.getInstance().getApplicationContext(), 130.0f);
	}
	
	public static int getDefaultThumbnailSize(){
		return getThumbnailSize();
	}

	/**
	 * Reads one field of a descriptor; vary selects the layout, e.g. "/sdcard/a.png|640|480" with
	 * PART_WIDTH, vary=true gives "640", and "abc|jpg|640|480" with PART_NAME, vary=false gives
	 * "abc.jpg".
	 */
	public static String getPathPart(int part, boolean vary, String imagePath) {
		String result = imagePath;
		// Null or empty input comes back unchanged; otherwise any field that is absent yields "",
		// as does an unknown part value.
		if (StringUtils.isNullOrEmpty(result)) return result;
		result = "";

		// The pipe is escaped because split takes a regular expression, and a bare | would split
		// between every character.
		String[] pathPart = imagePath.split("\\|");
		switch (part) {
			case ChatImageLogic.PART_NAME: {
				if (vary) {
					//variable name
					result = pathPart[0];
				} else {
					String name = pathPart[0];
					String ext = "";
					if (pathPart.length > 1) ext = pathPart[1];

					// The dot is added only for a real extension: "a|jpg" gives "a.jpg", while
					// "a|" splits to one field and gives "a".
					if (StringUtils.isNotBlank(ext) && !ext.equals(".")) {
						ext = "." + ext;
					}

					result = name + ext;
				}
			} break;

			case ChatImageLogic.PART_EXTENSION: {
				if (vary) {
					//variable pathname
					String pathName = pathPart[0];
					if (StringUtils.isNotBlank(pathName)) {
						// The extension is whatever follows the last dot of the path, e.g.
						// "/x/a.b.png|1|1" gives "png"; a path without a dot gives "".
						int index = pathName.lastIndexOf(".");
						if (index != -1) result = pathName.substring(index + 1, pathName.length());
					}
				} else {
					if (pathPart.length > 1) result = pathPart[1];
				}
			} break;
			
			case ChatImageLogic.PART_WIDTH: {
				// The vary layout has no extension field, so its width and height sit one index
				// earlier.
				int widthIndex = vary ? 1 : PART_WIDTH;
				if (pathPart.length > widthIndex) result = pathPart[widthIndex];
			} break;

			case ChatImageLogic.PART_HEIGHT: {
				int heightIndex = vary ? 2 : PART_HEIGHT;
				if (pathPart.length > heightIndex) result = pathPart[heightIndex];
			} break;

			// The first field is returned in both layouts.
			case ChatImageLogic.PART_ORIGIN: {
				//variable path
				result = pathPart[0];
			} break;
		}

		return result;
	}

	/**
	 * Always reads the fixed layout; variable only picks style 0 over style 2 for ApiRequests.
	 */
	public static String getImageUrl(String imagePath, boolean variable) {
		String url = getPathPart(PART_ORIGIN, false, imagePath);
		String extension = getPathPart(PART_EXTENSION, false, imagePath);

		int style = (variable) ? 0 : 2;
		String imgUrl = ApiRequests.imageUrlWithStyle(url, extension, style);

		return imgUrl;
	}

	/**
	 * Same as getImageUrl with style 4.
	 */
	public static String getThumbUrl(String imagePath) {
		String url = getPathPart(PART_ORIGIN, false, imagePath);
		String extension = getPathPart(PART_EXTENSION, false, imagePath);

		String imgUrl = ApiRequests.imageUrlWithStyle(url, extension, 4);

		return imgUrl;
	}

	public static boolean isGifFile(String imagePath, boolean vary) {
		// The dot is prefixed so the ".gif" form matches; a missing extension yields "." and is
		// rejected.
		String ext = "." + getPathPart(PART_EXTENSION, vary, imagePath);

		return isGifName(ext);
	}

	public static boolean isGifName(String name) {
		// Compares the whole string, so only an extension such as ".GIF" or "gif" matches, never a
		// full file name.
		boolean result = StringUtils.isNotBlank(name) && (".gif".equalsIgnoreCase(name) || "gif".equalsIgnoreCase(name));

		return result;
	}

	/**
	 * Sizes both views from the descriptor's width and height through computeImageSize.
	 */
	public static void setImageLayoutParams(boolean variable, String path, int fitWidth, int fitHeight,
	                                        FrameLayout layout, ImageView image) {
		int originWidth = NumberUtil.parseInt(getPathPart(PART_WIDTH, variable, path));
		int originHeight = NumberUtil.parseInt(getPathPart(PART_HEIGHT, variable, path));
		int[] size = computeImageSize(originWidth, originHeight, fitWidth, fitHeight);

		int viewWidth = size[0];
		int viewHeight = size[1];
		
		// The outer layout gets LinearLayout params, so it must sit in a LinearLayout, and the
		// image must sit in a FrameLayout.
		layout.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, viewHeight));
		image.setLayoutParams(new FrameLayout.LayoutParams(viewWidth, viewHeight));
		
	}

	/**
	 * Always reads the fixed layout.
	 */
	public static void applyImageLayout(String path, int maxWidth, int maxHeight, ImageView image, ViewGroup layout) {
		int originWidth = NumberUtil.parseInt(getPathPart(PART_WIDTH, false, path));
		int originHeight = NumberUtil.parseInt(getPathPart(PART_HEIGHT, false, path));

		int[] size = computeImageSize(originWidth, originHeight, maxWidth, maxHeight);

		int viewWidth = size[0];
		int viewHeight = size[1];

		// The params class must match the parent's type; any other parent leaves the image's
		// params unchanged.
		if (layout instanceof LinearLayout) {
			image.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, viewHeight));
		} else if (layout instanceof RelativeLayout) {
			image.setLayoutParams(new RelativeLayout.LayoutParams(viewWidth, viewHeight));
		} else if (layout instanceof FrameLayout) {
			image.setLayoutParams(new FrameLayout.LayoutParams(viewWidth, viewHeight));
		}

	}
	
	/**
	 * Returns {width, height} in pixels, e.g. max 390x390 and origin 300x600 gives width 300,
	 * scaled height 600, clamped to 390; origin 1000x100 gives 390 wide by 39, raised to 77dp.
	 */
	public static int[] computeImageSize(int originWidth, int originHeight, int maxWidth, int maxHeight) {
		int viewWidth, viewHeight;
		
		// An origin from half the max up to the max is kept; anything smaller or larger uses the
		// full max width.
		if (originWidth <=0 ) {
			originWidth = maxWidth;
			viewWidth = maxWidth;
		} else if (originWidth < maxWidth && originWidth >= maxWidth/2) {
			viewWidth = originWidth;
		} else {
			viewWidth = maxWidth;
		}
		
		// Keeps the aspect ratio; when the origin width was unknown it was replaced by maxWidth,
		// so the height comes out at about originHeight.
		viewHeight = (int) (originHeight*1.0f/originWidth*viewWidth);

		// Clamping the height does not shrink the width, so very tall images change aspect ratio.
		if (viewHeight <= maxHeight) {
			// The raw pixel height is compared with 77, then replaced by 77dp converted to pixels.
			if (viewHeight < 77) {
				viewHeight = DensityUtil.dipToPx(WeldabexApp.getInstance().getApplicationContext(), 77.0f);
			} 
		} else {
			viewHeight = maxHeight;
		}
		
		return new int[]{viewWidth,viewHeight};
	}

	//操作图片相关的异步消息
	public static void processSingleImageAsync(String file, Contact chatEntry, Handler handler) {
		// Each call starts its own unpooled thread; SingleImageTask posts the result as what 5.
		new Thread(new SingleImageTask(file, chatEntry, handler)).start();
	}

	public static void processImageListAsync(ArrayList<String> list, Contact chatEntry, Handler handler) {
		// A null or empty list returns before starting a thread, so the handler receives no
		// message at all.
		if (list ==null || list.size() == 0) return;
		new Thread(new ImageListTask(list, chatEntry, handler)).start();
	}

	public static void processPickedPhotosAsync(List<GPhotoPickEntry> list, Contact chatEntry, Handler handler) {
		// There is no empty check here; an empty list still posts an empty result list.
		new Thread(new PickedPhotoTask(list, chatEntry, handler)).start();
	}

	/**
	 * Builds an outgoing image cell for one file, or returns null when the contact is null or the
	 * image cannot be processed.
	 */
	static ContactResult buildImageMessage(String path, int width, int height, boolean isCamera, Contact chatEntry) {
		boolean error = false;

		String filepath = path;
		if (chatEntry == null) return null;

		String folder = SdFileUtil.getInstance().getFolderPath(null,
             CommonEnums.FolderType.FOLDER_TEMP);

		AppLog.log(LOG_TAG, "原路径：" + path);


		boolean compress = true;

		// A GIF is detected by the text after the last dot, case-insensitively.
		int index = path.lastIndexOf(".");
		if (index != -1) {
			String extension = path.substring(index+1, path.length());
			if (isGifName(extension)) compress = false;
		}

		if (compress) {
			String targetPath ="";
			int pathIndex = path.lastIndexOf("/");
			if(pathIndex!=-1){
				long time = System.currentTimeMillis();
				String timestamp = String.valueOf(time);
				 targetPath = folder + timestamp
				+ "_" + path.substring(pathIndex+ 1, path.length());
				targetPath+=".cache";
			}
			Bitmap.CompressFormat bulimic = Bitmap.CompressFormat.JPEG;
			if (!ImageUtils.compressToFile(filepath, targetPath, width, height, bulimic)) {
			    error = true;
			} else {
			    filepath = targetPath;
			}
		} else {
			// A GIF is only decoded to check that it is readable and then recycled; the original
			// path is kept, so its frames are not re-encoded.
			Bitmap bitmap = ImageUtils.decodeFileScaled(filepath, width, height);
			if (bitmap == null) {
				error = true;
			} else {
				bitmap.recycle();
			}
		}

		if (!error) {
			AppLog.log(LOG_TAG, "压缩的路径：" + filepath);
			// The detail uses the vary layout with the passed-in width and height, not the
			// compressed file's size.
			String msgDesc = filepath +
			                 "|" + width +
			                 "|" + height;
			
			ContactResult cell = new ContactResult();
			cell.setCode(1);
			cell.setContact(chatEntry);
			cell.setDetail(msgDesc);
			cell.setPage(2);
			cell.setSuccess(true);
			cell.setTimestamp(DateUtil.getNowMillisAdjusted(true));
			// The original path is kept in the message only for camera shots.
			cell.setMessage(isCamera ? path : "");
			cell.setId(0);
			// The token comes from signing the contact's uin with a timestamp.
			String msgId = ServerKeyUtil.signWithTimestamp(chatEntry.getUin());
			AppLog.log(LOG_TAG, "--->msgId is："+msgId+"<------");
			cell.setToken(msgId);
			
			return cell;
		}
		return null;
	}

	/**
	 * Takes a vary-layout descriptor, JPEG-compresses the file into the temp folder and returns
	 * the new path, optionally with "|width|height" appended.
	 */
	public static String compressImage(String path, boolean needDescript, boolean deleteAfter) {
		String folder = SdFileUtil.getInstance().getFolderPath(null, CommonEnums.FolderType.FOLDER_TEMP);

		String imagePath = ChatImageLogic.getPathPart(ChatImageLogic.PART_NAME, true, path);
		int width = NumberUtil.parseInt(ChatImageLogic.getPathPart(ChatImageLogic.PART_WIDTH, true, path));
		int height = NumberUtil.parseInt(ChatImageLogic.getPathPart(ChatImageLogic.PART_HEIGHT, true, path));

		// size missing from the path: read it from the file
		if (width == 0 || height == 0) {
			// getImageSize is parsed as "w|h"; a blank result leaves the dimensions as they were.
			String size = ImageUtils.getImageSize(imagePath);
			if (StringUtils.isNotBlank(size)) {
				String[] values = size.split("\\|");
				String w = values[0];
				String h = values[1];
				width = NumberUtil.parseInt(w);
				height = NumberUtil.parseInt(h);
			}
		}

		String targetPath = "";
		// If imagePath has no "/", targetPath stays "" and that empty path is used and returned.
		int pathIndex = imagePath.lastIndexOf("/");
		if (pathIndex != -1) {
			String timestamp = String.valueOf(System.currentTimeMillis());
			targetPath = folder + timestamp +
					"_" + imagePath.substring(pathIndex + 1, imagePath.length());
			targetPath = targetPath + ".cache";
		}

		Bitmap.CompressFormat bulimic = Bitmap.CompressFormat.JPEG;
		boolean compressed = ImageUtils.compressToFile(imagePath, targetPath, width, height, bulimic);

		if (needDescript) {
			targetPath += "|" + width + "|" + height;
		}
		AppLog.log(LOG_TAG, "makeImage压缩的路径：" + targetPath);

		// The source is deleted only when asked for and when compression reported success; the
		// returned path does not depend on compressed.
		if (deleteAfter && compressed) {
			FileUtils.deleteRecursively(imagePath);
		}
		return targetPath;
	}

	/**
	 * Same naming as compressImage but without ".cache" or sizes, using ImageUtils.compressFile.
	 */
	public static String createHeaderImage(String path) {
		String folder = SdFileUtil.getInstance().getFolderPath(null, CommonEnums.FolderType.FOLDER_TEMP);
		String targetPath = "";
		String imagePath = ChatImageLogic.getPathPart(ChatImageLogic.PART_NAME, true, path);

		
		int pathIndex = imagePath.lastIndexOf("/");
		if(pathIndex!=-1){
			String timestamp = String.valueOf(System.currentTimeMillis());
			 targetPath = folder + timestamp
			+ "_" + imagePath.substring(pathIndex+ 1, imagePath.length());
		}
		
		ImageUtils.compressFile(imagePath, targetPath);
		AppLog.log(LOG_TAG, "createHeaderImage压缩的路径：" + targetPath);
		return targetPath;
	}
	
	/**
	 * CompressImageTask posts the resulting path as what 8.
	 */
	public static void compressImageAsync(String filename, boolean needDescript, Handler messageHandler) {
		new Thread(new CompressImageTask(filename, needDescript, messageHandler)).start();
	}


	/**
	 * Resolves a picked image to a vary-layout descriptor "path|w|h", or "" when no path is found.
	 */
	public static String getImagePathFromUri(Context context, Uri uri) {
		if(uri==null)
			return "";
		// - 若路径与 file
		String u = uri.toString();
		int n = u.indexOf(":");
		String header = u.substring(0, n);
		String filepath = null;
		int width = 0,height = 0;
		if(header.equals("file")){
			filepath = uri.toString().substring(n+3,uri.toString().length());
		}else{
		
			Cursor cursor = null;
			try {
				// Other URIs are queried for the data path and stored dimensions, taken from the
				// first row.
				String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.WIDTH,MediaStore.Images.Media.HEIGHT};
				cursor =context.getContentResolver().query(uri, projection, null, null, null);
				if (cursor != null) {
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					int column_index_width = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH);
					int column_index_height = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT);
					cursor.moveToFirst();
					filepath = cursor.getString(column_index);
					width = cursor.getInt(column_index_width);
					height = cursor.getInt(column_index_height);
					cursor.close();
				}
				
			} catch (Exception e) {
				// Any failure is logged with the URI; filepath stays null and "" is returned.
				AppLog.log(LOG_TAG, "getImagePath-->uri："+uri);
				e.printStackTrace();
			} finally {
				if (cursor != null) cursor.close();
			}
		}

		if (filepath == null) return "";
			
			
		// MediaStore sizes are used only when both are positive; otherwise they are read from the
		// file. File URIs always take the file route because width and height stay 0.
		if(width>0 && height>0){
			filepath +="|"+width+"|"+height;
		}else{
			filepath +="|"+ImageUtils.getImageSize(filepath);
		}

		return filepath;
	}

	/**
	 * Shows a GIF drawable resource found by name and sizes the view into a thumbnail box.
	 */
	public static void showGifImage(Context context, String fileName, GifImageView gifImageView) {
		if (gifImageView == null || !StringUtils.isNotBlank(fileName)) return;

		//file name
		int index = fileName.indexOf(".");
		// The resource name is the text before the first dot, e.g. "smile.gif" gives "smile".
		String aliasName = fileName;
		if (index != -1) {
			aliasName = fileName.substring(0, index);
		}

		//drawable id
		int drawableId = ImageUtils.getDrawableId(context, aliasName);

		//process gif image
		GifDrawable gifDrawable = null;
		try {
			// On either failure gifDrawable stays null and the view is left unchanged.
			gifDrawable = new GifDrawable(context.getResources(), drawableId);
		} catch (Resources.NotFoundException nfFound) {
			nfFound.printStackTrace();
		} catch (IOException ioeApplyFrameFailed) {
			ioeApplyFrameFailed.printStackTrace();
		}

		//display gif
		if (gifDrawable != null) {
			gifImageView.setImageDrawable(gifDrawable);

			//set layout params
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), drawableId);
			// The same resource is decoded again as a still bitmap only to read its dimensions,
			// and is recycled afterwards.
			if (bmp != null) {
				// Both limits equal the 130dp thumbnail size, so the GIF fits a square box.
				int thumbSize = ChatImageLogic.getThumbnailSize();
				int defaultThumbSize = ChatImageLogic.getDefaultThumbnailSize();

				//best size
				int[] size = ChatImageLogic.computeImageSize(bmp.getWidth(), bmp.getHeight(), thumbSize, defaultThumbSize);
				int viewWidth = size[0];
				int viewHeight = size[1];

				gifImageView.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, viewHeight));

				if (!bmp.isRecycled()) bmp.recycle();
			}
		}
	}

	//选择相片时回调
	public static String getImageFromResult(Context context, int resultCode, String imagePath, Uri contentUri, Intent data) {
		// Returns "path|w|h" on success, "" for RESULT_OK with nothing usable, and null for any
		// other result code.
		String filepath = "";
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				// With no URI, the camera returned a thumbnail in the "data" extra; the caller's
				// imagePath is paired with that thumbnail's dimensions, not the file's.
				if (data.getData() == null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						Bitmap bitmap = (Bitmap) bundle.get("data");
						if (bitmap != null) {
							int w = bitmap.getWidth();
							int h = bitmap.getHeight();
							filepath = imagePath + "|" + w + "|" + h;
						} else {
							filepath = "";
						}
					} else {
						filepath = "";
					}
				} else {
					filepath = getImagePathFromUri(context, data.getData());
				}

			} else if (contentUri != null) {
				// Used when the intent is null but the caller supplied the capture URI.
				filepath = getImagePathFromUri(context, contentUri);
			}

			// The media scan runs on every RESULT_OK, even when the path came out empty.
			SdFileUtil.getInstance().scanPhotoFolder(context);
		} else {
			// Only a cancel deletes the prepared file; other failure codes return null and leave
			// it.
			if (resultCode == Activity.RESULT_CANCELED) {
				//图片选择取消

				//delete photo
				FileUtils.deleteRecursively(imagePath);
			}
			filepath = null;
		}

		return filepath;
	}






	// -----|封装显示图片wrap方法
	public static void displayImage(String imagePath, ImageView imageView) {
		// Loads the style-4 URL, with tearing_icon for loading, empty and failure; a blank path
		// does nothing.
		if (StringUtils.isNotBlank(imagePath)) {
			String url = ChatImageLogic.getThumbUrl(imagePath);

			DisplayImageOptions options = ChatImageLogic.createImageOptions(R.drawable.tearing_icon);

			ImageLoader.getInstance().displayImage(url, imageView, options);
		}
	}

	public static void displayImageSimple(String path, ImageView imageView) {
		// The path goes straight to the loader as a URI; 0 means no placeholder images.
		if (StringUtils.isNullOrEmpty(path)) return;

		DisplayImageOptions option = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(0)
				.showImageOnLoading(0)
				.showImageOnFail(0)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		ImageLoader.getInstance().displayImage(path, imageView, option);
	}

	public static void displayImageWithProgress(String imagePath, int thumb, ImageView imageView, ProgressBar progressBar) {
		// With thumb 0 the local file path is the URI; otherwise variable is false, so the style-2
		// server URL is used.
		boolean variable = thumb == 0;
		String url;
		if (variable) {
			//thumb without size suffix
			url = ChatImageLogic.getPathPart(ChatImageLogic.PART_NAME, true, imagePath);
		} else {
			url = ChatImageLogic.getImageUrl(imagePath, variable);
		}

		DisplayImageOptions options = ChatImageLogic.createImageOptions(R.drawable.tearing_icon);

		// A memory-cache hit is set directly without listener callbacks, so the progress bar is
		// not touched.
		Bitmap bmp = ImageLoader.getInstance().getMemoryCache().get(url);
		if (bmp != null) {
			imageView.setImageBitmap(bmp);
		} else {
			ImageLoader.getInstance().displayImage(url, imageView, options, new ProgressBarListener(progressBar));
		}
	}

	public static void displayGifImage(String url, GifImageView gifImageView, ViewGroup parent) {
		// Loading is reported to ChatImageListener, built with the parent view.
		DisplayImageOptions options = ChatImageLogic.createImageOptions(R.drawable.tearing_icon);

		ImageLoader.getInstance().displayImage(url, gifImageView, options, new ChatImageListener(parent));
	}

	public static void preloadImage(String imagePath) {
		// Warms the caches with the style-0 URL; no listener is attached.
		if (!StringUtils.isNotBlank(imagePath)) return;

		String thumbUrl = ChatImageLogic.getImageUrl(imagePath, true);
		ImageLoader.getInstance().loadImage(thumbUrl, (ImageLoadingListener) null);
	}

	public static void displayHeaderImage(String url, ImageView headerView) {
		// The style-0 URL is used with no placeholder images.
		url = ChatImageLogic.getImageUrl(url,true);

		DisplayImageOptions option = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();


		ImageLoader.getInstance().displayImage(url, headerView, option);
	}

	public static void removeSnapImage(String type, String path) {
		// Type "0" refers to a local camera file; any other type refers to a server image.
		int msgType = NumberUtil.parseInt(type);
		boolean camera = msgType == 0;
		String url = "";
		boolean isRemove;
		if (camera) {
			String imagePath = ChatImageLogic.getPathPart(ChatImageLogic.PART_NAME, true, path);
			//过滤待上传队列当中的图片
			if (!UploadManager.getInstance(WeldabexApp.getInstance().getApplicationContext()).isPending(path)) {
				FileUtils.deleteRecursively(imagePath);//同时删除文件
			}

			Uri uri = Uri.fromFile(new File(imagePath));
			url = uri.toString();
		} else {
			url = ChatImageLogic.getImageUrl(path, true);
		}

		// Only the disk cache is cleared; the memory cache keeps its entry.
		isRemove = ImageLoader.getInstance().getDiskCache().remove(url);
		AppLog.log(LOG_TAG, "removeSnapImage-->isRemove: " + isRemove + " url: " + url);
	}

	/**
	 * Unlike showGifImage, a failure sets a null drawable and clears the view.
	 */
	public static void showGifResource(Context context, int resourceId, GifImageView gifImageView) {
		if (gifImageView == null) return;

		//process gif image
		GifDrawable gifDrawable = null;
		try {
			gifDrawable = new GifDrawable(context.getResources(), resourceId);
		} catch (Resources.NotFoundException nfFound) {
			nfFound.printStackTrace();
		} catch (IOException ioeApplyFrameFailed) {
			ioeApplyFrameFailed.printStackTrace();
		}

		gifImageView.setImageDrawable(gifDrawable);
	}

	/**
	 * Looks up a drawable resource, not an asset, by the name before the first dot; there is no
	 * resizing, and a failure clears the view.
	 */
	public static void showGifFromAsset(Context context, String fileName, GifImageView gifImageView) {
		if (gifImageView == null || !StringUtils.isNotBlank(fileName)) return;

		//file name
		int index = fileName.indexOf(".");
		String aliasName = fileName;
		if (index != -1) {
			aliasName = fileName.substring(0, index);
		}

		//drawable id
		int drawableId = ImageUtils.getDrawableId(context, aliasName);

		//process gif image
		GifDrawable gifDrawable = null;
		try {
			gifDrawable = new GifDrawable(context.getResources(), drawableId);
		} catch (Resources.NotFoundException nfFound) {
			nfFound.printStackTrace();
		} catch (IOException ioeApplyFrameFailed) {
			ioeApplyFrameFailed.printStackTrace();
		}

		gifImageView.setImageDrawable(gifDrawable);
	}






	public static void displayChatAvatar(ImageView headView, Contact chatEntry) {
		if (chatEntry == null || headView == null) return;

		// The branches are checked in order, so an account matching the first test gets a fixed
		// icon even if it would also match the special-chat test.
		if (UserAccountLogic.isLeleAccount(chatEntry)) {
			ChatImageLogic.setDefaultAvatarByType(headView, chatEntry.getUin(), NumberUtil.parseLong(chatEntry.getUin2()));
		} else if (UserAccountLogic.isSpecialChat(chatEntry)) {
			int avatarType = 0;
			if (chatEntry.getProfile() != null) avatarType = chatEntry.getProfile().getCustomFace();

			ChatImageLogic.displayAvatarById(headView, NumberUtil.parseLong(chatEntry.getUin2()), avatarType);

		} else {
			int avatarType = 0;
			if (chatEntry.getProfile() != null) avatarType = chatEntry.getProfile().getCustomFace();

			ChatImageLogic.displayPortrait(headView, chatEntry.getUin(), avatarType);

		}
	}

	public static void displayAvatarById(ImageView imageView, long uin, int type) {
		String logoUrl = "";
		// Zero or negative face types collapse to 0.
		type = (type <= 0) ? 0 : type;
		logoUrl = AuthBindingLogic.getSiteImageUrl(uin, type);
		ChatImageLogic.displayLogo(logoUrl, imageView);
	}

	public static void setDefaultAvatarByType(ImageView imageView, String leleUin, long chatUin) {
		// Chooses between three bundled icons without any network load.
		if (UserAccountLogic.isLeleAccountId(leleUin)) {
			imageView.setImageResource(R.drawable.icon_le_service);
		} else if (UserAccountLogic.isNewFriendRecord(leleUin, chatUin)) {
			imageView.setImageResource(R.drawable.icon_news_friend);
		} else {
			imageView.setImageResource(R.drawable.icon_game_center);
		}
	}

	public static void displayPortrait(ImageView imageView, String gender, int age) {
		String url = ApiRequests.avatarUrl(gender, age);

		// createStretchOptions sets no loading image; the default portrait shows for an empty URL
		// or a failure.
		DisplayImageOptions options = ChatImageLogic.createStretchOptions(R.drawable.default_lele_portrait);

		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	public static void displayLogo(String imageUri, ImageView imageView) {
		DisplayImageOptions options = ChatImageLogic.createImageOptions(R.drawable.site_port_lele_logo);

		ImageLoader.getInstance().displayImage(imageUri, imageView, options);
	}

	public static DisplayImageOptions createImageOptions(int defaultValue) {
		// One drawable serves as the loading, empty and failure image; EXACTLY_STRETCHED scales
		// the bitmap to the view's size.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultValue)
				.showImageForEmptyUri(defaultValue)
				.showImageOnFail(defaultValue)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		return options;
	}


	/**
	 * Same as createImageOptions except that no loading image is set.
	 */
	public static DisplayImageOptions createStretchOptions(int defaultValue) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(defaultValue)
				.showImageOnFail(defaultValue)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		return options;
	}


}
