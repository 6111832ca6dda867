/* Stand-in for the Facebook SDK's FacebookException (stubs/): a failed login. */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
