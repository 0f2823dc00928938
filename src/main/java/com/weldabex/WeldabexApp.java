package com.weldabex;

import android.app.Application;
import android.content.Context;

import com.weldabex.database.greendao.DaoMaster;
import com.weldabex.database.greendao.DaoSession;
import com.weldabex.module.mysetting.ContactModel;
import com.weldabex.utils.AppLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The Application: holds the process-wide state that the screens share.
 */
public class WeldabexApp extends Application {
	private static final String TAG = "WeldabexApp";

	private static WeldabexApp instance;

	// the contact whose chat screen is open, null when none is
	public static com.weldabex.module.model.Contact openChatContact;
	// the phone lock label shown on the profile screens
	public static String phoneLockLabel = "";
	public static String phoneLockState = "";
	public static String boundPhone = "";
	// which posts list TuiboFragmentActivity shows (1 friends, 2 a user's, 3 another's)
	public static int tuiboListType = 1;
	public static boolean weekRankDirty, monthRankDirty, friendRankDirty;
	public static boolean needRefreshWeek, needRefreshMonth, needRefreshFriend;

	// the host's friends, loaded when the main screen opens
	public ArrayList<com.weldabex.module.user.FriendInfo> friendList = new ArrayList<com.weldabex.module.user.FriendInfo>();
	// posts whose praise and comments changed here, by article id, so the lists show the change
	public ArticleCache changedArticles = new ArticleCache();
	// the nearby posts list as last loaded
	public ArrayList<com.weldabex.data.Article> sessionItems = new ArrayList<com.weldabex.data.Article>();
	// the gifts that can be given
	public java.util.List<com.weldabex.database.greendao.Gift> giftList = new ArrayList<com.weldabex.database.greendao.Gift>();
	// the app-wide location helper
	public com.weldabex.utils.LocationHelper locationHelper = new com.weldabex.utils.LocationHelper();
	// uins the host follows, and uins the host has on the special list
	public ArrayList<String> friendIds = new ArrayList<String>();
	public ArrayList<String> selectedIds = new ArrayList<String>();
	// the chat room's message history and its nickname list, newest first
	public ArrayList<String> historyList = new ArrayList<String>();
	public ArrayList<String> nameList = new ArrayList<String>();
	// the members of the chat room the host is in
	private java.util.Vector<com.weldabex.module.room.model.RoomMemberInfo> roomMembers = new java.util.Vector<com.weldabex.module.room.model.RoomMemberInfo>();
	// per article: reply drafts by target, and the ids of comments deleted here
	public HashMap<String, HashMap<String, String>> replyDrafts = new HashMap<String, HashMap<String, String>>();
	public HashMap<String, ArrayList<String>> deletedCommentIds = new HashMap<String, ArrayList<String>>();
	public HashMap<String, ArrayList<String>> chatHistories = new HashMap<String, ArrayList<String>>();
	public HashMap<String, Object> chatItems = new HashMap<String, Object>();
	// ids of posts deleted here, kept out of every cached list
	private ArrayList<String> deletedArticleIds = new ArrayList<String>();
	public ExecutorService taskExecutor = Executors.newSingleThreadExecutor();

	public String boundPhoneNumber = "";
	public String phoneNum = "";
	public String phoneNumber = "";
	public int phoneBindState = -1;
	public int phoneLockType;
	public int bindTelState = -1;
	public boolean chatScreenResumed;
	public boolean newFriendsScreenOpen;
	public boolean noticesCleared;
	public boolean networkReady;
	public boolean networkReachable = true;
	// until when the host may not speak in the chat room, 0 when free
	private long mutedUntil;

	// the pool the chat screens run their jobs on
	private com.weldabex.module.lele.ChatThreadPool leleManager;

	public synchronized com.weldabex.module.lele.ChatThreadPool getLeleManager() {
		if (leleManager == null) {
			leleManager = new com.weldabex.module.lele.ChatThreadPool();
		}
		return leleManager;
	}

	public java.util.Vector<com.weldabex.module.room.model.RoomMemberInfo> getRoomMembers() {
		return roomMembers;
	}

	// drops the room member with this uin
	public void removeRoomMember(String uin) {
		for (int i = roomMembers.size() - 1; i >= 0; i--) {
			if (roomMembers.get(i).getUin().equals(uin)) {
				roomMembers.remove(i);
			}
		}
	}

	public static WeldabexApp getInstance() {
		return instance;
	}

	private DaoSession daoSession;

	// the one database session, opened (and upgraded) on first use
	public synchronized DaoSession getDaoSession() {
		if (daoSession == null) {
			DaoMaster.UpgradeOpenHelper helper = new DaoMaster.UpgradeOpenHelper(this, "weldabex_database", null);
			daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
		}
		return daoSession;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// every screen loads its pictures through the one image loader
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		locationHelper.init(this);
		// the chat service handles the IM connection's events for as long as the app runs
		startService(new android.content.Intent(this, com.weldabex.common.WeldabexChatService.class));
		// the gift catalogue is stored once and kept in giftList for the gift screens
		com.weldabex.database.service.GiftService.getInstance().fetchGifts(this, null);
	}

	public Context getAppContext() {
		return getApplicationContext();
	}

	public static int getDimensionPixelSize(int id) {
		return instance.getResources().getDimensionPixelSize(id);
	}

	public long getMutedUntil() {
		return mutedUntil;
	}

	public void setMutedUntil(long time) {
		mutedUntil = time;
	}

	public ArrayList<String> getDeletedArticleIds() {
		return deletedArticleIds;
	}

	public void addDeletedArticleId(String id) {
		if (!deletedArticleIds.contains(id)) {
			deletedArticleIds.add(id);
		}
	}

	/**
	 * Writes a serializable object to the file; a failure is logged and leaves no file.
	 */
	public void saveObject(Object obj, File file) {
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			try {
				out.writeObject(obj);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			AppLog.log(TAG, "saveObject " + file + " " + e);
			if (file != null) {
				file.delete();
			}
		}
	}

	/**
	 * Reads what saveObject wrote, or null when the file is missing or unreadable.
	 */
	public Object loadObject(File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		try {
			FileInputStream fis = new FileInputStream(file);
			try {
				ObjectInputStream in = new ObjectInputStream(fis);
				return in.readObject();
			} finally {
				fis.close();
			}
		} catch (Exception e) {
			AppLog.log(TAG, "loadObject " + file + " " + e);
			return null;
		}
	}

	public static class ArticleCache extends HashMap<String, com.weldabex.data.Article> {
		private static final long serialVersionUID = 1L;

		public void save(com.weldabex.data.Article article) {
			put(article.articleId, article);
		}
	}
}
