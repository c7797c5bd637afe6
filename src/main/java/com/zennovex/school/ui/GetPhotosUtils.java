package com.zennovex.school.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.InputStream;

/**
 * Picks a picture from the gallery (type 1) or the camera (type 2) and crops it. The host hands
 * its onActivityResult here: requests 1 and 2 start the crop, request 3 carries the cropped
 * Bitmap in the "data" extra, which goes to uploadImage.
 */
public abstract class GetPhotosUtils {
	public static final int REQUEST_GALLERY = 1;
	public static final int REQUEST_CAMERA = 2;
	public static final int REQUEST_CROP = 3;

	protected Activity activity;
	private File cameraFile;

	public abstract int[] getImageBtnId();

	/** One type for each id of getImageBtnId: 1 gallery, 2 camera. */
	public abstract int[] getImageBtnType();

	public abstract void uploadImage(android.graphics.drawable.Drawable drawable);

	public void onCreate(Activity activity) {
		this.activity = activity;
		int[] ids = getImageBtnId();
		int[] types = getImageBtnType();
		for (int i = 0; i < ids.length; i++) {
			View v = activity.findViewById(ids[i]);
			if (v == null) {
				continue;
			}
			final int type = types[i];
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getPhoto(type);
				}
			});
		}
	}

	public void getPhoto(int type) {
		if (type == REQUEST_CAMERA) {
			cameraFile = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir()
					: activity.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			start(intent, REQUEST_CAMERA);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			start(intent, REQUEST_GALLERY);
		}
	}

	/** Starts a request whose result comes back to the host's onActivityResult. */
	protected void startForResult(Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	private boolean start(Intent intent, int requestCode) {
		try {
			startForResult(intent, requestCode);
			return true;
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_GALLERY:
			if (data != null && data.getData() != null) {
				crop(data.getData());
			}
			break;
		case REQUEST_CAMERA:
			if (cameraFile != null && cameraFile.exists()) {
				crop(Uri.fromFile(cameraFile));
			}
			break;
		case REQUEST_CROP:
			Bundle extras = data == null ? null : data.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				if (photo != null) {
					uploadImage(new BitmapDrawable(activity.getResources(), photo));
				}
			}
			break;
		}
	}

	private void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		if (!start(intent, REQUEST_CROP)) {
			// No crop screen on this device: the picture itself, scaled down, as a crop result.
			Bitmap photo = decode(uri, 200);
			if (photo != null) {
				cropResult(new Intent().putExtra("data", photo));
			}
		}
	}

	/** Where the picture goes when there is no crop screen; hosts that read crop results themselves take it there. */
	protected void cropResult(Intent data) {
		onActivityResult(REQUEST_CROP, Activity.RESULT_OK, data);
	}

	private Bitmap decode(Uri uri, int size) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			InputStream in = activity.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			opts.inSampleSize = Math.max(1, Math.min(opts.outWidth, opts.outHeight) / size);
			opts.inJustDecodeBounds = false;
			in = activity.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
