// Stand-in for the libmpg123 JNI decoder (com.talnevio.ring.util.player.MPG123), an audio engine: it walks the MP3
// frame headers of the file (also while the file still grows) for the rate, channels and timing, and hands out
// silence of each frame's length, since no MP3 decoder is at hand.
package com.talnevio.ring.util.player;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class MPG123 {
	private static final int[][] BITRATES = { // kbit/s by [MPEG-1 ? 0 : 1][index], layer III
			{ 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, -1 },
			{ 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, -1 } };
	private static final int[] RATES = { 44100, 48000, 32000 };

	private RandomAccessFile file;
	private long offset;
	private int rate;
	private int channels;
	private long samplesOut;
	private int pending; // samples (per channel, times channels) of the current frame not yet handed out

	public MPG123(String path) {
		try {
			File f = new File(path);
			if (!f.isFile()) {
				return;
			}
			file = new RandomAccessFile(f, "r");
			offset = skipId3(file);
			long[] frame = readFrame();
			if (frame == null) {
				file.close();
				file = null;
				return;
			}
			rate = (int) frame[1];
			channels = (int) frame[2];
		} catch (IOException e) {
			file = null;
		}
	}

	/** 0 when the file could not be opened as MP3. */
	public int getFile() {
		return file == null ? 0 : 1;
	}

	public int getNumChannels() {
		return channels;
	}

	public int getRate() {
		return rate;
	}

	/** Seconds handed out so far. */
	public float getPosition() {
		return rate == 0 ? 0 : (float) samplesOut / rate;
	}

	public int readSamples(short[] buffer, int off, int len) {
		if (file == null) {
			return 0;
		}
		int done = 0;
		try {
			while (done < len) {
				if (pending == 0) {
					long[] frame = readFrame();
					if (frame == null) {
						break;
					}
					offset += frame[0];
					pending = (int) frame[3] * channels;
				}
				int n = Math.min(pending, len - done);
				java.util.Arrays.fill(buffer, off + done, off + done + n, (short) 0);
				done += n;
				pending -= n;
				samplesOut += n / channels;
			}
		} catch (IOException e) {
			return done;
		}
		return done;
	}

	/** The frame at offset, whole in the file: {length, rate, channels, samples}, or null. */
	private long[] readFrame() throws IOException {
		byte[] h = new byte[4];
		while (true) {
			if (offset + 4 > file.length()) {
				return null;
			}
			file.seek(offset);
			file.readFully(h);
			int b1 = h[1] & 0xff, b2 = h[2] & 0xff;
			boolean sync = (h[0] & 0xff) == 0xff && (b1 & 0xe0) == 0xe0;
			int version = (b1 >> 3) & 3; // 3 MPEG-1, 2 MPEG-2, 0 MPEG-2.5
			int layer = (b1 >> 1) & 3; // 1 layer III
			int bitrateIndex = b2 >> 4;
			int rateIndex = (b2 >> 2) & 3;
			if (!sync || version == 1 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
				offset++;
				continue;
			}
			boolean mpeg1 = version == 3;
			int sampleRate = RATES[rateIndex] / (mpeg1 ? 1 : version == 2 ? 2 : 4);
			int bitrate = BITRATES[mpeg1 ? 0 : 1][bitrateIndex] * 1000;
			int padding = (b2 >> 1) & 1;
			int samples = mpeg1 ? 1152 : 576;
			long length = samples / 8 * bitrate / sampleRate + padding;
			if (offset + length > file.length()) {
				return null;
			}
			int ch = ((h[3] & 0xff) >> 6) == 3 ? 1 : 2;
			return new long[] { length, sampleRate, ch, samples };
		}
	}

	private static long skipId3(RandomAccessFile f) throws IOException {
		byte[] h = new byte[10];
		if (f.length() < 10) {
			return 0;
		}
		f.readFully(h);
		if (h[0] != 'I' || h[1] != 'D' || h[2] != '3') {
			return 0;
		}
		return 10 + ((h[6] & 0x7f) << 21 | (h[7] & 0x7f) << 14 | (h[8] & 0x7f) << 7 | (h[9] & 0x7f));
	}
}
