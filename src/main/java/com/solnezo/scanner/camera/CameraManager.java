package com.solnezo.scanner.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 摄像头: 打开, 预览, 按需取一帧预览数据(NV21)交给handler.
 */
public final class CameraManager {
	private Camera camera;
	private boolean previewing;
	private int previewWidth;
	private int previewHeight;

	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
		}
		camera.setPreviewDisplay(holder);
		Camera.Size size = camera.getParameters().getPreviewSize();
		previewWidth = size.width;
		previewHeight = size.height;
	}

	public synchronized boolean isOpen() {
		return camera != null;
	}

	public synchronized void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public synchronized void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * 取下一帧预览数据, 以 handler 的 what 消息送出: obj 为数据, arg1/arg2 为宽高.
	 */
	public synchronized void requestPreviewFrame(final Handler handler, final int what) {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				public void onPreviewFrame(byte[] data, Camera c) {
					if (data != null) {
						handler.obtainMessage(what, previewWidth, previewHeight, data).sendToTarget();
					}
				}
			});
		}
	}

	public synchronized void requestAutoFocus() {
		if (camera != null && previewing) {
			try {
				camera.autoFocus(null);
			} catch (RuntimeException e) {
				// 不支持自动对焦的设备
			}
		}
	}
}
