/* Stand-in for the Facebook SDK's AccessToken (stubs/): the token a login gave (token string, user
 * id and name, expiry) and the process-wide current token. */
package com.facebook;

public class AccessToken {
    private static AccessToken current;

    final String token;
    final String userId;
    final String userName;
    private final long expiresAtMillis;

    AccessToken(String token, String userId, String userName, long expiresAtMillis) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
        this.expiresAtMillis = expiresAtMillis;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAtMillis;
    }
}
