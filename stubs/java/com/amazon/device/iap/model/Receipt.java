/* Stand-in for Amazon IAP's Receipt (stubs/): one owned purchase. Main code never makes one: only a
 * test in this package can, to put it in PurchaseUpdatesResponse.ownedReceipts. */
package com.amazon.device.iap.model;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Receipt {
    private final String receiptId;
    private final String sku;
    private final boolean canceled;

    Receipt(String receiptId, String sku, boolean canceled) {
        this.receiptId = receiptId;
        this.sku = sku;
        this.canceled = canceled;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getSku() {
        return sku;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public JSONObject toJSON() {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("receiptId", receiptId);
        fields.put("sku", sku);
        fields.put("canceled", canceled);
        return new JSONObject(fields);
    }
}
