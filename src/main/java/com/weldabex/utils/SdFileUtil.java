/*
 * Builds the app's storage paths, creates them and does basic file work on them. Most folders hang
 * off getExternalDirectory, which picks an app folder on external storage or falls back to
 * internal files. getSubDirectory and getBaseDirectory add a sub-folder and drop a .nomedia
 * marker, and getFolderPath maps a folder type and contact type to either an absolute path or a
 * path relative to the base directory. Copy, rename, bitmap-save and size-label helpers work on
 * plain paths. Media scans go through connectMediaScanner, which stores the connection in the
 * scanner field that MediaScanClient later reads to scan and disconnect.
 */
package com.weldabex.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;

import com.weldabex.WeldabexApp;
import com.weldabex.common.CommonEnums;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 文件与指定目录处理
 */
public class SdFileUtil {

	/**
	 * 日志
	 */
	static private final String logTag = "SdFileUtil";

	/**
	 * Single shared instance, created on the first getInstance call; the currentDir and scanner
	 * fields live on it.
	 */
	private static SdFileUtil instance = null;

	public static SdFileUtil getInstance() {
		if (instance == null) {
			instance = new SdFileUtil();
		}
		return instance;
	}

	/**
	 * 
	 * 判断当前手机是否能存到内存卡中
	 * 
	 * @return
	 */
	public boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 
	 * 获得手机的根目录
	 * 
	 * @return
	 */
	public synchronized String getRootDirectory() {
		if (isExternalStorageMounted()) {
			// With external storage mounted, the root is a Weldabex folder under the external
			// storage directory, already ending in a slash; otherwise the internal files dir is
			// used with a slash appended.
			return Environment.getExternalStorageDirectory() + "/Weldabex/";
		} else {
			String fileDir = WeldabexApp.getInstance().getFilesDir().toString();
			if (!fileDir.endsWith("/")) {
				fileDir = fileDir + "/";
			}
			return fileDir;
		}
	}

	/**
	 * 
	 * 获得手机的缓存地址
	 * 
	 * @return
	 */
	public synchronized String getCacheDirectory() {
		String fileDir = WeldabexApp.getInstance().getApplicationContext().getCacheDir().toString();
		if (!fileDir.endsWith("/")) {
			fileDir = fileDir + File.separator;
		}
		return fileDir;
	}

	/**
	 * 
	 * 获得手机的文件地址
	 * 
	 * @return
	 */
	public synchronized String getFilesDirectory() {
		String fileDir = WeldabexApp.getInstance().getApplicationContext().getFilesDir().toString();
		if (!fileDir.endsWith("/")) {
			fileDir = fileDir + File.separator;
		}
		return fileDir;
	}

	/**
	 * 
	 * 获得手机的文件地址
	 * 
	 * @return
	 */
	public synchronized String getExternalDirectory() {
		File file;
		String fileDir = "";
		// Sources in order: when mounted, the app's external folder (Weldabex/ before KITKAT,
		// Documents from KITKAT on, or getRootDirectory when that is null); when not mounted, the
		// internal files dir.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// DIRECTORY_DOCUMENTS only exists from KITKAT. Older versions use a "Weldabex/" folder
			// under the app's external files dir instead.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				file = WeldabexApp.getInstance().getApplicationContext().getExternalFilesDir("Weldabex/");
			} else {
				file = WeldabexApp.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
				if (file == null) {
					file = new File(getRootDirectory());
				}
			}
		} else {
			file = WeldabexApp.getInstance().getFilesDir();
		}
		// If the chosen File is null, fileDir stays empty and the slash step below turns it into
		// "/".
		if (null != file) {
			fileDir = file.toString();
		}
		// File.toString drops any trailing separator, so one is appended and callers can
		// concatenate names directly.
		if (!fileDir.endsWith("/")) {
			fileDir = fileDir + File.separator;
		}
		return fileDir;
	}

	/**
	 * 内置sd卡指定目录下的子目录路径
	 * 
	 * @param subDir
	 *            文件的目录名
	 * @return 该目录对于的SD卡下的全路径
	 */
	private synchronized String getSubDirectory(String subDir) {
		String exDir = getExternalDirectory();
		// A blank subDir leaves the external directory itself, which is how getBaseDirectory gets
		// its root; either way ensureNoMediaDir runs on the result.
		if (StringUtils.isNotBlank(subDir)) {
			if (!exDir.endsWith("/")) {
				exDir = exDir + "/";
			}
			exDir += subDir;
		}
		ensureNoMediaDir(exDir);
		return exDir;
	}

	/**
	 * 确保文件夹已创建
	 * 
	 * @param path
	 * @return 文件夹路径
	 */
	public synchronized String ensureDirectory(String path) {
		// Writes the shared currentDir field, and mkdirs creates all missing parents. The returned
		// File.toString has no trailing slash, so callers such as getDataDir re-append it.
		currentDir = new File(path);
		if (!currentDir.exists()) {
			currentDir.mkdirs();
		}
		return currentDir.toString();
	}

	/**
	 * 获取非本地图片指定目录下位置
	 * 
	 * @param formServerUrl
	 * @param path
	 * @return 文件路径
	 */
	public synchronized String getCachedImagePath(final String formServerUrl, final String path) {
		// The cache file is base + prefix + hashed name, e.g. path "image/" with a URL trimmed to
		// "a/b.png" gives base + "image/" + md5("a/b.png") + ".png.cache". The empty file is
		// created only when FileUtils.createDirs returns true for the prefix folder.
		String exDir = getBaseDirectory();
		String trimUrl = ServerUrlUtils.stripBaseUrl(ServerUrlUtils.UrlType.EMO_API_URL, formServerUrl);
		String dirPath = exDir + getInstance().getCacheFilePath(trimUrl, path);
		if (FileUtils.createDirs(exDir + path)) {
			FileUtils.createFile(dirPath);
		}
		return dirPath;
	}

	/**
	 * 获取文件的缓存路径
	 * 
	 * @param path
	 * @return
	 */
	public synchronized String getCacheFilePath(String path, String prefix) {
		String extstr = "";
		// The extension runs from the last dot to the end, so "a/b.png" gives ".png" and a path
		// with no dot gives none; the whole input is MD5-hashed to form the name.
		int index = path.lastIndexOf(".");
		if (index != -1) {
			extstr = path.substring(index);
		}
		String dir = withTrailingSlash(prefix);
		String item = Md5Utils.md5(path);
		path = dir + item + extstr + ".cache";
		return path;
	}

	public String withTrailingSlash(String path) {
		// Blank paths come back unchanged, so an empty prefix adds no slash and the cache file
		// lands directly in the base directory.
		return StringUtils.isNotBlank(path) && !path.endsWith("/") ? path + "/" : path;
	}

	/**
	 * 返回聊特目录名（不包含登陆的用户的id）
	 * 
	 * @return
	 */
	public synchronized String getBaseDirectory() {
		String exDir = getSubDirectory("");
		if (!exDir.endsWith("/")) {
			exDir = exDir + "/";
		}
		return exDir;
	}

	/**
	 * 返回登陆用户目录
	 * 
	 * @return
	 */
	private synchronized String getUserDocDirectory() {
		// Relative path under the base directory built from the host key in ServerKeyUtil; e.g.
		// host key "42" gives "doc/42".
		return "doc/" + ServerKeyUtil.getHostKey();
	}

	public void ensureNoMediaDir(String exDir) {
		// The slash is added so the .nomedia marker goes inside the directory. Every directory
		// passed here gets the marker except paths containing "LeTalkPhoto/", so that photo folder
		// stays visible to the media scanner that scanPhotoFolder starts.
		if (!exDir.endsWith("/")) {
			exDir = exDir + "/";
		}
		FileUtils.createParentDirs(exDir);
		if (-1 == exDir.lastIndexOf("LeTalkPhoto/")) {
			if (!FileUtils.isFile(exDir + ".nomedia")) {
				FileUtils.createFile(exDir + ".nomedia");
			}
		}
	}

	/**
	 * Last directory handled by ensureDirectory.
	 */
	private File currentDir = null;
	/**
	 * Current scanner connection; replaced on each connectMediaScanner call and read back by
	 * MediaScanClient to scan and then disconnect.
	 */
	MediaScannerConnection scanner = null;

	/**
	 * Same pattern as the four helpers below: strangers get a bare shared folder name, while
	 * friends and self get one under doc/<host key>/ that is set up at once via ensureNoMediaDir;
	 * other contact types return "". E.g. host key "42" gives "doc/42/Album/".
	 */
	private String getAlbumDir(CommonEnums.ContactFilterType conType) {
		String dir = "";
		switch (conType) {
		case STRANGER:
			dir = "Album/";
			break;
		case FRIEND:
		case SELF:
			dir = getUserDocDirectory() + File.separator + "Album/";
			ensureNoMediaDir(getBaseDirectory() + dir);
			break;
		default:
			break;
		}
		return dir;
	}

	private String getHeadPortraitDir(CommonEnums.ContactFilterType conType) {
		String dir = "";
		switch (conType) {
		case STRANGER:
			dir = "headPortrait/";
			break;
		case FRIEND:
		case SELF:
			dir = getUserDocDirectory() + File.separator + "headPortrait/";
			ensureNoMediaDir(getBaseDirectory() + dir);
			break;
		default:
			break;
		}
		return dir;
	}

	private String getFileDir(CommonEnums.ContactFilterType conType) {
		String dir = "";
		switch (conType) {
		case STRANGER:
			dir = "files/";
			break;
		case FRIEND:
		case SELF:
			dir = getUserDocDirectory() + File.separator + "files/";
			ensureNoMediaDir(getBaseDirectory() + dir);
			break;
		default:
			break;
		}
		return dir;
	}

	private String getImageDir(CommonEnums.ContactFilterType conType) {
		String dir = "";
		switch (conType) {
		case STRANGER:
			dir = "image/";
			break;
		case FRIEND:
		case SELF:
			dir = getUserDocDirectory() + File.separator + "image/";
			ensureNoMediaDir(getBaseDirectory() + dir);
			break;
		default:
			break;
		}
		return dir;
	}

	private String getAudioDir(CommonEnums.ContactFilterType conType) {
		String dir = "";
		switch (conType) {
		case STRANGER:
			dir = "audio/";
			break;
		case FRIEND:
		case SELF:
			dir = getUserDocDirectory() + File.separator + "audio/";
			ensureNoMediaDir(getBaseDirectory() + dir);
			break;
		default:
			break;
		}
		return dir;
	}

	/**
	 * Results differ in kind: temp, photo, log and download are absolute paths under the external
	 * directory, cache types are bare relative names, and user types are relative to
	 * getBaseDirectory. A null contact type counts as a stranger.
	 */
	public synchronized String getFolderPath(CommonEnums.ContactFilterType conType, CommonEnums.FolderType type) {
		String dir = "";

		// 判断用户类型
		if (conType == null) {
			conType = CommonEnums.ContactFilterType.STRANGER;
		}

		// 判断类型
		switch (type) {
		case FOLDER_TEMP:
			dir = getSubDirectory("temp/");
			break;
		case FOLDER_USER_HEAD_PORTRAIT:
			dir = getHeadPortraitDir(conType);
			break;
		case FOLDER_USER_FILE:
			dir = getFileDir(conType);
			break;
		case FOLDER_USER_IMAGE:
			dir = getImageDir(conType);
			break;
		case FOLDER_USER_AUDIO:
			dir = getAudioDir(conType);
			break;
		case FOLDER_CACHE_FILE:
			dir = "files/";
			break;
		case FOLDER_CACHE_IMAGE:
			dir = "image/";
			break;
		case FOLDER_CACHE_AUDIO:
			dir = "audio/";
			break;
		case FOLDER_USER_ALBUM:
			dir = getAlbumDir(conType);
			break;
		case FOLDER_PHOTO:
			dir = getSubDirectory("LeTalkPhoto/");
			break;
		case FOLDER_LOG:
			dir = getSubDirectory("Log/");
			break;
		case FOLDER_DOWNLOD: {
			dir = getSubDirectory("Download/");
			break;
		}
		default:
			break;
		}

		// Every result ends in a slash, so an empty result from an unmatched case becomes "/".
		if (!dir.endsWith("/")) {
			dir += "/";
		}
		return dir;
	}

	/**
	 * 数据库的文件夹
	 * 
	 * @param dir
	 * @return
	 */
	public synchronized String getDataDir(String dir) {
		// E.g. "/x" becomes "/x/doc/data/", created with parents; the slash is re-appended because
		// ensureDirectory returns File.toString, which drops it.
		String pathDir = dir;
		if (!pathDir.endsWith("/")) {
			pathDir += "/";
		}
		pathDir += "doc/data/";
		pathDir = ensureDirectory(pathDir);
		if (!pathDir.endsWith("/")) {
			pathDir += "/";
		}
		return pathDir;
	}

	/**
	 * 表情文件夹
	 * 
	 * @param groupId
	 * @return
	 */
	public synchronized String getEmojiDir(String groupId) {
		String exDir = getBaseDirectory() + "doc/emoji/";
		// A blank group id or one containing "-1" uses the shared emoji folder; any other id gets
		// its own sub-folder, e.g. "7" gives base + "doc/emoji/7/".
		if (StringUtils.isNotBlank(groupId) && !groupId.contains("-1")) {
			exDir += groupId + "/";
		}
		exDir = ensureDirectory(exDir);
		if (!exDir.endsWith("/")) {
			exDir = exDir + "/";
		}
		// This folder is made by ensureDirectory and does not pass through ensureNoMediaDir, so
		// the marker is added here.
		if (!FileUtils.isFile(exDir + ".nomedia")) {
			FileUtils.createFile(exDir + ".nomedia");
		}
		return exDir;
	}

	/**
	 * 表情下载
	 */
	public synchronized String prepareEmojiDir(String name) {
		// With a name, any existing file of that name in the emoji folder is deleted and an empty
		// one created, and its path returned; a blank name returns the folder path itself.
		String dir = getEmojiDir("");
		if (StringUtils.isNotBlank(name)) {
			dir += name;
			if (FileUtils.isFile(dir)) {
				FileUtils.deleteRecursively(dir);
			}
			FileUtils.createFile(dir);
		}
		return dir;
	}

	public synchronized void scanPhotoFolder(Context mActivity) {
		// The photo path does not depend on contact type, so null is passed and treated as a
		// stranger.
		String path = getFolderPath(null, CommonEnums.FolderType.FOLDER_PHOTO);
		if (!path.endsWith("/")) {
			path = path + "/";
		}
		connectMediaScanner(mActivity, path);
	}

	public synchronized void scanFolder(String path) {
		if (!path.endsWith("/")) {
			path = path + "/";
		}
		// The application context is used because no caller context is passed in.
		Context mActivity = WeldabexApp.getInstance().getApplicationContext();
		connectMediaScanner(mActivity, path);
	}

	/**
	 * 根据文件路径，获取返回文件大小
	 * 
	 * @param path
	 * @return
	 */
	public String getFileSizeText(String path) {
		String fileSizeLabel = "";
		// Null or empty paths give an empty label.
		if (StringUtils.isNullOrEmpty(path)) {
			return fileSizeLabel;
		}

		File file = null;

		try {
			file = new File(path);
		} catch (Resources.NotFoundException e) {
			AppLog.log(logTag, "getFileLength method not found file; path is " + path);
			e.printStackTrace();
		}

		if (file != null) {
			// 获取文件大小
			DecimalFormat fmt = new DecimalFormat("#####.##");
			// KB
			float size = ((float) file.length()) * 1 / 1024;
			// Bytes are divided by 1024 per step, e.g. 1,572,864 bytes is 1536 KB, not under 1024,
			// so it becomes "1.5M"; the pattern "#####.##" shows up to two decimals. A missing
			// file has length 0 and gives "0KB".
			if (size < 1024) {
				fileSizeLabel = fmt.format(size) + "KB";
			}
			else {
				// MB
				size = size / 1024;
				// The KB step switches below 1024, while this step keeps exactly 1024 as "1024M";
				// anything larger is shown in G.
				if (size <= 1024) {
					fileSizeLabel = fmt.format(size) + "M";
				}
				else {
					// GB
					size = size / 1024;
					fileSizeLabel = fmt.format(size) + "G";
				}
			}
		}

		return fileSizeLabel;
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param strFile
	 * @return
	 */
	public boolean fileExists(String strFile) {
		return FileUtils.isFile(strFile);
	}

	// 照片
	public String buildPhotoPath(String folder) {
		return folder + createPhotoFileName();
	}

	/**
	 * 创建一个 照片名字 格式:IMG_20121016_143432.jpg
	 */
	public synchronized String createPhotoFileName() {
		String photoName = "IMG_";
		String dateTime = DateUtil.formatTime("yyyyMMdd_HHmmss", DateUtil.getNowMillisAdjusted(true));
		photoName = photoName + dateTime + ".jpg";
		return photoName;
	}

	/**
	 * 重命名文件
	 * 
	 * @param path
	 * @param newPath
	 * @return
	 */
	public boolean renameFile(String path, String newPath) {
		boolean rename = false;
		// Returns false without touching anything unless both paths are non-empty and the source
		// is a readable regular file; missing parent folders of the target are created before the
		// move.
		if (!StringUtils.isNullOrEmpty(path) && !StringUtils.isNullOrEmpty(newPath)) {
			File source = new File(path);
			if (source.exists() && source.isFile() && source.canRead()) {
				File target = new File(newPath);
				if (!target.getParentFile().exists()) {
					target.getParentFile().mkdirs();
				}
				try {
					// renameTo reports most failures through its return value, which becomes the
					// result.
					rename = source.renameTo(target);
				} catch (Exception e) {
					AppLog.log(logTag, "renameFile is failed!");
					e.printStackTrace();
				}

			}
		}
		return rename;
	}

	/**
	 * 复制文件
	 * 
	 * @param sourcePath
	 * @param destPath
	 * @param replaceExisting
	 *            覆盖已存在的文件
	 * @param deleteSource
	 *            删除源文件
	 * @return
	 */
	public synchronized boolean copyFile(String sourcePath, String destPath, boolean replaceExisting, boolean deleteSource) {
		// Returns true after a full copy, or at once when the target exists and replaceExisting is
		// false, in which case nothing is copied; empty paths or a missing or unreadable source
		// give false.
		boolean result = false;
		if (!StringUtils.isNullOrEmpty(sourcePath) && !StringUtils.isNullOrEmpty(destPath)) {
			File source = new File(sourcePath);
			if (source.exists() && source.isFile() && source.canRead()) {
				File target = new File(destPath);
				if (!target.getParentFile().exists()) {
					target.getParentFile().mkdirs();
				}

				// 处理文件是否存在
				if (replaceExisting) {
					// 文件存在，则删除重新生成
					if (target.exists()) {
						try {
							target.delete();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					// 判断文件存在
					if (target.exists()) {
						// 不覆盖，文件已存在，返回成功
						return true;
					}
				}

				FileInputStream is = null;
				FileOutputStream os = null;
				try {
					is = new FileInputStream(source);
					os = new FileOutputStream(target);

					// Copies in 1 KB chunks until read returns -1 at end of file.
					byte[] buffer = new byte[1024];
					int temp = 0;

					// 循环读取
					while ((temp = is.read(buffer)) > 0) {
						os.write(buffer, 0, temp);
					}
					// 返回成功
					result = true;
					// 删除源文件
					if (deleteSource) {
						// The source is deleted only after every byte was written without an
						// exception.
						try {
							source.delete();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// 关闭流
					if (os != null) {
						// Both streams are closed in finally whatever happened, each in its own
						// try so one failing close does not skip the other.
						try {
							os.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * 保存图片
	 * 
	 * @param destPath
	 * @param pb
	 * @return
	 */
	public String saveBitmap(String destPath, Bitmap pb) {
		String strDestFile = "";
		if (!StringUtils.isNullOrEmpty(destPath) && pb != null) {
			// Any existing file at destPath is removed first, then the bitmap is written as JPEG
			// at quality 100.
			strDestFile = destPath;

			// 执行文件删除
			FileUtils.deleteRecursively(strDestFile);

			// 生成文件
			FileOutputStream fos = null;

			try {
				fos = new FileOutputStream(strDestFile);
				pb.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} catch (Exception e) {
				AppLog.log(logTag, "保存图片失败！");
				e.printStackTrace();
				strDestFile = "";
			} finally {
				try {
					fos.flush();
					fos.close();
				} catch (Exception e) {
					AppLog.log(logTag, "保存图片失败");
					e.printStackTrace();
				}
			}

			// 处理源对象的Bitmap
			if (pb != null && !pb.isRecycled()) {
				// The bitmap is recycled after saving, so callers must not use it afterwards.
				pb.recycle();
			} else {
				// A bitmap that was already recycled counts as failure: the file is removed and ""
				// returned.
				FileUtils.deleteRecursively(strDestFile);
				strDestFile = "";
			}
		}
		return strDestFile;
	}

	// media  Scanner Connection
	public void connectMediaScanner(Context mActivity, String path) {
		// Each call replaces the scanner field before connecting, since MediaScanClient reads
		// scanner from this object both when the connection comes up and when the scan finishes.
		scanner = new MediaScannerConnection(mActivity, new MediaScanClient(this, path));
		scanner.connect();
	}

}
