/*
 * Base of the tests that see what reaches the engine: CoreLib's package is instrumented, so no
 * native library is loaded, and ShadowCoreLib records each call. Each test starts with
 * CoreActivity launched as Android launches it.
 */
package com.mivetix.gartcore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCoreLib.class, instrumentedPackages = "com.mivetix.gartcore")
public abstract class EngineTest {
	protected ActivityController<CoreActivity> controller;
	protected CoreActivity activity;

	@Before
	public void launch() {
		ShadowCoreLib.clear();
		controller = Robolectric.buildActivity(CoreActivity.class).setup();
		activity = controller.get();
	}

	/** Runs the main thread until the condition holds, for up to 5 s. */
	protected static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			idle();
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Runs what has been posted to the main thread. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
