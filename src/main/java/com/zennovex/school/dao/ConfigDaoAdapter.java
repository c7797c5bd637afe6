/*
 * Keeps numbered settings as text in the t_config table of the config database, and a short
 * history of recently entered values per type in t_auto_value. The typed getters all read through
 * getString(Integer), which yields null when no row has the id, and then parse the text. The typed
 * put overloads turn their value into text and write through put(Integer,String). Each write runs
 * in its own transaction, and a failure is logged rather than thrown.
 */
package com.zennovex.school.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.json.JSONArray;

public class ConfigDaoAdapter extends DaoAdapter{

	public ConfigDaoAdapter(Context context) {
		super(context);
	}
	public void clear()
	{
		super.clear("t_config");
	}
	/**
	 * The id is bound as its decimal text; null when no row matches or the query fails.
	 */
	public String getString(Integer id)
	{
		return super.getString("SELECT value FROM t_config WHERE id=?",id.toString());
	}
	public String getString(Integer id,String defaultValue)
	{
		// An empty stored string is still returned; only a missing row falls back to defaultValue.
		String v=getString(id);
		if(v!=null)
			return v;
		else
			return defaultValue;
	}
	public Integer getInteger(Integer id)
	{
		String v=getString(id);
		// Integer.valueOf throws NumberFormatException if the stored text is not a whole number,
		// and nothing here catches it.
		return v==null?null:Integer.valueOf(v);
	}
	public Integer getInteger(Integer id,Integer defaultValue)
	{
		String v=getString(id);
		return v!=null?Integer.valueOf(v):defaultValue;
	}
	public Long getLong(Integer id)
	{
		String v=getString(id);
		return v==null?null:Long.valueOf(v);
	}
	
	
	public void put(Integer id,String value)
	{
		try {
			mSQLiteDatabase.beginTransaction();
			ContentValues cv=new ContentValues();
			cv.put("id", id);
			cv.put("value", value);
			// replace overwrites the row with the same id, so put works as insert-or-update; e.g.
			// put(3,"a") then put(3,"b") leaves one row whose value is b.
			mSQLiteDatabase.replace("t_config", "id", cv);
			mSQLiteDatabase.setTransactionSuccessful();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Runs after a failure too; without setTransactionSuccessful the change is rolled back.
		mSQLiteDatabase.endTransaction();
	
	}
	public void put(Integer id,Long value)
	{
		put(id,value.toString());
	}
	public void put(Integer id,Integer value)
	{
		put(id,value.toString());
	}
	//--------------	auto value     start 
	
	public void putAutoValue(Integer type,String value)
	{
		try {
			mSQLiteDatabase.beginTransaction();
			// Deleting an existing copy first makes a repeated value come back as a new row
			// instead of appearing twice.
			mSQLiteDatabase.execSQL("delete from t_auto_value where value=? and type=?",new String[]{value,type.toString()});
			String sql="SELECT COUNT(*) FROM t_auto_value WHERE type="+type;
			SQLiteStatement argSqlLiteStatement=mSQLiteDatabase.compileStatement(sql);
			// With more than 20 rows of this type, the lowest id is dropped first; e.g. 21 rows
			// become 20 and the insert brings them back to 21, so a type never grows past 21
			// values.
			if (argSqlLiteStatement.simpleQueryForLong() > 20L)
			{
				mSQLiteDatabase.execSQL("delete from t_auto_value where id=(select min(id) from t_auto_value where type="+type+")");
			}
			ContentValues cv=new ContentValues();
			cv.put("type", type);
			cv.put("value", value);
			mSQLiteDatabase.replace("t_auto_value", "value", cv);
			mSQLiteDatabase.setTransactionSuccessful();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		mSQLiteDatabase.endTransaction();
	
	}
	public JSONArray getAutoValueList(Integer type)
	{
		JSONArray result=new JSONArray();
		Cursor cursor=null;
		try {
			// Highest id first; on error the values read so far are returned.
			String sql="SELECT * FROM t_auto_value WHERE type=? ORDER BY id DESC";
			cursor=mSQLiteDatabase.rawQuery(sql,new String[]{type.toString()});
			if(cursor.moveToFirst())
			{
				while(!cursor.isAfterLast()){
					result.put(cursor.getString(cursor.getColumnIndex("value")));
					cursor.moveToNext();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}finally	{
			if(cursor!=null)
				cursor.close();
		}
		return result;
	}
	
	
	@Override
	protected String getDatabaseName() {
		return "config";
	}

	@Override
	protected String getConfigName() {
		return "config_";
	}
}
