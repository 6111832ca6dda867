/*
 * Shows a CoreView as the whole content and tells native code about pause and resume; subclasses
 * call these methods before adding their own work.
 */
package com.mivetix.gartcore;

import android.os.Bundle;
import android.view.SurfaceView;

import androidx.activity.ComponentActivity;

import com.belroren.PushNotificationMessagingService;

public class CoreViewActivity extends ComponentActivity {

	CoreView mView;
	/**
	 * True until the first onResume, so the push data fetch and resume notice happen only on later
	 * resumes, never at launch.
	 */
	private boolean isInitialLaunch = true;

	protected SurfaceView getSurfaceViewImpl() { return CoreView.getView(); }

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = new CoreView(getApplication());
		setContentView(mView);
	}

	@Override
	protected void onPause() {
		super.onPause();
		CoreLib.changeState(false);
		CoreLib.notifyAppPaused();
	}

	@Override
	protected void onResume() {
		super.onResume();
		CoreLib.changeState(true);
		if (!isInitialLaunch) {
			PushNotificationMessagingService.getPushNotificationData(false);
			CoreLib.notifyAppResumed();
		} else {
			isInitialLaunch = false;
		}
	}
}
