/*
 * Hosts a native engine on Android. Creation wires the JNI bridge, analytics, crash reporting and
 * a one-time notification permission prompt, and stores the instance in a static so static helpers
 * can reach the window and surface. Each lifecycle callback runs CoreViewActivity's version first,
 * then pauses or resumes sound, accelerometer input, purchases and IronSource. Key presses are
 * turned into Windows-style virtual key codes for CoreLib.notifyKeyboard, while deep-link queries,
 * sign-in results and camera permission outcomes go to the helper classes.
 */
package com.mivetix.gartcore;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleRegistry;

import com.bugsnag.android.Bugsnag;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.mediationsdk.IronSource;
import com.belroren.AmazonPurchase;
import com.belroren.AppPreferencesHelper;
import com.belroren.AssetHelper;
import com.belroren.CameraHelperNew;
import com.belroren.FacebookHelper;
import com.belroren.GoogleHelper;
import com.belroren.InputHelper;
import com.belroren.PurchaseHelper;
import com.belroren.SoundHelper;
import com.belroren.UrlHelper;

import java.util.Hashtable;

public class CoreActivity extends CoreViewActivity {
    /**
     * Request codes that onActivityResult matches to send a result to Google or Facebook sign-in
     * handling.
     */
    public static final int INTENT_GOOGLESIGNIN = 9001;
	public static final int INTENT_FACEBOOKSIGNIN = 64206;

	private FirebaseAnalytics mFirebaseAnalytics;

	private LifecycleRegistry lifecycleRegistry;

	/**
	 * Only assigned in onCreate and never cleared, so static accessors see null until the first
	 * onCreate has run.
	 */
	private static CoreActivity activity;
	static public CoreActivity getActivity() {
		return activity;
	}

	/**
	 * Dereferences the static instance, so it throws if called before onCreate.
	 */
	static public SurfaceView getSurfaceView() {
		return activity.getSurfaceViewImpl();
	}

	// Permission requests
	public static final int REQUEST_CAMERA_PERMISSION = 200;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		// The base onCreate builds the CoreView and sets it as content, so the view exists before
		// the native side is initialized below.
		super.onCreate(savedInstanceState);
		
		CoreLib.initJNI(this);
		
		handleIntent(getIntent());
		
		// Assigned after initJNI and handleIntent, so code reached from those calls sees the
		// previous instance, or null on first launch, through getActivity.
		activity = this;

		if (AssetHelper.getPlatformStr() == "AMAZON")
			AmazonPurchase.onCreate();
		
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		
		// Disable collection of information that could allow Google Analytics to deliver personalized ads
		mFirebaseAnalytics.setUserProperty("allow_personalized_ads", "false");
		
		Bugsnag.start(getApplicationContext());

		// The flag is written right after the prompt is launched, whatever the user answers, so
		// later creations skip the request while the key is stored.
		if (!AppPreferencesHelper.hasKey("SawInitPnPermissionReq", true)) {
			// Only ask once.
			requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
			AppPreferencesHelper.setValue("SawInitPnPermissionReq", "1", true);
		}
	}

	// The result of the notification permission request is not used
	private ActivityResultLauncher<String> requestPermissionLauncher =
		registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
		});

	/**
	 * Does nothing before the activity exists or below API 28. The second call replaces the first
	 * call's flags, leaving both bars hidden in sticky immersive mode.
	 */
	static public void hideGestureHintsBar() {
		if (activity == null)
			return;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
			return;

		View decorView = activity.getWindow().getDecorView();

		//hide the navigation bar
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

		//hide the navigation bar and the status bar
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		// The base onPause has already told native code the app is paused before sound,
		// accelerometer and ads are paused here.
		super.onPause();
		SoundHelper.PauseAll();
		InputHelper.SetAccelerometer(0f, false);
		IronSource.onPause(this);
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the launching one.
        setIntent(intent);
        handleIntent(intent);
    }

	/**
	 * Only the query part of the data URI reaches UrlHelper; for a URI ending in "?ref=abc" that
	 * is "ref=abc". A null intent, no data or no query leaves UrlHelper untouched.
	 */
	private void handleIntent(Intent i) {
		if (i == null) return;
		String data = null;
		Uri uri = i.getData();
		if (uri != null)
			data = uri.getQuery();

		if (data != null) {
			UrlHelper.setQueryString(data);
		}
	}
	
	@Override
	protected void onResume() {
		// The base onResume turns native state on and, except on first launch, sends the resume
		// notice before the helpers resume here.
		super.onResume();

		SoundHelper.ResumeAll();

		PurchaseHelper.OnResume();

		InputHelper.SetAccelerometer(1f, false);
		IronSource.onResume(this);
	}

	/**
	 * Static, so it is built on the first key event and then shared by all instances.
	 */
	static private Hashtable<Integer, Integer> keyMap = null;
	/**
	 * Returns 0 for any key code not in the table, so unmapped keys still reach notifyKeyboard,
	 * with code 0.
	 */
	private int GetKeyCode(KeyEvent e) {
		if (keyMap == null) {
			keyMap = new Hashtable<Integer, Integer>();
			int VK_BACKSPACE = 0x08;
			int VK_TAB = 0x09;
			int VK_ENTER = 0x0D;
			int VK_SHIFT = 0x10;
			int VK_CONTROL = 0x11;
			int VK_ALT = 0x12;
			int VK_CAPS_LOCK = 0x14;
			int VK_ESCAPE = 0x1B;
			int VK_SPACE = 0x20;
			int VK_PAGE_UP = 0x21;
			int VK_PAGE_DOWN = 0x22;
			int VK_END = 0x23;
			int VK_HOME = 0x24;
			int VK_LEFT = 0x25;
			int VK_UP = 0x26;
			int VK_RIGHT = 0x27;
			int VK_DOWN = 0x28;
			int VK_INSERT = 0x2D;
			int VK_DELETE = 0x2E;
			keyMap.put(KeyEvent.KEYCODE_BACK, VK_BACKSPACE);
			keyMap.put(KeyEvent.KEYCODE_TAB, VK_TAB);
			keyMap.put(KeyEvent.KEYCODE_ENTER, VK_ENTER);
			keyMap.put(KeyEvent.KEYCODE_SHIFT_LEFT, VK_SHIFT);
			keyMap.put(KeyEvent.KEYCODE_SHIFT_RIGHT, VK_SHIFT);
			keyMap.put(KeyEvent.KEYCODE_CTRL_LEFT, VK_CONTROL);
			keyMap.put(KeyEvent.KEYCODE_CTRL_RIGHT, VK_CONTROL);
			keyMap.put(KeyEvent.KEYCODE_ALT_LEFT, VK_ALT);
			keyMap.put(KeyEvent.KEYCODE_ALT_RIGHT, VK_ALT);
			keyMap.put(KeyEvent.KEYCODE_CAPS_LOCK, VK_CAPS_LOCK);
			keyMap.put(KeyEvent.KEYCODE_ESCAPE, VK_ESCAPE);
			keyMap.put(KeyEvent.KEYCODE_SPACE, VK_SPACE);
			keyMap.put(KeyEvent.KEYCODE_PAGE_UP, VK_PAGE_UP);
			keyMap.put(KeyEvent.KEYCODE_PAGE_DOWN, VK_PAGE_DOWN);
			keyMap.put(KeyEvent.KEYCODE_MOVE_END, VK_END);
			keyMap.put(KeyEvent.KEYCODE_MOVE_HOME, VK_HOME);
			keyMap.put(KeyEvent.KEYCODE_DPAD_LEFT, VK_LEFT);
			keyMap.put(KeyEvent.KEYCODE_DPAD_UP, VK_UP);
			keyMap.put(KeyEvent.KEYCODE_DPAD_RIGHT, VK_RIGHT);
			keyMap.put(KeyEvent.KEYCODE_DPAD_DOWN, VK_DOWN);
			keyMap.put(KeyEvent.KEYCODE_INSERT, VK_INSERT);
			keyMap.put(KeyEvent.KEYCODE_DEL, VK_BACKSPACE);
			keyMap.put(KeyEvent.KEYCODE_FORWARD_DEL, VK_DELETE);
			// Digits map to consecutive codes from 0x30, so KEYCODE_5 gives 0x30 + 5 = 0x35.
			// Letters and numpad digits below follow the same pattern from 0x41 and 0x60.
			for (int num = 0; num < 10; num++) {
				keyMap.put(KeyEvent.KEYCODE_0 + num, 0x30 + num);
			}
			for (int ch = 0; ch < 26; ch++) {
				keyMap.put(KeyEvent.KEYCODE_A + ch, 0x41 + ch);
			}
			for (int num = 0; num < 10; num++) {
				keyMap.put(KeyEvent.KEYCODE_NUMPAD_0 + num, 0x60 + num);
			}
			keyMap.put(KeyEvent.KEYCODE_NUMPAD_MULTIPLY, 0x6A);
			keyMap.put(KeyEvent.KEYCODE_NUMPAD_ADD, 0x6B);
			keyMap.put(KeyEvent.KEYCODE_NUMPAD_SUBTRACT, 0x6D);
			keyMap.put(KeyEvent.KEYCODE_NUMPAD_DOT, 0x6E);
			keyMap.put(KeyEvent.KEYCODE_NUMPAD_DIVIDE, 0x6F);
			// F1 to F12 count up from 0x70, so KEYCODE_F3 gives 0x70 + 2 = 0x72.
			for (int num = 0; num < 12; num++) {
				keyMap.put(KeyEvent.KEYCODE_F1 + num, 0x70 + num);
			}
			keyMap.put(KeyEvent.KEYCODE_NUM_LOCK, 0x90);
			keyMap.put(KeyEvent.KEYCODE_SCROLL_LOCK, 0x91);
			keyMap.put(KeyEvent.KEYCODE_SEMICOLON, 0xBA);
			keyMap.put(KeyEvent.KEYCODE_EQUALS, 0xBB);
			keyMap.put(KeyEvent.KEYCODE_NUMPAD_EQUALS, 0xBB);
			keyMap.put(KeyEvent.KEYCODE_COMMA, 0xBC);
			keyMap.put(KeyEvent.KEYCODE_NUMPAD_COMMA, 0xBC);
			keyMap.put(KeyEvent.KEYCODE_PERIOD, 0xBE);
			keyMap.put(KeyEvent.KEYCODE_SLASH, 0xBF);
			keyMap.put(KeyEvent.KEYCODE_GRAVE, 0xC0);
			keyMap.put(KeyEvent.KEYCODE_LEFT_BRACKET, 0xDB);
			keyMap.put(KeyEvent.KEYCODE_BACKSLASH, 0xDC);
			keyMap.put(KeyEvent.KEYCODE_RIGHT_BRACKET, 0xDD);
		}
		if (keyMap.containsKey(e.getKeyCode()))
			return keyMap.get(e.getKeyCode());
		return 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// flag is false on key down and true on key up. The event then still passes to the default
		// handling.
		CoreLib.notifyKeyboard(GetKeyCode(event), false);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		CoreLib.notifyKeyboard(GetKeyCode(event), true);
		return super.onKeyUp(keyCode, event);
	}
	
	static {
		// Loading at class initialization links the native libraries before onCreate calls into
		// CoreLib.
		System.loadLibrary("gl2jni");
		System.loadLibrary("EOSSDK");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are chosen by request code alone. Only the Facebook path receives resultCode.
		if (requestCode == INTENT_GOOGLESIGNIN) {
			GoogleSignIn.getSignedInAccountFromIntent(data);
            GoogleHelper.handleSignInResult(data);
		} else if (requestCode == INTENT_FACEBOOKSIGNIN) {
            FacebookHelper.callbackManager.onActivityResult(requestCode, resultCode, data);
        }
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
		@NonNull String permissions[],
		@NonNull int[] grantResults) {
		// Only the first grant result is read, so this expects a request for a single permission.
		if (requestCode == REQUEST_CAMERA_PERMISSION) {
			// An empty result means the request was cancelled
			if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
				CameraHelperNew.PermissionDenied();
			} else {
				CameraHelperNew.PermissionApproved();
			}
		}
	}
}
