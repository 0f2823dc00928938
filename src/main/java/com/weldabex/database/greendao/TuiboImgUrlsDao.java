/*
 * Maps TuiboImgUrls objects to rows of the tuiboImgUrls SQLite table through greenDAO's
 * AbstractDao, keyed by a Long in the Id column. The Properties ordinals, createTable columns,
 * bindValues indexes and readEntity offsets share one order, so entity fields are matched to
 * columns by position, not by name. The base class binds entities for insert or update and writes
 * the new row id back through updateKeyAfterInsert. It rebuilds entities from cursors with readKey
 * and readEntity.
 */
package com.weldabex.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "tuiboImgUrls": the images of posts, columns as in DatabaseSchemas.TuiboImgUrlsTable.
 */
public class TuiboImgUrlsDao extends AbstractDao<TuiboImgUrls, Long> {

    public static final String TABLENAME = "tuiboImgUrls";

    /** Properties of entity TuiboImgUrls, in column order. */
    public static class Properties {
        /**
         * The static field names follow the columns, while the third argument names the entity
         * property. For example, articleId names the caption property and infoKey names url3.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "Id");
        public final static Property articleId = new Property(1, String.class, "caption", false, "article_id");
        public final static Property infoKey = new Property(2, String.class, "url3", false, "info_key");
        public final static Property type = new Property(3, String.class, "url4", false, "type");
        /**
         * originalUrl at ordinal 4 is filled from url7, and smallUrl at ordinal 6 from url5. This
         * follows the entity's declaration order rather than the numbers in its field names.
         */
        public final static Property originalUrl = new Property(4, String.class, "url7", false, "originalUrl");
        public final static Property originalPath = new Property(5, String.class, "url8", false, "originalPath");
        public final static Property smallUrl = new Property(6, String.class, "url5", false, "smallUrl");
        public final static Property smallPath = new Property(7, String.class, "url6", false, "smallPath");
        public final static Property width = new Property(8, Integer.class, "width", false, "width");
        public final static Property height = new Property(9, Integer.class, "height", false, "height");
    }

    public TuiboImgUrlsDao(DaoConfig config) {
        super(config);
    }

    public TuiboImgUrlsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The primary key column is Id, not _id as in the messages and lele_history_item tables,
        // so hand-written queries must use this name.
        db.execSQL("CREATE TABLE " + constraint + "'tuiboImgUrls' (" + //
                "'Id' INTEGER PRIMARY KEY AUTOINCREMENT," + //
                "'article_id' TEXT," + //
                "'info_key' TEXT," + //
                "'type' TEXT," + //
                "'originalUrl' TEXT," + //
                "'originalPath' TEXT," + //
                "'smallUrl' TEXT," + //
                "'smallPath' TEXT," + //
                "'width' INTEGER," + //
                "'height' INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TuiboImgUrls entity) {
        // Clears the last entity's bindings on the reused statement, so a null field binds as NULL
        // instead of an old value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String caption = entity.getCaption();
        if (caption != null) {
            // caption is bound at index 2, the article_id column. url3, bound at 3, goes to
            // info_key.
            stmt.bindString(2, caption);
        }

        String url3 = entity.getUrl3();
        if (url3 != null) {
            stmt.bindString(3, url3);
        }

        String url4 = entity.getUrl4();
        if (url4 != null) {
            stmt.bindString(4, url4);
        }

        String url7 = entity.getUrl7();
        if (url7 != null) {
            // url7 binds at 5, before url5 at 7, because binding follows column order, not field
            // numbering.
            stmt.bindString(5, url7);
        }

        String url8 = entity.getUrl8();
        if (url8 != null) {
            stmt.bindString(6, url8);
        }

        String url5 = entity.getUrl5();
        if (url5 != null) {
            stmt.bindString(7, url5);
        }

        String url6 = entity.getUrl6();
        if (url6 != null) {
            stmt.bindString(8, url6);
        }

        Integer width = entity.getWidth();
        if (width != null) {
            stmt.bindLong(9, width);
        }

        Integer height = entity.getHeight();
        if (height != null) {
            stmt.bindLong(10, height);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the Id column at the cursor offset and keeps NULL as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TuiboImgUrls readEntity(Cursor cursor, int offset) {
        // Fills a fresh entity through the three-argument form so that both read paths share one
        // mapping.
        TuiboImgUrls entity = new TuiboImgUrls(); 
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TuiboImgUrls entity, int offset) {
        // Reads back by the same positions bindValues wrote. With offset 0, caption comes from
        // column 1 (article_id) and url5 from column 6 (smallUrl), and NULL columns stay null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCaption(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl3(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl4(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl7(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUrl8(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUrl5(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUrl6(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setWidth(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setHeight(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
    }

    @Override
    protected Long updateKeyAfterInsert(TuiboImgUrls entity, long rowId) {
        // Writes back the row id SQLite assigned, so later updates and deletes by key find the
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TuiboImgUrls entity) {
        // A null entity or an unset id gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
