/* Stand-in for the Facebook SDK's FacebookRequestError (stubs/): a Graph request failed. */
package com.facebook;

public class FacebookRequestError {
}
