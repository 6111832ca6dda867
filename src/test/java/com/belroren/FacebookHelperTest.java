/*
 * Tests the Facebook helper through its handleFacebookLogin calls, recorded as handle, a flag that
 * is true only in the error cases below, and the user's ID and name. The login screen is answered
 * by hand wherever one is started.
 */
package com.belroren;

import static com.facebook.login.LoginManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.mivetix.gartcore.EngineTest;
import com.mivetix.gartcore.ShadowCoreLib;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class FacebookHelperTest extends EngineTest {
    private void answerLoginScreen(int resultCode, Intent data) {
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ACTION_LOGIN, screen.getAction());
        shadowOf(activity).receiveResult(screen, resultCode, data);
        idle();
    }

    private static List<Object> last() {
        List<List<Object>> c = ShadowCoreLib.calls("handleFacebookLogin");
        // Only the latest report is checked, since earlier logins in the same test leave theirs in
        // place.
        return c.get(c.size() - 1);
    }

    @Test
    public void loginFetchesMeThenAnswersFromCacheAndShares() {
        FacebookHelper.init();
        FacebookHelper.logout();
        assertFalse(FacebookHelper.authenticated());
        FacebookHelper.login(41);
        answerLoginScreen(Activity.RESULT_OK, new Intent().putExtra(EXTRA_TOKEN, "t").putExtra(EXTRA_USER_ID, "42").putExtra(EXTRA_USER_NAME, "Ann"));
        assertEquals(Arrays.asList(41L, false, "42", "Ann"), last());
        assertTrue(FacebookHelper.authenticated());

        // Already authenticated, the second login is answered at once from the cached identity,
        // with no login screen to answer.
        FacebookHelper.login(43);
        assertEquals(Arrays.asList(43L, false, "42", "Ann"), last());
        FacebookHelper.shareLink("https://x.org/a");
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://x.org/a", share.getStringExtra(Intent.EXTRA_TEXT));

        // A saved token with no cached identity: "me" is fetched with it.
        AccessToken token = AccessToken.getCurrentAccessToken();
        FacebookHelper.logout();
        assertFalse(FacebookHelper.authenticated());
        // Restoring only the token leaves the helper with no cached identity, so login 44 needs
        // idle for the fetch before it reports.
        AccessToken.setCurrentAccessToken(token);
        FacebookHelper.login(44);
        idle();
        assertEquals(Arrays.asList(44L, false, "42", "Ann"), last());
        FacebookHelper.logout();
    }

    @Test
    public void errorsAndCancelReportEmptyIdentityAndShareNothing() {
        // With no callback manager, login reports true and empty strings at once.
        FacebookHelper.callbackManager = null;
        FacebookHelper.login(50);
        assertEquals(Arrays.asList(50L, true, "", ""), last());

        FacebookHelper.init();
        FacebookHelper.logout();
        FacebookHelper.login(51);
        answerLoginScreen(Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList(51L, false, "", ""), last());
        FacebookHelper.login(52);
        answerLoginScreen(Activity.RESULT_OK, new Intent().putExtra(EXTRA_ERROR, "denied"));
        assertEquals(Arrays.asList(52L, true, "", ""), last());

        // Sharing while logged out starts the login screen. After it is cancelled, the next
        // started activity is that login screen rather than a send intent, and no fourth login
        // report appears.
        FacebookHelper.shareLink("https://x.org/b");
        answerLoginScreen(Activity.RESULT_CANCELED, null);
        assertEquals(ACTION_LOGIN, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(3, ShadowCoreLib.calls("handleFacebookLogin").size());
    }
}
