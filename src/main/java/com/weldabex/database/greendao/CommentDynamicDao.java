/*
 * Maps Favorite objects onto the five columns of commentDynamic for AbstractDao, which calls
 * bindValues on insert and update, readEntity on queries and updateKeyAfterInsert after an insert.
 * Favorite's field names stand for other columns: name holds hostkey, note holds object_id,
 * targetId holds time_add and status holds filter_type, as Properties records. The ordinals, bind
 * positions and cursor offsets all follow the CREATE TABLE column order.
 */
package com.weldabex.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "commentDynamic": filtered post notices and the clear marker, columns as in DatabaseSchemas.CommentDynamicTable.
 */
public class CommentDynamicDao extends AbstractDao<Favorite, Long> {

    public static final String TABLENAME = "commentDynamic";

    /** Properties of entity Favorite, in column order. */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "Id");
        public final static Property hostKey = new Property(1, String.class, "name", false, "hostkey");
        public final static Property objectId = new Property(2, String.class, "note", false, "object_id");
        public final static Property timeAdd = new Property(3, Long.class, "targetId", false, "time_add");
        /**
         * filterType is ordinal 4, so bindValues binds it at position 5 and readEntity reads it at
         * offset + 4.
         */
        public final static Property filterType = new Property(4, Integer.class, "status", false, "filter_type");
    }

    public CommentDynamicDao(DaoConfig config) {
        super(config);
    }

    public CommentDynamicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the create is skipped when the table exists, so repeated calls leave an
        // existing table and its rows alone.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'commentDynamic' (" + //
                "'Id' INTEGER PRIMARY KEY AUTOINCREMENT," + //
                "'hostkey' TEXT," + //
                "'object_id' TEXT," + //
                "'time_add' INTEGER," + //
                "'filter_type' INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Favorite entity) {
        // Clearing first matters because the statement is reused: a null field is skipped below
        // and must become NULL, not the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(3, note);
        }

        Long targetId = entity.getTargetId();
        if (targetId != null) {
            // targetId is a Long holding time_add; it is bound with bindLong and read back with
            // getLong, so the full 64-bit value survives.
            stmt.bindLong(4, targetId);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(5, status);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Favorite readEntity(Cursor cursor, int offset) {
        Favorite entity = new Favorite(); 
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Favorite entity, int offset) {
        // Columns start at offset, and each NULL column gives a null field, so a NULL filter_type
        // gives getStatus() == null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNote(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTargetId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setStatus(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(Favorite entity, long rowId) {
        // Copies the assigned row id into the Favorite, so getKey finds its row afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Favorite entity) {
        // Null for a null entity or for one whose id is null.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
