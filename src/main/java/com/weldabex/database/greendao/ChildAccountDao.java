/*
 * Maps Announcement objects to and from the child_account table for greenDAO's AbstractDao, which
 * calls these methods: bindValues fills an insert or update statement from an entity, readKey and
 * readEntity build entities from query cursors, and updateKeyAfterInsert and getKey tie an entity
 * to its row id. The entity's field names differ from the column names, so Properties is the one
 * place that pairs them. Its ordinals, the bind positions and the cursor offsets must all keep the
 * CREATE TABLE column order.
 */
package com.weldabex.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "child_account": the accounts the host user holds on a public site (pid), one row a uin.
 */
public class ChildAccountDao extends AbstractDao<Announcement, Long> {

    public static final String TABLENAME = "child_account";

    /** Properties of entity Announcement, in column order. */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, entity field name, primary-key flag and
         * column name; uin, for example, is the entity's title field stored in column uin at
         * ordinal 1, which bindValues binds at position 2 and readEntity reads at offset + 1.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property uin = new Property(1, String.class, "title", false, "uin");
        public final static Property pid = new Property(2, Integer.class, "type", false, "pid");
        public final static Property hostKey = new Property(3, String.class, "body", false, "host_key");
        public final static Property nick = new Property(4, String.class, "url", false, "nick");
        public final static Property customFace = new Property(5, Integer.class, "priority", false, "custom_face");
        public final static Property locale = new Property(6, String.class, "created", false, "locale");
        public final static Property money = new Property(7, String.class, "sender", false, "money");
        public final static Property levelRich = new Property(8, Integer.class, "rank", false, "level_rich");
        public final static Property level = new Property(9, Integer.class, "level", false, "level");
        public final static Property friendCount = new Property(10, Integer.class, "score", false, "friend_count");
        public final static Property remark = new Property(11, String.class, "updated", false, "remark");
    }

    public ChildAccountDao(DaoConfig config) {
        super(config);
    }

    public ChildAccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true this creates the table only when it is absent, so a call on an
        // existing database does nothing; with false, SQLite fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'child_account' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT," + //
                "'uin' TEXT," + //
                "'pid' INTEGER," + //
                "'host_key' TEXT," + //
                "'nick' TEXT," + //
                "'custom_face' INTEGER," + //
                "'locale' TEXT," + //
                "'money' TEXT," + //
                "'level_rich' INTEGER," + //
                "'level' INTEGER," + //
                "'friend_count' INTEGER," + //
                "'remark' TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a missing table is a no-op instead of an SQL error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Announcement entity) {
        // The statement is reused, so the previous entity's values are cleared first; a null field
        // below then leaves its parameter unbound, which SQLite stores as NULL, instead of keeping
        // an older value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Binding positions are one-based and equal ordinal + 1; a null id stays unbound, so
            // on insert the AUTOINCREMENT key gets a new row id.
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }

        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(4, body);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }

        Integer priority = entity.getPriority();
        if (priority != null) {
            stmt.bindLong(6, priority);
        }

        String created = entity.getCreated();
        if (created != null) {
            stmt.bindString(7, created);
        }

        String sender = entity.getSender();
        if (sender != null) {
            stmt.bindString(8, sender);
        }

        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(9, rank);
        }

        Integer level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(10, level);
        }

        Integer score = entity.getScore();
        if (score != null) {
            stmt.bindLong(11, score);
        }

        String updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindString(12, updated);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Announcement readEntity(Cursor cursor, int offset) {
        Announcement entity = new Announcement(); 
        // Fills the new entity through the three-argument overload, so both read paths share one
        // column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Announcement entity, int offset) {
        // Columns are read from offset onward, so offset + n is ordinal n; a NULL column becomes a
        // null field rather than 0 or an empty string, so a NULL pid gives getType() == null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setBody(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPriority(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setCreated(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSender(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRank(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setLevel(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setScore(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setUpdated(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    protected Long updateKeyAfterInsert(Announcement entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so later updates and deletes through
        // getKey find the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Announcement entity) {
        // A null entity, or one whose id was never set, yields a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
