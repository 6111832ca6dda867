/*
 * Checks that each key press and release reaches the engine's notifyKeyboard as a code and a flag,
 * false on down and true on up.
 */
package com.mivetix.gartcore;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;

public class KeyTest extends EngineTest {
	@Test
	public void keysReachTheEngineAsVirtualKeyCodes() {
		for (int k : new int[] {KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_F3, KeyEvent.KEYCODE_NUMPAD_5, KeyEvent.KEYCODE_AT}) {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, k));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, k));
		}
		// A, F3 and numpad 5 arrive as 65, 114 and 101, while @ arrives as 0.
		assertEquals("[[65, false], [65, true], [114, false], [114, true], [101, false], [101, true], [0, false], [0, true]]",
				ShadowCoreLib.calls("notifyKeyboard").toString());
	}
}
