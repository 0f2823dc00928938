/*
 * Maps Profile objects onto rows of the comment table: AbstractDao calls bindValues to write a
 * Profile into an insert or update statement and readEntity to build one from a cursor, while
 * updateKeyAfterInsert and getKey tie it to the Id column. Profile's fields carry comment data
 * under other names, so a Profile's nickname holds the hostkey column, its remark the msg_id
 * column and its lastActive the time_add column. Properties records these pairings, and its
 * ordinals, the bind positions and the cursor offsets must keep the CREATE TABLE column order.
 */
package com.weldabex.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "comment": comments of posts, columns as in DatabaseSchemas.CommentTable.
 */
public class CommentDao extends AbstractDao<Profile, Long> {

    public static final String TABLENAME = "comment";

    /** Properties of entity Profile, in column order. */
    public static class Properties {
        /**
         * The third argument is the Profile field and the fifth is the column: articleId, for
         * example, is Profile.remark in column msg_id at ordinal 4, bound at position 5 and read
         * at offset + 4.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "Id");
        public final static Property hostKey = new Property(1, String.class, "nickname", false, "hostkey");
        public final static Property loginUserId = new Property(2, String.class, "avatar", false, "login_user_id");
        public final static Property uin = new Property(3, String.class, "hometown", false, "uin");
        public final static Property articleId = new Property(4, String.class, "remark", false, "msg_id");
        public final static Property objectId = new Property(5, String.class, "signature", false, "object_id");
        public final static Property content = new Property(6, String.class, "email", false, "content");
        public final static Property customface = new Property(7, Integer.class, "gender", false, "customface");
        public final static Property headUrl = new Property(8, String.class, "birthday", false, "headUrl");
        public final static Property nick = new Property(9, String.class, "region", false, "nick");
        public final static Property nickDst = new Property(10, String.class, "job", false, "nick_dst");
        public final static Property pid = new Property(11, Integer.class, "age", false, "pid");
        public final static Property timeAdd = new Property(12, Long.class, "lastActive", false, "time_add");
        public final static Property uinDst = new Property(13, Integer.class, "rank", false, "uin_dst");
    }

    public CommentDao(DaoConfig config) {
        super(config);
    }

    public CommentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so a repeated
        // call on an existing database is a no-op.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'comment' (" + //
                "'Id' INTEGER PRIMARY KEY AUTOINCREMENT," + //
                "'hostkey' TEXT," + //
                "'login_user_id' TEXT," + //
                "'uin' TEXT," + //
                "'msg_id' TEXT," + //
                "'object_id' TEXT," + //
                "'content' TEXT," + //
                "'customface' INTEGER," + //
                "'headUrl' TEXT," + //
                "'nick' TEXT," + //
                "'nick_dst' TEXT," + //
                "'pid' INTEGER," + //
                "'time_add' INTEGER," + //
                "'uin_dst' INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, a missing table is not an error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Profile entity) {
        // The statement is reused across entities, so old bindings are cleared first; each null
        // field below is then skipped and stored as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null Id is left unbound, so the AUTOINCREMENT key picks the row id that
            // updateKeyAfterInsert copies back.
            stmt.bindLong(1, id);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(2, nickname);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }

        String hometown = entity.getHometown();
        if (hometown != null) {
            stmt.bindString(4, hometown);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(5, remark);
        }

        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(6, signature);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(7, email);
        }

        Integer gender = entity.getGender();
        if (gender != null) {
            // gender goes into the INTEGER customface column through bindLong; an Integer widens
            // to long without loss.
            stmt.bindLong(8, gender);
        }

        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(9, birthday);
        }

        String region = entity.getRegion();
        if (region != null) {
            stmt.bindString(10, region);
        }

        String job = entity.getJob();
        if (job != null) {
            stmt.bindString(11, job);
        }

        Integer age = entity.getAge();
        if (age != null) {
            stmt.bindLong(12, age);
        }

        Long lastActive = entity.getLastActive();
        if (lastActive != null) {
            // lastActive is a Long stored in the INTEGER time_add column, so the full 64-bit value
            // is kept, and readEntity reads it back with getLong rather than getInt.
            stmt.bindLong(13, lastActive);
        }

        Integer rank = entity.getRank();
        if (rank != null) {
            // rank goes to uin_dst, declared INTEGER, and is read back with getInt, so it holds
            // only values that fit in an int.
            stmt.bindLong(14, rank);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Profile readEntity(Cursor cursor, int offset) {
        Profile entity = new Profile(); 
        // Delegates to the filling overload, so a new entity and an existing one are read by the
        // same mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Profile entity, int offset) {
        // Reads from offset onward, offset + n being ordinal n, and turns NULL columns into null
        // fields; for a row whose msg_id is NULL, getRemark() returns null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNickname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHometown(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRemark(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSignature(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEmail(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGender(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setBirthday(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRegion(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setJob(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAge(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setLastActive(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setRank(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
    }

    @Override
    protected Long updateKeyAfterInsert(Profile entity, long rowId) {
        // Writes SQLite's new row id into the entity, so getKey returns it for later updates and
        // deletes.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Profile entity) {
        // Null for a null entity or for a Profile whose Id was never set.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
