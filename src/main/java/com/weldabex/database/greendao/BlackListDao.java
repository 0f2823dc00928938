/*
 * Maps UserGroup objects to rows of the three-column black_list SQLite table for greenDAO. The
 * entity's userId, groupId and roomId fields go to the _id, timestamp and contact_id columns, in
 * that order, in bindValues, both readEntity overloads and the key methods. Every column is
 * nullable, so each field is bound and read with a null check.
 */
package com.weldabex.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class BlackListDao extends AbstractDao<UserGroup, Long> {

    public static final String TABLENAME = "black_list";

    /**
     * Properties of entity UserGroup.<br/>
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 are the column positions that the read methods add to the cursor offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Timestamp = new Property(1, Long.class, "timestamp", false, "timestamp");
        public final static Property ContactId = new Property(2, Long.class, "contactId", false, "contact_id");
    }


    public BlackListDao(DaoConfig config) {
        super(config);
    }

    public BlackListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An empty constraint gives a plain CREATE TABLE, which fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'black_list' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'timestamp' INTEGER," + // 1: timestamp
                "'contact_id' INTEGER);"); // 2: contactId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'black_list'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    protected void bindValues(SQLiteStatement stmt, UserGroup entity) {
        // Clearing matters here because every field is optional. Any field left unbound below
        // stays SQL NULL instead of inheriting the previous entity's value from the reused
        // statement.
        stmt.clearBindings();
        Long id = entity.getUserId();
        // A null userId lets SQLite choose the next autoincrement row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long timestamp = entity.getGroupId();
        if (timestamp != null) {
            stmt.bindLong(2, timestamp);
        }

        Long contactId = entity.getRoomId();
        if (contactId != null) {
            stmt.bindLong(3, contactId);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, starting at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public UserGroup readEntity(Cursor cursor, int offset) {
        // Every column is checked with isNull, so a NULL timestamp or contact_id becomes a null
        // Long instead of 0.
        UserGroup blackList = new UserGroup( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // timestamp
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // contactId
        );
        return blackList;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, UserGroup entity, int offset) {
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRoomId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(UserGroup entity, long rowId) {
        // The generated row id goes into userId, the field getKey reads, so the entity can be
        // updated or deleted by key afterwards.
        entity.setUserId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(UserGroup entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getUserId() : null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
