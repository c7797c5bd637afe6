/*
 * Stores name and phone pairs in a local SQLite table and reads them back as Contacts objects. The
 * open helper creates the table on first access. Every query, insert and delete opens the writable
 * database itself and closes it in a finally block, so each call stands alone and nothing stays
 * open between calls. Errors are printed and swallowed, never thrown to the caller.
 */
package com.talnevio.ring.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talnevio.ring.model.Contacts;
import com.talnevio.ring.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人  数据
 */
public class PhoneNumBerHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "talnevio_ring_phone.db";

	private static final int DATABASE_VERSION = 1;
	public static final String ID = "_id";//主键
	public static final String PHONE = "phone";//手机
	public static final String NAME = "name";//名称
	private static final String RELATION_TAB_NAME = "phone_num";// 号码记录表


	public PhoneNumBerHelper(Context context) {

		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		LogUtil.error("PhoneNumBerHelper  s, context=" + context.toString());

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtil.error("PhoneNumBerHelper 创建数据库Ohone"  );
		StringBuffer bd = new StringBuffer();
		bd.append("CREATE TABLE IF NOT EXISTS ");
		bd.append(RELATION_TAB_NAME);
		bd.append("(");
		// _id is never read back, so the Contacts built by queryRelation carry only name and
		// phone.
		bd.append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");//id为自增列
		bd.append(PHONE).append(" VARCHAR NOT NULL, ");
		bd.append(NAME).append(" VARCHAR ");
		bd.append(")");
		db.execSQL(bd.toString());
		LogUtil.error("PhoneNumBerHelper bd=" + bd.toString());

	}

	/**
	 * 查询数据
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public List<Contacts> queryRelation(String selection,
										String[] selectionArgs) {

		SQLiteDatabase db = getWritableDatabase();
		List<Contacts> list = new ArrayList<Contacts>();
		Cursor cursor = null;
		try {
			cursor = db.query(RELATION_TAB_NAME, new String[] { ID,
							PHONE, NAME }, selection, selectionArgs, null,
					null, null);
			// The do-while reads a row before it advances, so the count is checked first; an empty
			// table returns the empty list, and the finally block still closes the cursor.
			cursor.moveToFirst();
			if (cursor.getCount() == 0)
			{
				db.close();
				return list;
			}
			do {
				int index_name=cursor.getColumnIndex(NAME);
				int index_phone=cursor.getColumnIndex(PHONE);
				Contacts model = new Contacts();
				model.setName(cursor.getString(index_name));
				model.setTel(cursor.getString(index_phone));
				list.add(model);

			} while (cursor.moveToNext());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db.isOpen())
				db.close();
		}

		return list;
	}

	/**
	 * 查询号码
	 * @return
	 */
	public List<Contacts> queryNumber()
	{
		return queryRelation(null,null);
	}


	/**
	 * 插入一条数据
	 * @param model
	 */
	public void insertRelation(Contacts model) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			// phone is NOT NULL, so a contact with a null tel is not stored; SQLiteDatabase.insert
			// signals that by returning -1 rather than throwing.
			values.put(PHONE, model.getTel());
			values.put(NAME, model.getName());
			db.insert(RELATION_TAB_NAME, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db.isOpen())
				db.close();
		}
	}


	/**
	 * 删除一条数据
	 * @param user_id
	 */
	public void deleteRelation(String  user_id) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			// Rows are matched on the phone column, so passing a number removes every row with
			// that number.
			db.delete(RELATION_TAB_NAME, PHONE+"=?", new String[] {user_id});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db.isOpen())
				db.close();
		}
	}


	/**
	 * 删除所有数据
	 * @param user_id
	 */
	public void clearRelation(String  user_id) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			// The argument is ignored; a null where clause removes every row.
			db.delete(RELATION_TAB_NAME, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db.isOpen())
				db.close();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Ignores both version numbers and adds the name column to the existing table.
		String sql="alter table "+" "+RELATION_TAB_NAME+"  add  "+NAME+" varchar";
		db.execSQL(sql);
	}

}
