/*
 * A FrameLayout that stacks four children (an outline circle image, a loading arc image, the
 * play/stop icon and a RoundProgressBar) and shows playback state by switching their visibility
 * and the icon's drawable. Both constructors run the same setup chain: resolve drawable ids, build
 * paints, load the arc animation, size from the screen, then add the children. Callers then drive
 * the public state methods, which share flgFrmwrkMode and the pause flag. start only acts in mode
 * 1, which is set after init or reset.
 */
package com.talnevio.ring.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talnevio.ring.MResource;
import com.talnevio.ring.util.LogUtil;
import com.zennovex.school.R;

public class PlayButton extends FrameLayout {

    private Context context;
    /**
     * Drawable ids are resolved by name at runtime; playButton and playButtonInit both resolve the
     * same drawable name.
     */
    private int playButtonInit, playButton, stopButton;
    private Paint strokeColor, fillColor;
    private ImageView fullCircleImage, buttonImage, arcImage;
    private Animation arcRotation;
    /**
     * Holds 0 until init runs, 1 after init or reset, 2 once playing or paused, and 3 after end.
     * Only start reads it.
     */
    private int flgFrmwrkMode = 0;
    public RoundProgressBar cusview;
    /**
     * Set by pause and cleared by resume. prepared reads it, so a pause before preparation
     * finishes leaves the play icon showing.
     */
    private boolean pause = false;

    public RectF rect;
    /**
     * Filled by displayMetrics before init, which uses it as the bitmap side. Bitmap.createBitmap
     * throws for a zero size.
     */
    public int pix = 0;

    public PlayButton(Context context) {
        super(context);

        this.context = context;

        // Only the one-argument constructor sets this cyan background.
        this.setBackgroundColor(Color.CYAN);

        // The order matters. initialise must create the views that init configures, and
        // displayMetrics must set pix before init sizes bitmaps with it.
        this.initialise();
        this.setPaint();
        this.setAnimation();
        this.displayMetrics();
        this.init();
    }

    public PlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        this.initialise();
        this.setPaint();
        this.setAnimation();
        this.displayMetrics();
        this.init();
    }

    private void initialise(){
        playButton = MResource.getIdByName(this.context, "drawable", "play2");
        playButtonInit = MResource.getIdByName(this.context, "drawable", "play2");
        stopButton = MResource.getIdByName(this.context, "drawable", "stop2");

        cusview =new RoundProgressBar(this.context);

        buttonImage = new ImageView(getContext());
        fullCircleImage = new ImageView(getContext());
        arcImage = new ImageView(getContext());
    }

    private void setPaint() {
        strokeColor = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokeColor.setAntiAlias(true);
        strokeColor.setColor(Color.parseColor("#616976"));
        strokeColor.setStrokeWidth(5);
        strokeColor.setStyle(Paint.Style.STROKE);

        fillColor = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillColor.setColor(Color.rgb(0, 161, 234));
        fillColor.setStrokeWidth(6);
        fillColor.setStyle(Paint.Style.FILL_AND_STROKE);
        fillColor.setAntiAlias(true);
    }

    private void setAnimation() {

        // The loaded animation's duration is overridden to 1000 ms. buffer and start both run it
        // on arcImage.
        arcRotation = AnimationUtils.loadAnimation(this.context, R.anim.multichoice_menu_translate_out);
        arcRotation.setDuration(1000);

    }

    private void displayMetrics() {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        float scarea = width * height;
        // button side length scales with the screen area
        pix = (int) Math.sqrt(scarea * 0.0217);
    }

    public void init() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(2,2,2,2);

        Bitmap.Config conf = Bitmap.Config.ARGB_4444;
        Bitmap full_circle_bmp = Bitmap.createBitmap(pix, pix, conf);
        Bitmap fill_circle_bmp = Bitmap.createBitmap(pix, pix, conf);

        Canvas fill_circle_canvas = new Canvas(fill_circle_bmp);
        Canvas full_circle_canvas = new Canvas(full_circle_bmp);

        float startx;
        float endx;
        float starty;
        float endy;

        // The rect is inset 5% on each side. With pix 212 it spans 10.6 to 201.4 on both axes,
        // which keeps the stroke inside the bitmap.
        startx = (float) (pix * 0.05);
        endx = (float) (pix * 0.95);
        starty = (float) (pix * 0.05);
        endy = (float) (pix * 0.95);

        rect = new RectF(startx, starty, endx, endy);

        full_circle_canvas.drawArc(rect, 0, 360, false, strokeColor);
        fill_circle_canvas.drawArc(rect, 0, 360, false, fillColor);

        buttonImage.setImageResource(playButtonInit);
        // Mode 1 is what lets a later start call proceed.
        flgFrmwrkMode = 1;

        fullCircleImage.setImageResource(MResource.getIdByName(this.context, "drawable", "play_circle"));

        arcImage.setImageResource(MResource.getIdByName(this.context, "drawable", "music_play_loading"));

        arcImage.setVisibility(View.GONE);
        cusview.setVisibility(View.GONE);

        // Children draw in add order, so cusview is on top, then the button icon, with the arc and
        // circle beneath.
        addView(fullCircleImage, lp);
        addView(arcImage, lp);
        addView(buttonImage, lp);
        addView(cusview, lp);

    }

    /**
     * Shows the stop icon and progress directly and enters mode 2 without start's mode-1 check.
     */
    public void start2() {
        buttonImage.setImageResource(stopButton);
        cusview.setVisibility(VISIBLE);

        flgFrmwrkMode = 2;

        fullCircleImage.setVisibility(VISIBLE);
        arcImage.setVisibility(GONE);
        cusview.setVisibility(VISIBLE);
    }

    /**
     * Swaps the circle for the spinning arc but leaves the mode unchanged, so start can still run
     * afterwards.
     */
    public void buffer() {
        LogUtil.info("PlayButton: buffer()");

        buttonImage.setImageResource(playButtonInit);

        fullCircleImage.setVisibility(GONE);
        arcImage.setVisibility(VISIBLE);
        arcImage.startAnimation(arcRotation);
    }

    public void start() {
        // Calls made after playback has moved to mode 2 or 3 are ignored until reset sets mode 1
        // again.
        if ( flgFrmwrkMode != 1) {
            return;
        }

        LogUtil.info("PlayButton: start()");

        buttonImage.clearAnimation();
        buttonImage.setImageResource(playButton);

        fullCircleImage.setVisibility(GONE);
        arcImage.setVisibility(VISIBLE);
        arcImage.startAnimation(arcRotation);
    }

    public void prepared() {
        LogUtil.info("PlayButton: prepared()");

        // The icon is hidden while its drawable changes and shown again below.
        buttonImage.setVisibility(GONE);

        // The stop icon appears unless a pause came first.
        if(! pause ){
            buttonImage.setImageResource(stopButton);
        }else{
            buttonImage.setImageResource(playButtonInit);
        }

        buttonImage.setVisibility(VISIBLE);

        arcImage.clearAnimation();

        arcImage.setVisibility(GONE);
        fullCircleImage.setVisibility(VISIBLE);
        cusview.setVisibility(VISIBLE);

        flgFrmwrkMode = 2;
    }

    public void pause() {
        LogUtil.info("PlayButton: pause()");

        pause = true;

        buttonImage.setVisibility(GONE);

        // pause was set true just above, so the else branch always runs here and shows the play
        // icon.
        if(! pause ){
            buttonImage.setImageResource(stopButton);
        }else{
            buttonImage.setImageResource(playButton);
        }

        buttonImage.setVisibility(VISIBLE);

        arcImage.clearAnimation();

        arcImage.setVisibility(GONE);
        fullCircleImage.setVisibility(VISIBLE);
        cusview.setVisibility(VISIBLE);


        flgFrmwrkMode = 2;
    }

    public void resume() {
        LogUtil.info("PlayButton: resume()");

        pause = false;

        buttonImage.setVisibility(GONE);

        // pause was just cleared, so the stop icon is always chosen here.
        if(! pause ){
            buttonImage.setImageResource(stopButton);
        }else{
            buttonImage.setImageResource(playButtonInit);
        }

        buttonImage.setVisibility(VISIBLE);

        arcImage.clearAnimation();

        arcImage.setVisibility(GONE);
        fullCircleImage.setVisibility(VISIBLE);
        cusview.setVisibility(VISIBLE);

        flgFrmwrkMode = 2;
    }

    /**
     * Hides the icon and progress but leaves the circle visible. Mode 3 makes start ignore calls
     * until reset.
     */
    public void end() {
        LogUtil.info("PlayButton: end()");

        buttonImage.setVisibility(GONE);
        cusview.setVisibility(GONE);
        buttonImage.setImageResource(playButtonInit);

        flgFrmwrkMode = 3;
    }

    /**
     * Restores the layout from init, clears the progress bar and returns to mode 1. The pause flag
     * is left as it was.
     */
    public void reset() {

        arcImage.clearAnimation();

        cusview.reset();
        cusview.setVisibility(GONE);

        arcImage.setVisibility(GONE);
        fullCircleImage.setVisibility(VISIBLE);
        buttonImage.setImageResource(playButtonInit);
        buttonImage.setVisibility(VISIBLE);
        buttonImage.clearAnimation();

        flgFrmwrkMode = 1;
    }

}
