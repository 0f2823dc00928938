/*
 * Maps Friend objects to rows of the add_friend_temp SQLite table for greenDAO, which calls these
 * methods as hooks. createTable and dropTable manage the schema, bindValues fills an insert or
 * update statement from an entity, and readKey and the two readEntity overloads rebuild keys and
 * entities from query cursors. The Properties ordinals, the column order in createTable, the bind
 * indexes and the cursor offsets all follow one seven-column order, so changing one means changing
 * all of them. After an insert, updateKeyAfterInsert copies the new row id back onto the entity.
 */
package com.weldabex.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class AddFriendTempDao extends AbstractDao<Friend, Long> {

    /**
     * Table name; it must match the literal used in createTable and dropTable.
     */
    public static final String TABLENAME = "add_friend_temp";

    /**
     * Properties of entity Friend.<br/>
     */
    public static class Properties {
        /**
         * The first argument is the column position, which the readers add to the cursor offset.
         * The last argument is the SQL column name that query builders use.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Identity = new Property(1, String.class, "identity", false, "identity");
        public final static Property ValidationMessages = new Property(2, String.class, "validationMessages", false, "validation_messages");
        public final static Property Time = new Property(3, long.class, "time", false, "time");
        public final static Property MotiveType = new Property(4, String.class, "motiveType", false, "motive_type");
        public final static Property Count = new Property(5, Integer.class, "count", false, "count");
        public final static Property HostKey = new Property(6, String.class, "hostKey", false, "host_key");
    }


    public AddFriendTempDao(DaoConfig config) {
        super(config);
    }

    public AddFriendTempDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists, so it
        // can run on every start.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'add_friend_temp' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'identity' TEXT NOT NULL ," + // 1: identity
                "'validation_messages' TEXT," + // 2: validationMessages
                "'time' INTEGER NOT NULL ," + // 3: time
                "'motive_type' TEXT NOT NULL ," + // 4: motiveType
                "'count' INTEGER," + // 5: count
                "'host_key' TEXT);"); // 6: hostKey
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'add_friend_temp'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    protected void bindValues(SQLiteStatement stmt, Friend entity) {
        // greenDAO reuses compiled statements, so the previous entity's values are cleared first.
        // A nullable field skipped below then binds as SQL NULL instead of keeping the last row's
        // value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id binds NULL to the autoincrement key, so SQLite assigns a new row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Title, timestamp and content fill the NOT NULL identity, time and motive_type columns
        // and are bound without a null check. Android's bindString throws IllegalArgumentException
        // for a null string.
        stmt.bindString(2, entity.getTitle());

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(3, author);
        }
        stmt.bindLong(4, entity.getTimestamp());
        stmt.bindString(5, entity.getContent());

        Integer count = entity.getCount();
        if (count != null) {
            stmt.bindLong(6, count);
        }

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(7, tag);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block. With offset 3, where three joined
        // columns come first, it reads column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Friend readEntity(Cursor cursor, int offset) {
        // Columns offset+0 to offset+6 go into the constructor in schema order. Nullable columns
        // are checked with isNull so they give null instead of 0, while the NOT NULL columns are
        // read directly.
        Friend entity = new Friend( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // identity
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // validationMessages
                cursor.getLong(offset + 3), // time
                cursor.getString(offset + 4), // motiveType
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // count
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // hostKey
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Friend entity, int offset) {
        // Refreshes an existing instance in place, using the same column-to-field mapping as the
        // constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.getString(offset + 1));
        entity.setAuthor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTimestamp(cursor.getLong(offset + 3));
        entity.setContent(cursor.getString(offset + 4));
        entity.setCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setTag(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(Friend entity, long rowId) {
        // Stores the SQLite row id in the entity, so later updates and deletes through getKey
        // address the same row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(Friend entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows update and refresh calls for this entity type.
        return true;
    }
}
