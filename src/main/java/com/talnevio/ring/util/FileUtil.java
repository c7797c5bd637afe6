package com.talnevio.ring.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

public class FileUtil {

	/**
	 * @return the bytes of every file under path, -1 when path does not exist
	 */
	public static long getFilePathSize(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return -1;
		}
		return size(file);
	}

	private static long size(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += size(child);
			}
		}
		return size;
	}

	/**
	 * @return size as "0" (nothing), "12 B", "1.50 KB", "2.31 MB" or "1.02 GB"
	 */
	public static String getFileSizeString(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size <= 0) {
			return "0";
		} else if (size < 1024) {
			return size + " B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + " KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / 1024.0 / 1024.0) + " MB";
		}
		return df.format(size / 1024.0 / 1024.0 / 1024.0) + " GB";
	}

	/**
	 * Deletes every file and folder inside path, keeping path itself.
	 */
	public static void delAllFile(String path) {
		File dir = new File(path);
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				delAllFile(child.getPath());
			}
			child.delete();
		}
	}

	/**
	 * Copies src to dst, replacing dst.
	 */
	public static boolean writeMusic(File src, File dst) {
		if (src.getPath().equals(dst.getPath())) {
			return true;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			if (dst.getParentFile() != null) {
				dst.getParentFile().mkdirs();
			}
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			LogUtil.error("writeMusic " + e.getMessage());
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				LogUtil.error(e.getMessage());
			}
		}
		return true;
	}
}
