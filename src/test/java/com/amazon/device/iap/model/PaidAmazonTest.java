/*
 * Checks that restoring purchases reports each owned receipt through handlePurchase as handle,
 * SKU, receipt JSON, receipt ID and two numeric fields, and that pausing and resuming the activity
 * reports the same receipts again. The receipts sit in a static list, so the finally block empties
 * it for later tests.
 */
package com.amazon.device.iap.model;

import static org.junit.Assert.assertEquals;

import com.belroren.PurchaseHelper;
import com.belroren.PurchaseHelperTest;
import com.mivetix.gartcore.EngineTest;
import com.mivetix.gartcore.ShadowCoreLib;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PaidAmazonTest extends EngineTest {
    @Test
    public void restoreAndResumeReportOwnedReceipts() throws Exception {
        Receipt owned = new Receipt("r1", "coins_100", false), gone = new Receipt("r2", "remove_ads", true);
        PurchaseUpdatesResponse.ownedReceipts.addAll(Arrays.asList(owned, gone));
        try {
            PurchaseHelperTest.reset();
            // The installer name is set before the fresh activity is built on the next line, so
            // that activity starts with it already in place.
            activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.amazon.venezia");
            controller = org.robolectric.Robolectric.buildActivity(com.mivetix.gartcore.CoreActivity.class).setup();
            PurchaseHelper.init(26);
            idle();
            PurchaseHelper.restorePurchases();
            idle();
            // The receipt built with false gets 0 and 1 in its last two fields; the one built with
            // true gets 2 and 0.
            List<List<Object>> want = Arrays.asList(
                    Arrays.asList(26L, "coins_100", owned.toJSON().toString(), "r1", 0, 1),
                    Arrays.asList(26L, "remove_ads", gone.toJSON().toString(), "r2", 2, 0));
            assertEquals(want, ShadowCoreLib.calls("handlePurchase"));
            ShadowCoreLib.clear();
            controller.pause().resume();
            idle();
            assertEquals(want, ShadowCoreLib.calls("handlePurchase"));
        } finally {
            PurchaseUpdatesResponse.ownedReceipts.clear();
        }
    }
}
