/*
 * Records every call that reaches the engine (CoreLib's natives) as its name and arguments, from
 * any thread, for tests that run with the instrumented config of EngineTest.
 */
package com.mivetix.gartcore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(CoreLib.class)
public class ShadowCoreLib {
	/**
	 * Holds one entry per call, in arrival order, with the name first and then the arguments. It
	 * is only touched inside the synchronized static methods, which lock the class, because calls
	 * may arrive from threads other than the test's.
	 */
	private static final List<List<Object>> calls = new ArrayList<>();

	/**
	 * Primitive arguments are boxed through the varargs, so a float prints as 10.0 and a long as
	 * 0, which the tests' expected strings rely on.
	 */
	static synchronized void record(String name, Object... args) {
		List<Object> call = new ArrayList<>();
		call.add(name);
		// With no arguments the entry holds only the name, so calls("step") gives [[]] for one
		// step call.
		call.addAll(Arrays.asList(args));
		calls.add(call);
	}

	/** The arguments of each call of that name, oldest first. */
	public static synchronized List<List<Object>> calls(String name) {
		// Returns a new list, so calls recorded later do not appear in it. An unknown name gives
		// an empty list.
		List<List<Object>> found = new ArrayList<>();
		for (List<Object> call : calls)
			if (call.get(0).equals(name))
				found.add(call.subList(1, call.size()));
		return found;
	}

	/** The names of all calls, oldest first. */
	public static synchronized List<Object> names() {
		// Shows the order across all methods, such as [changeState, notifyAppPaused], which
		// calls(name) alone cannot show.
		List<Object> names = new ArrayList<>();
		for (List<Object> call : calls)
			names.add(call.get(0));
		return names;
	}

	/**
	 * Empties the shared static list, so a test sees only the calls made after this point.
	 */
	public static synchronized void clear() {
		calls.clear();
	}

	/**
	 * The width and height are recorded so a test can check the size passed from onSurfaceChanged.
	 */
	@Implementation protected static int init(int width, int height) { record("init", width, height); return 0; }
	/**
	 * Every method from here on records its name and its arguments in declaration order and does
	 * nothing else. If a CoreLib native's signature changes, the matching method here must change
	 * the same way, or it no longer stands in for that native.
	 */
	@Implementation protected static void notifyTouch(int action, float x, float y, long appPointer, int id) { record("notifyTouch", action, x, y, appPointer, id); }
	@Implementation protected static void notifyKeyboard(int type, boolean flag) { record("notifyKeyboard", type, flag); }
	@Implementation protected static void notifyTextChanged(long appPointer, String text, int start, int cursor) { record("notifyTextChanged", appPointer, text, start, cursor); }
	@Implementation protected static void notifyTextClosed(long appPointer) { record("notifyTextClosed", appPointer); }
	@Implementation protected static void changeState(boolean flag) { record("changeState", flag); }
	@Implementation protected static void initJNI(Object obj) { record("initJNI", obj); }
	@Implementation protected static void surfaceCreated() { record("surfaceCreated"); }
	@Implementation protected static void surfaceDestroyed() { record("surfaceDestroyed"); }
	@Implementation protected static void step() { record("step"); }
	@Implementation protected static void setAccelerometer(float x, float y, float z, long appPointer) { record("setAccelerometer", x, y, z, appPointer); }
	@Implementation protected static void notifyAppResumed() { record("notifyAppResumed"); }
	@Implementation protected static void notifyAppPaused() { record("notifyAppPaused"); }
	@Implementation protected static void handlePurchase(long appPointer, String productId, String transactionId, String purchaseData, int purchaseState, int purchaseType) { record("handlePurchase", appPointer, productId, transactionId, purchaseData, purchaseState, purchaseType); }
	@Implementation protected static void handleProductInfo(long appPointer, String productId, String title, String description, String price) { record("handleProductInfo", appPointer, productId, title, description, price); }
	/**
	 * The ad object is stored as is, so the record holds the caller's object itself.
	 */
	@Implementation protected static void handleAd(long appPointer, int type, Object ad) { record("handleAd", appPointer, type, ad); }
	@Implementation protected static void setPushNotificationDeviceToken(String token) { record("setPushNotificationDeviceToken", token); }
	@Implementation protected static void handleFacebookLogin(long appPointer, boolean success, String token, String fbid) { record("handleFacebookLogin", appPointer, success, token, fbid); }
	@Implementation protected static void handleGoogleLogin(long appPointer, boolean success, String idToken, String googleEmail, String googleName, String userId) { record("handleGoogleLogin", appPointer, success, idToken, googleEmail, googleName, userId); }
	@Implementation protected static void handleAdCallback(long appPointer, int errorType, Object instance, boolean isPlatformObj) { record("handleAdCallback", appPointer, errorType, instance, isPlatformObj); }
	@Implementation protected static void handleISAdCallback(long appPointer, int errorType) { record("handleISAdCallback", appPointer, errorType); }
	@Implementation protected static void respondCamera(long appPointer, String path, int width, int height) { record("respondCamera", appPointer, path, width, height); }
	/**
	 * The pixel array is stored as the array reference, not a copy, so later writes to it show in
	 * the record and its printed form shows no contents.
	 */
	@Implementation protected static void handleCamera(long appPointer, byte[] pixelDataArray, int width, String imagePath, int rotation) { record("handleCamera", appPointer, pixelDataArray, width, imagePath, rotation); }
	/**
	 * The data array is stored by reference, as in handleCamera.
	 */
	@Implementation protected static void webServiceComplete(long appPointer, byte[] data, int len) { record("webServiceComplete", appPointer, data, len); }
	@Implementation protected static void respondGate(long appPointer, boolean isOpen) { record("respondGate", appPointer, isOpen); }
	@Implementation protected static void respondAlert(long appPointer, int index) { record("respondAlert", appPointer, index); }
	@Implementation protected static void respondAws(long appPointer, int percent) { record("respondAws", appPointer, percent); }
}
