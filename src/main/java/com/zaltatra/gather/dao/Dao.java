/*
 * Abstract base that owns one SQLite database per subclass. The constructor builds a
 * SQLiteOpenHelper and opens it writable; when the database is first created, this runs the SQL
 * statements of the asset file named by getConfigName. The query helpers turn cursor rows into
 * JSON with every value read as a string. The write helpers map JSON keys onto the table's
 * columns, which are learned once per table name and cached statically, and they run each batch in
 * one transaction. Errors are printed and swallowed, so callers get null, empty or partial results
 * rather than exceptions.
 */
package com.zaltatra.gather.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class Dao  {
	
	protected Context mContext;
	protected SQLiteDatabase mSQLiteDatabase;
	protected SQLiteOpenHelper dh;
	
	/**
	 * Column-name cache keyed only by table name. It is static, so it is shared by every Dao
	 * instance and database in the process, and it is never invalidated.
	 */
	private static HashMap<String, HashSet<String>> tableMap = new HashMap<String, HashSet<String>>();

	/**
	 * getDatabaseName, getVersion and getConfigName are called from this constructor, before
	 * subclass fields are initialised, so overrides must not depend on them.
	 */
	public Dao(Context context) {
		mContext = context;
		dh = new SQLiteOpenHelper(context, getDatabaseName(),
				null, getVersion()) {

			@Override
			public void onCreate(SQLiteDatabase db) {
				// A failure in the creation script is printed and swallowed, so the database is
				// still marked as created and the script is not retried on later opens.
				try {
					create(db);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion,
					int newVersion) {
				
			}
			
			/**
			 * 创建数据库表
			 * 
			 * @param db
			 * @throws Exception
			 */
			private void create(SQLiteDatabase db) throws Exception {
				AssetManager am = mContext.getResources().getAssets();
				InputStream in = null;
				try {
					in = am.open(getConfigName());
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(in));
					StringBuffer buf = new StringBuffer();
					// Statements end at a line whose trimmed text ends in ';'. Lines are trimmed
					// and joined with one space, so "CREATE TABLE t (" then "id TEXT);" runs
					// "CREATE TABLE t ( id TEXT)". Text after the last ';' is never run.
					String line = reader.readLine().trim();
					buf.append(line);
					while (line != null) {
						if (line.length() > 0
								&& line.charAt(line.length() - 1) == ';') {
							// Drops the trailing ';' before executing. A line holding only ';'
							// leaves an empty statement, which is skipped.
							String sql = buf.deleteCharAt(buf.length() - 1)
									.toString();
							if (sql.length() > 0) {
								db.execSQL(sql);
								System.out.println(sql);
							}
							buf = new StringBuffer();
						}
						line = reader.readLine();
						if (line != null) {
							line = line.trim();
							// Appends each new line before the check above, so the line that ends
							// a statement is already in the buffer when it runs.
							buf.append(buf.length() > 0 ? " " : "").append(line.trim());
						}
					}
				} finally {
					if (in != null) {
						in.close();
					}
				}
			}
		};
		// The first call creates the file and triggers onCreate, so the schema exists before any
		// helper below runs.
		mSQLiteDatabase= dh.getWritableDatabase();
	}
	
	protected abstract String getDatabaseName();

	protected abstract String getConfigName() ;
	
	protected int getVersion() {
		return 1;
	}
	
	/**
	 * Returns one JSON object per row in cursor order. If an error occurs midway, the rows already
	 * read are still returned; it is empty if there are none.
	 */
	protected JSONArray gets(final String sql, final String... params) {
		JSONArray list=new JSONArray();
		Cursor cursor = null;
		try {
			cursor = mSQLiteDatabase.rawQuery(sql, params);
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					JSONObject json=get(cursor);
					list.put(json);
					cursor.moveToNext();
				}
			}
			return list;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Returns only the first row, or null when there are no rows or the query fails.
	 */
	protected JSONObject get(final String sql, final String... params) {
		Cursor cursor = null;
		try {
			cursor = mSQLiteDatabase.rawQuery(sql, params);
			if (cursor.moveToFirst()) {
				return get(cursor);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Every column is read with getString. A SQL NULL gives a null value, which JSONObject.put
	 * treats as removing the key, so that column is absent from the object.
	 */
	private JSONObject get(Cursor cursor) throws Exception {
		String[] SCHEMA = cursor.getColumnNames();
		JSONObject json = new JSONObject();
		for (String name : SCHEMA) {
			int index = cursor.getColumnIndex(name);
			json.put(name, cursor.getString(index));
		}
		return json;
	}
	
	/**
	 * The first column of the first row, or null when there are no rows or the query fails.
	 * getLong and getInt below work the same way.
	 */
	public String getString(final String sql, final String... params) {
		Cursor cursor = null;
		try {
			cursor = mSQLiteDatabase.rawQuery(sql, params);
			if (cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	public Long getLong(final String sql, final String... params) {
		Cursor cursor = null;
		try {
			cursor = mSQLiteDatabase.rawQuery(sql, params);
			if (cursor.moveToFirst()) {
				return cursor.getLong(0);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	public Integer getInt(final String sql, final String... params) {
		Cursor cursor = null;
		try {
			cursor = mSQLiteDatabase.rawQuery(sql, params);
			if (cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
	
	/**
	 * Keys with no matching column are dropped: keys A, B and X against columns A and B store only
	 * A and B. All rows share one transaction, and an exception skips setTransactionSuccessful, so
	 * endTransaction rolls back the whole batch.
	 */
	protected void replace(String tableName,
			String nullColumnHack, JSONArray list) {
		HashSet<String> structs=checkTableStruct(tableName);
		try {
			mSQLiteDatabase.beginTransaction();
			for (int i = 0; i < list.length(); i++) {
				JSONObject values=list.getJSONObject(i);
				ContentValues contentValues=new ContentValues();
				Iterator<String> it=values.keys();
				while(it.hasNext()){
					String key=it.next();
					if(structs.contains(key)){
						contentValues.put(key, values.getString(key));
					}
				}
				mSQLiteDatabase.replace(tableName, nullColumnHack, contentValues);
			}
			mSQLiteDatabase.setTransactionSuccessful();
		} catch (Throwable e) {
			e.printStackTrace();
		} 
		mSQLiteDatabase.endTransaction();
	}
	
	/**
	 * Wraps one object in a list so it goes through the same filtering and transaction.
	 */
	protected void replace(String tableName,
			String nullColumnHack, JSONObject data) {
		JSONArray list=new JSONArray();
		list.put(data);
		replace(tableName, nullColumnHack, list);
	}
	
	/**
	 * Same column filtering and transaction as replace, but plain insert with no null-column hack.
	 * An object with no matching keys gives an insert with no columns, which SQLiteDatabase.insert
	 * reports by returning -1 rather than throwing, so the batch still commits.
	 */
	protected void insert(String tableName,
			JSONArray list) {
		HashSet<String> structs=checkTableStruct(tableName);
		try {
			mSQLiteDatabase.beginTransaction();
			for (int i = 0; i < list.length(); i++) {
				JSONObject values=list.getJSONObject(i);
				ContentValues contentValues=new ContentValues();
				Iterator<String> it=values.keys();
				while(it.hasNext()){
					String key=it.next();
					if(structs.contains(key)){
						contentValues.put(key, values.getString(key));
					}
				}
				mSQLiteDatabase.insert(tableName, null, contentValues);
			}
			mSQLiteDatabase.setTransactionSuccessful();
		} catch (Throwable e) {
			e.printStackTrace();
		} 
		mSQLiteDatabase.endTransaction();
	}
	
	protected void insert(String tableName,
			JSONObject data) {
		JSONArray list=new JSONArray();
		list.put(data);
		insert(tableName, list);
	}
	
	/**
	 * Deletes every row and keeps the table.
	 */
	protected void clear(String tableName){
		try {
			mSQLiteDatabase.beginTransaction();
			mSQLiteDatabase.delete(tableName, null, null);
			mSQLiteDatabase.setTransactionSuccessful();
		} catch (Throwable e) {
			e.printStackTrace();
		} 
		mSQLiteDatabase.endTransaction();
	}
	
	/**
	 * Closes the helper, and with it the database opened in the constructor.
	 */
	public void close() {
		if (dh != null) {
			dh.close();
		}
	}
	
	/**
	 * "limit 0" returns column names without fetching rows. If the query fails, for example
	 * because the table is missing, an empty set is cached. Later writes to that table then store
	 * no columns for the life of the process.
	 */
	private HashSet<String> checkTableStruct(String table){
		if(tableMap.containsKey(table)){
			return tableMap.get(table);
		}else{
		   HashSet<String> structs=new HashSet<String>();
		   Cursor cursor = null;
			try {
				cursor = mSQLiteDatabase.rawQuery("SELECT * FROM "+table+" limit 0", null);
				for(String struct:cursor.getColumnNames()){
					structs.add(struct);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			tableMap.put(table, structs);
			return structs;
		}
	}
	
	/**
	 * Runs one statement inside its own transaction. On failure it is rolled back and the error is
	 * only printed.
	 */
	protected void execute(String sql,String... params){
		try{
			mSQLiteDatabase.beginTransaction();
			mSQLiteDatabase.execSQL(sql, params);
			mSQLiteDatabase.setTransactionSuccessful();
		}catch (Throwable e) {
			e.printStackTrace();
		} 
		mSQLiteDatabase.endTransaction();
	}
}
