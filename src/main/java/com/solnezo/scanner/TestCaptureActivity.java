package com.solnezo.scanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.solnezo.scanner.camera.CameraManager;
import com.solnezo.scanner.camera.Decoder;
import com.solnezo.view.ViewfinderView;

import java.io.IOException;

/**
 * 扫码界面: 摄像头预览帧交给zxing识别, 识别成功后以 extra "result" 返回识别出的文字.
 */
public class TestCaptureActivity extends Activity implements BaseCaptureIm, SurfaceHolder.Callback {
	private static final long AUTO_FOCUS_INTERVAL = 2000L;

	private final CameraManager cameraManager = new CameraManager();
	private ViewfinderView viewfinderView;
	private boolean hasSurface;
	private Handler handler;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private Decoder decoder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		((TextView) findViewById(R.id.textview_title)).setText("扫一扫");
		findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		decoder = new Decoder(new ResultPointCallback() {
			public void foundPossibleResultPoint(ResultPoint point) {
				viewfinderView.addPossibleResultPoint(point);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler = new CaptureHandler();
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new DecodeHandler(decodeThread.getLooper());
		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		if (hasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		handler.removeCallbacksAndMessages(null);
		cameraManager.closeDriver();
		decodeThread.quit();
		if (!hasSurface) {
			((SurfaceView) findViewById(R.id.preview_view)).getHolder().removeCallback(this);
		}
		super.onPause();
	}

	private void initCamera(SurfaceHolder holder) {
		try {
			cameraManager.openDriver(holder);
		} catch (IOException e) {
			cameraFailed();
			return;
		} catch (RuntimeException e) {
			cameraFailed();
			return;
		}
		cameraManager.startPreview();
		restartPreviewAndDecode();
		handler.sendEmptyMessageDelayed(R.id.auto_focus, AUTO_FOCUS_INTERVAL);
	}

	private void cameraFailed() {
		Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_LONG).show();
		finish();
	}

	private void restartPreviewAndDecode() {
		cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
		drawViewfinder();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	@Override
	public void handleDecode(Result result, Bitmap bitmap) {
		String text = result.getText();
		if (text == null || text.length() == 0) {
			Toast.makeText(this, "扫描失败!", Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessage(R.id.restart_preview);
			return;
		}
		if (bitmap != null) {
			viewfinderView.drawResultBitmap(bitmap);
		}
		Intent intent = new Intent();
		intent.putExtra("result", text);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public Result scanningImage(String path) {
		return new Decoder(null).decodeFile(path);
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/** 主线程: 识别结果与预览控制. */
	private final class CaptureHandler extends Handler {
		CaptureHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == R.id.decode_succeeded) {
				handleDecode((Result) msg.obj, null);
			} else if (msg.what == R.id.decode_failed || msg.what == R.id.restart_preview) {
				restartPreviewAndDecode();
			} else if (msg.what == R.id.auto_focus) {
				cameraManager.requestAutoFocus();
				sendEmptyMessageDelayed(R.id.auto_focus, AUTO_FOCUS_INTERVAL);
			}
		}
	}

	/** 识别线程: 一帧一帧地识别, 结果交回主线程. */
	private final class DecodeHandler extends Handler {
		DecodeHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what != R.id.decode) {
				return;
			}
			Result result = decoder.decodeFrame((byte[]) msg.obj, msg.arg1, msg.arg2);
			Handler h = handler;
			if (result != null) {
				h.obtainMessage(R.id.decode_succeeded, result).sendToTarget();
			} else {
				h.sendEmptyMessage(R.id.decode_failed);
			}
		}
	}
}
