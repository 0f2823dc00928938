/*
 * Maps LeleHistoryItem objects to rows of the lele_history_item SQLite table through greenDAO's
 * AbstractDao, keyed by a Long row id. The Properties ordinals, the createTable column list, the
 * bindValues indexes and the readEntity cursor offsets all follow one order, so adding or moving a
 * column means changing all four. On insert the base class calls bindValues and then
 * updateKeyAfterInsert with the new row id. On load it calls readKey and readEntity with the
 * offset where this entity's columns start.
 */
package com.weldabex.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "lele_history_item": one conversation (recent chat) a row.
 */
public class LeleHistoryItemDao extends AbstractDao<LeleHistoryItem, Long> {

    public static final String TABLENAME = "lele_history_item";

    /** Properties of entity LeleHistoryItem, in column order. */
    public static class Properties {
        /**
         * The fourth argument marks the primary key. Id is the only property with true, and its
         * column is named _id rather than id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uin = new Property(1, String.class, "uin", false, "uin");
        public final static Property Pid = new Property(2, Integer.class, "pid", false, "pid");
        /**
         * Entity property names are camelCase while column names use underscores; for example,
         * serverKey is stored in the server_key column.
         */
        public final static Property ServerKey = new Property(3, String.class, "serverKey", false, "server_key");
        public final static Property Time = new Property(4, Long.class, "time", false, "time");
        public final static Property MsgType = new Property(5, Integer.class, "msgType", false, "msg_type");
        public final static Property Content = new Property(6, String.class, "content", false, "content");
        public final static Property State = new Property(7, Integer.class, "state", false, "state");
        public final static Property UnreadCount = new Property(8, Integer.class, "unreadCount", false, "unread_count");
        public final static Property Extra = new Property(9, String.class, "extra", false, "extra");
        public final static Property Flag = new Property(10, Integer.class, "flag", false, "flag");
        public final static Property MsgId = new Property(11, String.class, "msgId", false, "msg_id");
        public final static Property Outgoing = new Property(12, Integer.class, "outgoing", false, "outgoing");
    }

    public LeleHistoryItemDao(DaoConfig config) {
        super(config);
    }

    public LeleHistoryItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, a second call on an existing table fails with an SQL error. With
        // true, the call does nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id means an insert with a null id gets a fresh row id, and ids of
        // deleted rows are not handed out again.
        db.execSQL("CREATE TABLE " + constraint + "'lele_history_item' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT," + //
                "'uin' TEXT," + //
                "'pid' INTEGER," + //
                "'server_key' TEXT," + //
                "'time' INTEGER," + //
                "'msg_type' INTEGER," + //
                "'content' TEXT," + //
                "'state' INTEGER," + //
                "'unread_count' INTEGER," + //
                "'extra' TEXT," + //
                "'flag' INTEGER," + //
                "'msg_id' TEXT," + //
                "'outgoing' INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LeleHistoryItem entity) {
        // The statement is reused across entities, and any parameter left unbound reads as NULL.
        // Clearing first keeps a null field from inheriting the previous entity's value.
        stmt.clearBindings();

        // Bind indexes are one-based and equal the Properties ordinal plus one: Id at ordinal 0
        // binds at 1, and Outgoing at ordinal 12 binds at 13.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String uin = entity.getUin();
        if (uin != null) {
            stmt.bindString(2, uin);
        }

        Integer pid = entity.getPid();
        if (pid != null) {
            stmt.bindLong(3, pid);
        }

        String serverKey = entity.getServerKey();
        if (serverKey != null) {
            stmt.bindString(4, serverKey);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(5, time);
        }

        Integer msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindLong(6, msgType);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }

        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(8, state);
        }

        Integer unreadCount = entity.getUnreadCount();
        if (unreadCount != null) {
            stmt.bindLong(9, unreadCount);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(10, extra);
        }

        Integer flag = entity.getFlag();
        if (flag != null) {
            stmt.bindLong(11, flag);
        }

        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(12, msgId);
        }

        Integer outgoing = entity.getOutgoing();
        if (outgoing != null) {
            stmt.bindLong(13, outgoing);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, which is _id. A NULL there
        // returns null instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LeleHistoryItem readEntity(Cursor cursor, int offset) {
        // Starts from an empty object and lets the three-argument form fill every field, so both
        // read paths share one mapping.
        LeleHistoryItem entity = new LeleHistoryItem(); 
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LeleHistoryItem entity, int offset) {
        // Each column is checked with isNull before it is read, so a NULL column stays null
        // instead of turning into a number. With offset 5, for example, uin is read from cursor
        // column 6.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUin(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPid(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setServerKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setMsgType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setState(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setUnreadCount(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setExtra(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFlag(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setMsgId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setOutgoing(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
    }

    @Override
    protected Long updateKeyAfterInsert(LeleHistoryItem entity, long rowId) {
        // rowId is the id SQLite gave the inserted row. Writing it back lets a later update or
        // delete of the same object find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LeleHistoryItem entity) {
        // A null entity, or one not yet inserted, yields a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class the entity can be changed in place, which is what
        // updateKeyAfterInsert does when it sets the id.
        return true;
    }
}
