/*
 * Maps UserDetails2 objects to rows of the SQLite table user_details through the greenDAO
 * AbstractDao base class, which drives the generic insert, load, update and delete operations by
 * calling the hooks defined here. The static createTable and dropTable methods build or remove the
 * schema. bindValues turns an entity into statement parameters. The two readEntity methods and
 * readKey turn cursor rows back into entities or keys. The column order is shared by the
 * Properties ordinals, the CREATE TABLE column list, the bind indices and the cursor offsets, so
 * all four must be changed together or values will land in the wrong fields.
 */
package com.weldabex.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "user_details".
 */
public class UserDetailsDao extends AbstractDao<UserDetails2, Long> {

    /**
     * Table name used in query building; it must match the literal 'user_details' hard-coded in
     * createTable and dropTable, since those do not read this constant.
     */
    public static final String TABLENAME = "user_details";

    /**
     * Properties of entity UserDetails2, with their column names.
     */
    public static class Properties {
        /**
         * Each Property holds the ordinal, Java type, entity field name, primary-key flag and SQL
         * column name, in that argument order. The ordinal is the 0-based column position: it
         * equals the cursor offset used in readEntity and is one less than the 1-based bind index
         * in bindValues. Id is the only property flagged as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinal 1 pairs with bind index 2 and cursor column offset+1. The same off-by-one
         * relation holds for every later property through NewsNotif.
         */
        public final static Property ActiveDay = new Property(1, String.class, "activeDay", false, "active_day");
        public final static Property ActiveDayLevel = new Property(2, Integer.class, "activeDayLevel", false, "active_day_level");
        public final static Property ActiveDayNext = new Property(3, String.class, "activeDayNext", false, "active_day_next");
        public final static Property Address = new Property(4, String.class, "address", false, "address");
        public final static Property Auth = new Property(5, Integer.class, "auth", false, "auth");
        public final static Property Blood = new Property(6, Integer.class, "blood", false, "blood");
        public final static Property CharmLevel = new Property(7, Integer.class, "charmLevel", false, "charm_level");
        public final static Property CharmValue = new Property(8, String.class, "charmValue", false, "charm_value");
        public final static Property City = new Property(9, String.class, "city", false, "city");
        public final static Property College = new Property(10, String.class, "college", false, "college");
        public final static Property Company = new Property(11, String.class, "company", false, "company");
        public final static Property Country = new Property(12, String.class, "country", false, "country");
        public final static Property Cover = new Property(13, String.class, "cover", false, "cover");
        public final static Property CustomFace = new Property(14, Integer.class, "customFace", false, "custom_face");
        public final static Property Email = new Property(15, String.class, "email", false, "email");
        public final static Property Hobbies = new Property(16, String.class, "hobbies", false, "hobbies");
        public final static Property Homepage = new Property(17, String.class, "homepage", false, "homepage");
        public final static Property Intro = new Property(18, String.class, "intro", false, "intro");
        public final static Property Money = new Property(19, String.class, "money", false, "money");
        public final static Property NeedCharmValue = new Property(20, String.class, "needCharmValue", false, "need_charm_value");
        public final static Property NeedWealthValue = new Property(21, String.class, "needWealthValue", false, "need_wealth_value");
        /**
         * Onlinetimes is the only non-key property typed Long. It is read with getLong rather than
         * getInt, so it keeps the full 64-bit range on the way back.
         */
        public final static Property Onlinetimes = new Property(22, Long.class, "onlinetimes", false, "onlinetimes");
        public final static Property Profession = new Property(23, String.class, "profession", false, "profession");
        public final static Property ProfessionId = new Property(24, Integer.class, "professionId", false, "profession_id");
        public final static Property Province = new Property(25, String.class, "province", false, "province");
        public final static Property QCodePath = new Property(26, String.class, "qCodePath", false, "q_code_path");
        public final static Property RealName = new Property(27, String.class, "realName", false, "real_name");
        public final static Property Sign = new Property(28, String.class, "sign", false, "sign");
        public final static Property SocialThreshold = new Property(29, String.class, "socialThreshold", false, "social_threshold");
        public final static Property SystemFace = new Property(30, String.class, "systemFace", false, "system_face");
        public final static Property Tel = new Property(31, String.class, "tel", false, "tel");
        public final static Property WealthLevel = new Property(32, Integer.class, "wealthLevel", false, "wealth_level");
        public final static Property WealthValue = new Property(33, String.class, "wealthValue", false, "wealth_value");
        public final static Property Zipcode = new Property(34, String.class, "zipcode", false, "zipcode");
        public final static Property RoomNum = new Property(35, Integer.class, "roomNum", false, "room_num");
        public final static Property PubLevel = new Property(36, Integer.class, "pubLevel", false, "pub_level");
        /**
         * Ordinal 37 is the last column, giving 38 columns in all. Any new property must take
         * ordinal 38, bind index 39 and cursor offset+38, and it must also be appended to the
         * CREATE TABLE list.
         */
        public final static Property NewsNotif = new Property(37, Integer.class, "newsNotif", false, "news_notif");
    }


    /**
     * Builds the DAO from a DaoConfig alone, without a session. The config supplies the database
     * and table metadata the base class works with.
     */
    public UserDetailsDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Session-aware variant. The daoSession is handed straight to AbstractDao, which ties this DAO
     * to that session.
     */
    public UserDetailsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Chooses the optional clause. With ifNotExists true the statement starts "CREATE TABLE IF
        // NOT EXISTS 'user_details' (", so a second call on an existing schema is a no-op instead
        // of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must follow the Property ordinals. _id is declared INTEGER PRIMARY
        // KEY, which in SQLite makes it an alias of the rowid, so inserting a row with a NULL id
        // gets a generated key. Integer-typed entity fields map to INTEGER columns and all other
        // non-key fields map to TEXT, including numeric-looking ones such as money and
        // charm_value.
        db.execSQL("CREATE TABLE " + constraint + "'user_details' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'active_day' TEXT," + // 1: activeDay
                "'active_day_level' INTEGER," + // 2: activeDayLevel
                "'active_day_next' TEXT," + // 3: activeDayNext
                "'address' TEXT," + // 4: address
                "'auth' INTEGER," + // 5: auth
                "'blood' INTEGER," + // 6: blood
                "'charm_level' INTEGER," + // 7: charmLevel
                "'charm_value' TEXT," + // 8: charmValue
                "'city' TEXT," + // 9: city
                "'college' TEXT," + // 10: college
                "'company' TEXT," + // 11: company
                "'country' TEXT," + // 12: country
                "'cover' TEXT," + // 13: cover
                "'custom_face' INTEGER," + // 14: customFace
                "'email' TEXT," + // 15: email
                "'hobbies' TEXT," + // 16: hobbies
                "'homepage' TEXT," + // 17: homepage
                "'intro' TEXT," + // 18: intro
                "'money' TEXT," + // 19: money
                "'need_charm_value' TEXT," + // 20: needCharmValue
                "'need_wealth_value' TEXT," + // 21: needWealthValue
                "'onlinetimes' INTEGER," + // 22: onlinetimes
                "'profession' TEXT," + // 23: profession
                "'profession_id' INTEGER," + // 24: professionId
                "'province' TEXT," + // 25: province
                "'q_code_path' TEXT," + // 26: qCodePath
                "'real_name' TEXT," + // 27: realName
                "'sign' TEXT," + // 28: sign
                "'social_threshold' TEXT," + // 29: socialThreshold
                "'system_face' TEXT," + // 30: systemFace
                "'tel' TEXT," + // 31: tel
                "'wealth_level' INTEGER," + // 32: wealthLevel
                "'wealth_value' TEXT," + // 33: wealthValue
                "'zipcode' TEXT," + // 34: zipcode
                "'room_num' INTEGER," + // 35: roomNum
                "'pub_level' INTEGER," + // 36: pubLevel
                "'news_notif' INTEGER);"); // 37: newsNotif
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true the statement becomes "DROP TABLE IF EXISTS 'user_details'", which
        // tolerates a missing table. Either way, dropping removes every stored row along with the
        // schema.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'user_details'";
        db.execSQL(sql);
    }

    /** Binds the entity's non-null values to the statement. */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserDetails2 entity) {
        // The statement object is reused across calls, so old parameters are cleared first. A
        // field that is null on this entity then stays unbound, and SQLite treats it as NULL
        // rather than the previous entity's value.
        stmt.clearBindings();
 
        // SQLite parameters are 1-based, so the property with ordinal n binds at index n+1. For
        // example, ordinal 0 (id) binds at 1 and ordinal 22 (onlinetimes) binds at 23.
        Long id = entity.getId();
        if (id != null) {
            // The id is bound only when set. When it is null, _id stays NULL on insert and SQLite
            // assigns a new rowid, which updateKeyAfterInsert later copies back into the entity.
            stmt.bindLong(1, id);
        }
 
        String activeDay = entity.getActiveDay();
        if (activeDay != null) {
            stmt.bindString(2, activeDay);
        }
 
        // Integer fields go through bindLong because SQLiteStatement has no int binder. The int
        // value widens to long without loss and is stored in the INTEGER column.
        Integer activeDayLevel = entity.getActiveDayLevel();
        if (activeDayLevel != null) {
            stmt.bindLong(3, activeDayLevel);
        }
 
        String activeDayNext = entity.getActiveDayNext();
        if (activeDayNext != null) {
            stmt.bindString(4, activeDayNext);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(5, address);
        }
 
        Integer auth = entity.getAuth();
        if (auth != null) {
            stmt.bindLong(6, auth);
        }
 
        Integer blood = entity.getBlood();
        if (blood != null) {
            stmt.bindLong(7, blood);
        }
 
        Integer charmLevel = entity.getCharmLevel();
        if (charmLevel != null) {
            stmt.bindLong(8, charmLevel);
        }
 
        String charmValue = entity.getCharmValue();
        if (charmValue != null) {
            stmt.bindString(9, charmValue);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(10, city);
        }
 
        String college = entity.getCollege();
        if (college != null) {
            stmt.bindString(11, college);
        }
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(12, company);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(13, country);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(14, cover);
        }
 
        Integer customFace = entity.getCustomFace();
        if (customFace != null) {
            stmt.bindLong(15, customFace);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(16, email);
        }
 
        String hobbies = entity.getHobbies();
        if (hobbies != null) {
            stmt.bindString(17, hobbies);
        }
 
        String homepage = entity.getHomepage();
        if (homepage != null) {
            stmt.bindString(18, homepage);
        }
 
        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(19, intro);
        }
 
        String money = entity.getMoney();
        if (money != null) {
            stmt.bindString(20, money);
        }
 
        String needCharmValue = entity.getNeedCharmValue();
        if (needCharmValue != null) {
            stmt.bindString(21, needCharmValue);
        }
 
        String needWealthValue = entity.getNeedWealthValue();
        if (needWealthValue != null) {
            stmt.bindString(22, needWealthValue);
        }
 
        // onlinetimes is already a Long, so it binds directly at index 23, matching ordinal 22 and
        // the INTEGER column 'onlinetimes'.
        Long onlinetimes = entity.getOnlinetimes();
        if (onlinetimes != null) {
            stmt.bindLong(23, onlinetimes);
        }
 
        String profession = entity.getProfession();
        if (profession != null) {
            stmt.bindString(24, profession);
        }
 
        Integer professionId = entity.getProfessionId();
        if (professionId != null) {
            stmt.bindLong(25, professionId);
        }
 
        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(26, province);
        }
 
        String qCodePath = entity.getQCodePath();
        if (qCodePath != null) {
            stmt.bindString(27, qCodePath);
        }
 
        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(28, realName);
        }
 
        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(29, sign);
        }
 
        String socialThreshold = entity.getSocialThreshold();
        if (socialThreshold != null) {
            stmt.bindString(30, socialThreshold);
        }
 
        String systemFace = entity.getSystemFace();
        if (systemFace != null) {
            stmt.bindString(31, systemFace);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(32, tel);
        }
 
        Integer wealthLevel = entity.getWealthLevel();
        if (wealthLevel != null) {
            stmt.bindLong(33, wealthLevel);
        }
 
        String wealthValue = entity.getWealthValue();
        if (wealthValue != null) {
            stmt.bindString(34, wealthValue);
        }
 
        String zipcode = entity.getZipcode();
        if (zipcode != null) {
            stmt.bindString(35, zipcode);
        }
 
        Integer roomNum = entity.getRoomNum();
        if (roomNum != null) {
            stmt.bindLong(36, roomNum);
        }
 
        Integer pubLevel = entity.getPubLevel();
        if (pubLevel != null) {
            stmt.bindLong(37, pubLevel);
        }
 
        Integer newsNotif = entity.getNewsNotif();
        if (newsNotif != null) {
            // The last bind index is 38, one past newsNotif's ordinal 37. This matches the 38
            // columns created by createTable.
            stmt.bindLong(38, newsNotif);
        }
    }

    /** Reads the primary key from the cursor row. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read from a row where this table's columns do not start at 0.
        // For example, with offset 38 the key is taken from cursor column 38. A NULL column yields
        // a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Creates a new entity from the cursor row. */
    @Override
    public UserDetails2 readEntity(Cursor cursor, int offset) {
        // Each column index is offset plus the Property ordinal. With offset 0, col_0 is the _id
        // column and col_37 is news_notif. Every field checks isNull first so a NULL column
        // becomes a null wrapper value rather than the 0 or empty value a raw getter could return.
        int col_0 = offset + 0;
        Long _id = cursor.isNull(col_0) ? null : cursor.getLong(col_0);
        int col_1 = offset + 1;
        String activeDay = cursor.isNull(col_1) ? null : cursor.getString(col_1);
        int col_2 = offset + 2;
        // Integer-typed columns are read with getInt, the counterpart of the bindLong calls in
        // bindValues. Only values that fit in an int round-trip unchanged.
        Integer activeDayLevel = cursor.isNull(col_2) ? null : cursor.getInt(col_2);
        int col_3 = offset + 3;
        String activeDayNext = cursor.isNull(col_3) ? null : cursor.getString(col_3);
        int col_4 = offset + 4;
        String address = cursor.isNull(col_4) ? null : cursor.getString(col_4);
        int col_5 = offset + 5;
        Integer auth = cursor.isNull(col_5) ? null : cursor.getInt(col_5);
        int col_6 = offset + 6;
        Integer blood = cursor.isNull(col_6) ? null : cursor.getInt(col_6);
        int col_7 = offset + 7;
        Integer charmLevel = cursor.isNull(col_7) ? null : cursor.getInt(col_7);
        int col_8 = offset + 8;
        String charmValue = cursor.isNull(col_8) ? null : cursor.getString(col_8);
        int col_9 = offset + 9;
        String city = cursor.isNull(col_9) ? null : cursor.getString(col_9);
        int col_10 = offset + 10;
        String college = cursor.isNull(col_10) ? null : cursor.getString(col_10);
        int col_11 = offset + 11;
        String company = cursor.isNull(col_11) ? null : cursor.getString(col_11);
        int col_12 = offset + 12;
        String country = cursor.isNull(col_12) ? null : cursor.getString(col_12);
        int col_13 = offset + 13;
        String cover = cursor.isNull(col_13) ? null : cursor.getString(col_13);
        int col_14 = offset + 14;
        Integer customFace = cursor.isNull(col_14) ? null : cursor.getInt(col_14);
        int col_15 = offset + 15;
        String email = cursor.isNull(col_15) ? null : cursor.getString(col_15);
        int col_16 = offset + 16;
        String hobbies = cursor.isNull(col_16) ? null : cursor.getString(col_16);
        int col_17 = offset + 17;
        String homepage = cursor.isNull(col_17) ? null : cursor.getString(col_17);
        int col_18 = offset + 18;
        String intro = cursor.isNull(col_18) ? null : cursor.getString(col_18);
        int col_19 = offset + 19;
        String money = cursor.isNull(col_19) ? null : cursor.getString(col_19);
        int col_20 = offset + 20;
        String needCharmValue = cursor.isNull(col_20) ? null : cursor.getString(col_20);
        int col_21 = offset + 21;
        String needWealthValue = cursor.isNull(col_21) ? null : cursor.getString(col_21);
        int col_22 = offset + 22;
        // onlinetimes uses getLong to mirror its Long type, unlike the Integer columns around it.
        Long onlinetimes = cursor.isNull(col_22) ? null : cursor.getLong(col_22);
        int col_23 = offset + 23;
        String profession = cursor.isNull(col_23) ? null : cursor.getString(col_23);
        int col_24 = offset + 24;
        Integer professionId = cursor.isNull(col_24) ? null : cursor.getInt(col_24);
        int col_25 = offset + 25;
        String province = cursor.isNull(col_25) ? null : cursor.getString(col_25);
        int col_26 = offset + 26;
        String qCodePath = cursor.isNull(col_26) ? null : cursor.getString(col_26);
        int col_27 = offset + 27;
        String realName = cursor.isNull(col_27) ? null : cursor.getString(col_27);
        int col_28 = offset + 28;
        String sign = cursor.isNull(col_28) ? null : cursor.getString(col_28);
        int col_29 = offset + 29;
        String socialThreshold = cursor.isNull(col_29) ? null : cursor.getString(col_29);
        int col_30 = offset + 30;
        String systemFace = cursor.isNull(col_30) ? null : cursor.getString(col_30);
        int col_31 = offset + 31;
        String tel = cursor.isNull(col_31) ? null : cursor.getString(col_31);
        int col_32 = offset + 32;
        Integer wealthLevel = cursor.isNull(col_32) ? null : cursor.getInt(col_32);
        int col_33 = offset + 33;
        String wealthValue = cursor.isNull(col_33) ? null : cursor.getString(col_33);
        int col_34 = offset + 34;
        String zipcode = cursor.isNull(col_34) ? null : cursor.getString(col_34);
        int col_35 = offset + 35;
        Integer roomNum = cursor.isNull(col_35) ? null : cursor.getInt(col_35);
        int col_36 = offset + 36;
        Integer pubLevel = cursor.isNull(col_36) ? null : cursor.getInt(col_36);
        int col_37 = offset + 37;
        Integer newsNotif = cursor.isNull(col_37) ? null : cursor.getInt(col_37);
        // Constructor arguments are passed in ordinal order, 0 through 37. Adding or reordering a
        // column means updating this argument list to match the UserDetails2 constructor as well.
        UserDetails2 entity = new UserDetails2( //
            _id, // id
            activeDay, // activeDay
            activeDayLevel, // activeDayLevel
            activeDayNext, // activeDayNext
            address, // address
            auth, // auth
            blood, // blood
            charmLevel, // charmLevel
            charmValue, // charmValue
            city, // city
            college, // college
            company, // company
            country, // country
            cover, // cover
            customFace, // customFace
            email, // email
            hobbies, // hobbies
            homepage, // homepage
            intro, // intro
            money, // money
            needCharmValue, // needCharmValue
            needWealthValue, // needWealthValue
            onlinetimes, // onlinetimes
            profession, // profession
            professionId, // professionId
            province, // province
            qCodePath, // qCodePath
            realName, // realName
            sign, // sign
            socialThreshold, // socialThreshold
            systemFace, // systemFace
            tel, // tel
            wealthLevel, // wealthLevel
            wealthValue, // wealthValue
            zipcode, // zipcode
            roomNum, // roomNum
            pubLevel, // pubLevel
            newsNotif // newsNotif
        );
        // The new instance is returned without touching any cache. Any identity-scope handling is
        // left to the base class that called this hook.
        return entity;
    }
     
    /** Fills an existing entity from the cursor row. */
    @Override
    public void readEntity(Cursor cursor, UserDetails2 entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same offset
        // arithmetic and NULL handling as the constructing readEntity, so both paths must stay in
        // step.
        int col_0 = offset + 0;
        // The id is reset too. After this call the entity reflects the row exactly, including a
        // null key if the _id column is NULL.
        entity.setId(cursor.isNull(col_0) ? null : cursor.getLong(col_0));
        int col_1 = offset + 1;
        entity.setActiveDay(cursor.isNull(col_1) ? null : cursor.getString(col_1));
        int col_2 = offset + 2;
        entity.setActiveDayLevel(cursor.isNull(col_2) ? null : cursor.getInt(col_2));
        int col_3 = offset + 3;
        entity.setActiveDayNext(cursor.isNull(col_3) ? null : cursor.getString(col_3));
        int col_4 = offset + 4;
        entity.setAddress(cursor.isNull(col_4) ? null : cursor.getString(col_4));
        int col_5 = offset + 5;
        entity.setAuth(cursor.isNull(col_5) ? null : cursor.getInt(col_5));
        int col_6 = offset + 6;
        entity.setBlood(cursor.isNull(col_6) ? null : cursor.getInt(col_6));
        int col_7 = offset + 7;
        entity.setCharmLevel(cursor.isNull(col_7) ? null : cursor.getInt(col_7));
        int col_8 = offset + 8;
        entity.setCharmValue(cursor.isNull(col_8) ? null : cursor.getString(col_8));
        int col_9 = offset + 9;
        entity.setCity(cursor.isNull(col_9) ? null : cursor.getString(col_9));
        int col_10 = offset + 10;
        entity.setCollege(cursor.isNull(col_10) ? null : cursor.getString(col_10));
        int col_11 = offset + 11;
        entity.setCompany(cursor.isNull(col_11) ? null : cursor.getString(col_11));
        int col_12 = offset + 12;
        entity.setCountry(cursor.isNull(col_12) ? null : cursor.getString(col_12));
        int col_13 = offset + 13;
        entity.setCover(cursor.isNull(col_13) ? null : cursor.getString(col_13));
        int col_14 = offset + 14;
        entity.setCustomFace(cursor.isNull(col_14) ? null : cursor.getInt(col_14));
        int col_15 = offset + 15;
        entity.setEmail(cursor.isNull(col_15) ? null : cursor.getString(col_15));
        int col_16 = offset + 16;
        entity.setHobbies(cursor.isNull(col_16) ? null : cursor.getString(col_16));
        int col_17 = offset + 17;
        entity.setHomepage(cursor.isNull(col_17) ? null : cursor.getString(col_17));
        int col_18 = offset + 18;
        entity.setIntro(cursor.isNull(col_18) ? null : cursor.getString(col_18));
        int col_19 = offset + 19;
        entity.setMoney(cursor.isNull(col_19) ? null : cursor.getString(col_19));
        int col_20 = offset + 20;
        entity.setNeedCharmValue(cursor.isNull(col_20) ? null : cursor.getString(col_20));
        int col_21 = offset + 21;
        entity.setNeedWealthValue(cursor.isNull(col_21) ? null : cursor.getString(col_21));
        int col_22 = offset + 22;
        entity.setOnlinetimes(cursor.isNull(col_22) ? null : cursor.getLong(col_22));
        int col_23 = offset + 23;
        entity.setProfession(cursor.isNull(col_23) ? null : cursor.getString(col_23));
        int col_24 = offset + 24;
        entity.setProfessionId(cursor.isNull(col_24) ? null : cursor.getInt(col_24));
        int col_25 = offset + 25;
        entity.setProvince(cursor.isNull(col_25) ? null : cursor.getString(col_25));
        int col_26 = offset + 26;
        entity.setQCodePath(cursor.isNull(col_26) ? null : cursor.getString(col_26));
        int col_27 = offset + 27;
        entity.setRealName(cursor.isNull(col_27) ? null : cursor.getString(col_27));
        int col_28 = offset + 28;
        entity.setSign(cursor.isNull(col_28) ? null : cursor.getString(col_28));
        int col_29 = offset + 29;
        entity.setSocialThreshold(cursor.isNull(col_29) ? null : cursor.getString(col_29));
        int col_30 = offset + 30;
        entity.setSystemFace(cursor.isNull(col_30) ? null : cursor.getString(col_30));
        int col_31 = offset + 31;
        entity.setTel(cursor.isNull(col_31) ? null : cursor.getString(col_31));
        int col_32 = offset + 32;
        entity.setWealthLevel(cursor.isNull(col_32) ? null : cursor.getInt(col_32));
        int col_33 = offset + 33;
        entity.setWealthValue(cursor.isNull(col_33) ? null : cursor.getString(col_33));
        int col_34 = offset + 34;
        entity.setZipcode(cursor.isNull(col_34) ? null : cursor.getString(col_34));
        int col_35 = offset + 35;
        entity.setRoomNum(cursor.isNull(col_35) ? null : cursor.getInt(col_35));
        int col_36 = offset + 36;
        entity.setPubLevel(cursor.isNull(col_36) ? null : cursor.getInt(col_36));
        int col_37 = offset + 37;
        // This is the last of the 38 columns, and no field of the entity is left unset, so no
        // stale value survives from before the call.
        entity.setNewsNotif(cursor.isNull(col_37) ? null : cursor.getInt(col_37));
     }
    
    /** Stores the row id given on insert as the entity's key. */
    @Override
    protected Long updateKeyAfterInsert(UserDetails2 entity, long rowId) {
        // rowId is the value SQLite returned for the insert. Because _id aliases the rowid, it is
        // the row's primary key. For example, inserting an entity with a null id that SQLite
        // stores as row 5 leaves entity.getId() equal to 5.
        entity.setId(rowId);
        // The same key is returned to the base class, which can use it for its own bookkeeping of
        // the inserted entity.
        return rowId;
    }
    
    /** Returns the entity's key, or null for a null entity. */
    @Override
    public Long getKey(UserDetails2 entity) {
        // A null entity is answered with a null key instead of a NullPointerException. A non-null
        // entity that has never been inserted, and so has a null id, also yields null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** Entities of this table can be updated. */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that UserDetails2 instances are mutable, which
        // matches the setter-based readEntity above that refreshes objects in place.
        return true;
    }
    
}
