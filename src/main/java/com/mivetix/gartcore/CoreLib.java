/*
 * Declares the boundary between Java and the native engine: every method is a static native entry
 * point. Java code reports lifecycle, surface, input, purchase, login, ad, camera and network
 * events through these calls. Most of them carry a long appPointer, which Java only passes back to
 * native code and never reads.
 */
package com.mivetix.gartcore;

public class CoreLib {
	static {
		System.loadLibrary("gl2jni");
		System.loadLibrary("EOSSDK");
	}
	
	public static native int init(int width, int height);
	public static native void notifyFrame(long appPointer);
	public static native void notifyTouch(int action,float x,float y, long appPointer, int id);
	/**
	 * CoreActivity passes the mapped code from GetKeyCode, with flag true on key up and false on
	 * key down.
	 */
	public static native void notifyKeyboard(int type, boolean flag);
	public static native void notifyTextChanged(long appPointer, String text, int start, int cursor);
	public static native void notifyTextClosed(long appPointer);
	/**
	 * CoreViewActivity passes true on resume and false on pause, each time before the matching
	 * notifyAppResumed or notifyAppPaused.
	 */
	public static native void changeState(boolean flag);
	/**
	 * CoreActivity passes itself here during onCreate, after its content view has been set.
	 */
	public native static void initJNI(Object obj);
	public native static void surfaceCreated();
	public native static void surfaceDestroyed();
	public native static void step();
	public native static void setAccelerometer(float x, float y, float z, long appPointer);
	public native static void notifyAppResumed();
	public native static void notifyAppPaused();
	public native static long getVertexAttribPointer(long appPointer);
	public native static void handlePurchase(long appPointer, String productId, String transactionId, String purchaseData, int purchaseState, int purchaseType);
	public native static void handleProductInfo(long appPointer, String productId, String title, String description, String price);
	public native static void handleQR(long appPointer, String url, int success);
	public native static void handleAd(long appPointer, int type, Object ad);
	public native static void setPushNotificationDeviceToken(String token);

	// Facebook login
	public native static void handleFacebookLogin(long appPointer, boolean success, String token, String fbid);

	// Google login
	public native static void handleGoogleLogin(long appPointer, boolean success, String idToken, String googleEmail, String googleName, String userId);

	public native static void handleAdCallback(long appPointer, int errorType, Object instance, boolean isPlatformObj);
	public native static void handleISAdCallback(long appPointer, int errorType);
	public native static void respondCamera(long appPointer, String path, int width, int height);
	public native static void handleCameraTexture(long appPointer, int texId, int width, int height, int rotation);
	public native static void handleCamera(long appPointer, byte[] pixelDataArray, int width, String imagePath, int rotation);
	public native static void webServiceComplete(long appPointer, byte[] data, int len);
	public native static void respondGate(long appPointer,boolean isOpen);
	public native static void respondAlert(long appPointer, int index);
	public native static void respondAws(long appPointer, int percent);


	/**
	 * Plain int values 0 through 4 grouped under one name rather than an enum, so they can be
	 * passed straight to native methods that take an int.
	 */
	public static class AdCallbackType {
		public static int Success = 0;
		public static int Error = 1;
		public static int Reward = 2;
		public static int Load = 3;
		public static int LoadError = 4;
	}
}
