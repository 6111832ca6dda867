/* Stand-in for the Facebook SDK's GraphResponse (stubs/): a Graph answer, with its error or null. */
package com.facebook;

public class GraphResponse {
    private final FacebookRequestError error;

    GraphResponse(FacebookRequestError error) {
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
