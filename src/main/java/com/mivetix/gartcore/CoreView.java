/*
 * The engine's drawing surface: an OpenGL ES 3 view whose renderer drives the native engine
 * (surface created, size set, one step a frame, surface gone) and whose touches go to it.
 */
package com.mivetix.gartcore;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CoreView extends GLSurfaceView implements GLSurfaceView.Renderer {
	private static CoreView view;

	static public CoreView getView() {
		return view;
	}

	public CoreView(Context context) {
		super(context);
		view = this;
		setEGLContextClientVersion(3);
		setRenderer(this);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		CoreLib.surfaceCreated();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		CoreLib.init(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		CoreLib.step();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		CoreLib.surfaceDestroyed();
		super.surfaceDestroyed(holder);
	}

	/**
	 * A move reports every pointer; any other action reports the pointer it is about.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int action = e.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE) {
			for (int i = 0; i < e.getPointerCount(); i++)
				CoreLib.notifyTouch(action, e.getX(i), e.getY(i), 0, e.getPointerId(i));
		} else {
			int i = e.getActionIndex();
			CoreLib.notifyTouch(action, e.getX(i), e.getY(i), 0, e.getPointerId(i));
		}
		return true;
	}
}
