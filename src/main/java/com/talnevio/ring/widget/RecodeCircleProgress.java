/*
 * A circular progress ring view: each draw scales a background bitmap into a square inset from the
 * view's edges, then strokes a green arc clockwise from twelve o'clock by an angle taken from a
 * percentage. A filled dot marks the arc's start whenever the angle is nonzero. Every constructor
 * sets up the paints and bitmap once. The geometry is rebuilt from the current width on each draw,
 * using width for both axes.
 */
package com.talnevio.ring.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talnevio.ring.MResource;
import com.talnevio.ring.util.BitmapUtil;
import com.talnevio.ring.util.LogUtil;
import com.talnevio.ring.util.PhoneMsgUtil;

public class RecodeCircleProgress extends View {

    private int width;
    private RectF arcElements;
    private float progressArc;
    private int storkeWidth = 10;
    /**
     * Integer half of the stroke width, so 10 gives 5.
     */
    private int offset = storkeWidth / 2;
    private Paint paint, paintCircle, paintBitmap;
    private Rect src, dst;
    private Context context = null;
    private Bitmap bitmap;
    private int widthWindow;

    public RecodeCircleProgress(Context context) {
        super(context);
        progressArc = 0;
        this.context = context;
        initPaint();
    }

    public RecodeCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressArc = 0;
        this.context = context;
        initPaint();
    }

    public RecodeCircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressArc = 0;
        this.context = context;
        initPaint();
    }

    private void init() {
        width = getWidth();
        // Inset is offset plus stroke width, 15 by default. A width of 200 gives a rect from 15 to
        // 185 on both axes, keeping the round-capped stroke inside the view.
        float arcX0 = offset + storkeWidth;
        float arcY0 = offset + storkeWidth;
        float arcX = width - offset - storkeWidth;
        float arcY = width - offset - storkeWidth;
        arcElements = new RectF();
        arcElements.set(arcX0, arcY0, arcX, arcY);
    }

    private void initPaint() {
        //和屏幕的宽度保持一致
        widthWindow = new PhoneMsgUtil(getContext()).getDPI()[0];
        paintBitmap = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#ABDE5F"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(storkeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCircle.setColor(Color.parseColor("#ABDE5F"));
        paintCircle.setStyle(Paint.Style.FILL);
        bitmap = BitmapUtil.res2Bitmap(getContext(), MResource.getIdByName(context, "drawable", "record_circle_bg"));
        src = new Rect();
        src.left = 0;
        src.top = 0;
        src.right = bitmap.getWidth();
        src.bottom = bitmap.getHeight();
        dst = new Rect();
        dst.left = widthWindow / 2 - src.right / 2;
        dst.top = 0;
        dst.right = widthWindow / 2 + src.right / 2;
        dst.bottom = src.right;
    }


    /**
     * 设置当前进度百分比
     */
    public void setProgress(float progress) {
        // Maps a percentage to degrees, so 50 gives 180. The value is not clamped, and input above
        // 100 sweeps past a full circle.
        progressArc = 360 * progress / 100;
        LogUtil.error("progressArc=" + progressArc);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        init();
        canvas.drawBitmap(bitmap, src, arcElements, paintBitmap);
        // Starting at -90 degrees puts the arc's origin at the top, and a positive sweep runs
        // clockwise.
        canvas.drawArc(arcElements, -90, progressArc, false, paint);
        if (progressArc != 0) {
            // The dot sits at the arc's top start point: x is width/2 and y is 20 - 5 = 15,
            // matching the rect's top edge. Its radius of 15 is one and a half stroke widths.
            canvas.drawCircle(width / 2, storkeWidth*2 - offset, (storkeWidth*3)/2, paintCircle);
        }
        super.onDraw(canvas);
    }


}
