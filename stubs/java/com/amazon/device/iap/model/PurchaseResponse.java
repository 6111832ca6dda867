/* Stand-in for Amazon IAP's PurchaseResponse (stubs/): the answer to purchase, always FAILED with
 * no receipt (nothing is paid here). */
package com.amazon.device.iap.model;

public final class PurchaseResponse {
    public enum RequestStatus {
        SUCCESSFUL,
        FAILED
    }

    private final RequestId requestId;

    /** For the stand-in PurchasingService. */
    public PurchaseResponse(RequestId requestId) {
        this.requestId = requestId;
    }

    public RequestId getRequestId() {
        return requestId;
    }

    public RequestStatus getRequestStatus() {
        return RequestStatus.FAILED;
    }

    public Receipt getReceipt() {
        return null;
    }
}
