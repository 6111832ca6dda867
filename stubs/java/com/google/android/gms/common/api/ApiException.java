/* Stand-in for Google Play services' ApiException (stubs/): a failed call with its status code
 * (12501 for a sign-in that was cancelled or returned no account). */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
    }
}
