package com.garrozo.yl.ts.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * SQL over the module's own database "garrozo_ts.db".
 */
public class SQLFacade {

	private static final String DB_NAME = "garrozo_ts.db";

	private static Helper helper;

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, DB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table httpcookie (id integer primary key, cookiecontent text, datetime integer)");
			db.execSQL("create table errorlog (id integer primary key autoincrement, content text, datetime integer)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/** Opens the database with the given context; without it the running application's context is taken. */
	public static synchronized void init(Context context) {
		if (helper == null) {
			helper = new Helper(context.getApplicationContext());
		}
	}

	private static synchronized SQLiteDatabase db() {
		if (helper == null) {
			try {
				Context app = (Context) Class.forName("android.app.ActivityThread")
						.getMethod("currentApplication").invoke(null);
				init(app);
			} catch (Exception e) {
				throw new IllegalStateException("SQLFacade.init(Context) not called", e);
			}
		}
		return helper.getWritableDatabase();
	}

	/**
	 * Runs a statement that answers rows.
	 *
	 * @return the rows as strings, column by column; null when there are none or it failed
	 */
	public static String[][] select(String tag, String sql, String... args) {
		Cursor c = null;
		try {
			c = db().rawQuery(sql, args);
			int rows = c.getCount();
			if (rows <= 0) {
				return null;
			}
			String[][] result = new String[rows][c.getColumnCount()];
			for (int i = 0; c.moveToNext(); i++) {
				for (int j = 0; j < result[i].length; j++) {
					result[i][j] = c.getString(j);
				}
			}
			return result;
		} catch (Exception e) {
			Log.e(tag, sql, e);
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/** Runs a statement that answers no rows. */
	public static void query(String tag, String sql, Object... args) {
		try {
			db().execSQL(sql, args);
		} catch (Exception e) {
			Log.e(tag, sql, e);
		}
	}

	public static long insert(String tag, String table, ContentValues values) {
		try {
			return db().insert(table, null, values);
		} catch (Exception e) {
			Log.e(tag, table, e);
			return -1;
		}
	}
}
