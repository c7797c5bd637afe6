package com.garrozo.yl.ts.tools;

import java.io.File;

/**
 * Folders and files.
 */
public class FileManager {

	public static void createFolder(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/** Deletes a file, or a folder with all it holds; true when it is gone. */
	public static boolean deleteFoder(File file) {
		if (file == null || !file.exists()) {
			return true;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFoder(child);
			}
		}
		return file.delete();
	}
}
