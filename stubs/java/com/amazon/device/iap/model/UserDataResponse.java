/* Stand-in for Amazon IAP's UserDataResponse (stubs/): the answer to getUserData. */
package com.amazon.device.iap.model;

public final class UserDataResponse {
    private final UserData userData;

    /** For the stand-in PurchasingService. */
    public UserDataResponse(String userId, String marketplace) {
        this.userData = new UserData(userId, marketplace);
    }

    public UserData getUserData() {
        return userData;
    }
}
