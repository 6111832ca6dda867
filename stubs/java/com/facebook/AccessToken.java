/* Stand-in for the Facebook SDK's AccessToken (stubs/): the token a login gave (its user id and
 * name) and the process-wide current token. A token of the stand-in login screen does not
 * expire. */
package com.facebook;

public class AccessToken {
    private static AccessToken current;

    final String userId;
    final String userName;

    AccessToken(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public boolean isExpired() {
        return false;
    }
}
