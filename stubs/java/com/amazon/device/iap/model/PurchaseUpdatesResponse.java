/* Stand-in for Amazon IAP's PurchaseUpdatesResponse (stubs/): the answer to getPurchaseUpdates,
 * listing the owned receipts in one page. */
package com.amazon.device.iap.model;

import java.util.ArrayList;
import java.util.List;

public final class PurchaseUpdatesResponse {
    public enum RequestStatus {
        SUCCESSFUL
    }

    /** What the user owns; empty: only a test in this package may add a receipt. */
    static final List<Receipt> ownedReceipts = new ArrayList<>();

    private final List<Receipt> receipts;

    /** For the stand-in PurchasingService. */
    public PurchaseUpdatesResponse() {
        this.receipts = new ArrayList<>(ownedReceipts);
    }

    public RequestStatus getRequestStatus() {
        return RequestStatus.SUCCESSFUL;
    }

    public List<Receipt> getReceipts() {
        return receipts;
    }

    public boolean hasMore() {
        return false;
    }
}
