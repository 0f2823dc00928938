/*
 * Bitmap helpers for an Android app: decoding images from files, resources, streams and byte
 * arrays, correcting EXIF rotation, scaling to the screen size held in MainActivity,
 * center-cropping, rounding corners, and writing JPEG files. One file pipeline is
 * getCompressBitmap: read the bounds, pick a sample size, decode, rotate by readExifRotation, then
 * shrink and re-encode in compressToSize. The thumbnail pipeline runs compressFile,
 * compressToFile, compressToFileWithQuality, decodeFileScaled and decodeFileWithRetry in that
 * order. Most methods catch their own exceptions and OutOfMemoryError, log through AppLog, and
 * return null, 0 or false rather than throw. Header caching copies images within the Universal
 * Image Loader singleton's disk cache.
 */
package com.weldabex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.weldabex.WeldabexApp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.weldabex.module.MainActivity;
import com.weldabex.module.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Image process util.
 */
public class ImageUtils {

	private static final String TAG = "ImageUtils";
	
	/**
	 * JPEG quality that compressToFile passes to compressToFileWithQuality when the caller gives
	 * none.
	 */
	private static final int DEFAULT_QUALITY = 88;

	/**
	 * 以最省内存的方式读取本地资源的图片
	 * 
	 * @param context
	 * @param resId
	 * @return Bitmap
	 */
	public static Bitmap readBitmapByResId(Context context, int resId) {
		Bitmap bitmap = null;
		// A null context yields null instead of throwing when getResources is called.
		if (context == null)
			return bitmap;
		InputStream is = null;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// RGB_565 stores two bytes per pixel with no alpha, half of ARGB_8888, so transparent
			// areas of the resource are lost.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;

			is = context.getResources().openRawResource(resId);
			bitmap = BitmapFactory.decodeStream(is, null, opt);
		} catch (Exception e) {
			AppLog.log(TAG, "readBitmapByResId-->Exception is " + e);
		} finally {
			// Closing happens in finally so the raw resource stream is released even when decoding
			// fails; close errors are ignored.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}

	/**
	 * byte数组转换Bitmap。
	 * 
	 * @param bitmapBytes
	 *            图片的流
	 * @return 图片
	 */
	public static Bitmap bytes2Bitmap(byte[] bitmapBytes) {
		Bitmap bitmap = null;
		// Null or empty input skips decoding and returns null.
		if ((bitmapBytes != null) && (bitmapBytes.length != 0)) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 2 halves each dimension, so a 2000x1000 image decodes as
				// 1000x500, a quarter of the pixels.
				options.inSampleSize = 2;
				bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length, options);
			} catch (OutOfMemoryError e) {
				AppLog.log(TAG, "bytes2Bitmap-->\u5185\u5b58\u6ea2\u51fa\u4e86\uff01" + e);
			} catch (Exception e) {
				AppLog.log(TAG, "bytes2Bitmap-->\u51fa\u5f02\u5e38\u4e86\uff01" + e);
			}
		}
		return bitmap;
	}

	/**
	 * 用于居中裁剪正方形图片
	 * 
	 * @param bitmap
	 * @param imgView
	 */
	public static Bitmap cropToSquare(Bitmap bitmap, ImageView imgView) {
		// Center crop to the shorter side. For 600x800 the crop starts at y = (800-600)/2 = 100
		// and is 600x600. A square bitmap is shown unchanged. imgView must be non-null whenever
		// bitmap is non-null.
		if (bitmap != null) {
			if (bitmap.getHeight() > bitmap.getWidth()) {
				bitmap = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - bitmap.getWidth()) / 2,
						bitmap.getWidth(), bitmap.getWidth());

			} else if (bitmap.getHeight() < bitmap.getWidth()) {
				bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - bitmap.getHeight()) / 2, 0,
						bitmap.getHeight(), bitmap.getHeight());
			}

			imgView.setImageBitmap(bitmap);
		}
		return bitmap;
	}

	/**
	 * 根据图片名称获取图片类型int
	 * 
	 * @param mBitName
	 * @return int
	 */
	public static int getDrawableIdByName(String mBitName) {
		int drawables = 0;
		// Reflection reads the static int field of R.drawable with this exact name. The argument
		// to getInt is ignored for static fields. A missing name or failed lookup leaves the
		// result 0.
		if (mBitName != null && !mBitName.trim().equals("")) {
			Class<R.drawable> drawable = R.drawable.class;
			Field field;
			try {
				field = drawable.getDeclaredField(mBitName);
				drawables = field.getInt(mBitName);
			} catch (Exception e) {
				AppLog.log(TAG, "\u67e5\u627edrawable\u8d44\u6e90\u56fe\u7247\u5931\u8d25");
			}
		}
		return drawables;
	}

	/**
	 * 计算图片按屏幕尺寸缩放的比例
	 * 
	 * @param options
	 * @return int
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options) {
		// Takes the larger of the width ratio and height ratio against the screen, then raises
		// anything below 1 to 1, so images smaller than the screen are decoded at full size. The
		// starting value 2 is always overwritten.
		int scalingRates = 2;
		
		// 计算宽度和高度的缩放比例
		final int widthRadio = Math.round(options.outWidth / MainActivity.screenWidth); // 原始图片的宽度除以目标图片的宽度
		final int heightRadio = Math.round(options.outHeight / MainActivity.screenHeight);
		if (widthRadio > heightRadio) {
			scalingRates = widthRadio;
		} else {
			scalingRates = heightRadio;
		}

		AppLog.log(TAG, "calculateInSampleSize:\u7f29\u653e\u6bd4\u4e3a\uff1a" + scalingRates);

		// A sample size below 1 means no subsampling to BitmapFactory; forcing 1 keeps the value
		// explicit.
		if (1 > scalingRates) {
			scalingRates = 1;
		}

		return scalingRates;
	}

	/**
	 * 查询图片的大小
	 * 
	 * @param picpath
	 * @return
	 */
	public static String getImageSize(String picpath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the header is read: decodeFile returns null and fills outWidth and outHeight, so no
		// pixel memory is used.
		options.inJustDecodeBounds = true;
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(picpath, options);
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
		}

		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}

		// Result is width and height joined by a pipe, e.g. "1920|1080"; BitmapFactory sets
		// outWidth to -1 when decoding fails.
		String sizes = options.outWidth + "|" + options.outHeight;
		options = null;
		return sizes;
	}

	/**
	 * 从本地读取出图片并进行压缩处理
	 * 
	 * @param path
	 * @return 压缩后的图片
	 */
	public static Bitmap getCompressBitmap(String path) {
		Bitmap bitmap = null;
		File file = new File(path);
		// A missing file returns null before any decoding.
		if (!file.exists())
			return bitmap;
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		// First pass only reads the dimensions so calculateInSampleSize can choose a factor before
		// pixels are allocated.
		BitmapFactory.decodeFile(path, options);

		options.inSampleSize = calculateInSampleSize(options);
		options.inJustDecodeBounds = false;

		try {
			bitmap = BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			AppLog.log(TAG, "getCompressBitmap\uff1a\u56fe\u7247\u6ea2\u51fa\u4e86\uff01" + e);
		} catch (Exception e) {
			AppLog.log(TAG, "getCompressBitmap:\u56fe\u7247\u53d1\u751f\u4e86\u5f02\u6b65\uff01" + e);
		}

		// EXIF orientation is applied after subsampling, so the rotation works on the smaller
		// bitmap.
		int angle = readExifRotation(path);
		if (angle != 0) {
			try {
				bitmap = getRotateBitmap(bitmap, angle);
			} catch (Exception e) {
				AppLog.log(TAG, "\u5904\u7406\u65cb\u8f6c\u56fe\u7247\u5931\u8d25\uff01" + e.getMessage());
			}
		}
		
		// Final step scales to fit the screen and re-encodes; it returns null if decoding produced
		// null.
		bitmap = compressToSize(bitmap);

		return bitmap;
	}
	
	/**
	 * 按屏幕尺寸缩放图片并以JPEG质量50重新编码，原图会被回收
	 */
	public static Bitmap compressToSize(Bitmap bitmap) {
		// Picks one uniform scale so the bitmap fits the screen, encodes it as JPEG, decodes it
		// back, and recycles both the input and the scaled bitmap. Callers must not use the bitmap
		// they passed in afterwards.
		if(bitmap == null) return null;		
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		
		float scaleValue = 1;
		// Compares aspect ratios to find the limiting side. For 4000x3000 (1.33) on a 1080x1920
		// screen (0.56) the width limits, so scale = 1080/4000 = 0.27 gives about 1080x810.
		// Bitmaps already within the screen keep scale 1.
		if((float) bitmapWidth / bitmapHeight >= (float) MainActivity.screenWidth / MainActivity.screenHeight) {
			if(bitmapWidth > MainActivity.screenWidth) {
				scaleValue = (float)MainActivity.screenWidth / bitmapWidth;
			}
		} else {
			if(bitmapHeight > MainActivity.screenHeight) {
				scaleValue = (float)MainActivity.screenHeight / bitmapHeight;
			}
		}
		
		Matrix matrix = new Matrix();
		matrix.setScale(scaleValue, scaleValue);
		
		Bitmap scaledBitmap;
		try {
			scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
		}catch(OutOfMemoryError e) {
			AppLog.log(TAG, "\u5185\u5b58\u6ea2\u51fa\u4e86\uff01" + e);
			scaledBitmap = null;
		}catch(Exception e){
			AppLog.log(TAG, "\u53d1\u751f\u5f02\u5e38\u4e86\uff01" + e);
			scaledBitmap = null;
		}
		if(scaledBitmap == null) return null;
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The quality-100 encode only measures the size for the log; its bytes are discarded by
		// reset before the quality-50 encode.
		scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到bos中
		byte[] bytes = bos.toByteArray();
		AppLog.log(TAG, "After cut off,the image size is "+bytes.length);
		bos.reset();
		scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
		bytes = bos.toByteArray();
		AppLog.log(TAG, "After do compress,the image size is "+bytes.length);
		// The decoded result comes from the quality-50 JPEG bytes, so it carries that compression
		// loss but no longer references the recycled bitmaps.
		ByteArrayInputStream inputStream = new ByteArrayInputStream(bos.toByteArray());
		
		bitmap.recycle();
		scaledBitmap.recycle();
		
		Bitmap result = null;
		try{
			result = BitmapFactory.decodeStream(inputStream);
		}catch(OutOfMemoryError e) {
			AppLog.log(TAG, "getCompressBitmap:\u56fe\u7247\u6ea2\u51fa\u4e86\uff01" + e);
		}catch (Exception e) {
			AppLog.log(TAG, "\u8f6c\u6362\u56fe\u7247\u6d41\u5931\u8d25\uff01" + e.getMessage());
		}
		
		try {
			bos.close();
		} catch (IOException e) {
			AppLog.log(TAG, "io close failed!" + e.getMessage());
		}
		
		return result;
	}

	/**
	 * 处理图片旋转
	 * 
	 * @param bitmap
	 * @param angle
	 * @return
	 */
	public static Bitmap getRotateBitmap(Bitmap bitmap, int angle) {
		// Null bitmaps and angles of 0 or below are returned unchanged. On a failure to create the
		// rotated bitmap the original is returned.
		if (bitmap != null && angle > 0) {
			Matrix matrix = new Matrix();
			// With filter=true and a rotation matrix, createBitmap swaps width and height for 90
			// and 270 degrees.
			matrix.setRotate(angle);

			try {
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			} catch (OutOfMemoryError e) {
				AppLog.log(TAG, "getRotateBitmap:\u56fe\u7247\u5185\u5b58\u6ea2\u51fa\u4e86\uff01" + e);
			} catch (IllegalArgumentException e) {
				AppLog.log(TAG, "getRotateBitmap:\u65cb\u8f6c\u56fe\u7247\u5931\u8d25\uff01" + e);
			} catch (Exception e) {
				AppLog.log(TAG, "getRotateBitmap:\u65cb\u8f6c\u56fe\u7247\u5931\u8d25\uff01" + e);
			}
		}

		return bitmap;
	}

	/**
	 * 将文件转换为Byte[] 形式
	 * 
	 * @param path
	 * @return
	 * @throws IOException
	 */
	public static byte[] readFileBytes(String path) throws IOException {
		byte[] byteArray = null;

		// Returns null for a null or empty path or a missing file; read errors are thrown to the
		// caller as IOException.
		if (!StringUtils.isNullOrEmpty(path)) {
			File f = new File(path);
			if (f.exists()) {
				InputStream inStream = new FileInputStream(f);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Copies in 1 KB chunks until read returns -1 at end of stream.
				byte[] nbyte = new byte[1024];
				int len;
				while ((len = inStream.read(nbyte)) != -1) {
					baos.write(nbyte, 0, len);
				}
				inStream.close();
				byteArray = baos.toByteArray();
				baos.flush();
				baos.close();
			}
		}

		return byteArray;
	}

	/**
	 * 将流转换为Byte[] 形式
	 * 
	 * @param inStream
	 * @return
	 */
	public static byte[] readStreamBytes(InputStream inStream) {
		// Reads the stream to its end and returns all bytes, or null if reading fails. The caller
		// still owns inStream and must close it.
		byte[] stream = null;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] nbyte = new byte[1024];
		int len;
		try {
			while ((len = inStream.read(nbyte)) != -1) {
				baos.write(nbyte, 0, len);
			}
			stream = baos.toByteArray();
		} catch (Exception e) {
			AppLog.log(TAG, "\u5199\u5165\u6d41\u51fa\u9519~" + e);
		} finally {
			try {
				baos.flush();
				baos.close();
			} catch (Exception e) {
				AppLog.log(TAG, "\u5173\u95ed\u6d41\u51fa\u9519\uff01" + e);
			}
		}

		return stream;
	}

	/**
	 * 读取图片EXIF信息中的旋转角度
	 */
	public static int readExifRotation(String path) {
		// Maps EXIF orientation to clockwise degrees: 90, 180 or 270. Flips, transposes, undefined
		// values, read failures and empty paths all give 0.
		int exifRotation = 0;

		if (!StringUtils.isNullOrEmpty(path)) {
			ExifInterface exif = null;
			try {
				exif = new ExifInterface(path);
			} catch (Exception e) {
				AppLog.log(TAG, "\u8bfb\u53d6\u76f8\u673a\u65b9\u5411\u4fe1\u606f\u51fa\u73b0\u5f02\u5e38\uff01" + e.getMessage());
				exif = null;
			}

			if (exif != null) {
				int orientationType = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_UNDEFINED);

				switch (orientationType) {
				case ExifInterface.ORIENTATION_ROTATE_90: {
					exifRotation = 90;
					break;
				}
				case ExifInterface.ORIENTATION_ROTATE_180:
					exifRotation = 180;
					break;

				case ExifInterface.ORIENTATION_ROTATE_270: {
					exifRotation = 270;
					break;
				}

				case ExifInterface.ORIENTATION_UNDEFINED: {
					exifRotation = 0;
					break;
				}
				}
			}
		}

		return exifRotation;
	}

	/**
	 * 读取图片并按EXIF方向旋转
	 */
	public static Bitmap getBitmap(String path) {
		// Decodes at full resolution with no subsampling, so large photos can hit
		// OutOfMemoryError, which is caught and yields null.
		Bitmap bitmap = null;

		File file = new File(path);
		if (file.exists()) {
			try {
				bitmap = BitmapFactory.decodeFile(path);
				int angle = readExifRotation(path);
				if (angle != 0) {
					try {
						bitmap = getRotateBitmap(bitmap, angle);
					} catch (Exception e) {
						AppLog.log(TAG, "getBitmap:\u5904\u7406\u65cb\u8f6c\u56fe\u7247\u5931\u8d25\uff01" + e.getMessage());
					}
				}
			} catch (OutOfMemoryError e) {
				AppLog.log(TAG, "getBitmap:\u5185\u5b58\u6ea2\u51fa\u4e86\uff01" + e);
			} catch (Exception e) {
				AppLog.log(TAG, "getBitmap:\u51fa\u73b0\u5f02\u5e38!" + e);
			}
		}
		
		return bitmap;
	}

	/**
	 * 读取图片EXIF信息中的旋转角度，读取失败时返回0
	 */
	public static int getImageRotationDegree(String path) {
		// Same degree mapping as readExifRotation, but a missing tag is read as -1 and a null path
		// throws into the catch; every non-rotation case returns 0.
		int rotationDegree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientationType = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

			if (orientationType != -1) {
				switch (orientationType) {
					case ExifInterface.ORIENTATION_ROTATE_90: {
						rotationDegree = 90;
						break;
					}
					case ExifInterface.ORIENTATION_ROTATE_180:
						rotationDegree = 180;
						break;

					case ExifInterface.ORIENTATION_ROTATE_270: {
						rotationDegree = 270;
						break;
					}

					case ExifInterface.ORIENTATION_UNDEFINED: {
						break;
					}
				}
			}
		} catch (Exception e) {
			AppLog.log(TAG, "getImageInterfaceDegree failed!");
			e.printStackTrace();
		}
		return rotationDegree;
	}

	/**
	 * 解码图片文件，内存溢出时清理内存缓存后重试
	 */
	public static Bitmap decodeFileWithRetry(String path, int retry) {
		// Each OutOfMemoryError clears the image loader's memory cache and recurses with one fewer
		// try. With retry 2 there are at most two decode attempts; retry 0 or below returns null
		// without decoding.
		Bitmap bitmap = null;
		if (retry > 0) {
			try {
				bitmap = BitmapFactory.decodeFile(path);
			} catch (OutOfMemoryError exp) {
				ImageLoader.getInstance().clearMemoryCache();
				bitmap = ImageUtils.decodeFileWithRetry(path, --retry);
			} catch (Exception ex) {
				AppLog.log(TAG, "antiOMDecodeFile exception!");
				ex.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * 解码图片文件，按EXIF方向旋转并缩放到指定尺寸
	 */
	public static Bitmap decodeFileScaled(String path, int dstWidth, int dstHeight) {
		// Decodes at full size with up to two tries, then rotates by EXIF and scales to the
		// target.
		Bitmap bitmap = ImageUtils.decodeFileWithRetry(path, 2);
		if (bitmap == null) {
			AppLog.log(TAG, "get bitmap outmemory end block1!!");
			return null;
		}

		// The size check happens before rotation, so a bitmap already at the target size is
		// rotated but not rescaled.
		boolean scaled = false;
		if (bitmap.getWidth() == dstWidth && bitmap.getHeight() == dstHeight) {
			scaled = true;
		}

		int r = ImageUtils.getImageRotationDegree(path);
		if (r != 0) {
			// The target is given in the file's stored orientation. For a quarter turn, width and
			// height are swapped so they match the rotated bitmap.
			if (r == 90 || r == 270) {
				// 交换目标宽高
				int temp = dstWidth ^ dstHeight;
				// XOR swap: with width 144 and height 108, temp = 144^108, height becomes 144 and
				// width becomes 108.
				dstHeight = dstHeight ^ temp;
				dstWidth = dstHeight ^ temp;
			}
			Matrix mat = new Matrix();
			mat.postRotate(r);
			Bitmap tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
			bitmap = tempBitmap;
		}

		if (!scaled) {
			// Non-uniform scaling to exactly dstWidth by dstHeight; the aspect ratio is kept only
			// if the caller's numbers keep it.
			Bitmap tempBitmap = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
			bitmap = tempBitmap;
		}

		return bitmap;
	}

	/**
	 * Lazily creates the single shared instance on the first call and returns that same object
	 * afterwards.
	 */
	public static ImageUtils getInstance() {
		if (null == ImageUtils.sInstance) {
			ImageUtils.sInstance = new ImageUtils();
		}
		return ImageUtils.sInstance;
	}

	/**
	 * 将图片压缩为长边144的缩略图保存到目标路径
	 */
	public static boolean compressFile(String srcPath, String desPath) {
		// Fits the image so its longer side is 144 pixels and keeps the aspect ratio. For
		// 4000x3000 the ratio is 144/4000 = 0.036, giving 144x108 after truncation to int.
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// A bounds-only decode reads the stored dimensions without loading pixels; EXIF
			// rotation is handled later in decodeFileScaled.
			BitmapFactory.decodeFile(srcPath, opts);

			int wd = opts.outWidth;
			int ht = opts.outHeight;
			float ratio = 144;
			if (wd > ht) {
				ratio /= (float) wd;
			} else {
				ratio /= (float) ht;
			}
			// True means compressToFile reported success.
			return ImageUtils.compressToFile(srcPath, desPath,
					(int) ((float) wd * ratio), (int) ((float) ht * ratio),
					Bitmap.CompressFormat.JPEG);
		} catch (Exception ex) {
			// Any exception during sizing or writing is reported as false.
			return false;
		}
	}

	static int MIN_WIDTH_DIP = 160;
	static int MAX_HEIGHT_DIP = 302;
	static int THUMB_SIZE = 144;
	static int MAX_WIDTH = 720;
	static int MAX_HEIGHT = 1280;

	private static ImageUtils sInstance = null;

	/**
	 * Shared Universal Image Loader options: integer subsampling, caching in memory and on disk,
	 * honoring EXIF orientation, and decoding to RGB_565.
	 */
	public static DisplayImageOptions DEFAULT_OPTIONS = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	@SuppressLint("DefaultLocale")
	public static void runInBackground(final Context ctx,
									   final ArrayList<HashMap<String, String>> picList, final int minWdDip,
									   final int maxHtDip, final int mode, final int type) {
		// Returns at once; an ImageCompressTask built from picList, mode, ctx and type runs on a
		// new, unmanaged thread.
		new Thread(new ImageCompressTask(picList, mode, ctx, type)).start();
	}

	public static boolean compressToFile(String srcPath, String desPath,
										 int dstWidth, int dstHeight, Bitmap.CompressFormat format) {
		// Delegates with DEFAULT_QUALITY (88).
		return ImageUtils.compressToFileWithQuality(srcPath, desPath,
				dstWidth, dstHeight, format, ImageUtils.DEFAULT_QUALITY);
	}

	public static boolean compressToFileWithQuality(String srcPath,
													String desPath, int dstWidth, int dstHeight, Bitmap.CompressFormat format,
													int quality) {
		boolean isCompressToFileSuc = false;

		// A decode failure returns false before the destination is touched.
		Bitmap bm = ImageUtils.decodeFileScaled(srcPath, dstWidth, dstHeight);
		if (bm == null) {
			return isCompressToFileSuc;
		}

		FileOutputStream stream = null;
		try {
			// The destination is deleted and recreated before encoding. If decoding returned null,
			// false is returned earlier and the old file is kept.
			FileUtils.deleteRecursively(desPath);
			FileUtils.createFile(desPath);
			File destFile = new File(desPath);
			stream = new FileOutputStream(destFile);

			// The result is the boolean from compress; flush or close failures after a successful
			// encode are logged but do not change it.
			boolean compressed = bm.compress(format, quality, stream);
			stream.flush();
			isCompressToFileSuc = compressed;

		} catch (java.io.FileNotFoundException e) {
			AppLog.log(TAG, "compressBitmap failed!! FileNotFoundException");
			e.printStackTrace();
		} catch (java.io.IOException e) {
			AppLog.log(TAG, "compressBitmap failed!! IOException");
			e.printStackTrace();
		} catch (Exception ex) {
			AppLog.log(TAG, "compressBitmap failed!!");
			ex.printStackTrace();
		}finally {
			// The stream is closed in finally so the file handle is released on every path.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					AppLog.log(TAG, "compressBitmap close failed!!");
					e.printStackTrace();
				}
			}
		}

		return isCompressToFileSuc;
	}

	public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
		if (origin == null) {
			return null;
		}
		int height = origin.getHeight();
		int width = origin.getWidth();
		// Scales each axis on its own. For 200x100 to 100x100 the factors are 0.5 and 1.0, so the
		// image is squashed horizontally.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.reset();
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
	}

	/**
	 * 根据drawable资源名称获取Drawable
	 * 
	 * @param context
	 * @param drawableName
	 * @return
	 */
	public static Drawable getDrawableByName(Context context, String drawableName) {
		Drawable drawable = null;
		// An empty name returns null; an unknown name passes id 0 to ResourcesUtil.getDrawable.
		if (!StringUtils.isNullOrEmpty(drawableName)) {
			drawable = ResourcesUtil.getDrawable(context, getDrawableId(context, drawableName));
		}
		return drawable;
	}

	public static int getDrawableId(Context context, String drawableName) {
		int id = 0;
		if (!StringUtils.isNullOrEmpty(drawableName)) {
			// getIdentifier looks the name up in this app's package and returns 0 when no drawable
			// has that name.
			id = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
		}
		return id;
	}

	/**
	 * 读取资源图片，大图片内存溢出的处理
	 * 
	 * @param context
	 * @param bitmaoId
	 *            图片id
	 * @return
	 */
	public static Bitmap readBitmapFromRes(Context context, int bitmaoId) {
		Bitmap bitmap = null;

		InputStream is = null;
		try {
			is = context.getResources().openRawResource(bitmaoId);
			// Decoding errors, including OutOfMemoryError, are printed and yield null; the
			// resource stream is still closed in finally.
			bitmap = readBitmapFromStream(is);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}

		return bitmap;
	}

	/**
	 * 从流中读取图片
	 * 
	 * @param is
	 * @return
	 */
	public static Bitmap readBitmapFromStream(InputStream is) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 4;
		// Decodes the whole stream at full resolution with default settings; the caller owns and
		// closes the stream.
		return BitmapFactory.decodeStream(is);
	}

	/**
	 * 获取资源图片的尺寸信息
	 * 
	 * @param resId
	 * @return
	 */
	public static BitmapFactory.Options getResourceBounds(int resId) {
		// Returns Options with only outWidth, outHeight and outMimeType filled; no bitmap is
		// allocated. The application context is used, so no Context argument is needed.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		Resources res = WeldabexApp.getInstance().getApplicationContext().getResources();
		BitmapFactory.decodeResource(res, resId, opts);
		return opts;
	}
	
	public static void saveBitmapAsJpeg(Bitmap bitmap, String filename) {
		// Writes at JPEG quality 100 and overwrites any existing file; errors are printed, not
		// thrown, and the parent directory must already exist.
		File file = new File(filename);
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(file);
			boolean ret = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			if(ret) {
				stream.flush();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 两个设备屏幕的比例
	 * 
	 * @param context
	 * @return
	 */
	public static float getScaleRatio(Context context, int w, int h) {
		// Compares the given size with the display size per axis and passes both ratios to
		// NumberUtil.divide2. For 1080x1920 on a 1080x1920 display both ratios are 1.
		Point p = DeviceInfo.getDisplayPoint(context);
		float w1 = (float) w / p.x;
		float h1 = (float) h / p.y;
		return NumberUtil.divide2(w1, h1);
	}
	
	/**
	 * 将大头像图片缓存到磁盘
	 * @param headerUrl
	 * @param header
	 */
	public static boolean cacheHeaderToDisk(String headerUrl, String header) {
		// Loads headerUrl synchronously, then stores it in the loader's disk cache under the key
		// header. Returns true only if the disk cache reports a save.
		boolean isSave = false;		
		if(StringUtils.isNullOrEmpty(headerUrl) || StringUtils.isNullOrEmpty(header)) {
			return isSave;
		}
		
		try {
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			Bitmap bm = ImageLoader.getInstance().loadImageSync(headerUrl, defaultOptions);
			if(bm != null) {
				// When the downloaded file is already cached, its raw bytes are copied under the
				// new key, avoiding a re-encode of the decoded bitmap.
				File file = DiskCacheUtils.findInCache(headerUrl, ImageLoader.getInstance().getDiskCache());
				if(file != null) {
					FileInputStream fileInputStream = new FileInputStream(file);
					try {
						isSave = ImageLoader.getInstance().getDiskCache().save(header, fileInputStream, null);
					} finally {
						fileInputStream.close();
					}
				}else {
					// Without a cached file, the decoded RGB_565 bitmap is saved and the disk
					// cache encodes it.
					isSave = ImageLoader.getInstance().getDiskCache().save(header, bm);
				}				
				AppLog.log(TAG, "header url: isSave-->"+isSave);
			}
		} catch (IOException e) {
			AppLog.log(TAG, "\u5904\u7406\u5934\u50cf\u5931\u8d25\uff01");
			e.printStackTrace();
		} catch(Exception e) {
			AppLog.log(TAG, "\u5904\u7406\u5934\u50cf\u5931\u8d25\uff01");
			e.printStackTrace();
		}
		
		return isSave;
	}
	
	public static boolean cacheHeaderToMemory(String headerUrl, String header) {
		// Performs the same steps as cacheHeaderToDisk, including the write to the disk cache
		// under the key header; only the log text differs.
		boolean isSave = false;		
		if(StringUtils.isNullOrEmpty(headerUrl) || StringUtils.isNullOrEmpty(header)) {
			return isSave;
		}
		
		try {
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			Bitmap bm = ImageLoader.getInstance().loadImageSync(headerUrl, defaultOptions);
			if(bm != null) {
				File file = DiskCacheUtils.findInCache(headerUrl, ImageLoader.getInstance().getDiskCache());
				if(file != null) {
					FileInputStream fileInputStream = new FileInputStream(file);
					try {
						isSave = ImageLoader.getInstance().getDiskCache().save(header, fileInputStream, null);
					} finally {
						fileInputStream.close();
					}
				}else {
					isSave = ImageLoader.getInstance().getDiskCache().save(header, bm);
				}				
				AppLog.log(TAG, "\u56fe\u7247\u4fdd\u5b58\u5230\u5185\u5b58isSave-->"+isSave);
			}
		} catch (IOException e) {
			AppLog.log(TAG, "\u5904\u7406\u5934\u50cf\u5931\u8d25\uff01");
			e.printStackTrace();
		} catch(Exception e) {
			AppLog.log(TAG, "\u5904\u7406\u5934\u50cf\u5931\u8d25\uff01");
			e.printStackTrace();
		}
		
		return isSave;
	}
	
	public static final int MODE_NONE = 0;
	public static final int MODE_ONE = 1;
	public static final int MODE_THREE = 3;
	public static final int MODE_FOUR = 4;
	
	/**
	 * 在bitmap外圈生成圆角矩形
	 * @param bitmap
	 * @param radious
	 * @return
	 */	 
	public static Bitmap roundBitmap(Bitmap bitmap, int radious) {
	    // ARGB_8888 is needed so the corners outside the rounded rectangle can be transparent.
	    Bitmap roundBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(roundBitmap);

	    final int color = 0xff424242;
	    final Paint paint = new Paint();
	    final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	    final RectF rectF = new RectF(rect);
	    final float roundPx = radious;

	    paint.setAntiAlias(true);
	    // Clears the canvas to fully transparent before drawing the mask.
	    canvas.drawARGB(0, 0, 0, 0);
	    // Only the alpha of this color matters: the opaque rounded rectangle becomes the mask for
	    // the next draw.
	    paint.setColor(color);
	    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

	    // SRC_IN keeps source pixels only where the mask was drawn, so the bitmap shows inside the
	    // rounded rectangle and the corners stay transparent.
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(bitmap, rect, rect, paint);       

	    return roundBitmap;
	}
	
	/**
	 * 图片为空时返回默认头像
	 * @param ctx
	 * @param bitmap
	 * @param fileSrc
	 * @return
	 */
	public static Bitmap defaultPortraitIfNull(Context ctx, Bitmap bitmap, String fileSrc) {
		// A non-null bitmap is returned unchanged; otherwise the default portrait drawable is
		// decoded, and null is returned if that fails.
		if (bitmap == null) {
			try {
				bitmap = BitmapFactory.decodeResource(ctx.getResources(),
						R.drawable.default_lele_portrait);
			} catch (OutOfMemoryError e) {
				AppLog.log(TAG, "\u9ed8\u8ba4\u5934\u50cf\u8f6c\u6362\u5931\u8d25\uff01" + e);
			} catch (Exception e) {
				AppLog.log(TAG, "\u5934\u50cf\u8f6c\u6362\u5931\u8d25");
			}
		}
		
		return bitmap;	
	}
}
