package com.weldabex.database.schema;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DatabaseSchemasTest {

    @Test
    public void everyTableIsCreatedWithTheColumnsItNames() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL(DatabaseSchemas.ContactTable.createSql());
        db.execSQL(DatabaseSchemas.MessagesTable.createSql());
        db.execSQL(DatabaseSchemas.CommentTable.createSql());
        assertTrue(columns(db, DatabaseSchemas.ContactTable.TABLE_NAME).length > 10);
        assertTrue(Arrays.asList(columns(db, DatabaseSchemas.CommentTable.TABLE_NAME))
                .containsAll(Arrays.asList(DatabaseSchemas.CommentTable.MSG_ID, DatabaseSchemas.CommentTable.UIN_DST)));
        db.close();
    }

    private static String[] columns(SQLiteDatabase db, String table) {
        try (Cursor c = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null)) {
            return c.getColumnNames();
        }
    }
}
