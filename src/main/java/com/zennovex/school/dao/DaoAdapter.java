/*
 * Base class for SQLite access, in which each subclass names a database and an asset script. The
 * constructor opens that database and, on first use, creates its tables by running the script's
 * statements. Query helpers turn cursor rows into JSONObjects of string values or read the first
 * column of the first row. Write helpers wrap inserts, replaces, deletes and single statements in
 * a transaction, log any failure and return nothing. Before writing JSON, insert and replace look
 * up the table's columns once per table name, in a map shared by all instances, and drop keys that
 * are not columns.
 */
package com.zennovex.school.dao;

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

public abstract class DaoAdapter	{
	
	protected SQLiteOpenHelper dh;
	protected Context mContext;
	/**
	 * Writable handle opened once in the constructor and used by every helper and subclass.
	 */
	protected SQLiteDatabase mSQLiteDatabase;
	/**
	 * Static, so column sets are shared by all adapters and all databases, keyed by table name
	 * alone.
	 */
	private static HashMap<String,HashSet<String>> tableMap=new HashMap<String,HashSet<String>>();
	
	public DaoAdapter(Context context)	{
		this.mContext=context;
		// getDatabaseName, getVersion and getConfigName are called during this constructor, before
		// a subclass's own field initializers run, so they must not rely on subclass fields.
		dh=new SQLiteOpenHelper(context,getDatabaseName(),null,this.getVersion()){
			@Override
			public void onCreate(SQLiteDatabase db) {
				try {
					create(db);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
			// runs the ';'-terminated SQL statements from the asset file
			private void create(SQLiteDatabase db) throws Exception
			{
				AssetManager  am=mContext.getResources().getAssets();
				InputStream in=null;
				try {
					in=am.open(getConfigName());
					BufferedReader reader=new BufferedReader(new InputStreamReader(in));
					StringBuffer buf=new StringBuffer();
					// The first line is trimmed and buffered before the loop; each later line is
					// appended after a space, so one statement can span several lines.
					String line=reader.readLine().trim();
					buf.append(line);
					while(line!=null)
					{
						// A statement ends only when a trimmed line ends in ';'; e.g. "CREATE
						// TABLE t(" then "id INTEGER);" runs as "CREATE TABLE t( id INTEGER)". A
						// ';' inside a line does not split, and text after the last ';' is never
						// run.
						if(line.length()>0&&line.charAt(line.length()-1)==';')
						{
							String str=buf.deleteCharAt(buf.length()-1).toString();
							if(str.length()>0)
							{
								db.execSQL(str);
								System.out.println(str);
							}
							buf=new StringBuffer();
						}
						line=reader.readLine();
						if(line!=null)
						{
							line=line.trim();
							buf.append(buf.length()>0?" ":"").append(line.trim());
						}
					}
				} finally	{
					if(in!=null)
					{
						in.close();
					}
				}
			}
		};
		// On a new file getWritableDatabase calls onCreate, so the asset script runs during
		// construction.
		mSQLiteDatabase=dh.getWritableDatabase();
	}
	
	
	/**
	 * One JSONObject per row, in cursor order; on error the rows read so far are kept and no
	 * exception reaches the caller.
	 */
	protected JSONArray gets(String sql,String...selectionArgs)	{
		JSONArray result=new JSONArray();
		Cursor cursor=null;
		try{
			cursor=mSQLiteDatabase.rawQuery(sql,selectionArgs);
			if(cursor.moveToFirst()){
				while(!cursor.isAfterLast()){
					result.put(get(cursor));
					cursor.moveToNext();
				}
			}
		}catch(Throwable e)	{
			e.printStackTrace();
		}	finally {
			if(cursor!=null)
				cursor.close();
		}
		
		return result;
	}
	/**
	 * Only the first row is used; null when there are no rows or the query fails.
	 */
	protected JSONObject get(String sql,String...selectionArgs)	{
		Cursor cursor=null;
		try{
			cursor=mSQLiteDatabase.rawQuery(sql,selectionArgs);
			if(cursor.moveToFirst()){
				return get(cursor);
			}
		}catch(Throwable e)	{
			e.printStackTrace();
		}	finally {
			if(cursor!=null)
				cursor.close();
		}
		
		return null;
	}
	/**
	 * Every column is read with getString, so numbers come back as text; a NULL column is left out
	 * of the row because JSONObject.put with a null value removes the key.
	 */
	private JSONObject get(Cursor cursor ) throws Exception{
		String cols[]=cursor.getColumnNames();
		JSONObject row=new JSONObject();
		for(String col:cols)	{
			int index=cursor.getColumnIndex(col);
			String value=cursor.getString(index);
			row.put(col, value);
		}
		return row;
	}
	/**
	 * First column of the first row as text; null when there is no row or the query fails.
	 */
	public String getString(String sql,String...selectionArgs)	{
		Cursor cursor=null;
		try{
			cursor=mSQLiteDatabase.rawQuery(sql,selectionArgs);
			if(cursor.moveToFirst()){
				String v=cursor.getString(0);
				return v;
			}
		}catch(Throwable e)	{
			e.printStackTrace();
		}	finally {
			if(cursor!=null)
				cursor.close();
		}
		
		return null;
	}
	/**
	 * Null only when there is no row or the query throws.
	 */
	public Long getLong(String sql,String...selectionArgs)	{
		Cursor cursor=null;
		try{
			cursor=mSQLiteDatabase.rawQuery(sql,selectionArgs);
			if(cursor.moveToFirst()){
				long v=cursor.getLong(0);
				return v;
			}
		}catch(Throwable e)	{
			e.printStackTrace();
		}	finally {
			if(cursor!=null)
				cursor.close();
		}
		
		return null;
	}
	public Integer getInt(String sql,String...selectionArgs)	{
		Cursor cursor=null;
		try{
			cursor=mSQLiteDatabase.rawQuery(sql,selectionArgs);
			if(cursor.moveToFirst()){
				int v=cursor.getInt(0);
				return v;
			}
		}catch(Throwable e)	{
			e.printStackTrace();
		}	finally {
			if(cursor!=null)
				cursor.close();
		}
		
		return null;
	}
	/**
	 * All objects go in one transaction; if reading an element as a JSONObject throws, everything
	 * is rolled back. SQLiteDatabase.replace reports its own failures by returning -1, which is
	 * not checked, so such a row is just not written.
	 */
	protected void replace(String tableName,String pk,JSONArray objs)	{
		// If the lookup failed the set is empty, no key matches and each ContentValues is empty.
		HashSet<String> cols=checkTableStruct(tableName);
		JSONObject json;
		try{
			mSQLiteDatabase.beginTransaction();
			for(int i=0;i<objs.length();i++){
				json=objs.getJSONObject(i);
				ContentValues values = new ContentValues();
				Iterator<String> it=json.keys();
				while(it.hasNext()){
					String key=it.next();
					if(cols.contains(key)){
						values.put(key, json.getString(key));
					}
				}
				// pk goes in as nullColumnHack, which SQLite uses only when values is empty; which
				// row is replaced depends on the table's own unique keys.
				mSQLiteDatabase.replace(tableName, pk, values);
			}
			mSQLiteDatabase.setTransactionSuccessful();
		}catch(Throwable e)	{
			e.printStackTrace();
		}	
		mSQLiteDatabase.endTransaction();
		
	}
	/**
	 * Wraps one object in an array to reuse the batch path and its transaction.
	 */
	protected void replace(String tableName,String pk,JSONObject json)	{
		JSONArray array=new JSONArray();
		array.put(json);
		this.replace(tableName, pk, array);
	}
	/**
	 * Same column filter and transaction as replace, but a row clashing with a unique key is not
	 * written.
	 */
	protected void insert(String tableName,JSONArray objs)	{
		
		HashSet<String> cols=checkTableStruct(tableName);
		JSONObject json;
		try{
			mSQLiteDatabase.beginTransaction();
			for(int i=0;i<objs.length();i++){
				json=objs.getJSONObject(i);
				ContentValues values = new ContentValues();
				Iterator<String> it=json.keys();
				while(it.hasNext()){
					String key=it.next();
					if(cols.contains(key)){
						values.put(key, json.getString(key));
					}
				}
				mSQLiteDatabase.insert(tableName, null, values);
			}
			mSQLiteDatabase.setTransactionSuccessful();
		}catch(Throwable e)	{
			e.printStackTrace();
		}	
		mSQLiteDatabase.endTransaction();
		
	}
	protected void insert(String tableName,JSONObject json)	{
		JSONArray array=new JSONArray();
		array.put(json);
		this.insert(tableName,array);
	}
	/**
	 * Deletes every row but keeps the table.
	 */
	protected void clear(String tableName)	{
		try{
			mSQLiteDatabase.beginTransaction();
			mSQLiteDatabase.delete(tableName, null, null);
			mSQLiteDatabase.setTransactionSuccessful();
		}catch(Throwable e)	{
			e.printStackTrace();
		}	
		mSQLiteDatabase.endTransaction();
	}

	/**
	 * Closing the helper also closes mSQLiteDatabase.
	 */
	public void close() {
		if(dh!=null)
			dh.close();
	}
	// column names of a table, cached per table name
	private HashSet<String> checkTableStruct(String tableName)	{
		HashSet<String> colSet;
		// Looked up once per table name; the set cached after a failed lookup is empty and is
		// reused from then on.
		if(tableMap.containsKey(tableName)){
			colSet= tableMap.get(tableName);
		}else {
			colSet=new HashSet<String>();
			Cursor cursor=null;
			try {
				// limit 0 returns no rows, but the cursor still reports the column names.
				cursor=mSQLiteDatabase.rawQuery("SELECT * FROM "+tableName+" limit 0",null);
				String[] cols =cursor.getColumnNames();
				for (String col : cols) {
					colSet.add(col);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally{
				if(cursor!=null)
					cursor.close();
			}
			tableMap.put(tableName, colSet);
		}
		return colSet;
	}
	/**
	 * Runs one statement with string bind arguments in its own transaction; on error it is logged
	 * and rolled back.
	 */
	protected void execute(String sql,String...bindArgs)	{
		try{
			mSQLiteDatabase.beginTransaction();
			mSQLiteDatabase.execSQL(sql, bindArgs);
			mSQLiteDatabase.setTransactionSuccessful();
		}catch(Throwable e)	{
			e.printStackTrace();
		}	
		mSQLiteDatabase.endTransaction();
	}
	
	protected abstract String getDatabaseName();
	protected abstract String getConfigName();
	/**
	 * Version passed to the helper; subclasses may override it, but onUpgrade does nothing.
	 */
	protected int 	 getVersion() {return 1;}
	
}
