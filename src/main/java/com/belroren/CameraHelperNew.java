/*
 * Serves the engine's camera request: asks for the CAMERA permission when it is not granted,
 * then opens the camera and sends each preview frame to native code as RGBA bytes. CoreActivity
 * hands the permission outcome to PermissionApproved or PermissionDenied.
 */
package com.belroren;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.mivetix.gartcore.CoreActivity;
import com.mivetix.gartcore.CoreLib;

public class CameraHelperNew {
    private static long handle;
    private static Camera camera;

    static public void requestCamera(long callback) {
        handle = callback;
        CoreActivity activity = CoreActivity.getActivity();
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            PermissionApproved();
        else
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, CoreActivity.REQUEST_CAMERA_PERMISSION);
    }

    static public void PermissionApproved() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        final int rotation = info.orientation;
        camera = Camera.open(0);
        final Camera.Size size = camera.getParameters().getPreviewSize();
        camera.setPreviewCallback((data, cam) ->
                CoreLib.handleCamera(handle, toRGBA(data, size.width, size.height), size.width, null, rotation));
        camera.startPreview();
    }

    static public void PermissionDenied() {
        CoreLib.respondCamera(handle, null, 0, 0);
    }

    static public void close() {
        if (camera == null) return;
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    // Preview frames are NV21: a full-size Y plane, then interleaved V and U at half resolution.
    static private byte[] toRGBA(byte[] nv21, int width, int height) {
        byte[] rgba = new byte[width * height * 4];
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int y = (nv21[j * width + i] & 0xff) - 16;
                int uv = width * height + (j >> 1) * width + (i & ~1);
                int v = (nv21[uv] & 0xff) - 128, u = (nv21[uv + 1] & 0xff) - 128;
                int pos = (j * width + i) * 4;
                rgba[pos] = clamp(1.164f * y + 1.596f * v);
                rgba[pos + 1] = clamp(1.164f * y - 0.813f * v - 0.391f * u);
                rgba[pos + 2] = clamp(1.164f * y + 2.018f * u);
                rgba[pos + 3] = (byte) 0xff;
            }
        }
        return rgba;
    }

    static private byte clamp(float c) {
        return (byte) Math.max(0, Math.min(255, Math.round(c)));
    }
}
