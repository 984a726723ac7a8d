/*
 * Keeps a single client record in an SQLite table named user, with connection details and contact
 * data stored as text columns. ensureTable creates the table if needed and adds any of the seven
 * known columns that are missing; it runs on every open and upgrade, and before each load, save
 * and contact update. saveClient replaces all rows inside a transaction, loadClient reads the
 * first row into a map, and clearClient deletes every row. Outside saveClient, errors are
 * swallowed and show up only as a null result or no change.
 */
package com.pribenia.flix;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import kotlin.io.CloseableKt;

import kotlin.Result;
import kotlin.Pair;
import kotlin.ResultKt;

import java.io.Closeable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import kotlin.collections.MapsKt;

public final class ClientDatabaseHelper extends SQLiteOpenHelper {
    public static volatile ClientDatabaseHelper instance;
    public static final ServerSessionManager Companion = new ServerSessionManager(17);
    /**
     * The map's insertion order is the order in which ensureTable adds missing columns; each value
     * is the SQL type and default written after the name in ALTER TABLE.
     */
    public static final LinkedHashMap columns = MapsKt.linkedMapOf(new Pair("mac", "TEXT DEFAULT ''"), new Pair("dns", "TEXT DEFAULT ''"), new Pair("username", "TEXT DEFAULT ''"), new Pair("password", "TEXT DEFAULT ''"), new Pair("vencimento", "TEXT DEFAULT ''"), new Pair("nome_cliente", "TEXT DEFAULT ''"), new Pair("whatsapp", "TEXT DEFAULT ''"));

    public ClientDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    // returns "" for a missing, null or unreadable column
    public static String readString(Cursor cursor, String column) {
        // getColumnIndex gives -1 for an unknown column, which the range check turns into the
        // empty result.
        int columnIndex = cursor.getColumnIndex(column);
        String result = "";
        if (columnIndex >= 0 && !cursor.isNull(columnIndex)) {
            Object value;
            try {
                value = cursor.getString(columnIndex);
                if (value == null) {
                    value = "";
                }
            } catch (Throwable th) {
                // A thrown getString is kept as a Result.Failure value and then mapped to "", so
                // an unreadable value reads as empty instead of throwing.
                value = ResultKt.createFailure(th);
            }
            if (value instanceof Result.Failure) {
                value = "";
            }
            result = (String) value;
        }
        return result;
    }

    /**
     * Synchronized, so calls on the same helper run the create and ALTER steps one at a time; any
     * failure is dropped silently, leaving the table as it was at that point.
     */
    public final synchronized void ensureTable(SQLiteDatabase database) {
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS user (\n    id INTEGER PRIMARY KEY AUTOINCREMENT,\n    mac TEXT DEFAULT '',\n    dns TEXT DEFAULT '',\n    username TEXT DEFAULT '',\n    password TEXT DEFAULT '',\n    vencimento TEXT DEFAULT '',\n    nome_cliente TEXT DEFAULT '',\n    whatsapp TEXT DEFAULT ''\n)");
            HashSet existingColumns = new HashSet();
            Closeable closeableH = (Closeable) database.rawQuery("PRAGMA table_info(user)", null);
            try {
                Cursor cursor = (Cursor) closeableH;
                int iColumnIndex = cursor.getColumnIndex("name");
                while (cursor.moveToNext()) {
                    if (iColumnIndex >= 0) {
                        String string = cursor.getString(iColumnIndex);
                        if (string != null) {
                            existingColumns.add(string);
                        }
                    }
                }
            } catch (Throwable th) {
                // closeFinally closes the cursor and attaches any close error to the original one,
                // which is rethrown into the outer catch.
                CloseableKt.closeFinally(closeableH, th);
                throw th;
            }
            CloseableKt.closeFinally(closeableH, null);
            // adds columns missing from tables created by older versions
            for (Map.Entry entry : (Set<Map.Entry>) columns.entrySet()) {
                String str = (String) entry.getKey();
                String str2 = (String) entry.getValue();
                if (!existingColumns.contains(str)) {
                    database.execSQL("ALTER TABLE user ADD COLUMN " + str + " " + str2);
                }
            }
        } catch (Throwable th) {
        }
    }

    public final HashMap<String, String> loadClient() {
        try {
            SQLiteDatabase readableDatabase = getReadableDatabase();
            ensureTable(readableDatabase);
            // Only the first row is read; saveClient deletes before inserting, so it leaves
            // exactly one row.
            Closeable closeableH = (Closeable) readableDatabase.rawQuery("SELECT * FROM user LIMIT 1", null);
            HashMap<String, String> map = null;
            try {
                Cursor cursor = (Cursor) closeableH;
                if (cursor.moveToFirst()) {
                    Pair[] values = new Pair[]{
                            new Pair("mac", readString(cursor, "mac")),
                            new Pair("dns", readString(cursor, "dns")),
                            new Pair("username", readString(cursor, "username")),
                            new Pair("password", readString(cursor, "password")),
                            new Pair("vencimento", readString(cursor, "vencimento")),
                            new Pair("nome_cliente", readString(cursor, "nome_cliente")),
                            new Pair("whatsapp", readString(cursor, "whatsapp"))};
                    // The map always holds the seven keys, with "" for an empty or unreadable
                    // column. An empty table leaves map null, so callers get null both for no
                    // client and for an error.
                    map = new HashMap(MapsKt.mapCapacity(7));
                    MapsKt.putAll(map, values);
                }
            } catch (Throwable th) {
                CloseableKt.closeFinally(closeableH, th);
                throw th;
            }
            CloseableKt.closeFinally(closeableH, null);
            return map;
        } catch (Throwable th) {
            return null;
        }
    }

    public final void clearClient() {
        try {
            // Errors, including a failure to open the database, are ignored.
            getWritableDatabase().execSQL("DELETE FROM user");
        } catch (Throwable th) {
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS user (\n    id INTEGER PRIMARY KEY AUTOINCREMENT,\n    mac TEXT DEFAULT '',\n    dns TEXT DEFAULT '',\n    username TEXT DEFAULT '',\n    password TEXT DEFAULT '',\n    vencimento TEXT DEFAULT '',\n    nome_cliente TEXT DEFAULT '',\n    whatsapp TEXT DEFAULT ''\n)");
    }

    @Override
    public final void onOpen(SQLiteDatabase sQLiteDatabase) {
        super.onOpen(sQLiteDatabase);
        // Calling ensureTable here repairs a table that lacks columns on any open, not only on
        // version upgrades.
        ensureTable(sQLiteDatabase);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
        // An upgrade keeps existing rows; it only creates the table or adds the missing columns.
        ensureTable(sQLiteDatabase);
    }

    /**
     * Replaces any existing row. The delete and insert commit together. An execSQL error rolls
     * both back and reaches the caller, and an endTransaction error also reaches the caller.
     */
    public final void saveClient(String str, String str2, String str3, String str4, String str5, String str6, String str7) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ensureTable(writableDatabase);
        writableDatabase.beginTransaction();
        try {
            writableDatabase.execSQL("DELETE FROM user");
            writableDatabase.execSQL("INSERT INTO user\n(mac, dns, username, password, vencimento, nome_cliente, whatsapp)\nVALUES (?, ?, ?, ?, ?, ?, ?)", new String[]{str, str2, str3, str4, str5, str6, str7});
            writableDatabase.setTransactionSuccessful();
        } finally {
            try {
                writableDatabase.endTransaction();
            } catch (Throwable th) {
                // The Result value is discarded; the error is rethrown to the caller.
                ResultKt.createFailure(th);
                throw th;
            }
        }
    }

    public final void updateClientContact(String nomeCliente, String whatsapp) {
        try {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            ensureTable(writableDatabase);
            // With no WHERE clause this sets both fields on every row, which is the one saved
            // client; with no row nothing changes.
            writableDatabase.execSQL("UPDATE user SET nome_cliente = ?, whatsapp = ?", new String[]{nomeCliente, whatsapp});
        } catch (Throwable th) {
        }
    }
}
