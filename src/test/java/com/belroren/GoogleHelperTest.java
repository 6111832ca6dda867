/*
 * Tests Google sign-in through handleGoogleLogin calls, recorded as handle, a flag true on
 * success, ID, display name, photo URL and ID token, answering the sign-in screen by hand.
 */
package com.belroren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.mivetix.gartcore.EngineTest;
import com.mivetix.gartcore.ShadowCoreLib;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class GoogleHelperTest extends EngineTest {
    private IntentForResult signInScreen() {
        // 9001 is the request code the sign-in screen is started with, and the client ID passed to
        // init must reach it as the server client ID.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9001, started.requestCode);
        assertEquals("client-7", started.intent.getStringExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID));
        return started;
    }

    @Test
    public void loginThroughSignInScreenThenReusesAccountUntilLogout() {
        GoogleHelper.init("client-7");
        GoogleHelper.logout();
        GoogleHelper.login(31);
        shadowOf(activity).receiveResult(signInScreen().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList(Arrays.asList(31L, false, null, null, null, null)), ShadowCoreLib.calls("handleGoogleLogin"));

        GoogleHelper.login(32);
        Intent account = new Intent().putExtra(GoogleSignIn.EXTRA_ID, "g-1").putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Ann")
                .putExtra(GoogleSignIn.EXTRA_PHOTO_URL, "http://p/1").putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "tok");
        shadowOf(activity).receiveResult(signInScreen().intent, Activity.RESULT_OK, account);
        // With an account held, login 33 answers at once with the same account and opens no new
        // screen.
        GoogleHelper.login(33);
        assertEquals(Arrays.asList(
                Arrays.asList(32L, true, "g-1", "Ann", "http://p/1", "tok"),
                Arrays.asList(33L, true, "g-1", "Ann", "http://p/1", "tok")),
                ShadowCoreLib.calls("handleGoogleLogin").subList(1, 3));

        GoogleHelper.logout();
        GoogleHelper.login(34);
        IntentForResult screen = signInScreen();
        // After logout, login 34 starts the screen again and reports nothing until the screen is
        // answered.
        assertEquals(3, ShadowCoreLib.calls("handleGoogleLogin").size());

        // an account signed in without an ID token goes through the sign-in screen again
        account.removeExtra(GoogleSignIn.EXTRA_ID_TOKEN);
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, account);
        GoogleHelper.login(35);
        signInScreen();
        // The answer to login 34 adds the fourth report, while login 35 opens another screen
        // instead of reusing the account without a token.
        assertEquals(4, ShadowCoreLib.calls("handleGoogleLogin").size());
    }
}
