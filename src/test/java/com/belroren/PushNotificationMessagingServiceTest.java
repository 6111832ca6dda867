/*
 * Checks that a new push token is forwarded to the engine. It also checks that push data is read
 * from the activity's intent extras, where an argument of true consumes it so the next read finds
 * none. An id that does not parse as a number makes the read report no notification.
 */
package com.belroren;

import static org.junit.Assert.*;

import android.content.Intent;

import com.belroren.PushNotificationMessagingService.PushNotificationData;
import com.mivetix.gartcore.EngineTest;
import com.mivetix.gartcore.ShadowCoreLib;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushNotificationMessagingServiceTest extends EngineTest {
    @Test
    public void newTokenReachesTheEngine() {
        Robolectric.setupService(PushNotificationMessagingService.class).onNewToken("tok");
        assertEquals(Arrays.asList(Arrays.asList("tok")), ShadowCoreLib.calls("setPushNotificationDeviceToken"));
    }

    @Test
    public void pushDataIsReadFromTheIntentAndConsumed() {
        activity.setIntent(new Intent().putExtra("hasPushNotificationData", true).putExtra("id", "42").putExtra("actionData", "go"));
        // Reading with false leaves the data in place; the string id "42" comes back as the int
        // 42.
        PushNotificationData d = PushNotificationMessagingService.getPushNotificationData(false);
        assertEquals(Arrays.asList(true, 42, "go"), Arrays.asList(d.hasPushNotification, d.id, d.actionData));
        assertTrue(PushNotificationMessagingService.getPushNotificationData(true).hasPushNotification);
        // The previous read with true consumed the data.
        assertFalse(PushNotificationMessagingService.getPushNotificationData(false).hasPushNotification);

        activity.setIntent(new Intent().putExtra("hasPushNotificationData", true).putExtra("id", "abc"));
        // A non-numeric id yields no notification.
        assertFalse(PushNotificationMessagingService.getPushNotificationData(false).hasPushNotification);
    }
}
