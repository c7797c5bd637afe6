package com.zennovex.school.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ImageUtil {

	public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
		if (bytes == null) {
			return null;
		}
		return opts != null ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts)
				: BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * The picture at uri as JPEG, scaled down to fit maxWidth x maxHeight, at the given quality,
	 * lowered further while the bytes exceed maxBytes. Null when it cannot be read.
	 */
	public static byte[] getResizedImageData(int maxWidth, int maxHeight, int maxBytes, int quality, Uri uri,
			Context context) {
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			decode(context, uri, bounds);
			if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
				return null;
			}
			int sample = 1;
			while (maxWidth > 0 && maxHeight > 0
					&& (bounds.outWidth / (sample * 2) >= maxWidth || bounds.outHeight / (sample * 2) >= maxHeight)) {
				sample *= 2;
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			Bitmap bitmap = decode(context, uri, opts);
			if (bitmap == null) {
				return null;
			}
			if (maxWidth > 0 && maxHeight > 0 && (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight)) {
				float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
				bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
						Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			}
			int q = quality;
			byte[] data;
			do {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, q, out);
				data = out.toByteArray();
				q -= 10;
			} while (data.length > maxBytes && q > 0);
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options opts) throws Exception {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}
}
