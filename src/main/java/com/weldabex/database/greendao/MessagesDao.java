/*
 * Maps Messages objects to rows of the SQLite table named by TABLENAME through greenDAO's
 * AbstractDao, with the Long _id column as primary key. The Properties ordinals, the createTable
 * column list, the bindValues indexes and the readEntity offsets share one order, from _id at 0
 * through uin at 11, so changing a column means changing all four. The base class binds an entity
 * for insert or update and receives the new row id through updateKeyAfterInsert. It rebuilds
 * entities from query cursors through readKey and readEntity.
 */
package com.weldabex.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "messages": one chat message a row, keyed by host key, uin and pid.
 */
public class MessagesDao extends AbstractDao<Messages, Long> {

    public static final String TABLENAME = "messages";

    /** Properties of entity Messages, in column order. */
    public static class Properties {
        /**
         * Only Id is flagged as primary key. pid, serverKey and uin are ordinary nullable columns,
         * with no index or uniqueness declared in createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgId = new Property(1, String.class, "msgId", false, "msg_id");
        public final static Property Time = new Property(2, Long.class, "time", false, "time");
        public final static Property Content = new Property(3, String.class, "content", false, "content");
        public final static Property Outgoing = new Property(4, Integer.class, "outgoing", false, "outgoing");
        public final static Property LocalPath = new Property(5, String.class, "localPath", false, "local_path");
        public final static Property MediaId = new Property(6, String.class, "mediaId", false, "media_id");
        public final static Property MsgType = new Property(7, Integer.class, "msgType", false, "msg_type");
        public final static Property State = new Property(8, Integer.class, "state", false, "state");
        public final static Property Pid = new Property(9, Integer.class, "pid", false, "pid");
        public final static Property ServerKey = new Property(10, String.class, "serverKey", false, "server_key");
        public final static Property Uin = new Property(11, String.class, "uin", false, "uin");
    }

    public MessagesDao(DaoConfig config) {
        super(config);
    }

    public MessagesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No column besides _id carries a constraint, so any of the others may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "'messages' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT," + //
                "'msg_id' TEXT," + //
                "'time' INTEGER," + //
                "'content' TEXT," + //
                "'outgoing' INTEGER," + //
                "'local_path' TEXT," + //
                "'media_id' TEXT," + //
                "'msg_type' INTEGER," + //
                "'state' INTEGER," + //
                "'pid' INTEGER," + //
                "'server_key' TEXT," + //
                "'uin' TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Messages entity) {
        // Clears earlier bindings so that a null field binds as NULL on the reused statement
        // rather than keeping the previous entity's value.
        stmt.clearBindings();

        // The bind index is the Properties ordinal plus one: msgId at ordinal 1 binds at 2, and
        // uin at ordinal 11 binds at 12.
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 unbound, so the insert passes NULL and SQLite assigns
            // the next AUTOINCREMENT id.
            stmt.bindLong(1, id);
        }

        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(2, msgId);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(3, time);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        Integer outgoing = entity.getOutgoing();
        if (outgoing != null) {
            stmt.bindLong(5, outgoing);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(6, localPath);
        }

        String mediaId = entity.getMediaId();
        if (mediaId != null) {
            stmt.bindString(7, mediaId);
        }

        Integer msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindLong(8, msgType);
        }

        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(9, state);
        }

        Integer pid = entity.getPid();
        if (pid != null) {
            stmt.bindLong(10, pid);
        }

        String serverKey = entity.getServerKey();
        if (serverKey != null) {
            stmt.bindString(11, serverKey);
        }

        String uin = entity.getUin();
        if (uin != null) {
            stmt.bindString(12, uin);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the _id column at the given offset, which is where this entity's columns start in
        // the cursor, and keeps NULL as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Messages readEntity(Cursor cursor, int offset) {
        // Delegates to the three-argument form so that fresh and reused entities go through the
        // same column mapping.
        Messages entity = new Messages(); 
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Messages entity, int offset) {
        // Every field is overwritten, with null where the column is NULL, so a reused entity keeps
        // nothing from its earlier state. With offset 0, content comes from column 3 and uin from
        // column 11.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOutgoing(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setLocalPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMediaId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMsgType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setState(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setPid(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setServerKey(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUin(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    protected Long updateKeyAfterInsert(Messages entity, long rowId) {
        // Stores the row id from the insert so the same object can later be updated or deleted by
        // key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Messages entity) {
        // Null for a null entity and for one whose id has not been set.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class change the entity in place, as updateKeyAfterInsert
        // does.
        return true;
    }
}
