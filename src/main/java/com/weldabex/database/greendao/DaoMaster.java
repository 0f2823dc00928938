/*
 * Defines the database entry point built on greenDAO. Static helpers create or drop the sixteen
 * entity tables through each DAO's own table statements, and the constructor registers the same
 * DAOs so newSession can hand them to a DaoSession. The nested open helpers tie this to
 * SQLiteOpenHelper's version check: a new database gets every table from BaseOpenHelper.onCreate,
 * while an older one reaches UpgradeOpenHelper.onUpgrade, which calls migrateData. migrateData
 * reads rows from six old tables into memory, drops the old tables, recreates the schema and
 * inserts the kept rows through a DaoSession opened on the same database.
 */
package com.weldabex.database.greendao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import com.weldabex.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Master of DAO (schema version 4): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {

	/** The Constant TAG. */
	public static final String TAG = "DaoMaster";
	
	/** The database name. */
	private final String databaseName = "weldabex_database";
	
    /** The Constant SCHEMA_VERSION. */
    public static final int SCHEMA_VERSION = 4;

    /**
     * Creates the all tables.
     *
     * @param db the db
     * @param ifNotExists the if not exists
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Each DAO's static createTable builds its own table, and the same ifNotExists flag goes
        // to all sixteen in this fixed order; BaseOpenHelper.onCreate and migrateData both pass
        // false.
        UserLoginInfoDao.createTable(db, ifNotExists);
        UserDetailsDao.createTable(db, ifNotExists);
        UserAlbumsDao.createTable(db, ifNotExists);
        TuiboNewsDao.createTable(db, ifNotExists);
        TuiboImgUrlsDao.createTable(db, ifNotExists);
        MessagesDao.createTable(db, ifNotExists);
        AddFriendTempDao.createTable(db, ifNotExists);
        BlackListDao.createTable(db, ifNotExists);
        CommentDao.createTable(db, ifNotExists);
        CommentDynamicDao.createTable(db, ifNotExists);
        ContactDao.createTable(db, ifNotExists);
        CoverDao.createTable(db, ifNotExists);
        GiftDao.createTable(db, ifNotExists);
        LeleHistoryItemDao.createTable(db, ifNotExists);
        GiftRecordDao.createTable(db, ifNotExists);
        ChildAccountDao.createTable(db, ifNotExists);
    }
    
    /**
     * Drop all tables.
     *
     * @param db the db
     * @param ifExists the if exists
     */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // Mirror of createAllTables over the same sixteen DAOs in the same order, passing ifExists
        // to each dropTable.
        UserLoginInfoDao.dropTable(db, ifExists);
        UserDetailsDao.dropTable(db, ifExists);
        UserAlbumsDao.dropTable(db, ifExists);
        TuiboNewsDao.dropTable(db, ifExists);
        TuiboImgUrlsDao.dropTable(db, ifExists);
        MessagesDao.dropTable(db, ifExists);
        AddFriendTempDao.dropTable(db, ifExists);
        BlackListDao.dropTable(db, ifExists);
        CommentDao.dropTable(db, ifExists);
        CommentDynamicDao.dropTable(db, ifExists);
        ContactDao.dropTable(db, ifExists);
        CoverDao.dropTable(db, ifExists);
        GiftDao.dropTable(db, ifExists);
        LeleHistoryItemDao.dropTable(db, ifExists);
        GiftRecordDao.dropTable(db, ifExists);
        ChildAccountDao.dropTable(db, ifExists);
    }
    
    /**
     * We use a database upgrade helper class which extends SQLiteOpenHelper to
     * get access to the database in the onCreate and onUpdate method.
     */
    public static class UpgradeOpenHelper extends BaseOpenHelper {

        /**
         * Instantiates a new upgrade open helper.
         *
         * @param context the context
         * @param name the name
         * @param factory the factory
         */
        public UpgradeOpenHelper(Context context, String name,
                SQLiteDatabase.CursorFactory factory) {
            // Only forwards to BaseOpenHelper, which fixes the version at SCHEMA_VERSION.
            super(context, name, factory);
        }

        /**
         * SQLiteOpenHelper calls this when the stored version is below SCHEMA_VERSION, inside a
         * transaction it opens itself; the RuntimeException thrown on failure leaves that
         * transaction unsuccessful, so the drops, creates, inserts and version change are all
         * rolled back together.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO",
                    "Upgrading schema from version " + oldVersion + " to "
                            + newVersion + " by dropping all tables");
            long start = System.currentTimeMillis();
            try {
                // Only oldVersion selects the migration, and newVersion appears just in the log
                // line. Versions 1 and 2 map to types 1 and 2, and every other value, 3 included,
                // maps to type 3, so type tells migrateData which later columns the old tables
                // already hold.
                switch(oldVersion){
                case 1:
                	migrateData(db, 1);
                	break;
                case 2:
                	migrateData(db, 2);
                	break;
                default:
                	migrateData(db, 3);
                	break;
                }
            } catch (Exception e) {
                AppLog.log(TAG, "升级失败" + e);
                // Wrapping in RuntimeException lets checked and unchecked failures alike leave
                // onUpgrade, whose signature declares no exceptions.
                throw new RuntimeException(e);
            }
            // Logs the elapsed wall-clock milliseconds; this line is reached only when migrateData
            // returned normally.
            AppLog.log(TAG, "升级消耗：" + (System.currentTimeMillis() - start)
                    + "毫秒");
        }
    }

    /**
     * Copies old rows into memory, rebuilds the schema, then writes them back. All reading must
     * finish before the first drop, because after that the lists are the only copy of the data.
     * type gates columns from later schemas: type above 1 also reads LeleHistoryItem.type, the
     * column addLeleHistoryItemType adds, and type 3 also reads the pubId, isLocalOrSer, roomNum,
     * pubLevel and newsNotif columns that addPubColumns adds. Example: type 2 reads
     * LeleHistoryItem.type but never pubId.
     */
    private static void migrateData(SQLiteDatabase db, int type){
    	// One list per migrated old table; each is filled by one query below and later passed to
    	// one insertInTx call.
    	final List<UserInfo> oldContacts = new ArrayList<UserInfo>();
		final List<UserGroup> oldBlackLists = new ArrayList<UserGroup>();
		final List<LeleHistoryItem> oldAllHistories = new ArrayList<LeleHistoryItem>();
		final List<Messages> oldMessageses = new ArrayList<Messages>();
		final List<ChildAccount> oldUserAlbums = new ArrayList<ChildAccount>();
		final List<UserDetails2> oldUserDetailses = new ArrayList<UserDetails2>();

		// A single cursor variable is reused across the six queries, so the finally block has only
		// one cursor left to close.
		Cursor cursor = null;
		// Only SQLException is caught here. It is logged and thrown again, so, like any other
		// exception, it leaves this method after the finally, before any table is dropped.
		try {
			AppLog.log(TAG, "查找旧的contact开始");
			// Reads every Contact row into a UserInfo, looking each old column up by name; the
			// setter each value feeds decides which property of the new Contact table receives it.
			cursor = db.rawQuery("select * from Contact", null);
			// A null cursor is skipped, which leaves that table's list empty without stopping the
			// migration.
			if (cursor != null) {
				while (cursor.moveToNext()) {
					UserInfo contact = new UserInfo();
					contact.setContactId(cursor.getLong(cursor.getColumnIndex("id")));
					contact.setLevel(cursor.getInt(cursor.getColumnIndex("age")));
					contact.setNickname(cursor.getString(cursor.getColumnIndex("birthday")));
					contact.setAvatar(cursor.getString(cursor.getColumnIndex("friendListVer")));
					contact.setSex(cursor.getInt(cursor.getColumnIndex("groupId")));
					contact.setRegion(cursor.getString(cursor.getColumnIndex("hostKey")));
					contact.setDistrict(cursor.getString(cursor.getColumnIndex("identity")));
					contact.setCity(cursor.getString(cursor.getColumnIndex("lastCoordinates")));
					contact.setProvince(cursor.getString(cursor.getColumnIndex("lastTime")));
					contact.setSignature(cursor.getString(cursor.getColumnIndex("activeTime")));
					contact.setHobby(cursor.getString(cursor.getColumnIndex("dis")));
					contact.setSchool(cursor.getString(cursor.getColumnIndex("motiveType")));
					contact.setCompany(cursor.getString(cursor.getColumnIndex("name")));
					contact.setJob(cursor.getString(cursor.getColumnIndex("nickName")));
					contact.setPhone(cursor.getString(cursor.getColumnIndex("original")));
					contact.setUnread(cursor.getInt(cursor.getColumnIndex("platformId")));
					contact.setLastLogin(cursor.getLong(cursor
							.getColumnIndex("registTime")));
					contact.setAge(cursor.getInt(cursor
							.getColumnIndex("relationType")));
					contact.setScore(cursor.getInt(cursor.getColumnIndex("sex")));
					contact.setBio(cursor.getString(cursor
							.getColumnIndex("terminalType")));
					contact.setRank(cursor.getInt(cursor.getColumnIndex("deviceType")));
					contact.setAddress(cursor.getString(cursor.getColumnIndex("thumbnail")));
					contact.setZipCode(cursor.getString(cursor
							.getColumnIndex("userInfoVer")));
					contact.setFax(cursor.getString(cursor.getColumnIndex("photo_ver")));
					contact.setWebsite(cursor.getString(cursor.getColumnIndex("py")));
					contact.setWeibo(cursor.getString(cursor
							.getColumnIndex("oneChart")));
					
					// Read only for type 3, the one case where Contact is expected to carry the
					// pubId column.
					if(type == 3){
						contact.setVipLevel(cursor.getInt(cursor.getColumnIndex("pubId")));
					}
					
					// Skips a row whose UserInfo is equal, by UserInfo.equals, to one already
					// collected, so duplicates never reach insertInTx; contains scans the whole
					// list once for each row.
					if(!oldContacts.contains(contact)){
						oldContacts.add(contact);
					}
				}
			}
			AppLog.log(TAG, "查找旧的contact结束,共：" + oldContacts.size());

			// 查找旧的BlackList
			AppLog.log(TAG, "查找旧的BlackList开始");
			if (cursor != null) cursor.close();
			cursor = db.rawQuery("select * from BlackList", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					UserGroup blacklist = new UserGroup();
					blacklist.setUserId(cursor.getLong(cursor.getColumnIndex("Id")));
					blacklist.setRoomId(cursor.getLong(cursor
							.getColumnIndex("contactId")));
					blacklist.setGroupId(cursor.getLong(cursor
							.getColumnIndex("timestamp")));
					oldBlackLists.add(blacklist);
				}
			}
			AppLog.log(TAG, "查找旧的BlackList结束,共：" + oldBlackLists.size());

			// 查找旧的LeleHistoryItem
			AppLog.log(TAG, "查找旧的LeleHistoryItem开始");
			if (cursor != null) cursor.close();
			cursor = db.rawQuery("select * from LeleHistoryItem", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					LeleHistoryItem his = new LeleHistoryItem();
					his.setId(cursor.getLong(cursor.getColumnIndex("id")));
					his.setExtra(cursor.getString(cursor.getColumnIndex("distance")));
					his.setState(cursor.getInt(cursor.getColumnIndex("statu")));
					his.setMsgId(cursor.getString(cursor.getColumnIndex("msgId")));
					his.setOutgoing(cursor.getInt(cursor.getColumnIndex("bSelf")));
					his.setContent(cursor.getString(cursor.getColumnIndex("message")));
					his.setTime(cursor.getLong(cursor.getColumnIndex("timestamp")));
					his.setUnreadCount(cursor.getInt(cursor.getColumnIndex("count")));
					// The type column is read only for source versions 2 and above; for type 1
					// MsgType is left unset on the new item.
					if (type > 1) {
						his.setMsgType(cursor.getInt(cursor.getColumnIndex("type")));
					}
					his.setServerKey(cursor.getString(cursor.getColumnIndex("hostKey")));
					if(type == 3){
						// A stored pubId of 0 or below becomes 1: 0 or -2 gives pid 1, while 7
						// stays 7.
						int flag = cursor.getInt(cursor.getColumnIndex("pubId"));
						if(flag <= 0){
							flag = 1;
						}
						
						his.setPid(flag);
						his.setFlag(cursor.getInt(cursor.getColumnIndex("isLocalOrSer")));
					}
					his.setUin(cursor.getString(cursor.getColumnIndex("identity")));

					oldAllHistories.add(his);
				}
			}
			AppLog.log(TAG, "查找旧的LeleHistoryItem结束,共：" + oldAllHistories.size());

			// 查找旧的Messages
			AppLog.log(TAG, "查找旧的Messages开始");
			if (cursor != null) cursor.close();
			cursor = db.rawQuery("select * from Messages", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					Messages ms = new Messages();
					ms.setId(cursor.getLong(cursor.getColumnIndex("id")));
					ms.setOutgoing(cursor.getInt(cursor.getColumnIndex("bSelf")));
					ms.setContent(cursor.getString(cursor.getColumnIndex("complement")));
					ms.setLocalPath(cursor.getString(cursor.getColumnIndex("content")));
					ms.setState(cursor.getInt(cursor.getColumnIndex("status")));
					if(type == 3){
						// Same rule as for history items: a pubId of 0 or less is replaced by 1.
						int flag = cursor.getInt(cursor.getColumnIndex("pubId"));
						if(flag <= 0){
							flag = 1;
						}
						ms.setPid(flag);
					}
					ms.setTime(cursor.getLong(cursor.getColumnIndex("timestamp")));
					// Unlike the LeleHistoryItem type column, Messages.type is read for every
					// source version.
					ms.setMsgType(cursor.getInt(cursor.getColumnIndex("type")));
					ms.setMediaId(cursor.getString(cursor.getColumnIndex("contentDetail")));
					ms.setMsgId(cursor.getString(cursor.getColumnIndex("msgId")));
					ms.setServerKey(cursor.getString(cursor.getColumnIndex("hostKey")));
					ms.setUin(cursor.getString(cursor.getColumnIndex("identity")));
					
					oldMessageses.add(ms);
				}
			}
			AppLog.log(TAG, "查找旧的查找旧的Messages结束,共：" + oldMessageses.size());

			// 查找旧的UserAlbums
			AppLog.log(TAG, "查找旧的UserAlbums");
			if (cursor != null) cursor.close();
			cursor = db.rawQuery("select * from UserAlbums", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ChildAccount ua = new ChildAccount();
					// UserAlbums rows are rebuilt as ChildAccount entities and later inserted
					// through UserAlbumsDao.
					ua.setId(cursor.getLong(cursor.getColumnIndex("Id")));
					ua.setAvatar(cursor.getString(cursor.getColumnIndex("host_key")));
					ua.setPhone(cursor.getString(cursor.getColumnIndex("identity")));
					ua.setAge(cursor.getInt(cursor.getColumnIndex("albumIndex")));
					ua.setName(cursor.getString(cursor.getColumnIndex("originalUrl")));
					ua.setNickname(cursor.getString(cursor
							.getColumnIndex("thumbnailUrl")));
					oldUserAlbums.add(ua);
				}
			}
			AppLog.log(TAG, "查找旧的查找旧的UserAlbums结束,共：" + oldUserAlbums.size());

			// 查找旧的UserDetails
			AppLog.log(TAG, "查找旧的UserDetails");
			if (cursor != null) cursor.close();
			cursor = db.rawQuery("select * from UserDetails", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					UserDetails2 ud = new UserDetails2();
					long contactId = cursor.getLong(cursor
							.getColumnIndex("contactId"));
					// Rows with a contactId of 0 or less are dropped entirely; a kept row takes
					// contactId as its new id, so contactId 42 becomes id 42.
					if (contactId > 0) {
						ud.setId(contactId);
						
						AppLog.log(TAG, "getDetail:" + ud.getId() + " ; " + cursor.getLong(cursor
								.getColumnIndex("contactId")));
							ud.setActiveDay(cursor.getString(cursor
									.getColumnIndex("activeDay")));
							ud.setActiveDayLevel(cursor.getInt(cursor
									.getColumnIndex("activeDayLevel")));
							ud.setActiveDayNext(cursor.getString(cursor
									.getColumnIndex("activeDayNext")));
							ud.setAddress(cursor.getString(cursor
									.getColumnIndex("address")));
							ud.setAuth(cursor.getInt(cursor
									.getColumnIndex("auth")));
							ud.setBlood(cursor.getInt(cursor
									.getColumnIndex("blood")));
							ud.setCharmLevel(cursor.getInt(cursor
									.getColumnIndex("charmLevel")));
							ud.setCharmValue(cursor.getString(cursor
									.getColumnIndex("charmValue")));
							ud.setCity(cursor.getString(cursor
									.getColumnIndex("city")));
							ud.setCollege(cursor.getString(cursor
									.getColumnIndex("college")));
							ud.setCompany(cursor.getString(cursor
									.getColumnIndex("company")));
							ud.setCountry(cursor.getString(cursor
									.getColumnIndex("country")));
							ud.setCover(cursor.getString(cursor
									.getColumnIndex("cover")));
							ud.setCustomFace(cursor.getInt(cursor
									.getColumnIndex("customFace")));
							ud.setEmail(cursor.getString(cursor
									.getColumnIndex("email")));
							ud.setHobbies(cursor.getString(cursor
									.getColumnIndex("hobbies")));
							ud.setHomepage(cursor.getString(cursor
									.getColumnIndex("homepage")));
							ud.setIntro(cursor.getString(cursor
									.getColumnIndex("intro")));
							ud.setMoney(cursor.getString(cursor
									.getColumnIndex("money")));
							ud.setNeedCharmValue(cursor.getString(cursor
									.getColumnIndex("needCharmValue")));
							ud.setNeedWealthValue(cursor.getString(cursor
									.getColumnIndex("needWealthValue")));
							ud.setOnlinetimes(cursor.getLong(cursor
									.getColumnIndex("onlinetimes")));
							ud.setProfession(cursor.getString(cursor
									.getColumnIndex("profession")));
							ud.setProfessionId(cursor.getInt(cursor
									.getColumnIndex("professionId")));
							ud.setProvince(cursor.getString(cursor
									.getColumnIndex("province")));
							ud.setQCodePath(cursor.getString(cursor
									.getColumnIndex("qCodePath")));
							ud.setRealName(cursor.getString(cursor
									.getColumnIndex("realName")));
							ud.setSign(cursor.getString(cursor
									.getColumnIndex("sign")));
							ud.setSocialThreshold(cursor.getString(cursor
									.getColumnIndex("socialThreshold")));
							ud.setSystemFace(cursor.getString(cursor
									.getColumnIndex("systemFace")));
							ud.setTel(cursor.getString(cursor
									.getColumnIndex("tel")));
							ud.setWealthLevel(cursor.getInt(cursor
									.getColumnIndex("wealthLevel")));
							ud.setWealthValue(cursor.getString(cursor
									.getColumnIndex("wealthValue")));
							ud.setZipcode(cursor.getString(cursor
									.getColumnIndex("zipcode")));
							// These three columns, read only for type 3, are the ones
							// addPubColumns adds to UserDetails.
							if(type == 3){
								ud.setRoomNum(cursor.getInt(cursor
										.getColumnIndex("roomNum")));
								ud.setPubLevel(cursor.getInt(cursor
										.getColumnIndex("pubLevel")));
								ud.setNewsNotif(cursor.getInt(cursor
										.getColumnIndex("newsNotif")));
							}

						oldUserDetailses.add(ud);
					}
				}
			}
			AppLog.log(TAG, "查找旧的查找旧的userDetails结束,共："
					+ oldUserDetailses.size());
		} catch (SQLException e) {
			e.printStackTrace();
			AppLog.log(TAG, "升级数据库失败" + e.toString());
			throw e;
		} finally {
			// Earlier cursors are closed before each rawQuery reassigns cursor; the cursor from
			// the last query reached is closed here.
			if (cursor != null) {
				cursor.close();
			}
		}

		// 删除旧表
		db.execSQL("drop table if exists BlackList");
		// Old tables are dropped by name with IF EXISTS, so a table missing from the source schema
		// is not an error. These statements run inside the upgrade transaction, so a failure later
		// on restores them.
		db.execSQL("drop table if exists  Contact");
		db.execSQL("drop table if exists  GiftRecord");
		db.execSQL("drop table if exists  LeleHistoryItem");
		db.execSQL("drop table if exists UserLoginInfo");
		db.execSQL("drop table if exists Messages");
		db.execSQL("drop table if exists UserAlbums");
		db.execSQL("drop table if exists UserDetails");
		db.execSQL("drop table if exists GiftRecord");
		db.execSQL("drop table if exists gift");
		db.execSQL("drop table if exists cover");
		db.execSQL("drop table if exists nearTemp");
		db.execSQL("drop table if exists taskTemp");
		db.execSQL("drop table if exists addFriendTemp");
		db.execSQL("drop table if exists tuiboNews");
		db.execSQL("drop table if exists tuiboImgUrls");
		db.execSQL("drop table if exists comment");
		db.execSQL("drop table if exists commentDynamic");
		
		// From here on a failure can come only from creating tables or inserting rows, while the
		// old data lives only in the in-memory lists and the still-open transaction.
		AppLog.log(TAG, "删除旧表结束，开始创建新的表");

		// 创建新表
		createAllTables(db, false);
		// Built on the very database being upgraded, so the inserts below join the upgrade's
		// transaction instead of opening the database a second time.
		DaoMaster daoMaster = new DaoMaster(db);
		DaoSession daoSession = daoMaster.newSession();
		
		AppLog.log(TAG, "插入新contacts");
		// Each insertInTx writes a whole list in one transaction nested inside the upgrade
		// transaction; lists are written in the same order they were read.
		daoSession.getContactDao().insertInTx(oldContacts);

		AppLog.log(TAG, "插入新blackLists");
		daoSession.getBlackListDao().insertInTx(oldBlackLists);

		AppLog.log(TAG, "插入新leleHistoryItems");
		daoSession.getLeleHistoryItemDao().insertInTx(oldAllHistories);

		AppLog.log(TAG, "插入新messageses");
		daoSession.getMessagesDao().insertInTx(oldMessageses);

		AppLog.log(TAG, "插入新userAlbums");
		daoSession.getUserAlbumsDao().insertInTx(oldUserAlbums);

		AppLog.log(TAG, "插入新userDetails");
		daoSession.getUserDetailsDao().insertInTx(oldUserDetailses);
		
		AppLog.log(TAG, "插入新数据完成，数据库升级成功");
    }
    
    /**
     * Instantiates a new dao master.
     *
     * @param db the db
     */
    public DaoMaster(SQLiteDatabase db) {
        // Passes SCHEMA_VERSION to AbstractDaoMaster, then registers each DAO class. Registration
        // fills daoConfigMap, which both newSession overloads hand to DaoSession, so sessions get
        // configs for exactly these sixteen classes.
        super(db, SCHEMA_VERSION);
        registerDaoClass(UserLoginInfoDao.class);
        registerDaoClass(UserDetailsDao.class);
        registerDaoClass(UserAlbumsDao.class);
        registerDaoClass(TuiboNewsDao.class);
        registerDaoClass(TuiboImgUrlsDao.class);
        registerDaoClass(MessagesDao.class);
        registerDaoClass(AddFriendTempDao.class);
        registerDaoClass(BlackListDao.class);
        registerDaoClass(CommentDao.class);
        registerDaoClass(CommentDynamicDao.class);
        registerDaoClass(ContactDao.class);
        registerDaoClass(CoverDao.class);
        registerDaoClass(GiftDao.class);
        registerDaoClass(LeleHistoryItemDao.class);
        registerDaoClass(GiftRecordDao.class);
        registerDaoClass(ChildAccountDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // This uses IdentityScopeType.Session as the default. Pass another value through
        // newSession(IdentityScopeType) to change it.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Same as newSession() but with the caller's identity scope; IdentityScopeType.None makes
        // each load build new entity objects instead of reusing cached ones.
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * 为 LeleHistoryItem 增加 type 列.
     *
     * @param db the db
     * @param sb unused
     */
    private static void addLeleHistoryItemType(SQLiteDatabase db, StringBuilder sb){
    	// Adds the LeleHistoryItem.type column that migrateData reads when type is above 1; SQLite
    	// rejects ADD COLUMN when the column already exists, so this can run only once per
    	// database.
    	db.execSQL(new StringBuilder().append("ALTER TABLE LeleHistoryItem ADD COLUMN type integer; ").toString());
    }
    
    /**
     * 增加 pubId 等新字段，并清空 gift 表.
     *
     * @param db the db
     * @param sb unused
     */
    private static void addPubColumns( SQLiteDatabase db, StringBuilder sb){
    	// Adds the columns migrateData reads for type 3 across Contact, UserDetails, Messages and
    	// LeleHistoryItem, plus comment.uin and gift.isShow. Each ALTER runs as a separate
    	// statement and none is guarded, so a column that is already present stops the sequence at
    	// that statement.
    	db.execSQL(new StringBuilder().append("ALTER TABLE Contact ADD COLUMN pubId integer;").toString());
    	db.execSQL(new StringBuilder().append("ALTER TABLE UserDetails ADD COLUMN  pubLevel integer;").toString());
    	db.execSQL(new StringBuilder().append("ALTER TABLE UserDetails ADD COLUMN  roomNum integer;").toString());
    	db.execSQL(new StringBuilder().append("ALTER TABLE UserDetails ADD COLUMN  newsNotif integer;").toString());
    	db.execSQL(new StringBuilder().append("ALTER TABLE Messages ADD COLUMN pubId integer;").toString());
    	db.execSQL(new StringBuilder().append("ALTER TABLE LeleHistoryItem ADD COLUMN pubId integer;").toString());
    	db.execSQL(new StringBuilder().append("ALTER TABLE LeleHistoryItem ADD COLUMN isLocalOrSer integer;").toString());
    	db.execSQL(new StringBuilder().append("ALTER TABLE comment ADD COLUMN uin text;").toString());
    	// Empties gift before its isShow column is added, so no existing gift row is left with the
    	// new column unset.
    	db.execSQL(new StringBuilder().append("DELETE FROM gift;").toString());
    	db.execSQL(new StringBuilder().append("ALTER TABLE gift ADD COLUMN isShow integer;").toString());
    }
    
    /**
     * The Class BaseOpenHelper.
     */
    public static abstract class BaseOpenHelper extends SQLiteOpenHelper {
    	
	    /**
    	 * Instantiates a new base open helper.
    	 *
    	 * @param context the context
    	 * @param name the name
    	 * @param factory the factory
    	 */
    	public BaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
	        // Every helper opens the database at SCHEMA_VERSION, which makes SQLiteOpenHelper call
	        // onCreate for a new file and onUpgrade when the stored version is lower.
	        super(context, name, factory, SCHEMA_VERSION);
	    }

    	    /**
    	     * Runs only for a database that has no version yet, inside SQLiteOpenHelper's
    	     * transaction; all sixteen tables are created at the current schema, so no migration
    	     * follows.
    	     */
    	    @Override
	    public void onCreate(SQLiteDatabase db) {
	        Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
	        createAllTables(db, false);
	    }
	}
}
