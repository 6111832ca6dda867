/*
 * The start: CoreActivity launched by Robolectric as Android launches it (create, start, resume)
 * with the real engine stand-in loaded, which prints each call it receives. Not a test; the
 * README's start command runs it.
 */
package com.mivetix.gartcore;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartRun {
	@Test
	public void start() {
		CoreActivity activity = Robolectric.buildActivity(CoreActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = activity.findViewById(android.R.id.content);
		System.out.println("[start] " + activity.getClass().getName() + " " + activity.getLifecycle().getCurrentState()
				+ ", content: " + content.getChildAt(0).getClass().getName()
				+ ", application: " + activity.getApplication().getClass().getName());
	}
}
