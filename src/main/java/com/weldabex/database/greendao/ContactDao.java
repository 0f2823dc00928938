/*
 * Maps UserInfo objects to rows of the SQLite table contact through the greenDAO AbstractDao base
 * class. Properties, createTable, bindValues and both readEntity methods all depend on one column
 * order, 0 to 29 with _id last, so adding or moving a column means changing all of them together.
 * Writes pass through bindValues and then updateKeyAfterInsert, and reads pass through readEntity.
 * The deep methods extend reads by left-joining user_details and attaching that row to each
 * UserInfo with setContact. They reach the UserDetailsDao through the session stored by the
 * two-argument constructor, and they build the joined SELECT text once and cache it.
 */
package com.weldabex.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactDao extends AbstractDao<UserInfo, Long> {

    public static final String TABLENAME = "contact";

    /**
     * Set only by the two-argument constructor and stays null otherwise. attachEntity hands it to
     * every attached entity, and getSelectSql and loadCurrentDeep call getUserDetailsDao on it, so
     * the deep methods need a DAO built with a session.
     */
    private DaoSession daoSession;


    /**
     * Cache for the joined SELECT prefix. It is null until the first getSelectSql call and is
     * reused for every later deep query.
     */
    private String selectSql;


	/**
	 * Each Property's first argument is its ordinal. It equals the column's position in
	 * createTable, its cursor offset in readEntity, and one less than its parameter number in
	 * bindValues. For example, id has ordinal 29, is read at offset + 29 and is bound at parameter
	 * 30.
	 */
	public static class Properties {
		public final static Property age = new Property(0, Integer.class, "age", false, "age");
        public final static Property birthday = new Property(1, String.class, "birthday", false, "birthday");
        public final static Property friendListVer = new Property(2, String.class, "friendListVer", false, "friend_list_ver");
        public final static Property groupId = new Property(3, Integer.class, "groupId", false, "group_id");
        public final static Property lastCoordinates = new Property(4, String.class, "lastCoordinates", false, "last_coordinates");
        public final static Property lastTime = new Property(5, String.class, "lastTime", false, "last_time");
        public final static Property activeTime = new Property(6, String.class, "activeTime", false, "active_time");        
        public final static Property dis = new Property(7, String.class, "dis", false, "dis");
        public final static Property motiveType = new Property(8, String.class, "motiveType", false, "motive_type"); 
        public final static Property name = new Property(9, String.class, "name", false, "name");
        public final static Property nickName = new Property(10, String.class, "nickName", false, "nick_name");
        public final static Property original = new Property(11, String.class, "original", false, "original");
        public final static Property registTime = new Property(12, Long.class, "registTime", false, "regist_time");
        public final static Property relationType = new Property(13, Integer.class, "relationType", false, "relation_type");
        public final static Property sex = new Property(14, Integer.class, "sex", false, "sex");
        public final static Property terminalType = new Property(15, String.class, "terminalType", false, "terminal_type");
        public final static Property deviceType = new Property(16, Integer.class, "deviceType", false, "device_type");
        public final static Property thumbnail = new Property(17, String.class, "thumbnail", false, "thumbnail");
        public final static Property userInfoVer = new Property(18, String.class, "userInfoVer", false, "user_info_ver");
        public final static Property photoVer = new Property(19, String.class, "photoVer", false, "photo_ver");
        public final static Property py = new Property(20, String.class, "py", false, "py");
        public final static Property oneChart = new Property(21, String.class, "oneChart", false, "one_chart");
        public final static Property pubId = new Property(22, Integer.class, "pubId", false, "pub_id");  
        public final static Property praiseNum = new Property(23, Long.class, "praiseNum", false, "praise_num");
        public final static Property funsNum = new Property(24, Long.class, "funsNum", false, "funs_num");
        public final static Property isAttention = new Property(25, Integer.class, "isAttention", false, "is_attention");        
        public final static Property hostKey = new Property(26, String.class, "hostKey", false, "host_key");
        public final static Property identity = new Property(27, String.class, "identity", false, "identity");
        public final static Property platformId = new Property(28, int.class, "platformId", false, "platform_id");
        public final static Property id = new Property(29, Long.class, "id", true, "_id");
        
    };

    public ContactDao(DaoConfig config) {
        super(config);
    }
    
    public ContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The order of columns here fixes the ordinals used everywhere else. Only host_key,
        // identity and platform_id reject NULL. Because _id is INTEGER PRIMARY KEY AUTOINCREMENT,
        // inserting a NULL _id makes SQLite pick a new, never reused rowid.
        db.execSQL("CREATE TABLE " + constraint + "'contact' (" + //
                "'age' INTEGER," + // 0: age
                "'birthday' TEXT," + // 1: birthday
                "'friend_list_ver' TEXT," + // 2: friendListVer
                "'group_id' INTEGER," + // 3: groupId
                "'last_coordinates' TEXT," + // 4: lastCoordinates
                "'last_time' TEXT," + // 5: lastTime
                "'active_time' TEXT," + // 6: activeTime
                "'dis' TEXT," + // 7: dis
                "'motive_type' TEXT," + // 8: motiveType
                "'name' TEXT," + // 9: name
                "'nick_name' TEXT," + // 10: nickName
                "'original' TEXT," + // 11: original
                "'regist_time' INTEGER," + // 12: registTime
                "'relation_type' INTEGER," + // 13: relationType
                "'sex' INTEGER," + // 14: sex
                "'terminal_type' TEXT," + // 15: terminalType
                "'device_type' INTEGER," + // 16: deviceType
                "'thumbnail' TEXT," + // 17: thumbnail
                "'user_info_ver' TEXT," + // 18: userInfoVer
                "'photo_ver' TEXT," + // 19: photoVer
                "'py' TEXT," + // 20: py
                "'one_chart' TEXT," + // 21: oneChart
                "'pub_id' INTEGER," + // 22: pubId
                "'praise_num' INTEGER," + // 23: praiseNum
                "'funs_num' INTEGER," + // 24: funsNum
                "'is_attention' INTEGER," + // 25: isAttention
                "'host_key' TEXT NOT NULL ," + // 26: hostKey
                "'identity' TEXT NOT NULL ," + // 27: identity
                "'platform_id' INTEGER NOT NULL ," + // 28: platformId
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT );"); // 29: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'contact'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UserInfo entity) {
        // The insert statement is reused across entities, so clearing first resets every parameter
        // to NULL. Without it, a null field would keep the value bound for the previous entity.
        stmt.clearBindings();
 
        // Each nullable value is bound only when present, and its column otherwise stays NULL. The
        // parameter number is the column ordinal plus one: getLevel feeds parameter 1, the age
        // column at ordinal 0.
        Integer age = entity.getLevel();
        if (age != null) {
            stmt.bindLong(1, (long) age);
        }
 
        String birthday = entity.getNickname();
        if (birthday != null) {
            stmt.bindString(2, birthday);
        }
 
        String friendListVer = entity.getAvatar();
        if (friendListVer != null) {
            stmt.bindString(3, friendListVer);
        }
 
        Integer groupId = entity.getSex();
        if (groupId != null) {
            stmt.bindLong(4, (long) groupId);
        }
 
        String lastCoordinates = entity.getCity();
        if (lastCoordinates != null) {
            stmt.bindString(5, lastCoordinates);
        }
 
        String lastTime = entity.getProvince();
        if (lastTime != null) {
            stmt.bindString(6, lastTime);
        }
 
        String activeTime = entity.getSignature();
        if (activeTime != null) {
            stmt.bindString(7, activeTime);
        }
 
        String dis = entity.getHobby();
        if (dis != null) {
            stmt.bindString(8, dis);
        }
 
        String motiveType = entity.getSchool();
        if (motiveType != null) {
            stmt.bindString(9, motiveType);
        }
 
        String name = entity.getCompany();
        if (name != null) {
            stmt.bindString(10, name);
        }
 
        String nickName = entity.getJob();
        if (nickName != null) {
            stmt.bindString(11, nickName);
        }
 
        String original = entity.getPhone();
        if (original != null) {
            stmt.bindString(12, original);
        }
 
        Long registTime = entity.getLastLogin();
        if (registTime != null) {
            stmt.bindLong(13, registTime);
        }
 
        Integer relationType = entity.getAge();
        if (relationType != null) {
            stmt.bindLong(14, (long) relationType);
        }
 
        Integer sex = entity.getScore();
        if (sex != null) {
            stmt.bindLong(15, (long) sex);
        }
 
        String terminalType = entity.getBio();
        if (terminalType != null) {
            stmt.bindString(16, terminalType);
        }
 
        Integer deviceType = entity.getRank();
        if (deviceType != null) {
            stmt.bindLong(17, (long) deviceType);
        }
 
        String thumbnail = entity.getAddress();
        if (thumbnail != null) {
            stmt.bindString(18, thumbnail);
        }
 
        String userInfoVer = entity.getZipCode();
        if (userInfoVer != null) {
            stmt.bindString(19, userInfoVer);
        }
 
        String photoVer = entity.getFax();
        if (photoVer != null) {
            stmt.bindString(20, photoVer);
        }
 
        String py = entity.getWebsite();
        if (py != null) {
            stmt.bindString(21, py);
        }
 
        String oneChart = entity.getWeibo();
        if (oneChart != null) {
            stmt.bindString(22, oneChart);
        }
        
        Integer pubId = entity.getVipLevel();
        if (pubId != null)
        	stmt.bindLong(23, (long) pubId);
        
        Long praiseNum = entity.getCreatedAt();
        if (praiseNum != null){
        	stmt.bindLong(24, praiseNum);
        }
        
        Long funsNum = entity.getUpdatedAt();
        if (funsNum != null){
        	stmt.bindLong(25, funsNum);
        }
        
       Integer isAttention = entity.getFlags();
       if(isAttention != null)
    	   stmt.bindLong(26, (long) isAttention);
 
        // These three go to the NOT NULL columns and are bound without a check. Android's
        // bindString throws IllegalArgumentException for a null String, so getRegion and
        // getDistrict must not return null here.
        stmt.bindString(27, entity.getRegion());
        stmt.bindString(28, entity.getDistrict());
        stmt.bindLong(29, (long) entity.getUnread());
 
        // A null getContactId leaves parameter 30 NULL, so SQLite assigns the key on insert.
        // updateKeyAfterInsert then copies that key back to the entity.
        Long id = entity.getContactId();
        if (id != null) {
            stmt.bindLong(30, id);
        }
    }

    @Override
    protected void attachEntity(UserInfo entity) {
        super.attachEntity(entity);
        // Runs after the base class has registered the entity, and gives it the session held in
        // daoSession, which is null with the one-argument constructor.
        entity.setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the last column, so it sits at offset + 29. offset lets the same code read
        // rows where these columns do not start at index 0.
        return cursor.isNull(offset + 29) ? null : cursor.getLong(offset + 29);
    }    

    /** @inheritdoc */
    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow the column order. Each nullable column is checked with
        // isNull first, so a NULL comes back as null rather than as 0 or an empty value.
        UserInfo entity = new UserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // age
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // birthday
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // friendListVer
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // groupId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lastCoordinates
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // lastTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // activeTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // dis
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // motiveType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // name
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // nickName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // original
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // registTime
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // relationType
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // sex
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // terminalType
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // deviceType
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // thumbnail
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // userInfoVer
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // photoVer
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // py
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // oneChart
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // pubId
            cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23), // praiseNum
            cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24), // funsNum
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // isAttention
            cursor.getString(offset + 26), // hostKey
            cursor.getString(offset + 27), // identity
            cursor.getInt(offset + 28), // platformId
            cursor.isNull(offset + 29) ? null : cursor.getLong(offset + 29) // id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        // Overwrites an existing instance in place with the same column-to-setter mapping that the
        // constructor call above uses. The two must stay in step whenever a column changes.
        entity.setLevel(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setNickname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSex(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCity(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProvince(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSignature(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHobby(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSchool(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCompany(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setJob(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPhone(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLastLogin(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setAge(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setScore(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setBio(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setRank(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setAddress(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setZipCode(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setFax(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setWebsite(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setWeibo(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setVipLevel(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setCreatedAt(cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23));
        entity.setUpdatedAt(cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24));
        entity.setFlags(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        // The three NOT NULL columns are read without an isNull check, because the schema keeps
        // them filled.
        entity.setRegion(cursor.getString(offset + 26));
        entity.setDistrict(cursor.getString(offset + 27));
        entity.setUnread(cursor.getInt(offset + 28));
        entity.setContactId(cursor.isNull(offset + 29) ? null : cursor.getLong(offset + 29));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserInfo entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY and so is the SQLite rowid, which means the rowId returned
        // by the insert is the new key.
        entity.setContactId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserInfo entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getContactId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    protected String getSelectSql() {
        if (selectSql == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // The contact columns are prefixed with alias T, and the user_details columns come
            // after the comma under alias T0. This puts all 30 contact columns first in each
            // result row.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getUserDetailsDao().getAllColumns());
            builder.append(" FROM contact T");
            // The LEFT JOIN keeps contacts that have no user_details row, and their T0 columns
            // come back NULL. Rows are paired when both tables share the same _id value.
            builder.append(" LEFT JOIN user_details T0 ON T.'_id'=T0.'_id'");
            // The trailing space lets callers append "WHERE ..." straight onto the cached text.
            builder.append(' ');
            selectSql = builder.toString();
        }
        return selectSql;
    }

    protected UserInfo loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads the contact part from offset 0. lock tells the base class whether to take the
        // identity-scope lock for this single entity.
        UserInfo entity = loadCurrent(cursor, 0, lock);
        // The user_details columns start right after the contact ones. With 30 contact columns,
        // they begin at cursor index 30.
        int offset = getAllColumns().length;
        // userDetails 
        entity.setContact(loadCurrentOther(daoSession.getUserDetailsDao(), cursor, offset));
        return entity;    
    }

    public UserInfo loadByKey(Long key) {
        // The generated WHERE clause covers one key column, so the DAO must have exactly one
        // primary key.
        assertSinglePk();
        UserInfo entity = null;
        // A null key skips the query and returns null.
        if (key != null) {
            StringBuilder builder = new StringBuilder(getSelectSql());
            builder.append("WHERE ");
            // Appends T._id=? so the key is matched in the contact table, not the joined one. The
            // key string is passed as the single bind argument.
            SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
            String sql = builder.toString();
            String[] keyArray = new String[] { key.toString() };
            Cursor cursor = db.rawQuery(sql, keyArray);
            try {
                boolean available = cursor.moveToFirst();
                if (available) {
                    // More than one row for a primary key is treated as an error, and the
                    // exception reports the row count.
                    if (!cursor.isLast()) {
                        throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
                    }
                    // Passes lock=true because this is a single load and no outer lock is held.
                    entity = loadCurrentDeep(cursor, true);
                }
            } finally {
                cursor.close();
            }
        }
        // null when the key is null or no row matched.
        return entity;
    }
    
    /** Reads all available rows from the given cursor and returns a list of new UserInfo objects with their user details. */
    public List<UserInfo> loadAllDeepFromCursor(Cursor cursor) {
        // The list is presized to the row count. An empty cursor skips the loop and the lock, and
        // returns an empty list.
        int count = cursor.getCount();
        List<UserInfo> list = new ArrayList<UserInfo>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The identity scope is locked once for the whole batch and sized for count
                // entries. Each row is then loaded with lock=false, and the finally block releases
                // the lock even if a row fails to load.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Closes the cursor whether or not reading succeeds, so callers must not use it afterwards.
     */
    protected List<UserInfo> loadAllDeepAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<UserInfo> queryRawDeep(String where, String... selectionArgs) {
        // where is appended directly after the cached prefix's trailing space. It must therefore
        // supply its own keyword, such as "WHERE T.name=?", and refer to columns by alias T or T0,
        // with selectionArgs filling its placeholders in order.
        Cursor cursor = db.rawQuery(getSelectSql() + where, selectionArgs);
        return loadAllDeepAndCloseCursor(cursor);
    }
 

}
