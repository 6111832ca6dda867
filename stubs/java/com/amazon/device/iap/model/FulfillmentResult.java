/* Stand-in for Amazon IAP's FulfillmentResult (stubs/): how a receipt was fulfilled. */
package com.amazon.device.iap.model;

public enum FulfillmentResult {
    FULFILLED
}
