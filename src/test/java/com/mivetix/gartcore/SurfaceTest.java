/*
 * Checks that CoreView's renderer callbacks reach the engine in order, with the surface size
 * passed to init. It also checks that each pointer of a multi-touch event is reported with its own
 * id.
 */
package com.mivetix.gartcore;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;

public class SurfaceTest extends EngineTest {
	/** Pointer i has id 3 * i at (xy[2i], xy[2i + 1]). */
	private static MotionEvent touch(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			p[i] = new MotionEvent.PointerProperties();
			// Ids 0, 3 and 6 differ from the indices 0, 1 and 2, so the assertions can tell an id
			// from a pointer index.
			p[i].id = 3 * i;
			c[i] = new MotionEvent.PointerCoords();
			c[i].x = xy[2 * i];
			c[i].y = xy[2 * i + 1];
		}
		// Times, meta and button state, device, edge flags, source and flags are all zero, and
		// both precisions are 1.
		return MotionEvent.obtain(0, 0, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void rendererAndTouchesReachTheEngine() {
		CoreView view = CoreView.getView();
		ShadowCoreLib.clear();
		view.onSurfaceCreated(null, null);
		view.onSurfaceChanged(null, 640, 480);
		view.onDrawFrame(null);
		view.surfaceDestroyed(view.getHolder());
		assertEquals("[surfaceCreated, init, step, surfaceDestroyed]", ShadowCoreLib.names().toString());
		assertEquals("[[640, 480]]", ShadowCoreLib.calls("init").toString());

		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
		// The pointer index 1 is packed into the action, so the second pointer, id 3 at (30, 40),
		// goes down.
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 20, 30, 40));
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 11, 21, 31, 41));
		// ACTION_DOWN gives action 0 for id 0. The pointer-down gives 5 only for the new pointer,
		// id 3. MOVE gives one call with action 2 for each pointer, and the fourth argument is 0
		// in every call.
		assertEquals("[[0, 10.0, 20.0, 0, 0], [5, 30.0, 40.0, 0, 3], [2, 11.0, 21.0, 0, 0], [2, 31.0, 41.0, 0, 3]]",
				ShadowCoreLib.calls("notifyTouch").toString());
	}
}
