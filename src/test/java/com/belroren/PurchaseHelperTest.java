/*
 * Tests the purchase helper for both the Play billing and Amazon store paths. The store choice is
 * cached in a static field, so each test resets it first. Product-info requests made before the
 * store connection is ready are held and answered once it is. Purchases report to the engine's
 * handlePurchase callback, and requests for unknown products get no entry.
 */
package com.belroren;

import static org.junit.Assert.*;

import com.mivetix.gartcore.EngineTest;
import com.mivetix.gartcore.ShadowCoreLib;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class PurchaseHelperTest extends EngineTest {
    /** Forgets the store PurchaseHelper picked, so each test picks again. */
    public static void reset() throws Exception {
        Field f = PurchaseHelper.class.getDeclaredField("impl");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Builds one expected engine-call argument list.
     */
    static List<Object> call(Object... args) {
        return Arrays.asList(args);
    }

    @Test
    public void playAnswersProductInfoAfterConnectingAndPurchasesUnpaid() throws Exception {
        reset();
        // Before init there is no store, so purchasing is refused.
        assertFalse(PurchaseHelper.canMakePurchase());
        assertFalse(PurchaseHelper.purchaseProduct("coins_100"));
        // As the engine: from its own thread, asked before the connection is ready.
        Thread gl = new Thread(() -> {
            PurchaseHelper.init(22);
            PurchaseHelper.getProductInfo(new String[] {"Coins_100", "VIP_Monthly", "nope"});
        });
        gl.start();
        // The join is bounded to five seconds so a blocked init cannot hang the test.
        gl.join(5000);
        // The connection is not ready until the main looper runs.
        assertFalse(PurchaseHelper.canMakePurchase());
        idle();
        assertTrue(PurchaseHelper.canMakePurchase());
        // The held request is answered after connecting, in request order. The unknown "nope" is
        // dropped, and the ids keep the caller's spelling.
        assertEquals(Arrays.asList(
                call(22L, "Coins_100", "100 Coins", "A pouch of 100 coins.", "$0.99"),
                call(22L, "VIP_Monthly", "VIP Monthly", "VIP membership, renewed every month.", "$4.99")),
                ShadowCoreLib.calls("handleProductInfo"));

        assertFalse(PurchaseHelper.purchaseProduct("nope"));
        assertTrue(PurchaseHelper.purchaseProduct("Coins_100"));
        idle();
        List<List<Object>> p = ShadowCoreLib.calls("handlePurchase");
        assertEquals(1, p.size());
        // Only the first five arguments are compared: id, product, two empty strings and 2.
        assertEquals(call(22L, "Coins_100", "", "", 2), p.get(0).subList(0, 5));

        PurchaseHelper.restorePurchases();
        idle();
        // Restoring adds no second purchase report.
        assertEquals(1, ShadowCoreLib.calls("handlePurchase").size());
    }

    @Test
    public void amazonAnswersQueuedProductInfoAfterUserDataAndPurchasesUnpaid() throws Exception {
        reset();
        // Setting the installer to the Amazon store makes the next pick use the Amazon path. An
        // activity is then built for it.
        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.amazon.venezia");
        Robolectric.buildActivity(com.mivetix.gartcore.CoreActivity.class).setup();
        PurchaseHelper.init(23);
        PurchaseHelper.getProductInfo(new String[] {"Coins_500", "nope"});
        // Purchases are refused until user data arrives on the main looper.
        assertFalse(PurchaseHelper.purchaseProduct("Coins_500"));
        idle();
        assertTrue(PurchaseHelper.canMakePurchase());
        assertEquals(Arrays.asList(call(23L, "Coins_500", "500 Coins", "A chest of 500 coins.", "$3.99")),
                ShadowCoreLib.calls("handleProductInfo"));

        assertTrue(PurchaseHelper.purchaseProduct("Coins_500"));
        idle();
        // On this path the purchase report has a sixth argument, 1.
        assertEquals(Arrays.asList(call(23L, "Coins_500", "", "", 2, 1)), ShadowCoreLib.calls("handlePurchase"));

        PurchaseHelper.consumePurchase("{}", "r-9");
        // Consuming logs the receipt id "r-9" as FULFILLED under the PurchasingService tag.
        assertTrue(ShadowLog.getLogsForTag("PurchasingService").stream().anyMatch(l -> l.msg.contains("r-9: FULFILLED")));
    }
}
