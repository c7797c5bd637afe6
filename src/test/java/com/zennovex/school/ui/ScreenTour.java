package com.zennovex.school.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The README's start command: runs the app as a user starts it (the Application from the manifest, then the
 * launcher activity) against the stand-in servers, until the home screen; prints what each screen shows and
 * saves a picture of each under target/screens/. Not part of the normal test run (its name is not a test
 * name); run it with: mvn -B test -Dtest=ScreenTour
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenTour {

	@BeforeClass
	public static void servers() {
		stubserver.StubServers.start();
	}

	@Test
	public void startToHome() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> first = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
		final Activity welcome = Robolectric.buildActivity(first, launch).setup().get();
		UiRun.run(2, () -> false);
		show("1-welcome", welcome);

		UiRun.run(20, () -> shadowOf(welcome).peekNextStartedActivity() != null);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError("the launcher did not go on to another screen");
		}
		Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		UiRun.run(6, () -> false);
		show("2-home", home);

		View menuButton = home.findViewById(com.zennovex.school.R.id.menu_btn);
		if (menuButton != null) {
			menuButton.performClick();
			UiRun.run(1, () -> false);
			show("3-side-menu", home);
		}
	}

	/** Prints the visible texts of the activity's window and saves its picture as target/screens/NAME.png. */
	static void show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		int w = 480, h = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		List<String> texts = UiRun.texts(root);
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "): " + texts);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
