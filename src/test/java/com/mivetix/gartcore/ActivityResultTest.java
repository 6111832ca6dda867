package com.mivetix.gartcore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;

import com.belroren.CameraHelperNew;
import com.belroren.FacebookHelper;
import com.belroren.GoogleHelper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;

public class ActivityResultTest extends EngineTest {
	@Test
	public void signInResultsReachTheirHelpers() {
		GoogleHelper.init("client");
		shadowOf(activity).callOnActivityResult(9001, Activity.RESULT_OK, new Intent()
				.putExtra(GoogleSignIn.EXTRA_ID, "g1").putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Ann"));
		shadowOf(activity).callOnActivityResult(9001, Activity.RESULT_CANCELED, null);
		GoogleHelper.logout();
		List<List<Object>> g = ShadowCoreLib.calls("handleGoogleLogin");
		assertEquals("[true, g1, Ann, null, null]", g.get(0).subList(1, 6).toString());
		assertEquals(false, g.get(1).get(1));

		FacebookHelper.init();
		FacebookHelper.logout();
		FacebookHelper.login(77);
		shadowOf(activity).callOnActivityResult(64206, Activity.RESULT_CANCELED, null);
		assertEquals("[[77, false, , ]]", ShadowCoreLib.calls("handleFacebookLogin").toString());
	}

	/** Answers a permission request as Android does; no results: the request was cancelled. */
	private void answer(int code, int... results) {
		shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", code, -1, results.length == 0 ? null
				: new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {Manifest.permission.CAMERA})
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
	}

	@Test
	public void cameraPermissionResultsReachTheCameraHelper() throws Exception {
		answer(0); // the launch's notification prompt, still open
		CameraHelperNew.requestCamera(5);
		answer(200, -1);
		CameraHelperNew.requestCamera(6);
		answer(200);
		assertEquals("[[5, null, 0, 0], [6, null, 0, 0]]", ShadowCoreLib.calls("respondCamera").toString());

		Camera.CameraInfo info = new Camera.CameraInfo();
		info.orientation = 90;
		ShadowCamera.addCameraInfo(0, info);
		CameraHelperNew.requestCamera(7);
		answer(200, 0);
		Field f = CameraHelperNew.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(null);
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		CameraHelperNew.close();
		List<Object> frame = ShadowCoreLib.calls("handleCamera").get(0);
		assertEquals(7L, frame.get(0));
		assertEquals(size.width * size.height * 4, ((byte[]) frame.get(1)).length);
		assertEquals("[" + size.width + ", null, 90]", frame.subList(2, 5).toString());
	}

	@Test
	public void hideGestureHintsBarMakesTheWindowImmersive() {
		CoreActivity.hideGestureHintsBar();
		int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		assertEquals(flags, activity.getWindow().getDecorView().getSystemUiVisibility() & flags);
	}
}
