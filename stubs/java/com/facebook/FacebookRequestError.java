/* Stand-in for the Facebook SDK's FacebookRequestError (stubs/): why a Graph request failed. */
package com.facebook;

public class FacebookRequestError {
    private final String message;

    FacebookRequestError(String message) {
        this.message = message;
    }
}
