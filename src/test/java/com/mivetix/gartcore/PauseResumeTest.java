/*
 * Checks that pause sends changeState(false) then notifyAppPaused. Resume sends changeState(true)
 * with notifyAppResumed, which the launch's own resume does not send.
 */
package com.mivetix.gartcore;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PauseResumeTest extends EngineTest {
	@Test
	public void pauseAndResumeReachTheEngineAndOnlyLaterResumesNotify() {
		assertEquals("[[true]]", ShadowCoreLib.calls("changeState").toString());
		assertEquals(0, ShadowCoreLib.calls("notifyAppResumed").size());
		// Dropping the launch calls here leaves only the calls that pause makes.
		ShadowCoreLib.clear();
		controller.pause();
		assertEquals("[changeState, notifyAppPaused]", ShadowCoreLib.names().toString());
		controller.resume();
		assertEquals("[[false], [true]]", ShadowCoreLib.calls("changeState").toString());
		assertEquals(1, ShadowCoreLib.calls("notifyAppResumed").size());
	}
}
