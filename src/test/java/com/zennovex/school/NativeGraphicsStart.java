package com.zennovex.school;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.nativeruntime.DefaultNativeRuntimeLoader;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Native graphics mode: the host's libandroid_runtime sets up its JNI class table (JniConstants: FileDescriptor,
 * the NIO buffers) on the first call that needs it, keeping the caller's JNIEnv in one shared variable that every
 * other caller overwrites. Two threads making that first call at once (the pool threads of an image loader
 * decoding files) leave one thread looking classes up through the other's JNIEnv, and the JVM aborts
 * ("JniConstants: Class not found: java/nio/FloatBuffer"). One such call on the main thread, before the app runs,
 * sets the table up while no other thread can. (A Robolectric plugin, named in
 * META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin; it runs before each test's application.)
 */
public class NativeGraphicsStart implements TestEnvironmentLifecyclePlugin {
	@Override
	public void onSetupApplicationState() {
		if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
			DefaultNativeRuntimeLoader.injectAndLoad();
			Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
		}
	}
}
