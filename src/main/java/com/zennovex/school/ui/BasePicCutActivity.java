package com.zennovex.school.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Title screen whose header picture (getHeaderImageViewId) is tapped to take a new one from the
 * gallery or the camera; the cropped picture is shown there and handed to uploadImage.
 */
public abstract class BasePicCutActivity extends BaseWithTitleActivity {

	private GetPhotosUtils photos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		photos = new GetPhotosUtils() {
			@Override
			public int[] getImageBtnId() {
				return new int[0];
			}

			@Override
			public int[] getImageBtnType() {
				return new int[0];
			}

			@Override
			public void uploadImage(Drawable drawable) {
				View header = findViewById(getHeaderImageViewId());
				if (header instanceof ImageView) {
					((ImageView) header).setImageDrawable(drawable);
				}
				BasePicCutActivity.this.uploadImage(drawable);
			}
		};
		photos.onCreate(this);
		View header = findViewById(getHeaderImageViewId());
		if (header != null) {
			header.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PicSourceDialog.show(context, photos);
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		photos.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	public abstract int getHeaderImageViewId();

	public abstract void uploadImage(Drawable drawable);
}
