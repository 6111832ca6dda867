/*
 * Receives Firebase messaging callbacks and reads push-notification data from the activity's
 * launch intent. A new token is passed straight to CoreLib. getPushNotificationData turns intent
 * extras into a PushNotificationData and can clear the intent so the same data is not read twice.
 */
package com.belroren;

import android.content.Intent;
import android.os.Bundle;

import com.mivetix.gartcore.CoreActivity;
import com.mivetix.gartcore.CoreLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class PushNotificationMessagingService extends FirebaseMessagingService {
    /**
     * hasPushNotification is false only for instances made by the empty constructor; the other
     * constructor sets it to true.
     */
    public static class PushNotificationData {
        public boolean hasPushNotification;
        public int id;
        public String actionData;

        public PushNotificationData() {
            this.hasPushNotification = false;
        }

        public PushNotificationData(int id, String actionData)
        {
            this.hasPushNotification = true;
            this.id = id;
            this.actionData = actionData;
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

    }

    @Override
    public void onNewToken(String token) {
        CoreLib.setPushNotificationDeviceToken(token);
    }

    /**
     * Data is read only when the extras contain "hasPushNotificationData". The id is parsed from
     * the text form of whatever value is stored, so "42" with actionData "x" gives (true, 42,
     * "x"), while "abc" makes parsing fail and returns empty data.
     */
    public static PushNotificationMessagingService.PushNotificationData getPushNotificationData(boolean consume)
    {
        Intent intent = CoreActivity.getActivity() != null ? CoreActivity.getActivity().getIntent() : null;
        if (intent == null) {
            return new PushNotificationData();
        }
        // The extras are read before the intent is cleared, so consuming still returns the current
        // data, and later calls find no push data.
        Bundle extras = intent.getExtras();
        if (consume && CoreActivity.getActivity() != null) {
            CoreActivity.getActivity().setIntent(null);
        }
        try {
            if (extras != null && extras.containsKey("hasPushNotificationData")) {
                int id = 0;
                String actionData = null;
                if (extras.containsKey("id") && extras.get("id") != null) {
                    id = Integer.parseInt(extras.get("id").toString());
                }
                if (extras.containsKey("actionData") && extras.get("actionData") != null) {
                    actionData = extras.get("actionData").toString();
                }
                return new PushNotificationData(id, actionData);
            }
        } catch (NumberFormatException | NullPointerException e) {
            return new PushNotificationData();
        }
        return new PushNotificationData();
    }
}
