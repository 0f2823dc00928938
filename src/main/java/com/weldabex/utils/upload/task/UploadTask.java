/*
 * Uploads one or more files as a multipart POST and reports progress and the parsed server reply
 * to a ServiceCallback. The constructor starts a three-minute timeout on a Handler. doInBackground
 * runs postMultipart, which streams each file, reads the JSON reply and stores an ErrorInfo in
 * result, then reports timing statistics. onPostExecute passes the returned text and result to the
 * callback. release, called on completion or cancellation, removes the timeout and closes the
 * connection. UploadTimeoutRunnable reads and writes the package-visible fields responseCode,
 * callback, taskId and result.
 */
package com.weldabex.utils.upload.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.weldabex.dialog.NetworkHelper;
import com.weldabex.module.statistics.ChatStat;
import com.weldabex.module.statistics.StatisticKeys;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.Md5Utils;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.callback.ServiceCallback;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.utils.http.RequestParam;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**上传图片任务类
 */
public class UploadTask extends AsyncTask<UploadRequest, Integer, String> {

	private final String tag = "GUploadTask";

	/**
	 * Three minutes, counted from construction rather than from when the background work begins.
	 */
	private final long timeoutMillis = 3 * 60 * 1000;
	private ChatStat statistics;
	private long startTime;
	private long connectTime;
	private String url;
	/**
	 * Package-visible so UploadTimeoutRunnable can overwrite it with a timeout code; it holds the
	 * HTTP status used for statistics.
	 */
	int responseCode;
	private long uploadedBytes;
	private String fileType;
	
	ServiceCallback callback = null;
	
	private HttpURLConnection connection = null;
	private DataOutputStream outputStream = null;
	private BufferedReader reader = null;
	
	/**
	 * Last progress value sent to the callback; it starts at -1 so the first update always goes
	 * out, and release resets it.
	 */
	private int progress = -1;

	int taskId = 0;
	/**
	 * Error outcome handed to onFailure; it is set by postMultipart, by the catch in
	 * doInBackground only if still empty, or by the timeout.
	 */
	ErrorInfo result = null;

	private final int maxProgress = 100;
	private Handler handler = null;
	private Runnable timeoutRunnable = new UploadTimeoutRunnable(this);

	public UploadTask(ServiceCallback callback) {
		this.callback = callback;
		
		/* 超时后放弃上传 */
		handler = new Handler();
		// new Handler() binds to the calling thread's Looper, so the task must be constructed on a
		// thread that has one.
		handler.postDelayed(timeoutRunnable, timeoutMillis);
		// Statistics are only collected when the network was available at construction; otherwise
		// statistics stays null and reportStatistics does nothing.
		if (NetworkHelper.getInstance().isNetworkAvailable()) {
			statistics = new ChatStat(
					StatisticKeys.EventCategory.PERFORMANCE.getValue(),
					StatisticKeys.PerformanceType.DATA_UPLOAD.getValue());
		}
	}

	@Override
	protected String doInBackground(UploadRequest... request) {
		startTime = System.currentTimeMillis();
		UploadRequest req = request[0];
		url = req.url;
		// taskId stays 0 until this runs, so a timeout that fires earlier reports 0.
		taskId = this.hashCode();
		String ret = null;
		try {
			ret = postMultipart(req.url, req.params, req.filePaths, req.fileIds);
		} catch (Exception e) {
			int errorCode = -1;
			if (e instanceof SocketTimeoutException) {
				errorCode = 3;
			}
			// Keeps the more specific code that postMultipart already stored before rethrowing.
			if (result == null) {
				result = new ErrorInfo(errorCode, e.toString());
			}
			return null;
		}
		
		/* 统计上报 */
		reportStatistics();
		return ret;
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		Integer intValue = values[0];
		// Repeated values are skipped so the callback sees each percentage once, and values above
		// 100 are clamped.
		if (progress != intValue) {
			progress = intValue;
			progress = intValue > maxProgress ? maxProgress : intValue;
			AppLog.log(tag, "上传进度:" + progress);
			callback.onStatus(progress);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Every completed run is passed to onFailure with the reply text, which is null when
		// doInBackground failed, together with this.result.
		callback.onFailure(taskId, result, this.result);
	}
	
	@Override  
    protected void onCancelled(String s) {
		AppLog.log(tag, "cancel result: " + s);
		// Releasing here closes the streams and connection even when the timeout cancels an upload
		// that is still running.
		release();
    }

	/**
	 * 上传多个文件到服务器
	 * 
	 * @param urlPath
	 *            请求url
	 * @param params
	 *            请求参数
	 * @param filePaths
	 *            要上传的文件的路径
	 * @return 服务器返回的内容
	 */
	private String postMultipart(String urlPath, ArrayList<RequestParam> params, List<String> filePaths, List<Integer> ids) {
		try {
			StringBuffer stringBuffer = new StringBuffer(urlPath);
			for (RequestParam param : params) {
				// Parameters travel in the query string, and the body carries only the file parts.
				stringBuffer.append("&").append(param.toString());
			}
			String requestInfo = stringBuffer.toString();
			URL url = new URL(requestInfo);
			stringBuffer.delete(0, stringBuffer.length());
			stringBuffer.reverse();
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Connection", "keep-alive");
			connection.setConnectTimeout(60 * 1000);
			connection.setReadTimeout(60 * 1000);
			
			// Progress plan: 1 after setup, 10 after connect, 70 split over the files, 10 more
			// after the closing boundary, and 100 once the reply is read.
			float curP = 0;
			// 分界线
			String boundary = "-------------------" + Md5Utils.md5(requestInfo);
			// 类型
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			publishProgress((int)++curP);
			 
			connection.connect();

			connectTime = System.currentTimeMillis();
			
			publishProgress((int)(curP+=9));

			outputStream = new DataOutputStream(connection.getOutputStream());
			// Integer share of the 70 points per file; for example, 3 files give 23 each. An empty
			// list makes this division throw, which the catch below turns into code -1000.
			int inc = 70 / filePaths.size();
			AppLog.log(tag, "inc: " + inc);
			int i = 0;
			List<String> fileTypes = new ArrayList<String>();
			int idlen = ids == null ? 0 : ids.size();
			for (String filePath : filePaths) {
				// For example, photo.jpeg.cache yields JPEG, which is stored as the JPG label so
				// both spellings count as one type.
				String fpTemp = getFileExtension(filePath).toUpperCase();
				if (fpTemp.equals("JPEG") || fpTemp.equals("JPG")) {
					fpTemp = StatisticKeys.ImageFormat.JPG.getLabel();
				}
				if (!fileTypes.contains(fpTemp))
					fileTypes.add(fpTemp);
				
				String fileName = Md5Utils.md5(filePath);
				// Paths beyond the end of the ids list, and ids of zero or less, get no suffix, so
				// the name is just the path's MD5.
				int id = -1;
				if (i < idlen) {
					id = ids.get(i);
				}
				if (id > 0) {
					fileName = fileName + "_" + id;
				}
				
				// 请求正文信息
				// 第一部分：
				stringBuffer.append("--" + boundary + "\r\n");
				// Content-Disposition为必须字段
				stringBuffer.append("Content-Disposition:form-data; name=\"");
				// Form field names follow file order: userfile0, userfile1, and so on.
				stringBuffer.append("userfile" + i + "\"; ");
				// 文件名为文件路径的MD5码
				stringBuffer.append("filename=\"");
				stringBuffer.append(fileName + "\"\r\n");
				
				//以下是预置文件二进制流格式  
				
				stringBuffer.append("Content-Type: application/octet-stream; charset=UTF-8\r\n");
				stringBuffer.append("\r\n");
				// 将第一部分数据写入流中
				outputStream.write(stringBuffer.toString().getBytes());
				publishProgress((int)(curP+=inc/5));
				// 读取文件
				InputStream fileInputStream = new FileInputStream(filePath);
				try {

				// available() is taken as the file size, both for the uploaded byte count and for
				// the progress step.
				float available = (float)fileInputStream.available();
				uploadedBytes += available;
				
				// Each 1024-byte chunk adds 3*1024*inc/5/size, so a whole file adds about 3/5 of
				// inc. With the header and trailer steps of inc/5, one file of 70 points totals 14
				// + 42 + 14.
				float realInc = 1024 * 3 * inc / (float)5 / available;
				
				AppLog.log(tag, "dataInc: " + realInc);
				
				byte[] bufferOut = new byte[1024];
				int bytes = 0;
				// 每次写入1024字节

				while ((bytes = fileInputStream.read(bufferOut)) != -1) {
					outputStream.write(bufferOut, 0, bytes);
					publishProgress((int)(curP+=realInc));
				}
				} finally {
					fileInputStream.close();
				}
				outputStream.write("\r\n".getBytes());// 多个文件时，二个文件之间加入这个
				stringBuffer.delete(0, stringBuffer.length());
				stringBuffer.reverse();
				publishProgress((int)(curP+=inc/5));
				i++;
			}
			
			// Several distinct extensions are reported as COMP; with no files, fileType stays
			// null.
			if (fileTypes.size() > 1) {
				fileType = "COMP";
			} else if (fileTypes.size() == 1) {
				fileType = fileTypes.get(0);
			}
			
			String endLine = "--" + boundary + "--\r\n";
			// 写上结尾标识
			outputStream.write(endLine.getBytes());
			outputStream.flush();

			publishProgress((int)(curP+=10));
			
			int responseCode = connection.getResponseCode();
			this.responseCode = responseCode;
			// A non-200 status sets code -1000 and throws, and the catch below rebuilds the same
			// code and rethrows.
			if (responseCode != 200) {
				AppLog.log(tag, "上传文件失败·········responseCode="
						+ responseCode);
				result = new ErrorInfo(-1000);
				throw new RuntimeException("upload connection error code: "
						+ responseCode);
			}
			
			// 主动读取返回结果
			String retStr = "";
			reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String line = null;
			StringBuilder sb = new StringBuilder();
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\r\n");
			}
			retStr = sb.toString();
			
			AppLog.log(tag, "upload result!!!!!!!: " + retStr);
			publishProgress(100);
			if (responseCode == 200) {
				if (StringUtils.isNullOrEmpty(retStr)) {
					result = new ErrorInfo(-1);
					return null;
				}
				JSONObject jo = new JSONObject(retStr);
				// When the reply has retCode, that becomes the result code and the returned text
				// becomes retData; otherwise the raw body is returned and result is left as is.
				if (jo.has("retCode")) {
					result = new ErrorInfo(jo.getInt("retCode"));
					retStr = jo.get("retData").toString();
				}
			} else {
				result = new ErrorInfo(-1000);
			}
			return retStr;
		} catch (Exception e) {
			e.printStackTrace();
			int errorCode = -1000;
			if (e instanceof SocketTimeoutException) {
				errorCode = 3;
			}
			if (e instanceof ConnectTimeoutException) {
				errorCode = -1000;
			}
			result = new ErrorInfo(errorCode);
			// A status of 200 or 0 does not explain the failure, so the statistics get a dedicated
			// exception code instead.
			if(200 == responseCode ||
					responseCode == 0) {
				responseCode = StatisticKeys.StatisticErrorCode.UPLOAD_EXCEPTION.getCode();
			}
			throw new RuntimeException(e);
		} finally {
			// Runs on every exit, so the timeout is removed and the connection closed on success
			// and failure alike.
			release();
		}
	}
	
	void reportStatistics() {
		// Also skipped once cancelled, because the timeout reports its own statistics before
		// cancelling.
		if (statistics == null || isCancelled())
			return;
		 /* 上报统计信息 */
		statistics.clackTime = startTime; 
		statistics.statusCode = responseCode;
		statistics.setConnectTime(connectTime)
				.setEndTime(System.currentTimeMillis())
				.setType(fileType)
				.setSize(uploadedBytes).setUrl(url);
		// Any status other than 200 records the fixed failure retCode.
		if (200 == statistics.statusCode) {
			statistics.setRetCode(0);
		} else {
			statistics.setRetCode(-888) ;
		}
		statistics.report();
	}
	
	/** 
     * 取得文件后缀名，.cache 后缀会被跳过。
     *  
     * @return 如：jpg 
     */  
    private String getFileExtension(String fileName) {  
        String extension = "";  
  
        if (!TextUtils.isEmpty(fileName)) {  
            // Uses the last dot, so a name without a dot yields an empty string. A .cache suffix
            // is stripped and the search repeats, so a.jpg.cache gives jpg.
            int index = fileName.lastIndexOf(".");  
            if (index != -1) {  
                extension = fileName.substring(index + 1, fileName.length());  
                if (extension.equalsIgnoreCase("CACHE")){
                	AppLog.log(tag, "extension is cache ");
                	extension = getFileExtension(fileName.substring(0, index));
                }
            }  
        }  
        return extension;  
    }

	private void release() {
		if (handler != null) {
			// Stops the pending timeout so it cannot fire after the task has finished; nulling the
			// handler makes later calls skip this step.
			handler.removeCallbacks(timeoutRunnable);
			handler = null;
		}
		progress = -1;
		try {
			if (outputStream != null) {
				outputStream.close();
				outputStream = null;
			}
			if (reader != null) {
				reader.close();
				reader = null;
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			// The disconnect sits in finally so the connection is dropped even if closing a stream
			// throws.
			if (connection != null) {
				connection.disconnect();
				connection = null;
			}
		}
	}
}
