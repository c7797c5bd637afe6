package com.talnevio.ring.config;

import com.talnevio.ring.model.DownloadRingModel;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory registries of downloads: every download this run knows of, and those in progress.
 */
public class DownloadMsg {
	private static final List<DownloadRingModel> allDownload = new ArrayList<DownloadRingModel>();
	private static final List<DownloadRingModel> download = new ArrayList<DownloadRingModel>();

	public static List<DownloadRingModel> getAllDownload() {
		return allDownload;
	}

	public static List<DownloadRingModel> getDownload() {
		return download;
	}

	public static void addAllDownload(DownloadRingModel model) {
		allDownload.add(model);
	}

	public static void addDownload(DownloadRingModel model) {
		if (!download.contains(model)) {
			download.add(model);
		}
	}

	public static void removeAllDownload(DownloadRingModel model) {
		allDownload.remove(model);
	}

	public static void removeDownload(DownloadRingModel model) {
		download.remove(model);
	}
}
