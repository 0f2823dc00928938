/*
 * Maps LoginInfoRecord objects to rows of the user_login_info table for the greenDAO base class
 * AbstractDao. Four places follow the same thirteen-column order: the Properties ordinals, the
 * column list in createTable, the bind positions in bindValues (ordinal plus one) and the cursor
 * offsets in readEntity (offset plus ordinal). A new or moved column therefore has to be changed
 * in all four together. Writes go through bindValues and reads through readKey and readEntity;
 * after an insert, updateKeyAfterInsert copies the database row id back into the entity.
 */
package com.weldabex.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "user_login_info": the login state of the host user, one row a contact id.
 */
public class UserLoginInfoDao extends AbstractDao<LoginInfoRecord, Long> {

    /**
     * Used by dropTable, while createTable spells the name itself, so renaming the table means
     * changing both.
     */
    public static final String TABLENAME = "user_login_info";

    /** Properties of entity LoginInfoRecord, in column order. */
    public static class Properties {
        /**
         * The only key property, marked by the fourth argument true. Its column _id is the INTEGER
         * PRIMARY KEY, and readKey and getKey both work on this value.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Declared Integer, unlike the Long id, so a contact id above 2147483647 cannot be held
         * here.
         */
        public final static Property contactId = new Property(1, Integer.class, "contactId", false, "contact_id");
        public final static Property accstat = new Property(2, Integer.class, "accstat", false, "accstat");
        public final static Property companyMgr = new Property(3, Integer.class, "companyMgr", false, "company_mgr");
        public final static Property ip = new Property(4, String.class, "ip", false, "ip");
        public final static Property level = new Property(5, Integer.class, "level", false, "level");
        public final static Property levelEndDays = new Property(6, Integer.class, "levelEndDays", false, "level_end_days");
        public final static Property loginstr = new Property(7, String.class, "loginstr", false, "loginstr");
        public final static Property lordLevel = new Property(8, Integer.class, "lordLevel", false, "lord_level");
        public final static Property received = new Property(9, String.class, "received", false, "received");
        public final static Property richOrder = new Property(10, Integer.class, "richOrder", false, "rich_order");
        public final static Property userType = new Property(11, Integer.class, "userType", false, "user_type");
        public final static Property voipport = new Property(12, Integer.class, "voipport", false, "voipport");
    }

    public UserLoginInfoDao(DaoConfig config) {
        super(config);
    }

    public UserLoginInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Empty when ifNotExists is false, so the statement then fails if the table already
        // exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With the AUTOINCREMENT primary key, an insert with a null id gets its row id from
        // SQLite, which updateKeyAfterInsert then stores in the entity.
        db.execSQL("CREATE TABLE " + constraint + "'user_login_info' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT," + //
                "'contact_id' INTEGER," + //
                "'accstat' INTEGER," + //
                "'company_mgr' INTEGER," + //
                "'ip' TEXT," + //
                "'level' INTEGER," + //
                "'level_end_days' INTEGER," + //
                "'loginstr' TEXT," + //
                "'lord_level' INTEGER," + //
                "'received' TEXT," + //
                "'rich_order' INTEGER," + //
                "'user_type' INTEGER," + //
                "'voipport' INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there throws instead of doing nothing.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LoginInfoRecord entity) {
        // The compiled statement can be reused across entities. Clearing first makes every null
        // field below go in as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so the insert gets NULL for _id and SQLite picks the next
            // row id.
            stmt.bindLong(1, id);
        }

        Integer contactId = entity.getContactId();
        if (contactId != null) {
            // bindLong widens the Integer to a long. Every Integer column below follows this
            // pattern, with the bind position equal to the ordinal plus one.
            stmt.bindLong(2, contactId);
        }

        Integer accstat = entity.getAccstat();
        if (accstat != null) {
            stmt.bindLong(3, accstat);
        }

        Integer companyMgr = entity.getCompanyMgr();
        if (companyMgr != null) {
            stmt.bindLong(4, companyMgr);
        }

        String ip = entity.getIp();
        if (ip != null) {
            stmt.bindString(5, ip);
        }

        Integer level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(6, level);
        }

        Integer levelEndDays = entity.getLevelEndDays();
        if (levelEndDays != null) {
            stmt.bindLong(7, levelEndDays);
        }

        String loginstr = entity.getLoginstr();
        if (loginstr != null) {
            stmt.bindString(8, loginstr);
        }

        Integer lordLevel = entity.getLordLevel();
        if (lordLevel != null) {
            stmt.bindLong(9, lordLevel);
        }

        String received = entity.getReceived();
        if (received != null) {
            stmt.bindString(10, received);
        }

        Integer richOrder = entity.getRichOrder();
        if (richOrder != null) {
            stmt.bindLong(11, richOrder);
        }

        Integer userType = entity.getUserType();
        if (userType != null) {
            stmt.bindLong(12, userType);
        }

        Integer voipport = entity.getVoipport();
        if (voipport != null) {
            stmt.bindLong(13, voipport);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so the key sits at
        // offset + 0; a NULL key yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LoginInfoRecord readEntity(Cursor cursor, int offset) {
        // Creates an empty record and fills it through the three-argument overload, so the column
        // reading lives in one place.
        LoginInfoRecord entity = new LoginInfoRecord(); 
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LoginInfoRecord entity, int offset) {
        // Each column is checked with isNull first, so SQL NULL becomes a null field. The code
        // does not rely on getInt or getString, whose result for NULL is left to the cursor
        // implementation.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContactId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setAccstat(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setCompanyMgr(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setIp(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLevel(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setLevelEndDays(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setLoginstr(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLordLevel(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setReceived(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRichOrder(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setUserType(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setVoipport(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
    }

    @Override
    protected Long updateKeyAfterInsert(LoginInfoRecord entity, long rowId) {
        // rowId is the value SQLite returned for the insert. Writing it into the entity lets later
        // updates and deletes through this DAO find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LoginInfoRecord entity) {
        // A null entity yields null instead of throwing; so does an entity whose id was never set.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // The base class reads this flag; true marks LoginInfoRecord instances as changeable
        // through this DAO.
        return true;
    }
}
