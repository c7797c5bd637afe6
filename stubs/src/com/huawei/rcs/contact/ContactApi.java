/*
 * Stand-in for the Huawei RCS SDK's ContactApi: the SDK's own contact store, kept in an SQLite
 * database of the app; each contact belongs to one list type.
 */
package com.huawei.rcs.contact;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class ContactApi {
	private static SQLiteOpenHelper helper;

	public static void init(Context context) {
		helper = new SQLiteOpenHelper(context.getApplicationContext(), "rcs_contact.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("create table contact (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER NOT NULL, name TEXT NOT NULL, number TEXT NOT NULL)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static List<ContactSummary> getContactSummaryList(int type) {
		List<ContactSummary> list = new ArrayList<ContactSummary>();
		if (helper == null) {
			return list;
		}
		Cursor c = helper.getReadableDatabase().query("contact", new String[] { "id", "name", "number" },
				"type = ?", new String[] { String.valueOf(type) }, null, null, "name");
		while (c.moveToNext()) {
			list.add(new ContactSummary(c.getLong(0), c.getString(1), c.getString(2)));
		}
		c.close();
		return list;
	}

	/** Adds a contact to list type; returns its id, or -1 when the store is not ready. */
	public static long addContact(int type, String name, String number) {
		if (helper == null) {
			return -1;
		}
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("name", name);
		values.put("number", number);
		return helper.getWritableDatabase().insert("contact", null, values);
	}
}
