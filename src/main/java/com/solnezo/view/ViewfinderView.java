package com.solnezo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.solnezo.scanner.GhcaColor;
import com.solnezo.scanner.GhcaString;
import com.solnezo.scanner.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 取景框: 框外半透明遮罩, 框内移动的扫描线, 识别中发现的特征点, 识别成功后显示结果图.
 */
public final class ViewfinderView extends View {
	private static final long ANIMATION_DELAY = 30L;
	private static final int LINE_STEP = 6;
	private static final int MAX_POINTS = 20;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private Drawable scanLine;
	private Bitmap resultBitmap;
	private int lineTop = -1;
	private List<ResultPoint> possiblePoints = new ArrayList<ResultPoint>();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		try {
			scanLine = context.getResources().getDrawable(R.drawable.qrcode_scan_line);
		} catch (RuntimeException e) {
			scanLine = null;
		}
	}

	/** 取景框在本视图中的位置: 居中的正方形, 边长为短边的5/8. */
	public Rect getFramingRect() {
		int side = Math.min(getWidth(), getHeight()) * 5 / 8;
		int left = (getWidth() - side) / 2;
		int top = (getHeight() - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect frame = getFramingRect();
		if (frame.isEmpty()) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		paint.setColor(resultBitmap != null ? GhcaColor.result_view : GhcaColor.viewfinder_mask);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		if (resultBitmap != null) {
			canvas.drawBitmap(resultBitmap, null, frame, paint);
			return;
		}
		paint.setColor(0xff00ff00);
		int corner = (int) (15 * density);
		int thick = (int) (5 * density);
		canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
		canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
		canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
		canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
		canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);

		if (lineTop < frame.top || lineTop >= frame.bottom - thick) {
			lineTop = frame.top;
		} else {
			lineTop += LINE_STEP;
		}
		if (scanLine != null) {
			scanLine.setBounds(frame.left + thick, lineTop, frame.right - thick, lineTop + thick);
			scanLine.draw(canvas);
		} else {
			canvas.drawRect(frame.left + thick, lineTop, frame.right - thick, lineTop + 2, paint);
		}

		paint.setColor(0xffffffff);
		paint.setTextSize(14 * density);
		float textWidth = paint.measureText(GhcaString.scan_text);
		canvas.drawText(GhcaString.scan_text, (width - textWidth) / 2, frame.bottom + 30 * density, paint);

		List<ResultPoint> points;
		synchronized (this) {
			points = possiblePoints;
			possiblePoints = new ArrayList<ResultPoint>();
		}
		paint.setColor(GhcaColor.possible_result_points);
		for (ResultPoint point : points) {
			canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3 * density, paint);
		}
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	public void drawViewfinder() {
		resultBitmap = null;
		invalidate();
	}

	/** 识别成功后显示的图片. */
	public void drawResultBitmap(Bitmap barcode) {
		resultBitmap = barcode;
		invalidate();
	}

	public synchronized void addPossibleResultPoint(ResultPoint point) {
		if (possiblePoints.size() < MAX_POINTS) {
			possiblePoints.add(point);
		}
	}
}
