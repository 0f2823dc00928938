package com.weldabex.database.greendao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weldabex.database.schema.DatabaseSchemas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A database written by an old version (the tables of DatabaseSchemas) is opened through DaoMaster's
 * open helper, which carries the rows over into the version 4 tables.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoMasterUpgradeTest {

    private static final String DB = "weldabex_database";

    @Test
    public void version3RowsReachTheVersion4Tables() {
        writeOldDatabase(3);
        DaoSession session = open();

        List<UserInfo> contacts = session.getContactDao().loadAll();
        assertEquals(1, contacts.size());
        UserInfo contact = contacts.get(0);
        assertEquals(Long.valueOf(7), contact.getContactId());
        assertEquals("friend1", contact.getDistrict());
        assertEquals("host1", contact.getRegion());
        assertEquals(2, contact.getUnread());
        assertEquals("Nick", contact.getJob());
        assertEquals(Integer.valueOf(5), contact.getVipLevel());

        Messages message = session.getMessagesDao().loadAll().get(0);
        assertEquals("m1", message.getMsgId());
        assertEquals("hello", message.getContent());
        assertEquals(Long.valueOf(1000), message.getTime());
        assertEquals("host1", message.getServerKey());
        assertEquals("friend1", message.getUin());
        // a NULL pubId is carried over as pid 1
        assertEquals(Integer.valueOf(1), message.getPid());

        LeleHistoryItem item = session.getLeleHistoryItemDao().loadAll().get(0);
        assertEquals("m1", item.getMsgId());
        assertEquals(Integer.valueOf(3), item.getUnreadCount());
        assertEquals(Integer.valueOf(4), item.getPid());

        ChildAccount album = session.getUserAlbumsDao().queryAlbums("host1", "friend1", 0).get(0);
        assertEquals("big.jpg", album.getName());
        assertEquals("small.jpg", album.getNickname());

        // details keep the contact id as their key, so the contact finds them again
        assertEquals("Beijing", session.getContactDao().loadByKey(7L).getContact().getCity());
        assertEquals(Integer.valueOf(9), session.getUserDetailsDao().load(7L).getRoomNum());

        UserGroup black = session.getBlackListDao().loadAll().get(0);
        assertEquals(Long.valueOf(7), black.getRoomId());
    }

    @Test
    public void version1SkipsTheColumnsAddedLater() {
        writeOldDatabase(1);
        DaoSession session = open();

        Messages message = session.getMessagesDao().loadAll().get(0);
        assertEquals("m1", message.getMsgId());
        assertNull(message.getPid());
        assertNull(session.getContactDao().loadAll().get(0).getVipLevel());
        assertNull(session.getLeleHistoryItemDao().loadAll().get(0).getMsgType());
    }

    private static DaoSession open() {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new DaoMaster.UpgradeOpenHelper(app, DB, null).getWritableDatabase();
        return new DaoMaster(db).newSession();
    }

    private static void writeOldDatabase(final int version) {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteOpenHelper old = new SQLiteOpenHelper(app, DB, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL(DatabaseSchemas.ContactTable.createSql());
                db.execSQL(DatabaseSchemas.MessagesTable.createSql());
                db.execSQL(DatabaseSchemas.LeleHistoryItemTable.createSql());
                db.execSQL(DatabaseSchemas.UserAlbumsTable.createSql());
                db.execSQL(DatabaseSchemas.UserDetailsTable.createSql());
                db.execSQL(DatabaseSchemas.BlackListTable.createSql());
                db.execSQL(DatabaseSchemas.CommentTable.createSql());
                db.execSQL(DatabaseSchemas.GiftTable.createSql());
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        SQLiteDatabase db = old.getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("id", 7);
        v.put("identity", "friend1");
        v.put("hostKey", "host1");
        v.put("platformId", 2);
        v.put("sex", 1);
        v.put("nickName", "Nick");
        v.put("relationType", 0);
        v.put("pubId", 5);
        db.insertOrThrow("Contact", null, v);

        v = new ContentValues();
        v.put("msgId", "m1");
        v.put("bSelf", 1);
        v.put("complement", "hello");
        v.put("timestamp", 1000);
        v.put("type", 1);
        v.put("hostKey", "host1");
        v.put("identity", "friend1");
        db.insertOrThrow("Messages", null, v);

        v = new ContentValues();
        v.put("msgId", "m1");
        v.put("message", "hello");
        v.put("count", 3);
        v.put("type", 1);
        v.put("timestamp", 1000);
        v.put("hostKey", "host1");
        v.put("identity", "friend1");
        v.put("pubId", 4);
        db.insertOrThrow("LeleHistoryItem", null, v);

        v = new ContentValues();
        v.put("host_key", "host1");
        v.put("identity", "friend1");
        v.put("albumIndex", 0);
        v.put("originalUrl", "big.jpg");
        v.put("thumbnailUrl", "small.jpg");
        db.insertOrThrow("UserAlbums", null, v);

        v = new ContentValues();
        v.put("contactId", 7);
        v.put("city", "Beijing");
        v.put("roomNum", 9);
        db.insertOrThrow("UserDetails", null, v);

        v = new ContentValues();
        v.put("contactId", 7);
        v.put("timestamp", 1000);
        db.insertOrThrow("BlackList", null, v);
        old.close();
    }
}
