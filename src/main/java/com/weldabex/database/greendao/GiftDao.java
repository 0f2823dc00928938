/*
 * Maps Gift objects to rows of the gift table and back for greenDAO. createTable and dropTable
 * manage the table itself. bindValues writes an entity's fields into a prepared statement by
 * position, readEntity reads a cursor row back by the same positions, and updateKeyAfterInsert
 * copies the new row id into the entity. All of these depend on one column order, listed in
 * Properties, so a column added or moved must change in each of them and in createTable.
 */
package com.weldabex.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "gift": the gift catalogue, columns as in DatabaseSchemas.GiftTable.
 */
public class GiftDao extends AbstractDao<Gift, Long> {

    /**
     * Used by dropTable, while createTable writes the same name as a literal, so a rename has to
     * change both.
     */
    public static final String TABLENAME = "gift";

    /** Properties of entity Gift, in column order. */
    public static class Properties {
        /**
         * Each Property is (ordinal, Java type, field name, primary key, column name). The ordinal
         * is the column's position: it is the cursor index in readEntity, and the ordinal plus one
         * is the bind index in bindValues.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "ID");
        public final static Property giftId = new Property(1, Integer.class, "giftId", false, "giftId");
        /**
         * The field is cost but the column is costs, so queries built on Properties.costs reach
         * the right column, while raw SQL must name costs.
         */
        public final static Property costs = new Property(2, Integer.class, "cost", false, "costs");
        public final static Property name = new Property(3, String.class, "name", false, "name");
        /**
         * The field is charmValues but the column is charmeValue; the constant carries the
         * column's spelling.
         */
        public final static Property charmeValue = new Property(4, Integer.class, "charmValues", false, "charmeValue");
        public final static Property imagePath = new Property(5, String.class, "imagePath", false, "imagePath");
        public final static Property type = new Property(6, Integer.class, "type", false, "type");
        public final static Property isShow = new Property(7, Integer.class, "isShow", false, "isShow");
        public final static Property hostImage = new Property(8, String.class, "hostImage", false, "hostImage");
    }

    /**
     * This constructor builds a DAO with no session; DaoSession uses the two-argument form, which
     * ties the DAO to that session.
     */
    public GiftDao(DaoConfig config) {
        super(config);
    }

    public GiftDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, calling this on a database that already has the table makes
        // execSQL throw.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is INTEGER PRIMARY KEY AUTOINCREMENT, so a row inserted without an ID gets a new
        // rowid, and SQLite never reuses the id of a deleted row for it.
        db.execSQL("CREATE TABLE " + constraint + "'gift' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT," + //
                "'giftId' INTEGER," + //
                "'costs' INTEGER," + //
                "'name' TEXT," + //
                "'charmeValue' INTEGER," + //
                "'imagePath' TEXT," + //
                "'type' INTEGER," + //
                "'isShow' INTEGER," + //
                "'hostImage' TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Gift entity) {
        // greenDAO reuses the compiled statement across inserts, so old bindings are cleared
        // first. Any field left null below then stays unbound and is written as SQL NULL, not as
        // the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // SQLite bind indexes start at 1, so each index is the Property ordinal plus one. A
            // null id stays unbound, and the row gets an AUTOINCREMENT id.
            stmt.bindLong(1, id);
        }

        Integer giftId = entity.getGiftId();
        if (giftId != null) {
            stmt.bindLong(2, giftId);
        }

        Integer cost = entity.getCost();
        if (cost != null) {
            // Integer values widen to long for bindLong; cost, ordinal 2, lands at bind index 3,
            // which is the costs column.
            stmt.bindLong(3, cost);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        Integer charmValues = entity.getCharmValues();
        if (charmValues != null) {
            stmt.bindLong(5, charmValues);
        }

        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(6, imagePath);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(7, type);
        }

        Integer isShow = entity.getIsShow();
        if (isShow != null) {
            stmt.bindLong(8, isShow);
        }

        String hostImage = entity.getHostImage();
        if (hostImage != null) {
            stmt.bindString(9, hostImage);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor. For a plain query on this
        // table it is 0, so the key is column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Gift readEntity(Cursor cursor, int offset) {
        // Builds an empty Gift and fills it through the in-place overload, so both paths read the
        // columns the same way.
        Gift entity = new Gift(); 
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Gift entity, int offset) {
        // Each column is checked with isNull first because getInt and getLong return a number,
        // never null, so a NULL would come back as 0. With offset 0, giftId comes from column 1
        // and hostImage from column 8.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGiftId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setCost(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCharmValues(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setImagePath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setIsShow(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setHostImage(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected Long updateKeyAfterInsert(Gift entity, long rowId) {
        // Called after an insert with the new row id. Storing it lets the entity later be updated,
        // refreshed or deleted by key, and the same value is returned as that key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Gift entity) {
        // Returns null both for a null entity and for one not yet inserted, whose id is still
        // null.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // true marks Gift as changeable after construction, which fits its setters and the
        // in-place readEntity overload that refills an existing instance.
        return true;
    }
}
