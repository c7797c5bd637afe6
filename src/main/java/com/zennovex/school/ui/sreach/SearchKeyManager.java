package com.zennovex.school.ui.sreach;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.zennovex.school.ui.AppSearchActivity1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The keyword cloud of the club search: up to MAX_KEYS of the keywords, in random order, each on
 * a row of its own at a random place across the area (the ViewPosition tag of the activity's
 * layout), fading in. Tapping a keyword searches for it.
 */
@SuppressWarnings("deprecation")
public class SearchKeyManager {
	public static final int MAX_KEYS = 8;
	private static final int[] COLORS = { 0xff1e88ba, 0xffe5554f, 0xff3fae49, 0xfff39c12, 0xff8e44ad };

	private final List<String> keys;
	private final AppSearchActivity1 act;
	private final Random random = new Random();

	public SearchKeyManager(List<String> keys, AppSearchActivity1 act) {
		this.keys = keys;
		this.act = act;
	}

	public void startAnimation() {
		AbsoluteLayout layout = act.layout;
		layout.removeAllViews();
		if (keys == null || keys.isEmpty()) {
			return;
		}
		ViewPosition area = layout.getTag() instanceof ViewPosition ? (ViewPosition) layout.getTag()
				: new ViewPosition(0, 0, act.width, act.height);
		List<String> shown = new ArrayList<String>(keys);
		Collections.shuffle(shown, random);
		if (shown.size() > MAX_KEYS) {
			shown = shown.subList(0, MAX_KEYS);
		}
		int rowHeight = Math.max(1, (area.getEndY() - area.getStartY()) / shown.size());
		for (int i = 0; i < shown.size(); i++) {
			final String key = shown.get(i);
			TextView tv = new TextView(act);
			tv.setText(key);
			tv.setTextColor(COLORS[random.nextInt(COLORS.length)]);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + random.nextInt(8));
			tv.setBackgroundColor(Color.TRANSPARENT);
			tv.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			int room = area.getEndX() - area.getStartX() - tv.getMeasuredWidth();
			int x = area.getStartX() + (room > 0 ? random.nextInt(room) : 0);
			int y = area.getStartY() + i * rowHeight;
			layout.addView(tv, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,
					AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y));
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					act.getSearchEdt().setText(key);
					act.getSreachCulb1(key);
				}
			});
			AnimationSet anim = new AnimationSet(true);
			anim.addAnimation(new AlphaAnimation(0f, 1f));
			anim.addAnimation(new ScaleAnimation(0.5f, 1f, 0.5f, 1f));
			anim.setDuration(400 + 100 * i);
			tv.startAnimation(anim);
		}
	}
}
