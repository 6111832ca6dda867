/*
 * Checks that launching CoreActivity puts the engine view first in the content frame and returns
 * it as the surface view. It also checks that initJNI is called once and that the notification
 * permission is requested.
 */
package com.mivetix.gartcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends EngineTest {
	@Test
	public void launchShowsTheEngineViewAndAsksForNotificationsOnce() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(CoreView.getView(), content.getChildAt(0));
		assertSame(CoreView.getView(), CoreActivity.getSurfaceView());
		assertEquals(1, ShadowCoreLib.calls("initJNI").size());
		assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

		// A second activity launched in the same test makes no permission request.
		CoreActivity second = Robolectric.buildActivity(CoreActivity.class).setup().get();
		assertNull(shadowOf(second).getLastRequestedPermission());
	}
}
