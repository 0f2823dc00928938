/*
 * Maps GiftRecord objects to rows of the GiftRecord table and back for greenDAO. createTable and
 * dropTable manage the table itself. bindValues writes fields into a prepared statement by
 * position, readEntity reads a cursor row back by the same positions, and updateKeyAfterInsert
 * copies the new row id into the entity. These parts agree only through the column order in
 * Properties, so any column change must be made in each of them and in createTable.
 */
package com.weldabex.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "GiftRecord": gifts sent and received, columns as in DatabaseSchemas.GiftRecordTable.
 */
public class GiftRecordDao extends AbstractDao<GiftRecord, Long> {

    /**
     * dropTable builds its SQL from this constant, while createTable writes the name as a literal,
     * so a rename has to change both.
     */
    public static final String TABLENAME = "GiftRecord";

    /** Properties of entity GiftRecord, in column order. */
    public static class Properties {
        /**
         * Each Property is (ordinal, Java type, field name, primary key, column name). Here every
         * column name equals the field name, and the ordinal is the cursor index in readEntity and
         * one less than the bind index in bindValues.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "ID");
        public final static Property charmValue = new Property(1, Integer.class, "charmValue", false, "charmValue");
        public final static Property cost = new Property(2, Integer.class, "cost", false, "cost");
        public final static Property giftCount = new Property(3, Integer.class, "giftCount", false, "giftCount");
        public final static Property identity = new Property(4, String.class, "identity", false, "identity");
        public final static Property name = new Property(5, String.class, "name", false, "name");
        public final static Property original = new Property(6, String.class, "original", false, "original");
        public final static Property receiver = new Property(7, Integer.class, "receiver", false, "receiver");
        public final static Property thumbnail = new Property(8, String.class, "thumbnail", false, "thumbnail");
        /**
         * Declared as Long, matching the boxed field and the INTEGER column, so a timestamp
         * round-trips without narrowing to int.
         */
        public final static Property timestamp = new Property(9, Long.class, "timestamp", false, "timestamp");
        public final static Property userIdentity = new Property(10, String.class, "userIdentity", false, "userIdentity");
        public final static Property userName = new Property(11, String.class, "userName", false, "userName");
        public final static Property userPlatformId = new Property(12, Integer.class, "userPlatformId", false, "userPlatformId");
        /**
         * Ordinal 13 is the last column: readEntity reads it at offset + 13, and bindValues binds
         * it at index 14.
         */
        public final static Property contactId = new Property(13, Long.class, "contactId", false, "contactId");
    }

    /**
     * This constructor builds a DAO with no session; DaoSession uses the two-argument form, which
     * ties the DAO to that session.
     */
    public GiftRecordDao(DaoConfig config) {
        super(config);
    }

    public GiftRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, running this when the table already exists makes execSQL throw.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is INTEGER PRIMARY KEY AUTOINCREMENT, so a row inserted without an ID gets a fresh
        // rowid, and SQLite never hands out the id of a deleted row again.
        db.execSQL("CREATE TABLE " + constraint + "'GiftRecord' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT," + //
                "'charmValue' INTEGER," + //
                "'cost' INTEGER," + //
                "'giftCount' INTEGER," + //
                "'identity' TEXT," + //
                "'name' TEXT," + //
                "'original' TEXT," + //
                "'receiver' INTEGER," + //
                "'thumbnail' TEXT," + //
                "'timestamp' INTEGER," + //
                "'userIdentity' TEXT," + //
                "'userName' TEXT," + //
                "'userPlatformId' INTEGER," + //
                "'contactId' INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GiftRecord entity) {
        // The compiled statement is reused for each insert, so bindings from the previous entity
        // are cleared first. Fields that are null below then stay unbound and are written as SQL
        // NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so the row gets an AUTOINCREMENT id; bind indexes start at
            // 1, one more than each Property ordinal.
            stmt.bindLong(1, id);
        }

        Integer charmValue = entity.getCharmValue();
        if (charmValue != null) {
            stmt.bindLong(2, charmValue);
        }

        Integer cost = entity.getCost();
        if (cost != null) {
            // Integer values widen to long for bindLong; cost, ordinal 2, binds at index 3.
            stmt.bindLong(3, cost);
        }

        Integer giftCount = entity.getGiftCount();
        if (giftCount != null) {
            stmt.bindLong(4, giftCount);
        }

        String identity = entity.getIdentity();
        if (identity != null) {
            stmt.bindString(5, identity);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }

        String original = entity.getOriginal();
        if (original != null) {
            stmt.bindString(7, original);
        }

        Integer receiver = entity.getReceiver();
        if (receiver != null) {
            stmt.bindLong(8, receiver);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(9, thumbnail);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            // timestamp is already a Long, so bindLong stores it unchanged; ordinal 9 binds at
            // index 10.
            stmt.bindLong(10, timestamp);
        }

        String userIdentity = entity.getUserIdentity();
        if (userIdentity != null) {
            stmt.bindString(11, userIdentity);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(12, userName);
        }

        Integer userPlatformId = entity.getUserPlatformId();
        if (userPlatformId != null) {
            stmt.bindLong(13, userPlatformId);
        }

        Long contactId = entity.getContactId();
        if (contactId != null) {
            // contactId is the fourteenth column, so it binds at index 14.
            stmt.bindLong(14, contactId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor position where this table's columns begin; for a plain query on
        // this table it is 0, and the key is column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GiftRecord readEntity(Cursor cursor, int offset) {
        // Builds an empty GiftRecord and fills it through the in-place overload, so both read
        // paths share one column mapping.
        GiftRecord entity = new GiftRecord(); 
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GiftRecord entity, int offset) {
        // Every column is checked with isNull first, because getInt and getLong return a number,
        // never null, so a NULL would become 0. With offset 0, identity comes from column 4 and
        // contactId from column 13.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCharmValue(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setCost(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setGiftCount(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setIdentity(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOriginal(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setReceiver(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setThumbnail(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // timestamp is read with getLong rather than getInt, keeping values larger than an int.
        entity.setTimestamp(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setUserIdentity(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUserName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUserPlatformId(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setContactId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
    }

    @Override
    protected Long updateKeyAfterInsert(GiftRecord entity, long rowId) {
        // Called after an insert with the new row id. Storing it in the entity lets later updates,
        // refreshes and deletes find the row, and the same value is returned as its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GiftRecord entity) {
        // Returns null for a null entity and for one not yet inserted, whose id is still null.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // true marks GiftRecord as changeable after construction, which fits its setters and the
        // in-place readEntity overload that refills an existing instance.
        return true;
    }
}
