/*
 * Maps ChildAccount objects to rows of the user_albums table for greenDAO's AbstractDao, with
 * Properties, createTable, bindValues and readEntity sharing one column order. Values move between
 * ChildAccount and the columns by position: album_index holds getAge, original_url holds getName,
 * thumbnail_url holds getNickname, and host_key, identity and platform_id hold getAvatar, getPhone
 * and getGender. Those last three columns are NOT NULL, and queryAlbums selects rows on exactly
 * those three through one lazily built, cached query.
 */
package com.weldabex.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * DAO for table "user_albums".
 */
public class UserAlbumsDao extends AbstractDao<ChildAccount, Long> {

    public static final String TABLENAME = "user_albums";
    
    /**
     * Built on the first queryAlbums call and then shared; each call works on a per-thread copy.
     */
    private Query<ChildAccount> query;

    /**
     * Properties of entity ChildAccount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property albumIndex = new Property(1, Integer.class, "albumIndex", false, "album_index");
        public final static Property originalUrl = new Property(2, String.class, "originalUrl", false, "original_url");
        public final static Property thumbnailUrl = new Property(3, String.class, "thumbnailUrl", false, "thumbnail_url");
        
        /**
         * HostKey, Identity and Type are the three filters used by queryAlbums; Type is declared
         * as int, matching the non-null platform_id column.
         */
        public final static Property HostKey = new Property(4, String.class, "hostKey", false, "host_key");
        public final static Property Identity = new Property(5, String.class, "identity", false, "identity");
        public final static Property Type = new Property(6, int.class, "platformId", false, "platform_id");
    };


    public UserAlbumsDao(DaoConfig config) {
        super(config);
    }
    
    public UserAlbumsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // host_key, identity and platform_id are NOT NULL, so an insert fails unless bindValues
        // fills slots 5 to 7.
        db.execSQL("CREATE TABLE " + constraint + "'" +TABLENAME + "' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'album_index' INTEGER," + // 1: albumIndex
                "'original_url' TEXT," + // 2: originalUrl
                "'thumbnail_url' TEXT," + // 3: thumbnailUrl
                "'host_key' TEXT NOT NULL ," + // 4: hostKey
                "'identity' TEXT NOT NULL ," + // 5: identity
                "'platform_id' INTEGER NOT NULL );"); // 6: platformId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ChildAccount entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer index = entity.getAge();
        if (index != null) {
            stmt.bindLong(2, index);
        }
 
        String originalUrl = entity.getName();
        if (originalUrl != null) {
            stmt.bindString(3, originalUrl);
        }
        String thumbnailUrl = entity.getNickname();
        if (thumbnailUrl != null) {
            stmt.bindString(4, thumbnailUrl);
        }
        // Slots 5 to 7 are bound without a check; bindString throws IllegalArgumentException on
        // null, so getAvatar and getPhone must be non-null before any insert or update.
        stmt.bindString(5, entity.getAvatar());
        stmt.bindString(6, entity.getPhone());
        stmt.bindLong(7, entity.getGender());
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public ChildAccount readEntity(Cursor cursor, int offset) {
        // Columns 4 to 6 are read without isNull because the table forbids NULL there; the first
        // four are checked as in TuiboNewsDao.
        ChildAccount entity = new ChildAccount( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // albumIndex
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // originalUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // thumbnailUrl
            cursor.getString(offset + 4), // hostKey
            cursor.getString(offset + 5), // identity
            cursor.getInt(offset + 6) // platformId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChildAccount entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0)); // id
        entity.setAge(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1)); // albumIndex
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2)); // originalUrl
        entity.setNickname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3)); // thumbnailUrl
        entity.setAvatar(cursor.getString(offset + 4)); // hostKey
        entity.setPhone(cursor.getString(offset + 5)); // identity
        entity.setGender(cursor.getInt(offset + 6)); // platformId
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ChildAccount entity, long rowId) {
        // Copies the row id of the new row into the entity so that later updates find it.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ChildAccount entity) {
        return entity != null ? entity.getId() : null;
    }
    
    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    public List<ChildAccount> queryAlbums(String hostKey,String identity,int platformId) {
        // Building the query under the lock means concurrent first callers create it only once.
        // The null values in eq are placeholders, and their parameter positions 0, 1 and 2 follow
        // the order of the where calls.
        synchronized (this) {
            if (query == null) {
                QueryBuilder<ChildAccount> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.HostKey.eq(null));
                queryBuilder.where(Properties.Identity.eq(null));
                queryBuilder.where(Properties.Type.eq(null));
                query = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy tied to this thread, so setting parameters here does not
        // disturb another thread using the same query. For queryAlbums("k", "i", 3) the copy
        // matches host_key 'k', identity 'i' and platform_id 3, and list() returns every matching
        // row, or an empty list when none match.
        Query<ChildAccount> query2 = query.forCurrentThread();
        query2.setParameter(0, hostKey);
        query2.setParameter(1, identity);
        query2.setParameter(2, platformId);
        return query2.list();
    }

}
