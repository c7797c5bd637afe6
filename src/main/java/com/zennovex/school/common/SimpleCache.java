/*
 * Keeps string values on disk in the t_cache table of a SQLite database named c, through one
 * shared instance built on the first getInstance call. set and get hash the caller's key with
 * stringToMD5, so rows hold a 32-character hex key; delete and clear work on stored keys as they
 * are.
 */
package com.zennovex.school.common;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SimpleCache {

    private static SimpleCache instance;
    private Context mContext;
    private CacheHelper dbHelper;
    private final String DB_NAME = "c";
    protected SQLiteDatabase mSQLiteDatabase;

    private SimpleCache(Context context) {
        this.mContext = context;
        dbHelper = new CacheHelper(mContext, DB_NAME, null, 1);
        mSQLiteDatabase = dbHelper.getWritableDatabase();
    }

    /**
     * Synchronized so concurrent first calls build only one instance; later calls ignore their
     * argument.
     */
    public static synchronized SimpleCache getInstance(Application app) {
        if (instance == null) {
            instance = new SimpleCache(app);
        }
        return instance;
    }

    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    // the key is stored as its MD5 hash
    public void set(String key, String value) {
        key = stringToMD5(key);
        // Deleting any row with the same hashed key first keeps at most one row per key, so set
        // replaces a value rather than adding another.
        delete(key);
        ContentValues cv = new ContentValues();
        cv.put("key", key);
        cv.put("value", value);
        mSQLiteDatabase.insert("t_cache", null, cv);
    }

    /**
     * Uses the key exactly as given; to remove a value saved by set, pass stringToMD5 of the
     * original key.
     */
    public void delete(String key) {
        mSQLiteDatabase.execSQL("delete from t_cache where key=?", new String[]{key});
    }

    public void clear() {
        mSQLiteDatabase.execSQL("delete from t_cache");
    }

    public String get(String key) {
        Cursor cursor = null;
        String sql = "SELECT value FROM t_cache where key=? limit(1)";
        try {
            key = stringToMD5(key);
            cursor = mSQLiteDatabase.rawQuery(sql, new String[]{key});
            if (cursor.moveToFirst()) {
                String value = cursor.getString(0);
                // A stored null value returns null, just like a missing key.
                if (value != null) {
                    return value;
                }

            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }


    public String get(String key, String defaultVal) {
        String data = get(key);
        if (data != null) {
            return data;
        } else {
            return defaultVal;
        }
    }


    public static String stringToMD5(String str) {
        byte[] hash;

        try {
            hash = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Pads bytes below 0x10 with a leading zero, so 0x0A becomes 0a and a returned hash is
            // always 32 lowercase hex characters.
            if ((b & 0xFF) < 0x10) hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }

        return hex.toString();
    }


}
