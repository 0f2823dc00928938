/*
 * Uploads chat media and the user's avatar. Chat tasks queue in pending and go up one at a time,
 * always from index 0. ChatUploadCallback hands a reply to UploadResultParser on a new thread,
 * whose result comes back through UploadMessageHandler on the main looper. That handler then calls
 * finishCurrent, or onUploadFailed, to drop the head task and start the next. Avatar uploads run
 * through HeaderUploadCallback and RegistHeaderParser. They report through the shared listener
 * field, which HeaderRetryCallback uses to retry a limited number of times.
 */
package com.weldabex.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.weldabex.WeldabexApp;
import com.weldabex.common.CommonPreferences;
import com.weldabex.common.ImRequests;
import com.weldabex.common.CommonEnums.ContactFilterType;
import com.weldabex.common.CommonEnums.FolderType;
import com.weldabex.data.AudioInfo;
import com.weldabex.data.ImageInfo;
import com.weldabex.database.service.ChatMessageManager;
import com.weldabex.database.service.HostUserService;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.dialog.HostUserQueue;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldabex.module.lele.ChatImageLogic;
import com.weldabex.module.model.ContactResult;
import com.weldabex.natives.TLIMParams;
import com.weldabex.utils.callback.ServiceCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;
import com.weldabex.utils.upload.task.UploadLauncher;
import com.weldabex.widget.ChatUploadTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 上传管理类，负责聊天文件与头像的上传
 */
public class UploadManager {
	protected static final String LOG_TAG = "TLUploaderUtil";

	protected static final int STATE_IDLE = 0; // 空闲状态 

	protected static final int STATE_UPLOADING = 1; // 上传状态
	
	protected static final int STATE_PENDING = 2; // 等待状态

	/**
	 * finishCurrent also stores this value in state, and enqueue treats it like STATE_IDLE when
	 * deciding whether to start processing.
	 */
	protected static final int MSG_UPLOAD_NEXT = 3;

	protected static final int MSG_UPLOAD_FAILED = 4;

	protected static final int MSG_SAVE_DB = 5;

	public static final String TYPE_IMAGE = "image";

	public static final String TYPE_SNAP = "snap";

	public static final String TYPE_VOICE = "voice";
	
	protected static final int MSG_HEADER_OK = 6;

	protected static final int MSG_HEADER_FAILED = 7;

	/**
	 * Starting count for uploadHeaderAttempt; each failed attempt lowers it by one, so
	 * startHeaderUpload makes at most three uploads.
	 */
	private static final int RETRY_LIMIT = 3;
	
	/** 单例实例 */
	private static UploadManager instance = null;

	/** 当前工作状态 */
	private int state = STATE_IDLE;

	/** 待发送队列 */
	private ArrayList<ContactResult> pending = new ArrayList<ContactResult>();
	
	/**上传进度*/
	private Map<ContactResult, Integer> progressMap = new HashMap<ContactResult, Integer>();
	
	/** 上下文 */
	private Context context = null;

	/**
	 * Shared by all header uploads: uploadHeader and every retry overwrite it, and
	 * HeaderUploadCallback and UploadMessageHandler both call whichever listener it holds at that
	 * moment.
	 */
	UploadListener listener = null;

	/** 发消息给主线程的事件处理 */
	Handler handler = new UploadMessageHandler(this, WeldabexApp.getInstance().getMainLooper());
	
	/** 获得实例 */
	public static UploadManager getInstance(Context context) {
		// Only the first caller's context is stored; later calls return the same instance and
		// ignore their argument.
		if (instance == null) {
			instance = new UploadManager(context);
		}
		return instance;
	}

	/** 构造 */
	private UploadManager(Context context) {
		this.context = context;
	}

	/** 添加一个任务到队列 */
	public void enqueue(ContactResult task) {
		if (pending == null) {
			pending = new ArrayList<ContactResult>();
		}
		pending.add(task);
		AppLog.log(LOG_TAG, "上传状态为：" + state);
		AppLog.log(LOG_TAG, "上传开始，还有" + pending.size() + "个未上传");
		// While a task is uploading, state is STATE_UPLOADING, so the new task just waits in
		// pending until finishCurrent moves the queue on.
		if(state == STATE_IDLE || state == MSG_UPLOAD_NEXT){
			processQueue();
		}
	}

	/** 队列中是否存在相同的任务 */
	public boolean containsTask(ContactResult itemResult) {
		if (itemResult == null)
			return false;
		// A task counts as a duplicate when token, page, timestamp and contact uin all match.
		for (ContactResult item : pending) {
			if (itemResult.getToken().compareTo(item.getToken()) == 0 && itemResult.getPage() == item.getPage()
					&& itemResult.getTimestamp() == item.getTimestamp()
					&& itemResult.getContact().getUin().compareTo(item.getContact().getUin()) == 0
					&& itemResult.getContact().getUin().compareTo(item.getContact().getUin()) == 0)
				return true;
		}
		return false;
	}
	
	/**获取消息上传进度*/
	public int getProgress(ContactResult itemResult){
		// -1 means no progress is recorded: either the item is null, or it is not an image upload
		// currently in flight.
		int progress = -1;
		if(itemResult != null){
			// Scans every entry and compares the identifying fields, so the match does not rely on
			// ContactResult's own equals or hashCode.
			Iterator<Map.Entry<ContactResult, Integer>> it = progressMap.entrySet().iterator();
			while(it.hasNext()){
				Map.Entry<ContactResult, Integer> entry = it.next();
				ContactResult key = entry.getKey();
				if(itemResult.getToken().equals(key.getToken()) && 
						itemResult.getPage() == key.getPage() &&
						itemResult.getTimestamp() == key.getTimestamp() &&
						itemResult.getContact().getUin().equals(key.getContact().getUin()) &&
						itemResult.getContact().getUin().equals(key.getContact().getUin())){
					return entry.getValue();
				}
			}
		}
		return progress;
	}

	/** 是否存在该地址上传任务 */
	public boolean isPending(String address) {
		if (StringUtils.isNullOrEmpty(address))
			return false;
		for (ContactResult data : pending) {
			// Substring match on the detail path, so a shorter address can match a longer stored
			// path.
			if (data.getDetail().contains(address))
				return true;
		}
		return false;
	}

	/*-------------------- 以下是头像部分 --------------------------*/
	/** 处理头像上传 */
	public void uploadHeader(String localPath, UploadListener listener) {
		// Makes a single attempt; unlike startHeaderUpload, it does no retries and does not save a
		// version first.
		this.listener = listener;
		UploadLauncher.uploadCustomFace(localPath, new HeaderUploadCallback());
	}

	/** 头像上传开始 */
	public void startHeaderUpload(String localPath) {
		// The version-3 save runs on its own thread alongside the first upload, so it may finish
		// before or after that upload's reply.
		Thread t = new Thread(new AvatarHeaderSaver(this));
		t.start();
		uploadHeaderAttempt(localPath, RETRY_LIMIT);
	}

	void uploadHeaderAttempt(String localPath, int count) {
		if (count > 0) {
			AppLog.log(LOG_TAG, "正在重新上传头像第" + count + "次");
			// Each attempt installs a fresh retry listener that carries the remaining count,
			// replacing any listener set by uploadHeader.
			this.listener = new HeaderRetryCallback(this, count, localPath);
			UploadLauncher.uploadCustomFace(localPath, new HeaderUploadCallback());
		}
	}

	/** 头像上传回调 */
	class HeaderUploadCallback implements ServiceCallback {
		@Override
		public void onFailure(int resultCode, String result, ErrorInfo error) {
			AppLog.log(LOG_TAG, "上传头像回来 result：" + result);
			// A reply is parsed only when it arrives here with a non-empty result and error code
			// 0; any other outcome goes to the listener's onFailure.
			if (StringUtils.isNullOrEmpty(result) == false && error.code == 0) {
				parseHeaderResult(result);
			} else {
				AppLog.log(LOG_TAG, "头像上传失败! result is empty！");
				if (listener != null) {
					listener.onFailure();
				}
			}
		}

		@Override
		public void onSuccess(String result) {
			// Reaching this method also notifies onFailure, so with a HeaderRetryCallback it
			// triggers another attempt.
			if (listener != null) {
				listener.onFailure();
			}
		}

		@Override
		public void onStatus(int percent) {
			AppLog.log(LOG_TAG, "头像上传进度：" + percent + "%");
		}
	}

	/** 在子线程中解析头像上传结果 */
	private void parseHeaderResult(String json) {
		new Thread(new RegistHeaderParser(this, json)).start();
	}

	/** 保存头像版本，并把本地头像缓存到新的头像地址 */
	void saveRegistHeader(int ver) {
		// Versions of 2 or less become 3: 0 from AvatarHeaderSaver saves as 3, while a server
		// value of 5 stays 5.
		if (ver <= 2) {
			ver = 3;
		}
		// The info version stored is the adjusted current time in whole seconds, for example
		// 1700000000500 ms becomes "1700000000".
		long tsclocal = DateUtil.getNowMillisAdjusted(true) / 1000;
		String userid_str = HostUserQueue.getInstance().getUserId();
		HostUserService.getInstance().setHostUserInfoVer(tsclocal + "");
		HostUserService.getInstance().setHostUserCustomFace(ver);

		String thumUrl = CommonPreferences.getInstance().getString(ServerKeyUtil.prependHostKey("RegistHeaderThumUrl"), "");
		String orgUrl = CommonPreferences.getInstance().getString(ServerKeyUtil.prependHostKey("RegistHeaderOrgUrl"), "");
		String destThum = ApiRequests.avatarUrl(userid_str, ver);
		String destOrg = ApiRequests.rawAvatarUrl(userid_str, ver);
		// Copies each locally stored header image to the cache location for the avatar URL built
		// from the user id and version.
		ImageUtils.cacheHeaderToDisk(thumUrl, destThum);
		ImageUtils.cacheHeaderToDisk(orgUrl, destOrg);
	}

	public interface UploadListener {
		void onSuccess();

		void onFailure();
	}

	/*-------------------- 以下是消息上传部分 --------------------------*/
	/** 开始处理队列 */
	private void processQueue() {
		if (pending != null) {
			AppLog.log(LOG_TAG, "上传开始，还有" + pending.size() + "个未上传");
			// The break after the upload call means only the head of pending is sent; later items
			// wait for finishCurrent.
			for (ContactResult item : pending) {
				String type = "";
				String fileLocalPath = item.getDetail();
				// The cursor holds an import flag: 0 means the detail is still a local path, and 1
				// means it refers to a server image.
				int importFlag = NumberUtil.parseInt(item.getCursor());
				int length = -1; // 语音时长（秒）
				int imType = -1;
				switch (item.getPage()) {
				// Page 2 is an image message, 3 a voice message and 6 a snap picture; any other
				// page keeps the raw detail path.
				case 2:
					type = TYPE_IMAGE;
					imType = TLIMParams.MsgType.MSG_IMAGE.VALUE;
					// For a local image, a non-blank message field is the original-image path and
					// takes priority over the thumbnail path taken from the detail.
					if (importFlag == 0) {
						/** 有原图地址时以原图地址上传 */
						if (StringUtils.isNotBlank(item.getMessage())) {
							AppLog.log(LOG_TAG, "以原图地址上传图片...");
							fileLocalPath = item.getMessage();
						} else {
							AppLog.log(LOG_TAG, "以缩略图地址上传图片...");
							fileLocalPath = ChatImageLogic.getPathPart(0, true, fileLocalPath);							
						}						
					} else if (importFlag == 1) {						
						/** 优先以磁盘缓存文件上传 */
						String imageUrl = ChatImageLogic.getImageUrl(fileLocalPath,true);
						File file = ImageLoader.getInstance().getDiskCache().get(imageUrl);					
						if(file != null){
							fileLocalPath = file.toString();
						}else{
							fileLocalPath = imageUrl;
						}
					}
					break;
				case 3:
					type = TYPE_VOICE;
					imType = TLIMParams.MsgType.MSG_VOICE.VALUE;
					// For voice, the message field holds the length in seconds, which is passed to
					// the upload.
					length = NumberUtil.parseInt(item.getMessage());
					fileLocalPath = item.getDetail();
					// An imported voice file is looked up under the contact's user-audio folder
					// below the base directory.
					if(importFlag == 1){
						String dirPath = SdFileUtil.getInstance().getFolderPath(item.getContact().getRelation(),
								FolderType.FOLDER_USER_AUDIO);
						dirPath = SdFileUtil.getInstance().getBaseDirectory()+dirPath;
						fileLocalPath = SdFileUtil.getInstance().getCacheFilePath(fileLocalPath, dirPath);
					}
					break;
				case 6:
					type = TYPE_SNAP;
					imType = TLIMParams.MsgType.MSG_SNAP_PICTURE.VALUE;
					importFlag = NumberUtil.parseInt(item.getCursor());
					// Snaps follow the image rules, except that a local snap always uses the
					// thumbnail path and never an original path.
					if (importFlag == 0) {
						fileLocalPath = ChatImageLogic.getPathPart(0, true, fileLocalPath);
					} else if(importFlag == 1){ //阅后即焚图片优先以磁盘缓存文件上传
						String imageUrl = ChatImageLogic.getImageUrl(fileLocalPath,true);
						File file = ImageLoader.getInstance().getDiskCache().get(imageUrl);					
						if(file != null){
							fileLocalPath = file.toString();
						}else{
							fileLocalPath = imageUrl;
						}
					}
					break;

				// Unknown pages upload with type "", so UploadResultParser parses nothing but
				// still advances the queue.
				default:
					break;
				}
				/** 开始上传消息 */
				state = STATE_UPLOADING;
				AppLog.log(LOG_TAG, "===============上传地址："+fileLocalPath+"================");
				UploadLauncher.uploadFile("chat", fileLocalPath, length,
						new ChatUploadCallback(fileLocalPath, type, imType, item));
				break;
			}
		}
	}

	/** 消息上传回调实现 */
	class ChatUploadCallback implements ServiceCallback {
		private String path = "";

		private String type = "";

		private int msgType = 0;

		private ContactResult item = null;

		public ChatUploadCallback(String path, String type, int msgType, ContactResult item) {
			this.path = path;
			this.type = type;
			this.item = item;
			this.msgType = msgType;
		}

		@Override
		public void onSuccess(String result) {
			onUploadFailed(item);
		}

		@Override
		public void onFailure(int resultCode, String result, ErrorInfo error) {
			AppLog.log(LOG_TAG, "result is " + result);
			// Only error code 0 counts as a usable reply; an empty result at this point still goes
			// on to the parser.
			if (error.code == 0) {
				startParse(result, type, msgType, item);
			} else {
				onUploadFailed(item);
			}
		}

		@Override
		public void onStatus(int percent) {
			// Progress is only reported and recorded for images, so getProgress returns -1 for
			// snaps and voice.
			if (type.equals(TYPE_IMAGE)) {
				// Negative percentages are clamped, so the view never receives a value below 0.
				if(percent < 0){
					percent = 0;
				}
				AppLog.log(LOG_TAG, "进度：" + percent + "%，路径为："+ path);
				Message msg = ChatUploadTextView.mainHandler.obtainMessage();
				msg.what = 0;
				msg.arg1 = percent;
				msg.obj = item;
				ChatUploadTextView.mainHandler.sendMessage(msg);
				progressMap.put(item, percent);
			}
		}
	}

	private void startParse(String result, String type, int msgType, ContactResult item) {
		// The progress entry is dropped once the reply arrives, before parsing starts on the new
		// thread.
		progressMap.remove(item);
		Thread t = new Thread(new UploadResultParser(this, type, result, item, msgType));
		t.start();
	}

	/** 上传消息失败 */
	final void onUploadFailed(ContactResult task) {
		AppLog.log(LOG_TAG, "===============失败了================");
		if (task != null) {
			// Code 4 marks the message as failed before the state broadcast.
			task.setCode(4);
			ArrayList<ContactResult> list = new ArrayList<ContactResult>();
			list.add(task);
			Message msg = ChatUploadTextView.mainHandler.obtainMessage();
			msg.what = 0;
			// Sends the view a progress of 0 for the failed task, using the same message form as
			// onStatus.
			msg.arg1 = 0;
			msg.obj = task;
			ChatUploadTextView.mainHandler.sendMessage(msg);
			progressMap.remove(task);
			BroadcastManager.getInstance(context).sendMessageState(list);
		}
		// A failed task still leaves the queue, so one failure does not block the messages behind
		// it.
		finishCurrent();
	}

	/** 结束当前任务，开始新的任务 */
	final void finishCurrent() {
		// Assumes the task that just finished is at index 0, which holds because processQueue only
		// ever uploads the head.
		state = MSG_UPLOAD_NEXT;
		pending.remove(0);
		processQueue();
	}

	/** 上传图片成功,并发送到聊天服务器 */
	final void onImageUploaded(List<ImageInfo> images, ContactResult item, int msgType) {
		AppLog.log(LOG_TAG, "===============成功了================");
		if (images != null) {
			/**本地缩略图文件路径*/
			String fileLocalPath = ChatImageLogic.getPathPart(0, true, item.getDetail());
			// Only the first image is used; an empty list throws here, and UploadResultParser
			// turns that into MSG_UPLOAD_FAILED.
			ImageInfo info = images.get(0);
			// Builds the server address as key|type|width|height, for example "abc|jpg|640|480".
			String imageAdress = info.infoKey + "|" + info.type + "|" + info.mediaInfo.width + "|" + info.mediaInfo.height;
			/**把本地路径改为服务器返回的图片地址*/
			item.setDetail(imageAdress);
			// Cursor "1" marks the detail as a server address, so any later processing uses the
			// cached-image branch.
			item.setCursor("1");
			String originaDir = "";
			/** 有原图地址时以原图缓存 */
			if(StringUtils.isNotBlank(item.getMessage()) && msgType == TLIMParams.MsgType.MSG_IMAGE.VALUE){
				originaDir = item.getMessage();
				item.setMessage("1");
			}else{
				originaDir = fileLocalPath;
			}
			/**进行缓存处理*/
			String oldName = info.infoKey + "." + info.type;
			String key = ChatImageLogic.getImageUrl(imageAdress,false);
			String key_ori = ChatImageLogic.getImageUrl(imageAdress,true);
			boolean ret = ImageUtils.cacheHeaderToMemory(fileLocalPath, key);
			ImageUtils.cacheHeaderToMemory(originaDir, key_ori);
			// Once the thumbnail is in memory, a non-GIF local file ending in ".cache", such as
			// "/x/a.cache", is deleted; other extensions are kept.
			if (ret && !ChatImageLogic.isGifName(info.type)) {
				int dotIndex = fileLocalPath.lastIndexOf(".");
				if (dotIndex != -1 && (fileLocalPath.substring(dotIndex, fileLocalPath.length())).equalsIgnoreCase(".cache")) {
					FileUtils.deleteRecursively(fileLocalPath);
				}
			}
			String body = ImRequests.buildImageInfoJson(oldName, info.mediaInfo.width, info.mediaInfo.height);
			String token = item.getToken();
			String recvId = item.getContact().getUin();
			int recvIdNumber = item.getContact().getPid();
			// The database gets the server address before the chat request goes out.
			saveMessageToDb(item);
			ImRequests.sendRequest(token, msgType, body, recvId, recvIdNumber);
		}

	}

	/** 上传语音成功,并发送到聊天服务器 */
	final void onVoiceUploaded(List<AudioInfo> audios, ContactResult item, int msgType) {
		AppLog.log(LOG_TAG, "sendVoice-->imType is " + msgType);
		if (audios != null) {
			// The local path is read before the detail is overwritten, because the copy below
			// needs it.
			String srcSdcardPath = item.getDetail();
			item.setCursor("1");
			AudioInfo info = audios.get(0);
			String oldName = info.infoKey + "." + info.type;
			item.setDetail(oldName);
			item.setMessage(info.mediaInfo.duration + "");

			/* 拷贝文件  */
			ContactFilterType filterType = item.getContact().getRelation();
			String audioPath = SdFileUtil.getInstance().getFolderPath(filterType,
					FolderType.FOLDER_USER_AUDIO);
			// The copy is named after the server key and type, so the cached file matches the new
			// detail value.
			String destSdcardPath = SdFileUtil.getInstance().getCachedImagePath(oldName, audioPath);
			SdFileUtil.getInstance().copyFile(srcSdcardPath, destSdcardPath, true, false);

			String body = ImRequests.buildDurationJson(oldName, info.mediaInfo.duration);

			String token = item.getToken();
			String recvId = item.getContact().getUin();
			int recvIdNumber = item.getContact().getPid();
			saveMessageToDb(item);
			ImRequests.sendRequest(token, msgType, body, recvId, recvIdNumber);
		}
	}

	/** 更新本地聊天记录数据库 */
	private void saveMessageToDb(ContactResult item) {
		AppLog.log(LOG_TAG, "saveMsgToDb-->");
		String userId = item.getContact().getUin();
		long filter = item.getContact().getPid();
		// MSG_SAVE_DB is posted only when the update changed at least one row.
		if (ChatMessageManager.getInstance().updateMessageFields(userId, filter, item.getToken(),
				item.getTimestamp(), item.getDetail(), item.getMessage(),item.getCursor()) > 0) {
			Message msg = handler.obtainMessage();
			msg.what = MSG_SAVE_DB;
			msg.obj = item;
			handler.sendMessage(msg);
		}
	}
}
