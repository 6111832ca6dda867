/*
 * Tests CameraHelperNew against Robolectric's camera and permission shadows. A granted request
 * opens camera 0 and sends converted frames to handleCamera, while a denied or cancelled request
 * answers respondCamera with no data.
 */
package com.belroren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.content.pm.PackageManager;

import com.mivetix.gartcore.EngineTest;
import com.mivetix.gartcore.ShadowCoreLib;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

public class CameraHelperNewTest extends EngineTest {
    static final String[] CAMERA = {Manifest.permission.CAMERA};

    @Before
    public void cameraAndLaunchPromptAnswered() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Orientation 90 is what the helper passes as the rotation argument of handleCamera,
        // checked in the first test.
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        // Android cancels a request made while another is pending: answer the launch's one first
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
    }

    ShadowActivity.PermissionsRequest request(long handle) {
        CameraHelperNew.requestCamera(handle);
        return shadowOf(activity).getLastRequestedPermission();
    }

    @Test
    public void approvedCameraSendsRgbaFramesUntilClosed() {
        ShadowActivity.PermissionsRequest r = request(41);
        assertTrue(ShadowCoreLib.calls("respondCamera").isEmpty());
        // 200 is the request code the activity routes back to the helper.
        assertEquals(200, r.requestCode);
        assertArrayEquals(CAMERA, r.requestedPermissions);
        activity.onRequestPermissionsResult(200, CAMERA, new int[] {PackageManager.PERMISSION_GRANTED});
        Camera cam = ReflectionHelpers.getStaticField(CameraHelperNew.class, "camera");
        assertTrue(shadowOf(cam).isPreviewing());

        // Luma 81, V 240 and U 90 give y = 65, v = 112 and u = -38 for the first pixel. Red is
        // 75.66 + 178.75, which rounds to 254. Green (-0.54) and blue (-1.02) round below zero and
        // clamp to 0, and alpha 0xff reads as -1 as a signed byte.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        Arrays.fill(nv21, 0, 640 * 480, (byte) 81);
        for (int i = 640 * 480; i < nv21.length; i += 2) {
            nv21[i] = (byte) 240;
            nv21[i + 1] = 90;
        }
        shadowOf(cam).invokePreviewCallback(nv21);
        List<Object> call = ShadowCoreLib.calls("handleCamera").get(0);
        assertEquals(41L, call.get(0));
        byte[] px = (byte[]) call.get(1);
        assertEquals(640 * 480 * 4, px.length);
        assertArrayEquals(new byte[] {(byte) 254, 0, 0, -1}, Arrays.copyOf(px, 4));
        assertEquals(Arrays.asList(640, null, 90), call.subList(2, 5));

        // close clears the preview callback before stopping, so a later frame must add no call,
        // and the camera must be released.
        CameraHelperNew.close();
        shadowOf(cam).invokePreviewCallback(nv21);
        assertEquals(1, ShadowCoreLib.calls("handleCamera").size());
        assertTrue(shadowOf(cam).isReleased());
    }

    @Test
    public void deniedOrCancelledAnswersNoCameraAndGrantedIsNotAskedAgain() {
        request(51);
        activity.onRequestPermissionsResult(200, CAMERA, new int[] {PackageManager.PERMISSION_DENIED});
        // An empty result, as after a cancelled prompt, is answered the same way as a denial:
        // handle, no data and zero sizes.
        activity.onRequestPermissionsResult(200, new String[0], new int[0]);
        assertEquals(Arrays.asList(Arrays.asList(51L, null, 0, 0), Arrays.asList(51L, null, 0, 0)), ShadowCoreLib.calls("respondCamera"));
        assertTrue(ShadowCoreLib.calls("handleCamera").isEmpty());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowActivity.PermissionsRequest before = shadowOf(activity).getLastRequestedPermission();
        // Once the permission is granted no new request is made, so the last recorded one is still
        // the earlier request, and the camera opens at once.
        assertSame(before, request(52));
        Camera cam = ReflectionHelpers.getStaticField(CameraHelperNew.class, "camera");
        shadowOf(cam).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        assertEquals(52L, ShadowCoreLib.calls("handleCamera").get(0).get(0));
        // Closing releases the static camera so it does not stay open after the test.
        CameraHelperNew.close();
    }
}
