package com.talnevio.ring;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;

/** Stands in for the system's contacts provider in tests: a few contacts with a number each, and their ringtones. */
public class ContactsStandIn extends ContentProvider {
	/** contact id to name, number and custom ringtone */
	public final Map<Long, String[]> contacts = new LinkedHashMap<Long, String[]>();

	public static ContactsStandIn install() {
		return Robolectric.buildContentProvider(ContactsStandIn.class).create(ContactsContract.AUTHORITY).get();
	}

	@Override
	public boolean onCreate() {
		contacts.put(1L, new String[] { "张伟", "139 0000 0001", null });
		contacts.put(2L, new String[] { "李娜", "139-0000-0002", null });
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor c = new MatrixCursor(projection);
		for (Map.Entry<Long, String[]> e : contacts.entrySet()) {
			if (selection != null && !selection.equals("_id=" + e.getKey())) {
				continue;
			}
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				String col = projection[i];
				row[i] = col.equals(ContactsContract.Contacts.DISPLAY_NAME) ? e.getValue()[0]
						: col.equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? e.getValue()[1]
						: col.equals(ContactsContract.Contacts.CUSTOM_RINGTONE) ? e.getValue()[2]
						: col.equals(ContactsContract.CommonDataKinds.Phone.PHOTO_ID) ? 0L : e.getKey();
			}
			c.addRow(row);
		}
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String[] c = contacts.get(Long.valueOf(selectionArgs[0]));
		if (c == null) {
			return 0;
		}
		c[2] = values.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE);
		return 1;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
