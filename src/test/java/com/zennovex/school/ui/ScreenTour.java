package com.zennovex.school.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.zennovex.school.R;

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

import stubserver.CampusApi;

/**
 * The README's start command: runs the app as a user starts it (the Application from the manifest, then the
 * launcher activity) against the stand-in servers, to the home screen and the side menu, then logs in from
 * "我的" with the code the server sent and comes back to the home screen; prints what each screen shows and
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
		show("2-home-first-run", home);
		home.findViewById(R.id.shouyebg).performClick();
		UiRun.run(1, () -> false);
		show("3-home", home);

		home.findViewById(R.id.menu_btn).performClick();
		UiRun.run(1, () -> false);
		show("4-side-menu", home);
		home.findViewById(R.id.menu_btn).performClick();

		// "我的" while not logged in: the login screen; log in with the code the server sent by SMS
		drainStarted();
		home.findViewById(R.id.person_btn).performClick();
		Intent loginIntent = shadowOf(home).getNextStartedActivity();
		final Activity login = Robolectric.buildActivity(Class.forName(loginIntent.getComponent().getClassName())
				.asSubclass(Activity.class), loginIntent).setup().get();
		String phone = "13800000001";
		((EditText) login.findViewById(R.id.phone)).setText(phone);
		CampusApi.smsCodes().remove(phone);
		login.findViewById(R.id.vcode_btn).performClick();
		UiRun.run(5, () -> CampusApi.smsCodes().containsKey(phone));
		((EditText) login.findViewById(R.id.vcode)).setText(CampusApi.smsCodes().get(phone));
		show("5-login", login);
		drainStarted();
		login.findViewById(R.id.reg_btn).performClick();
		UiRun.run(5, () -> shadowOf(login).peekNextStartedActivity() != null);

		Intent again = shadowOf(login).getNextStartedActivity();
		final Activity welcome2 = Robolectric.buildActivity(Class.forName(again.getComponent().getClassName())
				.asSubclass(Activity.class), again).setup().get();
		drainStarted();
		UiRun.run(20, () -> shadowOf(welcome2).peekNextStartedActivity() != null);
		show("6-welcome-logged-in", welcome2);
		Intent home2 = shadowOf(welcome2).getNextStartedActivity();
		Activity homeLoggedIn = Robolectric.buildActivity(Class.forName(home2.getComponent().getClassName())
				.asSubclass(Activity.class), home2).setup().get();
		UiRun.run(6, () -> false);
		show("7-home-logged-in", homeLoggedIn);
	}

	/** Forgets the screens started so far (the started-activity list is the whole app's, newest first). */
	private static void drainStarted() {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// drop it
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
