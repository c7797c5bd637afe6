package com.zennovex.school.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

/**
 * Fragment whose header picture (getHeaderImageViewId, a view of the host activity) is tapped to
 * take a new one from the gallery or the camera; the cropped picture is shown there and handed to
 * uploadImage.
 */
public abstract class BasePicCutFragment extends Fragment {

	private GetPhotosUtils photos;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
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
				View header = activity.findViewById(getHeaderImageViewId());
				if (header instanceof ImageView) {
					((ImageView) header).setImageDrawable(drawable);
				}
				BasePicCutFragment.this.uploadImage(drawable);
			}

			@Override
			protected void startForResult(Intent intent, int requestCode) {
				startActivityForResult(intent, requestCode);
			}
		};
		photos.onCreate(getActivity());
		View header = getActivity().findViewById(getHeaderImageViewId());
		if (header != null) {
			header.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PicSourceDialog.show(getActivity(), photos);
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (photos != null) {
			photos.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public abstract int getHeaderImageViewId();

	public abstract void uploadImage(Drawable drawable);
}
