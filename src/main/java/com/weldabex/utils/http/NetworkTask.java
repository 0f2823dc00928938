/*
 * Sends one ApiRequest over HTTP on AsyncTask's thread pool and delivers the outcome to a
 * LoginCallback on the UI thread. doInBackground builds the URL from ServerUrlUtils by host type
 * and priority and sends the parameters as a form-encoded POST. It parses the JSON reply into an
 * ErrorInfo kept in the result field and returns the payload text. onPostExecute and onCancelled
 * pass to handleResult and handleCancel, which read the fields the worker wrote. Timings collected
 * along the way feed a performance report. Tracked actions are queued in TaskQueue with a send
 * time at construction, and each parsed 200 reply is passed to TaskQueue as well.
 */
package com.weldabex.utils.http;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.weldabex.WeldabexApp;
import com.weldabex.common.global.TaskQueue;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.dialog.NetworkHelper;
import com.weldabex.module.statistics.ChatStat;
import com.weldabex.module.statistics.StatisticKeys;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.ServerUrlUtils;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ErrorInfo;

import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class NetworkTask extends AsyncTask<Void, Object, String> {
	private final String TAG = "GNetworkTask";
	private LoginCallback listener = null;
	private String currentKey = null;
	private String requestKey = null;
	private String fullUrl = null;
	private HttpRequestBase httpRequest = null;
	/**
	 * Outcome of the worker. Every path through doInBackground sets it before returning, so
	 * handleResult can read its code. It differs from the result parameter of the callbacks, which
	 * is the payload text.
	 */
	private ErrorInfo result = null;
	private ApiRequest apiRequest = null;
	private ChatStat performance = null;
	/**
	 * Clock readings in ms for the performance report; readStartTime stays 0 unless a 200 body is
	 * read.
	 */
	private long startTime, responseTime,readStartTime;
    private int statusCode, retCode;
    
	public NetworkTask(LoginCallback callback, ApiRequest task){
		listener = callback;
		this.apiRequest = task;
		if (this.apiRequest.isTuiboAction()) {
			this.apiRequest.sendTime = System.currentTimeMillis();
			TaskQueue.getInstance().addHttpTask(this.apiRequest);
		}
		// This ChatStat only marks that reporting is on; reportPerformance builds a fresh one.
		if (NetworkHelper.getInstance().isNetworkAvailable()) {
			performance = new ChatStat();
		}
	}
	
	public static NetworkTask start(LoginCallback callback, ApiRequest task) {
		// The thread pool lets requests run in parallel instead of one at a time on AsyncTask's
		// default serial executor.
		return (NetworkTask)new NetworkTask(callback, task).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	@Override
	protected String doInBackground(Void... args) {
		if (this.apiRequest != null) {
			currentKey = apiRequest.funcKey;
			requestKey = currentKey;
			final ServerUrlUtils urlUtils = ServerUrlUtils.getInstance();
			final ServerUrlUtils.UrlType urlType = apiRequest.isStaticApi() ? ServerUrlUtils.UrlType.STATIC_API_URL : ServerUrlUtils.UrlType.WEB_API_URL;
			final String url = urlUtils.getUrl(urlType, apiRequest.priority) + currentKey;
			fullUrl = url;
			
			// For these keys the listener sees the key plus '#' and this task's hash code, so each
			// task's key differs from other tasks on the same endpoint; requestKey keeps the plain
			// key for statistics.
			if("mapi/rank/rich.html".equals(currentKey) || "mapi/rank/hall.html".equals(currentKey)
					|| "mapi/emoji/packageList".equals(currentKey) || "mapi/tuibo/add.html".equals(currentKey) 
					|| "mapi/tuibo/index.html".equals(currentKey) || "mapi/tuibo/commentTuibo.html".equals(currentKey))
				currentKey +=  "#" + hashCode();
			
			AppLog.log(TAG, "http url is：" + url);
			
			/* ----------------------------- 设置connection和socket超时，最长等待60s---------------- */
			boolean post = this.apiRequest.isPost();
			// A new client is made for each request, and its connection manager is shut down in
			// finally on every path.
			HttpClient httpClient = new DefaultHttpClient();
			try {
				if (post) {
					this.httpRequest = new HttpPost(url);
					if(apiRequest.params != null)
						((HttpPost)httpRequest).setEntity(new UrlEncodedFormEntity(apiRequest.toNameValuePairs(), "utf-8"));
					AppLog.log(TAG, "http post url :" + url);
				} else {
					StringBuffer getUrl = new StringBuffer(url);
					if (apiRequest.params != null) {
						getUrl.append('?');
						int size = apiRequest.params.size();
						for (int i = 0; i < size; ++i) {
							if (i != 0) {
								getUrl.append('&');
							}
							RequestParam param = apiRequest.params.get(i);
							getUrl.append(param.toString());
						}
					}
					AppLog.log(TAG, "http get url :" + getUrl.toString());
					this.httpRequest = new HttpGet(getUrl.toString());
				}
				// 60 s applies both to connecting and to waiting between bytes of the reply.
				int timeout = 60 * 1000;
				httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeout);
				httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, timeout);
				/* -------------------------------------------------------------------------- */
					startTime = System.currentTimeMillis();
					
					HttpResponse httpResponse = httpClient.execute(this.httpRequest);
					int sc = httpResponse.getStatusLine().getStatusCode();
					responseTime = System.currentTimeMillis();
					statusCode = sc;
					
					AppLog.log(TAG,  "http key: [" + currentKey + "]" + "http response code: " + sc);
					

					// Only a 200 is parsed; any other status gives code -1000 and a null payload.
					if (sc == HttpStatus.SC_OK) {	// 200
						
						final HttpEntity entity = httpResponse.getEntity();
						readStartTime = System.currentTimeMillis();
						final String res = EntityUtils.toString(entity);
						AppLog.log(TAG, "http key: [" + currentKey + "] -->result: " + res);
						AppLog.log(TAG, "request current sessionKey: " + (ServerKeyUtil.getSessionKey() != null ? "***" : null));

						// An empty body gives -1; a body that is not JSON throws and ends in the
						// catch with -1000.
						if (StringUtils.isNullOrEmpty(res)) {
							result = new ErrorInfo(-1);
							return null;
						}
						JSONObject jo = new JSONObject(res);
						
						TaskQueue.getInstance().receiveHttpResult(this.apiRequest, res);
						
						if (jo.has("retCode")) {
							retCode = jo.getInt("retCode");
							// A failure's retData is the server's message when it is text; data (-200801's lt_uin) is none.
							String message = retCode != 0 && jo.opt("retData") instanceof String ? jo.getString("retData") : "";
							result = new ErrorInfo(retCode, message.isEmpty() ? null : message);
							if (jo.has("tl_timestamp")) {
								result.time = jo.getLong("tl_timestamp");
							}
							// A retCode reply with no retData makes get throw, so the catch
							// replaces result with -1000.
							return jo.get("retData").toString();
						} else if (jo.has("error")){
							retCode = jo.getInt("error");
							if (retCode == 0) {
								result = new ErrorInfo(0);
								return res;
							} else {
								result = new ErrorInfo(-1);
							}
							return res;
						} else {
							result = new ErrorInfo(0);
							return res;
						}
					} else {
						result = new ErrorInfo(-1000);
						AppLog.log(TAG, "Reach end with exception!!!!!!!!!!!");
						return null;
					}
			} catch (Exception e) {
				AppLog.log(TAG,"network task failed!!!!");
				e.printStackTrace();
				int errorCode = -1000;
				// A read timeout maps to code 3; a connect timeout and every other failure, JSON
				// errors included, stay at -1000.
				if (e instanceof SocketTimeoutException){
					errorCode = 3;
				} 
				if (e instanceof ConnectTimeoutException){
					errorCode = -1000;
				}
				
				// The statistics code replaces the HTTP status, so reportPerformance sees a
				// non-200 value for every exception.
				if (e instanceof SocketTimeoutException)
					statusCode = StatisticKeys.StatisticErrorCode.HTTP_API_TIMEOUT.getCode();
				else if (e instanceof HttpHostConnectException)
					statusCode = StatisticKeys.StatisticErrorCode.HTTP_API_DISCONNECT.getCode();
				else
					statusCode = StatisticKeys.StatisticErrorCode.HTTP_API_EXCEPTION.getCode();
				
				result = new ErrorInfo(errorCode);
				return null;
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		} else {
			AppLog.log(TAG, "没有请求单元");
			result = new ErrorInfo(-1000);
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onCancelled(java.lang.Object)
	 */
	@Override
	protected void onCancelled(String result) {
		AppLog.log(TAG, "cancel result: " + result);
		// After a cancel, AsyncTask skips onPostExecute, so the listener gets onRequestCancelled
		// instead of onResponse.
		handleCancel(result);
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}

	/**
	 * Runs on both success and failure. The listener always gets onResponse with the possibly
	 * tagged key, the payload and the ErrorInfo, even when the code is 0.
	 */
	protected void handleResult(String result) {
		super.onPostExecute(result);
		reportPerformance();

		// Codes 3 and -1000 only cause a log line here.
		if(this.result.code == 3 || this.result.code == -1000){
			AppLog.log(TAG, "网络连接超时！！！！！");
		}
		// A toast appears only for a nonzero code whose message is not empty and whose decimal
		// form does not start with "-5": -200 shows one, while -500 and -5012 do not.
		if(this.result.code != 0 && !TextUtils.isEmpty(this.result.getMessage()) && !String.valueOf(this.result.code).startsWith("-5")) {
			ToastUtils.showToast(WeldabexApp.getInstance().getApplicationContext(), this.result.getMessage());
		}
		if(listener != null) {
			listener.onResponse(currentKey, result, this.result);
		}
	}

	/**
	 * Aborts the in-flight request and clears the reference, so a second cancel skips the abort.
	 * Listeners receive onRequestCancelled here.
	 */
	protected void handleCancel(String result){
		if (this.httpRequest != null) {
			if (!this.httpRequest.isAborted()) {
				this.httpRequest.abort();
			}
			this.httpRequest = null;
		}
		if (listener != null) {
			listener.onRequestCancelled(currentKey, result);
		}
	}
	
	
	/**
	 * 上报接口性能统计
	 */
	private void reportPerformance() {
		// performance is non-null only when the network was available when the task was built.
		if(performance != null){
			performance = new ChatStat();
			performance.type = StatisticKeys.EventCategory.PERFORMANCE.getValue();
			performance.subType = StatisticKeys.PerformanceType.API.getValue();
			performance.clackTime = startTime;
			performance.statusCode = statusCode;
			performance.setResponse(responseTime).setReadStartTime(readStartTime).setRetCode(retCode).setRequestKey(requestKey).setUrl(fullUrl).setUin(HostUserQueue.getInstance().getUserId()).setSource(1);
			// A non-200 status, including the statistic codes set in the catch, is reported with
			// retCode -888; a 200 is reported as status 0.
			if(performance.statusCode != 200) performance.setRetCode(-888);
			else performance.statusCode = 0;
			performance.report();
		}
	}

}
