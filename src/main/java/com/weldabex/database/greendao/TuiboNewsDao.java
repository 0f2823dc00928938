/*
 * Maps TuiboNews objects to rows of the SQLite table tuibo_news for greenDAO's AbstractDao, which
 * drives the methods below. Writes go through bindValues, which copies 28 entity values into the
 * slots of an insert or update statement. Reads go through readKey and the two readEntity methods,
 * which pull the same 28 columns back by index. Properties, createTable, bindValues and both
 * readEntity methods share one column order, so a column that is added or moved must change in all
 * of them at the same index. After an insert, updateKeyAfterInsert stores the row id that SQLite
 * assigned, and attachEntity hands each managed entity the session held here.
 */
package com.weldabex.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "tuibo_news".
 */
public class TuiboNewsDao extends AbstractDao<TuiboNews, Long> {

    /**
     * Table name used by createTable and dropTable, where it is wrapped in single quotes, and by
     * greenDAO's generated SQL.
     */
    public static final String TABLENAME = "tuibo_news";

    /**
     * Set only by the two-argument constructor and passed to entities in attachEntity; with the
     * one-argument constructor it stays null, and attachEntity then passes null.
     */
    private DaoSession daoSession;

    /**
     * Properties of entity TuiboNews.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * A Property's first argument is its column index, and it must equal the cursor offset
         * used in readEntity and be one less than the bind position in bindValues: praiseNum at 10
         * is read at offset + 10 and bound at position 11. The last argument is the SQL column
         * name used in queries, and only id is flagged as the primary key.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property hostkey = new Property(1, String.class, "hostkey", false, "hostkey");
        public final static Property poi = new Property(2, String.class, "poi", false, "poi");
        public final static Property identity = new Property(3, String.class, "identity", false, "identity");
        public final static Property platformId = new Property(4, Integer.class, "platformId", false, "platform_id");
        public final static Property longitude = new Property(5, String.class, "longitude", false, "longitude");
        public final static Property latitude = new Property(6, String.class, "latitude", false, "latitude");
        public final static Property dis = new Property(7, Double.class, "dis", false, "dis");
        public final static Property type = new Property(8, Integer.class, "type", false, "type");
        public final static Property city = new Property(9, Integer.class, "city", false, "city");
        
        public final static Property praiseNum = new Property(10, Integer.class, "praiseNum", false, "praise_num");
        public final static Property isPraise = new Property(11, Integer.class, "isPraise", false, "is_praise");
        public final static Property trampleNum = new Property(12, Integer.class, "trampleNum", false, "trample_num");
        public final static Property awardNum = new Property(13, Integer.class, "awardNum", false, "award_num");
        public final static Property commentNum = new Property(14, Integer.class, "commentNum", false, "comment_num");
        
        public final static Property content = new Property(15, String.class, "content", false, "content");
        
        public final static Property nickName = new Property(16, String.class, "nickName", false, "nick_name");
        public final static Property gender = new Property(17, Integer.class, "gender", false, "gender");
        public final static Property birthdate = new Property(18, String.class, "birthdate", false, "birthdate");
        public final static Property headUrl = new Property(19, String.class, "headUrl", false, "head_url");
        /**
         * The property name is time_add, the same as the column name, while the neighbouring
         * properties use camel case; binding and reading go by index 20, not by this name.
         */
        public final static Property timeAdd = new Property(20, Long.class, "time_add", false, "time_add");
        public final static Property customface = new Property(21, Integer.class, "customface", false, "customface");
        
        public final static Property audioInfoKey = new Property(22, String.class, "audioInfoKey", false, "audio_info_key");
        public final static Property audioType = new Property(23, Integer.class, "audioType", false, "audio_type");
		public final static Property audioDuration = new Property(24, Integer.class, "audioDuration", false, "audio_duration");
		public final static Property forbidType = new Property(25, Integer.class, "forbidType", false, "forbid_type");
		
        /**
         * The property names at indexes 26 and 27 are the column names praise_list and article_id;
         * newsKey refers to article_id, the only column createTable declares NOT NULL.
         */
        public final static Property praiseList = new Property(26, String.class, "praise_list", false, "praise_list");
        public final static Property newsKey = new Property(27, String.class, "article_id", false, "article_id");
    };


    /**
     * Leaves daoSession null, so entities attached by this DAO receive a null session.
     */
    public TuiboNewsDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session so that attachEntity can hand it to each entity.
     */
    public TuiboNewsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS 'tuibo_news'
        // (...), so a second call on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The trailing comment on each column gives its index, and that order fixes the indexes
        // used everywhere else. Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, an insert that
        // leaves it unbound gets a new id. Because article_id is NOT NULL, an insert without it
        // fails.
        db.execSQL("CREATE TABLE " + constraint + "'" +TABLENAME + "' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'hostkey' TEXT," + // 1: hostkey
                "'poi' TEXT," + // 2: poi
                "'identity' TEXT," + // 3: identity
                "'platform_id' INTEGER," + // 4: platformId
                "'longitude' TEXT," + // 5: longitude
                "'latitude' TEXT," + // 6: latitude
                "'dis' REAL," + // 7: dis
                "'type' INTEGER," + // 8: type
                "'city' INTEGER," + // 9: city
                "'praise_num' INTEGER," + // 10: praiseNum
                "'is_praise' INTEGER," + // 11: isPraise
                "'trample_num' INTEGER," + // 12: trampleNum
                "'award_num' INTEGER," + // 13: awardNum
                "'comment_num' INTEGER," + // 14: commentNum
                "'content' TEXT," + // 15: content
                "'nick_name' TEXT," + // 16: nickName
                "'gender' INTEGER," + // 17: gender
                "'birthdate' TEXT," + // 18: birthdate
                "'head_url' TEXT," + // 19: headUrl
                "'time_add' INTEGER," + // 20: timeAdd
                "'customface' INTEGER," + // 21: customface
                "'audio_info_key' TEXT," + // 22: audioInfoKey
                "'audio_type' INTEGER," + // 23: audioType
                "'audio_duration' INTEGER," + // 24: audioDuration
                "'forbid_type' INTEGER," + // 25: forbidType
                "'praise_list' TEXT," + // 26: praiseList
                "'article_id' TEXT NOT NULL );"); // 27: articleId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // When ifExists is false and the table is absent, execSQL throws SQLException instead of
        // doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TuiboNews entity) {
        // The statement is reused across entities, and a slot left unbound after clearBindings is
        // NULL, so a null field is written as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // Bind positions are 1-based, one above the Property index; a null id leaves slot 1 NULL,
        // so on insert SQLite picks the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Values are taken by column position, not by matching names: getTitle fills hostkey,
        // getContent fills poi, getAuthor fills identity, getUrl and getSource fill longitude and
        // latitude, and so on down to getExtraA for praise_list.
        String hostkey = entity.getTitle();
        if (hostkey != null) {
            stmt.bindString(2, hostkey);
        }
 
        String poi = entity.getContent();
        if (poi != null) {
            stmt.bindString(3, poi);
        }
        
        String identity = entity.getAuthor();
        if (identity != null) {
            stmt.bindString(4, identity);
        }
        
        Integer platformId = entity.getPlatformId();
        if (platformId != null) {
            stmt.bindLong(5, platformId);
        }
        
        String longitude = entity.getUrl();
        if (longitude != null) {
            stmt.bindString(6, longitude);
        }
        
        String latitude = entity.getSource();
        if (latitude != null) {
            stmt.bindString(7, latitude);
        }
        
        // getScore is the only value bound with bindDouble, into the REAL column dis at slot 8;
        // the Integer and Long values use bindLong.
        Double dis = entity.getScore();
        if (dis != null) {
            stmt.bindDouble(8, dis);
        }
        
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(9, type);
        }
        
        // getLikes goes into city and getCommentCount into praise_num, and the following getters
        // continue in the same positional pattern up to commentNum at slot 15.
        Integer city = entity.getLikes();
        if (city != null) {
            stmt.bindLong(10, city);
        }
        
        Integer praiseNum = entity.getCommentCount();
        if (praiseNum != null) {
            stmt.bindLong(11, praiseNum);
        }
        
        Integer isPraise = entity.getShares();
        if (isPraise != null) {
            stmt.bindLong(12, isPraise);
        }
        
        Integer trampleNum = entity.getCollects();
        if (trampleNum != null) {
            stmt.bindLong(13, trampleNum);
        }
        
        Integer awardNum = entity.getViews();
        if (awardNum != null) {
            stmt.bindLong(14, awardNum);
        }
        
        Integer commentNum = entity.getStatus();
        if (commentNum != null) {
            stmt.bindLong(15, commentNum);
        }
        
        String content = entity.getTagA();
        if (content != null) {
            stmt.bindString(16, content);
        }
        
        String nickName = entity.getTagB();
        if (nickName != null) {
            stmt.bindString(17,nickName);
        }
        
        Integer gender = entity.getRank();
        if (gender != null) {
            stmt.bindLong(18,gender);
        }
        
        String birthdate = entity.getCover();
        if (birthdate != null) {
            stmt.bindString(19,birthdate);
        }
        
        String headUrl = entity.getSummary();
        if (headUrl != null) {
            stmt.bindString(20,headUrl);
        }
        
        // getCreateTime is a Long and goes into time_add at slot 21 unchanged, so the full 64-bit
        // value is kept.
        Long timeAdd = entity.getCreateTime();
        if (timeAdd != null) {
            stmt.bindLong(21,timeAdd);
        }
        
        Integer customface = entity.getTop();
        if (customface != null) {
            stmt.bindLong(22, customface);
        }
        
        String audioInfoKey = entity.getAudioInfoKey();
        if (audioInfoKey != null) {
            stmt.bindString(23, audioInfoKey);
        }
        
        Integer audioType = entity.getAudioType();
        if (audioType != null) {
            stmt.bindLong(24, audioType);
        }
        
        Integer audioDuration = entity.getAudioDuration();
        if (audioDuration != null) {
            stmt.bindLong(25, audioDuration);
        }
        
        // getFlagB fills forbid_type, mirrored by setFlagB in readEntity.
        Integer forbidType = entity.getFlagB();
        if (forbidType != null) {
            stmt.bindLong(26, forbidType);
        }
        
        String praiseList = entity.getExtraA();
        if (praiseList != null) {
            stmt.bindString(27, praiseList);
        }
        // There is no null check here: bindString rejects a null value with
        // IllegalArgumentException, and article_id is NOT NULL, so every entity that is written
        // must have a non-null newsKey.
        stmt.bindString(28, entity.getNewsKey());
    }

    @Override
    protected void attachEntity(TuiboNews entity) {
        // greenDAO calls this for entities it loads or inserts; the entity then receives this
        // DAO's session through attach.
        super.attachEntity(entity);
        entity.attach(daoSession);
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, and it is checked with isNull so
        // that a NULL _id gives null instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public TuiboNews readEntity(Cursor cursor, int offset) {
    	// Builds a new entity from the 28 columns that start at offset; offset is nonzero when
    	// this table's columns follow other columns in the same cursor row. Each nullable column
    	// is checked with isNull before getInt, getLong, getDouble or getString, because the
    	// primitive getters cannot express NULL. The last argument, article_id, is read with no
    	// check because the column is NOT NULL. The constructor arguments must stay in column
    	// order.
    	TuiboNews entity = new TuiboNews( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // hostkey
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // poi
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // identity
            
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // platformId

            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // longitude
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // latitude
            cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // dis
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // type
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // city
            
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // praiseNum
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // isPraise
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // trampleNum
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // awardNum
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // commentNum
            
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // content
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // nickName
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // gender
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // birthdate
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // headUrl
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // timeAdd
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // customface
            
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // audioInfoKey
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // audioType
            cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // audioDuration
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // forbidType
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // praiseList
            cursor.getString(offset + 27));
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TuiboNews entity, int offset) {
        // Refills an existing entity in place from the same offsets instead of allocating a new
        // one. Each setter mirrors the getter used in bindValues, so column hostkey goes back
        // through setTitle and column poi through setContent.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0)); // id
        
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1)); // hostkey
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2)); // poi
        entity.setAuthor(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3)); // identity
        
        entity.setPlatformId(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4)); // platformId
        
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5)); // longitude
        entity.setSource(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6)); // latitude
        entity.setScore(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7)); // dis
        entity.setType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8)); // type
        entity.setLikes(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9)); // city
        
        // Counts read back through the renamed setters: praise_num into setCommentCount, is_praise
        // into setShares, and so on, matching the getters bound at slots 11 to 15.
        entity.setCommentCount(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10)); // praiseNum
        entity.setShares(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11)); // isPraise
        entity.setCollects(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12)); // trampleNum
        entity.setViews(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13)); // awardNum
        entity.setStatus(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14)); // commentNum
        
        entity.setTagA(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15)); // content
        entity.setTagB(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16)); // nickName
        entity.setRank(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17)); // gender
        entity.setCover(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18)); // birthdate
        entity.setSummary(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19)); // headUrl
        entity.setCreateTime(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20)); // timeAdd
        // The customface, audio_type, audio_duration, forbid_type and praise_list columns use the
        // same null-checked pattern without trailing labels; forbid_type goes into setFlagB and
        // praise_list into setExtraA.
        entity.setTop(cursor.isNull(offset + 21) ? null :  cursor.getInt(offset + 21));
        
        entity.setAudioInfoKey(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22)); // audioInfoKey
        entity.setAudioType(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setAudioDuration(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setFlagB(cursor.isNull(offset + 25) ? null :  cursor.getInt(offset + 25));
        entity.setExtraA(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        // Read without isNull because article_id cannot be NULL in this table.
        entity.setNewsKey(cursor.getString(offset + 27));
     }
    
    @Override
    protected Long updateKeyAfterInsert(TuiboNews entity, long rowId) {
        // Copies the row id returned by the insert into the entity, so a later update or delete of
        // the same object targets that row; if SQLite returns 42, getId() afterwards returns 42.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TuiboNews entity) {
        // A null entity gives a null key instead of throwing, and an entity that was never
        // inserted also gives null through getId.
        return entity != null ? entity.getId() : null;
    }
    
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows greenDAO to run update calls on these entities.
        return true;
    }

}
