/*
 * Buffers statistic records in memory, appends them as lines to size-limited files in a statistics
 * directory, and uploads finished files over wifi. addRecord queues a JSON string and posts a
 * message; StatisticsHandler then starts a WriteTask thread, which drains pendingRecords into
 * currentFile and opens a new file named by the current millis whenever the next line would reach
 * maxFileSize. scheduleUpload posts an upload message; uploadPendingFiles sorts the files by name
 * and hands all but the largest name to an UploadTask thread, which calls uploadFile for each.
 * uploadFile posts a file's body, deletes the file when the server returns retCode 0, and queues a
 * record of the result through addRecord.
 */
package com.weldabex.module.statistics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.weldabex.WeldabexApp;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.dialog.NetworkHelper;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.SdFileUtil;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.ServerUrlUtils;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.http.GHttpRequestHelper;
import com.weldabex.utils.http.RequestParam;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class StatisticsReporter {
    
    private final String logTag = "TLStatistic";
    // 统计信息目录
	private String statisticsDirPath = "";
	// 统计文件的最大长度
	private final long maxFileSize = 1024 * 200L;
    
	// 以下两个变量用来在多线程环境下控制写文件的线程数，最多只能有一个线程在写文件
    volatile boolean writerIdle = true;
    /**
     * Filled by addRecord from any thread and drained from index 0 by WriteTask; Vector
     * synchronizes each single add, get and remove.
     */
    Vector<String> pendingRecords = new Vector<String>();
    
    // 是否允许上传
	boolean uploadAllowed = true;
    
	private static Context appContext;
	// 当前正在写的统计信息文件
	volatile File currentFile;
	
    /**
     * Created when the class loads, so WeldabexApp must already supply an app context by then.
     */
    private static StatisticsReporter instance = new StatisticsReporter();
    
    /**
     * StatisticsHandler switches on the literals 10000 and 10001, so these values must stay equal
     * to those cases.
     */
    private final int MSG_ADD_RECORD = 10000;
    
    private final int MSG_UPLOAD = 10001; 
    
    // 统计信息文件的后缀名，用于上传
 	private final String FILE_EXTENSION = "DAT";
    
	/**
	 * Built once when the instance is created; query parameters are appended straight after the
	 * trailing '?'.
	 */
	private String uploadUrl = ServerUrlUtils.getFullUrl(
			ServerUrlUtils.UrlType.WEB_API_URL, "mapi/statistics/report/index?");
    
    /**
	 *  判断当前是否已经有可写的统计信息文件
	 */
	private boolean hasCurrentFile() {
		// Also false when the chosen file no longer exists on disk, which makes WriteTask recreate
		// the directory and start a new file.
		return currentFile != null && currentFile.exists();
	}	
	
	private StatisticsReporter() {
		// The handler is bound to the main looper, so all write and upload decisions in
		// handleMessage run on that thread.
		handler = new StatisticsHandler(this, Looper.getMainLooper());
        appContext = WeldabexApp.getInstance().getAppContext();
		// Must come after appContext is set, because getStatisticsDirPath reads it.
		currentFile = chooseStatisticFile();
	}
    
    private Handler handler;
 
    public static StatisticsReporter getInstance(){
    	return instance;
    }

    /**
	 * 选取一个现存的文件继续写，若没有可用的文件或其已达到大小限制，则新建文件
	 */
	private File chooseStatisticFile() {
		// Without mounted external storage there is no current file, and hasCurrentFile stays
		// false until one is created.
		if (!SdFileUtil.getInstance().isExternalStorageMounted()) {
			return null;
		}
		final String path = getStatisticsDirPath();
		AppLog.log(logTag, "path:" + path);
		File dir = new File(path);
		dir.mkdirs();
		File[] files = dir.listFiles();
		// An existing file is reused only when the directory holds more than one file; with zero
		// files or one file a new file is created.
		if (files != null && files.length > 1) {
			Arrays.sort(files, new FileNameComparator());
			// Files created here are named by millis, so the largest name is the most recent of
			// them; it is kept while it is under maxFileSize, e.g. 150 KB keeps it and 200 KB
			// starts a new file.
			File fileChoosed = files[files.length - 1];// 选取文件名最大的文件继续写入信息
			if (fileChoosed != null && fileChoosed.length() < maxFileSize) {
				AppLog.log(logTag, "getStatisticFile 继上次的文件继续写");
				return fileChoosed;
			}
		}
		return createStatisticFile(path);
	}
    
    /**
     * Compares names in plain String order; for millisecond names of equal length this matches
     * creation order.
     */
    public class FileNameComparator implements Comparator {

		@Override
		public int compare(Object object1, Object object2) {
			return compareFileNames((File) object1, (File) object2);
		}

		public int compareFileNames(File o1, File o2) {
			String a = o1.getName();
			String b = o2.getName();
			return (a.compareTo(b));
		}
	}
    
	/**
	 * 创建以当前时间命名的统计信息文件
	 */
	private File createStatisticFile(String path) {
		AppLog.log(logTag, "creatStatisticFile:path:" + path);
		File file = null;
		if (!SdFileUtil.getInstance().isExternalStorageMounted()) {
			return null;
		}
		// Two calls in the same millisecond build the same name, and the exists check then reuses
		// that file.
		final String fName = System.currentTimeMillis() + ".dat";
		try {
			file = new File(path, fName);
			if (!file.exists()) {
				file.createNewFile();
				AppLog.log(logTag, "creatFile  createNewFile 成功");
			}
		} catch (IOException e) {
			// On failure the File object is still returned, so callers check that it exists with
			// hasCurrentFile.
			e.printStackTrace();
			AppLog.log(logTag, "creatFile error 失败");
		}
		return file;
	}

	/**
	 * Uses the app's external files directory, or the internal files directory when that is
	 * unavailable, and caches the result in statisticsDirPath for WriteTask and
	 * uploadPendingFiles.
	 */
	private String getStatisticsDirPath() {
		File externalDir = appContext.getExternalFilesDir(null);
		String path = externalDir == null ? appContext.getFilesDir().getPath()
				: externalDir.getPath();
		AppLog.log(logTag, "getFilePath:" + path);
		statisticsDirPath = path + File.separator + "statistics/";
		return path + File.separator + "statistics/";
	}
    
	
    /**
     * Null stats and empty JSON are dropped; each accepted record posts one add message, and
     * duplicate records are queued as separate lines.
     */
    public void addRecord(ChatStat stat){
    	if(stat != null){
    		String record= stat.toJsonString();
		    if(!TextUtils.isEmpty(record)){
		    	pendingRecords.add(record);
		    	handler.sendEmptyMessage(MSG_ADD_RECORD);
		    }
    	}
    }
    /**
	 * 写入指定长度后是否会达到文件大小限制
	 */
	private boolean wouldExceedLimit(long len) {
		// A null file always counts as full, which forces a new file; the check adds the line's
		// character count to the file length and leaves out the line separator.
		return (currentFile == null ? true
				: (currentFile.length() + len) >= maxFileSize);
	}

    /**
     * Drains pendingRecords until empty, reusing one FileWriter per file; it sets writerIdle back
     * to true on every exit so the handler can start the next writer.
     */
    class WriteTask implements Runnable{
		@Override
		public void run() {
			if (!SdFileUtil.getInstance().isExternalStorageMounted()) {
				writerIdle = true;
				return;
			}			
			FileWriter writer = null;
			while (pendingRecords.size() > 0) {
				String line = pendingRecords.get(0);
				pendingRecords.remove(line);// 第一条数据在集合中删除 ，务必第一时间删除，以防多线程情况下删除混乱
				// Forgetting a vanished file makes wouldExceedLimit return true, and recreating
				// the directory lets createStatisticFile succeed.
				if (!hasCurrentFile()) {
					currentFile = null;
					new File(getStatisticsDirPath()).mkdirs();
				}
				if (wouldExceedLimit(line.length())) {
					// 打开一个新文件
					currentFile = createStatisticFile(statisticsDirPath);
					if (!hasCurrentFile()) {// 打开新文件失败
						// The record, already removed from the queue, is dropped when no new file
						// can be created.
						continue;
					}
					// The writer still points at the previous file, so it is closed before a
					// writer is opened on the new one.
					if (writer != null) {
						try {
							writer.flush();
							writer.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					try {
						writer = new FileWriter(currentFile.getPath(), true);
						appendLine(writer, line);
					} catch (IOException e) {
						e.printStackTrace();
						AppLog.log(logTag, "add error");
					}
				} else {
					try {
						// The writer is opened in append mode on the first line written to the
						// current file during this run.
						if (writer == null) {
							writer = new FileWriter(currentFile.getPath(),
									true);
						}
						appendLine(writer, line);
					} catch (IOException e) {
						e.printStackTrace();
						AppLog.log(logTag, "add error");
					}
				}
			}
			if (writer != null) {
				try {
					writer.flush();
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			AppLog.log(logTag, "size 退出线程之后:" + pendingRecords.size());
			writerIdle = true;
			// A record added after the loop ended but before writerIdle was reset found the writer
			// busy, so a new message is posted to pick it up.
			if (pendingRecords.size() > 0) {
				handler.sendEmptyMessage(MSG_ADD_RECORD);
			}
		}
	}
    
    /**
     * Appends the platform line separator, so each record takes one line of the file.
     */
    private synchronized void appendLine(FileWriter writer, String line) {
		try {
			writer.write(line + System.getProperty("line.separator"));
			AppLog.log(logTag, "add success");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
    
	/**
	 * The handler clears uploadAllowed on the first request, so later requests are ignored while
	 * it stays false.
	 */
	public void scheduleUpload() {
		handler.sendEmptyMessage(MSG_UPLOAD);
	}

	/**
	 * 查找用于上传的统计信息文件，并提交给上传线程。仅在wifi下上传，文件名最大的文件不上传
	 */
	final void uploadPendingFiles() {
		AppLog.log(logTag, "upload");
		// Uploads only on wifi with storage mounted; otherwise it returns without starting a
		// thread.
		boolean isWifi = NetworkHelper.getInstance().isWifiConnected();
		if (!isWifi || !SdFileUtil.getInstance().isExternalStorageMounted()) {
			return;
		}
		// Uses statisticsDirPath, which getStatisticsDirPath sets.
		File fileFolder = new File(statisticsDirPath);
		if (fileFolder.isDirectory() && !fileFolder.exists()) {
			fileFolder.mkdirs();
		}
		File[] files = fileFolder.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files, new FileNameComparator());
		int total = files.length;
		AppLog.log(logTag, "文件个数：" + total);
		// The largest-named file is held back, e.g. five files upload the first four, and a lone
		// file is never uploaded.
		if (total > 1) {
			new Thread(new UploadTask(this, files.length - 1, files)).start();// 减一后，文件名称最大的文件留为备用
		}
	}
	
	/**
	 * 上传统计信息文件到服务端，并记录一条上传结果
	 * 
	 * @param file 要上传的统计信息文件
	 */
	synchronized void uploadFile(File file) {
		// The result record is filled in as the upload runs and queued at the end, so it lands in
		// a later statistics file.
		ChatStat rs = new ChatStat(StatisticKeys.EventCategory.PERFORMANCE.getValue(), StatisticKeys.PerformanceType.DATA_UPLOAD.getValue());// 上报文件的一次动作
		rs.clackTime = System.currentTimeMillis();
		rs.put("size", file.length());
		rs.put("extension", FILE_EXTENSION);
		AppLog.log(logTag, "upLoadToServer" + file.getName());
		ArrayList<RequestParam> paramList = new ArrayList<RequestParam>();
		String uin = HostUserQueue.getInstance().getUserId();
		paramList.add(new RequestParam("pid", "1"));
		String sessionKey = ServerKeyUtil.getSessionKey();
		if (!StringUtils.isNullOrEmpty(sessionKey)) {
			paramList.add(new RequestParam("sessionkey", sessionKey));
		}
		paramList.add(new RequestParam("uin", uin));
		paramList.add(new RequestParam("ver", "3"));
		// The sign covers the parameters added so far, so it is computed after all others and
		// appended last.
		String sign = GHttpRequestHelper.generateSign(paramList);
		paramList.add(new RequestParam("sign", sign));
		HttpResponse httpResponse;
		// Joins each parameter's toString with '&' after the '?' at the end of uploadUrl.
		StringBuffer sb = new StringBuffer(uploadUrl);
		for (int i = 0; i < paramList.size(); i++) {
			RequestParam param = paramList.get(i);
			if (i != 0)
				sb.append("&");
			sb.append(param.toString());
		}
		String msgUrl = sb.toString();
		// 完整的url带有sessionkey，日志中只记录不带参数的地址
		AppLog.log(logTag, "上传的url为：" + uploadUrl);
		rs.put("url", uploadUrl);
		// Empties the buffer that held the session key once the URL string is built.
		sb.delete(0, sb.length());
		sb.reverse();
		FileInputStream fis = null;
		try {
			HttpPost httpPost = new HttpPost(msgUrl);
			fis = new FileInputStream(file);
			// The file stream is the request body, sized by the file's length.
			InputStreamEntity entity = new InputStreamEntity(fis, file.length());
			httpPost.setEntity(entity);
			DefaultHttpClient client = new DefaultHttpClient();
			// 连接超时
			client.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 60 * 1000);
			// 读取数据超时
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					60 * 1000);
			httpResponse = client.execute(httpPost);
			// ack and response hold the millis when the response arrived and when its body was
			// read.
			rs.params.put("ack", System.currentTimeMillis());
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			rs.statusCode = statusCode;
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				rs.params.put("response", System.currentTimeMillis());
				String dataJson = EntityUtils.toString(httpEntity);
				AppLog.log(logTag, dataJson);
				if (!TextUtils.isEmpty(dataJson)) {
					try {
						JSONObject obj = new JSONObject(dataJson);
						int retCode = obj.getInt("retCode");
						if (retCode == 0) {
							AppLog.log(logTag, "上传成功，删除文件："
									+ file.getPath() + ";fileName:"
									+ file.getName());
							// Only retCode 0 deletes the file; any other outcome leaves it for a
							// later upload.
							file.delete();
						} else {
							AppLog.log(logTag,
									"上传失败：" + retCode + ";msg:"
											+ obj.getString("retMsg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				rs.params.put("response", System.currentTimeMillis());
				AppLog.log(logTag, "上传统计文件失败,code为：" + statusCode);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			AppLog.log(logTag, "MalformedURLException:" + e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			// 发生异常
			if (e instanceof SocketTimeoutException) {
				// Timeouts and other I/O errors get separate codes from StatisticKeys in place of
				// an HTTP status.
				rs.statusCode = StatisticKeys.StatisticErrorCode.UPLOAD_TIMEOUT.getCode();
			} else {
				rs.statusCode = StatisticKeys.StatisticErrorCode.UPLOAD_EXCEPTION.getCode();
			}
			AppLog.log(logTag, "IOException:" + e.toString());
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The recorded retCode follows only the HTTP status: 200 records 0 even when the server's
		// retCode was nonzero, and every other status records -888.
		if (rs.statusCode == 200) {
			rs.put("retCode", 0);
		} else {
			rs.put("retCode", -888);// 上传失败
		}
		// The result is queued like any other record, so it goes through the handler and
		// WriteTask.
		addRecord(rs);
	}
}
