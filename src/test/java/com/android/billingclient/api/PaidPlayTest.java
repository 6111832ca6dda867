/*
 * Checks that restoring Play purchases reports an owned purchase as handle 25, product ID,
 * original JSON, signature and two numeric fields, and that a consumed purchase is no longer
 * reported.
 */
package com.android.billingclient.api;

import static org.junit.Assert.assertEquals;

import com.belroren.PurchaseHelper;
import com.belroren.PurchaseHelperTest;
import com.mivetix.gartcore.EngineTest;
import com.mivetix.gartcore.ShadowCoreLib;

import java.util.Arrays;

import org.junit.Test;

public class PaidPlayTest extends EngineTest {
    @Test
    public void restoreReportsOwnedPurchasesUntilConsumed() throws Exception {
        String json = "{\"productId\":\"coins_500\",\"purchaseToken\":\"tok-1\"}";
        BillingClient.ownedPurchases.add(new Purchase(json, "sig"));
        try {
            PurchaseHelperTest.reset();
            PurchaseHelper.init(25);
            idle();
            PurchaseHelper.restorePurchases();
            idle();
            assertEquals(Arrays.asList(Arrays.asList(25L, "coins_500", json, "sig", 0, 1)), ShadowCoreLib.calls("handlePurchase"));
            // No calls are cleared before this point, so a count still at 1 after the second
            // restore means the consumed purchase produced no new handlePurchase call.
            PurchaseHelper.consumePurchase(json, "sig");
            PurchaseHelper.restorePurchases();
            idle();
            assertEquals(1, ShadowCoreLib.calls("handlePurchase").size());
        } finally {
            BillingClient.ownedPurchases.clear();
        }
    }
}
