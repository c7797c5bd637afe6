package com.zennovex.school.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the progress (0..1), over a background ring;
 * optionally a thumb at the end of the filled arc and a marker at a second position.
 */
public class HoloCircularProgressBar extends View {
	private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arc = new RectF();
	private float progress;
	private float markerProgress;
	private int wheelSize = 10;
	private boolean thumbEnabled = true;
	private boolean markerEnabled = true;

	public HoloCircularProgressBar(Context context) {
		this(context, null);
	}

	public HoloCircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setColor(Color.parseColor("#ff33b5e5") & 0x33ffffff);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setColor(Color.parseColor("#ff33b5e5"));
		thumbPaint.setStyle(Paint.Style.FILL);
		thumbPaint.setColor(progressPaint.getColor());
	}

	public float getProgress() {
		return progress;
	}

	/** Progress from 0 to 1; other values are clamped. */
	public void setProgress(float progress) {
		this.progress = Math.max(0f, Math.min(1f, progress));
		invalidate();
	}

	public void setMarkerProgress(float markerProgress) {
		this.markerProgress = Math.max(0f, Math.min(1f, markerProgress));
		invalidate();
	}

	public void setProgressColor(int color) {
		progressPaint.setColor(color);
		thumbPaint.setColor(color);
		invalidate();
	}

	public void setProgressBackgroundColor(int color) {
		backgroundPaint.setColor(color);
		invalidate();
	}

	/** Width of the ring in pixels. */
	public void setWheelSize(int wheelSize) {
		this.wheelSize = wheelSize;
		requestLayout();
		invalidate();
	}

	public void setThumbEnabled(boolean enabled) {
		thumbEnabled = enabled;
		invalidate();
	}

	public void setMarkerEnabled(boolean enabled) {
		markerEnabled = enabled;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
		float thumb = thumbEnabled ? wheelSize * 1.5f : 0;
		float radius = size / 2f - wheelSize / 2f - thumb;
		if (radius <= 0) {
			return;
		}
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		arc.set(cx - radius, cy - radius, cx + radius, cy + radius);
		backgroundPaint.setStrokeWidth(wheelSize);
		progressPaint.setStrokeWidth(wheelSize);
		canvas.drawArc(arc, 0, 360, false, backgroundPaint);
		canvas.drawArc(arc, -90, progress * 360, false, progressPaint);
		if (markerEnabled) {
			drawDot(canvas, cx, cy, radius, markerProgress, wheelSize / 2f + 1);
		}
		if (thumbEnabled) {
			drawDot(canvas, cx, cy, radius, progress, thumb);
		}
	}

	private void drawDot(Canvas canvas, float cx, float cy, float radius, float at, float dotRadius) {
		double angle = Math.toRadians(at * 360 - 90);
		canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), dotRadius, thumbPaint);
	}
}
