/*
 * Maps Badge objects to rows of the four-column SQLite table cover through the greenDAO
 * AbstractDao base class, with _id as the Long key. Properties, createTable, bindValues and both
 * readEntity methods share the order _id, cover_id, cover_url, cover_type. Inserts bind values by
 * that order, and updateKeyAfterInsert writes the assigned rowid back into the entity.
 */
package com.weldabex.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class CoverDao extends AbstractDao<Badge, Long> {

    /** Statements related for table 'cover'. */
    public static final String TABLENAME = "cover";

    /**
     * Properties of entity Badge.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal equals the column index in createTable and the cursor offset in readEntity.
         * The bind parameter is the ordinal plus one.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property coverId = new Property(1, Integer.class, "coverId", false, "cover_id");
        public final static Property coverUrl = new Property(2, String.class, "coverUrl", false, "cover_url");
        public final static Property coverType = new Property(3, Integer.class, "coverType", false, "cover_type");
    };


    public CoverDao(DaoConfig config) {
        super(config);
    }
    
    public CoverDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so a NULL _id on insert gets a rowid
        // chosen by SQLite. Every other column is nullable.
        db.execSQL("CREATE TABLE " + constraint + "'cover' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'cover_id' INTEGER," + // 1: coverId
                "'cover_url' TEXT," + // 2: coverUrl
                "'cover_type' INTEGER);"); // 3: coverType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'cover'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Badge entity) {
        // Resets parameters left over from the previous entity on the reused statement, so null
        // fields are written as NULL.
        stmt.clearBindings();
 
        // With a null id the parameter stays NULL, and SQLite assigns the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer coverId = entity.getCoverId();
        if (coverId != null) {
            stmt.bindLong(2, coverId);
        }
 
        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(3, coverUrl);
        }
 
        Integer coverType = entity.getCoverType();
        if (coverType != null) {
            stmt.bindLong(4, coverType);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column, so it is read at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Badge readEntity(Cursor cursor, int offset) {
    	// Nullable columns are checked with isNull first, so a NULL comes back as null rather than
    	// 0.
    	Badge entity = new Badge( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // coverId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // coverUrl
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // coverType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Badge entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCoverId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setCoverUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCoverType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Badge entity, long rowId) {
        // Because _id is the rowid, the insert's rowId becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Badge entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
        

}
