package com.talnevio.ring;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** Stands in for the system's media provider in tests: keeps the audio rows inserted, answers their type and path. */
public class MediaStoreStandIn extends ContentProvider {
	public final List<ContentValues> rows = new ArrayList<ContentValues>();

	/** Registers it for the media authority (also as addressed for user 0). */
	public static MediaStoreStandIn install() {
		MediaStoreStandIn p = Robolectric.buildContentProvider(MediaStoreStandIn.class).create("media").get();
		Robolectric.buildContentProvider(MediaStoreStandIn.class).create("0@media");
		return p;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		rows.add(values);
		return ContentUris.withAppendedId(uri, rows.size());
	}

	@Override
	public String getType(Uri uri) {
		return "audio/mpeg";
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor c = new MatrixCursor(new String[] { "_data" });
		int id = (int) ContentUris.parseId(uri);
		if (id >= 1 && id <= rows.size()) {
			c.addRow(new Object[] { rows.get(id - 1).getAsString("_data") });
		}
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
