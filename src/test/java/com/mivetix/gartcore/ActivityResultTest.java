/*
 * Checks that hideGestureHintsBar sets the decor view's hide-navigation, fullscreen and sticky
 * immersive flags; masking with those three flags ignores any other visibility bits.
 */
package com.mivetix.gartcore;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

public class ActivityResultTest extends EngineTest {
	@Test
	public void hideGestureHintsBarMakesTheWindowImmersive() {
		CoreActivity.hideGestureHintsBar();
		int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		assertEquals(flags, activity.getWindow().getDecorView().getSystemUiVisibility() & flags);
	}
}
