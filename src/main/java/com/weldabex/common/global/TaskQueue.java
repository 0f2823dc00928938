/*
 * Keeps one process-wide queue of unconfirmed work: a list of socket packets and a list of HTTP
 * requests held in one map, which can be saved to and loaded from a file in the cache data
 * directory. Socket packets get increasing time-based ids, are dropped when a reply with the same
 * id arrives, and are broadcast or handed back to the socket helper after a minute. HTTP requests
 * are matched by creation time, removed on accepted result codes, and resent once they have
 * expired.
 */
package com.weldabex.common.global;

import android.content.Intent;

import com.weldabex.WeldabexApp;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.data.Comment;
import com.weldabex.natives.TLIMParams;
import com.weldabex.module.statistics.StatisticKeys.StatisticErrorCode;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.FileUtils;
import com.weldabex.utils.SdFileUtil;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.utils.http.ApiRequest;
import com.weldabex.utils.http.NetworkTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * http和socket包发送等待的队列
 */
public class TaskQueue {

	public static final String SOCKET_TASK_KEY = "socket_packet_task";
	public static final String HTTP_TASK_KEY = "http_packet_task";
	private static final String TAG = "TLTaskQueue";
	/**
	 * Eagerly created single instance; the static save and clear helpers all act on it.
	 */
	private static TaskQueue instance = new TaskQueue();
	/**
	 * Maps SOCKET_TASK_KEY to a list of SocketPacket and HTTP_TASK_KEY to a list of ApiRequest; it
	 * is null until getTaskMap first loads or creates it.
	 */
	private volatile ConcurrentHashMap<String, Object> tasks = null;
	private File tasksFile = null;
	private LoginCallback resendListener = new ResendCallback();
	private static long lastPacketId = 0;

	public static TaskQueue getInstance() {
		return instance;
	}

	/**
	 * Example: two calls in the same millisecond 5000 return "5000" and then "5001"; a third call
	 * while the clock still reads 5001 returns "5002", so ids strictly increase even if the clock
	 * stalls or steps back.
	 */
	private static synchronized String nextPacketId() {
		long id = System.currentTimeMillis();
		if (id <= lastPacketId) {
			id = lastPacketId + 1;
		}
		lastPacketId = id;
		return "" + id;
	}

	private String getTasksFilePath() {
		String cacheDir = SdFileUtil.getInstance().getCacheDirectory();
		return SdFileUtil.getInstance().getDataDir(cacheDir) + "tasks.dat";
	}

	private File getTasksFile() {
		if (tasksFile == null) {
			tasksFile = new File(getTasksFilePath());
		}
		return tasksFile;
	}

	/**
	 * Loads the map from the tasks file on first use; if reading or casting fails, the file is
	 * deleted. Any failure or missing data leaves an empty map, so callers never get null.
	 */
	private ConcurrentHashMap<String, Object> getTaskMap() {
		if (tasks == null) {
			if (getTasksFile() != null) {
				try {
					tasks = (ConcurrentHashMap<String, Object>) WeldabexApp
							.getInstance().loadObject(tasksFile);
				} catch (Exception e) {
					tasksFile.delete();
				}
			}
			if (tasks == null)
				tasks = new ConcurrentHashMap<String, Object>();
		}
		return tasks;
	}

	/**
	 * 将等待队列存储
	 */
	public static void saveTasks() {
		// Writes only a map that has already been loaded or created, so calling this before any
		// queue use does not overwrite the file with an empty map.
		if (getInstance().tasks != null && getInstance().getTasksFile() != null)
			WeldabexApp.getInstance().saveObject(getInstance().tasks,
					getInstance().tasksFile);
	}

	/**
	 * 清空等待队列
	 */
	public static void clearAll() {
		FileUtils.deleteRecursively(getInstance().getTasksFilePath());
		if (getInstance().tasks != null) {
			getInstance().tasks.clear();
		}
	}

	/**
	 * 清除http等待队列（key未被使用）
	 * 
	 * @param key
	 */
	public static void clearHttpTasks(String key) {
		if (getInstance().tasks != null) {
			// Drops the whole HTTP list at once and saves the map straight away.
			getInstance().getTaskMap().remove(TaskQueue.HTTP_TASK_KEY);
			TaskQueue.saveTasks();
		}
	}

	/**
	 * 添加等候队列中的任务
	 * 
	 * @param params
	 * @return
	 */
	public String addSocketTask(HashMap<String, Object> params) {
		// params must hold an Integer under "cmd"; a missing value fails with a
		// NullPointerException on unboxing.
		int cmd = (Integer) params.get("cmd");
		SocketPacket task = new SocketPacket();
		// The id is the current millisecond, moved forward when needed so that each task gets its
		// own id. It is also copied into params under "packetid".
		String pid = nextPacketId();
		task.packetId = pid;
		task.cmd = cmd;
		params.put("packetid", pid);
		task.params = params;
		// The socket list is created on the first add and stored under its key; later adds append
		// to the same list.
		List<SocketPacket> list = (List<SocketPacket>) getTaskMap().get(
				SOCKET_TASK_KEY);
		if (list != null) {
			list.add(task);
		} else {
			list = new ArrayList<SocketPacket>();
			list.add(task);
			getTaskMap().put(SOCKET_TASK_KEY, list);
		}
		return pid;
	}

	/**
	 * 接收socket服务器返回的信息包，判断其是否需要将其从等候队列中移除
	 * 
	 * @param json
	 * @return 是否过滤掉此次广播的结果
	 */
	public boolean receiveSocketPacket(JSONObject json) {
		try {
			// A reply without "packetid" throws here and ends in the catch, which returns false.
			String packetId = json.getString("packetid");
			List<SocketPacket> list = (List<SocketPacket>) getTaskMap().get(
					SOCKET_TASK_KEY);
			boolean filter = false;
			if (list != null) {
				int size = list.size();
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						SocketPacket packet = list.get(i);
						// The first queued packet with the same id is removed whatever its
						// command; only command 8 also reads "result", updates the send status
						// with the packet's "msgid" and returns true, while other commands return
						// false.
						if (packet.packetId.equals(packetId)) {
							switch (packet.cmd) {
							case 8:
								int result = json.getInt("result");
								String msgId = (String) packet.params
										.get("msgid");
								MessageLogic
										.updateSendStatus(result, packetId, msgId);
								filter = true;
								break;
							}
							list.remove(packet);
							return filter;
						}
					}
					// 队列不为空但未找到此包时也过滤
					return true;
				}
			}
			// Reached only when there is no socket list or it is empty, so the reply is not
			// filtered.
			return filter;
		} catch (JSONException e) {
			AppLog.log(TAG, "receivePackage json failed: " + e.toString());
		}
		return false;
	}

	/**
	 * 检查socket等待队列中是否有超过指定时间的包，对其进行相应cmd的处理
	 */
	public void checkSocketTimeouts() {
		List<SocketPacket> list = (List<SocketPacket>) getTaskMap().get(
				SOCKET_TASK_KEY);
		if (list != null) {
			// 复制一份列表再遍历
			List<SocketPacket> clonedList = new ArrayList<SocketPacket>(list);
			int size = clonedList.size();
			List<Integer> removedFlags = new ArrayList<Integer>();
			for (int i = 0; i < size; i++) {
				SocketPacket packet = clonedList.get(i);
				if (packet != null) {
					// A packet times out once its id time is more than 60,000 ms old; for example,
					// a packet created at 100,000 times out when checked at 160,001.
					boolean isTimeOut = packet.isTimedOut(60 * 1000);
					if (isTimeOut) {
						// Commands 7, 16, 17, 19 and 22 are passed back to the socket helper with
						// their params but are not marked for removal, so they stay queued and are
						// handled again on each later check.
						switch (packet.cmd) {
						case 7:
						case 16:
						case 17:
						case 19:
						case 22:
							SocketEventHelper.sendMapData(packet.params);
							break;
						default:
							Intent intent = new Intent(
									"com.weldabex.module.onsockettimeout");
							intent.putExtra("cmd", packet.cmd);
							intent.putExtra("packetId", packet.packetId);
							intent.putExtra("info", packet.params);
							WeldabexApp.getInstance().getApplicationContext()
									.sendBroadcast(intent);
							// A timed-out phone number login also ends its performance trace with
							// the receive-timeout error code, keyed by the packet id.
							if (packet.cmd == TLIMParams.CMD.MOBILE_IM_PHONE_NUM_LOGIN.VALUE) {
								SocketEventHelper
										.getInstance()
										.finishPerformanceTrace(
												-1,
												StatisticErrorCode.IM_RECEIVE_TIMEOUT
														.getCode(), packet.packetId);
							}
							removedFlags.add(i);
							break;
						}
					}
				}
			}
			// 从后往前移除，避免前面的移除使后面的下标错位
			for (int j = removedFlags.size() - 1; j >= 0; j--) {
				try {
					// intValue selects the remove(int index) overload; passing the Integer itself
					// would try to remove an equal element instead.
					list.remove(removedFlags.get(j).intValue());
				} catch (Exception e) {
					AppLog.log(TAG, "packets ConcurrentModificationException : "
							+ e.toString());
				}
			}
		}
	}

	/**
	 * 添加http队列中的任务
	 * 
	 * @param task
	 */
	public void addHttpTask(ApiRequest task) {
		if (task != null) {
			List<ApiRequest> list = (List<ApiRequest>) getTaskMap().get(
					HTTP_TASK_KEY);
			if (list != null) {
				boolean ifAddList = true;
				int len = list.size();
				for (int i = 0; i < len; i++) {
					ApiRequest packet = list.get(i);
					// Requests are identified only by createTime, so a new request with the same
					// createTime as a queued one is dropped.
					if (packet.createTime == task.createTime) {
						// 已在队列中的任务不重复添加
						ifAddList = false;
						break;
					}
				}
				if (ifAddList)
					list.add(task);
			} else {
				list = new ArrayList<ApiRequest>();
				list.add(task);
				getTaskMap().put(HTTP_TASK_KEY, list);
			}
		}
	}

	/**
	 * 接收http服务器返回的数据，对需要移除的等待队列中相应的http请求任务进行移除
	 * 
	 * @param request
	 * @param response
	 */
	public void receiveHttpResult(ApiRequest request, String response) {
		List<ApiRequest> list = (List<ApiRequest>) getTaskMap().get(
				HTTP_TASK_KEY);
		if (list != null) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				ApiRequest task = list.get(i);
				if (task.createTime == request.createTime) {
					boolean ifRemoved = false;
					try {
						JSONObject json = new JSONObject(response);
						if (json.has("retCode")) {
							int code = json.getInt("retCode");
							// 将返回0，或不需要重发的错误返回值过滤掉，移出重发列表
							if (code == 0) {
								ifRemoved = true;
							}
							String funcKey = task.funcKey;
							// Besides 0, some endpoints accept extra codes as final: vote removes
							// on -100013 or -100016, comment and remove on -100016, and remove
							// comment on -100021. Any other code, or a response that cannot be
							// parsed, keeps the request.
							if (funcKey.equals("mapi/tuibo/vote.html")) {
								if (code == -100013 || code == -100016) {
									ifRemoved = true;
								}
							} else if (funcKey
									.equals("mapi/tuibo/commentTuibo.html")) {
								if (code == -100016) {
									ifRemoved = true;
								}
							} else if (funcKey.equals("mapi/tuibo/remove.html")) {
								if (code == -100016) {
									ifRemoved = true;
								}
							} else if (funcKey
									.equals("mapi/tuibo/removeComment.html")) {
								if (code == -100021) {
									ifRemoved = true;
								}
							}
						}
					} catch (JSONException e) {
						AppLog.log(TAG, "receiveHttpPackage json result failed: "
								+ response + "\r\ntask.funcKey：" + task.funcKey);
						e.printStackTrace();
					}
					// A removed request leaves the queue; a kept one has its sendTime reset to
					// now, and the loop stops after the first match.
					if (ifRemoved) {
						list.remove(i);
					} else {
						task.sendTime = System.currentTimeMillis();
					}
					break;
				}
			}
		}
	}

	/**
	 * 检查http等待队列中是否有需要重发的任务
	 */
	public void resendHttpTasks() {
		List<ApiRequest> list = (List<ApiRequest>) getTaskMap().get(
				HTTP_TASK_KEY);
		if (list != null) {
			AppLog.log(TAG, "resend http queue: " + list.toString());
			for (ApiRequest request : list) {
				// Only requests that report themselves expired after 60,000 ms are re-signed and
				// sent again; they are not removed from the list here.
				if (request.isExpired(60 * 1000)) {
					request.signParams();
					AppLog.log(TAG, "resend http: " + request.toString());
					NetworkTask.start(resendListener, request);
				}
			}
		}
	}

	/**
	 * http重发任务的回调
	 * 
	 */
	private class ResendCallback implements LoginCallback {

		@Override
		public void onRequestCancelled(String script, String response) {
		}

		@Override
		public void onResponse(String script, String response,
				ErrorInfo info) {
			// The script may carry a '#' suffix; only the part before it is compared, so
			// "mapi/tuibo/commentTuibo.html#3" becomes "mapi/tuibo/commentTuibo.html".
			int index = script.indexOf('#');
			String funcKey = script;
			if (index > -1) {// 去掉'#'及其之后的部分
				funcKey = script.substring(0, index);
			}
			// On a successful comment resend, the parsed comment takes its time from the error
			// info and is broadcast; other keys and failed responses are ignored.
			if (info.code == 0 && funcKey.equals("mapi/tuibo/commentTuibo.html")) {// 评论重发成功
				Comment comment = Comment.parseComment(response,
						HostUserQueue.getInstance().getHostPoints());
				if (comment != null) {
					comment.time = info.time;
					Intent intent = new Intent(
							"com.weldabex.module.comment.resendback");
					intent.putExtra("comment", comment);
					WeldabexApp.getInstance().getAppContext()
							.sendBroadcast(intent);
				}
			}
		}

	}

	/**
	 * 获取当前等候队列里指定消息Id的所有评论信息
	 * 
	 */
	public List<Comment> getCommentTasks(String msgId) {
		List<ApiRequest> list = (List<ApiRequest>) getTaskMap().get(
				HTTP_TASK_KEY);
		List<Comment> tasks = new ArrayList<Comment>();
		if (list != null) {
			for (ApiRequest request : list) {
				// Rebuilds each queued comment request's name-value pairs into a map and keeps the
				// ones matching both the given message id and the current user id.
				if (request.funcKey.equals("mapi/tuibo/commentTuibo.html")) {
					ArrayList<BasicNameValuePair> nameValuePairs = request
							.toNameValuePairs();
					HashMap<String, String> params = new HashMap<String, String>();
					for (BasicNameValuePair pair : nameValuePairs) {
						params.put(pair.getName(), pair.getValue());
					}
					// Every queued comment request must carry "msg_id" and "uin", or this line
					// throws a NullPointerException.
					if (params.get("msg_id").equals(msgId)
							&& params.get("uin").equals(
									HostUserQueue.getInstance().getUserId())) {
						Comment comment = new Comment();
						comment.longitude = params.get("longitude");
						comment.latitude = params.get("latitude");
						comment.msgId = msgId;
						comment.content = params.get("msg");
						comment.targetNick = params.get("nick_dst");
						comment.pidDst = params.get("pid_dst");
						comment.nickName = params.get("nick");
						comment.customFace = HostUserQueue.getInstance()
								.getHostPoints();
						comment.time = Long.parseLong(params.get("tl_timestamp"));
						tasks.add(comment);
					}
				}
			}
		}
		return tasks;
	}

}
