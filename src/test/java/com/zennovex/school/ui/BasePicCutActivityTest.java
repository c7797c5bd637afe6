package com.zennovex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.common.AccountTool;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BasePicCutActivityTest {

	@BeforeClass
	public static void servers() {
		stubserver.StubServers.start();
	}

	/** Taps the avatar and picks the source at the position of the choice dialog. */
	private static ShadowActivity.IntentForResult choose(MeActivity me, int position) {
		me.findViewById(R.id.me_head).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((ListView) d.findViewById(R.id.dialog_list)).performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(me).getNextStartedActivityForResult();
	}

	/** Gallery picture → crop → the cropped picture shows as the avatar, is uploaded and becomes the profile's. */
	@Test
	public void galleryPictureIsCroppedAndShown() throws Exception {
		new AccountTool(App.self).setId("101");
		MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
		ShadowActivity.IntentForResult pick = choose(me, 0);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		shadowOf(me).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));

		ShadowActivity.IntentForResult crop = shadowOf(me).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picture, crop.intent.getData());
		assertEquals(true, crop.intent.getBooleanExtra("return-data", false));
		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		shadowOf(me).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertSame(cropped, ((BitmapDrawable) ((ImageView) me.findViewById(R.id.me_head)).getDrawable()).getBitmap());
		UiRun.run(10, () -> "上传头像成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals("上传头像成功", ShadowToast.getTextOfLatestToast());
		assertTrue(new AccountTool(App.self).getString("STUDENT_HEAD", "").startsWith("http://"));
	}

	/** The camera writes to a file of ours; a cancelled camera starts no crop. */
	@Test
	public void cancelledCameraStartsNoCrop() {
		MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
		ShadowActivity.IntentForResult camera = choose(me, 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals("file", ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
		shadowOf(me).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(me).getNextStartedActivityForResult());
	}
}
