// Stand-in for the libmpg123 JNI decoder (com.talnevio.ring.util.player.MPG123): it hands on to JLayer
// (javazoom:jlayer) for the decoding, and walks the MP3 frame headers itself so that only frames already whole in the
// file are decoded (the player reads the file while it is still being downloaded).
package com.talnevio.ring.util.player;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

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
	private Bitstream stream;
	private final Decoder decoder = new Decoder();
	private short[] pcm; // the current frame's samples, interleaved
	private int pcmPos, pcmLen;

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
			stream = new Bitstream(new FileInputStream(f));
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
				if (pcmPos == pcmLen) {
					long[] frame = readFrame();
					if (frame == null) {
						break;
					}
					Header header = stream.readFrame();
					if (header == null) {
						break;
					}
					offset += frame[0];
					SampleBuffer out;
					try {
						out = (SampleBuffer) decoder.decodeFrame(header, stream);
					} finally {
						stream.closeFrame();
					}
					pcm = out.getBuffer();
					pcmPos = 0;
					pcmLen = out.getBufferLength();
				}
				int n = Math.min(pcmLen - pcmPos, len - done);
				System.arraycopy(pcm, pcmPos, buffer, off + done, n);
				done += n;
				pcmPos += n;
				samplesOut += n / channels;
			}
		} catch (IOException | JavaLayerException e) {
			return done;
		}
		return done;
	}

	/** The frame at offset, whole in the file (with the next header, if any): {length, rate, channels}, or null. */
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
			long length = (mpeg1 ? 144 : 72) * bitrate / sampleRate + padding;
			long rest = file.length() - offset - length; // JLayer also reads the next header, if any
			if (rest < 0 || rest > 0 && rest < 4) {
				return null;
			}
			int ch = ((h[3] & 0xff) >> 6) == 3 ? 1 : 2;
			return new long[] { length, sampleRate, ch };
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
