/* Stand-in for Amazon IAP's RequestId (stubs/): a unique id for one PurchasingService request. */
package com.amazon.device.iap.model;

import java.util.UUID;

public final class RequestId {
    private final String id = UUID.randomUUID().toString();

    /** For the stand-in PurchasingService. */
    public RequestId() {
    }

    @Override
    public String toString() {
        return id;
    }
}
