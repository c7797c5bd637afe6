package com.talnevio.ring.util;

/**
 * JNI binding to the native speex library. init must run before any other native method is used.
 */
class Speex {

	// load speex library
	private static final String LIB_NAME = "speex";
	// compression level
	private static final int DEFAULT_COMPRESSION = 8;

	// initialize this class by load the library
	// and opening the encoder
	public void init() {
		load();
		open(DEFAULT_COMPRESSION);
	}

	/**
	 * A load failure is only printed, so a missing library shows up as an UnsatisfiedLinkError at
	 * the open call in init.
	 */
	private void load() {
		try {
			System.loadLibrary(LIB_NAME);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	/** open the encoder with the given compression */
	public native int open(int compression);

	/** @return the encoder's frame size */
	public native int getFrameSize();

	/**
	 * Encodes a frame of data
	 *
	 * @param lin
	 *            an array containing linear data
	 * @param offset
	 *            the offset of the frame
	 * @param encoded
	 *            the encoded frame buffer
	 * @param size
	 *            the size of the encoded buffer
	 */
	public native int encode(short lin[], int offset, byte encoded[], int size);

	/**
	 * Decodes a frame of sound.
	 *
	 * @param encoded
	 *            the encoded frame as a byte array
	 * @param lin
	 *            the decoded data as a returned short array
	 */
	public native int decode(byte encoded[], short lin[], int size);

	/** closes the encoder object */
	public native void close();

}
