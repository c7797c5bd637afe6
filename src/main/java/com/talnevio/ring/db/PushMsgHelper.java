/*
 * Keeps received push messages in a local SQLite table and returns them as PushMessageModel lists,
 * newest first. A row is inserted with the read flag from the model, can later be flipped with
 * updateRelation by id, and is read back either with all rows or filtered by phone number. Every
 * method opens the writable database and closes it in finally, and exceptions are printed and
 * swallowed.
 */
package com.talnevio.ring.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talnevio.ring.model.PushMessageModel;
import com.talnevio.ring.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PushMsgHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "talnevio_ring_push.db";

	private static final int DATABASE_VERSION = 1;
	private static final String ID = "_id";
	private static final String PHONE = "phone";
	private static final String CONTENT = "content";
	private static final String TIME = "time";
	private static final String URL = "url";
	private static final String TYPE = "type";
	private static final String ISREAD = "isread";
	private static final String RELATION_TAB_NAME = "push_msg";// 推送消息记录表

	public PushMsgHelper(Context context) {

		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer bd = new StringBuffer();
		bd.append("CREATE TABLE IF NOT EXISTS ");
		bd.append(RELATION_TAB_NAME);
		bd.append("(");
		bd.append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");// id为自增列
		bd.append(PHONE).append(" VARCHAR,");
		bd.append(CONTENT).append(" VARCHAR  NOT NULL,");
		bd.append(URL).append(" VARCHAR ,");
		bd.append(ISREAD).append(" BOOLEAN  ,");
		bd.append(TYPE).append(" VARCHAR  NOT NULL,");
		// insertRelation never sets time, so the column takes the local clock at insert in
		// 'YYYY-MM-DD HH:MM:SS' form; that text sorts in time order, which the time desc ordering
		// relies on.
		bd.append(TIME).append("  TIMESTAMP default (datetime('now', 'localtime'))  ");
		bd.append(")");
		db.execSQL(bd.toString());
	}

	public List<PushMessageModel> queryRelation(String selection,
			String[] selectionArgs) {

		SQLiteDatabase db = getWritableDatabase();
		List<PushMessageModel> list = new ArrayList<PushMessageModel>();
		Cursor cursor = null;
		try {
			// Ordered by time desc, so the first element is the most recent message; a null
			// selection reads every row.
			cursor = db.query(RELATION_TAB_NAME, new String[] { ID,
					PHONE, CONTENT, TIME, URL, TYPE, ISREAD }, selection, selectionArgs, null, null,
					TIME + " desc");
			// Checked before the do-while reads its first row, so an empty result returns an empty
			// list instead of reading past the end.
			cursor.moveToFirst();

			if (cursor.getCount() == 0){
				db.close();
				return list;
			}

			do {
				PushMessageModel model = new PushMessageModel();
				int _ID = cursor
						.getColumnIndex(ID);
				int _PHONE = cursor
						.getColumnIndex(PHONE);
				int _CONTENT = cursor
						.getColumnIndex(CONTENT);
				int _TIME = cursor
						.getColumnIndex(TIME);
				int _URL = cursor
						.getColumnIndex(URL);
				int _TYPE = cursor
						.getColumnIndex(TYPE);
				int _ISREAD = cursor
						.getColumnIndex(ISREAD);
				model.setId(cursor.getInt(_ID));
				model.setPhone(cursor.getString(_PHONE));
				model.setContent(cursor.getString(_CONTENT));
				model.setTime(cursor.getString(_TIME));
				model.setUrl(cursor.getString(_URL));
				model.setType(cursor.getString(_TYPE));
                // isread is stored as the text "true" or "false", so only the exact string "false"
                // reads as unread and any other text reads as read; a null value throws here, is
                // caught, and the rows gathered so far are returned.
                if(cursor.getString(_ISREAD).equals("false")){
                	model.setIsRead(false);
				}else{
					model.setIsRead(true);
				}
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

	public List<PushMessageModel> queryPushMsg() {
		return queryRelation(null, null);
	}
	//根据所传手机号查询信息
	public List<PushMessageModel> queryPushMsgByMobile(String mobile) {
		StringBuffer sb = new StringBuffer();
		// Builds "phone=? or phone=\"\" or phone is null", so the result holds the messages for
		// that number plus those stored with no number; mobile binds only the first placeholder.
		sb.append(PHONE).append("=? or ").append(PHONE).append("=\"\" or ")
				.append(PHONE).append(" is null");
		return queryRelation(sb.toString(), new String[] { mobile });
	}

	public void insertRelation(PushMessageModel model) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put(PHONE, model.getPhone());
			values.put(CONTENT, model.getContent());
			values.put(URL, model.getUrl());
			values.put(TYPE, model.getType());
			values.put(ISREAD, model.getIsRead() ? "true" : "false");
			// content and type are NOT NULL; a model missing either is not stored, and the logged
			// row id is -1.
			long insert = db.insert(RELATION_TAB_NAME, null, values);
			LogUtil.error("insert="+insert);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db.isOpen())
				db.close();
		}
	}

	public void updateRelation(PushMessageModel model) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			// Only the read flag changes, and the row is found by the model's id; the model's
			// other fields are not written.
			values.put(ISREAD, model.getIsRead() ? "true" : "false");
			db.update(RELATION_TAB_NAME, values, ID + "=?",
					new String[] {model.getId() + "" });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db.isOpen())
				db.close();
		}
	}

	public void deleteRelation(String user_id) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			// Unlike PhoneNumBerHelper, deletion here uses the _id key, passed as a string.
			db.delete(RELATION_TAB_NAME, ID + "=?", new String[] { user_id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db.isOpen())
				db.close();
		}
	}

	public void clearRelation(String user_id) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			// The argument is ignored; every message is removed.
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
		String sql = "ALTER TABLE ....";
		db.execSQL(sql);
	}

}
