package com.zennovex.school.common;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class IntallApkUtil {
	public static final String AUTHORITY = "com.zennovex.school.apk";

	/** Opens the package installer on the APK at path. */
	public static void install(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uriOf(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}

	/**
	 * The installer's link to a downloaded APK, content://AUTHORITY/<absolute path>: from Android 7 on a file link
	 * may not leave the app. The opening intent grants read access to it.
	 */
	public static Uri uriOf(File apk) {
		return new Uri.Builder().scheme("content").authority(AUTHORITY).path(apk.getAbsolutePath()).build();
	}

	/** Serves uriOf links read-only, for files in the app's own folder or on the shared storage. */
	public static class Provider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			File file = new File(uri.getPath());
			try {
				String path = file.getCanonicalPath();
				for (File root : new File[] { getContext().getFilesDir().getParentFile(), Environment.getExternalStorageDirectory() }) {
					if (root != null && path.startsWith(root.getCanonicalPath() + File.separator)) {
						return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			throw new FileNotFoundException(uri.toString());
		}

		@Override
		public String getType(Uri uri) {
			return "application/vnd.android.package-archive";
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
