/* Stand-in for Play Billing's AcknowledgePurchaseResponseListener (stubs/): the answer to acknowledgePurchase. */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
